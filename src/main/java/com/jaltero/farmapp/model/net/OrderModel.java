/*
 * Covers the order calls: creating an order from one product or from cart entries, pricing a
 * product or combo order, listing and viewing orders, cancelling, requesting a refund, confirming
 * receipt, and starting and checking a payment. Every method copies its arguments into a new
 * HashMap under the server's field names, wraps the map in a BaseRequestBean and posts it through
 * HTTP.getInstance().postJson, passing on the caller's progress flag and typed callback. startPay
 * and queryPayResult fill the same three fields from the same three arguments, so one set of
 * values can serve both calls. The class keeps no state between calls.
 */
package com.jaltero.farmapp.model.net;

import android.content.Context;
import android.text.TextUtils;

import com.torvatix.basemodel.javabean.BaseRequestBean;
import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.javabean.CalcPriceResquentBean;
import com.torvatix.basemodel.javabean.CalcuPriceResponseBean;
import com.torvatix.basemodel.javabean.CreateGoodsOrderResponseBean;
import com.torvatix.basemodel.javabean.OrderDetailsResponseBean;
import com.torvatix.basemodel.javabean.OrderListResponseBean;
import com.torvatix.basemodel.javabean.PaymentResultResponseBean;
import com.torvatix.basemodel.javabean.TaoCanCalcPriceResponseBean;
import com.torvatix.basemodel.javabean.ThirdPayResultResponseBean;
import com.torvatix.basemodel.utils.HTTP;
import com.jaltero.farmapp.model.callback.ComHttpCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderModel extends BaseModel {
    /**
     * 创建商城商品的购买订单
     *
     * @param context        上下文
     * @param id             商品id
     * @param useJF          是否使用积分
     * @param ifNeedFP       是否需要发票
     * @param addressID      地址id
     * @param commodityNum   商品数量
     * @param remarks        备注信息
     * @param createCallback 订单创建成功后的回调
     */
    public static void createGoodsOrder(Context context, String id, boolean useJF,
                                        boolean ifNeedFP, String addressID,
                                        int commodityNum, String remarks,
                                        boolean isShowProgress, final ComHttpCallback<CreateGoodsOrderResponseBean> createCallback) {
        // The soft reference is read back with get() when posting below. A cleared reference would
        // hand postJson a null context.
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        // 网络请求参数封装
        Map<String, Object> params = new HashMap<>();
        // Parameter names and keys differ: commodityNum is sent as "shuLiang", useJF as "jiFen",
        // addressID as "diZHiId", remarks as "beiZhu" and ifNeedFP as "faPiao". The two booleans
        // and the count are boxed, not converted to strings.
        params.put("id", id);
        // commodityNum is not checked here, so 0 or a negative count reaches the server unchanged.
        params.put("shuLiang", commodityNum);
        params.put("jiFen", useJF);
        params.put("diZHiId", addressID);
        params.put("beiZhu", remarks);
        params.put("faPiao", ifNeedFP);
        BaseRequestBean createGoodsOrderRequest = new BaseRequestBean(params);
        HTTP.getInstance().postJson(contextSoftReference.get(), createGoodsOrderRequest, "api/commodity_order/generate_one_product_order", isShowProgress, createCallback);
    }

    /**
     * 根据商品的购物车id来创建订单
     *
     * @param context           上下文
     * @param shoppingCartIdArr 选中的购物车id列表
     * @param useJF             是否使用积分
     * @param ifNeedFP          是否需要发票
     * @param pickAddressId     地址id
     * @param remarks           备注信息
     * @param createCallback    订单创建成功后的回调
     */
    public static void createCartGoodsOrder(Context context, List<String> shoppingCartIdArr, boolean useJF,
                                            boolean ifNeedFP, String pickAddressId,
                                            String remarks,
                                            boolean isShowProgress, final ComHttpCallback<CreateGoodsOrderResponseBean> createCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        // 进行网络请求的参数封装
        Map<String, Object> params = new HashMap<>();
        // The whole list is stored as one map value, not spread into separate keys. An empty list
        // still sends the "gouWuCheId" key. Unlike createGoodsOrder, no quantity is sent.
        params.put("gouWuCheId", shoppingCartIdArr);
        params.put("jiFen", useJF);
        params.put("diZhiId", pickAddressId);
        params.put("beiZhu", remarks);
        params.put("faPiao", ifNeedFP);
        BaseRequestBean createCartGoodsOrderRequest = new BaseRequestBean(params);
        HTTP.getInstance().postJson(contextSoftReference.get(), createCartGoodsOrderRequest, "api/commodity_order/generate_shopping_cart_order", isShowProgress, createCallback);
    }


    /**
     * 订单列表查询
     *
     * @param context          上下文
     * @param page             页数
     * @param type             订单类型，全部传 all
     * @param orderListCallback
     */
    public static void getOrderList(Context context, int page, String type, boolean isShowProgress, final ComHttpCallback<OrderListResponseBean> orderListCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<Context>(context);
        // 网络请求参数编辑
        Map<String, Object> listParams = new HashMap<>();
        // Page is sent on every call.
        listParams.put("page", page);
        // TextUtils.equals is null-safe. With page 1, a type of "all" yields {page=1}, while "X"
        // yields {page=1, type="X"}. A null type is not equal to "all", so it is stored as a null
        // value under "type".
        if (!TextUtils.equals(type, "all")) {
            listParams.put("type", type);
        }
        BaseRequestBean orderListRequest = new BaseRequestBean(listParams);
        HTTP.getInstance().postJson(contextSoftReference.get(), orderListRequest, "api/commodity_order/order_list", isShowProgress, orderListCallback);
    }

    /**
     * 订单详情
     *
     * @param context
     * @param id
     * @param orderDetailsCallback
     */
    public static void getOrderDetails(Context context, String id, boolean isShowProgress, final ComHttpCallback<OrderDetailsResponseBean> orderDetailsCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<Context>(context);
        // 网络请求参数编辑
        Map<String, Object> listParams = new HashMap<>();
        // Only the order id is sent. The reply is typed as OrderDetailsResponseBean.
        listParams.put("id", id);
        BaseRequestBean orderDetailsRequest = new BaseRequestBean(listParams);
        HTTP.getInstance().postJson(contextSoftReference.get(), orderDetailsRequest, "api/commodity_order/order_details", isShowProgress, orderDetailsCallback);
    }

    /**
     * 取消订单
     *
     * @param context
     * @param id
     * @param cancelOrderCallback
     */
    public static void cancelOrder(Context context, String id, boolean isShowProgress, final ComHttpCallback<BaseResponseBean> cancelOrderCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<Context>(context);
        // 网络请求参数编辑
        Map<String, Object> listParams = new HashMap<>();
        // Only the order id is sent. The callback is typed with the plain BaseResponseBean, so the
        // caller gets no order data back.
        listParams.put("id", id);
        BaseRequestBean cancelOrderRequest = new BaseRequestBean(listParams);
        HTTP.getInstance().postJson(contextSoftReference.get(), cancelOrderRequest, "api/commodity_order/give_up_order", isShowProgress, cancelOrderCallback);
    }

    /**
     * 申请退款
     *
     * @param context
     * @param id
     * @param returnOrderCallback
     */
    public static void submitReturnOrder(Context context, String id, String orderType, boolean isShowProgress, final ComHttpCallback<BaseResponseBean> returnOrderCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<Context>(context);
        // 网络请求参数编辑
        Map<String, Object> listParams = new HashMap<>();
        // Unlike cancelOrder and confirmReceiveOrder, the refund request also carries orderType.
        // It posts under the api/order_payment path, as startPay and queryPayResult do.
        listParams.put("id", id);
        listParams.put("orderType", orderType);
        BaseRequestBean returnOrderRequest = new BaseRequestBean(listParams);
        HTTP.getInstance().postJson(contextSoftReference.get(), returnOrderRequest, "api/order_payment/tui_kuan", isShowProgress, returnOrderCallback);
    }


    /**
     * 确认收货
     *
     * @param context
     * @param id
     * @param confirmReceiveCallback
     */
    public static void confirmReceiveOrder(Context context, String id, boolean isShowProgress, final ComHttpCallback<BaseResponseBean> confirmReceiveCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<Context>(context);
        // 网络请求参数编辑
        Map<String, Object> listParams = new HashMap<>();
        // Sends only the order id. The reply is typed as BaseResponseBean, as in cancelOrder.
        listParams.put("id", id);
        BaseRequestBean confirmReceiveRequest = new BaseRequestBean(listParams);
        HTTP.getInstance().postJson(contextSoftReference.get(), confirmReceiveRequest, "api/commodity_order/confirm_receipt", isShowProgress, confirmReceiveCallback);
    }

    /**
     * 计算商品订单的价格
     *
     * @param context
     * @param id                     商品id
     * @param useJifen               是否使用积分
     * @param calcPriceResquentBeans 计算的参数列表
     * @param isShowProgress         是否有加载动画
     * @param calcuPriceCallback     回调
     */
    public static void calcPrice(Context context, String id, boolean useJifen, List<CalcPriceResquentBean> calcPriceResquentBeans, boolean isShowProgress, final ComHttpCallback<CalcuPriceResponseBean> calcuPriceCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<Context>(context);
        // 网络请求参数编辑
        Map<String, Object> listParams = new HashMap<>();
        // The product id, the points flag and the list of CalcPriceResquentBean objects go out
        // together. The list is placed in the map as is, so how each bean becomes JSON is left to
        // HTTP.postJson. A null list is stored as a null value.
        listParams.put("id", id);
        listParams.put("jiFen", useJifen);
        listParams.put("shangPinList", calcPriceResquentBeans);
        BaseRequestBean calcPriceRequest = new BaseRequestBean(listParams);
        HTTP.getInstance().postJson(contextSoftReference.get(), calcPriceRequest, "api/commodity_order/calculate_order_price", isShowProgress, calcuPriceCallback);
    }

    /**
     * 计算套餐订单的价格
     *
     * @param context
     * @param xuyueFlag              续约标识
     * @param useJifen               是否使用积分
     * @param calcPriceResquentBeans 计算的参数列表
     * @param isShowProgress         是否有加载动画
     * @param calcuPriceCallback     回调
     */
    public static void taoCanCalcPrice(Context context, String xuyueFlag, boolean useJifen, List<CalcPriceResquentBean> calcPriceResquentBeans, boolean isShowProgress, final ComHttpCallback<TaoCanCalcPriceResponseBean> calcuPriceCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<Context>(context);
        // 网络请求参数编辑
        Map<String, Object> listParams = new HashMap<>();
        // Unlike calcPrice, no id is sent. Instead, the xuyueFlag string travels with the same
        // "jiFen" and "shangPinList" fields, and the path sits under api/combo rather than
        // api/commodity_order.
        listParams.put("jiFen", useJifen);
        listParams.put("shangPinList", calcPriceResquentBeans);
        listParams.put("xuyueFlag", xuyueFlag);
        BaseRequestBean calcPriceRequest = new BaseRequestBean(listParams);
        HTTP.getInstance().postJson(contextSoftReference.get(), calcPriceRequest, "api/combo/calculate_order_price", isShowProgress, calcuPriceCallback);
    }

    /**
     * 开始进行支付
     *
     * @param context            上下文
     * @param payOrderId         支付订单的订单id
     * @param ifPre              订单类型
     * @param payType            支付方式
     * @param startPayCallback
     */
    public static void startPay(Context context, String payOrderId, String ifPre, String payType, boolean isShowProgress, final ComHttpCallback<PaymentResultResponseBean> startPayCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<Context>(context);
        // 网络请求参数编辑
        Map<String, Object> listParams = new HashMap<>();
        // payOrderId goes under "id", ifPre under "orderType" and payType under "paymentMethod".
        // The same mapping is used by queryPayResult.
        listParams.put("id", payOrderId);
        listParams.put("orderType", ifPre);
        listParams.put("paymentMethod", payType);
        BaseRequestBean startPayRequest = new BaseRequestBean(listParams);
        HTTP.getInstance().postJson(contextSoftReference.get(), startPayRequest, "api/order_payment/create_payment", isShowProgress, startPayCallback);
    }

    /**
     * 查询支付状态的查询
     *
     * @param context
     * @param payOrderId 支付订单id
     * @param ifPre      订单类型
     * @param payType    支付方式
     */
    public static void queryPayResult(Context context, String payOrderId, String ifPre, String payType,
                                      boolean isShowProgress, final ComHttpCallback<ThirdPayResultResponseBean> payResultCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<Context>(context);
        // 网络请求参数编辑
        Map<String, Object> listParams = new HashMap<>();
        // The body is identical to startPay's for the same arguments. Only the path and the
        // callback's response type, ThirdPayResultResponseBean, differ.
        listParams.put("id", payOrderId);
        listParams.put("orderType", ifPre);
        listParams.put("paymentMethod", payType);
        BaseRequestBean payResultRequest = new BaseRequestBean(listParams);
        // The call spans two lines, but its arguments are in the same order as every other
        // postJson call here.
        HTTP.getInstance().postJson(contextSoftReference.get(), payResultRequest, "api/order_payment/payment_status_inquiry",
                isShowProgress, payResultCallback);
    }

}
