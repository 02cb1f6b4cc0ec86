// Stand-in for youth Banner 1.4.x (com.youth.banner.Banner): shows one page per item through an
// ImageLoaderInterface, moves to the next page every delayTime ms and reports taps to OnBannerListener.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> pages = new ArrayList<>();
    private final TextView indicator;
    private List<?> images = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private int bannerStyle;
    private int current;
    private boolean started;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                show((current + 1) % pages.size());
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setBackgroundColor(0x80000000);
        indicator.setVisibility(GONE);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && current < pages.size()) {
                    listener.OnBannerClick(current);
                }
            }
        });
    }

    public void setImages(List<?> imageUrls) {
        images = imageUrls == null ? new ArrayList<>() : imageUrls;
    }

    public void setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /** 0 shows no indicator; any other style shows "page/count". */
    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /** Builds one page per item and starts switching pages. */
    public void start() {
        removeAllViews();
        pages.clear();
        handler.removeCallbacks(nextPage);
        for (Object item : images) {
            View page = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), item, page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(page);
        }
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        show(0);
        started = true;
        if (isAttachedToWindow()) {
            handler.postDelayed(nextPage, delayTime);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    private void show(int position) {
        current = position;
        for (int i = 0; i < pages.size(); i++) {
            // Pages are only shown or hidden in turn. Unlike the library's pager, they can't be
            // swiped and nothing slides between them.
            pages.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        indicator.setText((position + 1) + "/" + pages.size());
        indicator.setVisibility(bannerStyle != 0 && !pages.isEmpty() ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            handler.removeCallbacks(nextPage);
            handler.postDelayed(nextPage, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
