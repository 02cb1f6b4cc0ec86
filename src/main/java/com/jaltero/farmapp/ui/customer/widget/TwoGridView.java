/*
 * Grid view that lays out every row at once so it can sit inside a scrolling parent. Its touch
 * interception is unchanged from GridView.
 */
package com.jaltero.farmapp.ui.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 *  自定义的gridview控件，测量时展开全部高度，可嵌套在滚动布局里
 */
public class TwoGridView extends GridView {
    public TwoGridView(Context context) {
        super(context);
    }

    public TwoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measure specs keep the mode in the top two bits, so the size is shifted to fit the
        // remaining bits; AT_MOST lets GridView sum all row heights.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
