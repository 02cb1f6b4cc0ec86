/*
 * Builds a Dialog that is anchored to the bottom of the screen, spans its full width and wraps a
 * given view. One shared instance is created the first time getInstance loads the nested holder
 * class. It keeps the last context, view and dialog, so each createBottomDialog call replaces
 * them.
 */
package com.torvatix.viewlibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.SoftReference;

public class BottomDialog {

    private SoftReference<Context> mContext;
    private View root;
    private Dialog mDialog;

    protected static BottomDialog instance;
    private BottomDialog() {
    }

    public static BottomDialog getInstance(){
       return StaticBuild.staticInstance;
    }

    static class StaticBuild {
        private static final BottomDialog staticInstance = new BottomDialog();
    }

    public Dialog createBottomDialog(Context context, View dialogRoot){
        mContext = new SoftReference<Context>(context);
        root = dialogRoot;
        mDialog = new Dialog(mContext.get(),R.style.BottomDialog);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0; //设置x坐标
        params.y = 0; //设置y坐标
        params.width = mContext.get().getResources().getDisplayMetrics().widthPixels;    //设置窗口宽度为充满全屏
        // Measuring with (0, 0) passes unspecified measure specs, so the view reports its natural
        // height, which then becomes the window height.
        root.measure(0,0);
        params.height = root.getMeasuredHeight();
        params.alpha = 9f;    //设置窗口透明度
        window.setAttributes(params);
        return mDialog;
    }
}
