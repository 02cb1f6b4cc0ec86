/*
 * List view that measures all its rows and never intercepts touches, so it can sit inside a
 * scrolling parent that handles scrolling.
 */
package com.jaltero.farmapp.ui.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 *     在onmeasure中展开全部高度的listview，用来嵌套在scrollview里
 */
public class TwoListView extends ListView {
    public TwoListView(Context context) {
        super(context);
    }

    public TwoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shifted maximum is the largest size a measure spec can hold, and AT_MOST makes
        // ListView add up all item heights.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets touch events go straight to the rows and leaves scroll gestures to
        // the enclosing scroller.
        return false;
    }
}
