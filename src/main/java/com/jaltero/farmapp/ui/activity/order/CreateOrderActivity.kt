/*
 * Runs the order-confirmation screen. It reads the cart items and a type from the launching
 * intent, lists them, loads the user's default delivery address and asks the server for a price
 * quote. A new quote is requested by calcPrice when the adapter reports an item change, when the
 * points-deduction box is toggled, and when the address request finishes. updatePriceData writes
 * each reply into the total, freight and points views and into userBalance, which startPay passes
 * to PayWayManager. The activity registers on EventBus in onCreate, unregisters in onDestroy, and
 * closes itself when a "pay_success" string event arrives.
 */
package com.jaltero.farmapp.ui.activity.order

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.torvatix.basemodel.javabean.CalcPriceResquentBean
import com.torvatix.basemodel.javabean.CalcuPriceResponseBean
import com.torvatix.basemodel.javabean.ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean
import com.torvatix.basemodel.javabean.UserDefaultAddressResponseBean
import com.torvatix.basemodel.javabean.UserDefaultAddressResponseBean.ResultBean.DeliveryAddressBean
import com.torvatix.basemodel.utils.StringUtils
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.OrderModel
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.CreateOrderGoodsAdapter
import com.jaltero.farmapp.ui.customer.widget.TwoListView
import com.jaltero.farmapp.utils.PayWayManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 下单
 * 选择地址，填写备注信息
 * 确认商品
 * 确认支付信息
 */
class CreateOrderActivity : BaseActivity() {

