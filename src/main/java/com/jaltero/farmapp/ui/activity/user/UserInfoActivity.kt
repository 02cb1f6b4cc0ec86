/*
 * Shows and edits the signed-in user's profile. On creation it requests the profile from
 * UserModel, fills in the avatar, nickname and phone, and compares Beta's upgrade info with the
 * installed versionCode to label the update row. Every click goes through onClick. Most branches
 * first require a login, then open an editor screen or chain network calls that end in
 * updateUserInfo. A successful update posts "update_user_info" on EventBus, which this same
 * activity receives in onEvent and answers with initData, so the screen refreshes itself;
 * registration lasts from onCreate until onDestroy.
 */
package com.jaltero.farmapp.ui.activity.user

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.torvatix.basemodel.javabean.UpdateImageResponseBean
import com.torvatix.basemodel.javabean.UpdateUserInfoRequestBean
import com.torvatix.basemodel.javabean.UserInfoResponseBean
import com.torvatix.basemodel.photopicker.bean.ImageItem
import com.torvatix.basemodel.utils.GlideUtils
import com.torvatix.basemodel.utils.ImageManger
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.jaltero.farmapp.utils.UserUtils
import com.tencent.bugly.beta.Beta
import com.yanzhenjie.permission.AndPermission

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 个人信息
 */
class UserInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * The title bar's back action simply closes this screen.
     */
    override fun titleLeftBack() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        // The isRegistered guard is needed because EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The order matters: views exist only after setContentView, and initData writes into views
        // that are looked up by id.
        init()
        initView()
        initData()
    }

    private fun init() {
        setTitleText("基本信息")
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_user_info_set_head_btn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_user_info_nick).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_user_info_phone).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_user_info_passwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_user_info_bind).setOnClickListener(this)
        // The label is built from the installed package's versionName, e.g. "1.2.0" becomes
        // "当前版本：V1.2.0"; the inner format only turns it into a string.
        findViewById<TextView>(R.id.tv_user_info_version).text =
                String.format("当前版本：V%s", String.format("%s", this.applicationContext.packageManager.getPackageInfo(this.packageName, 0).versionName))
        findViewById<TextView>(R.id.tv_user_info_update).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_user_info_server).setOnClickListener(this)
        // The same number literal appears in callServer's dialog message and its tel: Uri, so all
        // three must change together.
        findViewById<TextView>(R.id.tv_user_info_server).text = "000-00000000"
    }

    private fun initData() {
        // Success fills the views and caches the response. onReSendRequest also calls initData, so
        // BaseActivity can repeat this whole request through that hook.
        UserModel.getUserInfo(this, true, object : ComHttpCallback<UserInfoResponseBean>() {
            override fun onResultSuccess(t: UserInfoResponseBean) {
                onRequestSuccess()
                // bg_default_image is passed for both the loading image and the error image, so a
                // missing avatar shows the same picture.
                GlideUtils.loadImageViewLoding(this@UserInfoActivity, t.result.avatar, findViewById<ImageView>(R.id.iv_user_info_image), R.mipmap.bg_default_image, R.mipmap.bg_default_image)
                findViewById<TextView>(R.id.tv_user_info_nick).text = t.result.nickname
                findViewById<TextView>(R.id.tv_user_info_phone).text = t.result.telephone
                // The full response is stored through UserUtils so other code can read the cached
                // profile.
                UserUtils.saveUserInfo(t)
            }

            override fun onResultError(errCode: Int, message: String) {
                onRequestError()
                Toast.makeText(this@UserInfoActivity, message, Toast.LENGTH_SHORT)
            }

        })

        //获取更新策略
        val info = Beta.getUpgradeInfo()
        // The "new version" text appears only when info is non-null and its versionCode is
        // strictly greater. E.g. 12 against an installed 11 gives "有新版本", while 12 against 12
        // gives "检查更新". This check runs right away and does not wait for the profile request.
        if (null != info && info.versionCode > this.applicationContext.packageManager.getPackageInfo(this.packageName, 0).versionCode) {
            findViewById<TextView>(R.id.tv_user_info_update).text = "有新版本"
        } else {
            findViewById<TextView>(R.id.tv_user_info_update).text = "检查更新"
        }
    }

    /**
     * Retry hook from BaseActivity; it reruns both the profile request and the update check.
     */
    override fun onReSendRequest() {
        initData()
    }

    override fun onClick(v: View?) {
        // v!! throws on a null view. Each branch below acts only when the login check returns
        // true.
        when (v!!.id) {
            R.id.tv_user_info_set_head_btn -> {   //修改用户头像
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this)) {
                    // After an image is picked, its path is uploaded. The returned t.result is
                    // then sent as the second field of UpdateUserInfoRequestBean, with the other
                    // fields null.
                    ImageManger.getInstance().openImageSelectDialog(this, true, true, 1, null, object : ImageManger.OnImageSelectedListener {
                        override fun onIntentCallBack(list: MutableList<ImageItem>?) {
                            // list!![0] requires a non-null, non-empty selection and throws
                            // otherwise.
                            UserModel.updateImage(this@UserInfoActivity, list!![0].path, true, object : ComHttpCallback<UpdateImageResponseBean>() {
                                override fun onResultSuccess(t: UpdateImageResponseBean) {
                                    updateUserInfo(UpdateUserInfoRequestBean(null, t.result, null), false)
                                }

                                override fun onResultError(errCode: Int, message: String) {
                                    Toast.makeText(this@UserInfoActivity, message, Toast.LENGTH_SHORT)
                                }

                            })
                        }

                    })
                }
            }
            R.id.ll_user_info_nick -> {  //修改昵称
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this)) {
                    // The editor is prefilled with the nickname currently shown, with input type
                    // "text" and 20 passed as its limit. The edited value is sent as the first
                    // field of UpdateUserInfoRequestBean.
                    PublicActivitySkipUtils.openStringInfoEditActivity(this, "修改昵称", "请输入昵称", "昵称",
                            findViewById<TextView>(R.id.tv_user_info_nick).text.toString(), "text", 20, object : PublicActivitySkipUtils.OnSkipFinshedCallBack<String> {
                        override fun onCallBack(t: String?) {
                            updateUserInfo(UpdateUserInfoRequestBean(t, null, null), false)
                        }

                    })
                }
            }
            R.id.ll_user_info_phone -> {    //修改手机号
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this)) {
                    // Changing the phone does not go through updateUserInfo. When the editor
                    // returns, the whole profile is reloaded instead.
                    PublicActivitySkipUtils.openPhoneEditActivity(this, "修改手机号", object : PublicActivitySkipUtils.OnSkipFinshedCallBack<String> {
                        override fun onCallBack(t: String?) {
                            initData()
                        }

                    })
                }
            }
            R.id.tv_user_info_passwd -> {    //修改密码
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this)) {
                    skipActivity(EditPasswdActivity::class.java)
                }
            }
            R.id.tv_user_info_bind -> {  //账户绑定
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this)) {
                    skipActivity(AccountBindListActivity::class.java)
                }
            }
            R.id.tv_user_info_update -> {  //检查更新
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this)) {
                    // This is a manual upgrade check through Beta, separate from the passive label
                    // set in initData.
                    Beta.checkUpgrade()
                }
            }
            R.id.tv_user_info_logout -> {  //退出登录
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this)) {

                }
            }
            R.id.ll_user_info_server -> {    //联系客服
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this)) {
                    // From Android M on, CALL_PHONE is a runtime permission. If it is granted, the
                    // dial dialog opens. If it is not granted and no rationale is needed, it is
                    // requested with request code 1. If a rationale should be shown, this click
                    // does nothing further.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            //判断是否需要 向用户解释，为什么要申请该权限
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                                //请求权限
                                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 1)
                            }
                        } else {
                            callServer()
                        }
                        checkSelfPermission(Manifest.permission.CALL_PHONE)
                    } else {
                        // Below M, permissions are granted at install time, so the dialog opens
                        // directly.
                        callServer()
                    }
                }
            }
        }
    }

    private fun callServer() {
        // The confirm button checks CALL_PHONE again through AndPermission. A denial shows a
        // toast. A grant fires ACTION_CALL, which places the call directly instead of opening a
        // dial pad.
        EasyDiaLog.getInstance(this).setMessage("000-00000000").setRightBtnString("呼叫").setOnBtnClickListener(object : EasyDiaLog.OnEasyDialogBtnClickListener {
            override fun onOKBtnClick(v: View?) {
                AndPermission.with(this@UserInfoActivity)
                        .permission(Manifest.permission.CALL_PHONE)
                        .onDenied {
                            Toast.makeText(this@UserInfoActivity, "没有权限，请授权", Toast.LENGTH_SHORT)
                        }
                        .onGranted {
                            val intent = Intent()
                            intent.action = Intent.ACTION_CALL
                            intent.data = Uri.parse("tel:000-00000000")
                            startActivity(intent)
                        }.start()
            }

            // Cancel takes no action here.
            override fun onCancleBtnClick(v: View?) {

            }

        }).show()
    }

    /**
     * All callers here pass isLogout false. When it is true, a successful update also clears the
     * token, posts "need_show_login" and closes the screen. Errors only show the server message.
     */
    internal fun updateUserInfo(updateBean: UpdateUserInfoRequestBean, isLogout: Boolean) {
        UserModel.updateUserInfo(this, updateBean, true, object : ComHttpCallback<UserInfoResponseBean>() {
            override fun onResultSuccess(t: UserInfoResponseBean) {
                Toast.makeText(this@UserInfoActivity, t.subMsg, Toast.LENGTH_SHORT)
                // This activity subscribes to this event too, so every successful edit ends with
                // initData reloading the profile.
                EventBus.getDefault().post("update_user_info")
                if (isLogout) {
                    UserUtils.clearUserToken()
                    EventBus.getDefault().post("need_show_login")
                    finish()
                }
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(this@UserInfoActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    /**
     * Unregistering before super.onDestroy stops events from reaching a destroyed activity.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * With the default thread mode, this runs on the thread that posted the event.
     * "update_user_info" and "login_success" reload the data, "logout_success" closes the screen,
     * and any other string is ignored.
     */
    @Subscribe
    fun onEvent(event: String) {
        when (event) {
            "update_user_info", "login_success" -> {
                initData()
            }
            "logout_success" -> {
                finish()
            }
        }
    }

    /**
     * Returns the fixed tag string that BaseActivity asks for.
     */
    override fun setTag(): String {
        return "UserInfoActivity"
    }
}
