/*
 * Asks for a new password twice and sends it to one of three server calls, chosen by the intent
 * extras. A setType of "0" resets the password. A setType of "1" registers the account, and it
 * also binds a third-party login when both thirdType and thirdToken are non-empty. initArgs must
 * run before initView because the title depends on setType. Submitting validates the input first,
 * and only then stores passwd and sends a request. Success toasts and finishes, with registration
 * paths also posting an EventBus string. Errors toast the message and keep the screen open.
 */
package com.jaltero.farmapp.ui.activity.user

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button

import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.utils.Toast
import com.torvatix.basemodel.utils.ValidateInputUtils
import com.torvatix.viewlibrary.PasswordEditText
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity

import org.greenrobot.eventbus.EventBus

class SetAndReSetPasswdActivity : BaseActivity() {

    override fun setTag(): String {
        // An empty tag is returned.
        return ""
    }

    override fun titleLeftBack() {
        onBackPressed()
    }

    /**
     * Forwarded unchanged from the intent to the server calls.
     */
    private var validateCode : String ?= ""

    //0 - 重置密码，1 - 设置密码
    private var setType : String ?= "0"

    private var phone : String ?= ""

    /**
     * Assigned only after every check passes, and read by register().
     */
    private var passwd = ""

    //第三方类型
    private var thirdType : String ?= ""
    private var thirdToken : String ?= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_re_set_passwd)

        initArgs()

        initView()
    }


    private fun initArgs(){
        // getStringExtra returns null for an absent key, replacing the initial defaults.
        setType = intent?.getStringExtra("setType")
        validateCode = intent?.getStringExtra("validateCode")
        phone = intent?.getStringExtra("phone")

        //第三方类型
        thirdType = intent?.getStringExtra("thirdType")
        thirdToken  = intent?.getStringExtra("thirdToken")
    }


    private fun initView(){
        // Any value other than "0" or "1" leaves the title unset.
        setType?.let {
            when(it){
                "0" -> {
                    setTitleText("重置密码")
                }
                "1" -> {
                    setTitleText("设置密码")
                }
            }
        }

        val et_reset_passwd = findViewById<PasswordEditText>(R.id.et_reset_passwd)

        val et_reset_passwd_confirm = findViewById<PasswordEditText>(R.id.et_reset_passwd_confirm)

        findViewById<Button>(R.id.btn_reset_passwd_submit).setOnClickListener {
            checkInputValueAndConfirm()
        }
    }


    /**
     * Runs three checks in order: the password is not empty, it has a valid format, and the
     * confirmation matches. The first failure shows a toast and returns without any request.
     */
    private fun checkInputValueAndConfirm(){
        val et_reset_passwd = findViewById<PasswordEditText>(R.id.et_reset_passwd)

        val et_reset_passwd_confirm = findViewById<PasswordEditText>(R.id.et_reset_passwd_confirm)

        if(TextUtils.isEmpty(et_reset_passwd.text)){
            Toast.makeText(this,"密码不能为空", Toast.LENGTH_SHORT)
            return
        }

        if(!ValidateInputUtils.vaslidatePasswd(et_reset_passwd.text.toString())){
            Toast.makeText(this,"密码格式错误", Toast.LENGTH_SHORT)
            return
        }

        // TextUtils.equals compares the text contents, so "abc123" against "abc124" fails and the
        // user is told the two entries differ.
        if(!TextUtils.equals(et_reset_passwd.text,et_reset_passwd_confirm.text)){
            Toast.makeText(this,"两次输入的密码不一致", Toast.LENGTH_SHORT)
            return
        }

        // Stored in the field so that register(), which takes no arguments, can read it.
        passwd = et_reset_passwd.text.toString()

        setType?.let {
            when(it){
                "0" -> {
                    UserModel.reSetPasswd(this, phone, validateCode, passwd, true, object : ComHttpCallback<BaseResponseBean>() {
                        override fun onResultSuccess(t: BaseResponseBean) {
                            com.torvatix.basemodel.utils.Toast.makeText(this@SetAndReSetPasswdActivity, t.subMsg, com.torvatix.basemodel.utils.Toast.LENGTH_SHORT)
                            finish()
                        }

                        override fun onResultError(errCode: Int, message: String) {
                            com.torvatix.basemodel.utils.Toast.makeText(this@SetAndReSetPasswdActivity, message, com.torvatix.basemodel.utils.Toast.LENGTH_SHORT)
                        }
                    })
                }
                "1" -> {
                    // Both values must be non-empty. If only one is present, this falls back to a
                    // plain registration.
                    if(!TextUtils.isEmpty(thirdToken) && !TextUtils.isEmpty(thirdType)){
                        // At this point this holds the same text just stored in passwd.
                        registerAndBind(et_reset_passwd.text.toString())
                    }else{
                        register()
                    }
                }
            }
        }
    }


    private fun register(){
        UserModel.register(this, phone, validateCode, passwd, true, object : ComHttpCallback<BaseResponseBean>() {
            override fun onResultSuccess(t: BaseResponseBean) {
                com.torvatix.basemodel.utils.Toast.makeText(this@SetAndReSetPasswdActivity, "注册成功", com.torvatix.basemodel.utils.Toast.LENGTH_SHORT)
                // Other subscribers listening on EventBus receive this string after a plain
                // registration succeeds.
                EventBus.getDefault().post("register_success")
                finish()
            }

            override fun onResultError(errCode: Int, message: String) {
                com.torvatix.basemodel.utils.Toast.makeText(this@SetAndReSetPasswdActivity, message, com.torvatix.basemodel.utils.Toast.LENGTH_SHORT)
            }
        })
    }

    //注册成功后，进行第三方登录绑定
    private fun registerAndBind(passwd: String){
        // The argument order here is phone, passwd, validateCode, which differs from register's
        // phone, validateCode, passwd.
        UserModel.thirdBindByRegisterCode(this, phone, passwd, validateCode, thirdType, thirdToken, true, object : ComHttpCallback<BaseResponseBean>() {
            override fun onResultSuccess(t: BaseResponseBean) {
                com.torvatix.basemodel.utils.Toast.makeText(this@SetAndReSetPasswdActivity, t.subMsg, com.torvatix.basemodel.utils.Toast.LENGTH_SHORT)
                // A distinct string lets subscribers tell a bound registration apart from a plain
                // one.
                EventBus.getDefault().post("third_bind_success")
                finish()
            }

            // The screen stays open on error so the user can edit and submit again.
            override fun onResultError(errCode: Int, message: String) {
                com.torvatix.basemodel.utils.Toast.makeText(this@SetAndReSetPasswdActivity, message, com.torvatix.basemodel.utils.Toast.LENGTH_SHORT)
            }
        })
    }
}
