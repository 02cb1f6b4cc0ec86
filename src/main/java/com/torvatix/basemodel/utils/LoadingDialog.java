/*
 * Keeps at most one loading dialog for the whole app in a single shared instance, which holds the
 * dialog, its message view and the activity it belongs to. show builds the dialog in code, or only
 * swaps the text when the same activity already shows it. closeLoading dismisses the dialog and
 * clears all three fields, so the next show starts fresh.
 */
package com.torvatix.basemodel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One loading dialog for the app: a spinner with a message, shown over an activity.
 */
public class LoadingDialog {

    private static final LoadingDialog INSTANCE = new LoadingDialog();
    private Dialog dialog;
    private TextView messageView;
    private Context owner;

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    /** Shows the dialog over context (an activity); msg null shows "加载中...". */
    public void show(Context context, String msg) {
        // Only an activity that is not finishing can host the dialog window. Any other context,
        // including null, makes the call do nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        String text = TextUtils.isEmpty(msg) ? "加载中..." : msg;
        // Repeat calls from the same activity reuse the showing dialog and only change its text. A
        // different activity, or a dialog closed some other way, falls through to a rebuild.
        if (dialog != null && dialog.isShowing() && owner == context) {
            messageView.setText(text);
            return;
        }
        // Drops the previous dialog, possibly on another activity, before building a new one, so
        // the fields never refer to two dialogs.
        closeLoading();
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp turned into pixels: at density 2.0 the padding is 32 px and the corner
        // radius 16 px.
        int pad = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha 0xCC (204 of 255), about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, pad / 2, 0, 0);
        messageView.setText(text);
        layout.addView(messageView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // The window's own background is made transparent so only the rounded dark panel shows.
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Set only after show() returns, and compared by identity in the reuse check above.
        owner = context;
    }

    public void closeLoading() {
        if (dialog != null) {
            try {
                // dismiss can throw once the owning activity's window is gone. The exception is
                // swallowed so the fields below are still cleared.
                if (dialog.isShowing()) dialog.dismiss();
            } catch (RuntimeException e) {
                // the activity's window is already gone
            }
            dialog = null;
            messageView = null;
            owner = null;
        }
    }
}
