/*
 * Collects a contact name, phone and head count for signing up to one activity, checks them in a
 * fixed order, and submits the sign-up through ActivitesModel. The activity id and the isFree flag
 * come from intent extras. After a successful submit, isFree decides the outcome: the screen
 * either posts "cart_count_change" and closes, or passes the returned id and cost to
 * PayWayManager. The screen is registered on the default EventBus from onCreate to onDestroy, so
 * that a later "pay_success" string closes it.
 */
package com.jaltero.farmapp.ui.activity.active

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.torvatix.basemodel.javabean.SignUpActivityResponseBean
import com.torvatix.basemodel.utils.Toast
import com.torvatix.basemodel.utils.ValidateInputUtils
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.ActivitesModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.utils.PayWayManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *
 * 活动报名
 */

class RegisterActivitesActivity : BaseActivity() {
    private var activityId: String? = ""
    /**
     * Head count, re-parsed from the count field on each submit; it stays 0 until a parse
     * succeeds.
     */
    private var number = 0

    override fun titleLeftBack() {
        finish()
    }

    /**
     * Defaults to true, and stays true when the "isFree" extra is absent, so a missing extra takes
     * the path that skips payment.
     */
    private var isFree = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_activites)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        init()
        initView()
    }

    private fun init() {
        setTitleText("活动报名")
        activityId = intent?.getStringExtra("activityId")
        isFree = intent.getBooleanExtra("isFree", true)
    }

    private fun initView() {

        findViewById<TextView>(R.id.tv_register_activity_btn).setOnClickListener {
            registerActivity()
        }
        findViewById<LinearLayout>(R.id.ll_register_active_count).setOnClickListener {
        }
        val nameEdt = findViewById<EditText>(R.id.et_register_activity_name)
        val phoneEdt = findViewById<EditText>(R.id.et_register_activity_phone)

    }

    /**
     * The first failed check shows a toast and returns before any request, in this order: empty
     * name, empty phone, bad phone format, empty count, count out of range. A count that is not an
     * integer counts as 0, so "abc" ends at the 1-to-5 message.
     */
    private fun registerActivity() {
        try {
            val countEdt = findViewById<EditText>(R.id.et_register_activity_count)
            number = countEdt.text.toString().toInt()
        } catch (e: Exception) {
            number = 0
        }
        val nameEdt = findViewById<EditText>(R.id.et_register_activity_name)
        if (TextUtils.isEmpty(nameEdt.text)) {
            Toast.makeText(this, "请输入联系人姓名", Toast.LENGTH_SHORT)
            return
        }
        val phoneEdt = findViewById<EditText>(R.id.et_register_activity_phone)
        if (TextUtils.isEmpty(phoneEdt.text)) {
            Toast.makeText(this, "请输入联系人电话", Toast.LENGTH_SHORT)
            return
        }
        if (!ValidateInputUtils.vaslidatePhone(phoneEdt.text.toString())) {
            Toast.makeText(this, "联系人电话格式错误", Toast.LENGTH_SHORT)
            return
        }
        val countEdt = findViewById<EditText>(R.id.et_register_activity_count)
        if (TextUtils.isEmpty(countEdt.text)) {
            Toast.makeText(this, "请输入报名人数", Toast.LENGTH_SHORT)
            return
        }

        // Accepts 1 to 5 inclusive: 5 passes, while 0 and 6 are rejected.
        if (number>5||number<=0){
            Toast.makeText(this, "报名人数最少1人，最多5人", Toast.LENGTH_SHORT)
            return
        }

        ActivitesModel.registerActivity(this,activityId,nameEdt.text.toString(),phoneEdt.text.toString(),number,true,object :ComHttpCallback<SignUpActivityResponseBean>(){
            override fun onResultSuccess(t: SignUpActivityResponseBean) {
                if (isFree){
                    Toast.makeText(this@RegisterActivitesActivity,t.subMsg,Toast.LENGTH_SHORT)
                    EventBus.getDefault().post("cart_count_change")
                    finish()
                }
                else{
                    // A paid sign-up leaves this screen open; it closes only when "pay_success"
                    // reaches onEvent.
                    PayWayManager.newInstance(false).startPayForOrder(this@RegisterActivitesActivity,t.result.activitySignUpRequest.id.toString(),"activityOrder",t.result.activitySignUpRequest.cost.toString(),0.0)
                }
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(this@RegisterActivitesActivity,message,Toast.LENGTH_SHORT)
            }
        })


    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Only "pay_success" acts; every other String posted on the default EventBus is ignored.
     */
    @Subscribe
    public fun onEvent(event: String) {
        when (event) {
            "pay_success" -> {
                finish()
            }
        }
    }

    override fun setTag(): String {
        return "RegisterActivitesActivity"
    }

}
