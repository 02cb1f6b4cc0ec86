package com.jaltero.farmapp.ui.fragment

import android.content.Context
import android.content.Intent
import android.view.View

import com.torvatix.basemodel.javabean.GameTokenResponseBean
import com.torvatix.basemodel.utils.ActivityUtils
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.ui.activity.publicactivity.X5GameWebViewActivity

internal class GameTokenDialogListener(outer: HomeClickCallback, t: GameTokenResponseBean) : EasyDiaLog.OnEasyDialogBtnClickListener {
    private val outer: HomeClickCallback
    private val t: GameTokenResponseBean
    override fun onOKBtnClick(v: View?) {
        ActivityUtils.startActivity(outer.fragment.activity as Context?,
                Intent(outer.fragment.activity as Context?, X5GameWebViewActivity::class.java)
                        .putExtra("type", 3)
                        .putExtra("url", outer.gameUrl(t.result.tokenResponse.token)))
    }

    override fun onCancleBtnClick(v: View?) {}

    init {
        this.outer = outer
        this.t = t
    }
}
