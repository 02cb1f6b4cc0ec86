/*
 * Opens a confirmation dialog when a view tagged "cancel" is clicked and hands the OK press to
 * OrderDetailsCancelDialogListener; other tags are ignored, and v must be non-null.
 */
package com.jaltero.farmapp.ui.activity.order

import android.view.View
import com.torvatix.viewlibrary.EasyDiaLog

//取消订单按钮的点击事件
class GrayButtonListener constructor(val activity: OrderDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (v!!.tag) {
            "cancel" -> {
                EasyDiaLog.getInstance(activity)
                        .setMessage("确定要取消订单吗？")
                        .setOnBtnClickListener(OrderDetailsCancelDialogListener(activity))
                        .show()
            }
            else -> {
            }
        }
    }
}
