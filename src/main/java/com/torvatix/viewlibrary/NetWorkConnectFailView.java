/*
 * A full-size overlay for a lost network connection that fills its frame and starts hidden. Every
 * constructor calls init, which inflates network_fail_view and adds it as the only child. It also
 * forwards taps on the refresh button to whichever listener is registered at the time. Callers
 * show or hide the overlay only through networkConnectFailed and networkConnected, which do
 * nothing but change visibility.
 */
package com.torvatix.viewlibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p>Description: 网络连接失败提示View</p>
 */

public class NetWorkConnectFailView extends FrameLayout {

    /**
     * Found in the inflated layout during init. setRefreshBtnTxt also writes to it.
     */
    private TextView refreshBtn;

    /**
     * Read only when a click happens, so a listener set after construction still receives taps.
     */
    private OnRefreshBtnClickListener listener;

    private ImageView failView;

    public NetWorkConnectFailView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NetWorkConnectFailView(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetWorkConnectFailView(@NonNull Context context, @Nullable AttributeSet attrs,
                                  @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces any earlier listener. Passing null makes refresh taps do nothing.
     */
    public void setOnRefreshBtnClickListener(OnRefreshBtnClickListener listener) {
        this.listener = listener;
    }

    public void networkConnected() {
        setVisibility(GONE);
    }

    public void networkConnectFailed() {
        setVisibility(VISIBLE);
    }

    private void init(Context context) {
        // Inflated with attachToRoot false so MATCH_PARENT params can be set before the explicit
        // addView below, letting the overlay cover the whole frame.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.network_fail_view, this, false);
        refreshBtn = view.findViewById(R.id.tv_refresh_btn);
        refreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered, a tap is silently ignored.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Consume clicks so they don't reach the views underneath
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        addView(view);
        // Hidden until networkConnectFailed is called.
        setVisibility(GONE);
    }

    /**
     * 设置显示的掉线图片
     * @param imageRes
     */
    public void setFailedImage(@DrawableRes int imageRes) {
        if(failView != null){
            failView.setImageResource(imageRes);
        }
    }

    /**
     * 设置显示的掉线图片
     * @param drawable
     */
    public void setFailedImage(Drawable drawable) {
        if(failView != null){
            failView.setImageDrawable(drawable);
        }
    }

    /**
     * 设置掉线刷新按钮文本。
     * @param txt 文本
     */
    public void setRefreshBtnTxt(String txt) {
        // Null or empty text leaves the current label unchanged; for example, passing "" keeps the
        // layout's own text.
        if (refreshBtn != null && !TextUtils.isEmpty(txt)) {
            refreshBtn.setText(txt);
        }
    }

    /**
     * Fired with no arguments on each refresh tap while a listener is set.
     */
    public interface OnRefreshBtnClickListener {

        void onClick();

    }

}
