/*
 * Fills the image, name and price fields of a subscription row holder from that row's view tree
 * when constructed, and clears them in unbind. A missing id or a view of the wrong type makes the
 * constructor throw, naming the field. unbind may run only once.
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

public class SubscriptionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; it is null after unbind.
   */
  private SubscriptionListAdapter.ViewHolder target;

  @UiThread
  public SubscriptionListAdapter$ViewHolder_ViewBinding(SubscriptionListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivItemSubscriptionImg = Utils.findRequiredViewAsType(source, R.id.iv_item_subscription_img, "field 'ivItemSubscriptionImg'", ImageView.class);
    target.tvItemSubscriptionName = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_name, "field 'tvItemSubscriptionName'", TextView.class);
    target.tvItemSubscriptionPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_subscription_price, "field 'tvItemSubscriptionPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionListAdapter.ViewHolder target = this.target;
    // The holder is read and then cleared first, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSubscriptionImg = null;
    target.tvItemSubscriptionName = null;
    target.tvItemSubscriptionPrice = null;
  }
}
