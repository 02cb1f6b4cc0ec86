/*
 * Changes the account's phone number in two steps. The code button validates the password and the
 * new phone, signs the phone, and asks the server for a verification code with a timestamp and
 * nonce; the countdown starts only after the server accepts. The countdown listener keeps that
 * button disabled and shows the remaining time until it is cancelled. The save action repeats the
 * same checks, adds a code-length check and submits the phone and code. On success it sends the
 * new phone back under REQUEST_CODE and closes.
 */
package com.jaltero.farmapp.ui.activity.user

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dizner.jiguang.chat.pickerimage.utils.StringUtil
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.javabean.ValidateCodeResponseBean
import com.torvatix.basemodel.utils.CountDownManager
import com.torvatix.basemodel.utils.Toast
import com.torvatix.basemodel.utils.ValidateInputUtils
import com.torvatix.viewlibrary.PasswordEditText
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.jaltero.farmapp.utils.UserUtils

class EditPhoneActivity : BaseActivity() {

    override fun titleLeftBack() {
        onBackPressed()
    }

    private var title: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_edit)
        // init must run before initView, because initView uses the title that init reads from the
        // intent.
        init()
        initView()

    }

    private fun init() {
        // This is null when the launching intent has no "title" extra, and the null is then passed
        // to setTitleText unchanged.
        title = intent?.getStringExtra("title")
    }

    private fun initView() {
        // One listener drives the code button: each progress tick disables it and shows the tick
        // text, and cancel re-enables it and restores the default label.
        countDownManager = CountDownManager.getInstance().addListener(
                object : CountDownManager.CountTimerListener {
                    override fun getProgress(progress: String) {
                        findViewById<TextView>(R.id.tv_input_get_validate).isEnabled = false
                        findViewById<TextView>(R.id.tv_input_get_validate).text = progress
                    }

                    override fun cancel() {
                        findViewById<TextView>(R.id.tv_input_get_validate).isEnabled = true
                        findViewById<TextView>(R.id.tv_input_get_validate).setText(R.string.text_get_validate_code)
                    }

                }
        )
        setTitleText(title)
        setTvTitleRightText("保存")
        findViewById<TextView>(R.id.tv_input_get_validate)
                .setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                validateByPhoneAndSendValideCode()
                            }

                        }
                )

    }

    /**
     * Password and phone are validated in the same order as on save, so a code is only requested
     * for input that the save action would also accept.
     */
    fun validateByPhoneAndSendValideCode() {
        val etInputPhone = findViewById<EditText>(R.id.et_input_phone)
        val etInputPasswd = findViewById<PasswordEditText>(R.id.et_input_passwd)
        if (TextUtils.isEmpty(etInputPasswd.text)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT)
            return
        }
        if (!ValidateInputUtils.vaslidatePasswd(etInputPasswd.text.toString())) {
            Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT)
            return
        }
        if (TextUtils.isEmpty(etInputPhone.text)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT)
            return
        }
        if (!ValidateInputUtils.vaslidatePhone(etInputPhone.text.toString())) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT)
            return
        }

        // Milliseconds since the epoch as a decimal string, sent together with the nonce and the
        // signature.
        val timestamp = System.currentTimeMillis().toString()
        val nonce = UserUtils.getRandomNum()
        // request signature: double MD5 of the phone number plus the signing salt
        val signature = StringUtil.makeMd5(StringUtil.makeMd5(etInputPhone.text.toString() + "YOUR_SIGN_SALT"))
        UserModel.getValidateCodeByEditPhone(
                this,
                etInputPhone.text.toString(),
                etInputPasswd.text.toString(),
                signature, nonce, timestamp,
                true,
                object : ComHttpCallback<ValidateCodeResponseBean>() {
                    override fun onResultError(errCode: Int, message: String) {
                        // On failure, any running countdown is cancelled and the error is
                        // reported, so the countdown only runs after a confirmed send.
                        countDownManager?.cancelTimer()
                        Toast.makeText(this@EditPhoneActivity, message, Toast.LENGTH_SHORT)
                    }

                    override fun onResultSuccess(t: ValidateCodeResponseBean) {
                        countDownManager?.startTimer()
                        Toast.makeText(this@EditPhoneActivity, "发送成功", Toast.LENGTH_SHORT)
                    }

                }
        )
    }

    /**
     * Declared after initView but initialized to null at construction, before onCreate runs, so
     * the assignment made in initView is not overwritten.
     */
    private var countDownManager: CountDownManager? = null
    /**
     * Save is the right title action. The password is checked here, but the update request sends
     * only the phone and the code.
     */
    override fun titleRightBack() {
        val etInputPhone = findViewById<EditText>(R.id.et_input_phone)
        val etInputPasswd = findViewById<PasswordEditText>(R.id.et_input_passwd)
        if (TextUtils.isEmpty(etInputPasswd.text)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT)
            return
        }
        if (!ValidateInputUtils.vaslidatePasswd(etInputPasswd.text.toString())) {
            Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT)
            return
        }
        if (TextUtils.isEmpty(etInputPhone.text)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT)
            return
        }
        if (!ValidateInputUtils.vaslidatePhone(etInputPhone.text.toString())) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT)
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_valdate_code_info).text)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT)
            return
        }
        // Only an upper bound applies, so any 1 to 6 characters pass: "12345" is accepted and
        // "1234567" is rejected, and there is no check for digits.
        if (findViewById<EditText>(R.id.et_input_valdate_code_info).text.length > 6) {
            Toast.makeText(this, "验证码格式错误", Toast.LENGTH_SHORT)
            return
        }
        UserModel.updateUserPhone(
                this,
                etInputPhone.text.toString(),
                findViewById<EditText>(R.id.et_input_valdate_code_info).text.toString(),
                true,
                object : ComHttpCallback<BaseResponseBean>() {
                    override fun onResultSuccess(t: BaseResponseBean) {
                        Toast.makeText(this@EditPhoneActivity, t.subMsg, Toast.LENGTH_SHORT)
                        // The new phone is read from the field again when the response arrives and
                        // is published tagged with REQUEST_CODE.
                        PublicActivitySkipUtils.sendSkipFinishedCallBackMessage(
                                REQUEST_CODE,
                                findViewById<EditText>(R.id.et_input_phone).text.toString()
                        )
                        finish()
                    }

                    override fun onResultError(errCode: Int, message: String) {
                        Toast.makeText(this@EditPhoneActivity, message, Toast.LENGTH_SHORT)
                    }

                }
        )
    }

    companion object {
        /**
         * The setter is private, so only this class can change the code that the finished-callback
         * message is tagged with.
         */
        var REQUEST_CODE = 909809
            private set
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the countdown manager obtained in initView once the activity is destroyed.
        countDownManager?.onDestroy()
    }

    override fun setTag(): String {
        return "StringInfoEditActivity"
    }


}
