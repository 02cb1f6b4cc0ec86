/*
 * Shows one order's details, looked up by the "orderId" intent extra. onCreate registers with
 * EventBus and reads the id. initView binds the goods list and an empty goodsList to the adapter.
 * initData then asks OrderModel for the order, and on success updateUI fills every text view and
 * picks the status label and action buttons from currentState. goodsList is shared with the
 * adapter and refilled in place on every load, so initView must run before any response arrives.
 * Both a retry and a "pay_success" event repeat the whole fetch-and-fill cycle.
 */
package com.jaltero.farmapp.ui.activity.order

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torvatix.basemodel.javabean.OrderDetailsResponseBean
import com.torvatix.basemodel.javabean.ShoppingCartListResponseBean
import com.torvatix.basemodel.utils.ClipboardUtils
import com.torvatix.basemodel.utils.DateUtils
import com.torvatix.basemodel.utils.StringUtils
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.OrderModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.OrderDetailsGoodsAdapter
import com.jaltero.farmapp.ui.customer.widget.TwoListView
import com.jaltero.farmapp.utils.PublicActivitySkipUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The activity stays registered with EventBus from onCreate until onDestroy, and each load
 * rebuilds all order views.
 */
class OrderDetailsActivity : BaseActivity() {
    internal var adapter: OrderDetailsGoodsAdapter? = null/*商品列表Adapter*/
    /**
     * Set only by updateUI, so reading it before the first successful load throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var totalPrice: String/*实际支付金额*/
    /**
     * Copied from the order's balance on each load and 0.0 before any load.
     */
    internal var userBalance: Double = 0.toDouble()/*用户余额*/
    /**
     * The same list instance the adapter displays; it is cleared and refilled rather than
     * replaced.
     */
    private var goodsList: ArrayList<ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean>? = null
    internal var orderId: String? = ""


