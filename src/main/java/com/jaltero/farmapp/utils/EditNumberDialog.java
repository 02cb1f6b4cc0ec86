/*
 * Shows a modal dialog for picking an integer quantity, with plus and minus buttons, an editable
 * number field, and cancel and confirm buttons. A caller gets a dialog from getInstance, chains
 * setters such as setMax, setCurrent and setOnBtnClickListener, then calls show. The count lives
 * in current and is kept in step with the field by the plus and minus handlers and by a text
 * watcher attached in show. On confirm, current is checked against 1 and max, passed with max to
 * the listener when in range, and the dialog is dismissed.
 */
package com.jaltero.farmapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvatix.basemodel.utils.ScreenUtils;
import com.torvatix.basemodel.utils.Toast;
import com.jaltero.farmapp.R;

import java.lang.ref.SoftReference;

/**
 * 数量编辑弹框
 */

public class EditNumberDialog {
    /**
     * Replaced by each getInstance call; every chained setter returns this field rather than this.
     */
    private static EditNumberDialog instance;

    /**
     * With the default of 0 the plus button never increments, because current<max is false.
     */
    private int max = 0;//最大值
    /**
     * 1 is the lower bound the minus button and the confirm check keep.
     */
    private int current = 1;//当前值

    private SoftReference<Context> mActivity;//上下文
    private AlertDialog dialog;
    private View view;//view
    private int width;//屏幕宽度

    private EditText numberEdit;

    private TextView dTitle, dLiftBtn, dRightBtn;//弹框中的tv
    private ImageView addBtn, reduceBtn;
    private OnEditNumberDialogBtnClickListener listener;//弹框中的两个btn的点击接口生命
    private boolean OnTouchOutsideCanCancle;//外部区域是否可以点击
    private String previousText;//改变前的文本

    /**
     * Each call inflates a new view and builds a new AlertDialog; an earlier dialog is not reused.
     */
    public static EditNumberDialog getInstance(Context context) {
        instance = new EditNumberDialog(context);
        return instance;
    }


