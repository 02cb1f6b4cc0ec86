/*
 * Shows the signed-in user's shopping cart as a paged list with pull-to-refresh and load-more,
 * lets the user pick items, totals their price, and either checks out or deletes them. Loading
 * always restarts through initData, which resets page to 1 and clears dataList before setData
 * fetches; later load-more calls to setData append to the same list. The edit flag decides both
 * the title button label and what the bottom button does. String events arriving over EventBus
 * re-run setup on login or logout and reload the list on cart updates. After each request
 * finishes, a "cart_count_change" event carries the adapter count.
 */
package com.jaltero.farmapp.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.javabean.ShoppingCartListResponseBean
import com.torvatix.basemodel.utils.StringUtils
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.constant.ObjectEventMsg
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.ShoppingCartModel
import com.jaltero.farmapp.ui.activity.BaseFragment
import com.jaltero.farmapp.ui.adapter.ShoppingCartAdapter
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.jaltero.farmapp.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.fragment_shopping_cart.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The fragment is its own refresh and load-more listener for rfl_shopping_cart, so both gestures
 * come back to onRefresh and onLoadmore below.
 */
class ShoppingCartFragment : BaseFragment(), OnRefreshLoadmoreListener {


    /**
     * Retrying a failed request rebuilds the whole screen rather than just repeating the last
     * fetch.
     */
    override fun onReSendRequest() {
        initView()
    }

    /**
     * Items from every page loaded so far; it stays null until the first initData and is handed to
     * the adapter after each change.
     */
    private var dataList: MutableList<ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean>? =
            null
    private var adapter: ShoppingCartAdapter? = null
    /**
     * Number of the next page to request, counted from 1.
     */
    private var page = 1
    /**
     * True while the cart is in delete mode, false in checkout mode.
     */
    private var editModel = false

    override fun setLayout(): Int {
        return R.layout.fragment_shopping_cart
    }

