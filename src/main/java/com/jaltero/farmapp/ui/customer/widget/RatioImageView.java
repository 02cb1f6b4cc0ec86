/*
 * Image view whose height follows its width by a width-to-height ratio and which darkens its image
 * while pressed. The ratio comes from the ratio XML attribute in the two-argument constructor or
 * from setRatio; zero keeps normal image measuring.
 */
package com.jaltero.farmapp.ui.customer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.jaltero.farmapp.R;

public class RatioImageView extends AppCompatImageView {

    /**
     * Width divided by height; 0 means no fixed ratio.
     */
    private float mRatio = 0.0f;
    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        mRatio = a.getFloat(R.styleable.RatioImageView_ratio, 0.0f);
        a.recycle();
    }

    /**
     * Reads no XML ratio, so the ratio stays 0 unless setRatio is called.
     */
    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Used at the next measure pass; the setter itself does not request a new layout.
     */
    public void setRatio(float value) {
        mRatio = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;

        if (mRatio != 0.0f) {
            // Height is width divided by the ratio, truncated, e.g. width 300 with ratio 1.5 gives
            // 200.
            height = (int) (width/mRatio);
            // EXACTLY forces this height whatever the parent's spec asked.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Drawable drawable = getDrawable();

                if (drawable != null) {
                    // mutate keeps the grey tint off other drawables loaded from the same
                    // resource.
                    drawable.mutate().setColorFilter(0xFF888888,
                            PorterDuff.Mode.MULTIPLY);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    drawable.mutate().clearColorFilter();
                }
                break;
            }
        }

        // The parent handler still runs, so clicks and long-clicks behave as usual.
        return super.onTouchEvent(event);
    }

}
