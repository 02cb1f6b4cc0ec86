/*
 * The orders of one contract ("subscriptionId" extra), page by page. A row's buttons cancel an
 * unpaid order, pay it (no balance way) or ask for the refund of a paid renewal; the list is loaded
 * again after each of them and after a payment ("pay_success").
 */
package com.jaltero.farmapp.ui.activity.farm

import android.os.Bundle
import android.view.View
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.javabean.SubscriptionAllListResponseBean
import com.torvatix.basemodel.javabean.SubscriptionOrderListResponseBean
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.FarmModel
import com.jaltero.farmapp.model.net.OrderModel
import com.jaltero.farmapp.model.net.SubscriptionModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.SubscriptionOrderListAdapter
import com.jaltero.farmapp.utils.PayWayManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_subscription_order_log.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Also acts as the adapter's button listener, so each row's cancel, pay and refund buttons call
 * back here with that row's bean.
 */
class SubscriptionOrderLogActivity : BaseActivity(), OnRefreshLoadmoreListener,
    SubscriptionOrderListAdapter.OnItemButtonClickListener {

    /**
     * Contract whose orders are listed. It is read from the "subscriptionId" extra and stays null
     * when there is no intent or no such extra.
     */
    private var subscriptionId: String? = null
    /**
     * Orders shown by the adapter. initData replaces it with an empty list, and each successful
     * page is appended.
     */
    private var dataList: MutableList<SubscriptionOrderListResponseBean.ResultBean.SubscriptionOrdersResponseBean>? = null
    private var adapter: SubscriptionOrderListAdapter? = null
    /**
     * Page sent with getSubscriptionOrderList. initData resets it to 1, onLoadmore increases it
     * and a failed fetch decreases it.
     */
    private var page = 1

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun setTag() = "SubscriptionOrderLogActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_order_log)
        // The check avoids registering twice, which EventBus rejects. Registration must happen
        // before a payment so that the "pay_success" event reaches onEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        subscriptionId = intent?.getStringExtra("subscriptionId")
        this.initView()
        this.initData()
    }

    private fun initView() {
        this.setTitleText("签约记录")
        this.srf_subscription_order_log.setEnableLoadmore(true)
        this.srf_subscription_order_log.setEnableRefresh(true)
        this.srf_subscription_order_log.setOnRefreshLoadmoreListener(this)

        this.adapter = SubscriptionOrderListAdapter(this)
        // Must be set before rows are drawn, so that the row buttons have a listener to call.
        this.adapter!!.setListener(this)
        this.lv_subscription_order_log.adapter = this.adapter
        this.lv_subscription_order_log.emptyView = this.iv_subscription_order_log_empty
    }

    /**
     * Any reset discards the loaded pages and starts again from page 1. Unlike the sale screens,
     * there is no surplus request here.
     */
    private fun initData() {
        this.page = 1
        this.dataList = mutableListOf()
        this.adapter!!.data = this.dataList
        this.setData()
    }

    private fun setData() {
        // The page comes before subscriptionId in this call, which is the reverse of the other
        // list requests.
        FarmModel.getSubscriptionOrderList(this, this.page, subscriptionId, true, object : ComHttpCallback<SubscriptionOrderListResponseBean>() {
            override fun onResultSuccess(t: SubscriptionOrderListResponseBean) {
                this@SubscriptionOrderLogActivity.onRequestSuccess()
                // Rows are appended, so the orders of later pages follow those of earlier ones.
                this@SubscriptionOrderLogActivity.dataList!!.addAll(t.result.subscriptionOrdersResponse)
                this@SubscriptionOrderLogActivity.adapter!!.data = this@SubscriptionOrderLogActivity.dataList
                // isLastPage true marks load-more finished until a later success reports
                // otherwise.
                this@SubscriptionOrderLogActivity.srf_subscription_order_log.setLoadmoreFinished(t.result.isLastPage)
            }

            override fun onResultError(errCode: Int, message: String) {
                // The failed page is asked for again by the next load-more.
                this@SubscriptionOrderLogActivity.page--
                this@SubscriptionOrderLogActivity.onRequestError()
                Toast.makeText(this@SubscriptionOrderLogActivity, message, Toast.LENGTH_SHORT)
            }

            override fun onFinished() {
                super.onFinished()
                // The same request answers both refresh and load-more, so both indicators are
                // ended.
                this@SubscriptionOrderLogActivity.srf_subscription_order_log.finishRefresh()
                this@SubscriptionOrderLogActivity.srf_subscription_order_log.finishLoadmore()
            }
        })
    }

    override fun onCancelButtonClick(bean: SubscriptionOrderListResponseBean.ResultBean.SubscriptionOrdersResponseBean) {
        // Only the right button, "确定", sends the cancellation. The left button does nothing.
        EasyDiaLog.getInstance(this).setMessage("确定要取消该订单吗？")
            .setRightBtnString("确定").setLeftBtnString("再想想")
            .setOnBtnClickListener(object : EasyDiaLog.OnEasyDialogBtnClickListener {
                override fun onOKBtnClick(v: View?) {
                    // The order id is sent as text. Only success or failure is used; the response
                    // body is not read.
                    SubscriptionModel.cancelSubscriptionOrder(this@SubscriptionOrderLogActivity, bean.id.toString(), true,
                        object : ComHttpCallback<SubscriptionAllListResponseBean>() {
                            override fun onResultSuccess(t: SubscriptionAllListResponseBean) {
                                Toast.makeText(this@SubscriptionOrderLogActivity, "订单已取消", Toast.LENGTH_SHORT)
                                // Reloads from page 1 so that the cancelled order shows its new
                                // state.
                                initData()
                            }

                            override fun onResultError(errCode: Int, message: String) {
                                Toast.makeText(this@SubscriptionOrderLogActivity, message, Toast.LENGTH_SHORT)
                            }
                        })
                }

                override fun onCancleBtnClick(v: View?) {
                }
            }).show()
    }

    override fun onPayButtonClick(bean: SubscriptionOrderListResponseBean.ResultBean.SubscriptionOrdersResponseBean) {
        // The order's id, orderType and amount as text are passed to PayWayManager. No callback is
        // given here; the list is reloaded only when "pay_success" arrives on the bus.
        PayWayManager.newInstance(false).startPayForOrder(this, bean.id.toString(), bean.orderType, bean.amount.toString(), 0.0)
    }

    override fun onReFoundButtonClick(bean: SubscriptionOrderListResponseBean.ResultBean.SubscriptionOrdersResponseBean) {
        // Asks for confirmation first; only the right button sends the refund request.
        EasyDiaLog.getInstance(this).setMessage("确定要申请退款吗？")
            .setRightBtnString("确定").setLeftBtnString("取消")
            .setOnBtnClickListener(object : EasyDiaLog.OnEasyDialogBtnClickListener {
                override fun onOKBtnClick(v: View?) {
                    // The request carries the order id and its orderType. On success, the server's
                    // subMsg is shown before the list reloads.
                    OrderModel.submitReturnOrder(this@SubscriptionOrderLogActivity, bean.id.toString(), bean.orderType, true,
                        object : ComHttpCallback<BaseResponseBean>() {
                            override fun onResultSuccess(t: BaseResponseBean) {
                                Toast.makeText(this@SubscriptionOrderLogActivity, t.subMsg, Toast.LENGTH_SHORT)
                                initData()
                            }

                            override fun onResultError(errCode: Int, message: String) {
                                Toast.makeText(this@SubscriptionOrderLogActivity, message, Toast.LENGTH_SHORT)
                            }
                        })
                }

                override fun onCancleBtnClick(v: View?) {
                }
            }).show()
    }

    /**
     * A retry restarts the list from page 1.
     */
    override fun onReSendRequest() {
        this.initData()
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        // Raised before the fetch. If page 2 fails, it drops back to 1, so the next pull-up asks
        // for page 2 again.
        page++
        this.setData()
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        this.initData()
    }

    /**
     * Pairs with the registration in onCreate, so the bus no longer delivers events to this
     * activity once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Receives every String posted to the default bus. Only "pay_success" causes a reload from
     * page 1; any other string is ignored.
     */
    @Subscribe
    fun onEvent(event: String) {
        when (event) {
            "pay_success" -> initData()
        }
    }
}
