/*
 * Wires the seven views of an order-list row into an OrderListAdapter.ViewHolder, including the
 * nested TwoListView of goods and the root ConstraintLayout. The constructor resolves each id in
 * the row view as a required view of the stated type. unbind reverses this once, nulling every
 * field it set.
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
import com.jaltero.farmapp.ui.customer.widget.TwoListView;

public class OrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderListAdapter.ViewHolder target;

  @UiThread
  public OrderListAdapter$ViewHolder_ViewBinding(OrderListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvItemOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_item_order_number, "field 'tvItemOrderNumber'", TextView.class);
    target.tvItemOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_order_status, "field 'tvItemOrderStatus'", TextView.class);
    // The goods list is a TwoListView, the list widget that OrderListAdapter later gives an
    // OrderDetailsGoodsAdapter.
    target.clItemOrderGoodsList = Utils.findRequiredViewAsType(source, R.id.cl_item_order_goods_list, "field 'clItemOrderGoodsList'", TwoListView.class);
    target.tvItemOrderCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_item_order_create_time, "field 'tvItemOrderCreateTime'", TextView.class);
    target.tvItemOrderPriceTips = Utils.findRequiredViewAsType(source, R.id.tv_item_order_price_tips, "field 'tvItemOrderPriceTips'", TextView.class);
    target.tvItemOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_order_price, "field 'tvItemOrderPrice'", TextView.class);
    // rootLayout is bound from cl_item_order_root_layout, an id whose name differs from the
    // field's.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.cl_item_order_root_layout, "field 'rootLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemOrderNumber = null;
    target.tvItemOrderStatus = null;
    target.clItemOrderGoodsList = null;
    target.tvItemOrderCreateTime = null;
    target.tvItemOrderPriceTips = null;
    target.tvItemOrderPrice = null;
    target.rootLayout = null;
  }
}
