/*
 * Self pick-up of a contract's produce: what is left (getProductNumber), the pick-ups page by page,
 * and a new pick-up of at most what is left. A row shows the pick-up's details, from where a waiting
 * one can be cancelled. "enableSubmit" false (an ended contract) disables new pick-ups.
 */
package com.jaltero.farmapp.ui.activity.farm

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.javabean.ProductNumberResponseBean
import com.torvatix.basemodel.javabean.SelfLiftingDetailsResponseBean
import com.torvatix.basemodel.javabean.SelfLiftingListResponseBean
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.FarmModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.SelfLiftingListAdapter
import com.jaltero.farmapp.utils.EditNumberDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_self_lifting.*

class SelfLiftingActivity : BaseActivity(), OnRefreshLoadmoreListener {

    private var subscriptionId: String? = null
    private var productName: String? = null
    // Upper limit for a new pick-up. It begins as the "productSurplusNumber" extra (0 when absent)
    // and is overwritten by every successful getProductNumber in initData.
    private var productSurplusNumber = 0
    private var enableSubmit = false
    // Pick-up rows shown by the adapter. initData replaces it with a new empty list and each
    // loaded page is appended to it.
    private var dataList: MutableList<SelfLiftingListResponseBean.ResultBean.SelfExtractListResponse>? = null
    private var adapter: SelfLiftingListAdapter? = null
    // Page requested by getSelfLiftingList. It is reset to 1 by initData, increased by onLoadmore
    // and decreased when that request fails.
    private var page = 1

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun setTag() = "SelfLiftingActivity"

    // initArgs has to run first so that initView can show the surplus and the button state.
    // initView has to create the adapter before initData uses it with !!.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_lifting)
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
        this.setTitleText("自取")
        this.showSurplus()
        this.srf_self_lifting.setEnableLoadmore(true)
        this.srf_self_lifting.setEnableRefresh(true)
        // Pull-down calls onRefresh, which rebuilds from page 1. Pull-up calls onLoadmore, which
        // fetches the next page.
        this.srf_self_lifting.setOnRefreshLoadmoreListener(this)

