// Stand-in for TextBannerView 1.0.x (com.superluo.textbannerlibrary.TextBannerView): a one-line
// notice strip that shows its texts one after another while its animator runs.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextBannerView extends FrameLayout {

    private static final int INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView textView;
    private List<String> datas = new ArrayList<>();
    private int index;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!datas.isEmpty()) {
                index = (index + 1) % datas.size();
                // Unlike the library, the next text replaces the old one in place, with no in or
                // out animation.
                textView.setText(datas.get(index));
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Replaces the texts and shows the first one. */
    public void setDatas(List<String> datas) {
        this.datas = new ArrayList<>(datas);
        index = 0;
        textView.setText(this.datas.isEmpty() ? "" : this.datas.get(0));
    }

    public void startViewAnimator() {
        if (!running) {
            running = true;
            handler.postDelayed(next, INTERVAL);
        }
    }

    public void stopViewAnimator() {
        running = false;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopViewAnimator();
        super.onDetachedFromWindow();
    }
}
