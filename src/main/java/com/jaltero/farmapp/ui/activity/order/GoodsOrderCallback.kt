/*
 * Starts payment with the id and actual amount of a newly created goods order, or shows the server
 * message on failure; unlike the cart variant, it posts no cart update event.
 */
package com.jaltero.farmapp.ui.activity.order

import com.torvatix.basemodel.javabean.CreateGoodsOrderResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.model.callback.ComHttpCallback

class GoodsOrderCallback(private val activity: CreateOrderActivity) :
    ComHttpCallback<CreateGoodsOrderResponseBean>() {
    override fun onResultSuccess(t: CreateGoodsOrderResponseBean) {
        activity.startPay(t.result.id, t.result.actualPaymentAmount)
    }

    override fun onResultError(errCode: Int, message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT)
    }
}