        this.adapter = SelfLiftingListAdapter(this)
        this.lv_self_lifting.adapter = this.adapter
        this.lv_self_lifting.emptyView = this.iv_self_lifting_empty
        // The row's id, as a string, is the self id used to load that pick-up's details.
        this.lv_self_lifting.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            showDetails(adapter!!.getItem(position).id.toString())
        }

        // Only the "enableSubmit" extra controls this. A surplus of 0 is rejected later, in
        // submit.
        this.tv_self_lifting_submit.isEnabled = enableSubmit
        this.tv_self_lifting_submit.setOnClickListener { submit() }
    }

    private fun showSurplus() {
        // With productName "X" and a surplus of 3, this reads "X  剩余数量：3". A null name prints as
        // "null".
        this.tv_self_lifting_surplus.text = String.format("%s  剩余数量：%s", productName, productSurplusNumber)
    }

    // Clears the list, returns to page 1 and fires the list and surplus requests together. Either
    // one may finish first.
    private fun initData() {
        this.page = 1
        this.dataList = mutableListOf()
        this.adapter!!.data = this.dataList
        this.setData()
        // The surplus is reread on each reset, so after a new or cancelled pick-up the dialog
        // limit matches what the server reports.
        FarmModel.getProductNumber(this, subscriptionId, false, object : ComHttpCallback<ProductNumberResponseBean>() {
            override fun onResultSuccess(t: ProductNumberResponseBean) {
                productSurplusNumber = t.result.number
                showSurplus()
            }

            // On error the old surplus remains both displayed and used as the limit.
            override fun onResultError(errCode: Int, message: String) {
            }
        })
    }

    private fun setData() {
        FarmModel.getSelfLiftingList(this, subscriptionId, this.page, true, object : ComHttpCallback<SelfLiftingListResponseBean>() {
            override fun onResultSuccess(t: SelfLiftingListResponseBean) {
                this@SelfLiftingActivity.onRequestSuccess()
                // The new page's rows are added after those already held, building the list across
                // pages.
                this@SelfLiftingActivity.dataList!!.addAll(t.result.selfExtractListResponse)
                // Hands the same, now longer, list back to the adapter.
                this@SelfLiftingActivity.adapter!!.data = this@SelfLiftingActivity.dataList
                // On the last page, load-more is marked finished. A later success with isLastPage
                // false turns it back on.
                this@SelfLiftingActivity.srf_self_lifting.setLoadmoreFinished(t.result.isLastPage)
            }

            override fun onResultError(errCode: Int, message: String) {
                // The failed page is asked for again by the next load-more.
                this@SelfLiftingActivity.page--
                this@SelfLiftingActivity.onRequestError()
                Toast.makeText(this@SelfLiftingActivity, message, Toast.LENGTH_SHORT)
            }

            override fun onFinished() {
                super.onFinished()
                // One request serves both gestures, so both indicators are stopped.
                this@SelfLiftingActivity.srf_self_lifting.finishRefresh()
                this@SelfLiftingActivity.srf_self_lifting.finishLoadmore()
            }
        })
    }

    private fun submit() {
        // With nothing left, a toast is shown and the dialog never opens. This keeps its maximum
        // at 1 or more.
        if (productSurplusNumber <= 0) {
            Toast.makeText(this, "剩余数量不足", Toast.LENGTH_SHORT)
            return
        }
        // The quantity dialog opens at 1 and is capped at the current surplus. For example, a
        // surplus of 4 allows a choice of up to 4.
        EditNumberDialog.getInstance(this).setTitle("自取数量")
            .setMax(productSurplusNumber).setCurrent(1)
            .setOnBtnClickListener(object : EditNumberDialog.OnEditNumberDialogBtnClickListener() {
                override fun onOKBtnClick(v: View?, max: Int, current: Int) {
                    // The chosen amount, current, is sent as the number to pick up for this
                    // contract.
                    FarmModel.submitSelfLiftingRequest(this@SelfLiftingActivity, subscriptionId, current, true, object : ComHttpCallback<BaseResponseBean>() {
                        override fun onResultSuccess(t: BaseResponseBean) {
                            Toast.makeText(this@SelfLiftingActivity, String.format("已申请自取%s份", current), Toast.LENGTH_SHORT)
                            // A full reload shows the new pick-up and fetches the reduced surplus.
                            initData()
                        }

                        override fun onResultError(errCode: Int, message: String) {
                            Toast.makeText(this@SelfLiftingActivity, message, Toast.LENGTH_SHORT)
                        }
                    })
                }
            }).show()
    }

    private fun showDetails(selfId: String) {
        FarmModel.getSelfLiftingDetails(this, selfId, true, object : ComHttpCallback<SelfLiftingDetailsResponseBean>() {
            override fun onResultSuccess(t: SelfLiftingDetailsResponseBean) {
                val bean = t.result
                // Only "waitExtract" is treated as waiting. Any other status, null included,
                // yields a read-only dialog.
                val waiting = TextUtils.equals(bean.selfExtractStatus, "waitExtract")
                // The message shows the pick-up amount and endTime as the pick-up time.
                val dialog = EasyDiaLog.getInstance(this@SelfLiftingActivity).setTitle(bean.productName)
                    .setMessage(String.format("自取数量：%s\n自提时间：%s", bean.number, bean.endTime))
                    .setRightBtnString(if (waiting) "取消自取" else "知道了").setLeftBtnString("关闭")
                    .setOnBtnClickListener(object : EasyDiaLog.OnEasyDialogBtnClickListener {
                        // The right button triggers a cancel only for a waiting pick-up and
                        // otherwise does nothing.
                        override fun onOKBtnClick(v: View?) {
                            if (waiting) {
                                cancelSelfLifting(selfId)
                            }
                        }

                        override fun onCancleBtnClick(v: View?) {
                        }
                    })
                // A pick-up that can no longer be cancelled gets a one-button dialog.
                if (!waiting) {
                    dialog.setOneButton()
                }
                dialog.show()
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(this@SelfLiftingActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    private fun cancelSelfLifting(selfId: String) {
        FarmModel.cancelSelfLifting(this, selfId, true, object : ComHttpCallback<BaseResponseBean>() {
            override fun onResultSuccess(t: BaseResponseBean) {
                Toast.makeText(this@SelfLiftingActivity, "已取消自取", Toast.LENGTH_SHORT)
                // After a successful cancel, the list and the surplus are loaded again from the
                // server.
                initData()
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(this@SelfLiftingActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    // A retry behaves like pull-down: it starts again from page 1.
    override fun onReSendRequest() {
        this.initData()
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        // Incremented before the request. A failure on page 2 brings it back to 1, so the next
        // pull-up asks for page 2 once more.
        page++
        this.setData()
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        this.initData()
    }
}
