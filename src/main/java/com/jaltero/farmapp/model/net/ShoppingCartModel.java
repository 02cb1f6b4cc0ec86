/*
 * Sends the cart requests: a paged listing, adding a product by id, changing an entry's quantity
 * and deleting several entries at once. Each method builds a new parameter map, wraps it in a
 * BaseRequestBean and posts it as JSON through the shared HTTP instance to a fixed path. The
 * methods keep no state of their own, so they are independent and can be called in any order.
 */
package com.jaltero.farmapp.model.net;

import android.content.Context;

import com.torvatix.basemodel.javabean.BaseRequestBean;
import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.javabean.ShoppingCartListResponseBean;
import com.torvatix.basemodel.utils.HTTP;
import com.jaltero.farmapp.model.callback.ComHttpCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartModel extends BaseModel {

    public static void getCartList(Context context, int page, boolean isShowProgress, final ComHttpCallback<ShoppingCartListResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        // page is boxed and sent unchecked, so 0 or a negative page goes out as is.
        map.put("page", page);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/customer/shopping_cart/list", isShowProgress, callback);
    }

    public static void addGood2Cart(Context context, String id, boolean isShowProgress, final ComHttpCallback<BaseResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        // Only the id is sent; no quantity is passed here. editCartNumber is the call in this
        // class that sends a count.
        map.put("id", id);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/customer/shopping_cart/add_to_cart", isShowProgress, callback);
    }

    public static void editCartNumber(Context context, String id, int commodityNum, boolean isShowProgress, final ComHttpCallback<BaseResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // The count uses the key "shuLiang", as in OrderModel.createGoodsOrder. It is not checked,
        // so 0 or a negative number reaches the server unchanged.
        map.put("shuLiang", commodityNum);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/customer/shopping_cart/update_save", isShowProgress, callback);
    }

    public static void deleteCartItem(Context context, List<String> ids, boolean isShowProgress, final ComHttpCallback<BaseResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        // The whole id list is one map value. An empty or null list still produces the "ids" key.
        map.put("ids", ids);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/customer/shopping_cart/delete", isShowProgress, callback);
    }

}
