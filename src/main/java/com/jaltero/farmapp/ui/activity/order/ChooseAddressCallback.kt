/*
 * Receives the address chosen on another screen and copies it field by field into a new
 * default-address bean on the order activity. It then refreshes the address display and
 * recalculates the price.
 */
package com.jaltero.farmapp.ui.activity.order

import com.torvatix.basemodel.javabean.UserAddressResponseBean
import com.torvatix.basemodel.javabean.UserDefaultAddressResponseBean
import com.torvatix.xlog.XLog
import com.jaltero.farmapp.utils.PublicActivitySkipUtils

class ChooseAddressCallback(private val activity: CreateOrderActivity) :
    PublicActivitySkipUtils.OnSkipFinshedCallBack<UserAddressResponseBean.ResultBean.DeliveryAddressBean> {
    /**
     * 回调信息
     */
    override fun onCallBack(t: UserAddressResponseBean.ResultBean.DeliveryAddressBean?) {
        XLog.i(activity.TAG, activity.selectedAddressId)
        // A fresh bean replaces the old one, so no field from the previous address carries over.
        activity.addressBean = UserDefaultAddressResponseBean.ResultBean.DeliveryAddressBean()
        activity.addressBean?.let {
            // This throws if the picker returns null; after it, t is non-null for the remaining
            // lines.
            it.areaCode = t!!.areaCode
            it.areaName = t.areaName
            it.cityCode = t.cityCode
            it.cityName = t.cityName
            it.provinceCode = t.provinceCode
            it.provinceName = t.provinceName
            it.countryCode = t.countryCode
            it.countryName = t.countryName
            it.consignee = t.consignee
            it.telephone = t.telephone
            it.detailedAddress = t.detailedAddress
            it.setDefaultStatus(t.isDefaultStatus)
            it.id = t.id
        }

        // Both calls run only after addressBean holds every copied field.
        activity.updateAddressData()
        activity.calcPrice()
        XLog.i(activity.TAG, activity.selectedAddressId)
    }
}
