/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. dataList collects
 * pages: initData resets page to 1 and clears the list, then setData requests that page, appends
 * its items and hands the whole list to the adapter. onLoadmore increments page and appends the
 * next page the same way. Tapping an item marks it read in the adapter and opens
 * MessageDetailActivity with the item's id. Long-pressing asks for confirmation, deletes the
 * message through UserModel and reloads from page 1.
 */
package com.jaltero.farmapp.ui.activity.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.javabean.MessageListResponseBean
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.MessageListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

class MessageListActivity : BaseActivity(), OnRefreshLoadmoreListener {
    /**
     * 1-based page number sent with each request; initData resets it to 1, onLoadmore
     * increments it and a failed request takes it back by one.
     */
    private var page = 1
    /**
     * Holds every item loaded so far across pages; initData creates it when null, and setData
     * passes it to the adapter after each page.
     */
    private var dataList: MutableList<MessageListResponseBean.ResultBean.MessageListResponsesBean>? = null
    /**
     * Created in initView; the item listeners and setData dereference it with !!, so initView must
     * run before initData in onCreate.
     */
    internal var adapter: MessageListAdapter? = null

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        init()
        initView()
        initData()
    }

    private fun init() {
        setTitleText("消息中心")
    }

    private fun initView() {
        // Refresh, load-more and this activity as their listener are all set on one view.
        val srf_message_list = findViewById(R.id.srf_message_list) as SmartRefreshLayout
        srf_message_list.isEnableRefresh = true
        srf_message_list.isEnableLoadmore = true
        srf_message_list.setOnRefreshLoadmoreListener(this@MessageListActivity)

        adapter = MessageListAdapter(this@MessageListActivity)
        val lvMessageList = findViewById(R.id.lv_message_list) as ListView
        lvMessageList.adapter = adapter
        val ivEmptyView = findViewById(R.id.iv_message_list_empty) as ImageView
        // The image replaces the list on screen whenever the adapter reports no items.
        lvMessageList.emptyView = ivEmptyView

        lvMessageList.onItemClickListener = object: AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, viewId: Long) {
                // Marks the row read in the adapter before opening the detail screen, which reads
                // the id as a String extra, hence the toString().
                adapter!!.updateReadStatus(position)
                skipActivity(Intent(this@MessageListActivity, MessageDetailActivity::class.java)
                        .putExtra("id", adapter!!.getItem(position).id.toString()))
            }
        }

        lvMessageList.onItemLongClickListener = object: AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, viewId: Long): Boolean {
                // Returning true at the end consumes the long press, so the item click listener
                // does not also fire.
                EasyDiaLog.getInstance(this@MessageListActivity)
                        .setMessage("确定要删除本条消息吗？")
                        .setOnBtnClickListener(object : EasyDiaLog.OnEasyDialogBtnClickListener {
                            override fun onOKBtnClick(v: View?) {
                                // The item is looked up by the captured position only when OK is
                                // tapped, not when the dialog opens.
                                UserModel.deleteMessage(
                                        this@MessageListActivity,
                                        adapter!!.getItem(position).id.toString(),
                                        true,
                                        object :ComHttpCallback<BaseResponseBean>(){
                                            override fun onResultSuccess(t: BaseResponseBean) {
                                                Toast.makeText(this@MessageListActivity,t.subMsg,Toast.LENGTH_SHORT)
                                                // Reloads from page 1 so the deleted item disappears
                                                // and paging starts over.
                                                initData()
                                            }
                                            override fun onResultError(errCode: Int, message: String) {
                                                Toast.makeText(this@MessageListActivity,message,Toast.LENGTH_SHORT)
                                            }
                                        }
                                )
                            }

                            // Cancel sends no request and leaves the list unchanged.
                            override fun onCancleBtnClick(v: View?) {

                            }

                        }).show()
                return true
            }
        }
    }

    /**
     * Full reload: for example, after three load-mores page is 4; this sets it back to 1 and
     * empties dataList so the first page is not appended after items already shown.
     */
    internal fun initData() {
        page = 1
        if (dataList == null) {
            dataList = ArrayList<MessageListResponseBean.ResultBean.MessageListResponsesBean>()
        }
        dataList!!.clear()
        setData()
    }

    private fun setData() {
        UserModel.getUserMessages(
                this@MessageListActivity,
                page,
                true,
                object : ComHttpCallback<MessageListResponseBean>() {
                    override fun onResultSuccess(t: MessageListResponseBean) {
                        onRequestSuccess()
                        // Appends, so the items of page 2 follow those of page 1; the !! operators
                        // throw if result or messageListResponses is null.
                        dataList!!.addAll(t.result!!.messageListResponses!!)
                        adapter!!.setData(dataList)
                        // A true isLastPage stops further load-more; a false one allows it again,
                        // for example after a refresh.
                        findViewById<SmartRefreshLayout>(R.id.srf_message_list).isLoadmoreFinished = t.result!!.isLastPage

                    }

                    override fun onResultError(errCode: Int, message: String) {
                        // The failed page is asked for again by the next load-more.
                        page--
                        onRequestError()
                        Toast.makeText(this@MessageListActivity, message, Toast.LENGTH_SHORT)
                    }

                    // Stops both the refresh and the load-more animations, whichever gesture
                    // started this request.
                    override fun onFinished() {
                        super.onFinished()
                        findViewById<SmartRefreshLayout>(R.id.srf_message_list).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.srf_message_list).finishLoadmore()
                    }
                }
        )
    }

    override fun onReSendRequest() {
        initData()
    }

    /**
     * With page 1 shown, this requests page 2 and appends its items to dataList.
     */
    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        page++
        setData()
    }

    /**
     * A pull-down refresh restarts from page 1 through initData.
     */
    override fun onRefresh(refreshlayout: RefreshLayout?) {
        initData()
    }

    override   fun setTag(): String {
        return "MessageListActivity"
    }
}
