/*
 * Shows a paged list of subscription items with pull-to-refresh and load-more, and opens a details
 * screen when a row is tapped. onCreate runs initArgs, initView and initData in that order.
 * initData resets page to 1 and empties dataList, then setData requests that page and appends the
 * response to dataList before handing the list to the adapter. Load-more advances page before
 * calling setData, and a failure steps it back, while refresh goes back through initData.
 * Whatever the outcome, onFinished stops both indicators, and the server's last-page flag switches
 * load-more off.
 */
package com.jaltero.farmapp.ui.activity.subscription

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.torvatix.basemodel.javabean.SubscriptionAllListResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.SubscriptionModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.SubscriptionListAdapter
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_subscription_list.*

class SubscriptionListActivity : BaseActivity(), OnRefreshLoadmoreListener {

    // Holds the rows of every page loaded since the last reset. It is created once in initData and
    // then cleared in place, so the adapter always receives the same list instance.
    private var dataList: MutableList<SubscriptionAllListResponseBean.ResultBean.SubscriptionListResponseBean>? = null
    private var adapter: SubscriptionListAdapter? = null
    // The 1-based page of the latest request. For example, after two load-more gestures it is 3,
    // and a refresh sets it back to 1. A failed request takes it back by one.
    private var page = 1

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun setTag() = "SubscriptionListActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_list)

        this.initArgs()
        this.initView()
        this.initData()
    }

    private fun initView() {
        this.setTitleText("精品认购")
        this.srf_subscription_refresh.setEnableLoadmore(true)
        this.srf_subscription_refresh.setEnableRefresh(true)
        // The activity itself receives both gestures, through onRefresh and onLoadmore below.
        this.srf_subscription_refresh.setOnRefreshLoadmoreListener(this)

        this.adapter = SubscriptionListAdapter(this)
        this.lv_subscription_list.adapter = adapter
        // The ListView shows this view whenever the adapter has no rows, which includes the time
        // before the first response.
        this.lv_subscription_list.emptyView = this.iv_subscription_list_empty
        this.lv_subscription_list.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the adapter's current data, which is dataList, and the
                // item's id is passed to the details screen as a string.
                PublicActivitySkipUtils.openSubscriptionDetails(
                    this@SubscriptionListActivity,
                    adapter!!.getItem(position).id.toString()
                )
            }
        }
    }

    private fun initData() {
        if (this.dataList == null)
            this.dataList = mutableListOf()
        // The page counter must be reset before setData reads it, or a refresh would request a
        // later page.
        this.dataList!!.clear()
        this.page = 1
        this.setData()
    }

    private fun setData() {
        SubscriptionModel.getSubscriptionList(this, this.page, true, object : ComHttpCallback<SubscriptionAllListResponseBean>(){
            override fun onResultSuccess(t: SubscriptionAllListResponseBean) {
                // The response is appended rather than assigned, so the rows of page N follow
                // those of pages 1 to N-1.
                this@SubscriptionListActivity.dataList!!.addAll(t.result.subscriptionListResponse)
                this@SubscriptionListActivity.adapter!!.data = this@SubscriptionListActivity.dataList
                // Passing true stops further load-more gestures once the server reports the last
                // page. A later refresh that gets a non-last page passes false, which enables them
                // again.
                this@SubscriptionListActivity.srf_subscription_refresh.setLoadmoreFinished(t.result.isLastPage)
            }

            override fun onResultError(errCode: Int, message: String) {
                // The failed page is asked for again by the next load-more.
                this@SubscriptionListActivity.page--
                Toast.makeText(this@SubscriptionListActivity, message, Toast.LENGTH_SHORT)
            }

            override fun onFinished() {
                super.onFinished()
                // Both indicators are stopped because the same callback serves refresh and
                // load-more requests.
                this@SubscriptionListActivity.srf_subscription_refresh.finishLoadmore()
                this@SubscriptionListActivity.srf_subscription_refresh.finishRefresh()
            }
        })
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        // The page is advanced before the request, so setData fetches the next page.
        this.page ++
        this.setData()
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        // A refresh restarts from the first page through the same reset that onCreate uses.
        this.initData()
    }

    private fun initArgs() {

    }
}
