/*
 * Shows the outcome of a payment for an order, read from the launching intent's payMethod,
 * orderId, orderType and syncResult extras. onCreate first sets the status icon from syncResult.
 * Then initData either marks balance payments as successful outright or, for other methods, asks
 * the server through OrderModel.queryPayResult. The Asynchronized flag passed to initData decides
 * whether that query's answer updates the icon, shows a loading dialog and posts "pay_success"
 * over EventBus.
 */
package com.jaltero.farmapp.ui.activity.order

import android.os.Bundle
import android.widget.ImageView
import com.torvatix.basemodel.javabean.ThirdPayResultResponseBean
import com.torvatix.basemodel.utils.LoadingDialog
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.OrderModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import org.greenrobot.eventbus.EventBus

//支付結果
class PayResultActivity : BaseActivity() {
    private var payMethod: String? = "balance"
    private var orderId: String? = "balance"
    private var orderType: String? = "balance"
    /**
     * Holds the synchronous outcome from the intent, which is false when the extra is absent.
     */
    private var syncResult: Boolean = false
    /**
     * Passed to initData as Asynchronized, where it decides which of the two result paths updates
     * the screen.
     */
    private var userAsynchronizedResult: Boolean = false

    override fun setTag(): String {
        return "PayResultActivity"
    }

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("支付结果")
        setContentView(R.layout.activity_pay_result)

        payMethod = intent?.getStringExtra("payMethod")
        orderId = intent?.getStringExtra("orderId")
        orderType = intent?.getStringExtra("orderType")
        syncResult = intent.getBooleanExtra("syncResult", false)
        // When this flag is false, the icon is set here from syncResult.
        if (!userAsynchronizedResult) {
            if (syncResult) {
                findViewById<ImageView>(R.id.iv_pay_result_status).setImageResource(R.drawable.ic_pay_result_status_success)
                EventBus.getDefault().post("pay_success")
            } else {
                findViewById<ImageView>(R.id.iv_pay_result_status).setImageResource(R.drawable.ic_pay_result_status_fail)
            }
        }
        // initData runs after the icon is set, so its result wins. For example, with payMethod
        // "balance" and syncResult false, the fail icon is replaced by the success icon.
        initData(userAsynchronizedResult)

    }

    private fun initData(Asynchronized: Boolean) {
        // payMethod must be present in the intent, or the !! throws.
        when (payMethod!!) {
            "balance" -> {
                findViewById<ImageView>(R.id.iv_pay_result_status).setImageResource(R.drawable.ic_pay_result_status_success)
            }
            else -> {
                // Non-balance payments ask the server for the order's state, and every callback
                // below acts only when Asynchronized is true.
                OrderModel.queryPayResult(null, orderId, orderType, payMethod, false, object : ComHttpCallback<ThirdPayResultResponseBean>() {
                    override fun onResultSuccess(t: ThirdPayResultResponseBean) {
                        if (Asynchronized) {
                            val orderResponse = t.result
                            val statusQueryResponse = orderResponse.statusQueryResponse

                            // A true isOrderState shows the success icon and posts "pay_success";
                            // a false one shows the fail icon.
                            if (statusQueryResponse.isOrderState) {
                                findViewById<ImageView>(R.id.iv_pay_result_status).setImageResource(R.drawable.ic_pay_result_status_success)
                                EventBus.getDefault().post("pay_success")
                            } else {
                                findViewById<ImageView>(R.id.iv_pay_result_status).setImageResource(R.drawable.ic_pay_result_status_fail)
                            }
                        }
                    }

                    override fun onResultError(errCode: Int, message: String) {
                        if (Asynchronized) {
                            Toast.makeText(this@PayResultActivity, message, Toast.LENGTH_SHORT)
                            findViewById<ImageView>(R.id.iv_pay_result_status).setImageResource(R.drawable.ic_pay_result_status_fail)
                        }
                    }

                    // The loading dialog opened here is closed in onFinished under the same
                    // condition.
                    override fun onStart() {
                        super.onStart()
                        if (Asynchronized) {
                            LoadingDialog.getInstance().show(this@PayResultActivity, "确认中...")
                        }
                    }

                    override fun onFinished() {
                        super.onFinished()
                        if (Asynchronized) {
                            LoadingDialog.getInstance().closeLoading()
                        }
                    }
                })
            }
        }


    }


}
