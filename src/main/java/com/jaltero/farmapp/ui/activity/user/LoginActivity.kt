/*
 * Signs a user in by phone and password, by phone and SMS code, or through a third-party account
 * (type qq, weixin or weibo), then stores the session and user data and closes. Password and code
 * logins reach onLoginSuccess through loginCallback, and third-party logins reach it through
 * loginByThirdAccount when the account is already bound. An unbound third-party account opens a
 * bind screen instead. Its type and token are kept so that a "third_bind_success" EventBus
 * message, or a registration started from here, can reuse them. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy, where it also releases the countdown manager.
 */
package com.jaltero.farmapp.ui.activity.user

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.androidkun.xtablayout.XTabLayout
import com.dizner.jiguang.chat.pickerimage.utils.StringUtil
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.javabean.LoginResponseBean
import com.torvatix.basemodel.javabean.UserInfoResponseBean
import com.torvatix.basemodel.javabean.ValidateCodeResponseBean
import com.torvatix.basemodel.utils.CountDownManager
import com.torvatix.basemodel.utils.Toast
import com.torvatix.basemodel.utils.ValidateInputUtils
import com.torvatix.thirdlibrary.ThirdLoginUtils
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.ValidatePhoneActivity
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.jaltero.farmapp.utils.UserUtils

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 登录: password or code login, third-party login, links to registration and password reset.
 * Success stores the token and IM account, posts "login_success" and closes.
 */
class LoginActivity : UserBaseActivity(), View.OnClickListener, XTabLayout.OnTabSelectedListener {
    /**
     * Starts at 0, so the submit button uses password login until tab 1 is selected.
     */
    private var loginType: Int? = 0  // 0 账号密码登录，1 验证码快捷登录
    /**
     * Why the screen was opened, read from the eventType extra; it only selects the tip text in
     * initView.
     */
    private var eventType: String? = null
    private var countDownManager: CountDownManager? = null
    // 未绑定的第三方账号，绑定成功后用它再登录
    private var thirdType: String? = null
    private var thirdToken: String? = null

