/*
 * Handles the buttons of a confirm dialog for abandoning payment: OK closes the pay-method dialog,
 * if one was given, and finishes the order screen, while cancel does nothing.
 */
package com.jaltero.farmapp.ui.activity.order

import android.app.Dialog
import android.view.View

import com.torvatix.viewlibrary.EasyDiaLog

class CancelPayDialogListener(
    private val activity: CreateOrderActivity,
    private val payWaySelectDialog: Dialog?
) :
    EasyDiaLog.OnEasyDialogBtnClickListener {
    override fun onCancleBtnClick(v: View) {
    }

    override fun onOKBtnClick(v: View) {
        payWaySelectDialog?.dismiss()
        activity.finish()
    }

}