    override fun setTag(): String {
        return "ShoppingCartFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arg = arguments
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Does nothing but stop the refresh animations when no user is signed in, so the layout never
     * stays stuck spinning.
     */
    private fun setData() {
        if (UserUtils.checkLoginStatus()) {
            ShoppingCartModel.getCartList(activity, page, true, object : ComHttpCallback<ShoppingCartListResponseBean>() {

                override fun onResultSuccess(t: ShoppingCartListResponseBean) {
                    onRequestSuccess()
                    // A first-page result replaces the list; later pages are appended to it.
                    if (page == 1) {
                        if (dataList == null) {
                            dataList = ArrayList()
                        }
                        dataList!!.clear()
                    }
                    dataList!!.addAll(t.result.shoppingCartResponse)
                    adapter!!.setData(dataList)
                    // Example: page 1 returns with isLastPage false, so page becomes 2 and the
                    // next load-more asks for page 2; on the last page the number stays put and
                    // load-more is switched off below.
                    if (!t.result.isLastPage) {
                        page += 1
                    }
                    rfl_shopping_cart.setLoadmoreFinished(t.result.isLastPage)

                    // The title button and bottom bar are shown only when there is something to
                    // edit or buy.
                    if (dataList!!.size > 0) {
                        ll_shopping_cart_confirm_layout.visibility = View.VISIBLE
                        if (editModel) {
                            setTvTitleRightText("完成")
                        } else {
                            setTvTitleRightText("编辑")
                        }
                    } else {
                        ll_shopping_cart_confirm_layout.visibility = View.GONE
                        setTvTitleRightText("")
                    }
                }

                override fun onResultError(errCode: Int, message: String) {
                    onRequestError()
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                }

                /**
                 * 网络访问结束（成功或者失败）统一会走到这个方法中
                 */
                override fun onFinished() {
                    super.onFinished()
                    rfl_shopping_cart.finishRefresh()
                    rfl_shopping_cart.finishLoadmore()
                    // Runs after success or error, so the count sent always matches what the
                    // adapter holds at that moment.
                    EventBus.getDefault().post(ObjectEventMsg("cart_count_change", adapter!!.count))
                }

            })
        } else {
            rfl_shopping_cart.finishRefresh()
            rfl_shopping_cart.finishLoadmore()
        }
    }

    /**
     * Full reset before reloading from page 1: back to checkout mode, total shown as 0.00,
     * select-all unticked, list emptied.
     */
    private fun initData() {
        editModel = false
        setTvTitleRightText("编辑")
        adapter!!.setEditMode(editModel)
        setEditModelView()
        StringUtils.setPriceView(tv_shopping_cart_total_price, "0.00", activity!!.resources.getDimensionPixelSize(R.dimen.x16), activity!!.resources.getDimensionPixelSize(R.dimen.x10))
        cb_shopping_cart_choose_all.isChecked = false
        if (dataList == null) {
            dataList = ArrayList()
        }
        dataList!!.clear()
        page = 1
        setData()
    }

    /**
     * The title's right button switches between edit mode ("完成" shown) and checkout mode ("编辑"
     * shown), and the adapter gets the new mode.
     */
    override fun titleRightBack() {
        super.titleRightBack()
        if (editModel) {
            editModel = false
            setTvTitleRightText("编辑")
        } else {
            setTvTitleRightText("完成")
            editModel = true
        }
        adapter!!.setEditMode(editModel)
        setEditModelView()
    }

    /**
     * Edit mode hides the total and relabels the bottom button "删除"; checkout mode shows the total
     * and labels it "结算".
     */
    private fun setEditModelView() {

        if (editModel) {
            tv_shopping_cart_total_price.visibility = View.INVISIBLE
            tv_shopping_cart_total_txt.visibility = View.INVISIBLE
            tv_shopping_cart_confirm_btn.text = "删除"
        } else {
            tv_shopping_cart_total_price.visibility = View.VISIBLE
            tv_shopping_cart_total_txt.visibility = View.VISIBLE
            tv_shopping_cart_confirm_btn.text = "结算"
        }
    }

    /**
     * Runs on first view creation, on retry and after login or logout, so each call makes a new
     * adapter and sets every listener again. The final step depends on sign-in: a signed-in user
     * gets a reload, anyone else gets the login prompt.
     */
    private fun initView() {
        showDefaultActionBar(true)
        setTitleText("购物车")
        setTvTitleRightText("")
        editModel = false
        // Sets the published cart count to zero until the first load reports the real count.
        EventBus.getDefault().post(ObjectEventMsg("cart_count_change", 0))
        tv_shopping_cart_confirm_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // One button: in edit mode it deletes the ticked items; otherwise it checks out,
                // but only when at least one item is ticked and none of the ticked items is
                // invalid.
                if (editModel) {
                    deleteCartItem()
                } else {
                    val selectedList = getSelectedList()
                    if (selectedList.size <= 0) {
                        Toast.makeText(activity, "请选择一个商品", Toast.LENGTH_SHORT)
                    } else {
                        if (checkSelectedList()) {
                            Toast.makeText(activity, "请注意，有已失效的商品，无法下单", Toast.LENGTH_SHORT)
                        } else {
                            PublicActivitySkipUtils.openCartConfirmOrder(activity, selectedList)
                        }
                    }
                }
            }
        })

        this@ShoppingCartFragment.ll_shopping_cart_choose_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the row flips the checkbox, and every item then takes the checkbox's new
                // state.
                this@ShoppingCartFragment.cb_shopping_cart_choose_all.isChecked = !this@ShoppingCartFragment.cb_shopping_cart_choose_all.isChecked
                for (data in dataList!!) {
                    data.isChecked = this@ShoppingCartFragment.cb_shopping_cart_choose_all.isChecked
                }
                adapter!!.setData(dataList)
                cacluPrice()
            }

        })
        rfl_shopping_cart.setEnableRefresh(true)
        rfl_shopping_cart.setEnableLoadmore(true)
        rfl_shopping_cart.setOnRefreshLoadmoreListener(this)
        adapter = ShoppingCartAdapter(activity)
        lv_shpoping_cart_list.adapter = adapter
        lv_shpoping_cart_list.emptyView = iv_shopcart_list_empty

        lv_shpoping_cart_list.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT)
            }

        })
        if (adapter != null) {
            adapter!!.setListener(object : ShoppingCartAdapter.OnItemChoosedListener {
                override fun onChoose() {
                    // The select-all box is ticked only when every item is ticked; with an empty
                    // list the loop never runs, so it ends up ticked.
                    var allChoose = true
                    for (data in dataList!!) {
                        if (!data.isChecked) {
                            allChoose = false
                            break
                        }
                    }
                    cb_shopping_cart_choose_all.isChecked = allChoose
                    cacluPrice()
                }
            })
        }
        StringUtils.setPriceView(tv_shopping_cart_total_price, "0.00", activity!!.resources.getDimensionPixelSize(R.dimen.x16), activity!!.resources.getDimensionPixelSize(R.dimen.x10))
        // Signed in: the login prompt is hidden and the list loads. Signed out: refresh is turned
        // off and the prompt is shown instead.
        if (UserUtils.checkLoginStatus()) {
            rfl_shopping_cart.setEnabled(true)
            tv_shopping_cart_login_status.visibility = View.GONE
            setTvTitleRightText("编辑")
            initData()
        } else {
            onRequestSuccess()
            dataList?.clear()
            ll_shopping_cart_confirm_layout.visibility = View.GONE
            rfl_shopping_cart.setEnabled(false)
            tv_shopping_cart_login_status.visibility = View.VISIBLE
            setTvTitleRightText("")
        }
        tv_shopping_cart_login_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UserUtils.checkLoginStatusAndOpenLoginActivity(activity)
            }
        })
    }

    /*
    删除购物车
     */
    private fun deleteCartItem() {
        // The ids of the ticked items are sent as strings.
        val ids = ArrayList<String>()
        for (data in dataList!!) {
            if (data.isChecked) {
                ids.add(data.getId().toString() + "")
            }
        }
        if (ids.size > 0) {
            ShoppingCartModel.deleteCartItem(activity, ids, true, object : ComHttpCallback<BaseResponseBean>() {
                override fun onResultSuccess(t: BaseResponseBean) {
                    // A successful delete reloads from page 1, which also leaves edit mode.
                    initData()
                    Toast.makeText(activity,t.subMsg,Toast.LENGTH_SHORT)
                }

                override fun onResultError(errCode: Int, message: String) {
                    Toast.makeText(activity,message,Toast.LENGTH_SHORT)
                }

            })
        } else {
            Toast.makeText(activity, "请选择商品", Toast.LENGTH_SHORT)
        }
    }

    /**
     * Builds a new list holding the ticked items in display order.
     */
    private fun getSelectedList(): ArrayList<ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean> {
        val chosedList = ArrayList<ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean>()
        for (data in dataList!!) {
            if (data.isChecked) {
                chosedList.add(data)
            }
        }
        return chosedList
    }

    /**
     * True when any ticked item is either no longer put away for sale or deleted; such items stop
     * checkout.
     */
    private fun checkSelectedList(): Boolean {
        for (data in dataList!!) {
            if (data.isChecked) {
                if (!data.isPutaway || data.isDeleted) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Pull-to-refresh starts over from page 1 through initData.
     */
    override fun onRefresh(refreshlayout: RefreshLayout?) {
        if (UserUtils.checkLoginStatus()) {
            initData()
        } else {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT)
            rfl_shopping_cart.finishRefresh()
            rfl_shopping_cart.finishLoadmore()
        }

    }

    /**
     * Load-more asks for the current value of page and keeps the items already loaded.
     */
    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        if (UserUtils.checkLoginStatus()) {
            setData()
        } else {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT)
            rfl_shopping_cart.finishRefresh()
            rfl_shopping_cart.finishLoadmore()
        }
    }

    /**
     * Total is the sum of price times number over the ticked items. Example: 3.5 x 2 plus 1.0 x 1
     * gives 8.0, and that string is passed to setPriceView.
     */
    private fun cacluPrice() {
        var price = 0.0
        for (data in getSelectedList()) {
            price += data.getPrice() * data.getNumber()
        }
        StringUtils.setPriceView(tv_shopping_cart_total_price, price.toString() + "", this@ShoppingCartFragment.activity!!.resources
                .getDimensionPixelSize(R.dimen.x16), this@ShoppingCartFragment.activity!!.resources
                .getDimensionPixelSize(R.dimen.x10))
        // The invalid-item warning appears only in checkout mode, and only when select-all is
        // ticked.
        if (!editModel) {
            if (checkSelectedList()) {
                if (cb_shopping_cart_choose_all.isChecked) {
                    Toast.makeText(activity, "请注意，有已失效的商品，无法下单", Toast.LENGTH_SHORT)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The isRegistered check stops a second registration if the activity is created again
        // while this instance is alive; the matching unregister is in onDestroy.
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
     * Only the three known String messages act; any other String posted on the default bus is
     * ignored.
     */
    @Subscribe
    fun onEvent(message: String) {
        when (message) {
            "logout_success" -> {
                initView()
            }
            "login_success" -> {
                initView()
            }
            "update_cart_data"->{
                initData()
            }
        }
    }
}
