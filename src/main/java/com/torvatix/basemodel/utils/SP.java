package com.torvatix.basemodel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Preference keys, and the login token that UserUtils stores under them.
 */
public class SP {
    public static final String USER_TOKEN = "user_token";
    public static final String IS_FIRST = "is_first";
    public static final String RUNNING_ORDER_NUMBER = "running_order_number";
    public static final String RUNNING_ORDER_TYPE = "running_order_type";
    public static final String APK_FILE_PATH = "apk_file_path";
    public static final String APK_FILE_VERSION = "apk_file_version";
    /** Header name the token goes under; UserUtils writes it, "--farm_token--" when logged out. */
    private static final String USER_TOKEN_NAME = "user_token_name";

    public static String getUserToken() {
        return SharedPreferencesUtil.getInstance().getPrefString(USER_TOKEN, "");
    }

    public static String getUserTokenName() {
        return SharedPreferencesUtil.getInstance().getPrefString(USER_TOKEN_NAME, "--farm_token--");
    }

    /** Folder for downloaded files (update packages); created if missing. */
    public static String APP_FILE_DOWNLOAD_PATH(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
