/*
 * onViewCreated wires the views in initView and then loads data through initData. initData resets
 * paging and, when logged in, chains user info, then the unread count and page 1 of activities.
 * Pull-to-refresh and onReSendRequest repeat initData, load-more fetches the next page into the
 * same list, and EventBus string events rerun all or part of the loading. dataList, adapter and
 * page are shared by these callbacks. initView has to run before any of them, because they
 * dereference adapter with !!.
 */
package com.jaltero.farmapp.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.torvatix.basemodel.javabean.ActivesListResponseBean
import com.torvatix.basemodel.javabean.UnReadedMessageCountResponseBean
import com.torvatix.basemodel.javabean.UserInfoResponseBean
import com.torvatix.basemodel.utils.GlideUtils
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseFragment
import com.jaltero.farmapp.ui.activity.active.ActivityDetailActivity
import com.jaltero.farmapp.ui.activity.farm.ContractListActivity
import com.jaltero.farmapp.ui.activity.order.OrderListActivity
import com.jaltero.farmapp.ui.activity.user.BalanceLogActivity
import com.jaltero.farmapp.ui.activity.user.IntegralLogActivity
import com.jaltero.farmapp.ui.activity.user.MessageListActivity
import com.jaltero.farmapp.ui.activity.user.ServerListActivity
import com.jaltero.farmapp.ui.activity.user.UserAddressListActivity
import com.jaltero.farmapp.ui.activity.user.UserInfoActivity
import com.jaltero.farmapp.ui.adapter.ActivitesAdapter
import com.jaltero.farmapp.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

import kotlinx.android.synthetic.main.fragment_user.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的: the user's head (a login entry when logged out), unread messages, orders by state, the
 * user's screens, the activities the user signed up for (page by page), hotline and logout.
 */
class UserFragment : BaseFragment(), View.OnClickListener, OnRefreshLoadmoreListener {

    /**
     * Holds the activities of every loaded page. Item clicks index into it by position, so it has
     * to be the same list that was handed to the adapter.
     */
    private var dataList: MutableList<ActivesListResponseBean.ResultBean.ActivityResponseBean>? = null
    private var adapter: ActivitesAdapter? = null
    /**
     * The page sent to getUserActivites. initData resets it to 1, and onLoadmore adds one before
     * each further request.
     */
    private var page = 1

    override fun setTag(): String {
        return "UserFragment"
    }

    override fun setLayout(): Int {
        return R.layout.fragment_user
    }

