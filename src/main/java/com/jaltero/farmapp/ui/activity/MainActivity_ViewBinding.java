/*
 * Binds MainActivity's layout views to its fields and wires the four tab buttons to onViewClicked,
 * and unbind undoes both. Each lookup fails with an exception naming the field if the id is
 * missing or the view has the wrong type. Each tab button gets a debounced click listener and is
 * also kept in a field, so that unbind can detach the listener. unbind nulls the activity's fields
 * and the stored views, and throws if it is called a second time.
 */
package com.jaltero.farmapp.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.farmapp.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this field; null marks the bindings as already released.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the click listener; the next three fields do the same for the
   * other tabs.
   */
  private View tab1Click;

  private View tab2Click;

  private View tab3Click;

  private View tab4Click;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binds from the window's decor view, so every id must be present in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.flMainLayout = Utils.findRequiredViewAsType(source, R.id.fl_main_layout, "field 'flMainLayout'", FrameLayout.class);
    target.ivMainImgTab1 = Utils.findRequiredViewAsType(source, R.id.iv_main_img_tab1, "field 'ivMainImgTab1'", ImageView.class);
    target.tvMainTxtTab1 = Utils.findRequiredViewAsType(source, R.id.tv_main_txt_tab1, "field 'tvMainTxtTab1'", TextView.class);
    // The lookup and the cast happen in two steps, so the same view can also receive the click
    // listener; the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ll_main_btn_tab1, "field 'llMainBtnTab1' and method 'onViewClicked'");
    target.llMainBtnTab1 = Utils.castView(view, R.id.ll_main_btn_tab1, "field 'llMainBtnTab1'", RelativeLayout.class);
    tab1Click = view;
    // The debouncing listener drops clicks that come too soon after an earlier one, and passes the
    // clicked view to onViewClicked, which picks the tab by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMainImgTab2 = Utils.findRequiredViewAsType(source, R.id.iv_main_img_tab2, "field 'ivMainImgTab2'", ImageView.class);
    target.tvMainTxtTab2 = Utils.findRequiredViewAsType(source, R.id.tv_main_txt_tab2, "field 'tvMainTxtTab2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_main_btn_tab2, "field 'llMainBtnTab2' and method 'onViewClicked'");
    target.llMainBtnTab2 = Utils.castView(view, R.id.ll_main_btn_tab2, "field 'llMainBtnTab2'", RelativeLayout.class);
    tab2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMainImgTab3 = Utils.findRequiredViewAsType(source, R.id.iv_main_img_tab3, "field 'ivMainImgTab3'", ImageView.class);
    target.tvMainTxtTab3 = Utils.findRequiredViewAsType(source, R.id.tv_main_txt_tab3, "field 'tvMainTxtTab3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_main_btn_tab3, "field 'llMainBtnTab3' and method 'onViewClicked'");
    target.llMainBtnTab3 = Utils.castView(view, R.id.ll_main_btn_tab3, "field 'llMainBtnTab3'", ConstraintLayout.class);
    tab3Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMainImgTab4 = Utils.findRequiredViewAsType(source, R.id.iv_main_img_tab4, "field 'ivMainImgTab4'", ImageView.class);
    target.tvMainTxtTab4 = Utils.findRequiredViewAsType(source, R.id.tv_main_txt_tab4, "field 'tvMainTxtTab4'", TextView.class);
    target.tvMainTxtTab3Msg = Utils.findRequiredViewAsType(source, R.id.tv_main_txt_tab3_msg, "field 'tvMainTxtTab3Msg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_main_btn_tab4, "field 'llMainBtnTab4' and method 'onViewClicked'");
    target.llMainBtnTab4 = Utils.castView(view, R.id.ll_main_btn_tab4, "field 'llMainBtnTab4'", RelativeLayout.class);
    tab4Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llMainTabs = Utils.findRequiredViewAsType(source, R.id.ll_main_tabs, "field 'llMainTabs'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws IllegalStateException, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flMainLayout = null;
    target.ivMainImgTab1 = null;
    target.tvMainTxtTab1 = null;
    target.llMainBtnTab1 = null;
    target.ivMainImgTab2 = null;
    target.tvMainTxtTab2 = null;
    target.llMainBtnTab2 = null;
    target.ivMainImgTab3 = null;
    target.tvMainTxtTab3 = null;
    target.llMainBtnTab3 = null;
    target.ivMainImgTab4 = null;
    target.tvMainTxtTab4 = null;
    target.tvMainTxtTab3Msg = null;
    target.llMainBtnTab4 = null;
    target.llMainTabs = null;

    // Listeners are removed from the stored views so they no longer reference the activity.
    tab1Click.setOnClickListener(null);
    tab1Click = null;
    tab2Click.setOnClickListener(null);
    tab2Click = null;
    tab3Click.setOnClickListener(null);
    tab3Click = null;
    tab4Click.setOnClickListener(null);
    tab4Click = null;
  }
}
