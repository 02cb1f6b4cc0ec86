/*
 * Shows one activity's details, fetched by the "activityId" extra, and lets a logged-in user go on
 * to registration. onCreate registers with EventBus, reads the id, wires the pay button and then
 * requests the detail. upViewData fills every view from the reply and records isFree, which the
 * button later passes on along with the id. A string event from the bus, such as login or pay
 * success, repeats the request so the sign-up state stays current, and onDestroy unregisters.
 */
package com.jaltero.farmapp.ui.activity.active

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.torvatix.basemodel.javabean.ActivityDetailsResponseBean
import com.torvatix.basemodel.utils.DateUtils
import com.torvatix.basemodel.utils.GlideUtils
import com.torvatix.basemodel.utils.StringUtils
import com.torvatix.basemodel.utils.Toast
import com.torvatix.basemodel.utils.WebViewStringUtils
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.ActivitesModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.utils.UserUtils

import kotlinx.android.synthetic.main.activity_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * desc: 活动详情  页面
 */
class ActivityDetailActivity : BaseActivity() {

    override fun setTag(): String = "ActivityDetailActivity"

    /**
     * Read once from the launching intent in init. It stays null if the extra is absent and is
     * sent as-is in the detail request and to the registration screen.
     */
    private var activityId: String? = ""
    /**
     * Stays true until a detail reply arrives and upViewData overwrites it, so a tap before
     * loading finishes forwards true.
     */
    private var isFree: Boolean = true

    override fun titleLeftBack() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        // The check avoids registering this instance twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        // Order matters: init must set activityId before initData sends it.
        init()
        initView()
        initData()
    }

    /**
     * 初始化
     */
    private fun init() {
        activityId = intent?.getStringExtra("activityId")
        setTitleText("活动详情")
    }

    /**
     * 初始化
     */
    private fun initView() {
        // Both gestures are off, so reloading happens only through onReSendRequest or bus events.
        srl_activity_refresh.setEnableLoadmore(false)
        srl_activity_refresh.setEnableRefresh(false)
        //支付
        tv_activity_info_pay_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The helper returns false when nobody is logged in, so registration only starts
                // for a signed-in user; the "login_success" event later reloads this page.
                if (UserUtils.checkLoginStatusAndOpenLoginActivity(this@ActivityDetailActivity))
                    skipActivity(
                        Intent(this@ActivityDetailActivity, RegisterActivitesActivity::class.java)
                            .putExtra("activityId", activityId)
                            .putExtra("isFree", isFree)
                    )
            }
        })
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        ActivitesModel.getActivityDetail(
            this,
            activityId,
            true,
            object : ComHttpCallback<ActivityDetailsResponseBean>() {
                override fun onResultSuccess(t: ActivityDetailsResponseBean) {
                    onRequestSuccess()
                    upViewData(t.result.activityDetailsResponse)
                }

                override fun onResultError(errCode: Int, message: String) {
                    // Lets BaseActivity show its error state; a retry from there comes back
                    // through onReSendRequest.
                    onRequestError()
                    Toast.makeText(this@ActivityDetailActivity, message, Toast.LENGTH_SHORT)
                }
            })
    }

    override fun onReSendRequest() {
        initData()
    }

    /**
     * 设置 页面 数据
     */
    private fun upViewData(activityData: ActivityDetailsResponseBean.ResultBean.ActivityDetailResponseBean) {
        GlideUtils.loadImageViewLoding(
            this,
            activityData.image,
            iv_activity_image,
            R.mipmap.bg_default_image,
            R.mipmap.bg_default_image
        )
        tv_activity_name.text = activityData.title
        StringUtils.setPriceView(tv_activity_price, activityData.price.toString())
        // Both times are parsed with the full pattern and shown as month-day hour-minute, joined
        // by "  ~  " inside the "报名时间" label.
        tv_activity_info_time.text = String.format(
            "报名时间：%s", String.format(
                "%s  ~  %s",
                DateUtils.getStringDate(activityData.startTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"),
                DateUtils.getStringDate(activityData.endTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm")
            )
        )
        tv_activity_info_address.text = String.format("活动地点：%s", activityData.activityLocation)
        // When this flag is true the quota reads as unlimited; otherwise the upper limit and the
        // remaining count are printed.
        if (activityData.isNumberLimit) {
            //不限人数
            tv_activity_info_count.text = String.format("活动名额：%s", "不限")
            tv_activity_stock.text = "不限名额"
        } else {
            //限制名额
            tv_activity_info_count.text = String.format("活动名额：%s人", activityData.applicantUpperLimit)
            tv_activity_stock.text = String.format("剩余%s个名额", activityData.remainder)
        }
        // The detail field is rich text, rendered in the WebView rather than in a TextView.
        WebViewStringUtils.loadRichTextForWebView(activityData.detail, web_activity_web_info)

        tv_activity_registed_count.text = String.format("报名人数：%s", activityData.number)
        // Cost is formatted to two decimals, so 12.5 shows as "￥12.50".
        tv_activity_registed_price.text = String.format("￥%.2f", activityData.cost)

        // There are three button states: signed up (gray, "已报名", not clickable, registered block
        // shown), open (green, clickable) and closed (gray, not clickable). The last two both read
        // "我要报名" and hide the registered block.
        if (activityData.isSignUp) {
            //已报名
            ll_activity_info_registed.visibility = View.VISIBLE
            tv_activity_info_pay_btn.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_btn_bg))
            tv_activity_info_pay_btn.text = "已报名"
            // Setting isClickable after the listener was attached stops taps, since
            // setOnClickListener had switched clicking on.
            tv_activity_info_pay_btn.isClickable = false
        } else {
            //未报名
            tv_activity_info_pay_btn.text = "我要报名"
            ll_activity_info_registed.visibility = View.GONE
            if (activityData.isEnable) {
                //可报名
                tv_activity_info_pay_btn.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.green
                    )
                )
                // Reset to true explicitly because a reload can follow an earlier state that
                // turned clicking off.
                tv_activity_info_pay_btn.isClickable = true
            } else {
                //不可报名
                tv_activity_info_pay_btn.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.gray_btn_bg
                    )
                )
                tv_activity_info_pay_btn.isClickable = false
            }
        }
        // Stored for the pay button so the registration screen learns whether payment applies.
        isFree = activityData.isFree
        // A free activity shows only the free label; a paid one shows the price and the price tips
        // instead.
        if (activityData.isFree) {
            //免费
            tv_activity_price_free.visibility = View.VISIBLE
            tv_activity_price.visibility = View.GONE
            tv_activity_price_tips.visibility = View.GONE
        } else {
            //非免费
            tv_activity_price_free.visibility = View.GONE
            tv_activity_price.visibility = View.VISIBLE
            tv_activity_price_tips.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /*******消息处理*******/
    @Subscribe
    fun onEvent(returnString: String) {
        // Four event strings each reload the detail; any other string is ignored.
        when (returnString) {
            "login_success" -> initData()
            "logout_success" -> initData()
            "cart_count_change" -> initData()
            "pay_success" -> initData()
            else ->
            {

            }
        }
    }
}
