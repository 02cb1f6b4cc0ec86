/*
 * Launches WeChat and Alipay payments from order data prepared elsewhere. WXPay fills a PayReq and
 * sends it through the WeChat SDK. Only when WeChat accepts the request does it save the order
 * number and type in shared preferences under the running-order keys. AliPay runs the blocking
 * Alipay PayTask on an IO thread. Back on the main thread, it turns the result status into either
 * a listener call with the order id or a toast message.
 */
package com.torvatix.thirdlibrary;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.torvatix.basemodel.utils.SP;
import com.torvatix.basemodel.utils.SharedPreferencesUtil;
import com.torvatix.basemodel.utils.Toast;
import com.torvatix.thirdlibrary.bean.PayResult;
import com.torvatix.xlog.XLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.Callable;

public class ThirdPayUtils {

    /**
     * 微信第三方支付
     * @param context 上下文
     * @param orderType 订单类型
     * @param orderNumber 订单号
     * @param appId 微信id
     * @param partnerId 商户号
     * @param prepayId 预支付交易会话ID
     * @param packageValue  扩展字段
     * @param nonceStr 随机字符串
     * @param sign 签名
     * @param timeStamp 时间戳
     */
    public static void WXPay(@NonNull Context context, @NonNull String orderType, @NonNull String orderNumber, @NonNull String appId
                            , @NonNull String partnerId, @NonNull String prepayId, @NonNull String packageValue, @NonNull String nonceStr
                            , @NonNull String sign, @NonNull String timeStamp) {
        // The API is created without an app id, so registerApp with the given appId has to run
        // before sendReq.
        IWXAPI mApi = WXAPIFactory.createWXAPI(context, null);
        mApi.registerApp(appId);
        PayReq request = new PayReq();
        try {
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("微信支付参数错误");
        }
        // The result only says whether the request was handed to WeChat, not whether the payment
        // succeeded.
        boolean result =  mApi.sendReq(request);
        if (result) {
            // The order is recorded only when the request was sent, so a failed launch leaves any
            // previously saved order values in place.
            SharedPreferencesUtil.getInstance().setPrefString(SP.RUNNING_ORDER_NUMBER, orderNumber);
            SharedPreferencesUtil.getInstance().setPrefString(SP.RUNNING_ORDER_TYPE, orderType);
        }
        XLog.d("WXPay","微信是否调起" + result);
    }


    public static void AliPay(@NonNull Activity activity,
                              @NonNull String orderInfo,
                              @NonNull String orderId,
                              OnThirdPayResponseListener listener) {
        // The soft reference keeps the pending background work from holding the activity strongly;
        // get() may return null by the time it is used.
        SoftReference<Activity> activityRef = new SoftReference<Activity>(activity);
       Observable.fromCallable(new Callable<PayResult>() {
            @Override
            public PayResult call() throws Exception {
                // payV2 blocks until the Alipay flow returns, which is why this callable is
                // subscribed on Schedulers.io() rather than the main thread.
                PayTask alipay = new PayTask(activityRef.get());
                Map<String, String> result = alipay.payV2(orderInfo, false);
                return new PayResult(result);
            }
        })
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Consumer<PayResult>() {
                   @Override
                   public void accept(PayResult payResult) throws Exception {
                       // An empty result status skips both the listener and the toast; only the
                       // log line below runs.
                       if (!TextUtils.isEmpty(payResult.getResultStatus())) {
                           XLog.d("AliPay",payResult.getResultStatus()+"  "+payResult.getResult() +payResult.getMemo());
                           String resultStatus = payResult.getResultStatus();
                           switch (resultStatus) {
                               // 判断resultStatus 为9000则代表支付成功
                               case "9000":
                               // Statuses 9000, 8000 and 6004 all call the listener with the same
                               // orderId, so the listener cannot tell them apart.
                               case "8000":
                               case "6004":
                                   listener.onResponse(orderId);
                                   break;
                               // Every other status calls no listener; it only builds a message
                               // for the toast.
                               default:
                                   String message;
                                   switch (resultStatus) {
                                       case "5000":
                                           message = "请勿重复提交订单";
                                           break;
                                       case "6001":
                                           message = "用户取消";
                                           break;
                                       case "6002":
                                           message = "网络出现异常";
                                           break;
                                       case "4000":
                                           message = "支付失败，请重试";
                                           break;
                                       default:
                                           // For example, status "7000" becomes the message
                                           // 未知错误，错误码：7000.
                                           message = "未知错误，错误码：" + resultStatus;
                                           break;
                                   }
                                   Toast.makeText(activityRef.get(),message,Toast.LENGTH_SHORT);
                                   break;
                           }
                       }
                       XLog.d("alipay",payResult.getResultStatus());
                   }
               });
    }


    /**
     * AliPay passes exactly one value to onResponse, the orderId.
     */
    public interface OnThirdPayResponseListener {

        void onResponse(String... data);

    }

}
