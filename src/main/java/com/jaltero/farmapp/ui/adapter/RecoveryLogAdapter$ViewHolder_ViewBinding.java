/*
 * Connects a RecoveryLogAdapter.ViewHolder to the views of one inflated row and later releases
 * them. The constructor looks up ten views in the row by resource id. It casts each one to its
 * declared widget type and stores it in the matching holder field. unbind clears the same ten
 * fields and drops the link to the holder. ButterKnife.bind in the holder's constructor finds this
 * class by taking the holder's class name and adding the _ViewBinding suffix, so the two names
 * must stay in step.
 */
package com.jaltero.farmapp.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.farmapp.R;

public class RecoveryLogAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It becomes null after unbind, which is how a second unbind call is
   * detected.
   */
  private RecoveryLogAdapter.ViewHolder target;

  @UiThread
  public RecoveryLogAdapter$ViewHolder_ViewBinding(RecoveryLogAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here, and the quoted
    // field name identifies which one in the error.
    target.tvItemOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_item_order_number, "field 'tvItemOrderNumber'", TextView.class);
    target.tvItemOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_order_status, "field 'tvItemOrderStatus'", TextView.class);
    target.tvItemOrderGoodsTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_order_goods_title, "field 'tvItemOrderGoodsTitle'", TextView.class);
    target.tvItemOrderEggCountTips = Utils.findRequiredViewAsType(source, R.id.tv_item_order_egg_count_tips, "field 'tvItemOrderEggCountTips'", TextView.class);
    target.tvItemOrderEggCount = Utils.findRequiredViewAsType(source, R.id.tv_item_order_egg_count, "field 'tvItemOrderEggCount'", TextView.class);
    target.clGoodDetails = Utils.findRequiredViewAsType(source, R.id.cl_good_details, "field 'clGoodDetails'", ConstraintLayout.class);
    target.tvItemOrderBtn1 = Utils.findRequiredViewAsType(source, R.id.tv_item_order_btn_1, "field 'tvItemOrderBtn1'", TextView.class);
    target.tvItemOrderBtn2 = Utils.findRequiredViewAsType(source, R.id.tv_item_order_btn_2, "field 'tvItemOrderBtn2'", TextView.class);
    target.llItemOrderBtn = Utils.findRequiredViewAsType(source, R.id.ll_item_order_btn, "field 'llItemOrderBtn'", LinearLayout.class);
    target.clItemOrderRootLayout = Utils.findRequiredViewAsType(source, R.id.cl_item_order_root_layout, "field 'clItemOrderRootLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecoveryLogAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemOrderNumber = null;
    target.tvItemOrderStatus = null;
    target.tvItemOrderGoodsTitle = null;
    target.tvItemOrderEggCountTips = null;
    target.tvItemOrderEggCount = null;
    target.clGoodDetails = null;
    target.tvItemOrderBtn1 = null;
    target.tvItemOrderBtn2 = null;
    target.llItemOrderBtn = null;
    target.clItemOrderRootLayout = null;
  }
}
