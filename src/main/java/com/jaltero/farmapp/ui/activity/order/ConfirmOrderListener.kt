/*
 * Checks the order screen and sends one create-order request: a cart order when type is "cart",
 * otherwise an order for a single goods item. Both requests read the integral checkbox, the
 * invoice flag, the address id and the remarks from the activity at click time. The result goes to
 * a callback bound to that activity.
 */
package com.jaltero.farmapp.ui.activity.order

import android.view.View
import android.widget.CheckBox
import android.widget.EditText

import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.net.OrderModel

class ConfirmOrderListener(private val activity: CreateOrderActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With no address, no request is sent; this guard also keeps the addressBean!! calls below
        // from throwing.
        if (activity.addressBean == null) {
            Toast.makeText(activity, "请设置收货地址", Toast.LENGTH_SHORT)
            return
        }
        // A true result from checkSelectedList blocks the order, matching the toast about expired
        // goods.
        if (activity.checkSelectedList()) {
            Toast.makeText(activity, "请注意，有已失效的商品，无法下单", Toast.LENGTH_SHORT)
            return
        }

        // Any type other than "cart", including null, takes the single-goods path.
        when (activity.type) {
            "cart" -> {
                OrderModel.createCartGoodsOrder(
                    activity, activity.getShoppingCartList(),
                    activity.findViewById<CheckBox>(R.id.cb_create_order_integral_convertible).isChecked,
                    activity.isInvioce, activity.addressBean!!.id.toString(),
                    activity.findViewById<EditText>(R.id.et_create_order_input_remarks).text.toString(), true,
                    CartOrderCallback(activity)
                )
            }
            else -> {
                // Only the first element of goodsList is ordered, by its commodityId and number. A
                // null list silently does nothing.
                if (activity.goodsList != null) {
                    OrderModel.createGoodsOrder(
                        activity, activity.goodsList!![0].commodityId.toString(),
                        activity.findViewById<CheckBox>(R.id.cb_create_order_integral_convertible).isChecked,
                        activity.isInvioce, activity.addressBean!!.id.toString(),
                        activity.goodsList!![0].number,
                        activity.findViewById<EditText>(R.id.et_create_order_input_remarks).text.toString(), true,
                        GoodsOrderCallback(activity)
                    )
                }
            }
        }
    }
}
