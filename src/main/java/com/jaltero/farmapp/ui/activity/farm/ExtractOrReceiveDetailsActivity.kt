/*
 * The details of a by-product extract order (type TYPE_EXTREACT) or a mailing order (TYPE_RECEIVE),
 * by the "orderId" extra. A shipped order's receipt can be confirmed here and a waiting mailing order
 * cancelled; either change posts "update_order_status" so the logs load again.
 */
package com.jaltero.farmapp.ui.activity.farm

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.javabean.ReceiveOrderDetailsResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.FarmModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_extract_or_receive_details.*
import org.greenrobot.eventbus.EventBus

/**
 * Loads one order by orderId and type, shows it, and offers at most one action button, chosen by
 * the order's status.
 */
class ExtractOrReceiveDetailsActivity : BaseActivity() {

    companion object {
        // The values FarmModel.getExtreactOrderAndReceiveOrderDetails picks its path by.
        val TYPE_EXTREACT = "Extreact"
        val TYPE_RECEIVE = "Receive"
    }

    /**
     * Both come from the intent and are null when the extra is missing.
     */
    private var orderId: String? = null
    private var type: String? = null

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun setTag() = "ExtractOrReceiveDetailsActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extract_or_receive_details)
        orderId = intent.getStringExtra("orderId")
        type = intent.getStringExtra("type")
        // Any type other than TYPE_RECEIVE, null included, gets the extract title.
        setTitleText(if (TextUtils.equals(type, TYPE_RECEIVE)) "邮寄详情" else "提取详情")
        initData()
    }

    private fun initData() {
        // Runs on open, on retry and after each successful change, so after a change the screen
        // shows the server's new status.
        FarmModel.getExtreactOrderAndReceiveOrderDetails(this, orderId, type, true, object : ComHttpCallback<ReceiveOrderDetailsResponseBean>() {
            override fun onResultSuccess(t: ReceiveOrderDetailsResponseBean) {
                onRequestSuccess()
                updateUi(t.result)
            }

            override fun onResultError(errCode: Int, message: String) {
                onRequestError()
                Toast.makeText(this@ExtractOrReceiveDetailsActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    private fun updateUi(bean: ReceiveOrderDetailsResponseBean.ResultBean) {
        tv_details_order_number.text = String.format("订单编号：%s", bean.orderNumber)
        tv_details_product_name.text = bean.productName
        tv_details_number.text = String.format("数量：%s", bean.number)
        // A mailing order shows when it was applied for, and an extract order shows its booked
        // delivery time.
        tv_details_time.text = String.format(if (TextUtils.equals(type, TYPE_RECEIVE)) "申请时间：%s" else "预约发货时间：%s", bean.time)
        // Unknown statuses are shown as the raw server value.
        tv_details_status.text = when (bean.deliveryStatus) {
            "waitDelivery" -> "待发货"
            "shipped" -> "已发货"
            "received" -> "已收货"
            "cancelled" -> "已取消"
            else -> bean.deliveryStatus
        }
        // The button is shown by default and hidden only in the last branch. Shipped orders of
        // either type can be confirmed, and waiting orders can be cancelled only when they are
        // mailing orders.
        tv_details_btn.visibility = View.VISIBLE
        if (TextUtils.equals(bean.deliveryStatus, "shipped")) {
            tv_details_btn.text = "确认收货"
            tv_details_btn.setOnClickListener {
                // Confirmation is keyed by order number, while cancelling uses the numeric id as
                // text.
                FarmModel.confirmReceiveOrder(this, bean.orderNumber, true, changed("已确认收货"))
            }
        } else if (TextUtils.equals(type, TYPE_RECEIVE) && TextUtils.equals(bean.deliveryStatus, "waitDelivery")) {
            tv_details_btn.text = "取消邮寄"
            tv_details_btn.setOnClickListener {
                FarmModel.cancelRecovery(this, bean.id.toString(), true, changed("邮寄已取消"))
            }
        } else {
            tv_details_btn.visibility = View.GONE
        }
    }

    /**
     * On success it shows a toast, posts update_order_status so RecoveryLogActivity reloads, and
     * then reloads this order; on failure it only shows a toast.
     */
    private fun changed(done: String) = object : ComHttpCallback<BaseResponseBean>() {
        override fun onResultSuccess(t: BaseResponseBean) {
            Toast.makeText(this@ExtractOrReceiveDetailsActivity, done, Toast.LENGTH_SHORT)
            EventBus.getDefault().post("update_order_status")
            initData()
        }

        override fun onResultError(errCode: Int, message: String) {
            Toast.makeText(this@ExtractOrReceiveDetailsActivity, message, Toast.LENGTH_SHORT)
        }
    }

    override fun onReSendRequest() {
        initData()
    }
}
