/*
 * Runs a one-to-one text chat with the account named by the targetId extra, through a single
 * JMessageClient conversation. onCreate creates the conversation; if none is returned, it shows a
 * toast and closes before registering for events. Otherwise the activity registers as an event
 * receiver. showMessages then reloads the whole message list into the adapter after opening, after
 * each send and on each incoming message from targetId. The receiver is unregistered in onDestroy.
 */
package com.jaltero.farmapp.ui.activity.user

import android.os.Bundle

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation

import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.ServerChatAdapter

import kotlinx.android.synthetic.main.activity_server_chat.*

/**
 * Chat with one customer-service account (extras targetId, targetAppKey, conv_title, targetAvatar,
 * targetUserId): the conversation's messages and a text box that sends through JMessageClient.
 * Showing the messages, on opening and on each message from the account, clears the unread count.
 */
class ServerChatActivity : BaseActivity() {

    private var targetId: String? = null
    private var conversation: Conversation? = null
    private var adapter: ServerChatAdapter? = null

    override fun setTag(): String {
        return "ServerChatActivity"
    }

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_chat)
        targetId = intent.getStringExtra("targetId")
        setTitleText(intent.getStringExtra("conv_title"))
        // null while not signed in to the IM system
        conversation = Conversation.createSingleConversation(targetId)
        if (conversation == null) {
            Toast.makeText(this, "客服连接失败，请稍后再试", Toast.LENGTH_SHORT)
            finish()
            return
        }
        JMessageClient.registerEventReceiver(this)
        adapter = ServerChatAdapter(this, targetId)
        lv_server_chat_msg.adapter = adapter
        btn_server_chat_send.setOnClickListener { sendText() }
        showMessages()
    }

    private fun showMessages() {
        conversation!!.resetUnreadCount()
        // The adapter receives the full message list each time rather than only the new items.
        adapter!!.setData(conversation!!.allMessage)
    }

    private fun sendText() {
        val text = et_server_chat_input.text.toString()
        // Blank input, including whitespace only, is rejected with a toast and nothing is sent.
        if (text.isBlank()) {
            Toast.makeText(this, "消息不能为空", Toast.LENGTH_SHORT)
            return
        }
        JMessageClient.sendMessage(conversation!!.createSendTextMessage(text))
        // The input is cleared and the list reloaded right after sendMessage returns, without
        // waiting for a send result.
        et_server_chat_input.setText("")
        showMessages()
    }

    fun onEventMainThread(event: MessageEvent) {
        if (event.message.fromUser == targetId) {
            showMessages()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        JMessageClient.unRegisterEventReceiver(this)
    }
}
