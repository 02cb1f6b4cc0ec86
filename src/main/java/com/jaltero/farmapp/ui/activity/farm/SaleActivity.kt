/*
 * Sale of a contract's produce: what is left (getProductNumber), the sales page by page, and a new
 * sale of at most what is left. A row shows the sale's details, from where a waiting sale can be
 * cancelled. "enableSubmit" false (an ended contract) disables new sales.
 */
package com.jaltero.farmapp.ui.activity.farm

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.javabean.ProductNumberResponseBean
import com.torvatix.basemodel.javabean.SaliingDetailsResponseBean
import com.torvatix.basemodel.javabean.SaliingInfoResponseBean
import com.torvatix.basemodel.javabean.SubmitSallingResponseBean
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.FarmModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.SaleListAdapter
import com.jaltero.farmapp.utils.EditNumberDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_sale.*

class SaleActivity : BaseActivity(), OnRefreshLoadmoreListener {

    private var subscriptionId: String? = null
    private var productName: String? = null
    // Upper limit for a new sale. It starts from the "productSurplusNumber" extra (0 if absent)
    // and is replaced by the server's number each time initData's getProductNumber succeeds, so
    // submit and the number dialog use the latest value that has arrived.
    private var productSurplusNumber = 0
    private var enableSubmit = false
    // Rows handed to the adapter. initData swaps in a new empty list and each successful page is
    // appended to it, so the list grows page by page until the next reset.
    private var dataList: MutableList<SaliingInfoResponseBean.ResultBean.SellListResponseDTO>? = null
    private var adapter: SaleListAdapter? = null
    // Page sent with getSellingInfo. It is 1 after initData, raised by onLoadmore before each
    // fetch and lowered again when that fetch fails.
    private var page = 1

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun setTag() = "SaleActivity"

