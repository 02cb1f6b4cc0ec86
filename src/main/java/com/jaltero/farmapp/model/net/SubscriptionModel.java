/*
 * Handles subscription calls: fetching one subscription's details, a paged list, creating or
 * renewing an order and cancelling an order. Each method builds a fresh parameter map, wraps it in
 * a BaseRequestBean and posts it as JSON through the shared HTTP instance, with results reaching
 * the caller's typed callback. All paths are fixed except in createSubscriptionOrder, which picks
 * one of two paths from its autoRenew argument.
 */
package com.jaltero.farmapp.model.net;

import android.content.Context;

import com.torvatix.basemodel.javabean.BaseRequestBean;
import com.torvatix.basemodel.javabean.CreateGoodsOrderResponseBean;
import com.torvatix.basemodel.javabean.SubscriptionAllListResponseBean;
import com.torvatix.basemodel.javabean.SubscriptionDetailResponseBean;
import com.torvatix.basemodel.utils.HTTP;
import com.jaltero.farmapp.model.callback.ComHttpCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SubscriptionModel extends BaseModel {

    /**
     * 获取订阅详情
     *
     * @param context
     * @param id
     * @param isShowProgress
     * @param callback
     */
    public static void getSubscriptionDetail(Context context, String id, boolean isShowProgress, final ComHttpCallback<SubscriptionDetailResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        // Only the subscription id is sent. The reply is typed as SubscriptionDetailResponseBean.
        map.put("id", id);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/combo/xiang_qing", isShowProgress, callback);

    }

    /**
     * 创建订阅的订单
     *
     * @param subscriptionId      订阅id
     * @param remarks        备注
     * @param autoRenew      为1时续签，否则新建订单
     * @param useChange      是否使用积分
     * @param ifNeedFP       是否需要发票
     * @param createCallback 创建订单成功后的回调
     */
    public static void createSubscriptionOrder(Context context, String subscriptionId, String remarks, int autoRenew, boolean useChange, boolean ifNeedFP, boolean isShowProgress,
                                               final ComHttpCallback<CreateGoodsOrderResponseBean> createCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<Context>(context);
        // 网络请求参数编辑
        Map<String, Object> listParams = new HashMap<>();
        listParams.put("id", subscriptionId);
        // remarks uses the key "remarks" here, not "beiZhu" as in OrderModel. useChange is sent as
        // "jiFen" and ifNeedFP as "faPiao".
        listParams.put("remarks", remarks);
        listParams.put("jiFen", useChange);
        listParams.put("faPiao", ifNeedFP);
        BaseRequestBean createSubscriptionOrderRequest = new BaseRequestBean(listParams);
        // autoRenew is never put into the map; it only chooses the path. The body is the same on
        // either path.
        String url = "api/combo_order/create_combo_order";
        // Only the exact value 1 switches to the xu_qian path. For example, 0, 2 or -1 all keep
        // create_combo_order.
        if (autoRenew == 1) {
            url = "api/combo_order/xu_qian";
        }
        HTTP.getInstance().postJson(contextSoftReference.get(), createSubscriptionOrderRequest, url, isShowProgress, createCallback);
    }


    /**
     * 获取订阅列表
     *
     * @param context
     * @param page
     * @param isShowProgress
     * @param callback
     */
    public static void getSubscriptionList(Context context, int page, boolean isShowProgress, final ComHttpCallback<SubscriptionAllListResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        // page is sent unchecked, as in the other paged calls.
        map.put("page", page);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/combo/lei_biao", isShowProgress, callback);
    }

    /**
     * 取消订阅
     *
     * @param context
     * @param id
     * @param isShowProgress
     * @param callback
     */
    public static void cancelSubscriptionOrder(Context context, String id, boolean isShowProgress, final ComHttpCallback<SubscriptionAllListResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        // Only the order id is sent. The callback is typed with SubscriptionAllListResponseBean,
        // the same type getSubscriptionList uses.
        map.put("id", id);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/combo_order/qu_xiao_order", isShowProgress, callback);
    }
}
