/*
 * Builds the home screen of the farm app and fills it from several independent network calls.
 * initView wires views and listeners once the view exists, but loading only starts through
 * initData, which runs on unhide, on pull-to-refresh and on a resend request from the base class.
 * initData resets the shared lists and calls setData, which starts the ad, banner, recommendation,
 * goods and notice requests together, and each callback updates only its own section of the
 * layout. Later taps read state those callbacks left behind: the ad target stored on the ad image
 * view and the kept recommendList.
 */
package com.jaltero.farmapp.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.torvatix.basemodel.javabean.GuangBoResponseBeab
import com.torvatix.basemodel.javabean.HomeAdResponseBean
import com.torvatix.basemodel.javabean.HomeBannerAdResponseBean
import com.torvatix.basemodel.javabean.HomeJPRGResponseBean
import com.torvatix.basemodel.javabean.HomeXHTJResponseBean
import com.torvatix.basemodel.utils.GlideUtils
import com.torvatix.basemodel.utils.SharedPreferencesUtil
import com.torvatix.basemodel.utils.StringUtils
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.FarmBanner
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.HomeModel
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseFragment
import com.jaltero.farmapp.ui.activity.active.HotActivityActivity
import com.jaltero.farmapp.ui.activity.farmvideo.FarmListActivity
import com.jaltero.farmapp.ui.activity.subscription.SubscriptionListActivity
import com.jaltero.farmapp.ui.adapter.HomeGoodsListAdapter
import com.jaltero.farmapp.ui.adapter.HomeTopAdBannerImageLoader
import com.jaltero.farmapp.ui.customer.widget.TwoGridView
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.jaltero.farmapp.utils.UserUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.superluo.textbannerlibrary.TextBannerView

import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own click handler and its own refresh listener, so onClick and onRefresh below
 * receive events from the views registered in initView.
 */
class HomeFragment : BaseFragment(), View.OnClickListener, OnRefreshLoadmoreListener {

    /**
     * Set back to zero on each initData and not changed anywhere else in this class.
     */
    private var requestErrorCount: Int = 0
    /**
     * Created in initView; the goods callback and the grid item click both dereference it with !!,
     * so they rely on initView having run first.
     */
    private var adapter: HomeGoodsListAdapter? = null
    /**
     * Notice texts for the scrolling marquee; cleared before each load so texts from a previous
     * load never mix with new ones.
     */
    private var tbList: MutableList<String> = ArrayList()

    /**
     * Kept after a recommendation load so onClick can map card n to the item at index n.
     */
    private var recommendList: List<HomeJPRGResponseBean.ResultBean.SubscriptionRecommendResponseBean>? = null

    /**
     * Goods shown in the grid. It stays null until initData creates it, and the goods callback
     * appends to it, so initData must clear it first or a refresh would show every item twice.
     */
    private var dataList: MutableList<HomeXHTJResponseBean.ResultBean.CommodityResponseBean>? = null

    /**
     * Set to 1 on refresh; no request in this class reads it.
     */
    private var page: Int = 1

    /**
     * Public and not written anywhere in this class.
     */
    var bannerList: MutableList<HomeBannerAdResponseBean.ResultBean.SwiperBean>? = null

    override fun setTag(): String {
        return "HomeFragment"
    }

    override fun setLayout(): Int {
        return R.layout.fragment_home
    }

    private fun initArgs() {

    }

    /**
     * initArgs runs before initView, and neither starts a request, so the page stays empty until
     * initData is reached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArgs()
        initView()
    }

    /**
     * Paired with onResume so the notice marquee only animates while the fragment is in the
     * foreground.
     */
    override fun onStop() {
        super.onStop()
        requireView().findViewById<TextBannerView>(R.id.marqueeview).stopViewAnimator()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextBannerView>(R.id.marqueeview).startViewAnimator()
    }

