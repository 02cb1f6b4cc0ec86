/*
 * Assigns WelocmeActivity's countdown label and splash image fields from the layout by ID, and
 * unbind clears both again. The one-argument constructor searches the activity window's decor
 * view.
 */
package com.jaltero.farmapp.ui.activity.init;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.farmapp.R;

public class WelocmeActivity_ViewBinding implements Unbinder {
  private WelocmeActivity target;

  @UiThread
  public WelocmeActivity_ViewBinding(WelocmeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelocmeActivity_ViewBinding(WelocmeActivity target, View source) {
    this.target = target;

    // Each lookup fails if the ID is missing from source or the view has another type, so a layout
    // change surfaces at bind time.
    target.tvWelcomeTime = Utils.findRequiredViewAsType(source, R.id.tv_welcome_time, "field 'tvWelcomeTime'", TextView.class);
    target.ivWelcomeImage = Utils.findRequiredViewAsType(source, R.id.iv_welcome_image, "field 'ivWelcomeImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelocmeActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWelcomeTime = null;
    target.ivWelcomeImage = null;
  }
}
