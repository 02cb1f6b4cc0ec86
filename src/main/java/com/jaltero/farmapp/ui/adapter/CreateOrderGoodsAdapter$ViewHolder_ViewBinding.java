/*
 * Binds the six view fields of a CreateOrderGoodsAdapter.ViewHolder to children of an item view,
 * and clears them on unbind. The constructor finds each view by id with
 * Utils.findRequiredViewAsType, which fails and names the quoted field if the view is absent or
 * has another type. unbind drops the holder reference and nulls the same six fields.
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

public class CreateOrderGoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. unbind sets it to null, which marks the bindings as cleared.
   */
  private CreateOrderGoodsAdapter.ViewHolder target;

  @UiThread
  public CreateOrderGoodsAdapter$ViewHolder_ViewBinding(CreateOrderGoodsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivItemCreateOrderImg = Utils.findRequiredViewAsType(source, R.id.iv_item_create_order_img, "field 'ivItemCreateOrderImg'", ImageView.class);
    target.tvItemCreateOrderName = Utils.findRequiredViewAsType(source, R.id.tv_item_create_order_name, "field 'tvItemCreateOrderName'", TextView.class);
    target.tvItemCreateOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_create_order_price, "field 'tvItemCreateOrderPrice'", TextView.class);
    // This field is bound as a TextView, not an ImageView, which matches its declaration in the
    // holder.
    target.ivItemCreateOrderNumber = Utils.findRequiredViewAsType(source, R.id.iv_item_create_order_number, "field 'ivItemCreateOrderNumber'", TextView.class);
    target.ivItemCreateOrderCartAbbBtn = Utils.findRequiredViewAsType(source, R.id.iv_item_create_order_cart_abb_btn, "field 'ivItemCreateOrderCartAbbBtn'", ImageView.class);
    target.ivItemCreateOrderCartReduceBtn = Utils.findRequiredViewAsType(source, R.id.iv_item_create_order_cart_reduce_btn, "field 'ivItemCreateOrderCartReduceBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateOrderGoodsAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemCreateOrderImg = null;
    target.tvItemCreateOrderName = null;
    target.tvItemCreateOrderPrice = null;
    target.ivItemCreateOrderNumber = null;
    target.ivItemCreateOrderCartAbbBtn = null;
    target.ivItemCreateOrderCartReduceBtn = null;
  }
}
