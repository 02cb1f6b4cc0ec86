/*
 * Lists the videos of one farm, whose id arrives as the "id" string extra, with pull-to-refresh
 * and paging, and opens a tapped video's address in X5WebViewActivity. onCreate runs init to read
 * the id, initView to set up the layout and adapter, then initData. initData returns to page 1 and
 * clears the accumulated list before setData runs. setData requests the current page for farmId,
 * appends the results to dataList, hands the whole list to the adapter and flags the last page so
 * load-more stops. A refresh starts again from page 1; load-more increments page first.
 */
package com.jaltero.farmapp.ui.activity.farmvideo

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.AdapterView
import com.torvatix.basemodel.javabean.FarmVideoListResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.HomeModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.activity.publicactivity.X5WebViewActivity
import com.jaltero.farmapp.ui.adapter.FarmVideoListAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_farm_video_list.*

/**
 * 视频列表页
 *
 */
class FarmVideoListActivity : BaseActivity(), OnRefreshLoadmoreListener {
    private var page = 1
    private var dataList: MutableList<FarmVideoListResponseBean.ResultBean.VideoListResponseBean>? =
        null
    // Farm id used in every request; it becomes null if the launching intent lacks the "id" extra,
    // and is passed on unchanged.
    private var farmId: String? = ""
    private var adapter: FarmVideoListAdapter? = null

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_farm_video_list)
        init()
        initView()
        // init must run before initData, so that farmId is set before the first request goes out.
        initData()
    }

    private fun init() {
        setTitleText("区域视频")
        farmId = intent?.getStringExtra("id")
    }

    private fun initView() {
        srf_farm_video_list.setEnableLoadmore(true)//是否启用上拉加载功能
        srf_farm_video_list.setEnableRefresh(true)
        srf_farm_video_list.setOnRefreshLoadmoreListener(this)//下拉刷新 & 上拉加载更多的监听器

        adapter = FarmVideoListAdapter(this)
        lv_farm_video_list.adapter = adapter
        lv_farm_video_list.emptyView = iv_fram_video_list_empty

        // TextUtils.isEmpty is true for both null and an empty address; such an item only shows a
        // message and does not navigate.
        lv_farm_video_list.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                if (TextUtils.isEmpty(adapter!!.getItem(position).videoAddress)) {
                    Toast.makeText(this@FarmVideoListActivity, "地址错误", Toast.LENGTH_SHORT)
                    return@OnItemClickListener
                }
                // Sends the video address as "url", together with a "type" value of 2, to the web
                // view screen.
                skipActivity(
                    Intent(
                        this@FarmVideoListActivity,
                        X5WebViewActivity::class.java
                    ).putExtra(
                        "type",
                        2
                    ).putExtra("url", adapter!!.getItem(position).videoAddress)
                )

            }
    }


    override fun onReSendRequest() {
        initData()
    }

    private fun initData() {
        page = 1
        // Clearing here lets a refresh replace the list; without it, pulling down would append
        // page 1 again after the pages already shown.
        if (dataList == null) dataList = mutableListOf()
        dataList!!.clear()
        setData()
    }

    private fun setData() {
        HomeModel.getFarmVideoList(this, page, farmId,
            true, object : ComHttpCallback<FarmVideoListResponseBean>() {
                override fun onResultSuccess(t: FarmVideoListResponseBean) {
                    onRequestSuccess()
                    // Adds this page after the earlier ones, so the adapter always receives the
                    // full accumulated list.
                    dataList!!.addAll(t.result.videoListResponse)
                    adapter!!.setData(dataList)
                    // isLastPage true marks load-more as finished, so the layout stops asking for
                    // further pages.
                    srf_farm_video_list.setLoadmoreFinished(t.result.isLastPage)
                }

                override fun onResultError(errCode: Int, message: String) {
                    // The failed page is asked for again by the next load-more.
                    page--
                    onRequestError()
                    Toast.makeText(this@FarmVideoListActivity, message, Toast.LENGTH_SHORT)
                }

                // Ends both the refresh and the load-more animation, since either gesture can
                // trigger this request.
                override fun onFinished() {
                    super.onFinished()
                    srf_farm_video_list.finishRefresh()
                    srf_farm_video_list.finishLoadmore()
                }
            })
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        // Incremented before setData so the request asks for the next page; after page 1 is shown,
        // this requests page 2.
        page++
        setData()
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        initData()
    }

    override fun setTag(): String {
        return "FarmVideoListActivity"
    }
}
