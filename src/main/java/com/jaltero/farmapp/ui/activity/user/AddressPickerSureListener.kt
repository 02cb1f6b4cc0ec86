package com.jaltero.farmapp.ui.activity.user

import android.widget.TextView
import com.jaltero.farmapp.R
import com.jaltero.farmapp.utils.AddressPickerDialogUtils

class AddressPickerSureListener(
        private val clickListener: AddressPickerClickListener
) : AddressPickerDialogUtils.OnAddressPickerSureListener {
    // The picker gives the display text and three codes; they are written both to the fields and
    // to bean, and the fields win later in dealwithInput.
    override fun onSureClick(address: String?, provinceCode: Long, cityCode: Long, districtCode: Long) {
        val activity = clickListener.activity
        activity.findViewById<TextView>(R.id.tv_edit_address_area).text = address
        // The picker has no country level, so picking a region always resets the country id to 0.
        activity.countryId = 0L
        activity.provinceId = provinceCode
        activity.bean!!.provinceCode = provinceCode
        activity.cityId = cityCode
        activity.bean!!.cityCode = cityCode
        activity.areaId = districtCode
        activity.bean!!.areaCode = districtCode
    }
}
