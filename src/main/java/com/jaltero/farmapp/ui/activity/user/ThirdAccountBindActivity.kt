/*
 * Lets a user link a third-party login to a phone account, either with phone plus password or with
 * phone plus an SMS code. The third-party type and token come from the launching intent. Two tabs
 * switch which input card is visible and set bindType, which the submit button reads to choose the
 * bind path. The get-code button checks the phone number, requests a code and drives a
 * CountDownManager, whose listener locks and relabels that button while counting. A successful
 * bind posts the string "third_bind_success" on the default EventBus and finishes the screen,
 * errors are shown as toasts, and the countdown manager is released in onDestroy.
 */
package com.jaltero.farmapp.ui.activity.user

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.androidkun.xtablayout.XTabLayout
import com.dizner.jiguang.chat.pickerimage.utils.StringUtil
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.javabean.ValidateCodeResponseBean
import com.torvatix.basemodel.utils.CountDownManager
import com.torvatix.basemodel.utils.Toast
import com.torvatix.basemodel.utils.ValidateInputUtils
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.utils.UserUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_third_account_bind.*

import org.greenrobot.eventbus.EventBus

/**
 * 第三方账号绑定
 */
class ThirdAccountBindActivity : UserBaseActivity(), View.OnClickListener, XTabLayout.OnTabSelectedListener {
    /**
     * The defaults "qq" and "" are overwritten in initArgs, with null if the intent lacks the
     * extra, since getStringExtra returns null for a missing key.
     */
    private var thirdType: String? = "qq"
    private var thirdToken: String? = ""
    /**
     * Read by the submit button, where 0 runs the password bind and any other value runs the code
     * bind; only onTabSelected changes it, and the default 0 matches the first tab.
     */
    private var bindType: Int? = 0  // 0 账号密码绑定，1 验证码快捷绑定
    private var title: ArrayList<String>? = null
    private var countDownManager: CountDownManager? = null
    private var viewList: ArrayList<View>? = null

    override fun setContentLayoutResId() = R.layout.activity_third_account_bind
    /**
     * UserBaseActivity.onCreate inflates this screen's layout, so the synthetic views exist only
     * after super.onCreate; initArgs and initView must run after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initArgs()
        initView()
    }

    private fun initArgs() {
        // Both extras are passed unchanged to either bind request as the third-party type and
        // token.
        this.thirdType = this.intent?.getStringExtra("thirdType")
        this.thirdToken = intent?.getStringExtra("unionId")
    }

    private fun initView() {
        title = ArrayList()
        viewList = ArrayList()
        title!!.add("账号密码登录")
        title!!.add("快捷登录")
        initChildView()
        tab_bind_type.addTab(tab_bind_type.newTab().setText("账号密码绑定"))
        tab_bind_type.addTab(tab_bind_type.newTab().setText("快捷绑定"))
        // The listener is attached after both tabs are added, so any selection made while adding
        // them does not reach onTabSelected; the starting state comes from the layout and
        // bindType's default.
        tab_bind_type.setOnTabSelectedListener(this)
    }

    private fun initChildView() {
        // While counting, each progress string replaces the button text and the button stays
        // disabled; cancel re-enables it and restores the default label.
        countDownManager = CountDownManager.getInstance().addListener(object : CountDownManager.CountTimerListener{
            override fun getProgress(progress: String) {
                tv_bind_get_validate.isEnabled = false
                tv_bind_get_validate.text = progress
            }

            override fun cancel() {
                tv_bind_get_validate.isEnabled = true
                tv_bind_get_validate.setText(R.string.text_get_validate_code)
            }
        })
        tv_bind_get_validate.setOnClickListener(this)
        // The bind path is chosen at click time from bindType, so switching tabs before submitting
        // changes which fields are checked and sent.
        btn_bind_submit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(bindType == 0){
                    validateByPasswdAndBind()
                }else {
                    validateByPhoneAndBind()
                }
            }
        })
    }

    override fun onClick(v: View?) {
        // Only the get-code view is registered with this listener, and other ids are ignored; v!!
        // throws if the callback ever passes null.
        when(v!!.id){
            R.id.tv_bind_get_validate -> validateByPhoneAndSendValideCode() // 获取验证码
            else ->{}
        }
    }

    /**
     * 账号密码绑定
     */
    fun validateByPasswdAndBind() {
        val account = et_bind_input_account.text
        val passwd = et_bind_input_passwd.text
        // Checks run in order (empty phone, phone format, empty password, password format), and
        // the request is sent only when every check passes.
        if(TextUtils.isEmpty(account)){
            com.torvatix.basemodel.utils.Toast.makeText(this@ThirdAccountBindActivity, "手机号不能为空", Toast.LENGTH_SHORT)
        }else{
            if(ValidateInputUtils.vaslidatePhone(account.toString())){
                if(TextUtils.isEmpty(passwd)){
                    Toast.makeText(this@ThirdAccountBindActivity, "密码不能为空", Toast.LENGTH_SHORT)
                }else{
                    if(ValidateInputUtils.vaslidatePasswd(passwd.toString())){
                        UserModel.thirdBindByAccount(this@ThirdAccountBindActivity, account.toString(), passwd.toString(),
                                thirdType, thirdToken,
                                true,
                                object: ComHttpCallback<BaseResponseBean>(){
                                    // On success the server's subMsg is shown, the event is
                                    // broadcast, and the screen closes.
                                    override fun onResultSuccess(t: BaseResponseBean) {
                                        Toast.makeText(this@ThirdAccountBindActivity, t.subMsg, Toast.LENGTH_SHORT)
                                        // The event is a bare String, so subscribers must take a
                                        // String parameter and compare its value.
                                        EventBus.getDefault().post("third_bind_success")
                                        finish()
                                    }
                                    override fun onResultError(errCode: Int, message: String) {
                                        Toast.makeText(this@ThirdAccountBindActivity, message, Toast.LENGTH_SHORT)
                                    }
                                })
                    }
                }
            }
        }
    }

