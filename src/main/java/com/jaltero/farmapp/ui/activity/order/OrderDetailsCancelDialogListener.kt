/*
 * Cancels the order after the user presses OK in the dialog that GrayButtonListener
 * shows for the "cancel" tag. On success it reloads the activity's order via initData and posts
 * "update_order_status" for other subscribers. On failure it shows the server's message, and
 * pressing Cancel does nothing.
 */
package com.jaltero.farmapp.ui.activity.order

import android.view.View
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.OrderModel
import org.greenrobot.eventbus.EventBus

class OrderDetailsCancelDialogListener constructor(val activity: OrderDetailsActivity) : EasyDiaLog.OnEasyDialogBtnClickListener {
    override fun onOKBtnClick(v: View?) {
        OrderModel.cancelOrder(activity, activity.orderId, true, object :ComHttpCallback<BaseResponseBean>(){
            override fun onResultSuccess(t: BaseResponseBean) {
                // A fixed text is shown here rather than the server's subMsg.
                Toast.makeText(activity, "取消成功", Toast.LENGTH_SHORT)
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