    /**
     * Binds the views and the plus and minus handlers here; the cancel and confirm handlers are
     * only attached by setOnBtnClickListener.
     */
    private EditNumberDialog(final Context context) {
        mActivity = new SoftReference<>(context);
        width = ScreenUtils.getScreenPix(context).widthPixels;//获取屏幕宽度
        this.view = LayoutInflater.from(mActivity.get()).inflate(R.layout.edit_number_easy_dialog_layout, null);//加载弹框view
        addBtn = view.findViewById(R.id.iv_item_abb_btn);
        numberEdit = view.findViewById(R.id.iv_item_number);
        reduceBtn = view.findViewById(R.id.iv_item_reduce_btn);
        dTitle = view.findViewById(R.id.tv_dialog_title);
        dLiftBtn = view.findViewById(R.id.tv_dialog_lift_btn);
        dRightBtn = view.findViewById(R.id.tv_dialog_right_btn);

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With max 5: current 3 becomes 4 and is written to the field; current 5 stays 5.
                if (current<max){
                    ++current;
                    numberEdit.setText(String.valueOf(current));
                } else {
                        Toast.makeText(context,"已到达上限", Toast.LENGTH_SHORT);
                }
            }
        });

        reduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // current 1 stays 1, so the minus button never takes the count below 1.
                if (current>1) {
                    --current;
                    numberEdit.setText(String.valueOf(current));
                } else {
                    Toast.makeText(context,"已到达下限", Toast.LENGTH_SHORT);
                }
            }
        });
        dialog = new AlertDialog.Builder(mActivity.get()).setView(view).create();//构建弹框
    }

    /*
    初始化点击事件
     */
    private void initView() {
        // The listener is told before the dialog is dismissed.
        dLiftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancleBtnClick(view);
                cencle();
            }
        });


        dRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field keeps the dialog open, unlike the range checks below, which
                // dismiss it.
                if (TextUtils.isEmpty(numberEdit.getText())) {
                    Toast.makeText(mActivity.get(), "不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                // current can pass max when setCurrent set it so and the field was not edited;
                // with setMax(5) and setCurrent(8), show writes 8 without the watcher and this
                // branch is taken.
                if (current>max) {
                    Toast.makeText(mActivity.get(), "不能购买太多哦~", Toast.LENGTH_SHORT);
                    cencle();
                } else if (current<=0) {
                    Toast.makeText(mActivity.get(), "不能在减少了哦~", Toast.LENGTH_SHORT);
                    cencle();
                } else {
                    // Only values from 1 to max reach the listener.
                    listener.onOKBtnClick(view, max, current);
                    cencle();
                }

            }
        });
    }

    //显示对话框
    public void show() {
        dialog.show();
        // Re-applies the flag stored by setOnTouchOutsideCanCancle.
        dialog.setCanceledOnTouchOutside(OnTouchOutsideCanCancle);//设置能否触屏消失
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.bg2);
        window.setGravity(Gravity.CENTER);
        // Written before the watcher is added below, so this text skips its range checks; the two
        // button states are set by hand next.
        numberEdit.setText(String.valueOf(current));
        numberEdit.setFocusable(true);
        numberEdit.setFocusableInTouchMode(true);
        numberEdit.requestFocus();
        addBtn.setEnabled(current<max);
        reduceBtn.setEnabled(current>1);
        numberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(numberEdit.getText())) {
                    int v = Integer.parseInt(numberEdit.getText().toString());
                    // The rewrite re-enters this method with v equal to max, which sets current
                    // and the buttons there; e.g. max 5 and typed 9 gives 5 with plus disabled.
                    if (v > max) {
                        numberEdit.setText(String.valueOf(max));
                        Toast.makeText(mActivity.get(), "不能超过上限", Toast.LENGTH_SHORT);
                    } else if (v == max) {
                        current = v;
                        addBtn.setEnabled(false);
                        reduceBtn.setEnabled(true);

                    } else if(v <= 0){
                        Toast.makeText(mActivity.get(), "不能再少了哦~", Toast.LENGTH_SHORT);
                        addBtn.setEnabled(true);
                        reduceBtn.setEnabled(false);
                        current = v;

                    }else if (v == 1) {
                        addBtn.setEnabled(true);
                        reduceBtn.setEnabled(false);
                        current = v;
                    } else {
                        addBtn.setEnabled(true);
                        reduceBtn.setEnabled(true);
                        current = v;

                    }
                    // Keeps the caret after the last digit, including after the field is rewritten
                    // to max.
                    numberEdit.setSelection(numberEdit.getText().length());
                } else {
                    // An empty field leaves current at its last value.
                    addBtn.setEnabled(false);
                    reduceBtn.setEnabled(false);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Holds the field text as it was before each change.
                previousText = s.toString();
            }


        });
        // 弹起软键盘
        numberEdit.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the field, so it runs on a later pass of the main loop, after show has
                // returned.
                InputMethodManager imm = (InputMethodManager) mActivity.get().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        showKeyboard();
    }

    //取消dialog
    public void cencle() {
        // Hides the keyboard while the field still belongs to the dialog's window, before
        // dismissing.
        closeKeyboard();
        dialog.dismiss();
    }

    private void showKeyboard() {
    }

    private void closeKeyboard() {
        if (numberEdit != null) {
            ((InputMethodManager) mActivity.get().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(numberEdit.getWindowToken(), 0);
        }
    }

    /**
     * Stored as well as applied so that show, which sets it again, keeps the same choice.
     */
    public EditNumberDialog setOnTouchOutsideCanCancle(boolean onTouchOutsideCanCancle) {
        this.OnTouchOutsideCanCancle = onTouchOutsideCanCancle;
        dialog.setCanceledOnTouchOutside(onTouchOutsideCanCancle);//设置能否触屏消失
        return instance;
    }

    /**
     * Must be called before the cancel or confirm button is tapped, since their handlers call
     * listener directly.
     */
    public EditNumberDialog setOnBtnClickListener(OnEditNumberDialogBtnClickListener listener) {
        this.listener = listener;
        initView();
        return instance;
    }


    public int getMax() {
        return max;
    }

    /**
     * Plus and minus enablement is not refreshed here; it follows at the next show or the next
     * edit.
     */
    public EditNumberDialog setMax(int max) {
        this.max = max;
        return instance;
    }

    public int getCurrent() {
        return current;
    }

    public EditNumberDialog setCurrent(int current) {
        // Not range-checked here; the confirm handler checks it.
        this.current = current;
        return instance;
    }

    public EditNumberDialog setTitle(String title) {
        // A null or empty title leaves the title view's visibility as the layout sets it.
        if (!TextUtils.isEmpty(title)) {
            dTitle.setVisibility(View.VISIBLE);
            dTitle.setText(title);
        }
        return instance;
    }

    public String getLeftBtnString() {
        return dLiftBtn.getText().toString();
    }

    public EditNumberDialog setLeftBtnString(String leftBtnString) {
        dLiftBtn.setText(leftBtnString);
        return instance;
    }

    public String getRightBtnString() {
        return dRightBtn.getText().toString();
    }

    public EditNumberDialog setRightBtnString(String rightBtnString) {
        dRightBtn.setText(rightBtnString);
        return instance;
    }

    public EditNumberDialog setOneButton() {
        // Hides the cancel button, leaving confirm as the only action.
        dLiftBtn.setVisibility(View.GONE);
        return instance;
    }

    public EditNumberDialog setRightBtnColor(int color, int txtcolor) {
        // The first argument is the background color, the second the text color.
        dRightBtn.setTextColor(txtcolor);
        dRightBtn.setBackgroundColor(color);
        return instance;
    }

    /*
    两个btn的点击接口声明
     */
    public static abstract class OnEditNumberDialogBtnClickListener {
        /**
         * No-op by default, so overriding the cancel callback is optional.
         */
        protected void onCancleBtnClick(View v) {
        }

        /**
         * Receives max and the current count, which the confirm handler has checked to lie from 1
         * to max.
         */
        protected abstract void onOKBtnClick(View v, int max, int current);
    }
}