    override fun onReSendRequest() {
        initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        srl_user.setEnableRefresh(true)
        srl_user.setEnableLoadmore(true)
        srl_user.setOnRefreshLoadmoreListener(this)
        adapter = ActivitesAdapter(activity)
        tlv_user_activities.adapter = adapter
        tlv_user_activities.emptyView = tv_user_activities_empty
        // The clicked position indexes dataList directly. The activity id is a long and is passed
        // on as text under activityId.
        tlv_user_activities.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            startActivity(Intent(activity, ActivityDetailActivity::class.java)
                    .putExtra("activityId", dataList!![position].id.toString()))
        }
        // Each view here reports to onClick, which needs a matching branch for the click to do
        // anything.
        for (v in arrayOf(ll_user_info, fl_user_message, tv_user_order_all, tv_user_order_pending_payment,
                tv_user_order_wait_delivery, tv_user_order_shipped, tv_user_order_received, tv_user_contracts,
                tv_user_balance_log, tv_user_integral_log, tv_user_address, tv_user_server, tv_user_hotline, tv_user_logout)) {
            v.setOnClickListener(this)
        }
    }

    /**
     * 登录时加载用户信息、未读消息数和活动；未登录时显示登录入口
     */
    private fun initData() {
        page = 1
        // The list is created once and afterwards only cleared. The cleared list goes to the
        // adapter before any request, so rows from an earlier load vanish at once.
        if (dataList == null) {
            dataList = mutableListOf()
        }
        dataList!!.clear()
        adapter!!.setData(dataList)
        // When logged in, the lists are requested only after user info succeeds, which is why
        // getUserInfo gets true.
        if (UserUtils.checkLoginStatus()) {
            tv_user_logout.visibility = View.VISIBLE
            getUserInfo(true)
        } else {
            // When logged out, no request runs. The header is reset to the login entry here, and
            // both indicators are closed by hand.
            onRequestSuccess()
            tv_user_name.text = "登录/注册"
            iv_user_avatar.setImageResource(R.mipmap.bg_default_image)
            tv_user_message_count.visibility = View.GONE
            tv_user_logout.visibility = View.GONE
            srl_user.finishRefresh()
            srl_user.finishLoadmore()
        }
    }

    /**
     * 用户信息拿到后（token 有效）才加载消息数和活动
     */
    private fun getUserInfo(withLists: Boolean) {
        // withLists is true from initData and false from the update_user_info event, which
        // refreshes only the name and avatar.
        UserModel.getUserInfo(activity, false, object : ComHttpCallback<UserInfoResponseBean>() {
            override fun onResultSuccess(t: UserInfoResponseBean) {
                onRequestSuccess()
                UserUtils.saveUserInfo(t)
                tv_user_name.text = t.result.nickname
                GlideUtils.loadImageViewLoding(activity, t.result.avatar, iv_user_avatar, R.mipmap.bg_default_image, R.mipmap.bg_default_image)
                if (withLists) {
                    getMessageCount()
                    getActivities()
                }
            }

            override fun onResultError(errCode: Int, message: String) {
                // 登录失效时已退出登录，显示登录入口而不是重试
                if (UserUtils.checkLoginStatus()) {
                    onRequestError()
                }
                // On failure only the refresh indicator is closed, and neither list request is
                // made.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                srl_user.finishRefresh()
            }
        })
    }

    private fun getMessageCount() {
        // The update_message_count event can arrive while logged out, so the request is skipped in
        // that case.
        if (!UserUtils.checkLoginStatus()) {
            return
        }
        UserModel.getUnReadedMessageCount(activity, false, object : ComHttpCallback<UnReadedMessageCountResponseBean>() {
            override fun onResultSuccess(t: UnReadedMessageCountResponseBean) {
                // Any positive count shows the badge with the number; for example, 3 shows "3".
                // Zero or less hides the badge.
                if (t.result.amount > 0) {
                    tv_user_message_count.visibility = View.VISIBLE
                    tv_user_message_count.text = t.result.amount.toString()
                } else {
                    tv_user_message_count.visibility = View.GONE
                }
            }

            // Failures are ignored, so the badge keeps whatever it showed before.
            override fun onResultError(errCode: Int, message: String) {
            }
        })
    }

    private fun getActivities() {
        UserModel.getUserActivites(activity, page, false, object : ComHttpCallback<ActivesListResponseBean>() {
            override fun onResultSuccess(t: ActivesListResponseBean) {
                // Results are appended, so page 2 follows page 1 in the same list. isLastPage true
                // stops further load-more.
                dataList!!.addAll(t.result.activityResponse)
                adapter!!.setData(dataList)
                srl_user.setLoadmoreFinished(t.result.isLastPage)
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT)
            }

            // Closing both indicators here covers requests started by refresh and by load-more
            // alike.
            override fun onFinished() {
                super.onFinished()
                srl_user.finishRefresh()
                srl_user.finishLoadmore()
            }
        })
    }

    /**
     * Hotline and logout open their confirm dialogs without a login check. Every other view must
     * first pass checkLoginStatusAndOpenLoginActivity and does nothing when it returns false.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_user_hotline -> EasyDiaLog.getInstance(activity)
                    .setMessage("拨打客服热线 000-0000-0000？")
                    .setOnBtnClickListener(CallPhoneDialogListener(this))
                    .show()
            // LogoutDialogListener posts the plain string logout, which onEvent below does not
            // handle; this fragment resets only on logout_success.
            R.id.tv_user_logout -> EasyDiaLog.getInstance(activity)
                    .setMessage("确定要退出登录吗？")
                    .setOnBtnClickListener(LogoutDialogListener())
                    .show()
            else -> if (UserUtils.checkLoginStatusAndOpenLoginActivity(activity)) {
                when (v.id) {
                    R.id.ll_user_info -> skipActivity(UserInfoActivity::class.java)
                    R.id.fl_user_message -> skipActivity(MessageListActivity::class.java)
                    // The five order rows differ only in the orderType string passed to
                    // OrderListActivity.
                    R.id.tv_user_order_all -> openOrderList("all")
                    R.id.tv_user_order_pending_payment -> openOrderList("pendingPayment")
                    R.id.tv_user_order_wait_delivery -> openOrderList("waitDelivery")
                    R.id.tv_user_order_shipped -> openOrderList("shipped")
                    R.id.tv_user_order_received -> openOrderList("received")
                    R.id.tv_user_contracts -> skipActivity(ContractListActivity::class.java)
                    R.id.tv_user_balance_log -> skipActivity(BalanceLogActivity::class.java)
                    R.id.tv_user_integral_log -> skipActivity(IntegralLogActivity::class.java)
                    R.id.tv_user_address -> skipActivity(UserAddressListActivity::class.java)
                    R.id.tv_user_server -> skipActivity(ServerListActivity::class.java)
                }
            }
        }
    }

    private fun openOrderList(orderType: String) {
        startActivity(Intent(activity, OrderListActivity::class.java).putExtra("orderType", orderType))
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        initData()
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        // When logged out, the indicator is just closed and page stays the same. When logged in,
        // the next page is appended by getActivities.
        if (UserUtils.checkLoginStatus()) {
            page++
            getActivities()
        } else {
            srl_user.finishLoadmore()
        }
    }

    /**
     * Main thread mode is needed because every branch updates views. Every String posted on the
     * bus reaches this method, and strings other than these four are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: String) {
        when (message) {
            "login_success", "logout_success" -> initData()
            "update_user_info" -> if (UserUtils.checkLoginStatus()) getUserInfo(false)
            "update_message_count" -> getMessageCount()
        }
    }
}
