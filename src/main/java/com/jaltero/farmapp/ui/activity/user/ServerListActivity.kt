/*
 * Shows a list of customer service accounts fetched from the server, lets the user pull to refresh
 * it, and opens a chat screen for the tapped entry. onCreate registers the activity with EventBus
 * and JMessageClient, builds the list view, then loads the first page. Both registrations are
 * undone in onDestroy. Results flow from UserModel.getServerList into dataList, which is cleared
 * when page is 1 and then handed to the adapter. JMessage events and onResume only redraw the rows
 * already held, while one EventBus string triggers a silent reload after 500 ms.
 */
package com.jaltero.farmapp.ui.activity.user

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.ConversationRefreshEvent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.event.OfflineMessageEvent

import com.dizner.jiguang.chat.model.Constants
import com.torvatix.basemodel.javabean.ServerListResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.ServerListAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_server_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ServerListActivity : BaseActivity() , OnRefreshListener {

    /**
     * Created while the activity is constructed, so the delayed reload in onEvent runs on that
     * same thread.
     */
    private var mHandler = Handler()

    private var adapter : ServerListAdapter ?= null
    /**
     * initData always resets this to 1 and load-more is disabled, so the request never asks for a
     * later page.
     */
    private var page = 1

    /**
     * Created on the first successful response and then reused, so the adapter always receives the
     * same list instance.
     */
    private var dataList : MutableList<ServerListResponseBean.ResultBean.CustomerServiceDTOListBean> ?= null

    override fun setTag(): String {
        return "ServerListActivity"
    }

    override fun titleLeftBack() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_list)
        // EventBus throws if the same subscriber registers twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        // initView must run before initData because the success callback dereferences adapter with
        // !!.
        init()
        initView()
        initData(true)
    }


    private fun init(){
        setTitleText("客服")

        // JMessageClient delivers its events to the onEventMainThread methods below.
        JMessageClient.registerEventReceiver(this)
    }


    private fun initView(){
        // Only pull-to-refresh is offered, which matches page never advancing past 1.
        srl_server_refresh.setEnableLoadmore(false)
        srl_server_refresh.setEnableRefresh(true)
        srl_server_refresh.setOnRefreshListener(this)

        adapter = ServerListAdapter(this)
        lv_server_list.adapter = adapter
        lv_server_list.setOnItemClickListener { parent, view, position, id ->
            val targetId: String?
            val adapter : ServerListAdapter = this@ServerListActivity.adapter!!
            val item = adapter.getItem(position)

            targetId = item.username
            val intent = Intent()

            // If a chat screen is already in the back stack, the activities above it are cleared
            // instead of a second copy being stacked.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            intent.putExtra("targetId", targetId)
            intent.putExtra("targetAppKey", Constants.JIGUANG_IM_AK)
            intent.putExtra("conv_title", item.nickname)
            intent.putExtra("targetAvatar", item.avatar)
            intent.putExtra("targetUserId", item.id)

            intent.setClass(this@ServerListActivity, ServerChatActivity::class.java)
            this@ServerListActivity.startActivity(intent)
        }
    }

    /**
     * Incoming messages only redraw the current rows and never refetch the list.
     */
    fun onEventMainThread(event: MessageEvent) {
        if(adapter != null){
            adapter?.notifyDataSetChanged()
        }
    }

    fun onEventMainThread(event: OfflineMessageEvent) {
        if(adapter != null){
            adapter?.notifyDataSetChanged()
        }
    }

    fun onEventMainThread(event: ConversationRefreshEvent) {
        if(adapter != null){
            adapter?.notifyDataSetChanged()
        }
    }


    override fun onRefresh(refreshlayout: RefreshLayout?) {
        initData(true)
    }


    /**
     * Any other string posted on EventBus is ignored here.
     */
    @Subscribe
    fun onEvent(event: String) {
        when (event) {
            "com.torvatix.farm.customer_service_status_changed" -> {
                // Waits 500 ms, then reloads without the loading indicator so the list updates
                // quietly.
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        initData(false)
                    }
                }, 500)
            }
        }
    }


    /**
     * Redraws the rows when returning, for example from the chat screen.
     */
    override fun onResume() {
        super.onResume()
        if(adapter != null){
            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * Resetting page to 1 makes setData replace the list instead of appending to it.
     */
    private fun initData(enableShowLoading : Boolean){
        page = 1

        setData(enableShowLoading)
    }


    private fun setData(enableShowLoading : Boolean){
        UserModel.getServerList(this, page, enableShowLoading, object : ComHttpCallback<ServerListResponseBean>() {
            override fun onResultSuccess(t: ServerListResponseBean) {
                // With page 1, a list of 3 entries followed by a response of 2 leaves 2 entries,
                // not 5.
                if(page == 1){
                    if(dataList == null){
                        dataList = mutableListOf()
                    }
                    dataList?.clear()
                }
                dataList!!.addAll(t.result.customerServiceDTOList)
                adapter!!.setData(dataList)
            }

            override fun onResultError(errCode: Int, message: String) {
                com.torvatix.basemodel.utils.Toast.makeText(this@ServerListActivity, message, com.torvatix.basemodel.utils.Toast.LENGTH_SHORT)
            }

            // Stops the pull-to-refresh spinner when the request ends.
            override fun onFinished() {
                super.onFinished()
                srl_server_refresh.finishRefresh()
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from both event sources that were registered in onCreate.
        JMessageClient.unRegisterEventReceiver(this)
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
