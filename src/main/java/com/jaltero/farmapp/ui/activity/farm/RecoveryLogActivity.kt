/*
 * Mailing of a contract's produce: what is left (getProductNumber), the mailing orders page by page,
 * and a new mailing order to a chosen address for at most what is left. A shipped order's button
 * confirms its receipt; a row opens its details, where a waiting order can be cancelled
 * ("update_order_status" then reloads). "enableSubmit" false (an ended contract) disables new orders.
 */
package com.jaltero.farmapp.ui.activity.farm

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.javabean.CreateGoodsOrderResponseBean
import com.torvatix.basemodel.javabean.ProductNumberResponseBean
import com.torvatix.basemodel.javabean.RecoveryLogResponseBean
import com.torvatix.basemodel.javabean.UserAddressResponseBean
import com.torvatix.basemodel.utils.ActivityUtils
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.FarmModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.RecoveryLogAdapter
import com.jaltero.farmapp.utils.EditNumberDialog
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_recovery_log.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Loads the list page by page from getRecoveryLogList, and in initData also loads the remaining
 * count from getProductNumber. Refresh, retry, each successful order change and an
 * update_order_status event all go through initData.
 */
class RecoveryLogActivity : BaseActivity(), OnRefreshLoadmoreListener {

    /**
     * The contract that the list, the remaining count and new orders belong to. It comes from the
     * intent and is null when missing.
     */
    private var subscriptionId: String? = null
    private var productName: String? = null
    /**
     * Starts from the intent, is shown at once, and is replaced when getProductNumber answers.
     * submit and the number dialog read it.
     */
    private var productSurplusNumber = 0
    /**
     * Set once from the intent, and false when absent; it only enables or disables the submit
     * button.
     */
    private var enableSubmit = false
    private var dataList: MutableList<RecoveryLogResponseBean.ResultBean.MainOrderListResponseDTOsBean>? = null
    private var adapter: RecoveryLogAdapter? = null
    /**
     * Next page to request, starting at 1. Load-more raises it first, and a failed request lowers
     * it back.
     */
    private var page = 1

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun setTag() = "RecoveryLogActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recovery_log)
        // Registration happens before any event can arrive, and the isRegistered check avoids the
        // exception EventBus throws on a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Arguments are read first because initView shows the surplus and sets the submit state
        // from them, and initData needs subscriptionId.
        this.initArgs()
        this.initView()
        this.initData()
    }

    private fun initArgs() {
        enableSubmit = intent.getBooleanExtra("enableSubmit", false)
        productSurplusNumber = intent.getIntExtra("productSurplusNumber", 0)
        productName = intent.getStringExtra("productName")
        subscriptionId = intent.getStringExtra("subscriptionId")
    }

    private fun initView() {
        this.setTitleText("邮寄")
        this.showSurplus()
        this.srf_recovery_log.setEnableLoadmore(true)
        this.srf_recovery_log.setEnableRefresh(true)
        this.srf_recovery_log.setOnRefreshLoadmoreListener(this)

        this.adapter = RecoveryLogAdapter(this)
        // The adapter reports a tap on an order's confirm button here, while a tap on the row
        // itself opens details below.
        this.adapter!!.setListener(object : RecoveryLogAdapter.OnConfirmReciveOrderBtnClickListener {
            override fun onClick(vOData: RecoveryLogResponseBean.ResultBean.MainOrderListResponseDTOsBean) {
                confirmReceive(vOData)
            }
        })
        this.lv_recovery_log.adapter = this.adapter
        this.lv_recovery_log.emptyView = this.iv_recovery_log_empty
        // The details screen needs the id as text and TYPE_RECEIVE to pick the mailing path.
        this.lv_recovery_log.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            ActivityUtils.startActivity(this, Intent(this, ExtractOrReceiveDetailsActivity::class.java)
                .putExtra("orderId", adapter!!.getItem(position).id.toString())
                .putExtra("type", ExtractOrReceiveDetailsActivity.TYPE_RECEIVE))
        }

        this.tv_recovery_submit.isEnabled = enableSubmit
        this.tv_recovery_submit.setOnClickListener { submit() }
    }

    private fun showSurplus() {
        // Two spaces separate the name and the count, and a null productName prints as null.
        this.tv_recovery_surplus.text = String.format("%s  剩余数量：%s", productName, productSurplusNumber)
    }

    private fun initData() {
        this.page = 1
        this.dataList = mutableListOf()
        // The adapter takes the new empty list before the first page returns, which clears the old
        // rows.
        this.adapter!!.data = this.dataList
        this.setData()
        // Runs alongside the list request. Its own errors are ignored, so the last count stays on
        // screen.
        FarmModel.getProductNumber(this, subscriptionId, false, object : ComHttpCallback<ProductNumberResponseBean>() {
            override fun onResultSuccess(t: ProductNumberResponseBean) {
                productSurplusNumber = t.result.number
                showSurplus()
            }

            override fun onResultError(errCode: Int, message: String) {
            }
        })
    }

    private fun setData() {
        FarmModel.getRecoveryLogList(this, subscriptionId, this.page, true, object : ComHttpCallback<RecoveryLogResponseBean>() {
            override fun onResultSuccess(t: RecoveryLogResponseBean) {
                this@RecoveryLogActivity.onRequestSuccess()
                // Pages are appended in request order to the list that initData created.
                this@RecoveryLogActivity.dataList!!.addAll(t.result.mainOrderListResponseDTOs)
                this@RecoveryLogActivity.adapter!!.data = this@RecoveryLogActivity.dataList
                this@RecoveryLogActivity.srf_recovery_log.setLoadmoreFinished(t.result.isLastPage)
            }

            // A failed page 2 leaves page at 1, so the next load-more asks for page 2 again; a
            // failed first page leaves page at 0.
            override fun onResultError(errCode: Int, message: String) {
                // The failed page is asked for again by the next load-more.
                this@RecoveryLogActivity.page--
                this@RecoveryLogActivity.onRequestError()
                Toast.makeText(this@RecoveryLogActivity, message, Toast.LENGTH_SHORT)
            }

            // Both indicators stop because either gesture may have started this request.
            override fun onFinished() {
                super.onFinished()
                this@RecoveryLogActivity.srf_recovery_log.finishRefresh()
                this@RecoveryLogActivity.srf_recovery_log.finishLoadmore()
            }
        })
    }

    /**
     * Address first, then how many: the number dialog stops at what is left.
     */
    private fun submit() {
        // Checks the last known count before opening the address chooser, so nothing opens when
        // none is left.
        if (productSurplusNumber <= 0) {
            Toast.makeText(this, "剩余数量不足", Toast.LENGTH_SHORT)
            return
        }
        PublicActivitySkipUtils.openChooseAddress(this, null, object : PublicActivitySkipUtils.OnSkipFinshedCallBack<UserAddressResponseBean.ResultBean.DeliveryAddressBean> {
            override fun onCallBack(value: UserAddressResponseBean.ResultBean.DeliveryAddressBean?) {
                // A null address means the chooser returned nothing, so no order is made.
                if (value == null) {
                    return
                }
                // The dialog starts at 1 and is capped at the remaining count, for example 5 when
                // five are left.
                EditNumberDialog.getInstance(this@RecoveryLogActivity).setTitle("邮寄数量")
                    .setMax(productSurplusNumber).setCurrent(1)
                    .setOnBtnClickListener(object : EditNumberDialog.OnEditNumberDialogBtnClickListener() {
                        override fun onOKBtnClick(v: View?, max: Int, current: Int) {
                            // current is the number the user confirmed, and the address id is sent
                            // as text.
                            createReceiveOrder(value.id.toString(), current)
                        }
                    }).show()
            }
        })
    }

    private fun createReceiveOrder(addressId: String, number: Int) {
        FarmModel.createReceiveOrder(this, subscriptionId, addressId, number, "", true, object : ComHttpCallback<CreateGoodsOrderResponseBean>() {
            override fun onResultSuccess(t: CreateGoodsOrderResponseBean) {
                Toast.makeText(this@RecoveryLogActivity, "邮寄申请已提交", Toast.LENGTH_SHORT)
                // Reloading refreshes both the list and the remaining count after the new order.
                initData()
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(this@RecoveryLogActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    private fun confirmReceive(vOData: RecoveryLogResponseBean.ResultBean.MainOrderListResponseDTOsBean) {
        // Asks before confirming: only the right button sends the request, and cancel does
        // nothing.
        EasyDiaLog.getInstance(this).setMessage("确认已收到货物吗？")
            .setRightBtnString("确认收货").setLeftBtnString("取消")
            .setOnBtnClickListener(object : EasyDiaLog.OnEasyDialogBtnClickListener {
                override fun onOKBtnClick(v: View?) {
                    // Confirmation goes by order number, and on success the list and the count
                    // reload.
                    FarmModel.confirmReceiveOrder(this@RecoveryLogActivity, vOData.orderNumber, true, object : ComHttpCallback<BaseResponseBean>() {
                        override fun onResultSuccess(t: BaseResponseBean) {
                            Toast.makeText(this@RecoveryLogActivity, "已确认收货", Toast.LENGTH_SHORT)
                            initData()
                        }

                        override fun onResultError(errCode: Int, message: String) {
                            Toast.makeText(this@RecoveryLogActivity, message, Toast.LENGTH_SHORT)
                        }
                    })
                }

                override fun onCancleBtnClick(v: View?) {
                }
            }).show()
    }

    override fun onReSendRequest() {
        this.initData()
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        page++
        this.setData()
    }

    /**
     * Pull-to-refresh rebuilds from page 1 and also reloads the remaining count.
     */
    override fun onRefresh(refreshlayout: RefreshLayout?) {
        this.initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * update_order_status is posted by ExtractOrReceiveDetailsActivity after a confirm or cancel.
     * Every other String on the bus, including the login events, is ignored.
     */
    @Subscribe
    fun onEvent(event: String) {
        when (event) {
            "update_order_status" -> initData()
        }
    }
}
