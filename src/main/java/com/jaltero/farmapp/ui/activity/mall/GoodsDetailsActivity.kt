/*
 * Shows one mall goods item. It reads the item id from the launching intent, fills the views with
 * placeholders, then fetches the details through MallModel and writes the result into the views.
 * Pull-to-refresh and the retry hook both rerun that same fetch. The fetched result is stored in a
 * lateinit field that the buy button reads, so buying relies on a load having succeeded first.
 * Each action button first passes a login check, and the cart actions tell other screens to react
 * by posting string events on EventBus.
 */
package com.jaltero.farmapp.ui.activity.mall

import android.os.Bundle
import android.view.View

import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.javabean.GoodsDetailsResponseBean
import com.torvatix.basemodel.utils.GlideUtils
import com.torvatix.basemodel.utils.StringUtils
import com.torvatix.basemodel.utils.Toast
import com.torvatix.basemodel.utils.WebViewStringUtils
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.MallModel
import com.jaltero.farmapp.model.net.ShoppingCartModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.jaltero.farmapp.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_goods_details.*

import org.greenrobot.eventbus.EventBus

class GoodsDetailsActivity : BaseActivity(), OnRefreshListener {

    /**
     * Starts empty, then is replaced by the intent extra, which is null when the extra is absent;
     * the value is passed unchanged to both the details request and add-to-cart.
     */
    var goodsId: String? = ""

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_details)
        initArgs()
        initView()
        initData()
    }

    private fun initArgs() {
        goodsId = intent?.getStringExtra("goodsId")
    }

    private fun initView() {
        // These masked values show until the first response arrives.
        setTitleText("商品明细")
        iv_goods_image.setImageResource(R.drawable.png_test_home)
        tv_goods_name.text = "******"
        StringUtils.setPriceView(tv_goods_price, "0.00")
        // One item has nothing to page through, so only pull-to-refresh is enabled.
        srl_goods_refresh.setEnableLoadmore(false)
        srl_goods_refresh.setEnableRefresh(true)
        srl_goods_refresh.setOnRefreshListener(this)
        tv_goods_stock.text = String.format("剩余：%s份", "******")
        tv_goods_info_place.text = String.format("商品产地：%s", "****")
        tv_goods_info_no.text = String.format("商品编号：%s", "****")
        tv_goods_info_save_type.text = String.format("保存方式：%s", "****")
        tv_goods_info_make_type.text = String.format("饲养方式：%s", "****")
        iv_goods_info_open_cart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The action runs only when the login check returns true; the screen closes before
                // the event is posted, and subscribers act on the exact string.
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this@GoodsDetailsActivity)) {
                    finish()
                    EventBus.getDefault().post("switch_to_main_tab_3")
                }
            }
        })
        tv_goods_details_add2cart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this@GoodsDetailsActivity)) {
                    // On success the server's subMsg is shown and "update_cart_data" is posted so
                    // cart listeners can reload; on failure only the error message is shown.
                    ShoppingCartModel.addGood2Cart(this@GoodsDetailsActivity, goodsId, true, object : ComHttpCallback<BaseResponseBean>() {
                        override fun onResultSuccess(t: BaseResponseBean) {
                            Toast.makeText(this@GoodsDetailsActivity, t.subMsg, Toast.LENGTH_SHORT)
                            EventBus.getDefault().post("update_cart_data")
                        }

                        override fun onResultError(errCode: Int, message: String) {
                            Toast.makeText(this@GoodsDetailsActivity, message, Toast.LENGTH_SHORT)
                        }
                    })
                }
            }
        })
        tv_goods_details_create_order.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this@GoodsDetailsActivity)
                        && this@GoodsDetailsActivity::goods.isInitialized) {
                    // Every argument comes from goods, which is only assigned in the success
                    // branch of setData; until then the tap does nothing.
                    PublicActivitySkipUtils.openConfirmOrder(this@GoodsDetailsActivity,
                            goods.id,
                            goods.price,
                            goods.commodityName,
                            goods.image,
                            goods.totalInventory,
                            goods.isPutaway)
                }
            }
        })
    }

    /**
     * Holds the last successfully loaded result; a failed refresh leaves the previous value in
     * place.
     */
    private lateinit var  goods: GoodsDetailsResponseBean.ResultBean

    /**
     * BaseActivity's retry hook reruns the same request as the first load.
     */
    override fun onReSendRequest() {
        initData()
    }

    private fun initData() {
        setData()
    }

    private fun setData() {
        // The refresh spinner is stopped in onFinished, so the success and error branches do not
        // each have to end it.
        MallModel.getGoodsDetails(this, goodsId, true, object : ComHttpCallback<GoodsDetailsResponseBean>() {
            override fun onResultSuccess(t: GoodsDetailsResponseBean) {
                onRequestSuccess()
                // Stored before updateUi so the buy handler sees the same data that the screen
                // shows.
                goods = t.result
                updateUi(t)
            }

            override fun onResultError(errCode: Int, message: String) {
                onRequestError()
                Toast.makeText(this@GoodsDetailsActivity, message, Toast.LENGTH_SHORT)
            }

            override fun onFinished() {
                super.onFinished()
                srl_goods_refresh.finishRefresh()
            }
        })
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        initData()
    }

    private fun updateUi(bean: GoodsDetailsResponseBean) {
        GlideUtils.loadImageViewLoding(this, bean.result.image, iv_goods_image, R.mipmap.bg_default_image,R.mipmap.bg_default_image)
        tv_goods_name.text = bean.result.commodityName
        StringUtils.setPriceView(tv_goods_price, bean.result.price.toString())
        tv_goods_stock.text = String.format("剩余：%s份", bean.result.totalInventory)
        tv_goods_info_place.text = String.format("商品产地：%s", bean.result.place)
        tv_goods_info_no.text = String.format("商品编号：%s", bean.result.serialNumber)
        tv_goods_info_save_type.text = String.format("保存方式：%s", bean.result.storageMode)
        tv_goods_info_make_type.text = String.format("饲养方式：%s", bean.result.productionMode)
        WebViewStringUtils.loadRichTextForWebView(bean.result.description, web_goods_web_info)
        // Button state: not on sale gives disabled "已失效"; on sale with totalInventory 5 gives
        // enabled "立即购买"; on sale with 0 or less gives disabled "已售罄".
        if (bean.result.isPutaway) {
            tv_goods_details_create_order.isEnabled = bean.result.totalInventory > 0
            if (bean.result.totalInventory > 0) {
                tv_goods_details_create_order.text = "立即购买"
            } else {
                tv_goods_details_create_order.text = "已售罄"
            }
        } else {
            tv_goods_details_create_order.isEnabled = false
            tv_goods_details_create_order.text = "已失效"
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the view reference is still
        // reachable.
        if (web_goods_web_info != null) {
            web_goods_web_info.destroy()
        }
        super.onDestroy()
    }

    /**
     * Fixed tag string that identifies this screen to BaseActivity.
     */
    override fun setTag(): String {
        return "GoodsDetailsActivity"
    }
}
