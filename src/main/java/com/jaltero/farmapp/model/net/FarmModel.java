/*
 * Builds and sends the farm contract requests. These cover paged lists of subscription orders,
 * contracts, extract logs, recovery logs, selling records and self-lifting records; details of
 * single sales, self-lifting records and orders; and submits or cancels sales, self-lifting
 * requests and receive orders. Every method follows the same steps as the BaseModel helpers: put
 * the arguments in a HashMap under the server's key names, wrap the map in a BaseRequestBean, and
 * post it to a path with postJson, leaving all results to the ComHttpCallback. Only
 * getExtreactOrderAndReceiveOrderDetails picks its path at run time, and it can throw before
 * sending.
 */
package com.jaltero.farmapp.model.net;

import android.content.Context;
import android.text.TextUtils;

import com.torvatix.basemodel.javabean.BaseRequestBean;
import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.javabean.ByProdoctResponseBean;
import com.torvatix.basemodel.javabean.ContractListResponseBean;
import com.torvatix.basemodel.javabean.CreateGoodsOrderResponseBean;
import com.torvatix.basemodel.javabean.ExtrcatLogResponseBean;
import com.torvatix.basemodel.javabean.ProductNumberResponseBean;
import com.torvatix.basemodel.javabean.ReceiveOrderDetailsResponseBean;
import com.torvatix.basemodel.javabean.RecoveryLogResponseBean;
import com.torvatix.basemodel.javabean.SaliingDetailsResponseBean;
import com.torvatix.basemodel.javabean.SaliingInfoResponseBean;
import com.torvatix.basemodel.javabean.SelfLiftingDetailsResponseBean;
import com.torvatix.basemodel.javabean.SelfLiftingListResponseBean;
import com.torvatix.basemodel.javabean.SubmitSallingResponseBean;
import com.torvatix.basemodel.javabean.SubscriptionOrderListResponseBean;
import com.torvatix.basemodel.utils.HTTP;
import com.jaltero.farmapp.model.callback.ComHttpCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class FarmModel extends BaseModel {
    public static void getSubscriptionOrderList(Context context, int page, String contractOrderId, boolean showLoading, ComHttpCallback<SubscriptionOrderListResponseBean> callback) {
        // As in every method here, get() on a freshly made soft reference returns the same context
        // while the parameter still holds it, or null if null was passed.
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        // page is boxed to an Integer and contractOrderId goes under "id"; neither is
        // range-checked or null-checked, so a page of 0 or a null id is sent as given.
        params.put("page",page);
        params.put("id",contractOrderId);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/combo_order/combo_order_list", showLoading, callback);
    }

    /**
     * Sends only the page number; no contract id or other filter is included.
     */
    public static void getContractsList(Context context, int page, boolean showLoading, ComHttpCallback<ContractListResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("page",page);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/customer/combo_contract/lie_biao", showLoading, callback);
    }

    public static void getByProductList(Context context, String contractId, boolean showLoading, ComHttpCallback<ByProdoctResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        // Most methods here send their single identifier under the generic key "id", whatever it
        // names: a contract, a product, a sale or a self-lifting record.
        params.put("id",contractId);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/customer/contract_subsidiary_product/lie_biao", showLoading, callback);
    }

    public static void getExtractLogList(Context context, String productId, String contractId, int page, boolean showLoading, ComHttpCallback<ExtrcatLogResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        // Unlike the other list calls, this one names its two ids "productId" and "contractId" in
        // the request body.
        params.put("productId", productId);
        params.put("contractId",contractId);
        params.put("page", page);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/ti_qu/fu_chan_pin_list", showLoading, callback);
    }

    public static void getRecoveryLogList(Context context, String contractId, int page, boolean showLoading, ComHttpCallback<RecoveryLogResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        // The recovery and extract logs use sibling endpoints under api/ti_qu, zhu_chan_pin_list
        // here and fu_chan_pin_list above, with different key sets.
        params.put("id", contractId);
        params.put("page", page);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/ti_qu/zhu_chan_pin_list", showLoading, callback);
    }

    public static void getSellingInfo(Context context, String productId, int page, boolean showLoading, ComHttpCallback<SaliingInfoResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("id", productId);
        params.put("page", page);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/chu_shou/lie_biao", showLoading, callback);
    }

    public static void submitSellingRequest(Context context, String productId, int number, boolean showLoading, ComHttpCallback<SubmitSallingResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("id", productId);
        // number is an int passed through unchecked, so 0 or a negative count reaches the server
        // unchanged.
        params.put("number", number);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/chu_shou/xin_zeng", showLoading, callback);
    }

    /**
     * Builds the same body as submitSellingRequest, differing only in the endpoint and in
     * expecting a plain BaseResponseBean.
     */
    public static void submitSelfLiftingRequest(Context context, String productId, int number, boolean showLoading, ComHttpCallback<BaseResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("id", productId);
        params.put("number", number);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/zi_ti/xin_zeng", showLoading, callback);
    }

    public static void getSellingDetails(Context context, String sellId, boolean showLoading, ComHttpCallback<SaliingDetailsResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("id", sellId);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/chu_shou/xiang_qing", showLoading, callback);
    }

    /**
     * This list takes a contractId, while getSelfLiftingDetails and cancelSelfLifting take a
     * selfId, yet all three send it under "id"; only the endpoint tells which kind of id it is.
     */
    public static void getSelfLiftingList(Context context, String contractId, int page, boolean showLoading, ComHttpCallback<SelfLiftingListResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("id", contractId);
        params.put("page", page);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/zi_ti/lie_biao", showLoading, callback);
    }

    public static void getSelfLiftingDetails(Context context, String selfId, boolean showLoading, ComHttpCallback<SelfLiftingDetailsResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("id", selfId);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/zi_ti/xiang_qing", showLoading, callback);
    }

    /**
     * The three cancel methods share one shape: a single id under "id" and a BaseResponseBean
     * callback. Only the endpoint differs, under chu_shou, zi_ti or receive_order.
     */
    public static void cancelSale(Context context, String sellId, boolean showLoading, ComHttpCallback<BaseResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("id", sellId);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/chu_shou/qu_xiao", showLoading, callback);
    }

    public static void cancelRecovery(Context context, String recoveryId, boolean showLoading, ComHttpCallback<BaseResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("id", recoveryId);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/receive_order/cancel", showLoading, callback);
    }

    public static void cancelSelfLifting(Context context, String selfId, boolean showLoading, ComHttpCallback<BaseResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("id", selfId);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/zi_ti/qu_xiao", showLoading, callback);
    }

    /**
     * Sends the contract id under "id", and the result arrives typed as ProductNumberResponseBean.
     */
    public static void getProductNumber(Context context, String contractId, boolean showLoading, ComHttpCallback<ProductNumberResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("id", contractId);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/customer/combo_contract/combo_surplus_number", showLoading, callback);
    }

    public static void confirmReceiveOrder(Context context, String orderNumber, boolean showLoading, ComHttpCallback<BaseResponseBean> callback) {
        // The explicit <Context> type argument here is equivalent to the diamond used in the
        // methods above.
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map params = new HashMap();
        // orderNumber is sent under the key "id".
        params.put("id", orderNumber);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/ti_qu/que_ren_shou_huo", showLoading, callback);
    }

    public static void createReceiveOrder(Context context, String receiveProcessId, String addressId, int number, String remarks, boolean showLoading, ComHttpCallback<CreateGoodsOrderResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map params = new HashMap();
        // The key order differs from the parameter order: receiveProcessId becomes "id" and
        // addressId becomes "deliveryAddressId". remarks may be null or empty and is stored as
        // given.
        params.put("id", receiveProcessId);
        params.put("number", number);
        params.put("deliveryAddressId",addressId);
        params.put("remarks", remarks);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/ti_qu/create_zhu_chan_pin_order", showLoading, callback);
    }

    /**
     * Builds the same body as createReceiveOrder plus a "time" string, and posts to the
     * fu_chan_pin order endpoint instead of the zhu_chan_pin one.
     */
    public static void createExtractOrder(Context context, String receiveProcessId, String addressId, int number, String remarks, String time, boolean showLoading, ComHttpCallback<CreateGoodsOrderResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map params = new HashMap();
        params.put("id", receiveProcessId);
        params.put("number", number);
        params.put("deliveryAddressId",addressId);
        params.put("remarks", remarks);
        params.put("time", time);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/ti_qu/create_fu_chan_pin_order", showLoading, callback);
    }

    public static void getExtreactOrderAndReceiveOrderDetails(Context context, String id, String type, boolean showLoading, ComHttpCallback<ReceiveOrderDetailsResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map params = new HashMap();
        params.put("id", id);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        // The path starts at the Extreact endpoint, so any non-empty type other than the two cases
        // below falls through the switch and keeps it. For example, type "receive" in lower case
        // also fetches fu_chan_pin_detail, because String switches compare exactly.
        String url = "api/ti_qu/fu_chan_pin_detail";
        // A null or empty type throws IllegalArgumentException before any request is posted,
        // although the map and request bean have already been built.
        if (TextUtils.isEmpty(type))
            throw new IllegalArgumentException("type不能为空");
        switch (type){
            case "Extreact":
                url = "api/ti_qu/fu_chan_pin_detail";
                break;
            case "Receive":
                url = "api/ti_qu/zhu_chan_pin_detail";
                break;
        }
        // The id is the only body field; type only chooses the endpoint and is never sent.
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, url, showLoading, callback);
    }
}
