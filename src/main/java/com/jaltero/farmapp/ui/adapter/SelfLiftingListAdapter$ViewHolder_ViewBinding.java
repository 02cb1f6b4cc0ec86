/*
 * Looks up the four text views of a self-pick-up row by id, stores them in
 * SelfLiftingListAdapter.ViewHolder and clears those fields again in unbind. ButterKnife.bind in
 * the holder's constructor finds this class by adding _ViewBinding to the holder's class name, so
 * renaming only one of the two breaks the binding.
 */
package com.jaltero.farmapp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.farmapp.R;

public class SelfLiftingListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelfLiftingListAdapter.ViewHolder target;

  @UiThread
  public SelfLiftingListAdapter$ViewHolder_ViewBinding(SelfLiftingListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each view is required and must have the declared type; otherwise binding fails with the
    // quoted field name in the error.
    target.tvSelfLiftingName = Utils.findRequiredViewAsType(source, R.id.tv_self_lifting_name, "field 'tvSelfLiftingName'", TextView.class);
    target.tvSelfLiftingNumber = Utils.findRequiredViewAsType(source, R.id.tv_self_lifting_number, "field 'tvSelfLiftingNumber'", TextView.class);
    target.tvSelfLiftingTime = Utils.findRequiredViewAsType(source, R.id.tv_self_lifting_time, "field 'tvSelfLiftingTime'", TextView.class);
    target.tvSelfLiftingStatus = Utils.findRequiredViewAsType(source, R.id.tv_self_lifting_status, "field 'tvSelfLiftingStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfLiftingListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call throw.
    this.target = null;

    target.tvSelfLiftingName = null;
    target.tvSelfLiftingNumber = null;
    target.tvSelfLiftingTime = null;
    target.tvSelfLiftingStatus = null;
  }
}
