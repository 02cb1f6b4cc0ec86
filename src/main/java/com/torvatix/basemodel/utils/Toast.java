/*
 * Shows a platform toast at once with the application context. When the given context is null it
 * falls back to BaseUtils.mContext. The duration constants are copied from the platform class.
 */
package com.torvatix.basemodel.utils;

import android.content.Context;

/** Toast that shows at once: makeText needs no show(). */
public class Toast {

    public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

    public static void makeText(Context context, CharSequence text, int duration) {
        Context ctx = context != null ? context.getApplicationContext() : BaseUtils.mContext;
        android.widget.Toast.makeText(ctx, text, duration).show();
    }
}
