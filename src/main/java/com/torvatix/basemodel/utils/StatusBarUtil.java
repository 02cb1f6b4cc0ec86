package com.torvatix.basemodel.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar modes: the status bar is see-through over the app's title bar (padded by
 * ScreenUtils.setFullScreenStatus from API 23, by a placeholder view below); black mode gives
 * light icons, light mode (API 23+) dark icons.
 */
public class StatusBarUtil {

    private static final StatusBarUtil INSTANCE = new StatusBarUtil();

    public static StatusBarUtil getInstance() {
        return INSTANCE;
    }

    public void setSattuBarBlackMode(Activity activity) {
        setMode(activity, false);
    }

    public void setSattuBarLightMode(Activity activity) {
        setMode(activity, true);
    }

    private void setMode(Activity activity, boolean light) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (light && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
