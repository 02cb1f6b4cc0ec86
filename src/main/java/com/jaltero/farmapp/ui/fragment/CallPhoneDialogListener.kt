/*
 * Handles the OK and cancel buttons of an EasyDiaLog by placing a phone call on behalf of a
 * UserFragment. OK asks AndPermission for CALL_PHONE. If it is denied, a short toast asks the user
 * to grant it. If it is granted, an ACTION_CALL intent is started through the fragment. Cancel
 * does nothing.
 */
package com.jaltero.farmapp.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.EasyDiaLog
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

class CallPhoneDialogListener(private val fragment: UserFragment) :EasyDiaLog.OnEasyDialogBtnClickListener {
    override fun onOKBtnClick(v: View?) {
        val activity: Activity? = fragment.activity
        if (activity != null) {
            // The request runs only while the fragment has an activity to serve as context. If it
            // has none, the click throws instead.
            AndPermission.with(activity)
                .permission("android.permission.CALL_PHONE")
                .onDenied(object : Action {
                    override fun onAction(permissions: List<String>?) {
                        Toast.makeText(fragment.activity, "没有权限，请授权",
                        Toast.LENGTH_SHORT)
                    }
                })
                .onGranted(object : Action {
                    override fun onAction(permissions: List<String>?) {
                        var intent = Intent()
                        // ACTION_CALL starts the call without a confirmation step, which is why
                        // this intent is sent only from the granted branch.
                        intent.action = Intent.ACTION_CALL
                        intent.data = Uri.parse("tel:000-0000-0000")
                        fragment.startActivity(intent)
                    }
                }).start()
        } else {
            throw NullPointerException()
        }
    }

    override fun onCancleBtnClick(v: View?) {
    }
}
