/*
 * On each click, builds an address picker dialog for the held activity and registers an
 * AddressPickerSureListener, constructed from this listener, as its confirm handler.
 */
package com.jaltero.farmapp.ui.activity.user

import android.view.View
import com.jaltero.farmapp.utils.AddressPickerDialogUtils

class AddressPickerClickListener(
        val activity: EditAndCreateAddressActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val addressInstence = AddressPickerDialogUtils.newInstence(activity)
        addressInstence.setOnAddressPickerSure(AddressPickerSureListener(this))
    }
}
