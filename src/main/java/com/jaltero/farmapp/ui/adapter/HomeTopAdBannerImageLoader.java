/*
 * Supplies the page views for the home screen's top banner through the Banner library's loader
 * interface. createImageView inflates one card layout per page. displayImage then loads the page's
 * image into that layout, but only when the page data is a SwiperBean.
 */
package com.jaltero.farmapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.torvatix.basemodel.javabean.HomeBannerAdResponseBean;
import com.torvatix.basemodel.utils.GlideUtils;
import com.jaltero.farmapp.R;
import com.youth.banner.loader.ImageLoaderInterface;

public class HomeTopAdBannerImageLoader implements ImageLoaderInterface {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        // A null view is skipped, so nothing is looked up or loaded.
        if (imageView != null) {
            CardView cv = imageView.findViewById(R.id.cv_banner_home_root);
            ImageView iv = imageView.findViewById(R.id.iv_banner_ad_image);
            // Any other data type leaves the page without a loaded image. For a SwiperBean, its
            // upload image goes into the ad ImageView.
            if (path instanceof HomeBannerAdResponseBean.ResultBean.SwiperBean) {
                HomeBannerAdResponseBean.ResultBean.SwiperBean swiper = (HomeBannerAdResponseBean.ResultBean.SwiperBean) path;
                GlideUtils.loadImageViewLoding(context,
                        swiper.getUploadImage(), iv, R.mipmap.bg_default_image, R.mipmap.bg_default_image);
            }
        }
    }

    @Override
    public View createImageView(Context context) {
        // With a null parent, inflate returns the layout's root view and does not apply the root's
        // layout params from a container.
        return LayoutInflater.from(context).inflate(R.layout.item_banner_home_top_ad, null);
    }
}
