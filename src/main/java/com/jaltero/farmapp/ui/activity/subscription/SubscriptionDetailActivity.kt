/*
 * Shows one subscription item, loaded by the id passed in the launching intent, and lets a
 * logged-in user start an order for it. The data is fetched on create, and fetched again on
 * pull-to-refresh, on the base class's resend hook and when a "pay_success" string arrives over
 * EventBus. updateUi stores the loaded bean and sets which order button shows and whether it is
 * enabled. onClick relies on that stored bean and on the agreement flag kept by the checkbox.
 * EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.jaltero.farmapp.ui.activity.subscription

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.torvatix.basemodel.javabean.SubscriptionDetailResponseBean
import com.torvatix.basemodel.utils.GlideUtils
import com.torvatix.basemodel.utils.StringUtils
import com.torvatix.basemodel.utils.Toast
import com.torvatix.basemodel.utils.WebViewStringUtils
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.SubscriptionModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import com.jaltero.farmapp.utils.UserUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SubscriptionDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read once from the "subscriptionId" intent extra; it stays null if the extra is absent and
     * is passed on to the request unchanged.
     */
    private var subscriptionId: String? = null
    /**
     * Null until the first successful load; the order click returns early while it is null.
     */
    private var detailBean: SubscriptionDetailResponseBean.ResultBean.SubscriptionDetailsResponseBean? = null
    /**
     * Set by the checkbox listener and by the confirm-label toggle; only ordinary subscriptions
     * require it to be true before ordering.
     */
    private var agreementStatus: Boolean = false
    val agreementContent = "agreement_farm.html"
    /**
     * Starts as "ordinary" and is overwritten on each load, so before data arrives a click is
     * treated as an ordinary subscription and needs the agreement.
     */
    private var subscriptionType: String? = "ordinary"

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_detail)
        // The guard keeps a second register call from failing, since EventBus rejects registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // initArgs has to run before initData so the request carries the id.
        initArgs()
        initView()
        initData()
    }

    private fun initData() {
        SubscriptionModel.getSubscriptionDetail(this, subscriptionId, true, object : ComHttpCallback<SubscriptionDetailResponseBean>() {
            override fun onResultSuccess(t: SubscriptionDetailResponseBean) {
                onRequestSuccess()
                updateUi(t.result.subscriptionDetailsResponse)
            }

            override fun onResultError(errCode: Int, message: String) {
                onRequestError()
                Toast.makeText(this@SubscriptionDetailActivity, message, Toast.LENGTH_SHORT)
            }

            override fun onFinished() {
                // Runs after both the success and the error path, so the refresh indicator stops
                // whichever way the request ends.
                super.onFinished()
                findViewById<SmartRefreshLayout>(R.id.srl_subscription_refresh).finishRefresh()
            }
        })
    }

    private fun updateUi(bean: SubscriptionDetailResponseBean.ResultBean.SubscriptionDetailsResponseBean?) {
        detailBean = bean
        // The stored bean is what onClick later reads to build the dialog text and the
        // confirm-screen arguments.
        StringUtils.setPriceView(findViewById<TextView>(R.id.tv_subscription_price), bean!!.price.toString())
        findViewById<TextView>(R.id.tv_subscription_name).text = bean.commodityName
        GlideUtils.loadImageViewLoding(this, bean.image, findViewById<ImageView>(R.id.iv_subscription_image), R.mipmap.bg_default_image, R.mipmap.bg_default_image)
        findViewById<TextView>(R.id.tv_subscription_stock).text = String.format("剩余数量：%s份", bean.canSellNumber)
        WebViewStringUtils.loadRichTextForWebView(bean.description, findViewById<WebView>(R.id.web_subscription_web_info))
        subscriptionType = bean.subscriptionType
        // Exactly one order control is visible: the standalone card button for "cardCoupon",
        // otherwise the layout for ordinary subscriptions.
        if (TextUtils.equals(bean.subscriptionType, "cardCoupon")) {
            //卡券类型
            findViewById<ConstraintLayout>(R.id.ll_subscription_details_create_order_layout).visibility = View.GONE
            findViewById<TextView>(R.id.tv_subscription_card_details_create_order).visibility = View.VISIBLE
        } else {
            //普通认购
            findViewById<TextView>(R.id.tv_subscription_card_details_create_order).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.ll_subscription_details_create_order_layout).visibility = View.VISIBLE
        }
        // Both buttons get the same state. If listed with stock 5, they are enabled and show the
        // subscribe text. If listed with stock 0, they are disabled and show the sold-out text. If
        // not listed, they are disabled and show the expired text whatever the stock.
        if (bean.isPutaway) {
            findViewById<TextView>(R.id.tv_subscription_details_create_order).isEnabled = bean.canSellNumber > 0
            findViewById<TextView>(R.id.tv_subscription_card_details_create_order).isEnabled = bean.canSellNumber > 0
            if (bean.canSellNumber > 0) {
                findViewById<TextView>(R.id.tv_subscription_details_create_order).text = "我要认购"
                findViewById<TextView>(R.id.tv_subscription_card_details_create_order).text = "我要认购"
            } else {
                findViewById<TextView>(R.id.tv_subscription_details_create_order).text = "已售罄"
                findViewById<TextView>(R.id.tv_subscription_card_details_create_order).text = "已售罄"
            }
        } else {
            // Inside this branch isPutaway is false, so this always disables the button.
            findViewById<TextView>(R.id.tv_subscription_details_create_order).isEnabled = bean.isPutaway
            findViewById<TextView>(R.id.tv_subscription_card_details_create_order).isEnabled = bean.isPutaway
            findViewById<TextView>(R.id.tv_subscription_details_create_order).text = "已失效"
            findViewById<TextView>(R.id.tv_subscription_card_details_create_order).text = "已失效"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_subscription_card_details_create_order,
            R.id.tv_subscription_details_create_order -> {
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this)) {
                    // Card coupons skip the agreement check; any other type goes on only after the
                    // agreement is checked.
                    if (TextUtils.equals(subscriptionType, "cardCoupon") || agreementStatus) {
                        if (detailBean == null) {
                            return
                        }
                        val message = if (TextUtils.equals(detailBean!!.subscriptionType, "cardCoupon")) {
                            "购买卡券，需要一次性缴清认购费用，具体请阅读认购条款"
                        } else {
                            // "%.0f" rounds the proportion to a whole number with half-up
                            // rounding, e.g. 29.6 becomes "30%" and 12.5 becomes "13%".
                            val value = "${String.format("%.0f", detailBean!!.presalesProportion)}%"
                            String.format("初次签约，需要缴纳认购费用的%s，剩余款项请在正式认购开始时交纳，具体请阅读认购条款", value)
                        }
                        EasyDiaLog.getInstance(this)
                                .setMessage(message)
                                .setRightBtnString("继续")
                                .setLeftBtnString("取消")
                                .setOnBtnClickListener(object : EasyDiaLog.OnEasyDialogBtnClickListener {
                                    // "Continue" opens the confirm screen with the loaded item's
                                    // id, presale amount, name and image; the login check above
                                    // has already passed.
                                    override fun onOKBtnClick(v: View?) {
                                        //已经确保用户登录
                                        PublicActivitySkipUtils.openConfirmSubscription(this@SubscriptionDetailActivity, detailBean!!.id, detailBean!!.presaleAmount, detailBean!!.commodityName, detailBean!!.image)
                                    }

                                    override fun onCancleBtnClick(v: View?) {

                                    }
                                })
                                .show()
                    } else {
                        Toast.makeText(this, "请先仔细阅读认购协议内容，并确认同意相关协议内容", Toast.LENGTH_SHORT)
                    }
                }
            }
            // The agreement page is a bundled asset opened in a web view, and only after the login
            // check passes.
            R.id.tv_subscription_details_read_agreement -> {
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this)) {
                    PublicActivitySkipUtils.openWebViewActivity(this, "file:///android_asset/$agreementContent")
                }
            }
            R.id.tv_subscription_details_confirm_agreement -> {
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this)) {
                    // Tapping the label flips the checkbox. That also fires the checked-change
                    // listener, which sets agreementStatus the same way as the next line.
                    findViewById<CheckBox>(R.id.cb_subscription_details_confirm_agreement).isChecked = !findViewById<CheckBox>(R.id.cb_subscription_details_confirm_agreement).isChecked
                    agreementStatus = findViewById<CheckBox>(R.id.cb_subscription_details_confirm_agreement).isChecked
                }
            }
        }
    }

    private fun initView() {
        setTitleText("套餐明细")
        findViewById<TextView>(R.id.tv_subscription_card_details_create_order).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_subscription_details_create_order).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_subscription_details_read_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_subscription_details_confirm_agreement).setOnClickListener(this)
        // When the login check fails, the box is forced back to unchecked, so agreementStatus
        // cannot become true without a login.
        findViewById<CheckBox>(R.id.cb_subscription_details_confirm_agreement).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this@SubscriptionDetailActivity)) {
                    agreementStatus = isChecked
                } else {
                    findViewById<CheckBox>(R.id.cb_subscription_details_confirm_agreement).isChecked = false
                }
            }
        })
        findViewById<TextView>(R.id.tv_subscription_info).visibility = View.GONE
        // Only pull-to-refresh is enabled, and it reloads the whole detail through initData;
        // load-more is off because the page has a single item.
        findViewById<SmartRefreshLayout>(R.id.srl_subscription_refresh).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.srl_subscription_refresh).setEnableLoadmore(false)
        findViewById<SmartRefreshLayout>(R.id.srl_subscription_refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                initData()
            }
        })
    }

    /**
     * The base class's resend hook reuses the same request.
     */
    override fun onReSendRequest() {
        initData()
    }

    private fun initArgs() {
        // The safe call gives a null id rather than failing when the intent is absent.
        subscriptionId = intent?.getStringExtra("subscriptionId")
    }

    override fun setTag(): String {
        return "SubscriptionDetailActivity"
    }

    /**
     * Unregisters so the destroyed activity no longer receives events.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Every String posted on EventBus reaches this method, but only "pay_success" triggers a
     * reload so stock and listing state reflect the payment; other strings are ignored.
     */
    @Subscribe
    fun onEvent(event: String) {
        when (event) {
            "pay_success" -> {
                //支付成功，需要刷新一次数据
                initData()
            }
        }
    }
}
