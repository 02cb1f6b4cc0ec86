/*
 * Lists hot activities page by page in a pull-to-refresh list and opens the detail screen for a
 * tapped item. initData resets to page 1 with an emptied list and calls setData, while onLoadmore
 * bumps the page and calls setData again. Each reply is appended to the shared dataList, and the
 * whole list is handed back to the adapter. The refresh layout is told when the last page is
 * reached, and both spinners are stopped after every request.
 */
package com.jaltero.farmapp.ui.activity.active

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.torvatix.basemodel.javabean.ActivesListResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.ActivitesModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.ActivitesAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

import kotlinx.android.synthetic.main.activity_hot_activity.*

/**
 * desc: 热门活动
 */
class HotActivityActivity : BaseActivity(), OnRefreshLoadmoreListener {

    override fun setTag(): String = "HotActivityActivity"

    private var dataList: MutableList<ActivesListResponseBean.ResultBean.ActivityResponseBean>? = null
    private var adapter: ActivitesAdapter? = null
    // A 1-based page number: refresh resets it to 1 and load-more increments it before requesting,
    // so a second load-more asks for page 3. A failed request takes it back by one.
    private var page: Int = 1

    override fun titleLeftBack() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hot_activity)

        init()
        initView()
        initData()
    }

    private fun init() {
        setTitleText("热门活动")

    }

    private fun initView() {
        srf_hot_activitys.setEnableRefresh(true)
        srf_hot_activitys.setEnableLoadmore(true)
        srf_hot_activitys.setOnRefreshLoadmoreListener(this)

        adapter = ActivitesAdapter(this)
        lv_hot_activitys.adapter = adapter
        // The empty image shows whenever the adapter has no rows, including before the first
        // reply.
        lv_hot_activitys.emptyView = iv_activity_list_empty
        lv_hot_activitys.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                // The item's numeric id is sent as a string, matching how ActivityDetailActivity
                // reads the "activityId" extra.
                skipActivity(
                    Intent(this@HotActivityActivity, ActivityDetailActivity::class.java)
                        .putExtra("activityId", adapter!!.getItem(position).id.toString())
                )
            }
        }
    }

    private fun initData() {
        page = 1
        // The list is created once and then reused, so the adapter keeps receiving the same list
        // instance.
        if (dataList == null)
            dataList = mutableListOf()
        dataList!!.clear()
        setData()
    }

    override fun onReSendRequest() {
        initData()
    }

    /**
     * 设置请求数据
     */
    private fun setData() {
        ActivitesModel.getHotActivites(
            this,
            page,
            true,
            object : ComHttpCallback<ActivesListResponseBean>() {
                override fun onResultSuccess(t: ActivesListResponseBean) {
                    onRequestSuccess()
                    // Appends rather than replaces, which is what lets load-more accumulate pages;
                    // refresh relies on initData having cleared the list first.
                    dataList!!.addAll(t.result.activityResponse)
                    adapter!!.setData(dataList)
                    // Passing isLastPage turns off further load-more once the reply marks the
                    // final page.
                    srf_hot_activitys.setLoadmoreFinished(t.result.isLastPage)
                }

                override fun onResultError(errCode: Int, message: String) {
                    // The failed page is asked for again by the next load-more.
                    page--
                    onRequestError()
                    Toast.makeText(this@HotActivityActivity, message, Toast.LENGTH_SHORT)
                }

                // Runs after success and error alike, so the refresh and load-more indicators
                // always stop.
                override fun onFinished() {
                    super.onFinished()
                    srf_hot_activitys.finishLoadmore()
                    srf_hot_activitys.finishRefresh()
                }
            })
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        // Existing rows stay, and the next page is appended when it arrives.
        page++
        setData()
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        initData()
    }
}
