/*
 * Connects the view fields of a subscription order row holder to the matching child views of an
 * inflated row, and clears those fields again on unbind. The constructor looks up every field by
 * its resource id before the adapter fills the row. The unbind method can succeed only once per
 * binding, because it marks itself cleared before releasing the views.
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

public class SubscriptionOrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder whose fields were filled; it becomes null once unbind runs, and that null
   * marks the binding as cleared.
   */
  private SubscriptionOrderListAdapter.ViewHolder target;

  @UiThread
  public SubscriptionOrderListAdapter$ViewHolder_ViewBinding(
      SubscriptionOrderListAdapter.ViewHolder target, View source) {
    this.target = target;

    // The lookup throws if source has no view with this id or if the view is not of the given
    // class. The quoted string names the field in that error.
    target.tvItemOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_item_order_number, "field 'tvItemOrderNumber'", TextView.class);
    target.tvItemOrderGoodsTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_order_goods_title, "field 'tvItemOrderGoodsTitle'", TextView.class);
    target.tvItemOrderPayTime = Utils.findRequiredViewAsType(source, R.id.tv_item_order_pay_time, "field 'tvItemOrderPayTime'", TextView.class);
    target.tvItemOrderFinishedTime = Utils.findRequiredViewAsType(source, R.id.tv_item_order_finished_time, "field 'tvItemOrderFinishedTime'", TextView.class);
    // The class passed here must match the view the layout declares for this id, a LinearLayout,
    // or the cast check in the lookup fails.
    target.clGoodDetails = Utils.findRequiredViewAsType(source, R.id.cl_good_details, "field 'clGoodDetails'", LinearLayout.class);
    target.tvItemOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_order_price, "field 'tvItemOrderPrice'", TextView.class);
    target.tvItemOrderRefundAmount = Utils.findRequiredViewAsType(source, R.id.tv_item_order_refund_amount, "field 'tvItemOrderRefundAmount'", TextView.class);
    // The row's root ConstraintLayout, which the adapter uses to take taps on the whole item.
    target.clItemOrderRootLayout = Utils.findRequiredViewAsType(source, R.id.cl_item_order_root_layout, "field 'clItemOrderRootLayout'", ConstraintLayout.class);
    target.tvItemOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_order_status, "field 'tvItemOrderStatus'", TextView.class);
    target.tvItemSubscriptionBtnCancel = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_btn_cancel, "field 'tvItemSubscriptionBtnCancel'", TextView.class);
    target.tvItemSubscriptionBtnPay = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_btn_pay, "field 'tvItemSubscriptionBtnPay'", TextView.class);
    target.tvItemSubscriptionBtnRerFound = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_btn_refound, "field 'tvItemSubscriptionBtnRerFound'", TextView.class);
    target.llSubscriptionItemBtn = Utils.findRequiredViewAsType(source, R.id.ll_subscription_item_btn, "field 'llSubscriptionItemBtn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionOrderListAdapter.ViewHolder target = this.target;
    // A second unbind call fails here instead of quietly nulling an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding counts as released even if the steps
    // below are interrupted.
    this.target = null;

    // Nulling each view field lets the holder drop its references to the row's view tree.
    target.tvItemOrderNumber = null;
    target.tvItemOrderGoodsTitle = null;
    target.tvItemOrderPayTime = null;
    target.tvItemOrderFinishedTime = null;
    target.clGoodDetails = null;
    target.tvItemOrderPrice = null;
    target.tvItemOrderRefundAmount = null;
    target.clItemOrderRootLayout = null;
    target.tvItemOrderStatus = null;
    target.tvItemSubscriptionBtnCancel = null;
    target.tvItemSubscriptionBtnPay = null;
    target.tvItemSubscriptionBtnRerFound = null;
    target.llSubscriptionItemBtn = null;
  }
}
