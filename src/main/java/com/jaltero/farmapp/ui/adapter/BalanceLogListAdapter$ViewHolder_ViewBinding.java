/*
 * Binds the title, date, type icon and amount views of a BalanceLogListAdapter row by id.
 * findRequiredViewAsType throws if a view is missing or has the wrong type. unbind clears those
 * four fields, and a repeated call throws IllegalStateException because target is already null.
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

public class BalanceLogListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BalanceLogListAdapter.ViewHolder target;

  /**
   * Reached from ButterKnife.bind in the holder's constructor, with the row's root view as source.
   */
  @UiThread
  public BalanceLogListAdapter$ViewHolder_ViewBinding(BalanceLogListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvBalanceLogTitle = Utils.findRequiredViewAsType(source, R.id.tv_balance_log_title, "field 'tvBalanceLogTitle'", TextView.class);
    target.tvBalanceLogDate = Utils.findRequiredViewAsType(source, R.id.tv_balance_log_date, "field 'tvBalanceLogDate'", TextView.class);
    target.ivBalanceLogType = Utils.findRequiredViewAsType(source, R.id.iv_balance_log_type, "field 'ivBalanceLogType'", ImageView.class);
    target.tvBalanceLogCount = Utils.findRequiredViewAsType(source, R.id.tv_balance_log_count, "field 'tvBalanceLogCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceLogListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBalanceLogTitle = null;
    target.tvBalanceLogDate = null;
    target.ivBalanceLogType = null;
    target.tvBalanceLogCount = null;
  }
}
