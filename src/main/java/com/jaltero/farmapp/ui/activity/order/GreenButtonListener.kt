/*
 * Routes clicks on the order action buttons by the view's tag. "confirm" and "return" open a
 * confirmation dialog whose OK handler performs the request, while "pay" starts payment at once
 * with no dialog.
 */
package com.jaltero.farmapp.ui.activity.order

import android.view.View
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.utils.PayWayManager

//支付、确认收货、申请退款这些具体操作的点击事件
class GreenButtonListener constructor(val activity: OrderDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // v must be non-null, and any tag other than the three listed is ignored.
        when (v!!.tag) {
            "confirm" -> {
                EasyDiaLog.getInstance(activity)
                        .setMessage("是否确认收货？")
                        .setOnBtnClickListener(OrderDetailsConfirmReceiptListener(activity))
                        .show()
            }
            "return" -> {
                EasyDiaLog.getInstance(activity)
                        .setMessage("确定要申请退款吗？")
                        .setOnBtnClickListener(OrderDetailsReturnDialogListener(activity))
                        .show()
            }
            "pay" -> {
                // Total and balance are read from the activity at the moment of the click.
                PayWayManager.newInstance().startPayForOrder(activity, activity.orderId,"sportOrder", activity.totalPrice, activity.userBalance)
            }
            else -> {
            }
        }
    }
}
