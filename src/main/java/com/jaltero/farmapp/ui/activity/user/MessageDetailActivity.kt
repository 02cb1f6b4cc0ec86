/*
 * Shows a single message, fetched by the id passed in the launching intent. onCreate sets the
 * layout, reads and checks the id, then requests the message detail. On success, the callback
 * fills the type label, the time and the content views. On error, it shows the message from the
 * callback. A successful load also posts the string "update_message_count" on the default
 * EventBus, and onReSendRequest repeats the same request.
 */
package com.jaltero.farmapp.ui.activity.user

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.torvatix.basemodel.javabean.MessageDetailResponseBean
import com.torvatix.basemodel.utils.StringUtils
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import org.greenrobot.eventbus.EventBus

class MessageDetailActivity : BaseActivity() {
    /**
     * Starts as the empty string and is replaced by the "id" extra in init, which is null when the
     * extra is absent.
     */
    private var messageId: String? = ""

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        // init must run before initData, because the request sends the messageId read here.
        init()
        // init closes the screen when the id is missing; nothing is then asked for.
        if (isFinishing) return
        initView()
        initData()
    }

    private fun init() {
        setTitleText("消息中心")
        if (intent != null) {
            messageId = intent?.getStringExtra("id")
            // TextUtils.isEmpty is true for both null and "", so a missing or blank extra takes
            // this branch.
            if (TextUtils.isEmpty(messageId)) {
                Toast.makeText(this@MessageDetailActivity, "获取消息ID错误", Toast.LENGTH_SHORT)
                this@MessageDetailActivity.finish()
            }
        }
    }

    private fun initView() {
        val tvTypeName = findViewById(R.id.tv_message_details_type_name) as TextView
        val tvTime = findViewById(R.id.tv_message_details_time) as TextView
        val tvDetail = findViewById(R.id.tv_message_details_content) as TextView
    }

    /**
     * Re-issues the detail request with the unchanged messageId.
     */
    override fun onReSendRequest() {
        initData()
    }

    private fun initData() {
        UserModel.getMessageDetail(
                this@MessageDetailActivity,
                messageId,
                true,
                object : ComHttpCallback<MessageDetailResponseBean>() {
                    override fun onResultSuccess(t: MessageDetailResponseBean) {
                        onRequestSuccess()
                        // Subscribers on the default bus receive this plain String event on every
                        // successful load, even when the same message is opened again.
                        EventBus.getDefault().post("update_message_count")
                        // Each !! throws a NullPointerException if result or
                        // messageDetailResponseDTO is null.
                        if (!TextUtils.isEmpty(t.result!!.messageDetailResponseDTO!!.messageType)) {
                            // Only these three type codes set a label; any other non-empty code
                            // leaves the type view with whatever text the layout gives it.
                            when (t.result!!.messageDetailResponseDTO!!.messageType) {
                                "logisticsMessage" -> {
                                    val tvTypeName = findViewById(R.id.tv_message_details_type_name) as TextView
                                    tvTypeName.text = "物流消息"
                                }
                                "systemMessage" -> {
                                    val tvTypeName = findViewById(R.id.tv_message_details_type_name) as TextView
                                    tvTypeName.text = "系统消息"
                                }
                                "auditMessage" -> {
                                    val tvTypeName = findViewById(R.id.tv_message_details_type_name) as TextView
                                    tvTypeName.text = "审核消息"
                                }
                            }
                        }
                        val tvTime = findViewById(R.id.tv_message_details_time) as TextView
                        tvTime.text = t.result!!.messageDetailResponseDTO!!.time
                        val tvDetail = findViewById(R.id.tv_message_details_content) as TextView
                        // The content passes through StringUtils.ToDBC before display, while the
                        // time is shown exactly as received.
                        tvDetail.text = StringUtils.ToDBC(t.result!!.messageDetailResponseDTO!!.messageContent)
                    }

                    override fun onResultError(errCode: Int, message: String) {
                        onRequestError()
                        // Shows the message text from the callback's error.
                        Toast.makeText(this@MessageDetailActivity, message, Toast.LENGTH_SHORT)
                    }
                }
        )
    }

     override fun setTag(): String {
        return "MessageDetailActivity"
    }

}
