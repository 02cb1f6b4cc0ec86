/*
 * Shows the user's balance history page by page, with pull-to-refresh and load-more. initData
 * resets page to 1 and gives the adapter a new empty list before it requests, and setData appends
 * each response's entries to that list and reassigns it. Load-more advances page and then calls
 * setData; a failure steps page back. Refresh and BaseActivity's retry hook both go back through initData. Success and error
 * are reported to BaseActivity, and onFinished stops both indicators whatever the outcome.
 */
package com.jaltero.farmapp.ui.activity.user

import android.os.Bundle
import com.torvatix.basemodel.javabean.BalanceDetailsResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.BalanceLogListAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_balance_log.*

class BalanceLogActivity : BaseActivity(), OnRefreshLoadmoreListener {

    // Holds the rows of all pages loaded since the last reset. initData replaces it with a new
    // instance each time.
    private var dataLsit: MutableList<BalanceDetailsResponseBean.ResultBean.BalanceDetailResponseDTOsBean>? = null
    private var adapter: BalanceLogListAdapter? = null
    private var page = 1

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun setTag() = "BalanceLogActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_log)

        // initView has to run first, because initData dereferences adapter with !!.
        this.initView()
        this.initData()
    }

    private fun initView() {
        this.setTitleText("余额记录")
        this.srf_balance_log.setEnableLoadmore(true)
        this.srf_balance_log.setEnableRefresh(true)
        this.srf_balance_log.setOnRefreshLoadmoreListener(this)

        this.adapter = BalanceLogListAdapter(this)
        this.lv_balance_log_list.adapter = this.adapter
        this.lv_balance_log_list.emptyView = this.iv_balance_list_empty
    }

    private fun initData() {
        this.page = 1
        this.dataLsit = mutableListOf()
        // The adapter takes the new empty list before the request starts, so it holds none of the
        // rows from before the reset.
        this.adapter!!.data = this.dataLsit
        this.setData()
    }

    private fun setData() {
        UserModel.getBanlanceLog(this, this.page, true, object : ComHttpCallback<BalanceDetailsResponseBean>(){
            override fun onResultSuccess(t: BalanceDetailsResponseBean) {
                this@BalanceLogActivity.onRequestSuccess()
                // Entries are appended, so page N's rows follow those of the earlier pages.
                this@BalanceLogActivity.dataLsit!!.addAll(t.result.balanceDetailResponseDTOs)
                this@BalanceLogActivity.adapter!!.data = this@BalanceLogActivity.dataLsit
                // True blocks further load-more gestures. A refresh that returns a non-last page
                // re-enables them.
                this@BalanceLogActivity.srf_balance_log.setLoadmoreFinished(t.result.isLastPage)
            }

            override fun onResultError(errCode: Int, message: String) {
                // The failed page is asked for again by the next load-more.
                this@BalanceLogActivity.page--
                this@BalanceLogActivity.onRequestError()
                Toast.makeText(this@BalanceLogActivity, message, Toast.LENGTH_SHORT)
            }

            override fun onFinished() {
                super.onFinished()
                this@BalanceLogActivity.srf_balance_log.finishRefresh()
                this@BalanceLogActivity.srf_balance_log.finishLoadmore()
            }
        })
    }

    override fun onReSendRequest() {
        this.initData()
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        // This moves page from 1 to 2 for the second page before setData reads it.
        page ++
        this.setData()
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        this.initData()
    }
}