    /**
     * The title bar's left button acts the same as the system back key.
     */
    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        // EventBus throws if one subscriber registers twice, so the check keeps a repeated
        // onCreate from failing; registering also needs the @Subscribe onEvent below.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The arguments are read before the views and the request, because initData sends orderId.
        initArgs()
        if (isFinishing) return
        initView()
        initData()
    }

    private fun initArgs() {
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats both
        // null and "" as an invalid id.
        orderId = intent?.getStringExtra("orderId")
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(this, "订单号错误", Toast.LENGTH_SHORT)
            finish()
        }
    }

    private fun initView() {
        setTitleText("订单详细")
        val listView = findViewById<View>(R.id.tlv_order_details_goods_listview) as TwoListView
        listView.setOnItemClickListener(ItemClickListener())

        // 复制物流单号
        val tv_order_details_cp_rnumber = findViewById<View>(R.id.tv_order_details_cp_rnumber) as TextView
        // The view holds a label prefix, so stripping it leaves the bare number: "物流单号：12345"
        // becomes "12345" on the clipboard.
        tv_order_details_cp_rnumber.setOnClickListener {
            val tv_order_details_send_number = findViewById<TextView>(R.id.tv_order_details_send_number)
            ClipboardUtils.add2Clipboard(tv_order_details_send_number.text.toString().replace("物流单号：", ""))
        }

        // The adapter must exist before updateUI runs, because updateUI dereferences it with !!.
        adapter = OrderDetailsGoodsAdapter(this)

        findViewById<TwoListView>(R.id.tlv_order_details_goods_listview).adapter = adapter
        findViewById<TwoListView>(R.id.tlv_order_details_goods_listview).setOnItemClickListener { _, _, position, _ ->
            val item = adapter?.getItem(position)
            if (null != item) {
                // Only items flagged isPutaway open the goods details screen, using the item's
                // commodityId; other items only show a toast.
                if (item.isPutaway) {
                    PublicActivitySkipUtils.openGoodsDetails(this@OrderDetailsActivity, adapter?.getItem(position)?.commodityId.toString())
                } else {
                    Toast.makeText(this@OrderDetailsActivity, "商品已失效", Toast.LENGTH_SHORT)
                }
            }
        }
        // The empty list is bound now so that updateUI can clear and refill this same instance.
        goodsList = ArrayList()
        adapter!!.data = goodsList
    }

    fun initData() {
        // On success, the base activity is told the request succeeded before the views are filled.
        // On error, it is told of the failure and the server message is toasted.
        OrderModel.getOrderDetails(this, orderId, true, object : ComHttpCallback<OrderDetailsResponseBean>() {
            override fun onResultSuccess(t: OrderDetailsResponseBean) {
                onRequestSuccess()
                updateUI(t.result.sportOrderDetailsResponse)//填充数据
            }

            override fun onResultError(errCode: Int, message: String) {
                onRequestError()
                Toast.makeText(this@OrderDetailsActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    /**
     * Re-sends the same request, so a retry repeats the full fetch and view update.
     */
    override fun onReSendRequest() {
        initData()
    }

    /**
     * Each value is written into its own view. Whenever a new response arrives, the goods list,
     * the status label and the buttons are rebuilt from scratch.
     */
    private fun updateUI(bean: OrderDetailsResponseBean.ResultBean.SportOrderDetailsResponseBean) {

        findViewById<TextView>(R.id.tv_order_details_user_name).text = String.format("收货人：%s", bean.consignee)/*收货人姓名*/
        findViewById<TextView>(R.id.tv_order_details_user_mobile).text = String.format("%s", bean.telephone)/*收货人联系电话*/
        // The address passes through StringUtils.ToDBC before display, unlike the name and phone.
        findViewById<TextView>(R.id.tv_order_details_user_address).text = String.format("收货地址：%s", StringUtils.ToDBC(bean.address))/*收货人详细地址*/

        findViewById<TextView>(R.id.tv_order_details_integral).text = bean.discountIntegral.toString()/*积分使用情况*/
        val tv_order_details_integral_price = findViewById<View>(R.id.tv_order_details_integral_price) as TextView
        StringUtils.setPriceView(tv_order_details_integral_price, bean.discountAmount.toString())/*积分抵扣金额*/

        // The actual amount is kept in totalPrice and also shown as the price. It is shown again
        // in the balance row when the payment method is "balance".
        totalPrice = bean.actualAmount.toString()/*实际支付金额*/
        val tv_order_details_price = findViewById<View>(R.id.tv_order_details_price) as TextView
        StringUtils.setPriceView(tv_order_details_price, bean.actualAmount.toString())

        val tv_order_details_freight = findViewById<View>(R.id.tv_order_details_freight) as TextView
        StringUtils.setPriceView(tv_order_details_freight, bean.freight.toString())/*运费*/

        // Clearing first keeps a reload from appending duplicates of the previous response's
        // goods.
        goodsList!!.clear()
        // Each commodity order is copied into the cart bean type the adapter takes. The index loop
        // walks the list in order, so display order matches the response.
        for (j in bean.commodityOrderResponse.indices) {/*商品订单数据列表*/
            val commodityOrder = bean.commodityOrderResponse[j]
            goodsList!!.add(ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean(commodityOrder.getId(), commodityOrder.commodityName, commodityOrder.price, commodityOrder.image,
                    commodityOrder.number, 0, commodityOrder.isVisible))
        }
        // The adapter gets the same refilled instance it already holds.
        adapter!!.setData(goodsList)

        // An empty or null remark shows "无" instead of a blank field.
        if (TextUtils.isEmpty(bean.remarks)) {/*订单备注*/
            findViewById<TextView>(R.id.tv_order_details_input_remarks).text = "无"
        } else {
            findViewById<TextView>(R.id.tv_order_details_input_remarks).text = bean.remarks
        }

        userBalance = bean.balance/*用户余额*/
        findViewById<TextView>(R.id.tv_order_details_number).text = String.format("订单编号：%s", bean.orderNumber)/*订单编号*/
        // The order time is reformatted from DateUtils.parsePatterns[0] to parsePatterns[14].
        // Receipt and delivery times use the same pair below.
        findViewById<TextView>(R.id.tv_order_details_create_time).text =
                String.format("购买时间：%s", DateUtils.getStringDate(bean.orderTime, DateUtils.parsePatterns[0], DateUtils.parsePatterns[14]))/*订单创建时间*/

        /* 收货时间 */
        findViewById<TextView>(R.id.tv_order_details_get_time).text = String.format("收货时间：%s", DateUtils.getStringDate(bean.receiptTime, DateUtils.parsePatterns[0], DateUtils.parsePatterns[14]))
        // 物流单号
        findViewById<TextView>(R.id.tv_order_details_send_number).text = String.format("物流单号：%s", bean.trackingNumber)
        findViewById<TextView>(R.id.tv_order_details_send_time).text = String.format("发货时间：%s", DateUtils.getStringDate(bean.deliveryTime, DateUtils.parsePatterns[0], DateUtils.parsePatterns[14]))
        findViewById<TextView>(R.id.tv_order_details_send_type).text = String.format("配送方式：%s", bean.courierCompany)

        // TextUtils.equals accepts null, so a missing payment method simply hides the balance row.
        if (TextUtils.equals("balance", bean.paymentMethod)) {/*是否使用余额支付*/
            findViewById<LinearLayout>(R.id.ll_order_details_balance_price).visibility = View.VISIBLE
            val tvBalancePrice = findViewById<View>(R.id.tv_order_details_balance_price) as TextView
            StringUtils.setPriceView(tvBalancePrice, bean.actualAmount.toString())
        } else {
            findViewById<LinearLayout>(R.id.ll_order_details_balance_price).visibility = View.GONE
        }

        // Both listeners are attached on every load. The tags set in the status branch below mark
        // which action each button stands for.
        findViewById<TextView>(R.id.tv_order_details_btn_green).setOnClickListener(GreenButtonListener(this))
        findViewById<TextView>(R.id.tv_order_details_btn_gray).setOnClickListener(GrayButtonListener(this))

        // Every button and the delivery-method row start hidden so that each status branch turns
        // on only what it needs. Statuses such as "completed" or "refunded", which set no
        // visibility, end with no buttons.
        findViewById<LinearLayout>(R.id.ll_order_details_btn_layout).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_details_btn_green).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_details_btn_gray).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_details_send_type).visibility = View.GONE

        /*订单状态*/
        bean.currentState?.apply {
            // The string match is exact and case-sensitive, so "Refunding" matches only with a
            // capital R. An unknown status leaves the status text unchanged. A null currentState
            // skips the whole block through ?.apply.
            when (bean.currentState) {
                "waitDelivery" -> {
                    findViewById<TextView>(R.id.tv_order_details_status).text = "待发货"
                    findViewById<LinearLayout>(R.id.ll_order_details_btn_layout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_create_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_btn_green).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_btn_green).text = "申请退款"
                    findViewById<TextView>(R.id.tv_order_details_btn_green).tag = "return"//申请退款
                }

                "completed" -> findViewById<TextView>(R.id.tv_order_details_status).text = "已完成"

                "expired" -> {
                    findViewById<TextView>(R.id.tv_order_details_status).text = "已失效"
                    findViewById<LinearLayout>(R.id.ll_order_details_btn_layout).visibility = View.GONE
                }

                "received" -> {
                    findViewById<TextView>(R.id.tv_order_details_status).text = "已收货"
                    findViewById<TextView>(R.id.tv_order_details_create_time).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_order_details_send_number).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_get_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_send_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_send_type).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_order_details_btn_layout).visibility = View.GONE
                }

                "refunded" -> findViewById<TextView>(R.id.tv_order_details_status).text = "已退款"

                "paid" -> {
                    findViewById<TextView>(R.id.tv_order_details_status).text = "已支付"
                    findViewById<LinearLayout>(R.id.ll_order_details_btn_layout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_create_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_btn_green).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_btn_green).text = "申请退款"
                    findViewById<TextView>(R.id.tv_order_details_btn_green).tag = "return"
                }

                "cancelled" -> {
                    findViewById<TextView>(R.id.tv_order_details_status).text = "已取消"
                    findViewById<LinearLayout>(R.id.ll_order_details_btn_layout).visibility = View.GONE
                }

                "delivering" -> {
                    findViewById<TextView>(R.id.tv_order_details_status).text = "发货中"
                    findViewById<LinearLayout>(R.id.ll_order_details_btn_layout).visibility = View.GONE
                }

                "pendingPayment" -> {
                    findViewById<TextView>(R.id.tv_order_details_status).text = "待支付"
                    findViewById<LinearLayout>(R.id.ll_order_details_btn_layout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_btn_green).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_btn_gray).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_btn_green).text = "立即支付"
                    findViewById<TextView>(R.id.tv_order_details_btn_green).tag = "pay"
                    findViewById<TextView>(R.id.tv_order_details_btn_gray).text = "取消订单"
                    findViewById<TextView>(R.id.tv_order_details_btn_gray).tag = "cancel"
                }

                "Refunding" -> findViewById<TextView>(R.id.tv_order_details_status).text = "退款中"

                "shipped" -> {
                    findViewById<TextView>(R.id.tv_order_details_status).text = "待收货"
                    findViewById<LinearLayout>(R.id.ll_order_details_btn_layout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_btn_green).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_btn_gray).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_order_details_create_time).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_order_details_send_number).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_send_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_send_type).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_details_btn_green).text = "确认收货"
                    findViewById<TextView>(R.id.tv_order_details_btn_green).tag = "confirm"
                }
            }
        }
    }

    /**
     * Unregistering here matches the registration in onCreate, so events are no longer delivered
     * after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * With the default EventBus thread mode, this runs on the thread that posted the event.
     */
    @Subscribe
    fun onEvent(event: String) {
        // Only "pay_success" triggers a reload, so that the new order state replaces the
        // pending-payment buttons. Every other string is ignored.
        when (event) {
            "pay_success" -> {
                initData()
            }
        }
    }

    /**
     * Returns a fixed tag string to BaseActivity, the same name as the class.
     */
    override fun setTag(): String {
        return "OrderDetailsActivity"
    }
}
