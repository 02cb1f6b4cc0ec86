/*
 * Shows the paged order list for one order status, with pull-to-refresh and load-more.
 * onViewCreated reads the status argument, wires the views, then loads page 1 through initData.
 * setData asks for the current page and appends its orders to dataList. The fragment is registered
 * on the default EventBus from onCreate to onDestroy, and it reloads from page 1 when the String
 * events "pay_success" or "update_order_status" arrive. Because of that, the request callback
 * reaches the view only through safe calls.
 */
package com.jaltero.farmapp.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView

import com.torvatix.basemodel.javabean.OrderListResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.OrderModel
import com.jaltero.farmapp.ui.activity.BaseFragment
import com.jaltero.farmapp.ui.adapter.OrderListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OrderListFragment : BaseFragment(), OnRefreshLoadmoreListener {
    /**
     * 类型
     */
    private var orderType:String? = "all"
    private var page = 1
    private var dataList:MutableList<OrderListResponseBean.ResultBean.SportOrderDetailsResponsesBean>? = null
    private var adapter: OrderListAdapter? = null

    /**
     * Example: with pages 1 and 2 shown, page becomes 3. If that request fails, page goes back to
     * 2, so the next load-more asks for 3 again.
     */
    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        page++
        setData()
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Every String posted on the default bus arrives here. Only the two names below trigger a
     * reload, and all others are ignored.
     */
    @Subscribe
    fun onEvent(event: String) {
        when (event) {
            "pay_success", "update_order_status" -> initData()
        }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_order_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArgs()
        initView()
        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The list is emptied and page reset before requesting, so a refresh rebuilds the list
        // from page 1.
        if (dataList == null) {
            dataList = ArrayList()
        }
        dataList!!.clear()
        page = 1
        setData()
    }

    private fun setData() {
        OrderModel.getOrderList(activity, page, orderType, true,
                object : ComHttpCallback<OrderListResponseBean>() {
                    override fun onFinished() {
                        super.onFinished()
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_order_list)?.finishRefresh()
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_order_list)?.finishLoadmore()
                    }

                    override fun onResultSuccess(t: OrderListResponseBean) {
                        onRequestSuccess()
                        // A page 1 answer also clears the list. Two page 1 requests in flight
                        // therefore do not leave duplicate orders.
                        if (page == 1) dataList!!.clear()
                        dataList!!.addAll(t.result.sportOrderDetailsResponses)
                        adapter!!.setData(dataList)
                        // A reported last page switches off load-more.
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_order_list)?.isLoadmoreFinished =
                                t.result.isLastPage
                    }

                    override fun onResultError(errCode: Int, message: String) {
                        // The failed page is asked for again by the next load-more.
                        page--
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                        onRequestError()
                    }
                })
    }

    private fun initArgs() {
        // arguments!! requires a Bundle when the fragment is created. getString yields null when
        // "orderStatus" is absent, and that null replaces "all".
        orderType = arguments!!.getString("orderStatus")
    }

    private fun initView() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_order_list).setEnableLoadmore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_order_list).setEnableRefresh(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_order_list).setOnRefreshLoadmoreListener(this)
        adapter = OrderListAdapter(activity)
        // The adapter gets the empty list at once, so the ListView shows its empty image until the
        // first response.
        dataList = ArrayList()
        adapter!!.setData(dataList)
        view!!.findViewById<ListView>(R.id.lv_order_list).adapter = adapter
        view!!.findViewById<ListView>(R.id.lv_order_list).emptyView = view!!.findViewById<ImageView>(R.id.iv_order_list_empty)
        view!!.findViewById<ListView>(R.id.lv_order_list).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            }
        }
    }

    override fun onReSendRequest() {
        initData()
    }

    override fun setTag(): String {
        return "OrderListFragment"
    }
}
