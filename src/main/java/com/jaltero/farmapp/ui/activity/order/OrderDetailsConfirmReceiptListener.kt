/*
 * Performs the confirm-receipt request once the user presses OK in the dialog that
 * GreenButtonListener opens for the "confirm" tag. On success it shows the server's
 * subMsg, reloads the order through activity.initData and broadcasts "update_order_status". On
 * failure it shows the error message, and pressing Cancel leaves the order unchanged.
 */
package com.jaltero.farmapp.ui.activity.order

import android.view.View
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.OrderModel
import org.greenrobot.eventbus.EventBus

class OrderDetailsConfirmReceiptListener constructor(val activity:OrderDetailsActivity): EasyDiaLog.OnEasyDialogBtnClickListener {
    override fun onOKBtnClick(v: View?) {
        // 确认收货
        OrderModel.confirmReceiveOrder(activity, activity.orderId, true, object :ComHttpCallback<BaseResponseBean>(){
            override fun onResultSuccess(t: BaseResponseBean) {
                Toast.makeText(activity, t.subMsg, Toast.LENGTH_SHORT)
                // Reloading refreshes this screen, while the event below reaches other
                // subscribers.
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
