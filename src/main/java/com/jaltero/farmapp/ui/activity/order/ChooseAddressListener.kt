/*
 * Opens the address chooser from the order screen, passing the currently selected address id and a
 * ChooseAddressCallback bound to the same activity for the result.
 */
package com.jaltero.farmapp.ui.activity.order

import android.view.View

import com.torvatix.xlog.XLog
import com.jaltero.farmapp.utils.PublicActivitySkipUtils

class ChooseAddressListener(private val activity: CreateOrderActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        XLog.i(activity.TAG, activity.selectedAddressId)
        PublicActivitySkipUtils.openChooseAddress(
            activity,
            activity.selectedAddressId,
            ChooseAddressCallback(activity)
        )
    }
}