    private var adapter: CreateOrderGoodsAdapter? = null
    /**
     * One listener instance, built with this activity, is shared by the address layout and the
     * empty-address tip.
     */
    private val chooseAddressListener =
        ChooseAddressListener(this@CreateOrderActivity)
    /**
     * Set from the default-address reply; null means no address, which updateAddressData shows as
     * the empty tip.
     */
    var addressBean: DeliveryAddressBean? = null //收货地址
    var goodsList: ArrayList<ShoppingCartResponseBean>? = null //商品集合
    var type: String? = ""
    /**
     * Starts at 0, then mirrors addressBean's id after updateAddressData, or becomes null when
     * there is no address.
     */
    var selectedAddressId: Long? = 0L
    /**
     * Text of the last quoted total, kept for display.
     */
    private var totalPrice: String = "0.00" //总金额 用于展示
    /**
     * Balance from the last quote, handed to PayWayManager in startPay; stays 0.0 until a quote
     * succeeds.
     */
    private var userBalance = 0.00
    var isInvioce = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_order)

        // The guard prevents a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The order matters: initView hands goodsList to the adapter, so the arguments must be
        // read first, and initData's callbacks write into views that initView has already set up.
        initArgs()
        initView()
        initData()
    }

    private fun initArgs() {
        type = intent?.getStringExtra("type")
        // Precondition: the intent must carry a serializable "goodsList", because a missing extra
        // gives null, which cannot be cast to the non-null list type.
        goodsList = intent?.getSerializableExtra("goodsList") as ArrayList<ShoppingCartResponseBean>
    }

    private fun initView() {

        setTitleText("确认订单")


        val etInputRemarks =
            findViewById<EditText>(R.id.et_create_order_input_remarks)  //备注信息

        val lv_goods_list =
            findViewById<TwoListView>(R.id.tlv_create_order_goods_listview) //商品信息

        // Placeholder values, overwritten by updatePriceData once the first quote arrives.
        findViewById<TextView>(R.id.tv_create_order_integral_total).text =
            String.format("当前积分：%s", "0")
        findViewById<TextView>(R.id.tv_create_order_integral_convertible).text =
            String.format("可用积分：%s", "0")

        findViewById<TextView>(R.id.tv_create_order_integral_convertible_balance).text =
            String.format("可抵金额：%s", "0.00")

        // The overlay starts hidden; updatePriceData shows it when the quote has nothing to
        // deduct.
        findViewById<View>(R.id.view_enable).visibility = View.GONE



        // Tapping the amount text flips the checkbox, which fires its change listener and so
        // requests a new quote.
        findViewById<TextView>(R.id.tv_create_order_integral_convertible_balance)
            .setOnClickListener {
                findViewById<CheckBox>(R.id.cb_create_order_integral_convertible).isChecked= !findViewById<CheckBox>(R.id.cb_create_order_integral_convertible).isChecked
            }

        // The checkbox state is sent as the deduction flag, so every change needs a fresh quote.
        findViewById<CheckBox>(R.id.cb_create_order_integral_convertible)
            .setOnCheckedChangeListener { _, isChecked ->
                calcPrice()
            }

        findViewById<CheckBox>(R.id.cb_create_order_invioce_convertible)
            .setOnCheckedChangeListener { _, isChecked ->
                if(isInvioce){
                    findViewById<CheckBox>(R.id.cb_create_order_invioce_convertible).isChecked=false
                    isInvioce = false
                }else{
                    findViewById<CheckBox>(R.id.cb_create_order_invioce_convertible).isChecked=true
                    isInvioce = true
                }

            }
        findViewById<TextView>(R.id.tv_create_order_invoice_title).setOnClickListener{
            if(isInvioce){
                findViewById<CheckBox>(R.id.cb_create_order_invioce_convertible).isChecked=false
                isInvioce = false
            }else{
                findViewById<CheckBox>(R.id.cb_create_order_invioce_convertible).isChecked=true
                isInvioce = true
            }
        }

        // Both the filled address block and the empty tip open the same address chooser listener.
        findViewById<ConstraintLayout>(R.id.cl_user_address_layout)
            .setOnClickListener(chooseAddressListener)

        findViewById<TextView>(R.id.tv_address_empty_tips)
            .setOnClickListener(chooseAddressListener)


        StringUtils.setPriceView(findViewById<TextView>(R.id.tv_create_order_total_price), "0.00")
        StringUtils.setPriceView(findViewById<TextView>(R.id.tv_create_order_yf_price), "0.00")





        adapter = CreateOrderGoodsAdapter(this)
        adapter!!.setData(goodsList)
        // Any item change reported by the adapter triggers a new quote; type is passed to the
        // adapter along with the listener.
        adapter!!.setListener(object : CreateOrderGoodsAdapter.OnItemChangedListener {
            override fun onChange() {

                calcPrice()
            }
        }, type)
        findViewById<TwoListView>(R.id.tlv_create_order_goods_listview).adapter = adapter


        findViewById<TextView>(R.id.tv_create_order_confirm_btn).setOnClickListener(
            ConfirmOrderListener(
                this@CreateOrderActivity
            )
        )

    }

    /**
     * The amount goes out as Double.toString text, so 12.5 becomes "12.5". It is sent with the
     * fixed tag "sportOrder" and the balance from the last quote.
     */
    fun startPay(orderNumber: String, paymentAmount: Double) {
        PayWayManager.newInstance().startPayForOrder(
            this,
            orderNumber,
            "sportOrder",
            paymentAmount.toString(),
            userBalance,
            PayCancelListener(this)
        )

    }

    /**
     * Collects each cart entry's id as text, so ids 3 and 7 give ["3", "7"]. goodsList must be
     * non-null.
     */
    fun getShoppingCartList(): List<String> {
        val shoppingCartList = arrayListOf<String>()
        for (goodsDatum in goodsList!!) {
            shoppingCartList.add(goodsDatum.id.toString())
        }
        return shoppingCartList
    }

    /**
     * A null address shows the empty tip and clears selectedAddressId. Otherwise the tip is hidden
     * and the address views are filled.
     */
    fun updateAddressData() {
        if (addressBean == null) {
            findViewById<TextView>(R.id.tv_address_empty_tips).visibility = View.VISIBLE
            selectedAddressId = null
            return
        } else {
            findViewById<TextView>(R.id.tv_address_empty_tips).visibility = View.GONE
        }

        // The four address parts are joined with no separator.
        findViewById<TextView>(R.id.tv_create_order_user_address).text =
            String.format("收货地址：%s", addressBean!!.provinceName + addressBean!!.cityName + addressBean!!.areaName + addressBean!!.detailedAddress)

        findViewById<TextView>(R.id.tv_create_order_user_mobile).text =
            String.format("%s", addressBean!!.telephone)

        findViewById<TextView>(R.id.tv_create_order_user_name).text =
            String.format("收货人：%s", addressBean!!.consignee)

        selectedAddressId = addressBean?.id

    }


    private fun initData() {
        /**
         * 获取默认的收货地址列表
         */
        UserModel.getDefaultAddressList(this@CreateOrderActivity, true, object :
            ComHttpCallback<UserDefaultAddressResponseBean>() {
            override fun onResultSuccess(t: UserDefaultAddressResponseBean) {
                // The tip is hidden first; updateAddressData shows it again if the reply carries
                // no address.
                findViewById<TextView>(R.id.tv_address_empty_tips).visibility = View.GONE
                addressBean = t.result.deliveryAddress
                updateAddressData()

            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(this@CreateOrderActivity, message, Toast.LENGTH_SHORT)
            }

            // Requests the first quote after the address request ends, so the address id is
            // included when one was loaded.
            override fun onFinished() {
                calcPrice()
            }
        })


    }


    fun calcPrice() {


        // Builds one request entry per cart item from its commodity id and quantity, so two items
        // give two entries.
        val shoppingList = arrayListOf<CalcPriceResquentBean>()
        for (goodsDatum in goodsList!!) {
            val calcPriceResquentBean = CalcPriceResquentBean(
                goodsDatum.commodityId,
                goodsDatum.number
            )
            shoppingList.add(calcPriceResquentBean)

        }
        // With no address, addressBean?.id.toString() sends the text "null". The deduction flag is
        // read from the checkbox at call time.
        OrderModel.calcPrice(
            this@CreateOrderActivity, addressBean?.id.toString(),
            findViewById<CheckBox>(R.id.cb_create_order_integral_convertible).isChecked, shoppingList, true, object :
                ComHttpCallback<CalcuPriceResponseBean>() {
                override fun onResultSuccess(t: CalcuPriceResponseBean) {
                    updatePriceData(t)

                }

                override fun onResultError(errCode: Int, message: String) {
                    Toast.makeText(this@CreateOrderActivity, message, Toast.LENGTH_SHORT)
                }

            })

    }


    /**
     * Returns true as soon as a checked item is off the shelf or deleted. It returns false for a
     * null list, an empty list, or when no checked item is affected.
     */
    fun checkSelectedList(): Boolean {
        //检测购物车列表是否没有数据
        if (goodsList == null) {
            return false
        }
        for (goodsDatum in goodsList!!) {
            if(goodsDatum.isChecked){
                //存在商品已下架或已删除
                if(!goodsDatum.isPutaway||goodsDatum.isDeleted){
                    return true
                }

            }
        }

        return false
    }


    private fun updatePriceData(bean: CalcuPriceResponseBean) {

        // The text total is cached before it is shown, and freight is shown beside it.
        totalPrice=bean.result.totalAmount.toString()
        StringUtils.setPriceView(findViewById<TextView>(R.id.tv_create_order_total_price), totalPrice)
        StringUtils.setPriceView(findViewById<TextView>(R.id.tv_create_order_yf_price), bean.result.freight.toString())
        userBalance=bean.result.balance
        findViewById<TextView>(R.id.tv_create_order_integral_total).text =
            String.format("当前积分：%s", bean.result.totalIntegral)
        findViewById<TextView>(R.id.tv_create_order_integral_convertible).text =
            String.format("可用积分：%s", bean.result.deductIntegral)

        // %.2f rounds to two places, so 3.456 is shown as "3.46".
        findViewById<TextView>(R.id.tv_create_order_integral_convertible_balance).text =
            String.format("可抵金额：%.2f", bean.result.deductAmount)

        // Only a positive deductible amount enables the box and its text. At zero, the overlay is
        // shown and both controls are disabled, so the deduction cannot be toggled.
        if (bean.result.deductAmount > 0) {
            findViewById<View>(R.id.view_enable).visibility = View.GONE
            findViewById<CheckBox>(R.id.cb_create_order_integral_convertible).isEnabled = true
            findViewById<TextView>(R.id.tv_create_order_integral_convertible_balance).isEnabled = true
        } else {
            findViewById<View>(R.id.view_enable).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.cb_create_order_integral_convertible).isEnabled = false
            findViewById<TextView>(R.id.tv_create_order_integral_convertible_balance).isEnabled = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Only the "pay_success" string is acted on; every other string event is ignored.
     */
    @Subscribe
    fun onEvent(event: String) {
        when (event) {
            "pay_success" -> finish()
        }
    }

    override fun setTag(): String {
        return "CreateOrderActivity"
    }

    /**
     * The title-bar back action closes the screen without confirming the order.
     */
    override fun titleLeftBack() {

        finish()
    }
}
