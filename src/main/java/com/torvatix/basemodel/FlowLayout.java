/*
 * onMeasure and onLayout walk the children with the same wrap rule and skip GONE ones. The measure
 * walk sums row widths and heights to size the layout. The layout walk repeats on the measured
 * sizes and passes each finished row to layoutRow, which shifts the row by displayMode and centres
 * each child vertically. A change to the wrap test must be made in both walks, or children land
 * outside the measured size.
 */
package com.torvatix.basemodel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in rows that wrap at the layout's width, 8 dp apart. The display mode
 * aligns each row: -1 left, 0 centre, 1 right.
 */
public class FlowLayout extends ViewGroup {

    public static final int MODE_LEFT = -1;
    public static final int MODE_CENTER = 0;
    public static final int MODE_RIGHT = 1;

    private final int spacing;
    private int displayMode = MODE_LEFT;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8 dp in pixels, truncated: density 2.0 gives 16 px, and density 1.5 gives 12 px.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Any value other than MODE_CENTER or MODE_RIGHT lays rows out left-aligned.
     */
    public void setDefaultDisplayMode(int mode) {
        displayMode = mode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child fits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0, rowHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A row breaks only when it already holds a child, so a child wider than maxWidth gets
            // a row of its own rather than an empty row before it. Example: with maxWidth 300,
            // spacing 16, row 200 and child 100, 200 + 16 + 100 = 316 > 300, so the child starts a
            // new row.
            if (rowWidth > 0 && rowWidth + spacing + w > maxWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                height += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? spacing : 0) + w;
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row is closed after the loop. Spacing sits only between rows, not after the
        // last one.
        usedWidth = Math.max(usedWidth, rowWidth);
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        List<View> row = new ArrayList<>();
        int rowWidth = 0, rowHeight = 0, top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            if (!row.isEmpty() && rowWidth + spacing + w > maxWidth) {
                layoutRow(row, rowWidth, maxWidth, top, rowHeight);
                top += rowHeight + spacing;
                row.clear();
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (row.isEmpty() ? 0 : spacing) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            row.add(child);
        }
        layoutRow(row, rowWidth, maxWidth, top, rowHeight);
    }

    private void layoutRow(List<View> row, int rowWidth, int maxWidth, int top, int rowHeight) {
        int left = getPaddingLeft();
        if (displayMode == MODE_CENTER) {
            // Free space is split evenly; for example, maxWidth 300 and rowWidth 200 give 50.
            // Math.max keeps an overflowing row at the left padding.
            left += Math.max(0, (maxWidth - rowWidth) / 2);
        } else if (displayMode == MODE_RIGHT) {
            left += Math.max(0, maxWidth - rowWidth);
        }
        for (View child : row) {
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A child shorter than its row is centred: rowHeight 40 and a height of 30 give an
            // offset of 5.
            int childTop = top + (rowHeight - h) / 2;
            child.layout(left, childTop, left + w, childTop + h);
            left += w + spacing;
        }
    }
}
