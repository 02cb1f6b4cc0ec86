/*
 * Looks up the ten views of an address-list row by resource ID in a row view and stores each one
 * in the matching field of the row's holder. unbind later sets all ten back to null. The binding
 * keeps the holder only between construction and unbind, so each of the two runs once, in that
 * order.
 */
package com.jaltero.farmapp.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.farmapp.R;

public class UserAddressListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, which is how a repeated unbind is detected.
   */
  private UserAddressListAdapter.ViewHolder target;

  @UiThread
  public UserAddressListAdapter$ViewHolder_ViewBinding(UserAddressListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the ID is absent from
    // source or the view found is not of the given class, so the row layout must contain all ten
    // IDs with these types.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    target.tvUserAddressStatus = Utils.findRequiredViewAsType(source, R.id.tv_user_address_status, "field 'tvUserAddressStatus'", TextView.class);
    target.tvUserAddress = Utils.findRequiredViewAsType(source, R.id.tv_user_address, "field 'tvUserAddress'", TextView.class);
    target.clUserAddressDetails = Utils.findRequiredViewAsType(source, R.id.cl_user_address_details, "field 'clUserAddressDetails'", ConstraintLayout.class);
    target.cbUserAddressCheck = Utils.findRequiredViewAsType(source, R.id.cb_user_address_check, "field 'cbUserAddressCheck'", CheckBox.class);
    target.llUserAddressCheck = Utils.findRequiredViewAsType(source, R.id.ll_user_address_check, "field 'llUserAddressCheck'", LinearLayout.class);
    target.llUserAddressEdit = Utils.findRequiredViewAsType(source, R.id.ll_user_address_edit, "field 'llUserAddressEdit'", LinearLayout.class);
    target.llUserAddressDelete = Utils.findRequiredViewAsType(source, R.id.ll_user_address_delete, "field 'llUserAddressDelete'", LinearLayout.class);
    target.clUserAddressEditLayout = Utils.findRequiredViewAsType(source, R.id.cl_user_address_edit_layout, "field 'clUserAddressEditLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared before the holder's views, so a second call fails at the null check
    // instead of clearing twice.
    UserAddressListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUserName = null;
    target.tvUserPhone = null;
    target.tvUserAddressStatus = null;
    target.tvUserAddress = null;
    target.clUserAddressDetails = null;
    target.cbUserAddressCheck = null;
    target.llUserAddressCheck = null;
    target.llUserAddressEdit = null;
    target.llUserAddressDelete = null;
    target.clUserAddressEditLayout = null;
  }
}
