/*
 * Wires the four views of an order-goods row into an OrderDetailsGoodsAdapter.ViewHolder and
 * releases them. The constructor finds each view by id inside the row view and casts it to the
 * stated type. unbind nulls the same four fields and the stored holder, so it can run only once.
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

public class OrderDetailsGoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderDetailsGoodsAdapter.ViewHolder target;

  @UiThread
  public OrderDetailsGoodsAdapter$ViewHolder_ViewBinding(
      OrderDetailsGoodsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemCreateOrderImg = Utils.findRequiredViewAsType(source, R.id.iv_item_create_order_img, "field 'ivItemCreateOrderImg'", ImageView.class);
    target.tvItemCreateOrderName = Utils.findRequiredViewAsType(source, R.id.tv_item_create_order_name, "field 'tvItemCreateOrderName'", TextView.class);
    target.tvItemCreateOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_create_order_price, "field 'tvItemCreateOrderPrice'", TextView.class);
    // The field named ivItemCreateOrderNumber is looked up as a TextView, which matches its
    // declared type in the holder.
    target.ivItemCreateOrderNumber = Utils.findRequiredViewAsType(source, R.id.iv_item_create_order_number, "field 'ivItemCreateOrderNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailsGoodsAdapter.ViewHolder target = this.target;
    // A target set to null by an earlier unbind marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemCreateOrderImg = null;
    target.tvItemCreateOrderName = null;
    target.tvItemCreateOrderPrice = null;
    target.ivItemCreateOrderNumber = null;
  }
}
