package com.jaltero.farmapp.ui.fragment

import android.content.Context

import com.torvatix.basemodel.javabean.HomeBannerAdResponseBean
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.youth.banner.listener.OnBannerListener

internal class HomeBannerClickListener(callback: HomeBannerCallback) : OnBannerListener {
    private val callback: HomeBannerCallback
    override fun OnBannerClick(position: Int) {
        PublicActivitySkipUtils.openAd(callback.fragment.activity as Context?, (callback.fragment.bannerList!![position] as HomeBannerAdResponseBean.ResultBean.SwiperBean).jumpAddress)
    }

    init {
        this.callback = callback
    }
}
