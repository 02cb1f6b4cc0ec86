/*
 * Lets a signed-in user change their password. The title bar's right action runs client-side
 * checks on three password fields and, only if all of them pass, sends the old and new password
 * through UserModel. On success it reports the server's sub-message, posts a plain string event on
 * the default EventBus and closes. On failure it reports the error and stays open for another try.
 */
package com.jaltero.farmapp.ui.activity.user

import android.os.Bundle
import android.text.TextUtils
import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.utils.Toast
import com.torvatix.basemodel.utils.ValidateInputUtils
import com.torvatix.viewlibrary.PasswordEditText
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import org.greenrobot.eventbus.EventBus

class EditPasswdActivity : BaseActivity() {

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_passwd)
        init()
    }

    private fun init() {
        setTitleText("修改密码")
        setTvTitleRightText("保存")
    }

    /**
     * The right title action is the save button labelled in init; super runs first, then the form
     * is checked and submitted.
     */
    override fun titleRightBack() {
        super.titleRightBack()
        this.checkPasswd()
    }

    /**
     * Checks run in order and stop at the first failure, so only one message is reported. The
     * order is: old password present, old password well-formed, new password present and
     * well-formed, then the confirmation matching.
     */
    private fun checkPasswd() {
        val etInputOldPasswd = findViewById<PasswordEditText>(R.id.et_input_old_passwd)
        val etInputNewPasswd1 = findViewById<PasswordEditText>(R.id.et_input_new_passwd_1)
        val etInputNewPasswd2 = findViewById<PasswordEditText>(R.id.et_input_new_passwd_2)
        if (TextUtils.isEmpty(etInputOldPasswd.text)) {
            Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT)
            return
        }
        if (!ValidateInputUtils.vaslidatePasswd(etInputOldPasswd.text.toString())) {
            Toast.makeText(this, "旧密码格式错误", Toast.LENGTH_SHORT)
            return
        }
        if (TextUtils.isEmpty(etInputNewPasswd1.text.toString())) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT)
            return
        }
        if (!ValidateInputUtils.vaslidatePasswd(etInputNewPasswd1.text.toString())) {
            Toast.makeText(this, "新密码格式错误", Toast.LENGTH_SHORT)
            return
        }
        val passwd1 = etInputNewPasswd1.text.toString()
        val passwd2 = etInputNewPasswd2.text.toString()
        // The confirmation field is never format-checked on its own, because matching the
        // already-validated first entry is enough. An empty confirmation fails here as a mismatch,
        // since an empty first entry was already rejected above.
        if (!TextUtils.equals(passwd1, passwd2)) {
            Toast.makeText(this, "两次输入的面密码不一致", Toast.LENGTH_SHORT)
            return
        }
        UserModel.setAndChangePasswd(
                this,
                etInputOldPasswd.text.toString(),
                etInputNewPasswd1.text.toString(),
                true,
                object : ComHttpCallback<BaseResponseBean>() {
                    override fun onResultSuccess(t: BaseResponseBean) {
                        Toast.makeText(this@EditPasswdActivity, t.subMsg, Toast.LENGTH_SHORT)
                        // Subscribers to String events match on this exact text, so changing it
                        // breaks that match.
                        EventBus.getDefault().post("change_passwd_success")
                        finish()
                    }

                    override fun onResultError(errCode: Int, message: String) {
                        Toast.makeText(this@EditPasswdActivity, message, Toast.LENGTH_SHORT)
                    }

                }
        )

    }


    override fun setTag(): String {
        return "EditPasswdActivity"
    }
}
