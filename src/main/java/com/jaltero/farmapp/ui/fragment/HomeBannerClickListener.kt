/*
 * Opens the ad behind a tapped home banner. It reads the fragment's bannerList at click time, so
 * after a reload the position indexes the new list.
 */
package com.jaltero.farmapp.ui.fragment

import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.youth.banner.listener.OnBannerListener

internal class HomeBannerClickListener(callback: HomeBannerCallback) : OnBannerListener {
    private val callback: HomeBannerCallback
    override fun OnBannerClick(position: Int) {
        PublicActivitySkipUtils.openAd(callback.fragment.activity, callback.fragment.bannerList!![position].jumpAddress)
    }

    init {
        this.callback = callback
    }
}
