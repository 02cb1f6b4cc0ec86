/*
 * Connects GuideActivity's annotated fields to views in its layout and routes taps on the skip
 * label to onViewClicked, while unbind reverses both. The one-argument constructor, reached
 * through ButterKnife.bind(activity), searches the window's decor view.
 */
package com.jaltero.farmapp.ui.activity.init;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.customer.widget.FullScreenVideoView;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  /**
   * Kept so unbind can detach the listener installed here.
   */
  private View tvBtnSkipView;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the ID is missing from source or the view is of another type, so a
    // layout change surfaces at bind time.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", FullScreenVideoView.class);
    target.loginIvVideo = Utils.findRequiredViewAsType(source, R.id.login_iv_video, "field 'loginIvVideo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_skip, "field 'tvBtnSkip' and method 'onViewClicked'");
    target.tvBtnSkip = Utils.castView(view, R.id.tv_btn_skip, "field 'tvBtnSkip'", TextView.class);
    tvBtnSkipView = view;
    // The debouncing listener ignores further taps until the main thread has handled the first, so
    // a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvVidoeTime = Utils.findRequiredViewAsType(source, R.id.tv_vidoe_time, "field 'tvVidoeTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // A second call throws, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.loginIvVideo = null;
    target.tvBtnSkip = null;
    target.tvVidoeTime = null;

    tvBtnSkipView.setOnClickListener(null);
    tvBtnSkipView = null;
  }
}
