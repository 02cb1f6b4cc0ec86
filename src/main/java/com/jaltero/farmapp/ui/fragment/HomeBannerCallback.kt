/*
 * Handles the result of the home banner request for one HomeFragment. On success it marks the
 * request done, takes the swiper list from the response as the fragment's bannerList, and sets a
 * click listener only when that list has items. It then loads the images into the banner and
 * starts it. On error it empties the banner, and it calls the fragment's onRequestError only for
 * code -911.
 */
package com.jaltero.farmapp.ui.fragment

import com.torvatix.basemodel.javabean.HomeBannerAdResponseBean
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.FarmBanner
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback

import java.util.Collections

internal class HomeBannerCallback(val fragment: HomeFragment) : ComHttpCallback<HomeBannerAdResponseBean>() {
    override fun onFinished() {
        super.onFinished()
    }

    override fun onResultSuccess(t: HomeBannerAdResponseBean) {
        fragment.onRequestSuccess()
        if (fragment.bannerList == null) {
            fragment.bannerList =
                    ArrayList()
        }
        // The list is cleared before the reference is replaced, so any adapter or banner still
        // holding the old list sees it empty.
        fragment.bannerList!!.clear()
        fragment.bannerList = t.result.swiper
        // With no items the listener is removed, so a tap cannot index into an empty list.
        if (fragment.bannerList!!.size > 0) {
            fragment.view?.findViewById<FarmBanner>(R.id.banner_home_top_ad)?.setOnBannerListener(HomeBannerClickListener(this))
        } else {
            fragment.view?.findViewById<FarmBanner>(R.id.banner_home_top_ad)?.setOnBannerListener(null)
        }
        fragment.view?.findViewById<FarmBanner>(R.id.banner_home_top_ad)?.setImages(fragment.bannerList)
        fragment.view?.findViewById<FarmBanner>(R.id.banner_home_top_ad)?.start()
    }

    override fun onResultError(errCode: Int, message: String) {
        fragment.view?.findViewById<FarmBanner>(R.id.banner_home_top_ad)?.setImages(Collections.EMPTY_LIST)
        Toast.makeText(fragment.activity, message, Toast.LENGTH_SHORT)
        // Other error codes leave the banner empty without switching the fragment to its error
        // state.
        if (errCode == -911) {
            fragment.onRequestError()
        }
    }

}
