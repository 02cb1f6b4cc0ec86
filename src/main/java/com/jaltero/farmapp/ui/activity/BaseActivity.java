/*
 * Wraps every activity screen in a shared shell: onCreate locks portrait, installs activity_base,
 * records display metrics and builds a default title bar plus a network-failure view. After that,
 * the overridden setContentView adds each subclass layout into the shell's body instead of
 * replacing the shell. Title setters write to views cached from the default bar, touch dispatch
 * hides the soft keyboard when a press lands outside the focused EditText, and the skipActivity
 * overloads start other screens. Subclasses must supply setTag and titleLeftBack, and may override
 * onReSendRequest, titleRightBack and isTouchSoftInputOutSide as hooks.
 */
package com.jaltero.farmapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.torvatix.basemodel.utils.ActivityUtils;
import com.torvatix.basemodel.utils.FitUtil;
import com.torvatix.basemodel.utils.ScreenUtils;
import com.torvatix.basemodel.utils.StatusBarUtil;
import com.torvatix.viewlibrary.NetWorkConnectFailView;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.publicactivity.PermissionsActivity;

import java.util.Map;

public abstract class BaseActivity extends PermissionsActivity {
    /**
     * Body container from activity_base. It stays null until findView runs in onCreate, so
     * setContentView calls made before that add nothing.
     */
    private LinearLayout rlBody;
    private RelativeLayout rlTitleRight;
    private NetWorkConnectFailView netWorkStatusView;
    private TextView tvBaseTitleName;
    private ImageView ivTitleLeft;
    private TextView tvBaseLeftText;
    private ImageView ivTitleRight;
    private TextView tvBaseRightText;
    private View statusBarView;
    /**
     * Default title view built in initDefaultTitleView. setActivionBar removes it from titleLayout
     * but never clears this field, so the title setters keep acting on its child views.
     */
    public View actionBar;
    public View baseLine;
    private RelativeLayout titleLayout;
    /**
     * Filled by the abstract setTag during this class's field initialization, which runs before
     * any subclass field initializer. An override that reads subclass fields therefore sees their
     * default values.
     */
    public String TAG = setTag();
    /**
     * These four window metrics are filled once in onCreate and read 0 before it; with mDensity
     * 2.0, a 48dp size is 96 pixels.
     */
    protected int mWidth;// 窗口的宽
    protected int mHeight;// 窗口的高
    protected int mDensityDpi;// 窗口密度
    protected float mDensity;// 密度

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FitUtil.autoFit(this,true);
        // super.setContentView is used because this class's own override would add the shell into
        // rlBody, which is still null at this point.
        super.setContentView(R.layout.activity_base);
        StatusBarUtil.getInstance().setSattuBarBlackMode(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        mDensityDpi = dm.densityDpi;
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // Must run after the shell layout is set, since every lookup in findView resolves ids
        // inside activity_base.
        findView();
    }