    // The order matters: initArgs must fill the fields before initView shows the surplus and sets
    // the button, and initView must create the adapter before initData dereferences it with !!.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale)
        this.initArgs()
        this.initView()
        this.initData()
    }

    private fun initArgs() {
        enableSubmit = intent.getBooleanExtra("enableSubmit", false)
        productSurplusNumber = intent.getIntExtra("productSurplusNumber", 0)
        productName = intent.getStringExtra("productName")
        subscriptionId = intent.getStringExtra("subscriptionId")
    }

    private fun initView() {
        this.setTitleText("出售")
        this.showSurplus()
        this.srf_sale_list.setEnableLoadmore(true)
        this.srf_sale_list.setEnableRefresh(true)
        // This activity is the listener, so a pull-down runs onRefresh (a full reset) and a
        // pull-up runs onLoadmore (the next page).
        this.srf_sale_list.setOnRefreshLoadmoreListener(this)

        this.adapter = SaleListAdapter(this)
        this.lv_sale_list.adapter = this.adapter
        this.lv_sale_list.emptyView = this.iv_sale_list_empty
        // The clicked position is mapped to the adapter's item, and that item's id, as text,
        // becomes the sell id for getSellingDetails.
        this.lv_sale_list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            showDetails(adapter!!.getItem(position).id.toString())
        }

        // Only the extra decides this. A surplus of 0 does not disable the button; that case is
        // stopped inside submit instead.
        this.tv_sale_submit.isEnabled = enableSubmit
        this.tv_sale_submit.setOnClickListener { submit() }
    }

    private fun showSurplus() {
        // For example, productName "X" and surplus 5 show "X  剩余数量：5". A null name is formatted as
        // "null".
        this.tv_sale_surplus.text = String.format("%s  剩余数量：%s", productName, productSurplusNumber)
    }

    // Resets to page 1 with an empty list, then starts the list request and the surplus request.
    // Their results arrive independently of each other.
    private fun initData() {
        this.page = 1
        this.dataList = mutableListOf()
        this.adapter!!.data = this.dataList
        this.setData()
        // The surplus is fetched again on every reset, so after a sale or a cancellation the limit
        // follows the server rather than local arithmetic.
        FarmModel.getProductNumber(this, subscriptionId, false, object : ComHttpCallback<ProductNumberResponseBean>() {
            override fun onResultSuccess(t: ProductNumberResponseBean) {
                productSurplusNumber = t.result.number
                showSurplus()
            }

            // A failure is ignored: the previous surplus stays on screen and stays the limit for
            // submit.
            override fun onResultError(errCode: Int, message: String) {
            }
        })
    }

    private fun setData() {
        FarmModel.getSellingInfo(this, subscriptionId, this.page, true, object : ComHttpCallback<SaliingInfoResponseBean>() {
            override fun onResultSuccess(t: SaliingInfoResponseBean) {
                this@SaleActivity.onRequestSuccess()
                // Appends rather than replaces, so the rows of page 2 follow those of page 1.
                this@SaleActivity.dataList!!.addAll(t.result.sellListResponseDTOs)
                // The same grown list is assigned again so that the adapter is handed the appended
                // rows.
                this@SaleActivity.adapter!!.data = this@SaleActivity.dataList
                // When isLastPage is true, further load-more is marked finished. A later
                // successful page with isLastPage false sets it back.
                this@SaleActivity.srf_sale_list.setLoadmoreFinished(t.result.isLastPage)
            }

            override fun onResultError(errCode: Int, message: String) {
                // The failed page is asked for again by the next load-more.
                this@SaleActivity.page--
                this@SaleActivity.onRequestError()
                Toast.makeText(this@SaleActivity, message, Toast.LENGTH_SHORT)
            }

            override fun onFinished() {
                super.onFinished()
                // Both are ended because the same request serves a pull-down refresh and a pull-up
                // load-more.
                this@SaleActivity.srf_sale_list.finishRefresh()
                this@SaleActivity.srf_sale_list.finishLoadmore()
            }
        })
    }

    private fun submit() {
        // A surplus of zero or less shows a toast and never opens the dialog, so the dialog's
        // maximum is at least 1.
        if (productSurplusNumber <= 0) {
            Toast.makeText(this, "剩余数量不足", Toast.LENGTH_SHORT)
            return
        }
        // The dialog starts at 1 with its maximum set to the surplus. For example, a surplus of 5
        // allows a choice of up to 5.
        EditNumberDialog.getInstance(this).setTitle("出售数量")
            .setMax(productSurplusNumber).setCurrent(1)
            .setOnBtnClickListener(object : EditNumberDialog.OnEditNumberDialogBtnClickListener() {
                override fun onOKBtnClick(v: View?, max: Int, current: Int) {
                    // current, the amount chosen in the dialog, is sent as the quantity to sell
                    // for this contract.
                    FarmModel.submitSellingRequest(this@SaleActivity, subscriptionId, current, true, object : ComHttpCallback<SubmitSallingResponseBean>() {
                        override fun onResultSuccess(t: SubmitSallingResponseBean) {
                            Toast.makeText(this@SaleActivity, String.format("已申请出售%s份", current), Toast.LENGTH_SHORT)
                            // Reloads from page 1 so that the new sale appears in the list and the
                            // surplus is read again.
                            initData()
                        }

                        override fun onResultError(errCode: Int, message: String) {
                            Toast.makeText(this@SaleActivity, message, Toast.LENGTH_SHORT)
                        }
                    })
                }
            }).show()
    }

    private fun showDetails(sellId: String) {
        FarmModel.getSellingDetails(this, sellId, true, object : ComHttpCallback<SaliingDetailsResponseBean>() {
            override fun onResultSuccess(t: SaliingDetailsResponseBean) {
                val bean = t.result
                // Only the status "waitSale" counts as waiting. Any other status, including null,
                // gives an information-only dialog.
                val waiting = TextUtils.equals(bean.saleStatus, "waitSale")
                val dialog = EasyDiaLog.getInstance(this@SaleActivity).setTitle(bean.productName)
                    .setMessage(String.format("出售数量：%s\n出售金额：￥%s", bean.repurchaseNumber, bean.repurchasePrice))
                    .setRightBtnString(if (waiting) "取消出售" else "知道了").setLeftBtnString("关闭")
                    .setOnBtnClickListener(object : EasyDiaLog.OnEasyDialogBtnClickListener {
                        // The right button cancels only a waiting sale. For other sales it does
                        // nothing.
                        override fun onOKBtnClick(v: View?) {
                            if (waiting) {
                                cancelSale(sellId)
                            }
                        }

                        override fun onCancleBtnClick(v: View?) {
                        }
                    })
                // A sale that is not waiting gets a single-button dialog, since it offers no
                // cancel action.
                if (!waiting) {
                    dialog.setOneButton()
                }
                dialog.show()
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(this@SaleActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    private fun cancelSale(sellId: String) {
        FarmModel.cancelSale(this, sellId, true, object : ComHttpCallback<BaseResponseBean>() {
            override fun onResultSuccess(t: BaseResponseBean) {
                Toast.makeText(this@SaleActivity, "已取消出售", Toast.LENGTH_SHORT)
                // After a cancellation both the list and the surplus are reloaded, so the row's
                // new status and the new limit come from the server.
                initData()
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(this@SaleActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    // A retry starts over from page 1, the same as a pull-down refresh.
    override fun onReSendRequest() {
        this.initData()
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        // The page is raised before the fetch. If page 3 fails, onResultError lowers it to 2, so
        // the next pull asks for page 3 again.
        page++
        this.setData()
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        this.initData()
    }
}
