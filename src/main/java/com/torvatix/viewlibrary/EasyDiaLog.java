package com.torvatix.viewlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvatix.basemodel.utils.ScreenUtils;

import java.lang.ref.SoftReference;

/**
 * Builds a centered confirmation dialog with a title, a message and left and right buttons from
 * easy_dialog_layout, set up through chained setters. getInstance creates a new object on each
 * call, and the constructor inflates the view and creates the AlertDialog. show() displays the
 * dialog and then applies the outside-touch setting, the background and the gravity. No click
 * handler is attached until setOnBtnClickListener runs; after that, each button calls the listener
 * and then cancels the dialog.
 */
public class EasyDiaLog {

    /**弹框界面 View*/
    private View view;
    /**锚点 activity*/
    private SoftReference<Context> mActivity;
    /**内容*/
    private TextView dMessage;
    /**标题*/
    private TextView dTitle;
    /**左、右按钮*/
    private TextView dLiftBtn, dRightBtn;
    /**外部是否可以关闭弹框*/
    private boolean OnTouchOutsideCanCancle;
    /**弹框对象*/
    private AlertDialog dialog;
    /**屏幕宽度*/
    private int width;
    /**回调*/
    private OnEasyDialogBtnClickListener listener;

    private EasyDiaLog(Context context) {
        mActivity = new SoftReference<Context>(context);
        width = ScreenUtils.getScreenPix(context).widthPixels;
        view = LayoutInflater.from(mActivity.get()).inflate(R.layout.easy_dialog_layout,null);
        dMessage = view.findViewById(R.id.tv_dialog_message);
        dTitle = view.findViewById(R.id.tv_dialog_title);
        dLiftBtn = view.findViewById(R.id.tv_dialog_lift_btn);
        dRightBtn = view.findViewById(R.id.tv_dialog_right_btn);
        dialog =  new AlertDialog.Builder(mActivity.get())
                .setView(view)
                .create();
    }

    public static EasyDiaLog getInstance(Context context){
        return new EasyDiaLog(context);
    }

    private void initView() {
        // The listener runs before the dialog is cancelled, so it can still read the dialog's
        // texts.
        dLiftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so a null listener set through
                // setOnBtnClickListener fails here on the first click.
                listener.onCancleBtnClick(v);
                cencle();
            }
        });

        dRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOKBtnClick(v);
                cencle();
            }
        });

    }

    public EasyDiaLog setNoActivityMode() {
        // Changes the window type; call this before show() so the type is set before the window is
        // added.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        return this;
    }

    /**
     * 构建弹框
     */
    public void show() {
        dialog.show();
        // The stored flag is applied again after show(). It defaults to false, so outside taps
        // don't close the dialog unless setOnTouchOutsideCanCancle(true) was called.
        dialog.setCanceledOnTouchOutside(OnTouchOutsideCanCancle);
        Window alertDialogWindow = dialog.getWindow();
        // The background and center gravity are set after show() on every call.
        alertDialogWindow.setBackgroundDrawableResource(R.drawable.bg2);
        alertDialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * 关闭（销毁）弹框
     */
    public void cencle(){
        dialog.cancel();
    }
    /**
     * 是否在弹框以外的地方点击关闭（销毁）弹框
     */
    public EasyDiaLog setOnTouchOutsideCanCancle(boolean cancelable){
        OnTouchOutsideCanCancle = cancelable;
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * 设置 左、右按钮点击事件
     */
    public EasyDiaLog setOnBtnClickListener(OnEasyDialogBtnClickListener listener) {
        this.listener = listener;
        initView();
        return this;
    }

    public String getMessage() {
        return dMessage.getText().toString();
    }

    /**
     * 设置内容
     * @param message 可为空参数（不做非空判断）
     */
    public EasyDiaLog setMessage(String message) {
        // The string concatenation turns a null message into the text "null" instead of failing.
        dMessage.setText(""+message);
        return this;
    }

    /**
     * 设置标题
     * @param title 可为空，为空时不显示标题
     */
    public EasyDiaLog setTitle(String title){
        // A null or empty title leaves the title view's visibility as it was, so the title only
        // appears after a non-empty value is set.
        if (!TextUtils.isEmpty(title)){
            dTitle.setVisibility(View.VISIBLE);
            dTitle.setText(title);
        }
        return this;
    }

    /**
     * 获取左按钮显示内容
     */
    public String getLeftBtnString() {
        return dLiftBtn.getText().toString();
    }

    /**
     * 设置左按钮显示内容
     */
    public EasyDiaLog setLeftBtnString(String text) {
        dLiftBtn.setText(text);
        return this;
    }
    /**
     * 获取右按钮显示内容
     */
    public String getRightBtnString() {
        return dRightBtn.getText().toString();
    }

    /**
     * 设置右按钮显示内容
     */
    public EasyDiaLog setRightBtnString(String text) {
        dRightBtn.setText(text);
        return this;
    }

    /**
     * 只显示一个按钮（只显示“RightButton”）
     */
    public EasyDiaLog setOneButton(){
        // GONE removes the left button from the layout, so it also takes no space.
        dLiftBtn.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置右按钮颜色
     * @param bg_color 背景颜色
     * @param text_color 文字颜色
     */
    public EasyDiaLog setRightBtnColor(int bg_color,int text_color) {
        // Both arguments are color values, not resource ids.
        dRightBtn.setTextColor(text_color);
        dRightBtn.setBackgroundColor(bg_color);
        return this;
    }

    public interface OnEasyDialogBtnClickListener{
        /**
         * 左按钮点击事件监听
         */
        void onCancleBtnClick(View v);

        /**
         * 右按钮点击事件监听
         */
        void onOKBtnClick(View v);
    }
}