    /**
     * 验证码绑定
     */
    fun validateByPhoneAndBind() {
        val account = et_bind_input_account.text
        val validateCode = et_bind_input_code.text
        if(TextUtils.isEmpty(account)){
            Toast.makeText(this@ThirdAccountBindActivity, "手机号不能为空", Toast.LENGTH_SHORT)
        }else{
            if(ValidateInputUtils.vaslidatePhone(account.toString())){
                if(TextUtils.isEmpty(validateCode)){
                }else{
                    // Codes shorter than six characters are rejected: "12345" shows the format
                    // toast, while "123456" or longer is sent.
                    if(validateCode.length < 6){
                        Toast.makeText(this@ThirdAccountBindActivity, "验证码格式错误", Toast.LENGTH_SHORT)
                    }else{
                        UserModel.thirdBindByCode(this@ThirdAccountBindActivity, account.toString(), validateCode.toString(),
                                thirdType, thirdToken,
                                true,
                                object : ComHttpCallback<BaseResponseBean>() {
                                    override fun onResultSuccess(t: BaseResponseBean) {
                                        Toast.makeText(this@ThirdAccountBindActivity, t.subMsg, Toast.LENGTH_SHORT)
                                        EventBus.getDefault().post("third_bind_success")
                                        finish()
                                    }
                                    override fun onResultError(errCode: Int, message: String) {
                                        Toast.makeText(this@ThirdAccountBindActivity, message, Toast.LENGTH_SHORT)
                                    }
                                })
                    }
                }
            }
        }
    }

    fun validateByPhoneAndSendValideCode(){
        val account = et_bind_input_account.text
        if(TextUtils.isEmpty(account)){
            com.torvatix.basemodel.utils.Toast.makeText(this@ThirdAccountBindActivity, "手机号不能为空", Toast.LENGTH_SHORT)
        }else{
            if(ValidateInputUtils.vaslidatePhone(account.toString())){
                // The timestamp, random number and sign are sent together with the phone number
                // and the "third_account_bind" purpose.
                val timeStamp = System.currentTimeMillis().toString()
                val random = UserUtils.getRandomNum()
                // The sign is the phone number joined to a fixed string and passed through makeMd5
                // twice, with the outer call hashing the inner result.
                val sign = StringUtil.makeMd5(StringUtil.makeMd5(account.toString()+"YOUR_SIGN_SALT"))
                UserModel.getValidateCodeNoToken(this@ThirdAccountBindActivity, account.toString(),
                        "third_account_bind",sign, random, timeStamp,
                        true,
                        object : ComHttpCallback<ValidateCodeResponseBean>(){
                            override fun onResultSuccess(t: ValidateCodeResponseBean) {
                                // The countdown starts only after the server confirms the send,
                                // and an error cancels it so the button becomes usable again.
                                countDownManager?.startTimer()
                                Toast.makeText(this@ThirdAccountBindActivity, "发送成功", Toast.LENGTH_SHORT)
                            }

                            override fun onResultError(errCode: Int, message: String) {
                                countDownManager?.cancelTimer()
                                Toast.makeText(this@ThirdAccountBindActivity, message, Toast.LENGTH_SHORT)
                            }
                        })
            }
        }
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {}

    override fun onTabUnselected(tab: XTabLayout.Tab?) {}

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        // Position 0 shows the password card and hides the code card, and position 1 does the
        // reverse; tab!! throws on a null tab.
        when(tab!!.position){
            0->{
                this.cv_layout_bind_by_passwd_code.visibility = View.GONE
                this.cv_layout_bind_by_passwd_passwd.visibility = View.VISIBLE
                this.bindType = 0
            }
            1->{
                this.cv_layout_bind_by_passwd_code.visibility = View.VISIBLE
                // INVISIBLE, unlike the GONE used on the other tab, keeps the password card's
                // space in the layout.
                this.cv_layout_bind_by_passwd_passwd.visibility = View.INVISIBLE
                this.bindType = 1
            }
            else->{}
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the countdown manager whose listener refers to this screen's views.
        countDownManager?.onDestroy()
    }
}
