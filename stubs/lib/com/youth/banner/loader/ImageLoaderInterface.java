// Stand-in for youth Banner 1.4.x's ImageLoaderInterface: makes a page view and fills it with one item.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface {
    void displayImage(Context context, Object path, View imageView);

    View createImageView(Context context);
}
