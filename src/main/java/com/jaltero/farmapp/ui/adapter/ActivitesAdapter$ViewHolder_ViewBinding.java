/*
 * Binds the three row views of an ActivitesAdapter holder by id. findRequiredViewAsType throws
 * when a view is missing or has the wrong type. unbind nulls the same fields and drops the target,
 * so a second call throws IllegalStateException.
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

public class ActivitesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ActivitesAdapter.ViewHolder target;

  /**
   * ButterKnife.bind in the holder's constructor reaches this constructor, passing the row's root
   * view as source.
   */
  @UiThread
  public ActivitesAdapter$ViewHolder_ViewBinding(ActivitesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemActivesImage = Utils.findRequiredViewAsType(source, R.id.iv_item_actives_image, "field 'ivItemActivesImage'", ImageView.class);
    target.tvItemActivesTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_actives_title, "field 'tvItemActivesTitle'", TextView.class);
    target.tvItemActivesTime = Utils.findRequiredViewAsType(source, R.id.tv_item_actives_time, "field 'tvItemActivesTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemActivesImage = null;
    target.tvItemActivesTitle = null;
    target.tvItemActivesTime = null;
  }
}
