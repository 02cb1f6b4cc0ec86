/*
 * Shows a bottom dialog in which the user picks WeChat Pay, Alipay or account balance for an
 * order, then calls OrderModel.startPay for payment data and hands it to ThirdPayUtils or, for
 * balance, opens PayResultActivity. Both startPayForOrder overloads parse the price first and send
 * zero-priced sport orders straight to balance payment. Otherwise they build the dialog, whose
 * checkbox listeners keep one method checked and write it to the shared payMethod field. The pay
 * button reads payMethod, runs the WeChat-installed and balance checks, and copies the method
 * before the request. The overloads differ in how cancelling works and in the EventBus post after
 * a balance payment, and both keep their dialog in the one payWaySelectDialog field.
 */
package com.jaltero.farmapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torvatix.basemodel.javabean.PaymentResultResponseBean;
import com.torvatix.basemodel.utils.StringUtils;
import com.torvatix.basemodel.utils.Toast;
import com.torvatix.thirdlibrary.ThirdPayUtils;
import com.torvatix.viewlibrary.BottomDialog;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.OrderModel;
import com.jaltero.farmapp.ui.activity.order.PayResultActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 描述：支付方式管理
 */
public class PayWayManager {

    /**
     * Leaves hasBanlaceWay at its initializer value true, so the balance row is shown.
     */
    private PayWayManager() {
    }

    /**
     * Field initializers run before a constructor body, so the value passed here replaces the
     * default true of hasBanlaceWay.
     */
    private PayWayManager(boolean hasBalanceWay) {
        this.hasBanlaceWay = hasBalanceWay;
    }

    /**
     * Builds a manager that offers all three methods, balance included.
     */
    public static PayWayManager newInstance() {
        return new PayWayManager();
    }

    /**
     * Passing false hides the balance row and preselects WeChat Pay in every dialog this instance
     * builds.
     */
    public static PayWayManager newInstance(boolean hasBalanceWay) {
        return new PayWayManager(hasBalanceWay);
    }


    /**
     * Method the pay button will use. Both overloads reset it each time they build a dialog. The
     * checkbox listeners overwrite it only when a box becomes checked, and unchecking leaves it as
     * it is, so it names the last box checked.
     */
    private String payMethod = PAY_TYPE.BALANCE;

    /**
     * Dialog last built by either overload. Because both overloads share it, a call to one while
     * the other's dialog is showing just shows that earlier dialog, with its own listeners and the
     * arguments it was built with.
     */
    private Dialog payWaySelectDialog = null;

    /**
     * Read once when the dialog is built and again by the pay button's balance check.
     */
    private boolean hasBanlaceWay = true;

