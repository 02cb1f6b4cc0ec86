/*
 * Copies text to the system clipboard as an unlabelled plain-text clip, using the context from
 * BaseUtils.init, which must have run first.
 */
package com.torvatix.basemodel.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    public static void add2Clipboard(String text) {
        ClipboardManager cm = (ClipboardManager) BaseUtils.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
