/*
 * Connects the image, card, name and price views of a home goods row to
 * HomeGoodsListAdapter.ViewHolder, and detaches them again. The constructor assigns each field
 * from a required lookup by id. unbind clears the stored holder before nulling the four fields, so
 * a repeated unbind fails fast with an exception.
 */
package com.jaltero.farmapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.farmapp.R;

public class HomeGoodsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeGoodsListAdapter.ViewHolder target;

  @UiThread
  public HomeGoodsListAdapter$ViewHolder_ViewBinding(HomeGoodsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivGoodsImage = Utils.findRequiredViewAsType(source, R.id.iv_goods_image, "field 'ivGoodsImage'", ImageView.class);
    // The card is bound the same way as the other views, so the row layout must contain it even
    // though the adapter never touches it.
    target.cvGoodsImageLayout = Utils.findRequiredViewAsType(source, R.id.cv_goods_image_layout, "field 'cvGoodsImageLayout'", CardView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeGoodsListAdapter.ViewHolder target = this.target;
    // The null check makes a double unbind an error rather than a quiet no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGoodsImage = null;
    target.cvGoodsImageLayout = null;
    target.tvGoodsName = null;
    target.tvGoodsPrice = null;
  }
}