    /**
     * Reloads every section each time the fragment becomes visible again, for example when its tab
     * is selected.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initData()
        }
    }

    /**
     * Starts all home requests without waiting on any of them, so their callbacks may arrive in
     * any order; each one touches only its own views.
     */
    private fun setData() {
        tbList.clear()
        // The ad image is not clickable until a response with an image arrives, so a stale or
        // empty ad cannot be tapped.
        requireView().findViewById<ImageView>(R.id.iv_home_ad_2).isClickable = false
        // The ad slot is fetched with the key "sygg", the same key the top banner request below
        // uses.
        HomeModel.getAD(activity, "sygg", true, object : ComHttpCallback<HomeAdResponseBean>() {
            override fun onResultSuccess(t: HomeAdResponseBean) {
                onRequestSuccess()

                // An ad without an upload image hides the whole card rather than showing the
                // placeholder.
                if (!TextUtils.isEmpty(t.result.adResponse?.uploadImage)) {

                    requireView().findViewById<ImageView>(R.id.iv_home_ad_2).isClickable = true

                    requireView().findViewById<CardView>(R.id.cv_home_ad_2).visibility = View.VISIBLE

                    GlideUtils.loadImageViewLoding(activity, t.result.adResponse.uploadImage,
                            requireView().findViewById(R.id.iv_home_ad_2), R.mipmap.bg_default_image, R.mipmap.bg_default_image)

                    // The ad's jump address is stored in contentDescription, and onClick reads it
                    // back from there when the image is tapped.
                    requireView().findViewById<ImageView>(R.id.iv_home_ad_2).contentDescription = t.result.adResponse.jumpAddress
                } else {
                    requireView().findViewById<CardView>(R.id.cv_home_ad_2).visibility = View.GONE
                }
            }

            // A failed ad request hides the card; only error code -911 is passed on to the base
            // class through onRequestError.
            override fun onResultError(errCode: Int, message: String) {
                requireView().findViewById<CardView>(R.id.cv_home_ad_2).visibility = View.GONE
                Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                if (errCode == -911) {
                    onRequestError()
                }
            }

            override fun onFinished() {
                super.onFinished()
            }
        })

        // The top banner response goes to a separate callback object that is given this fragment.
        HomeModel.getBannerAD(activity, "sygg", true, HomeBannerCallback(this))

        // Recommendation section: with a non-empty list it is shown and filled by setJPRGData;
        // with an empty list or an error it is hidden.
        HomeModel.getHomeJPRGList(activity, true, object : ComHttpCallback<HomeJPRGResponseBean>() {
            override fun onResultSuccess(t: HomeJPRGResponseBean) {
                onRequestSuccess()
                if (t.result.subscriptionRecommendResponse.size > 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_home_jprg_layout).visibility = View.VISIBLE
                    recommendList = t.result.subscriptionRecommendResponse
                    // The list is kept in recommendList before it is drawn, so card taps use the
                    // same data as the cards on screen.
                    setJPRGData(recommendList as ArrayList<HomeJPRGResponseBean.ResultBean.SubscriptionRecommendResponseBean>)
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_home_jprg_layout).visibility = View.GONE
                }
            }

            override fun onResultError(errCode: Int, message: String) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_home_jprg_layout).visibility = View.GONE
                Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                if (errCode == -911) {
                    onRequestError()
                }
            }

            override fun onFinished() {
                super.onFinished()

            }
        })

        // The goods request is sent with the user_id stored in shared preferences, or an empty
        // string when none is stored.
        HomeModel.getHomeXHTJList(activity, SharedPreferencesUtil.getInstance().getPrefString("user_id", ""), true, object : ComHttpCallback<HomeXHTJResponseBean>() {
            override fun onResultSuccess(t: HomeXHTJResponseBean) {
                onRequestSuccess()
                // Appends to the list cleared by initData; when it arrives empty, the title and
                // grid are hidden instead of showing an empty section.
                dataList!!.addAll(t.result.commodityResponse)
                if (dataList!!.size > 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_xhtj_title).visibility = View.VISIBLE
                    requireView().findViewById<TwoGridView>(R.id.gv_xhtj_list_view).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_xhtj_title).visibility = View.GONE
                    requireView().findViewById<TwoGridView>(R.id.gv_xhtj_list_view).visibility = View.GONE
                }
                adapter!!.setData(dataList)
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                if (errCode == -911) {
                    onRequestError()
                }
            }

            // Only this request's onFinished ends the pull-to-refresh animation, so the spinner
            // stops once the goods list returns, whether it succeeded or failed.
            override fun onFinished() {
                super.onFinished()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_home_refresh).finishRefresh()
            }
        })

        HomeModel.getGuangBo(activity, true, object : ComHttpCallback<GuangBoResponseBeab>() {
            override fun onResultSuccess(t: GuangBoResponseBeab) {
                //联网请求，加入数据
                tbList.clear()
                // Each notice contributes its noticeInfo text, in the order the server sent them.
                val arraySize = t.result.notice.size
                for (i in 0 until arraySize) {
                    val bean: GuangBoResponseBeab.NoticeBean = t.result.notice[i]
                    tbList.add(bean.noticeInfo)
                }
                // With no notices the marquee and its row become INVISIBLE, not GONE, so they keep
                // their space in the layout.
                if (arraySize == 0) {
                    requireView().findViewById<TextBannerView>(R.id.marqueeview).visibility = View.INVISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_home_tab_gunagbo).visibility =View.INVISIBLE
                } else {
                    requireView().findViewById<TextBannerView>(R.id.marqueeview).setDatas(tbList)
                    requireView().findViewById<TextBannerView>(R.id.marqueeview).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_home_tab_gunagbo).visibility =View.VISIBLE
                    //添加循环滚动
                    if (arraySize == 1) {
                        // A single notice is shown without scrolling; two or more start the
                        // animator. For example, 3 notices start it and 1 stops it.
                        requireView().findViewById<TextBannerView>(R.id.marqueeview).stopViewAnimator()
                    } else {
                        requireView().findViewById<TextBannerView>(R.id.marqueeview).startViewAnimator()
                    }
                }
            }

            // On error the marquee keeps whatever texts it was last given; only the backing list
            // is cleared.
            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                tbList.clear()
            }
        })

    }

    /**
     * Fills four fixed recommendation cards from the first four items, by index; more items are
     * ignored. With 2 items, cards 0 and 1 are shown and cards 2 and 3 are set to GONE.
     */
    private fun setJPRGData(list: ArrayList<HomeJPRGResponseBean.ResultBean.SubscriptionRecommendResponseBean>) {
        // An empty list hides the whole section; the checks below still run and hide every card.
        if (list.size > 0) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_home_jprg_layout).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.cv_home_only_goods_0).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_home_only_goods_name_0).text = list[0].commodityName
            GlideUtils.loadImageViewLoding(activity, list[0].image, requireView().findViewById(R.id.iv_home_only_goods_image_0), R.mipmap.bg_default_image, R.mipmap.bg_default_image)

            // Price text is formatted by StringUtils from the price's string form.
            StringUtils.setPriceView(requireView().findViewById(R.id.tv_home_only_goods_price_0), list[0].price.toString())


        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_home_jprg_layout).visibility = View.GONE
        }

        // Each later card uses the same test, size greater than its index, so card n shows only
        // when item n exists.
        if (list.size > 1) {
            requireView().findViewById<CardView>(R.id.cv_home_only_goods_1).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_home_only_goods_name_1).text = list[1].commodityName
            GlideUtils.loadImageViewLoding(activity, list[1].image, requireView().findViewById(R.id.iv_home_only_goods_image_1), R.mipmap.bg_default_image, R.mipmap.bg_default_image)

            StringUtils.setPriceView(requireView().findViewById(R.id.tv_home_only_goods_price_1), list[1].price.toString())

        } else {
            requireView().findViewById<CardView>(R.id.cv_home_only_goods_1).visibility = View.GONE
        }

        if (list.size > 2) {
            requireView().findViewById<CardView>(R.id.cv_home_only_goods_2).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_home_only_goods_name_2).text = list[2].commodityName
            GlideUtils.loadImageViewLoding(activity, list[2].image, requireView().findViewById(R.id.iv_home_only_goods_image_2), R.mipmap.bg_default_image, R.mipmap.bg_default_image)

            StringUtils.setPriceView(requireView().findViewById(R.id.tv_home_only_goods_price_2), list[2].price.toString())

        } else {
            requireView().findViewById<CardView>(R.id.cv_home_only_goods_2).visibility = View.GONE
        }

        if (list.size > 3) {
            requireView().findViewById<CardView>(R.id.cv_home_only_goods_3).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_home_only_goods_name_3).text = list[3].commodityName
            GlideUtils.loadImageViewLoding(activity, list[3].image, requireView().findViewById(R.id.iv_home_only_goods_image_3), R.mipmap.bg_default_image, R.mipmap.bg_default_image)

            StringUtils.setPriceView(requireView().findViewById(R.id.tv_home_only_goods_price_3), list[3].price.toString())

        } else {
            requireView().findViewById<CardView>(R.id.cv_home_only_goods_3).visibility = View.GONE
        }
    }

    /**
     * Creates dataList on first use, then empties it so the goods callback starts from nothing.
     */
    private fun initData() {
        if (dataList == null) {
            dataList = ArrayList()
        }
        dataList!!.clear()

        // Resets are done before setData so no callback of the new load sees counts or notice
        // texts from the previous load.
        requestErrorCount = 0

        tbList.clear()

        setData()
    }

    /**
     * Called by the base class to retry; it runs the full reload, not only the request that
     * failed.
     */
    override fun onReSendRequest() {
        initData()
    }

    /**
     * Must run before any load, since the goods callback and the grid click use the adapter
     * created here.
     */
    private fun initView() {
        showDefaultActionBar(true)
        setTitleText("首页")
        // The grid's item click opens goods details using the id of the adapter item at the tapped
        // position.
        adapter = HomeGoodsListAdapter(activity)
        requireView().findViewById<TwoGridView>(R.id.gv_xhtj_list_view).adapter = adapter
        requireView().findViewById<TwoGridView>(R.id.gv_xhtj_list_view).onItemClickListener =
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        PublicActivitySkipUtils.openGoodsDetails(activity, adapter!!.getItem(position).id.toString())
                    }
                }
        requireView().findViewById<ImageView>(R.id.iv_home_ad_2).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_home_tab_btn_1).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_home_tab_btn_2).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_home_tab_btn_3).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_home_tab_btn_4).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_home_tab_btn_5).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.iv_jprg_more_btn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.iv_xhtj_more_btn).setOnClickListener(this)

        requireView().findViewById<CardView>(R.id.cv_home_only_goods_0).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.cv_home_only_goods_1).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.cv_home_only_goods_2).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.cv_home_only_goods_3).setOnClickListener(this)
        // Only pull-to-refresh is enabled; with load-more off, onLoadmore is not triggered by the
        // layout.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_home_refresh).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_home_refresh).setEnableLoadmore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_home_refresh).setOnRefreshLoadmoreListener(this)


        // The top banner advances every 2000 ms, with style 0, and draws its images through
        // HomeTopAdBannerImageLoader.
        requireView().findViewById<FarmBanner>(R.id.banner_home_top_ad).setDelayTime(2000)
        requireView().findViewById<FarmBanner>(R.id.banner_home_top_ad).setBannerStyle(0)
        requireView().findViewById<FarmBanner>(R.id.banner_home_top_ad).setImageLoader(HomeTopAdBannerImageLoader())
    }

    /**
     * Reissues every home request without clearing dataList, so goods are appended to the current
     * list.
     */
    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        setData()
    }

    /**
     * Resets page and reloads everything through initData, which clears the lists first.
     */
    override fun onRefresh(refreshlayout: RefreshLayout?) {
        page = 1
        initData()
    }

    /**
     * Routes taps by view id. Two pairs of buttons share one action: the goods "more" button and
     * tab 2 post the same EventBus event, and the recommendation "more" button and tab 1 open the
     * subscription list.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // The string event "switch_to_main_tab_2" is posted to the default EventBus; whatever
            // subscribes to it decides what happens next.
            R.id.iv_xhtj_more_btn -> {
                EventBus.getDefault().post("switch_to_main_tab_2")
            }
            R.id.iv_jprg_more_btn -> {
                skipActivity(SubscriptionListActivity::class.java)
            }
            R.id.ll_home_tab_btn_2 -> {
                EventBus.getDefault().post("switch_to_main_tab_2")
            }
            R.id.ll_home_tab_btn_1 -> {
                skipActivity(SubscriptionListActivity::class.java)
            }
            R.id.ll_home_tab_btn_3 -> {
                skipActivity(HotActivityActivity::class.java)
            }
            R.id.ll_home_tab_btn_4 -> {
                // The login check returns false when the user is not logged in, and its name says
                // it opens the login screen; the farm list opens only after a true result.
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(activity)){
                    skipActivity(FarmListActivity::class.java)
                }

            }
            R.id.ll_home_tab_btn_5 -> {

                if (UserUtils.checkLoginStatusAndOpenLoginActivity(activity)){

                    // After the login check, a game token is requested and its response goes to a
                    // callback object that is given this fragment.
                    UserModel.getGameToken(activity, true, GameTokenCallback(this))

                }


            }
            // Each card opens the subscription details for the recommendation at its own index,
            // and only when recommendList exists and is long enough, so a tap before the list
            // loads does nothing.
            R.id.cv_home_only_goods_0 -> {
                if (recommendList != null) {
                    if (recommendList!!.size > 0) {
                        PublicActivitySkipUtils.openSubscriptionDetails(activity, recommendList!![0].id.toString())
                    }
                }
            }
            R.id.cv_home_only_goods_1 -> {
                if (recommendList != null) {
                    if (recommendList!!.size > 1) {
                        PublicActivitySkipUtils.openSubscriptionDetails(activity, recommendList!![1].id.toString())
                    }
                }
            }
            R.id.cv_home_only_goods_2 -> {
                if (recommendList != null) {
                    if (recommendList!!.size > 2) {
                        PublicActivitySkipUtils.openSubscriptionDetails(activity, recommendList!![2].id.toString())
                    }
                }
            }
            R.id.cv_home_only_goods_3 -> {
                if (recommendList != null) {
                    if (recommendList!!.size > 3) {
                        PublicActivitySkipUtils.openSubscriptionDetails(activity, recommendList!![3].id.toString())
                    }
                }
            }
            // The jump address saved from the ad response is read back from contentDescription;
            // when it is null or empty, the tap does nothing.
            R.id.iv_home_ad_2 -> {
                if (requireView().findViewById<ImageView>(R.id.iv_home_ad_2) != null) {
                    if (requireView().findViewById<ImageView>(R.id.iv_home_ad_2).contentDescription != null) {
                        if (!TextUtils.isEmpty(requireView().findViewById<ImageView>(R.id.iv_home_ad_2).contentDescription.toString())) {
                            PublicActivitySkipUtils.openAd(activity, requireView().findViewById<ImageView>(R.id.iv_home_ad_2).contentDescription.toString())
                        }
                    }
                }
            }
        }
    }
}
