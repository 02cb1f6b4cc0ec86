/*
 * Shows a paged mall commodity list with pull-to-refresh and load-more. initView runs once per
 * created view; it wires the refresh layout, the adapter and item clicks. initData resets to page
 * 1 with an empty list and calls setData, which requests one page and appends its items to
 * dataList. Refresh, showing the fragment again and the base class's re-send all go through
 * initData, while load-more raises page first. dataList holds every page loaded so far and is
 * handed whole to the adapter after each success.
 */
package com.jaltero.farmapp.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.torvatix.basemodel.javabean.MallListResponseBean
import com.torvatix.basemodel.utils.SharedPreferencesUtil
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.MallModel
import com.jaltero.farmapp.ui.activity.BaseFragment
import com.jaltero.farmapp.ui.adapter.MallListAdapter
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

class MallFragment : BaseFragment(), OnRefreshLoadmoreListener {
    /**
     * One-based number of the page last asked for. Load-more raises it and a failed request lowers
     * it again.
     */
    private var page = 1
    private var adapter: MallListAdapter? = null
    /**
     * Accumulates items across pages, and initData empties it. initView, onHiddenChanged and the
     * request callbacks use view with !!, so they expect the view to exist.
     */
    private var dataList: MutableList<MallListResponseBean.ResultBean.CommodityListResponseBean>? = null
    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        page++
        setData()
    }

    private fun setData() {
        // The user id is read from shared preferences on every request, so a change of user shows
        // up on the next page load.
        MallModel.getMallList(activity, page, SharedPreferencesUtil.getInstance().getPrefString("user_id", ""),
                true, object : ComHttpCallback<MallListResponseBean>() {
            // The same request serves both refresh and load-more, so both indicators are stopped
            // here.
            override fun onFinished() {
                super.onFinished()
                view!!.findViewById<SmartRefreshLayout>(R.id.rfl_mall_cart).finishLoadmore()
                view!!.findViewById<SmartRefreshLayout>(R.id.rfl_mall_cart).finishRefresh()
            }

            override fun onResultSuccess(t: MallListResponseBean) {
                onRequestSuccess()
                // Items are appended only when t.result.size is positive. Otherwise the adapter
                // gets the list unchanged.
                if (t.result.size > 0) {
                    dataList!!.addAll(t.result.commodityListResponse)
                }
                adapter!!.setData(dataList)
                // Once the server reports the last page, further load-more is switched off until
                // the layout state changes.
                view!!.findViewById<SmartRefreshLayout>(R.id.rfl_mall_cart).isLoadmoreFinished = t.result.isLastPage
            }

            override fun onResultError(errCode: Int, message: String) {
                // The failed page is asked for again by the next load-more.
                page--
                onRequestError()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
        }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_mall
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the fragment again reloads from page 1. Example: after pages 1 to 3 were loaded,
        // the list is cleared and only page 1 is requested.
        if (!hidden) {
            initData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Page and list are reset together before the request, so the page 1 answer is not
        // appended after stale items.
        page = 1
        if (dataList == null) {
            dataList = ArrayList()
        }
        dataList!!.clear()
        setData()
    }

    /**
     * 控件初始化
     */
    private fun initView() {
        showDefaultActionBar(true)
        setTitleText("直销商城")
        view!!.findViewById<SmartRefreshLayout>(R.id.rfl_mall_cart).setEnableRefresh(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.rfl_mall_cart).setEnableLoadmore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.rfl_mall_cart).setOnRefreshLoadmoreListener(this)
        adapter = MallListAdapter(activity)
        view!!.findViewById<ListView>(R.id.lv_mall_list).adapter = adapter
        view!!.findViewById<ListView>(R.id.lv_mall_list).emptyView = view!!.findViewById<ImageView>(R.id.iv_mall_list_empty)
        view!!.findViewById<ListView>(R.id.lv_mall_list).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The adapter's item at the tapped position supplies the id, passed on as a String
                // to the goods details screen.
                PublicActivitySkipUtils.openGoodsDetails(activity, adapter!!.getItem(position).id.toString())
            }
        }
        // This gives initData a list to clear on the first load.
        dataList = ArrayList()
        val tv_shopping_cart_total_price: TextView =
                view!!.findViewById<TextView>(R.id.tv_shopping_cart_total_price)
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        initData()
    }

    override fun setTag(): String {
        return "ShoppingCartFragment"
    }

    override fun onReSendRequest() {
        initData()
    }
}
