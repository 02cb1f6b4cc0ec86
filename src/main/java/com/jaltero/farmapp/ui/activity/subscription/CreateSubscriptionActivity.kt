/*
 * Shows a subscription order confirmation screen built from intent extras. On start, and whenever
 * the points checkbox changes, it asks the server for a price quote; on confirm it creates the
 * order and hands it to PayWayManager for payment. initArgs must run before initView and
 * calcPrice, because both read id, type, price and subscriptionId. The quoted total is shown from
 * totalPrice, while payment takes the amount of the order the server created. The screen closes
 * when a "pay_success" string arrives over EventBus or when the user confirms cancelling payment.
 */
package com.jaltero.farmapp.ui.activity.subscription

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.torvatix.basemodel.javabean.CalcPriceResquentBean
import com.torvatix.basemodel.javabean.CreateGoodsOrderResponseBean
import com.torvatix.basemodel.javabean.TaoCanCalcPriceResponseBean
import com.torvatix.basemodel.utils.GlideUtils
import com.torvatix.basemodel.utils.StringUtils
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.OrderModel
import com.jaltero.farmapp.model.net.SubscriptionModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.utils.PayWayManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CreateSubscriptionActivity : BaseActivity() {
    var id: Long = 0
    private var price = 0.0
    /**
     * Read from the intent only when type is 1, so for other types it stays 0.
     */
    private var subscriptionId:Long = 0
    var type = 0
    var remarks = ""
    private var goodsTitle: String? = ""
    private var goodsImage: String? = ""
    /**
     * Set by calcPrice just before each quote request: "1" for type 1 and "0" otherwise.
     */
    private var xuyueFlag = ""
    /**
     * Toggled by both the invoice checkbox and its title, then passed to createSubscriptionOrder
     * on confirm.
     */
    var isInvioce = false
    /**
     * Holds the zongJine value from the latest quote as a string, for display.
     */
    var totalPrice = "0.00"

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_subscription)
        // The check keeps the activity from being registered twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Extras must be loaded first, since initView and calcPrice both depend on them.
        initArgs()
        initView()
        calcPrice()
    }

    private fun initView() {
        setTitleText("确认认购订单")

        // Zero placeholders are shown until the intent price or a quote replaces them.
        StringUtils.setPriceView(findViewById<TextView>(R.id.tv_item_create_subscription_price), "0.00")
        StringUtils.setPriceView(findViewById<TextView>(R.id.tv_create_subscription_total_price),"0.00")

        // The goods block is hidden only when the title is empty and id is also not positive. For
        // example, id 5 with no title still shows the block, with an empty name.
        if (TextUtils.isEmpty(goodsTitle) && id <= 0) {
            findViewById<ConstraintLayout>(R.id.cl_goods_info_layout).visibility = View.GONE
            Toast.makeText(this, "获取认购信息失败", Toast.LENGTH_SHORT)
        } else {
            findViewById<ConstraintLayout>(R.id.cl_goods_info_layout).visibility = View.VISIBLE
            GlideUtils.loadImageViewLoding(
                this,
                goodsImage,
                findViewById<ImageView>(R.id.iv_item_create_subscription_img),
                R.mipmap.bg_default_image,
                R.mipmap.bg_default_image
            )
            findViewById<TextView>(R.id.tv_item_create_subscription_name).text = goodsTitle
            // The intent price is shown until updatePriceData overwrites the total with the quoted
            // value.
            StringUtils.setPriceView(findViewById<TextView>(R.id.tv_item_create_subscription_price), price.toString())
            StringUtils.setPriceView(findViewById<TextView>(R.id.tv_create_subscription_total_price), price.toString())
        }
        // Toggling points deduction changes the total, so a new quote is requested.
        findViewById<CheckBox>(R.id.cb_create_order_integral_convertible)
            .setOnCheckedChangeListener { buttonView, isChecked -> calcPrice() }
        // Flips isInvioce on each change and sets the box to the new value.
        findViewById<CheckBox>(R.id.cb_create_order_subcrip_convertible).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isInvioce) {
                findViewById<CheckBox>(R.id.cb_create_order_subcrip_convertible).isChecked = false
                isInvioce = false
            } else {
                findViewById<CheckBox>(R.id.cb_create_order_subcrip_convertible).isChecked = true
                isInvioce = true
            }
        }
        // Tapping the title performs the same flip as the checkbox, so both stay in step.
        findViewById<TextView>(R.id.tv_create_subcrip_subcrip_title).setOnClickListener {
            if (isInvioce) {
                findViewById<CheckBox>(R.id.cb_create_order_subcrip_convertible).isChecked = false
                isInvioce = false
            } else {
                findViewById<CheckBox>(R.id.cb_create_order_subcrip_convertible).isChecked = true
                isInvioce = true
            }
        }
        findViewById<TextView>(R.id.tv_create_subscription_confirm_btn).setOnClickListener {
            // Remarks are read at tap time, so the latest edit is what gets sent.
            remarks = findViewById<EditText>(R.id.et_create_subscription_input_remarks).text.toString()
            SubscriptionModel.createSubscriptionOrder(this, id.toString(),
                remarks, type, findViewById<CheckBox>(R.id.cb_create_order_integral_convertible).isChecked,
                isInvioce,
                true, object : ComHttpCallback<CreateGoodsOrderResponseBean>() {
                    override fun onResultSuccess(t: CreateGoodsOrderResponseBean) {
                        // Matches the quote's xuyueFlag: type 1 pays as "renewOrder" and anything
                        // else as "presaleOrder".
                        var goodsType=if (type==1) "renewOrder" else "presaleOrder"
                        // Pays for the order id returned by the server, using that order's amount
                        // and 0 as the following amount.
                        PayWayManager.newInstance(false).startPayForOrder(this@CreateSubscriptionActivity, t.result.id.toString(), goodsType
                        , t.result.actualPaymentAmount.toString(), 0.toDouble(), object : PayWayManager.OnUserCancelPayListener {
                                override fun onCancel(payWaySelectDialog: Dialog?) {
                                    // Asks before abandoning payment. onOKBtnClick dismisses the
                                    // payment dialog and closes this screen, while
                                    // onCancleBtnClick leaves both open.
                                    EasyDiaLog.getInstance(this@CreateSubscriptionActivity).setMessage("确定要取消支付吗？").setRightBtnString("确定取消").setLeftBtnString("继续支付").setOnBtnClickListener(object : EasyDiaLog.OnEasyDialogBtnClickListener {
                                        override fun onOKBtnClick(v: View) {
                                            payWaySelectDialog?.dismiss()
                                            finish()
                                        }

                                        override fun onCancleBtnClick(v: View) {
                                        }

                                    }).show()
                                }

                            })
                    }

                    override fun onResultError(errCode: Int, message: String) {
                        Toast.makeText(this@CreateSubscriptionActivity, message, Toast.LENGTH_SHORT)
                    }
                })
        }

    }

    private fun initArgs() {
        if (intent != null) {
            // Missing extras default to 0 or null, which initView's check then treats as no goods
            // info.
            id = intent.getLongExtra("id", 0)
            price = intent.getDoubleExtra("price", 0.0)
            goodsTitle = intent.getStringExtra("goodsTitle")
            goodsImage = intent.getStringExtra("goodsImage")
            type=intent.getIntExtra("type",0)
            if (type==1){
                // Only renewals (type 1) carry a subscriptionId, and calcPrice quotes with it
                // instead of id.
                subscriptionId=intent.getLongExtra("subscriptionId",0)
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Receives every posted String event, but only "pay_success" has an effect; all other strings
     * are ignored.
     */
    @Subscribe
    fun onEvent(event: String) {
        when (event) {
            "pay_success"->{
                finish()
            }

        }
    }
    override fun setTag(): String {
        return "CreateSubscriptionActivity"
    }
    /**
     * Builds a single-entry request list: type 1 quotes by subscriptionId, any other type by id,
     * each paired with 1.
     */
    private fun calcPrice() {
        val calcPriceBeans = ArrayList<CalcPriceResquentBean>()
        if (type==1){
            calcPriceBeans.add(CalcPriceResquentBean(subscriptionId,1))
            xuyueFlag = "1"
        }else{
            calcPriceBeans.add(CalcPriceResquentBean(id,1))
            xuyueFlag = "0"
        }

        // Sends the points checkbox state so the returned total already reflects the deduction.
        OrderModel.taoCanCalcPrice(this, xuyueFlag,
            findViewById<CheckBox>(R.id.cb_create_order_integral_convertible).isChecked,
            calcPriceBeans, true
            , object : ComHttpCallback<TaoCanCalcPriceResponseBean>() {
                override fun onResultSuccess(t: TaoCanCalcPriceResponseBean) {
                    updatePriceData(t)
                }

                override fun onResultError(errCode: Int, message: String) {
                    Toast.makeText(
                        this@CreateSubscriptionActivity, message,Toast.LENGTH_LONG
                    )
                }
            })
    }

    private fun updatePriceData(bean: TaoCanCalcPriceResponseBean) {
        totalPrice = bean.result.zongJine.toString()
        StringUtils.setPriceView(findViewById<TextView>(R.id.tv_create_subscription_total_price), totalPrice)
        findViewById<TextView>(R.id.tv_create_order_integral_total).text = String.format("当前积分：%s", bean.result.zongJiFen)
        findViewById<TextView>(R.id.tv_create_order_integral_convertible).text =
            String.format("可用积分：%s", bean.result.diKouJiFen)
        findViewById<TextView>(R.id.tv_create_order_integral_convertible_balance).text =
            String.format("可抵金额：%.2f", bean.result.diKouJine)
        // Points can be chosen only when the deduction amount is positive. With diKouJine 0,
        // view_enable is shown and the checkbox is disabled.
        if (bean.result.diKouJine>0){
            findViewById<View>(R.id.view_enable).visibility=View.GONE
            findViewById<CheckBox>(R.id.cb_create_order_integral_convertible).isEnabled=true
            findViewById<TextView>(R.id.tv_create_order_integral_convertible_balance).isEnabled=true
        }else{
            findViewById<View>(R.id.view_enable).visibility=View.VISIBLE
            findViewById<CheckBox>(R.id.cb_create_order_integral_convertible).isEnabled=false
            findViewById<TextView>(R.id.tv_create_order_integral_convertible_balance).isEnabled=false
        }
    }
}
