package com.torvatix.basemodel.utils;

import android.content.Context;

/**
 * Base of the utils that need the application context. App calls init(Context) at start.
 */
public abstract class BaseUtils {

    protected static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    abstract String setTag();
}
