/*
 * Shows a paged list of farms with pull-to-refresh, and opens the video list for a tapped farm.
 * initView sets up the refresh layout, adapter, empty view and click handler, then starts the
 * first load. initData resets page to 1 and empties dataList before setData requests that page.
 * Each success adds that page's farms to the shared dataList, gives the whole list to the adapter
 * and tells the layout whether more pages exist. onLoadmore raises page before requesting, so
 * pages accumulate in order.
 */
package com.jaltero.farmapp.ui.activity.farmvideo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.torvatix.basemodel.javabean.FarmListResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.HomeModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.VideoFarmListAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_farm_list.*

/**
 * 农场列表页
 *
 */
class FarmListActivity : BaseActivity(), OnRefreshLoadmoreListener {
    // Page number sent with each request: it starts at 1, initData resets it, onLoadmore
    // increments it and a failed request takes it back by one.
    private var page: Int = 1
    // Holds every page loaded so far; initData creates it before the first setData, so the
    // callbacks can dereference it.
    private var dataList: MutableList<FarmListResponseBean.ResultBean.PastureListResponseBean>? = null
    private var adapter: VideoFarmListAdapter? = null

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_farm_list)
        init()
        initView()
    }

    private fun init() {
        setTitleText("农场列表")
    }

    private fun initView() {
        srf_farm_list.setEnableRefresh(true)//启用刷新
        srf_farm_list.setEnableLoadmore(true)//是否启用上拉加载功能
        srf_farm_list.setOnRefreshLoadmoreListener(this)//下拉刷新 & 上拉加载更多的监听器

        adapter = VideoFarmListAdapter(this)
        lv_farm_list.adapter = adapter
        lv_farm_list.emptyView = iv_fram_list_empty
        // Passes the tapped farm's id as the string extra "id", which FarmVideoListActivity reads
        // back in its init.
        lv_farm_list.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                startActivity(
                    Intent(
                        this@FarmListActivity,
                        FarmVideoListActivity::class.java
                    ).putExtra("id", adapter!!.getItem(position).id.toString())
                )
            }

        }

        initData()
    }

    private fun initData() {
        page = 1
        // Emptying the list before the request makes a refresh replace the contents; after pages 1
        // to 3 are loaded, a pull-down leaves only the new page 1.
        if (dataList == null) dataList = mutableListOf()
        dataList!!.clear()
        setData()
    }

    override fun onReSendRequest() {
        initData()
    }

    private fun setData() {
        HomeModel.getFarmList(this, page, true, object : ComHttpCallback<FarmListResponseBean>() {
            override fun onResultSuccess(t: FarmListResponseBean) {
                onRequestSuccess()
                // Appends instead of replacing, so page 2's farms follow page 1's in the adapter.
                dataList!!.addAll(t.result.pastureListResponse)
                adapter!!.setData(dataList)
                // When the server reports the last page, load-more is marked finished so no
                // further page is requested.
                srf_farm_list.setLoadmoreFinished(t.result.isLastPage)
            }

            override fun onResultError(errCode: Int, message: String) {
                // The failed page is asked for again by the next load-more.
                page--
                onRequestError()
                Toast.makeText(this@FarmListActivity, message, Toast.LENGTH_SHORT)
            }

            // Stops both indicators because this callback does not know whether a refresh or a
            // load-more started the request.
            override fun onFinished() {
                super.onFinished()
                srf_farm_list.finishRefresh()
                srf_farm_list.finishLoadmore()
            }
        })
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        page++
        setData()
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        initData()
    }

    override fun setTag(): String {
        return ""
    }
}
