/*
 * When the user cancels the payment-way dialog, asks for confirmation, with "continue paying" on
 * the left and "confirm cancel" on the right. CancelPayDialogListener receives the button press
 * together with that pay dialog.
 */
package com.jaltero.farmapp.ui.activity.order

import android.app.Dialog

import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.utils.PayWayManager

class PayCancelListener(private val activity: CreateOrderActivity) : PayWayManager.OnUserCancelPayListener {
    override fun onCancel(payWaySelectDialog: Dialog?) {
        EasyDiaLog.getInstance(activity)
            .setMessage("确定要取消支付吗？")
            .setRightBtnString("确定取消")
            .setLeftBtnString("继续支付")
            .setOnBtnClickListener(CancelPayDialogListener(activity, payWaySelectDialog))
            .show()
    }

}
