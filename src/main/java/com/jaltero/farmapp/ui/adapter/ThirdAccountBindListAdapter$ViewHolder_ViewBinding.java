/*
 * Connects the three views of a third-party account row holder to the inflated row by resource id,
 * and nulls them when unbound. Each lookup throws if the id is missing or the view has a different
 * class. A second unbind throws IllegalStateException, because the first one sets target to null.
 */
package com.jaltero.farmapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.farmapp.R;

public class ThirdAccountBindListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ThirdAccountBindListAdapter.ViewHolder target;

  @UiThread
  public ThirdAccountBindListAdapter$ViewHolder_ViewBinding(
      ThirdAccountBindListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivBindTypeImage = Utils.findRequiredViewAsType(source, R.id.iv_bind_type_image, "field 'ivBindTypeImage'", ImageView.class);
    target.ivBindTypeName = Utils.findRequiredViewAsType(source, R.id.iv_bind_type_name, "field 'ivBindTypeName'", TextView.class);
    target.ivBindTypeStatus = Utils.findRequiredViewAsType(source, R.id.iv_bind_type_status, "field 'ivBindTypeStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdAccountBindListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBindTypeImage = null;
    target.ivBindTypeName = null;
    target.ivBindTypeStatus = null;
  }
}