    @Override
    public void setContentView(int layoutId) {
        // Inflating with a null parent drops the layout root's own layout params; the match-parent
        // LinearLayout params below replace them. Each call adds one more child to the body rather
        // than replacing the previous one.
        View body = getLayoutInflater().inflate(layoutId, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (rlBody != null) {
            rlBody.addView(body, layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void setActivionBar(View activitityBar) {
        // The custom bar gets the full width and the height of R.dimen.height_base_bar. Clearing
        // titleLayout first keeps exactly one bar and drops the default bar's click listeners from
        // view.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.height_base_bar));
        activitityBar.setLayoutParams(titleParams);
        titleLayout.removeAllViews();
        titleLayout.addView(activitityBar);
    }

    /**
     * 状态栏文字设为黑色
     */
    public void setStatusBarTextColorBlack() {
        // Below API 23 this does nothing, so the status bar text keeps its current mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.getInstance().setSattuBarLightMode(this);
        }
    }


    private void findView() {
        rlBody = findViewById(R.id.rl_base_body);
        netWorkStatusView = findViewById(R.id.ncfv_network_status);
        titleLayout = findViewById(R.id.rl_base_title_layout);
        baseLine = findViewById(R.id.base_line);
        statusBarView = findViewById(R.id.base_status_bar_bg);
        // The placeholder is as tall as the status bar. On API 23 and above it is removed from
        // layout, so it only takes space on older versions.
        statusBarView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStutsHeight()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarView.setVisibility(View.GONE);
        }
        // The refresh button of the failure view routes to onReSendRequest, which does nothing
        // unless a subclass overrides it.
        netWorkStatusView.setOnRefreshBtnClickListener(new NetWorkConnectFailView.OnRefreshBtnClickListener() {
            @Override
            public void onClick() {
                onReSendRequest();
            }
        });
        // Depends on titleLayout having been found above, because the default bar is added into
        // it.
        initDefaultTitleView();
    }

    private void initDefaultTitleView() {
        actionBar = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_base_title_1, null);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actionBar.setLayoutParams(titleParams);
        rlTitleRight = actionBar.findViewById(R.id.rl_base_title_right);
        tvBaseTitleName = actionBar.findViewById(R.id.my_base_title_name);
        ivTitleLeft = actionBar.findViewById(R.id.iv_base_title_left);
        tvBaseLeftText = actionBar.findViewById(R.id.tv_base_title_left);
        ivTitleRight = actionBar.findViewById(R.id.iv_base_title_right);
        tvBaseRightText = actionBar.findViewById(R.id.tv_base_title_right);
        //头部,默认设置
        actionBar.findViewById(R.id.ll_base_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleLeftBack();
            }
        });
        rlTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleRightBack();
            }
        });
        // Removing first guarantees that only the default bar sits in the title area.
        titleLayout.removeAllViews();
        titleLayout.addView(actionBar);
        ScreenUtils.setFullScreenStatus(titleLayout);
    }

    /**
     * The flag is inverted relative to its name: true hides the bar and the divider line, and
     * false shows both.
     */
    public void hiddenActionBar(boolean visible) {
        if (titleLayout != null) {
            if (visible) {
                titleLayout.setVisibility(View.GONE);
                if (baseLine != null) {
                    baseLine.setVisibility(View.GONE);
                }
            } else {
                if (baseLine != null) {
                    baseLine.setVisibility(View.VISIBLE);
                }
                titleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * true hides the line and false shows it, matching hiddenActionBar.
     */
    public void hiddenBaseLine(boolean visible) {
        if (baseLine != null) {
            baseLine.setVisibility(!visible ? View.VISIBLE : View.GONE);
        }
    }


    //设置标题
    public void setTitleText(CharSequence title) {
        if (tvBaseTitleName != null) {
            tvBaseTitleName.setText(title);
        }
    }

    /**
     * 修改标题背景色
     *
     * @param color
     */
    public void setTitleBackgroundColor(int color) {
        // No null check here: titleLayout is only set in onCreate, so calling this earlier throws
        // a NullPointerException.
        titleLayout.setBackgroundColor(color);
    }

    public void setTitleBackground(Drawable drawable) {
        titleLayout.setBackground(drawable);
    }

    public void setTitleBackground(@DrawableRes int res) {
        titleLayout.setBackgroundResource(res);
    }

    public void setTitleTextColor(@ColorInt int color) {
        if (tvBaseTitleName != null) {
            tvBaseTitleName.setTextColor(color);
        }
    }

    public void setTitleTextColorResouece(@ColorRes int colorRes) {
        if (tvBaseTitleName != null) {
            tvBaseTitleName.setTextColor(getResources().getColor(colorRes));
        }
    }

    public void setTitleTextSize(float textSize) {
        if (tvBaseTitleName != null) {
            tvBaseTitleName.setTextSize(textSize);
        }
    }

    /**
     * 设置左侧图标
     *
     * @param res
     */
    public void setIvTitleLeftBg(@DrawableRes int res) {
        // The left slot shows either an icon or text, never both; this switches it to the icon. If
        // either default view is missing, nothing changes.
        if (ivTitleLeft != null && tvBaseLeftText != null) {
            tvBaseLeftText.setVisibility(View.GONE);
            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleLeft.setImageResource(res);
        }
    }

    /**
     * Switches the left slot to text, hiding the icon that setIvTitleLeftBg may have shown.
     */
    public void setTvTitleLeftText(String txt) {
        if (ivTitleLeft != null && tvBaseLeftText != null) {
            ivTitleLeft.setVisibility(View.GONE);
            tvBaseLeftText.setVisibility(View.VISIBLE);
            tvBaseLeftText.setText(txt);
        }
    }

    public void setTvTitleLeftTextColor(@ColorInt int color) {
        if (ivTitleLeft != null && tvBaseLeftText != null) {
            tvBaseLeftText.setTextColor(color);
        }
    }

    public void setTvTitleLeftTextColorRes(@ColorRes int colorRes) {
        if (ivTitleLeft != null && tvBaseLeftText != null) {
            tvBaseLeftText.setTextColor(getResources().getColor(colorRes));
        }
    }

    /**
     * 设置右侧按钮显示
     *
     * @param redId
     */
    public void setIvTitleRightBg(@DrawableRes int redId) {
        // The right area is made visible here, so calling this or setTvTitleRightText is what
        // reveals a right button. The icon and the text then exclude each other.
        if (ivTitleRight != null && tvBaseRightText != null) {
            rlTitleRight.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.VISIBLE);
            tvBaseRightText.setVisibility(View.GONE);
            ivTitleRight.setImageResource(redId);
        }
    }

    public void setTvTitleRightText(String text) {
        if (ivTitleRight != null && tvBaseRightText != null) {
            rlTitleRight.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.GONE);
            tvBaseRightText.setVisibility(View.VISIBLE);
            tvBaseRightText.setText(text);
        }
    }

    public void setTvTitleRightTextColor(@ColorInt int color) {
        if (ivTitleRight != null && tvBaseRightText != null) {
            tvBaseRightText.setTextColor(color);
        }
    }

    /**
     * 请求出错重新刷新
     */
    public void onRequestError() {
        // Puts the failure view into its failed state; its refresh button then leads to
        // onReSendRequest.
        if (netWorkStatusView != null) {
            netWorkStatusView.networkConnectFailed();
        }
    }

    public abstract String setTag();

    public void onRequestSuccess() {
        if (netWorkStatusView != null) {
            netWorkStatusView.networkConnected();
        }
    }

    /**
     * Empty hook reached from the failure view's refresh button; override it to repeat the failed
     * request.
     */
    public void onReSendRequest() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press start is examined, so moves and releases pass through without keyboard
        // checks.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean result = isShouldHideInput(v, ev);
            if (result) {
                hideSoftInput(v.getWindowToken());
            }
            // The hook receives the decision on every press, even when no EditText has focus, in
            // which case the decision is false.
            isTouchSoftInputOutSide(result);
        }
        // The event is always passed on, so the touched view still receives the tap after the
        // keyboard hides.
        return super.dispatchTouchEvent(ev);
    }

    public void isTouchSoftInputOutSide(boolean result) {
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // Example: an EditText at window position (100, 200) measuring 300 by 80 covers x 100
            // to 400 and y 200 to 280. A press at (50, 250) returns true and hides the keyboard.
            // The comparisons are strict, so a press exactly on an edge also counts as outside.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A focused view that is not an EditText, or no focused view at all, never triggers
        // hiding.
        return false;
    }

    public abstract void titleLeftBack();

    public void titleRightBack() {
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void skipActivity(Class<? extends Activity> skipClass) {
        // Unlike the Intent overload, this one has no fast repeated tap guard.
        startActivity(new Intent(this, skipClass));
    }

    public void skipActivity(Class<? extends Activity> skipClass, Map<String, String> paramMap) {
        Intent intent = new Intent(this, skipClass);
        // Each entry becomes a String extra under its key. A null map throws, and an empty map
        // starts the screen with no extras.
        for (Map.Entry<String, String> entryKey : paramMap.entrySet()) {
            intent.putExtra(entryKey.getKey(), entryKey.getValue());
        }
        startActivity(intent);
    }

    //跳转，防止快速重复点击
    public void skipActivity(Intent intent) {
        // A null intent throws. A launch judged a fast repeated tap is dropped silently, with no
        // callback.
        if (intent == null)
            throw new IllegalArgumentException("参数错误");
        if (!ActivityUtils.isFastDoubleClick()) {
            startActivity(intent);
        }
    }

}
