/*
 * Shows the integral log as a paged list with pull-to-refresh and load-more. A refresh or a retry
 * resets to page 1 with a fresh empty list, and load-more advances the page. Each request appends
 * its rows to the shared list, pushes that list to the adapter and tells the refresh layout
 * whether more pages exist. When a request ends either way, both the refresh and load-more
 * indicators are stopped.
 */
package com.jaltero.farmapp.ui.activity.user

import android.os.Bundle
import android.widget.ImageView
import android.widget.ListView
import com.torvatix.basemodel.javabean.IntegralLogResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.IntegralLogListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

class IntegralLogActivity : BaseActivity(), OnRefreshLoadmoreListener {
    override fun titleLeftBack() {
        onBackPressed()
    }

    private var adapter: IntegralLogListAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_log)
        initView()
        initData()
    }

    private fun initView() {
        setTitleText("积分记录")
        findViewById<SmartRefreshLayout>(R.id.srf_balance_log).apply {
            setEnableLoadmore(true)
            setEnableRefresh(true)
            setOnRefreshLoadmoreListener(this@IntegralLogActivity)
        }
        adapter = IntegralLogListAdapter(this)
        findViewById<ListView>(R.id.lv_balance_log_list).apply {
            adapter = this@IntegralLogActivity.adapter
            // ListView shows this image in place of the list whenever the adapter has no rows.
            emptyView = this@IntegralLogActivity.findViewById<ImageView>(R.id.iv_balance_list_empty)
        }
    }

    private var page = 1
    private var dataLsit: MutableList<IntegralLogResponseBean.ResultBean.IntegralDetailResponseDTOsBean>? = null
    /**
     * A new list replaces the old one, so a refresh starts with no rows from earlier pages. The
     * adapter is pointed at the new list before the request is sent.
     */
    private fun initData() {
        page = 1
        dataLsit = ArrayList()
        adapter!!.setData(dataLsit)
        setData()
    }

    private fun setData() {
        UserModel.getIntegralLog(
                this, page, true,
                object : ComHttpCallback<IntegralLogResponseBean>() {
                    override fun onResultSuccess(t: IntegralLogResponseBean) {
                        onRequestSuccess()
                        dataLsit!!.addAll(t.result.integralDetailResponseDTOs)
                        adapter!!.setData(dataLsit)
                        // Passing isLastPage as true stops further load-more attempts; false keeps
                        // load-more enabled.
                        findViewById<SmartRefreshLayout>(R.id.srf_balance_log).setLoadmoreFinished(
                                t.result.isLastPage
                        )
                    }

                    override fun onResultError(errCode: Int, message: String) {
                        // Rolls back the page advanced by onLoadmore. For example, a failed load
                        // of page 2 leaves page at 1, so the next load-more asks for page 2 again.
                        page--
                        onRequestError()
                        Toast.makeText(this@IntegralLogActivity, message, Toast.LENGTH_SHORT)
                    }

                    override fun onFinished() {
                        super.onFinished()
                        // Runs after both success and error, and stops both indicators because
                        // this one handler serves refresh and load-more requests alike.
                        findViewById<SmartRefreshLayout>(R.id.srf_balance_log).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.srf_balance_log).finishLoadmore()
                    }
                }
        )
    }

    override fun onReSendRequest() {
        initData()
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        page++
        setData()
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        initData()
    }


    override fun setTag(): String {
        return "IntegralLogActivity"
    }
}
