/*
 * Requests a paged product list and a single product's details through the shared HTTP instance.
 * Each method builds a fresh parameter map, wraps it in a BaseRequestBean and posts it as JSON to
 * a fixed path. The result is handed to the caller's typed callback, and the two calls do not
 * depend on each other.
 */
package com.jaltero.farmapp.model.net;

import android.content.Context;

import com.torvatix.basemodel.javabean.BaseRequestBean;
import com.torvatix.basemodel.javabean.GoodsDetailsResponseBean;
import com.torvatix.basemodel.javabean.MallListResponseBean;
import com.torvatix.basemodel.utils.HTTP;
import com.jaltero.farmapp.model.callback.ComHttpCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class MallModel extends BaseModel {

    /**
     * 获取商城商品列表
     *
     * @param context
     * @param page
     * @param userId
     * @param isShowProgress
     * @param mallListResponseCallback
     */
    public static void getMallList(Context context, int page, String userId,boolean isShowProgress, final ComHttpCallback<MallListResponseBean> mallListResponseCallback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        // page and userId are always sent together. page is not range-checked, and a null userId
        // is stored as a null value under "userId".
        map.put("page", page);
        map.put("userId", userId);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/product/product_list", isShowProgress, mallListResponseCallback);
    }

    /**
     * 获取商品详情
     *
     * @param context
     * @param id
     * @param isShowProgress
     * @param goodsDetailsCallback
     */
    public static void getGoodsDetails(Context context, String id, boolean isShowProgress, final ComHttpCallback<GoodsDetailsResponseBean> goodsDetailsCallback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        // Only the product id is sent. The reply reaches the caller as a GoodsDetailsResponseBean
        // through the callback.
        map.put("id", id);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/product/product_details", isShowProgress, goodsDetailsCallback);
    }

}
