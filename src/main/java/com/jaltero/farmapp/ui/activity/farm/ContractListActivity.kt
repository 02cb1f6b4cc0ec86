/*
 * The user's contracts, page by page, with pull-to-refresh and load-more. Each row's buttons
 * (ContractsListAdapter) open the contract's own screens, renew it, or complete or give up its
 * adoption. The list is loaded again after a payment ("pay_success").
 */
package com.jaltero.farmapp.ui.activity.farm

import android.os.Bundle
import com.torvatix.basemodel.javabean.ContractListResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.FarmModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.ContractsListAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_contract_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Pages come from FarmModel.getContractsList and are appended to one list. Refresh,
 * onReSendRequest and a pay_success event all rebuild that list through initData.
 */
class ContractListActivity : BaseActivity(), OnRefreshLoadmoreListener {

    /**
     * Owned by this screen and handed to the adapter; initData replaces it with a new empty list.
     */
    private var dataList: MutableList<ContractListResponseBean.ResultBean.SubscriptionContractListResponseBean>? = null
    private var adapter: ContractsListAdapter? = null
    /**
     * Next page to request, starting at 1. Load-more raises it before asking, and an error lowers
     * it back.
     */
    private var page = 1

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun setTag() = "ContractListActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_list)
        // EventBus throws when a subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        this.initView()
        this.initData()
    }

    private fun initView() {
        this.setTitleText("我的合约")
        this.srf_contract_list.setEnableLoadmore(true)
        this.srf_contract_list.setEnableRefresh(true)
        this.srf_contract_list.setOnRefreshLoadmoreListener(this)

        // The adapter casts its context to Activity for payment, so it gets this screen.
        this.adapter = ContractsListAdapter(this)
        this.lv_contract_list.adapter = this.adapter
        this.lv_contract_list.emptyView = this.iv_contract_list_empty
    }

    private fun initData() {
        this.page = 1
        this.dataList = mutableListOf()
        // The adapter gets the new empty list at once, so old rows disappear before the first page
        // returns.
        this.adapter!!.data = this.dataList
        this.setData()
    }

    private fun setData() {
        FarmModel.getContractsList(this, this.page, true, object : ComHttpCallback<ContractListResponseBean>() {
            override fun onResultSuccess(t: ContractListResponseBean) {
                this@ContractListActivity.onRequestSuccess()
                // Each page is appended, and a refresh starts from the empty list that initData
                // made.
                this@ContractListActivity.dataList!!.addAll(t.result.subscriptionContractListResponse)
                this@ContractListActivity.adapter!!.data = this@ContractListActivity.dataList
                // A last page stops load-more, and any other page allows it again.
                this@ContractListActivity.srf_contract_list.setLoadmoreFinished(t.result.isLastPage)
            }

            // For example, a failed first page leaves page at 0, so the next load-more asks for
            // page 1.
            override fun onResultError(errCode: Int, message: String) {
                // The failed page is asked for again by the next load-more.
                this@ContractListActivity.page--
                this@ContractListActivity.onRequestError()
                Toast.makeText(this@ContractListActivity, message, Toast.LENGTH_SHORT)
            }

            // One request serves both gestures, so both indicators are stopped.
            override fun onFinished() {
                super.onFinished()
                this@ContractListActivity.srf_contract_list.finishRefresh()
                this@ContractListActivity.srf_contract_list.finishLoadmore()
            }
        })
    }

    override fun onReSendRequest() {
        this.initData()
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        page++
        this.setData()
    }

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
     * Receives every String on the default bus, including the login events from ComHttpCallback;
     * only pay_success reloads.
     */
    @Subscribe
    fun onEvent(event: String) {
        when (event) {
            "pay_success" -> initData()
        }
    }
}
