/*
 * Connects a contract row holder to its views. The constructor looks up each view by id in the row
 * and stores it, typed, in the matching holder field, and unbind sets those fields back to null.
 * The binding keeps the holder until unbind, which may run only once. findRequiredViewAsType fails
 * when an id is missing from the row or the view has another type, and the quoted field name
 * appears in that error.
 */
package com.jaltero.farmapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvatix.basemodel.FlowLayout;
import com.jaltero.farmapp.R;

/**
 * Binds the fourteen views of the contract row and clears them again on unbind.
 */
public class ContractsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the binding as cleared.
   */
  private ContractsListAdapter.ViewHolder target;

  /**
   * Source is the row's root view, and every id must be found under it.
   */
  @UiThread
  public ContractsListAdapter$ViewHolder_ViewBinding(ContractsListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.clItemOrderRootLayout = Utils.findRequiredViewAsType(source, R.id.cl_item_order_root_layout, "field 'clItemOrderRootLayout'", ConstraintLayout.class);
    target.tvItemOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_item_order_number, "field 'tvItemOrderNumber'", TextView.class);
    target.tvItemOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_item_order_status, "field 'tvItemOrderStatus'", TextView.class);
    target.ivItemOrderGoodsImage = Utils.findRequiredViewAsType(source, R.id.iv_item_order_goods_image, "field 'ivItemOrderGoodsImage'", ImageView.class);
    target.tvItemOrderGoodsTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_order_goods_title, "field 'tvItemOrderGoodsTitle'", TextView.class);
    target.tvItemOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_order_price, "field 'tvItemOrderPrice'", TextView.class);
    target.tvItemOrderPriceTips = Utils.findRequiredViewAsType(source, R.id.tv_item_order_price_tips, "field 'tvItemOrderPriceTips'", TextView.class);
    target.tvItemOrderTimeCount = Utils.findRequiredViewAsType(source, R.id.tv_item_order_time_count, "field 'tvItemOrderTimeCount'", TextView.class);
    target.tvItemOrderPayTime = Utils.findRequiredViewAsType(source, R.id.tv_item_order_pay_time, "field 'tvItemOrderPayTime'", TextView.class);
    target.tvItemOrderFinishedTime = Utils.findRequiredViewAsType(source, R.id.tv_item_order_finished_time, "field 'tvItemOrderFinishedTime'", TextView.class);
    target.clGoodDetails = Utils.findRequiredViewAsType(source, R.id.cl_good_details, "field 'clGoodDetails'", ConstraintLayout.class);
    // The button area is a FlowLayout from the base model, found by an id with the item_contract
    // prefix, while the other views use item_order ids.
    target.btnLayout = Utils.findRequiredViewAsType(source, R.id.fl_item_contract_btn_layout, "field 'btnLayout'", FlowLayout.class);
    target.tvItemOrderJiFen = Utils.findRequiredViewAsType(source, R.id.tv_item_order_jifen, "field 'tvItemOrderJiFen'", TextView.class);
    target.tvItemOrderDiZhi = Utils.findRequiredViewAsType(source, R.id.tv_item_order_dizhi, "field 'tvItemOrderDiZhi'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContractsListAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of clearing again, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first makes any later unbind call hit the check above.
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views, so the holder no longer
    // holds them once unbound.
    target.clItemOrderRootLayout = null;
    target.tvItemOrderNumber = null;
    target.tvItemOrderStatus = null;
    target.ivItemOrderGoodsImage = null;
    target.tvItemOrderGoodsTitle = null;
    target.tvItemOrderPrice = null;
    target.tvItemOrderPriceTips = null;
    target.tvItemOrderTimeCount = null;
    target.tvItemOrderPayTime = null;
    target.tvItemOrderFinishedTime = null;
    target.clGoodDetails = null;
    target.btnLayout = null;
    target.tvItemOrderJiFen = null;
    target.tvItemOrderDiZhi = null;
  }
}
