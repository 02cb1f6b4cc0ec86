/*
 * Submits a refund request when the user presses OK in the dialog opened for the "return" tag. It
 * follows the same flow as the confirm-receipt listener: on success it toasts subMsg, reloads the
 * order through activity.initData and posts "update_order_status", and on error it only toasts the
 * message.
 */
package com.jaltero.farmapp.ui.activity.order

import android.view.View
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.OrderModel
import org.greenrobot.eventbus.EventBus

//申请退款对话框中的点击确定事件
class OrderDetailsReturnDialogListener constructor(val activity:OrderDetailsActivity) :EasyDiaLog.OnEasyDialogBtnClickListener{
    /**
     * "sportOrder" is sent as the order type, the same value used when paying.
     */
    override fun onOKBtnClick(v: View?) {
        //申请退款
        OrderModel.submitReturnOrder(activity, activity.orderId,"sportOrder", true, object : ComHttpCallback<BaseResponseBean>() {
            override fun onResultSuccess(t: BaseResponseBean) {
                Toast.makeText(activity, t.subMsg, Toast.LENGTH_SHORT)
                activity.initData()
                // 通知订单状态更新
                EventBus.getDefault().post("update_order_status")
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    override fun onCancleBtnClick(v: View?) {

    }
}
