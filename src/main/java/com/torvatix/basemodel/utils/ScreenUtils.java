package com.torvatix.basemodel.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenUtils {

    public static DisplayMetrics getScreenPix(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Height of the status bar in pixels. */
    public static int getStutsHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * For a title bar under a see-through status bar (API 23+, see StatusBarUtil): pads its top by
     * the status bar height.
     */
    public static void setFullScreenStatus(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setPadding(view.getPaddingLeft(), getStutsHeight(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
