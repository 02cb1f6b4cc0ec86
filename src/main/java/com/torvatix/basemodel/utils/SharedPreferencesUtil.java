/*
 * Wraps one private preference file behind a static instance. init must run before getInstance is
 * used; until then getInstance returns null. Reads return the given default for a missing key, and
 * writes use apply, so they are saved in the background without waiting.
 */
package com.torvatix.basemodel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store. App calls init(Context) at start.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "farm_app";
    private static SharedPreferencesUtil instance;
    private final SharedPreferences preferences;

    private SharedPreferencesUtil(Context context) {
        // Uses the application context, so the store never keeps a passed-in activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Calling init again replaces the instance with a new one over the same file.
        instance = new SharedPreferencesUtil(context);
    }

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    public String getPrefString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getPrefBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setPrefBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
