/*
 * Answers the buttons of an EasyDiaLog: OK opens X5GameWebViewActivity with type 3 and a URL that
 * the callback builds from the token inside the stored response, and cancel does nothing.
 */
package com.jaltero.farmapp.ui.fragment

import android.content.Intent
import android.view.View

import com.torvatix.basemodel.javabean.GameTokenResponseBean
import com.torvatix.basemodel.utils.ActivityUtils
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.ui.activity.publicactivity.X5GameWebViewActivity

/**
 * Both constructor values are kept in fields so the OK click can still reach them after the dialog
 * is shown.
 */
internal class GameTokenDialogListener(callback: GameTokenCallback, response: GameTokenResponseBean) : EasyDiaLog.OnEasyDialogBtnClickListener {
    private val callback: GameTokenCallback
    private val response: GameTokenResponseBean
    override fun onOKBtnClick(v: View?) {
        ActivityUtils.startActivity(callback.fragment.activity,
                Intent(callback.fragment.activity, X5GameWebViewActivity::class.java)
                        .putExtra("type", 3)
                        .putExtra("url", callback.gameUrl(response.result.tokenResponse.token)))
    }

    override fun onCancleBtnClick(v: View?) {}

    init {
        this.callback = callback
        this.response = response
    }
}