    override fun setTag() = "LoginActivity"
    override fun setContentLayoutResId() = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initArgs()
        initView()
        EventBus.getDefault().register(this)
    }

    private fun initArgs() {
        this.eventType = intent?.getStringExtra("eventType")
    }

    private fun initView() {
        // An unknown or absent eventType leaves the tip text empty, and the next line then hides
        // the tip view.
        when (eventType) {
            "passwd_failed" -> tv_login_event_tips.text = "您的登录已失效，请重新登录"
            "device_failed" -> tv_login_event_tips.text = "您的账号已在另一台设备登录，请重新登录"
            "user_disable" -> tv_login_event_tips.text = "当前账号已被禁用"
        }
        tv_login_event_tips.visibility = if (TextUtils.isEmpty(tv_login_event_tips.text)) View.GONE else View.VISIBLE
        tab_login_type.addTab(tab_login_type.newTab().setText("账号密码登录"))
        tab_login_type.addTab(tab_login_type.newTab().setText("快捷登录"))
        tab_login_type.setOnTabSelectedListener(this)
        // The countdown drives the get-code button: it is disabled and shows the remaining time
        // while running, and is re-enabled with its default label on cancel.
        countDownManager = CountDownManager.getInstance().addListener(object : CountDownManager.CountTimerListener {
            override fun getProgress(progress: String) {
                tv_login_get_validate.isEnabled = false
                tv_login_get_validate.text = progress
            }

            override fun cancel() {
                tv_login_get_validate.isEnabled = true
                tv_login_get_validate.setText(R.string.text_get_validate_code)
            }
        })
        tv_login_get_validate.setOnClickListener(this)
        btn_login_submit.setOnClickListener(this)
        tv_login_register.setOnClickListener(this)
        tv_login_forget_passwd.setOnClickListener(this)
        iv_login_by_qq.setOnClickListener(this)
        iv_login_by_wx.setOnClickListener(this)
        iv_login_by_wb.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_login_get_validate -> sendValidateCode()
            // loginType 0 means password; any other value takes the code path.
            R.id.btn_login_submit -> if (loginType == 0) loginByPasswd() else loginByCode()
            // 有未绑定的第三方账号时，注册后一并绑定
            R.id.tv_login_register -> skipActivity(Intent(this, ValidatePhoneActivity::class.java).putExtra("setType", "1")
                    .putExtra("thirdType", thirdType).putExtra("thirdToken", thirdToken))
            // Forget-password flow; the phone number it returns is written back into the account
            // field.
            R.id.tv_login_forget_passwd -> PublicActivitySkipUtils.validatePhoneNumber(this, object : PublicActivitySkipUtils.OnSkipFinshedCallBack<String> {
                override fun onCallBack(value: String?) {
                    et_login_input_account.setText(value)
                }
            })
            R.id.iv_login_by_qq -> thirdLogin("qq")
            R.id.iv_login_by_wx -> thirdLogin("weixin")
            R.id.iv_login_by_wb -> thirdLogin("weibo")
            else -> {}
        }
    }

    /**
     * 手机号为空或格式错误时提示并返回 null
     */
    private fun checkedPhone(): String? {
        val account = et_login_input_account.text.toString()
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT)
            return null
        }
        // The format check comes after the emptiness check, so each failure shows its own message;
        // callers stop on null through the elvis return.
        if (!ValidateInputUtils.vaslidatePhone(account)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT)
            return null
        }
        return account
    }

    private fun loginByPasswd() {
        val account = checkedPhone() ?: return
        val passwd = et_login_input_passwd.text.toString()
        if (TextUtils.isEmpty(passwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT)
            return
        }
        // Success and failure both go through loginCallback, which code login shares.
        UserModel.loginByPasswd(this, account, passwd, true, loginCallback())
    }

    private fun sendValidateCode() {
        val account = checkedPhone() ?: return
        // The request is signed with the phone number joined to a fixed string and hashed twice
        // with makeMd5. The same phone always yields the same sign, while the random number and
        // the millisecond timestamp sent with it change per request.
        val sign = StringUtil.makeMd5(StringUtil.makeMd5(account + "YOUR_SIGN_SALT"))
        UserModel.getValidateCodeNoToken(this, account, "quick_login", sign, UserUtils.getRandomNum(),
                System.currentTimeMillis().toString(), true, object : ComHttpCallback<ValidateCodeResponseBean>() {
            override fun onResultSuccess(t: ValidateCodeResponseBean) {
                // The countdown starts only after the server accepts the send, so a failed send
                // leaves the button usable.
                countDownManager?.startTimer()
                Toast.makeText(this@LoginActivity, "发送成功", Toast.LENGTH_SHORT)
            }

            override fun onResultError(errCode: Int, message: String) {
                countDownManager?.cancelTimer()
                Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    /**
     * 先校验验证码，再用它登录
     */
    private fun loginByCode() {
        val account = checkedPhone() ?: return
        val code = et_login_input_code.text.toString()
        // Only the length is checked here: fewer than 6 characters is rejected, and longer input
        // goes to the server.
        if (code.length < 6) {
            Toast.makeText(this, "验证码格式错误", Toast.LENGTH_SHORT)
            return
        }
        UserModel.validateValidateCode(this, account, code, true, object : ComHttpCallback<BaseResponseBean>() {
            override fun onResultSuccess(t: BaseResponseBean) {
                UserModel.loginByValidateCode(this@LoginActivity, account, code, true, loginCallback())
            }

            // A validation failure shows the server message, and no login request is made.
            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    private fun thirdLogin(type: String) {
        ThirdLoginUtils.startLogin(this, type, object : ThirdLoginUtils.OnThirdLoginHasResultListener {
            override fun hasResult(code: Int, openIdOrMessage: String?) {
                // Code 0 means the third-party sign-in returned an id; any other code carries an
                // error message in the same parameter.
                if (code == 0) {
                    loginByThirdAccount(type, openIdOrMessage)
                } else {
                    Toast.makeText(this@LoginActivity, openIdOrMessage, Toast.LENGTH_SHORT)
                }
            }
        })
    }

    private fun loginByThirdAccount(type: String?, token: String?) {
        UserModel.thirdLogin(this, type, token, true, object : ComHttpCallback<LoginResponseBean>() {
            override fun onResultSuccess(t: LoginResponseBean) {
                // An unbound account does not log in. Its type and token are stored for the later
                // bind-success event or registration, and the bind screen gets the token as
                // unionId.
                if (t.result.isBind) {
                    onLoginSuccess(t)
                } else {
                    thirdType = type
                    thirdToken = token
                    skipActivity(Intent(this@LoginActivity, ThirdAccountBindActivity::class.java)
                            .putExtra("thirdType", type).putExtra("unionId", token))
                }
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    private fun loginCallback() = object : ComHttpCallback<LoginResponseBean>() {
        override fun onResultSuccess(t: LoginResponseBean) {
            onLoginSuccess(t)
        }

        override fun onResultError(errCode: Int, message: String) {
            Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT)
        }
    }

    /**
     * 保存 token 和 IM 账号，缓存用户信息后发出 login_success
     */
    private fun onLoginSuccess(t: LoginResponseBean) {
        // The token and IM account are saved before the user-info request, so they stay saved even
        // if that request fails.
        UserUtils.saveUserToken(t.result.tokenName, t.result.token)
        UserUtils.updateImInfo(t.result.imName, t.result.imPassword, t.result.userId)
        UserModel.getUserInfo(this, true, object : ComHttpCallback<UserInfoResponseBean>() {
            // Guards the closing steps so the toast, the login_success post and finish() run once
            // per login.
            private var ended = false

            override fun onResultSuccess(info: UserInfoResponseBean) {
                UserUtils.saveUserInfo(info)
            }

            // A failed user-info fetch is ignored; login still completes in onFinished.
            override fun onResultError(errCode: Int, message: String) {
            }

            override fun onFinished() {
                super.onFinished()
                // HTTP calls onFinished twice per request: the login ends once
                if (ended) return
                ended = true
                Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_SHORT)
                EventBus.getDefault().post("login_success")
                finish()
            }
        })
    }

    @Subscribe
    fun onEvent(message: String) {
        // Only third_bind_success is handled, and only after an unbound login has stored a token.
        // It repeats loginByThirdAccount with the stored type and token.
        when (message) {
            "third_bind_success" -> if (!TextUtils.isEmpty(thirdToken)) loginByThirdAccount(thirdType, thirdToken)
        }
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {}

    override fun onTabUnselected(tab: XTabLayout.Tab?) {}

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        when (tab!!.position) {
            0 -> {
                cv_layout_login_by_code.visibility = View.GONE
                cv_layout_login_by_passwd.visibility = View.VISIBLE
                loginType = 0
            }
            1 -> {
                cv_layout_login_by_code.visibility = View.VISIBLE
                // The password card is made INVISIBLE rather than GONE, so it still takes its
                // layout space.
                cv_layout_login_by_passwd.visibility = View.INVISIBLE
                loginType = 1
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the register in onCreate; countDownManager is released
        // too.
        EventBus.getDefault().unregister(this)
        countDownManager?.onDestroy()
    }
}
