/*
 * When the dialog's OK button is pressed, posts the string "logout" on the default EventBus for
 * its subscribers to act on. Cancel does nothing.
 */
package com.jaltero.farmapp.ui.fragment

import android.view.View

import com.torvatix.viewlibrary.EasyDiaLog

import org.greenrobot.eventbus.EventBus

class LogoutDialogListener:EasyDiaLog.OnEasyDialogBtnClickListener {
    override fun onOKBtnClick(v: View?) {
        EventBus.getDefault().post("logout")
    }

    override fun onCancleBtnClick(v: View?) {
    }
}
