/*
 * Handles the result of creating an order from the cart. On success it posts a cart refresh event
 * and passes the new order's id and actual payment amount to the activity's payment step. On error
 * it shows the server message.
 */
package com.jaltero.farmapp.ui.activity.order

import com.torvatix.basemodel.javabean.CreateGoodsOrderResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.model.callback.ComHttpCallback

import org.greenrobot.eventbus.EventBus

class CartOrderCallback(private val activity: CreateOrderActivity) :
    ComHttpCallback<CreateGoodsOrderResponseBean>() {
    override fun onResultSuccess(t: CreateGoodsOrderResponseBean) {
        // The event is a plain string and is posted before payment starts.
        EventBus.getDefault().post("update_cart_data")
        activity.startPay(t.result.id, t.result.actualPaymentAmount)
    }

    override fun onResultError(errCode: Int, message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT)
    }
}
