/*
 * Hosts the order list as a ViewPager of seven OrderListFragment pages, one per order status, with
 * an XTabLayout showing their titles. onCreate sets the layout, reads the requested orderType from
 * the intent, then builds the pages and picks the starting page from that type. Each page receives
 * its status through the "orderStatus" argument, and the fragment and title lists are paired by
 * index.
 */
package com.jaltero.farmapp.ui.activity.order

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.jaltero.farmapp.R
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.FarmFragmentPagerAdapter
import com.jaltero.farmapp.ui.fragment.OrderListFragment

//我的订单
class OrderListActivity : BaseActivity() {
    private var fragmentList: ArrayList<Fragment>? = null
    private var title: ArrayList<String>? = null
    private var adapter: FarmFragmentPagerAdapter? = null

    //订单类型，决定初始显示的页签
    private var orderType: String? = "all"

    override fun setTag(): String {
        return "OrderListActivity"
    }

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        // initAgrs must run before initView, because initView reads orderType to choose the first
        // page.
        initAgrs()
        initView()
        initData()
    }

    private fun initAgrs() {
        // This replaces the "all" default, so orderType becomes null when the extra is absent.
        orderType = intent?.getStringExtra("orderType")
    }

    private fun initView() {
        setTitleText("我的订单")

        adapter = FarmFragmentPagerAdapter(supportFragmentManager)
        fragmentList = ArrayList()
        title = ArrayList()

        // Pages are added in the same order as the titles below, so keep both lists aligned when
        // adding or moving a status.
        var bundle_ = Bundle()
        bundle_.putString("orderStatus", "all")
        fragmentList!!.add(Fragment.instantiate(this, OrderListFragment::class.java.name, bundle_))

        bundle_ = Bundle()
        bundle_.putString("orderStatus", "pendingPayment")
        fragmentList!!.add(Fragment.instantiate(this, OrderListFragment::class.java.name, bundle_))

        bundle_ = Bundle()
        bundle_.putString("orderStatus", "waitDelivery")
        fragmentList!!.add(Fragment.instantiate(this, OrderListFragment::class.java.name, bundle_))

        bundle_ = Bundle()
        bundle_.putString("orderStatus", "shipped")
        fragmentList!!.add(Fragment.instantiate(this, OrderListFragment::class.java.name, bundle_))

        bundle_ = Bundle()
        bundle_.putString("orderStatus", "received")
        fragmentList!!.add(Fragment.instantiate(this, OrderListFragment::class.java.name, bundle_))

        bundle_ = Bundle()
        bundle_.putString("orderStatus", "Refunding")
        fragmentList!!.add(Fragment.instantiate(this, OrderListFragment::class.java.name, bundle_))

        bundle_ = Bundle()
        bundle_.putString("orderStatus", "refunded")
        fragmentList!!.add(Fragment.instantiate(this, OrderListFragment::class.java.name, bundle_))

        title!!.add("全部")
        title!!.add("待付款")
        title!!.add("待发货")
        title!!.add("待收货")
        title!!.add("已收货")
        title!!.add("退款中")
        title!!.add("已退款")

        adapter!!.setData(fragmentList, title)

        val vp_order_list = findViewById<ViewPager>(R.id.vp_order_list)
        vp_order_list.adapter = adapter
        val tabLayout = findViewById<XTabLayout>(R.id.tab_order_list_title)
        // The tab layout is bound after the adapter is set, so it has the pages to build its tabs
        // from.
        tabLayout.setupWithViewPager(vp_order_list)
        // Only the first five statuses have a mapping, so null, a refund status or an unknown
        // value leaves the pager on page 0. For example, "shipped" selects index 3, which is the
        // 待收货 tab.
        if (orderType != null) {
            when (orderType) {
                "all" -> vp_order_list.currentItem = 0
                "pendingPayment" -> vp_order_list.currentItem = 1
                "waitDelivery" -> vp_order_list.currentItem = 2
                "shipped" -> vp_order_list.currentItem = 3
                "received" -> vp_order_list.currentItem = 4
            }
        }
    }

    private fun initData() {

    }
}
