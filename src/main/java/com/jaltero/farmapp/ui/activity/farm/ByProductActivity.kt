/*
 * The by-products of a contract, one tab each: what is left of it, its extract log page by page, and
 * a new extract order of at least its minimum and at most what is left, to an address in its city.
 * "subscriptionEnd" (an ended contract) disables new extract orders. The log loads again on
 * "update_order_status" (a receipt confirmed in the details).
 */
package com.jaltero.farmapp.ui.activity.farm

import android.os.Bundle
import android.view.View
import com.androidkun.xtablayout.XTabLayout
import com.torvatix.basemodel.javabean.ByProdoctResponseBean
import com.torvatix.basemodel.javabean.CreateGoodsOrderResponseBean
import com.torvatix.basemodel.javabean.ExtrcatLogResponseBean
import com.torvatix.basemodel.javabean.UserAddressResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.FarmModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.ExtractLogAdapter
import com.jaltero.farmapp.utils.EditNumberDialog
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_by_product.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Loads the contract's by-products, turns them into tabs on the first load, and keeps one selected
 * by-product whose extract log is paged into the list. Selecting a tab, or any later product load,
 * sets product, rewrites the info line and restarts the log at page 1 through initData, while
 * load-more only advances page and appends. Pull-to-refresh, a retry and a created extract order
 * all rerun loadProducts, so the remaining quantities are fetched again before the log restarts.
 * product must be set before showProduct, setData or the order dialog can run, since each of them
 * reads it.
 */
class ByProductActivity : BaseActivity(), OnRefreshLoadmoreListener {

