package com.torvatix.basemodel.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    /** Loads url into the view, showing placeholderRes meanwhile and errorRes on failure. */
    public static void loadImageViewLoding(Context context, String url, ImageView imageView, int placeholderRes, int errorRes) {
        if (context == null || imageView == null) return;
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(imageView);
    }
}
