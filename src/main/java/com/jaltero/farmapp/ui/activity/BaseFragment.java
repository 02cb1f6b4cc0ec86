/*
 * Builds every fragment's view inside the shared fragment_base shell. onCreateView inflates the
 * shell, adds the subclass layout from setLayout into its body, binds ButterKnife against that
 * body, and installs a default title bar that starts hidden with its left area invisible. Title
 * setters act on views cached from that bar, and setActivionBar or showDefaultActionBar make the
 * bar visible. The fragment joins the default EventBus in onCreate and leaves it in onDestroy, and
 * onDestroyView releases the view bindings. A key-value map passes arguments in through
 * addArgumnets and out through getArgument, and the startActivity overrides drop launches judged
 * to be fast repeated taps.
 */
package com.jaltero.farmapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torvatix.basemodel.utils.ActivityUtils;
import com.torvatix.basemodel.utils.ScreenUtils;
import com.torvatix.basemodel.utils.StatusBarUtil;
import com.torvatix.viewlibrary.NetWorkConnectFailView;
import com.torvatix.xlog.XLog;
import com.jaltero.farmapp.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment {
    /**
     * Filled by the abstract setTag during this class's field initialization, before any subclass
     * field initializer runs.
     */
    public String TAG = setTag();
    public Unbinder unbinder;
    private RelativeLayout actionBar;
    private NetWorkConnectFailView netWorkStatusView;
    private TextView tvBaseTitleName;
    private TextView tvBaseLeftText;
    private ImageView ivTitleLeft;
    private ImageView ivTitleRight;
    private TextView tvBaseRightText;
    private RelativeLayout rlTitleRight;
    private LinearLayout llTitleLift;
    private View baseLine;
    private View statusBarView;
    /**
     * Created on the first addArgumnets call. It is a plain field, so its entries live only as
     * long as this instance.
     */
    public Map<String, Object> args;
    private int request_code = 33;

    public void addArgumnets(String key, Object value) {
        if (args == null) {
            args = new HashMap<>();
        }
        // A repeated key overwrites the earlier value.
        args.put(key, value);
    }

    //获取参数
    public Object getArgument(String key) {
        // Example: before any addArgumnets call, getArgument("id") logs and returns "". Once the
        // map exists, an unknown key returns null instead.
        if (args == null || TextUtils.isEmpty(key)) {
            try {
                throw new Exception(TAG + "接收参数,无效参数名:" + key);
            } catch (Exception e) {
                e.printStackTrace();
                XLog.d(TAG, "Fragment传参,无效参数名：" + key);
                return "";
            }
        } else {
            return args.get(key);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (args != null) {
        }
    }

    public void skipActivity(Class<? extends Activity> skipClass) {
        // Nothing happens while the fragment is detached or during a fast repeated tap.
        // super skips the overridden startActivity(Intent), so the fast-tap check runs once.
        if (getActivity() != null && !ActivityUtils.isFastDoubleClick()) {
            super.startActivity(new Intent(getActivity(), skipClass));
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            StatusBarUtil.getInstance().setSattuBarBlackMode(getActivity());
        }
        // Checking first avoids registering the same instance twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View baseView = inflater.inflate(R.layout.fragment_base, container, false);
        LinearLayout fragmentBody = baseView.findViewById(R.id.rl_base_fragment_body);
        actionBar = baseView.findViewById(R.id.rl_base_fragment_title_layout);
        netWorkStatusView = baseView.findViewById(R.id.ncfv_network_status);
        baseLine = baseView.findViewById(R.id.base_title_line);
        statusBarView = baseView.findViewById(R.id.base_status_bar_bg);
        statusBarView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtils.getStutsHeight()));
        // Unlike the activity shell, the fragment always hides this placeholder, whatever the API
        // level.
        statusBarView.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container is passed only to resolve the layout's params, which the match-parent
        // params below then replace.
        View body = inflater.inflate(setLayout(), container, false);
        if (fragmentBody != null) {
            fragmentBody.addView(body, layoutParams);
        }
        netWorkStatusView.setOnRefreshBtnClickListener(new NetWorkConnectFailView.OnRefreshBtnClickListener() {
            @Override
            public void onClick() {
                onReSendRequest();
            }
        });
        // The title bar stays hidden until setActivionBar or showDefaultActionBar(true) is called.
        actionBar.setVisibility(View.GONE);
        // ButterKnife binds against the body only, so bound ids must be in the setLayout layout,
        // not in the shell.
        unbinder = ButterKnife.bind(this, body);
        // Runs after actionBar and baseLine are found, because it adds the bar into actionBar and
        // hides baseLine.
        initDefaultTitleView(inflater);
        return baseView;
    }

    public abstract String setTag();

    /**
     * 默认头部,设置成两个按钮的样式
     */
    private void initDefaultTitleView(LayoutInflater inflater) {
        View titleView = inflater.inflate(R.layout.view_base_title_1, null);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(titleParams);
        rlTitleRight = titleView.findViewById(R.id.rl_base_title_right);
        llTitleLift = titleView.findViewById(R.id.ll_base_title_left);
        tvBaseTitleName = titleView.findViewById(R.id.my_base_title_name);
        ivTitleLeft = titleView.findViewById(R.id.iv_base_title_left);
        tvBaseLeftText = titleView.findViewById(R.id.tv_base_title_left);
        ivTitleRight = titleView.findViewById(R.id.iv_base_title_right);
        tvBaseRightText = titleView.findViewById(R.id.tv_base_title_right);
        //设置字体颜色默认
        tvBaseTitleName.setTextColor(getResources().getColor(R.color.white));
        //头部,默认设置
        llTitleLift.setOnClickListener(new View.OnClickListener() {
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
        //隐藏左侧按钮
        llTitleLift.setVisibility(View.INVISIBLE);
        // The divider starts hidden; showDefaultActionBar(true) is what brings it back.
        baseLine.setVisibility(View.GONE);
        actionBar.removeAllViews();
        actionBar.addView(titleView);
        ScreenUtils.setFullScreenStatus(actionBar);

    }

    public void setActivionBar(View activitityBar) {
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.height_base_bar));
        // Unlike the activity version, this also makes the bar visible, since the fragment's bar
        // starts hidden.
        activitityBar.setLayoutParams(titleParams);
        actionBar.removeAllViews();
        actionBar.addView(activitityBar);
        actionBar.setVisibility(View.VISIBLE);
    }

    /**
     * 标题栏白色背景，状态栏文字设为黑色
     */
    public void setStatusBarTextColorBlack() {
        // The white bar background applies on every API level, but dark status bar text only on
        // API 23 and above.
        actionBar.setBackgroundColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.getInstance().setSattuBarLightMode(getActivity());
        }
    }

    public void showDefaultActionBar(boolean isShow) {
        if (actionBar != null) {
            if (isShow) {
                actionBar.setVisibility(View.VISIBLE);
                // Showing the bar also shows the divider, but hiding it leaves the divider's
                // visibility unchanged.
                baseLine.setVisibility(View.VISIBLE);
            } else {
                actionBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 请求出错重新刷新
     */
    public void onRequestError() {
        if (netWorkStatusView != null) {
            netWorkStatusView.networkConnectFailed();
        }
    }

    public void onRequestSuccess() {
        if (netWorkStatusView != null) {
            netWorkStatusView.networkConnected();
        }
    }


    public abstract int setLayout();

    /**
     * Must be implemented; the failure view's refresh button calls it.
     */
    public abstract void onReSendRequest();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Releases the ButterKnife bindings made in onCreateView, since the body views are
            // gone after this point.
            unbinder.unbind();
        }
    }

    public void titleRightBack() {
    }

    public void titleLeftBack() {
    }

    public void startActivity(Class<?> cls) {
        if (!ActivityUtils.isFastDoubleClick()) {
            // Skips the overridden startActivity(Intent) below, so the fast-tap check runs once.
            super.startActivity(new Intent(getActivity(), cls));
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Overriding this puts every plain launch from subclasses behind the fast repeated tap
        // check, and a dropped launch gives no callback.
        if (!ActivityUtils.isFastDoubleClick()) {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!ActivityUtils.isFastDoubleClick()) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    //设置标题
    public void setTitleText(CharSequence title) {
        if (tvBaseTitleName != null) {
            tvBaseTitleName.setText(title);
        }
    }

    public void setTitleTextColor(int color) {
        if (tvBaseTitleName != null) {
            tvBaseTitleName.setTextColor(color);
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
        if (ivTitleLeft != null && tvBaseLeftText != null) {
            // The left area starts invisible, so setting an icon or text is what reveals it.
            llTitleLift.setVisibility(View.VISIBLE);
            tvBaseLeftText.setVisibility(View.GONE);
            ivTitleLeft.setVisibility(View.VISIBLE);
            // The drawable is set as the view's background, not as its image content.
            ivTitleLeft.setBackgroundResource(res);
        }
    }

    public void setTvTitleLeftText(String txt) {
        if (ivTitleLeft != null && tvBaseLeftText != null) {
            llTitleLift.setVisibility(View.VISIBLE);
            ivTitleLeft.setVisibility(View.GONE);
            tvBaseLeftText.setVisibility(View.VISIBLE);
            tvBaseLeftText.setText(txt);
        }
    }

    /**
     * 设置右侧按钮显示
     *
     * @param redId
     */
    public void setIvTitleRightBg(@DrawableRes int redId) {
        if (ivTitleRight != null && tvBaseRightText != null) {
            rlTitleRight.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.VISIBLE);
            tvBaseRightText.setVisibility(View.GONE);
            ivTitleRight.setBackgroundResource(redId);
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

    /**
     * Receives String events posted to the default bus and ignores them unless overridden. It also
     * gives register in onCreate at least one subscriber method, which EventBus requires.
     */
    @Subscribe
    public void onStringEvent(String EventBusStr) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the bus stops holding a reference to the
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
}
