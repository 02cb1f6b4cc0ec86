package com.torvatix.basemodel.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Screen start helpers.
 */
public class ActivityUtils {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static void startActivity(Context context, Intent intent) {
        if (context == null) return;
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** startActivity guarded against a fast repeated tap. */
    public static void skipActivity(Context context, Intent intent) {
        if (!isFastDoubleClick()) {
            startActivity(context, intent);
        }
    }

    /** True when called again within 500 ms of the last call that passed. */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long delta = time - lastClickTime;
        if (delta > 0 && delta < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** True when an activity of this class is in one of the app's tasks. */
    public static boolean isLaunchedActivity(Context context, Class<?> clazz) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // lists only this app's own tasks
        for (ActivityManager.RunningTaskInfo info : am.getRunningTasks(Integer.MAX_VALUE)) {
            if (isClass(info.baseActivity, clazz) || isClass(info.topActivity, clazz)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isClass(ComponentName name, Class<?> clazz) {
        return name != null && clazz.getName().equals(name.getClassName());
    }
}
