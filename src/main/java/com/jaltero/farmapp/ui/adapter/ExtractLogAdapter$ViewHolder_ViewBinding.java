/*
 * Binds the eight view fields of an ExtractLogAdapter.ViewHolder to children of a row view, and
 * clears them on unbind. Each lookup uses Utils.findRequiredViewAsType, which fails and names the
 * quoted field if the id is absent or its view has another type. The row layout must therefore
 * contain all eight ids. unbind gives up the holder and nulls the same fields.
 */
package com.jaltero.farmapp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.farmapp.R;

public class ExtractLogAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private ExtractLogAdapter.ViewHolder target;

  @UiThread
  public ExtractLogAdapter$ViewHolder_ViewBinding(ExtractLogAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvItemOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_item_order_number, "field 'tvItemOrderNumber'", TextView.class);
    target.tvItemOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_order_status, "field 'tvItemOrderStatus'", TextView.class);
    target.tvItemOrderGoodsTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_order_goods_title, "field 'tvItemOrderGoodsTitle'", TextView.class);
    target.tvItemOrderEggCountTips = Utils.findRequiredViewAsType(source, R.id.tv_item_order_egg_count_tips, "field 'tvItemOrderEggCountTips'", TextView.class);
    target.tvItemOrderEggCount = Utils.findRequiredViewAsType(source, R.id.tv_item_order_egg_count, "field 'tvItemOrderEggCount'", TextView.class);
    target.tvItemOrderNextSendTime = Utils.findRequiredViewAsType(source, R.id.tv_item_order_next_send_time, "field 'tvItemOrderNextSendTime'", TextView.class);
    // The first ConstraintLayout is the area ExtractLogAdapter makes clickable to open the details
    // screen. The second is the row root.
    target.clGoodDetails = Utils.findRequiredViewAsType(source, R.id.cl_good_details, "field 'clGoodDetails'", ConstraintLayout.class);
    target.clItemOrderRootLayout = Utils.findRequiredViewAsType(source, R.id.cl_item_order_root_layout, "field 'clItemOrderRootLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtractLogAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws here, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemOrderNumber = null;
    target.tvItemOrderStatus = null;
    target.tvItemOrderGoodsTitle = null;
    target.tvItemOrderEggCountTips = null;
    target.tvItemOrderEggCount = null;
    target.tvItemOrderNextSendTime = null;
    target.clGoodDetails = null;
    target.clItemOrderRootLayout = null;
  }
}
