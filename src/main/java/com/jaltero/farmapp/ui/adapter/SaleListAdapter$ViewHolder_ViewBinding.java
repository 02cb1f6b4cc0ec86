/*
 * Binds the four text views of a sale-list row to the fields of SaleListAdapter.ViewHolder and
 * clears them again on unbind. ButterKnife.bind, called from the holder's constructor, finds this
 * class from the holder's class name with the _ViewBinding suffix.
 */
package com.jaltero.farmapp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.farmapp.R;

public class SaleListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SaleListAdapter.ViewHolder target;

  @UiThread
  public SaleListAdapter$ViewHolder_ViewBinding(SaleListAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing or wrongly typed view fails at this lookup, and the error names the field.
    target.tvSaleName = Utils.findRequiredViewAsType(source, R.id.tv_sale_name, "field 'tvSaleName'", TextView.class);
    target.tvSaleNumber = Utils.findRequiredViewAsType(source, R.id.tv_sale_number, "field 'tvSaleNumber'", TextView.class);
    target.tvSalePrice = Utils.findRequiredViewAsType(source, R.id.tv_sale_price, "field 'tvSalePrice'", TextView.class);
    target.tvSaleStatus = Utils.findRequiredViewAsType(source, R.id.tv_sale_status, "field 'tvSaleStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaleListAdapter.ViewHolder target = this.target;
    // unbind works only once; the null target marks that it has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSaleName = null;
    target.tvSaleNumber = null;
    target.tvSalePrice = null;
    target.tvSaleStatus = null;
  }
}
