/*
 * Connects the three views of a video list row to the fields of FarmVideoListAdapter.ViewHolder,
 * and later detaches them. The constructor looks up each view by id in the row and assigns it to
 * the holder. unbind first clears the stored holder and then nulls each field, so a binding can be
 * undone only once.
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

public class FarmVideoListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FarmVideoListAdapter.ViewHolder target;

  @UiThread
  public FarmVideoListAdapter$ViewHolder_ViewBinding(FarmVideoListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row has no view with that id or the view has a different type, so
    // the layout and the holder fields must match.
    target.ivItemVideoListImg = Utils.findRequiredViewAsType(source, R.id.iv_item_video_list_img, "field 'ivItemVideoListImg'", ImageView.class);
    target.ivItemVideoListPlayBtn = Utils.findRequiredViewAsType(source, R.id.iv_item_video_list_play_btn, "field 'ivItemVideoListPlayBtn'", ImageView.class);
    target.ivItemVideoListTitle = Utils.findRequiredViewAsType(source, R.id.iv_item_video_list_title, "field 'ivItemVideoListTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmVideoListAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemVideoListImg = null;
    target.ivItemVideoListPlayBtn = null;
    target.ivItemVideoListTitle = null;
  }
}
