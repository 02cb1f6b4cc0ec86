/*
 * Finds the single text view of a farm-list row in a row view by resource ID and stores it in the
 * holder, throwing IllegalStateException if it is missing or not a TextView. unbind clears it and
 * throws if called a second time.
 */
package com.jaltero.farmapp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.farmapp.R;

public class VideoFarmListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoFarmListAdapter.ViewHolder target;

  @UiThread
  public VideoFarmListAdapter$ViewHolder_ViewBinding(VideoFarmListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvItemFarmList = Utils.findRequiredViewAsType(source, R.id.tv_item_farm_list, "field 'tvItemFarmList'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFarmListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemFarmList = null;
  }
}
