/*
 * Writes the IM password and avatar path as strings under two fixed keys, through the
 * SharedPreferencesUtil that App.onCreate sets up; nothing here reads them back.
 */
package com.dizner.jiguang.chat.utils;

import com.torvatix.basemodel.utils.SharedPreferencesUtil;

/** IM credentials cached in the app's preferences. */
public class SharePreferenceManager {

    private static final String CACHED_PSW = "im_cached_psw";
    private static final String CACHED_AVATAR_PATH = "im_cached_avatar_path";

    public static void setCachedPsw(String psw) {
        SharedPreferencesUtil.getInstance().setPrefString(CACHED_PSW, psw);
    }

    public static void setCachedAvatarPath(String path) {
        SharedPreferencesUtil.getInstance().setPrefString(CACHED_AVATAR_PATH, path);
    }
}
