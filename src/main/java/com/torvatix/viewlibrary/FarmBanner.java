package com.torvatix.viewlibrary;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * The home page's image banner, used by class name in layouts; behaves as the youth Banner it extends.
 */
public class FarmBanner extends Banner {

    public FarmBanner(Context context) {
        super(context);
    }

    public FarmBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FarmBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