    /**
     * @param balance         用户余额
     */
    public void startPayForOrder(Activity context, String orderNumber, String orderType, String orderPrice, double balance, OnUserCancelPayListener onCancelPayview) {
        // orderPrice is parsed once up front. A non-numeric string such as "abc" or "" shows a
        // toast and returns before any dialog or request. The parsed value serves only the
        // sport-order test, while the price label and the balance check work from the string.
        double realOrderPrice = 0;
        try {
            realOrderPrice = Double.parseDouble(orderPrice);
        } catch (NumberFormatException e) {
            Toast.makeText(context, "支付参数错误", Toast.LENGTH_SHORT);
            e.printStackTrace();
            return;
        }
        //如果是运动订单，并且实付金额小于等于 0，直接走余额支付
        if (TextUtils.equals(orderType, "sportOrder") && realOrderPrice <= 0) {
            // Example: orderType "sportOrder" with orderPrice "0.00" parses to 0, which is <= 0.
            // Balance payment is then requested directly, with no dialog, no balance check and no
            // EventBus post.
            OrderModel.startPay(context, orderNumber, orderType, PAY_TYPE.BALANCE, true, new ComHttpCallback<PaymentResultResponseBean>() {
                @Override
                public void onResultSuccess(PaymentResultResponseBean data) {
                    // A null body shows a toast and does not open the result page.
                    if (data == null) {
                        Toast.makeText(context, "获取支付参数错误", Toast.LENGTH_SHORT);
                        return;
                    } else {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT);
                        skipPayResultPage(context, PAY_TYPE.BALANCE, orderNumber, orderType);
                    }
                }

                @Override
                public void onResultError(int code, @NotNull String msg) {
                    // An error only shows the message, and nothing is retried.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                }
            });
            return;
        }
        // Every listener below captures the arguments of this call (orderNumber, orderType,
        // orderPrice, balance, onCancelPayview), so a dialog is built for each call. Only a call
        // made while this instance's dialog is still showing shows that dialog again.
        if (payWaySelectDialog == null || !payWaySelectDialog.isShowing()) {
            // Inflated with no parent. The view is handed to BottomDialog at the create call
            // below.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_pay_way_select, null, false);
            final CheckBox cb_pay_select_wx = view.findViewById(R.id.cb_pay_select_btn_wx);
            final CheckBox cb_pay_select_ali = view.findViewById(R.id.cb_pay_select_btn_ali);
            final CheckBox cb_pay_select_balance = view.findViewById(R.id.cb_pay_select_btn_balance);
            final TextView tv_select_balance_total = view.findViewById(R.id.tv_select_balance_total);
            TextView textView = view.findViewById(R.id.tv_order_price);
            // The price label is given the caller's string, not the parsed double.
            StringUtils.setPriceView(textView,orderPrice);
            // The balance box is checked here, before any OnCheckedChangeListener is attached.
            // That is why these setChecked calls do not run the mutual-exclusion listeners, and
            // why payMethod has to be set by hand here and in the branch below.
            cb_pay_select_balance.setChecked(true);
            payMethod = PAY_TYPE.BALANCE;
            if (!hasBanlaceWay) {
                view.findViewById(R.id.ll_pay_way_balance).setVisibility(View.GONE);
                cb_pay_select_wx.setChecked(true);
                cb_pay_select_ali.setChecked(false);
                cb_pay_select_balance.setChecked(false);
                // The balance row is hidden, so WeChat becomes the preselected method. Without
                // this line payMethod would stay BALANCE.
                payMethod = PAY_TYPE.WXPAY;
            } else {
                view.findViewById(R.id.ll_pay_way_balance).setVisibility(View.VISIBLE);
                // Two decimals in the default locale: a balance of 12.5 shows as 剩余：￥12.50, and in
                // a locale that uses a comma as the decimal mark it shows as 12,50.
                tv_select_balance_total.setText(String.format(Locale.getDefault(), "剩余：￥%.2f", balance));
            }
            // The field is stored before the listeners below are attached. Those listeners read
            // the field when they run, so they act on whichever dialog this instance stored last.
            payWaySelectDialog = BottomDialog.getInstance().createBottomDialog(context, view);
            // Checking WeChat unchecks the other two boxes. Those calls fire the other listeners
            // with false, which do nothing, so the chain stops after one step.
            cb_pay_select_wx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        cb_pay_select_ali.setChecked(false);
                        cb_pay_select_balance.setChecked(false);
                        payMethod = PAY_TYPE.WXPAY;
                    }
                }
            });
            // Tapping the whole row toggles the box. Tapping the row of the checked method
            // therefore unchecks it and leaves no box checked, while payMethod keeps its value.
            view.findViewById(R.id.ll_pay_way_wx).setOnClickListener(v -> {
                cb_pay_select_wx.setChecked(!cb_pay_select_wx.isChecked());
            });
            // The same exclusion as for WeChat, here selecting Alipay.
            cb_pay_select_ali.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        cb_pay_select_wx.setChecked(false);
                        cb_pay_select_balance.setChecked(false);
                        payMethod = PAY_TYPE.ALIPAY;
                    }
                }
            });
            view.findViewById(R.id.ll_pay_way_ali).setOnClickListener(v -> {
                cb_pay_select_ali.setChecked(!cb_pay_select_ali.isChecked());
            });
            cb_pay_select_balance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        cb_pay_select_ali.setChecked(false);
                        cb_pay_select_wx.setChecked(false);
                        payMethod = PAY_TYPE.BALANCE;
                    }
                }
            });
            // When hasBanlaceWay is false this row is gone, so this listener can then never run.
            view.findViewById(R.id.ll_pay_way_balance).setOnClickListener(v -> {
                cb_pay_select_balance.setChecked(!cb_pay_select_balance.isChecked());
            });

            // The dialog is not closed here. It is passed to the caller's listener, and with a
            // null listener the cancel icon has no effect.
            view.findViewById(R.id.iv_pay_cancle).setOnClickListener(v -> {
                if (onCancelPayview != null) {
                    onCancelPayview.onCancel(payWaySelectDialog);
                }
            });

            view.findViewById(R.id.tv_select_btn_pay).setOnClickListener(v -> {


                // The installed check runs before any request, so without WeChat no payment
                // request is sent and the dialog stays open.
                if (TextUtils.equals(payMethod, PAY_TYPE.WXPAY)) {
                    //如果选中的是微信 判断手机当前是否安装微信
                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
                    boolean isWXAppInstalled = iwxapi.isWXAppInstalled();
                    if (!isWXAppInstalled) {
                        Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT);
                        return;
                    }
                }


                //判断余额是否足够
                if (hasBanlaceWay && TextUtils.equals(payMethod, PAY_TYPE.BALANCE)) {
                    // orderPrice was already parsed without error above, so this parse does not
                    // throw. Example: a balance of 30.00 against "45.50" fails with 余额不足, and
                    // 50.00 passes. A balance of 0 fails even against a price of 0.
                    if (balance <= 0 || (balance < Double.parseDouble(orderPrice))) {
                        Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                // Copied into a final local because payMethod can change while the request is
                // pending, for example if the user taps another row.
                final String way = payMethod;
                OrderModel.startPay(context, orderNumber, orderType, way, true, new ComHttpCallback<PaymentResultResponseBean>() {
                    @Override
                    public void onResultSuccess(PaymentResultResponseBean data) {
                        if (data == null) {
                            Toast.makeText(context, "获取支付参数错误", Toast.LENGTH_SHORT);
                            return;
                        }
                        // This switch reads the way the request was sent with, even if the user
                        // picked another since. If no case matches, nothing is launched and the
                        // dialog is still dismissed.
                        switch (way) {
                            case PAY_TYPE.BALANCE:
                                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT);
                                // Posted only by this overload, and only for balance payments
                                // chosen in the dialog. The zero-price path above does not post
                                // it.
                                EventBus.getDefault().post("pay_success");
                                skipPayResultPage(context, PAY_TYPE.BALANCE, orderNumber, orderType);
                                break;
                            case PAY_TYPE.ALIPAY:
                                // A missing alipay block returns before the dismiss below, so the
                                // dialog stays open and the user can pay again.
                                if (data.getResult() == null || data.getResult().getAlipay() == null) {
                                    Toast.makeText(context, "获取支付参数错误", Toast.LENGTH_SHORT);
                                    return;
                                }
                                // The response arguments are not inspected. Every Alipay response
                                // opens the result page with the ALIPAY method.
                                ThirdPayUtils.AliPay(context, data.getResult().getAlipay().getOrderStr(), orderNumber, new ThirdPayUtils.OnThirdPayResponseListener() {
                                    @Override
                                    public void onResponse(String... args) {
                                        skipPayResultPage(context, PAY_TYPE.ALIPAY, orderNumber, orderType);
                                    }
                                });
                                break;
                            case PAY_TYPE.WXPAY:
                                if (data.getResult() == null || data.getResult().getWxpay() == null) {
                                    Toast.makeText(context, "获取支付参数错误", Toast.LENGTH_SHORT);
                                    return;
                                }
                                // Launches WeChat Pay with the server's fields. No result page is
                                // opened from this code for WeChat.
                                ThirdPayUtils.WXPay(context, orderType, orderNumber,
                                        data.getResult().getWxpay().getAppId(),
                                        data.getResult().getWxpay().getPartnerId(),
                                        data.getResult().getWxpay().getPrepayId(),
                                        data.getResult().getWxpay().getPackageValue(),
                                        data.getResult().getWxpay().getNonceStr(),
                                        data.getResult().getWxpay().getSign(),
                                        data.getResult().getWxpay().getTimeStamp());
                                break;
                        }
                        // Reached only when data and the chosen method's block are present.
                        // Request errors and the early returns above keep the dialog open.
                        payWaySelectDialog.dismiss();
                    }

                    @Override
                    public void onResultError(int code, @NotNull String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    }
                });
            });
            // Touching outside does not close the dialog.
            payWaySelectDialog.setCanceledOnTouchOutside(false);
            payWaySelectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // With a listener, the back key is consumed and handed to the listener, like
                    // the cancel icon. Without one, returning false lets the dialog handle the key
                    // itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (onCancelPayview != null) {
                            onCancelPayview.onCancel(payWaySelectDialog);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        // Shows either the dialog just built or, if one was already showing, that same dialog
        // again.
        payWaySelectDialog.show();
    }

    /**
     * Same flow as the overload above, but with no cancel listener. The cancel icon dismisses the
     * dialog itself, no back-key listener is set, and a balance payment posts no EventBus event.
     */
    public void startPayForOrder(Activity context, String orderNumber, String orderType, String orderPrice, double balance) {
        double realOrderPrice = 0;
        try {
            realOrderPrice = Double.parseDouble(orderPrice);
        } catch (NumberFormatException e) {
            Toast.makeText(context, "支付参数错误", Toast.LENGTH_SHORT);
            e.printStackTrace();
            return;
        }
        //如果是运动订单，并且实付金额小于等于 0，直接走余额支付
        if (TextUtils.equals(orderType, "sportOrder") && realOrderPrice <= 0) {
            OrderModel.startPay(context, orderNumber, orderType, PAY_TYPE.BALANCE, true, new ComHttpCallback<PaymentResultResponseBean>() {
                @Override
                public void onResultSuccess(PaymentResultResponseBean data) {
                    if (data == null) {
                        Toast.makeText(context, "获取支付参数错误", Toast.LENGTH_SHORT);
                        return;
                    } else {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT);
                        skipPayResultPage(context, PAY_TYPE.BALANCE, orderNumber, orderType);
                    }
                }

                @Override
                public void onResultError(int code, @NotNull String msg) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                }
            });
            return;
        }
        // Uses the same test as the other overload on the shared field, so a dialog from either
        // overload that is still showing is shown again unchanged.
        if (payWaySelectDialog == null || !payWaySelectDialog.isShowing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_pay_way_select, null, false);
            final CheckBox cb_pay_select_wx = view.findViewById(R.id.cb_pay_select_btn_wx);
            final CheckBox cb_pay_select_ali = view.findViewById(R.id.cb_pay_select_btn_ali);
            final CheckBox cb_pay_select_balance = view.findViewById(R.id.cb_pay_select_btn_balance);
            final TextView tv_select_balance_total = view.findViewById(R.id.tv_select_balance_total);
            TextView textView = view.findViewById(R.id.tv_order_price);
            StringUtils.setPriceView(textView,orderPrice);
            cb_pay_select_balance.setChecked(true);
            payMethod = PAY_TYPE.BALANCE;
            if (!hasBanlaceWay) {
                view.findViewById(R.id.ll_pay_way_balance).setVisibility(View.GONE);
                cb_pay_select_wx.setChecked(true);
                cb_pay_select_ali.setChecked(false);
                cb_pay_select_balance.setChecked(false);
                payMethod = PAY_TYPE.WXPAY;
            } else {
                view.findViewById(R.id.ll_pay_way_balance).setVisibility(View.VISIBLE);
                tv_select_balance_total.setText(String.format(Locale.getDefault(), "剩余：￥%.2f", balance));
            }
            payWaySelectDialog = BottomDialog.getInstance().createBottomDialog(context, view);
            cb_pay_select_wx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        cb_pay_select_ali.setChecked(false);
                        cb_pay_select_balance.setChecked(false);
                        payMethod = PAY_TYPE.WXPAY;
                    }
                }
            });
            view.findViewById(R.id.ll_pay_way_wx).setOnClickListener(v -> {
                cb_pay_select_wx.setChecked(!cb_pay_select_wx.isChecked());
            });
            cb_pay_select_ali.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        cb_pay_select_wx.setChecked(false);
                        cb_pay_select_balance.setChecked(false);
                        payMethod = PAY_TYPE.ALIPAY;
                    }
                }
            });
            view.findViewById(R.id.ll_pay_way_ali).setOnClickListener(v -> {
                cb_pay_select_ali.setChecked(!cb_pay_select_ali.isChecked());
            });
            cb_pay_select_balance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        cb_pay_select_ali.setChecked(false);
                        cb_pay_select_wx.setChecked(false);
                        payMethod = PAY_TYPE.BALANCE;
                    }
                }
            });
            view.findViewById(R.id.ll_pay_way_balance).setOnClickListener(v -> {
                cb_pay_select_balance.setChecked(!cb_pay_select_balance.isChecked());
            });

            view.findViewById(R.id.iv_pay_cancle).setOnClickListener(v -> {
                // The icon closes the dialog directly, unlike the listener-based cancel of the
                // other overload.
                if (payWaySelectDialog != null) {
                    payWaySelectDialog.dismiss();
                }
            });

            view.findViewById(R.id.tv_select_btn_pay).setOnClickListener(v -> {


                if (TextUtils.equals(payMethod, PAY_TYPE.WXPAY)) {
                    //如果选中的是微信 判断手机当前是否安装微信
                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
                    boolean isWXAppInstalled = iwxapi.isWXAppInstalled();
                    if (!isWXAppInstalled) {
                        Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT);
                        return;
                    }
                }


                //判断余额是否足够
                if (hasBanlaceWay && TextUtils.equals(payMethod, PAY_TYPE.BALANCE)) {
                    // The same balance rule as the other overload: payment needs a balance above 0
                    // and at least the parsed price.
                    if (balance <= 0 || (balance < Double.parseDouble(orderPrice))) {
                        Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                // Copied for the same reason as in the other overload, so the switch below matches
                // the method that was sent.
                final String way = payMethod;
                OrderModel.startPay(context, orderNumber, orderType, way, true, new ComHttpCallback<PaymentResultResponseBean>() {
                    @Override
                    public void onResultSuccess(PaymentResultResponseBean data) {
                        if (data == null) {
                            Toast.makeText(context, "获取支付参数错误", Toast.LENGTH_SHORT);
                            return;
                        }
                        switch (way) {
                            // Unlike the other overload, success here posts no pay_success event
                            // before opening the result page.
                            case PAY_TYPE.BALANCE:
                                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT);
                                skipPayResultPage(context, PAY_TYPE.BALANCE, orderNumber, orderType);
                                break;
                            case PAY_TYPE.ALIPAY:
                                if (data.getResult() == null || data.getResult().getAlipay() == null) {
                                    Toast.makeText(context, "获取支付参数错误", Toast.LENGTH_SHORT);
                                    return;
                                }
                                ThirdPayUtils.AliPay(context, data.getResult().getAlipay().getOrderStr(), orderNumber, new ThirdPayUtils.OnThirdPayResponseListener() {
                                    @Override
                                    public void onResponse(String... args) {
                                        skipPayResultPage(context, PAY_TYPE.ALIPAY, orderNumber, orderType);
                                    }
                                });
                                break;
                            case PAY_TYPE.WXPAY:
                                if (data.getResult() == null || data.getResult().getWxpay() == null) {
                                    Toast.makeText(context, "获取支付参数错误", Toast.LENGTH_SHORT);
                                    return;
                                }
                                ThirdPayUtils.WXPay(context, orderType, orderNumber,
                                        data.getResult().getWxpay().getAppId(),
                                        data.getResult().getWxpay().getPartnerId(),
                                        data.getResult().getWxpay().getPrepayId(),
                                        data.getResult().getWxpay().getPackageValue(),
                                        data.getResult().getWxpay().getNonceStr(),
                                        data.getResult().getWxpay().getSign(),
                                        data.getResult().getWxpay().getTimeStamp());
                                break;
                        }
                        // As in the other overload, only the paths that did not return early
                        // dismiss the dialog.
                        payWaySelectDialog.dismiss();
                    }

                    @Override
                    public void onResultError(int code, @NotNull String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    }
                });
            });
            // No key listener is set here, so the back key is left to the dialog's own handling.
            payWaySelectDialog.setCanceledOnTouchOutside(false);
        }
        payWaySelectDialog.show();
    }


    /**
     * Opens PayResultActivity with the method, order id and order type as extras and syncResult
     * set to true. Every caller passes the Activity given to startPayForOrder, so starting it
     * needs no new-task flag.
     */
    private void skipPayResultPage(Context mContext, String payMethod, String mOrderId, String mOrderType) {
        mContext.startActivity(new Intent(mContext, PayResultActivity.class)
                .putExtra("payMethod", payMethod)
                .putExtra("orderId", mOrderId)
                .putExtra("orderType", mOrderType)
                .putExtra("syncResult", true));
    }

    /**
     * Lets the caller of the first overload decide what cancelling does. The dialog passed in is
     * the one held in payWaySelectDialog when cancel is triggered.
     */
    public interface OnUserCancelPayListener {

        /**
         * 取消支付，取消后主体界面需要自行处理 支付方式选择界面的关闭
         */
        void onCancel(Dialog payDialog);

    }

    /**
     * Interface fields are implicitly public static final compile-time constants, which lets them
     * serve as switch case labels. The same strings are sent to OrderModel.startPay and put in the
     * payMethod extra.
     */
    public interface PAY_TYPE {

        String WXPAY = "wxpay";
        String ALIPAY = "alipay";
        String BALANCE = "balance";
    }


}