    private var subscriptionId: String? = null
    /**
     * Stays false when the extra is absent, so ordering is then allowed.
     */
    private var subscriptionEnd = false
    /**
     * Null until the first successful load; a null list in the response becomes an empty one.
     */
    private var products: List<ByProdoctResponseBean.ResultBean.ContractSubsidiaryProductListResponseBean>? = null
    // The by-product of the selected tab.
    private var product: ByProdoctResponseBean.ResultBean.ContractSubsidiaryProductListResponseBean? = null
    /**
     * The same list object is handed to the adapter, so setData appends pages to it, and initData
     * swaps in a fresh list.
     */
    private var dataList: MutableList<ExtrcatLogResponseBean.ResultBean.SubsidiaryOrderListBean>? = null
    private var adapter: ExtractLogAdapter? = null
    /**
     * One-based. initData resets it, onLoadmore raises it, and a failed page request lowers it
     * again.
     */
    private var page = 1

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun setTag() = "ByProductActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_by_product)
        // The guard avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        subscriptionId = intent.getStringExtra("subscriptionId")
        subscriptionEnd = intent.getBooleanExtra("subscriptionEnd", false)
        this.initView()
        this.loadProducts()
    }

    private fun initView() {
        this.setTitleText("副产品")
        this.srf_by_product.setEnableLoadmore(true)
        this.srf_by_product.setEnableRefresh(true)
        this.srf_by_product.setOnRefreshLoadmoreListener(this)

        this.adapter = ExtractLogAdapter(this)
        this.lv_by_product_log.adapter = this.adapter
        this.lv_by_product_log.emptyView = this.iv_by_product_empty

        this.tab_by_product.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab) {
                // Tabs were added in list order, so the tab position indexes products directly;
                // products is set before any tab exists.
                product = products!![tab.position]
                showProduct()
                initData()
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

            override fun onTabReselected(tab: XTabLayout.Tab) {
            }
        })
        // Enabled only by showProduct, so it stays off while there is no by-product.
        this.tv_by_product_submit.isEnabled = false
        this.tv_by_product_submit.setOnClickListener { submit() }
    }

    /**
     * Tabs are made on the first load; later loads only refresh the selected by-product.
     */
    private fun loadProducts() {
        FarmModel.getByProductList(this, subscriptionId, true, object : ComHttpCallback<ByProdoctResponseBean>() {
            override fun onResultSuccess(t: ByProdoctResponseBean) {
                onRequestSuccess()
                products = t.result.contractSubsidiaryProductListResponse ?: listOf()
                if (products!!.isEmpty()) {
                    tv_by_product_info.text = "暂无副产品"
                } else if (tab_by_product.getTabAt(0) == null) {
                    for (p in products!!) {
                        tab_by_product.addTab(tab_by_product.newTab().setText(p.productName))
                    }
                } else {
                    product = products!![tab_by_product.selectedTabPosition]
                    showProduct()
                    initData()
                }
            }

            override fun onResultError(errCode: Int, message: String) {
                onRequestError()
                Toast.makeText(this@ByProductActivity, message, Toast.LENGTH_SHORT)
            }

            override fun onFinished() {
                super.onFinished()
                // On a first load the log is not fetched from here, so the refresh spinner is
                // closed here as well as in setData.
                srf_by_product.finishRefresh()
            }
        })
    }

    private fun showProduct() {
        val p = product!!
        tv_by_product_info.text = String.format("剩余数量：%s  最少提取：%s\n提取城市：%s  领取截止：%s",
            p.productSurplusNumber, p.extractMinNumber, p.cityName, p.receiveEndTime)
        // The button is re-evaluated on every display, so an ended contract keeps it off for every
        // tab.
        tv_by_product_submit.isEnabled = !subscriptionEnd
    }

    private fun initData() {
        this.page = 1
        this.dataList = mutableListOf()
        // Giving the adapter the empty list right away clears the old tab's rows before the first
        // page arrives.
        this.adapter!!.data = this.dataList
        this.setData()
    }

    private fun setData() {
        FarmModel.getExtractLogList(this, product!!.id.toString(), subscriptionId, this.page, true, object : ComHttpCallback<ExtrcatLogResponseBean>() {
            override fun onResultSuccess(t: ExtrcatLogResponseBean) {
                this@ByProductActivity.dataList!!.addAll(t.result.subsidiaryOrderList)
                this@ByProductActivity.adapter!!.data = this@ByProductActivity.dataList
                // Once the last page is reached load-more stops. The first page of the next
                // initData sets this flag again.
                this@ByProductActivity.srf_by_product.setLoadmoreFinished(t.result.isLastPage)
            }

            override fun onResultError(errCode: Int, message: String) {
                // The failed page is asked for again by the next load-more.
                this@ByProductActivity.page--
                Toast.makeText(this@ByProductActivity, message, Toast.LENGTH_SHORT)
            }

            override fun onFinished() {
                super.onFinished()
                this@ByProductActivity.srf_by_product.finishRefresh()
                // Both spinners are closed because setData runs from the refresh path and from the
                // load-more path.
                this@ByProductActivity.srf_by_product.finishLoadmore()
            }
        })
    }

    /**
     * Address (only those in the by-product's city can be picked) first, then how many.
     */
    private fun submit() {
        val p = product ?: return
        // Rejects too little stock. With 3 left and a minimum of 5 the first test fails. With 0
        // left and a minimum of 0, the second test rejects it.
        if (p.productSurplusNumber < p.extractMinNumber || p.productSurplusNumber <= 0) {
            Toast.makeText(this, "剩余数量不足", Toast.LENGTH_SHORT)
            return
        }
        PublicActivitySkipUtils.openChooseAddressByExtract(this, null, p.cityCode, p.cityName, object : PublicActivitySkipUtils.OnSkipFinshedCallBack<UserAddressResponseBean.ResultBean.DeliveryAddressBean> {
            override fun onCallBack(value: UserAddressResponseBean.ResultBean.DeliveryAddressBean?) {
                // A null address means nothing was picked, so no dialog opens.
                if (value == null) {
                    return
                }
                // The dialog caps the count at the remaining number and starts at the minimum, or
                // at 1 when the minimum is 0. For example, a minimum of 0 with 4 left opens at 1
                // with a maximum of 4.
                EditNumberDialog.getInstance(this@ByProductActivity).setTitle("提取数量")
                    .setMax(p.productSurplusNumber).setCurrent(Math.max(p.extractMinNumber, 1))
                    .setOnBtnClickListener(object : EditNumberDialog.OnEditNumberDialogBtnClickListener() {
                        override fun onOKBtnClick(v: View?, max: Int, current: Int) {
                            // The minimum is checked again here because the dialog only enforces
                            // the maximum.
                            if (current < p.extractMinNumber) {
                                Toast.makeText(this@ByProductActivity, String.format("最少提取%s份", p.extractMinNumber), Toast.LENGTH_SHORT)
                            } else {
                                createExtractOrder(p, value.id.toString(), current)
                            }
                        }
                    }).show()
            }
        })
    }

    private fun createExtractOrder(p: ByProdoctResponseBean.ResultBean.ContractSubsidiaryProductListResponseBean, addressId: String, number: Int) {
        // The booked receive time of the by-product is the extract order's delivery time.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(p.appointmentReceiveTime))
        // On success the products are reloaded, so the remaining number is refreshed and the log
        // restarts through the existing-tabs branch.
        FarmModel.createExtractOrder(this, p.id.toString(), addressId, number, "", time, true, object : ComHttpCallback<CreateGoodsOrderResponseBean>() {
            override fun onResultSuccess(t: CreateGoodsOrderResponseBean) {
                Toast.makeText(this@ByProductActivity, "提取申请已提交", Toast.LENGTH_SHORT)
                loadProducts()
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(this@ByProductActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    /**
     * A retry repeats the whole product load rather than only the log.
     */
    override fun onReSendRequest() {
        this.loadProducts()
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        // Before any by-product is selected there is no log to page, so the spinner is closed and
        // page is left unchanged.
        if (product == null) {
            this.srf_by_product.finishLoadmore()
            return
        }
        // The page is raised before the request is sent; setData's error branch undoes the
        // increase.
        page++
        this.setData()
    }

    /**
     * Refresh reloads the products and not only the log, so the remaining numbers are also
     * updated.
     */
    override fun onRefresh(refreshlayout: RefreshLayout?) {
        this.loadProducts()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This matches the registration in onCreate, so the destroyed activity receives no more
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onEvent(event: String) {
        // Other event strings are ignored. With no by-product selected there is no log to restart,
        // so the reload goes back to page 1 only when one is selected.
        when (event) {
            "update_order_status" -> if (product != null) initData()
        }
    }
}
