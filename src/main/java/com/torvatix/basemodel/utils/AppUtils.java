/*
 * Reads the Android ID and the app's own PackageInfo, all through BaseUtils.mContext, so
 * BaseUtils.init must run first or each call fails with a NullPointerException.
 */
package com.torvatix.basemodel.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * App version and device id, read through the context given to BaseUtils.init.
 */
public class AppUtils {

    public static String getDeviceToken() {
        return Settings.Secure.getString(BaseUtils.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Flags 0 asks for no extra sections; if the lookup throws NameNotFoundException, null comes
     * back and the callers fall back to "" and 0.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return BaseUtils.mContext.getPackageManager().getPackageInfo(BaseUtils.mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
