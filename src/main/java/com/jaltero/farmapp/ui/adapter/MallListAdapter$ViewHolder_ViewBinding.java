/*
 * Connects the image, name, price and add button views of a mall row to
 * MallListAdapter.ViewHolder, and detaches them. The constructor assigns each field from a
 * required lookup by id. unbind clears the stored holder first and then nulls each field, making a
 * repeated unbind throw.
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

public class MallListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MallListAdapter.ViewHolder target;

  @UiThread
  public MallListAdapter$ViewHolder_ViewBinding(MallListAdapter.ViewHolder target, View source) {
    this.target = target;

    // If any of these ids is missing from the row, or its view has the wrong type, the lookup
    // throws and the holder cannot be built.
    target.ivItemMallImg = Utils.findRequiredViewAsType(source, R.id.iv_item_mall_img, "field 'ivItemMallImg'", ImageView.class);
    target.tvItemMallName = Utils.findRequiredViewAsType(source, R.id.tv_item_mall_name, "field 'tvItemMallName'", TextView.class);
    target.tvItemMallPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_mall_price, "field 'tvItemMallPrice'", TextView.class);
    target.ivItemMallAbbBtn = Utils.findRequiredViewAsType(source, R.id.iv_item_mall_abb_btn, "field 'ivItemMallAbbBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallListAdapter.ViewHolder target = this.target;
    // The null check turns a second unbind into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemMallImg = null;
    target.tvItemMallName = null;
    target.tvItemMallPrice = null;
    target.ivItemMallAbbBtn = null;
  }
}
