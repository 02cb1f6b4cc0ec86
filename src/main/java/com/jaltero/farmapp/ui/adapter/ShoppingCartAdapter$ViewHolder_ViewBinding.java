/*
 * Fills the view fields of a shopping-cart row holder from that row's view tree when constructed,
 * and clears them again in unbind. The constructor looks up each field by resource id under
 * source. Each lookup fails with an exception naming the field if the id is missing or the view
 * has a different type. The holder stays usable until unbind is called, and unbind may run only
 * once.
 */
package com.jaltero.farmapp.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.farmapp.R;

public class ShoppingCartAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; it is set to null by unbind, which is how a second unbind is
   * detected.
   */
  private ShoppingCartAdapter.ViewHolder target;

  @UiThread
  public ShoppingCartAdapter$ViewHolder_ViewBinding(ShoppingCartAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The string is used only in the exception message when this id is missing or not a CheckBox.
    target.cbItemShoppingCartChoose = Utils.findRequiredViewAsType(source, R.id.cb_item_shopping_cart_choose, "field 'cbItemShoppingCartChoose'", CheckBox.class);
    target.ivItemShoppingCartImg = Utils.findRequiredViewAsType(source, R.id.iv_item_shopping_cart_img, "field 'ivItemShoppingCartImg'", ImageView.class);
    target.tvItemShoppingCartName = Utils.findRequiredViewAsType(source, R.id.tv_item_shopping_cart_name, "field 'tvItemShoppingCartName'", TextView.class);
    target.tvItemShoppingCartPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_shopping_cart_price, "field 'tvItemShoppingCartPrice'", TextView.class);
    target.ivItemShoppingCartAbbBtn = Utils.findRequiredViewAsType(source, R.id.iv_item_shopping_cart_abb_btn, "field 'ivItemShoppingCartAbbBtn'", ImageView.class);
    target.tvItemShoppingCartNum = Utils.findRequiredViewAsType(source, R.id.tv_item_shopping_cart_num, "field 'tvItemShoppingCartNum'", TextView.class);
    target.ivItemShoppingCartReduceBtn = Utils.findRequiredViewAsType(source, R.id.iv_item_shopping_cart_reduce_btn, "field 'ivItemShoppingCartReduceBtn'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.ll_item_cart_root, "field 'rootLayout'", LinearLayout.class);
    target.checkBoxRootLayout = Utils.findRequiredViewAsType(source, R.id.rl_item_shopping_cart_choose, "field 'checkBoxRootLayout'", RelativeLayout.class);
    // cartStatus is declared as a plain View, so only its presence is checked and no type is
    // checked.
    target.cartStatus = Utils.findRequiredView(source, R.id.view_cart_item_status, "field 'cartStatus'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShoppingCartAdapter.ViewHolder target = this.target;
    // The holder is copied to a local before the field is cleared, so a repeated unbind throws
    // instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbItemShoppingCartChoose = null;
    target.ivItemShoppingCartImg = null;
    target.tvItemShoppingCartName = null;
    target.tvItemShoppingCartPrice = null;
    target.ivItemShoppingCartAbbBtn = null;
    target.tvItemShoppingCartNum = null;
    target.ivItemShoppingCartReduceBtn = null;
    target.rootLayout = null;
    target.checkBoxRootLayout = null;
    target.cartStatus = null;
  }
}
