package com.jaltero.farmapp.ui.fragment

import android.content.Context

import com.torvatix.basemodel.javabean.HomeBannerAdResponseBean
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.youth.banner.listener.OnBannerListener

internal class HomeBannerClickListener(outer: HomeBannerCallback) : OnBannerListener {
    private val outer: HomeBannerCallback
    override fun OnBannerClick(position: Int) {
        PublicActivitySkipUtils.openAd(outer.fragment.activity as Context?, (outer.fragment.bannerList!![position] as HomeBannerAdResponseBean.ResultBean.SwiperBean).jumpAddress)
    }

    init {
        this.outer = outer
    }
}
