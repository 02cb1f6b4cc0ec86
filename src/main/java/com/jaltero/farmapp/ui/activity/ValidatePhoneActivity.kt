/*
 * Validates the phone locally before each request and asks the server to send a code for the
 * purpose chosen by setType. A countdown runs on the send button while a code is pending.
 * Submitting checks the code with the server. On success the screen opens the next password
 * screen, reports the phone to whoever waits on VALIDATE_PHONE_NUMBER, and closes.
 */
package com.jaltero.farmapp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.dizner.jiguang.chat.pickerimage.utils.StringUtil
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.javabean.ValidateCodeResponseBean
import com.torvatix.basemodel.utils.CountDownManager
import com.torvatix.basemodel.utils.Toast
import com.torvatix.basemodel.utils.ValidateInputUtils
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.user.SetAndReSetPasswdActivity
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.jaltero.farmapp.utils.UserUtils

import kotlinx.android.synthetic.main.activity_validate_phone.*

/**
 * 验证手机号: sends a code to the phone and checks it, then goes on to set the password
 * (setType "1", register, with thirdType and thirdToken passed on) or to reset it (setType "0").
 * The phone goes back through PublicActivitySkipUtils under VALIDATE_PHONE_NUMBER.
 */
class ValidatePhoneActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Callback id under which the verified phone is sent when validation succeeds.
         */
        val VALIDATE_PHONE_NUMBER = 909801
    }

    // Stays "0", the reset flow, unless the intent carries a setType extra.
    private var setType: String? = "0"
    // Set only after the server accepts the code.
    private var mPhone: String? = ""
    private var countDownManager: CountDownManager? = null

    override fun setTag() = "ValidatePhoneActivity"

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validate_phone)
        intent?.getStringExtra("setType")?.let { setType = it }
        initView()
    }

    private fun initView() {
        setTitleText(if (setType == "1") "注册" else "找回密码")
        // While the countdown ticks, the send button is disabled and shows the remaining text.
        // cancel restores the button, so a failed send frees it again.
        countDownManager = CountDownManager.getInstance().addListener(object : CountDownManager.CountTimerListener {
            override fun getProgress(progress: String) {
                tv_validate_phone_get_validate.isEnabled = false
                tv_validate_phone_get_validate.text = progress
            }

            override fun cancel() {
                tv_validate_phone_get_validate.isEnabled = true
                tv_validate_phone_get_validate.setText(R.string.text_get_validate_code)
            }
        })
        tv_validate_phone_get_validate.setOnClickListener(this)
        btn_validate_phone_submit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the two views registered in initView send clicks here.
        when (v!!.id) {
            R.id.tv_validate_phone_get_validate -> sendValidateCode()
            R.id.btn_validate_phone_submit -> validateCode()
            else -> {}
        }
    }

    // Returns null after a toast when the input is empty or fails the phone check; callers return
    // early on null.
    private fun checkedPhone(): String? {
        val account = et_validate_phone_input_account.text.toString()
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT)
            return null
        }
        if (!ValidateInputUtils.vaslidatePhone(account)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT)
            return null
        }
        return account
    }

    private fun sendValidateCode() {
        val account = checkedPhone() ?: return
        // The sign is the hash of the hash of the phone joined with a fixed salt string.
        val sign = StringUtil.makeMd5(StringUtil.makeMd5(account + "YOUR_SIGN_SALT"))
        // The purpose is register for setType "1" and reset_passwd otherwise, which matches the
        // title set in initView.
        UserModel.getValidateCodeNoToken(this, account, if (setType == "1") "register" else "reset_passwd", sign,
                UserUtils.getRandomNum(), System.currentTimeMillis().toString(), true, object : ComHttpCallback<ValidateCodeResponseBean>() {
            override fun onResultSuccess(t: ValidateCodeResponseBean) {
                // The countdown starts only after the server confirms the send.
                countDownManager?.startTimer()
                Toast.makeText(this@ValidatePhoneActivity, "发送成功", Toast.LENGTH_SHORT)
            }

            override fun onResultError(errCode: Int, message: String) {
                countDownManager?.cancelTimer()
                Toast.makeText(this@ValidatePhoneActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    private fun validateCode() {
        val account = checkedPhone() ?: return
        val code = et_validate_phone_input_code.text.toString()
        // Only a minimum of six characters is checked here; the server decides the rest.
        if (code.length < 6) {
            Toast.makeText(this, "验证码格式错误", Toast.LENGTH_SHORT)
            return
        }
        UserModel.validateValidateCode(this, account, code, true, object : ComHttpCallback<BaseResponseBean>() {
            override fun onResultSuccess(t: BaseResponseBean) {
                mPhone = account
                if (setType == "1") {
                    // Register passes the verified phone and code, plus thirdType and thirdToken
                    // from this screen's intent, which are null when absent.
                    skipActivity(Intent(this@ValidatePhoneActivity, SetAndReSetPasswdActivity::class.java)
                            .putExtra("setType", "1")
                            .putExtra("phone", account)
                            .putExtra("validateCode", code)
                            .putExtra("thirdType", intent?.getStringExtra("thirdType"))
                            .putExtra("thirdToken", intent?.getStringExtra("thirdToken")))
                } else {
                    PublicActivitySkipUtils.skipReSetPasswdActivity(this@ValidatePhoneActivity, account, code)
                }
                // Runs on both paths, before finish, so the waiting screen receives the phone.
                PublicActivitySkipUtils.sendSkipFinishedCallBackMessage(VALIDATE_PHONE_NUMBER, mPhone)
                finish()
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(this@ValidatePhoneActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownManager?.onDestroy()
    }
}
