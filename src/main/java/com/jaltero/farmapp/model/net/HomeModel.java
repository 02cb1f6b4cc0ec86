/*
 * Sends the requests for ads, carousel banners, several recommendation and activity lists, a paged
 * farm list, a farm's video list and a notice fetch. Each static method copies its arguments into
 * a new HashMap, wraps that map in a BaseRequestBean and posts it as JSON through the shared HTTP
 * instance to a fixed relative path. The caller's isShowProgress flag and its typed
 * ComHttpCallback are passed on unchanged, so results arrive only through that callback. The
 * methods keep no state of their own, so they can be called in any order and are independent of
 * one another.
 */
package com.jaltero.farmapp.model.net;

import android.content.Context;

import com.torvatix.basemodel.javabean.BaseRequestBean;
import com.torvatix.basemodel.javabean.FarmListResponseBean;
import com.torvatix.basemodel.javabean.FarmVideoListResponseBean;
import com.torvatix.basemodel.javabean.GuangBoResponseBeab;
import com.torvatix.basemodel.javabean.HomeAdResponseBean;
import com.torvatix.basemodel.javabean.HomeBannerAdResponseBean;
import com.torvatix.basemodel.javabean.HomeJPRGResponseBean;
import com.torvatix.basemodel.javabean.HomeXHTJResponseBean;
import com.torvatix.basemodel.utils.HTTP;
import com.jaltero.farmapp.model.callback.ComHttpCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class HomeModel extends BaseModel {

    /**
     * Sends only the caller's type string under the key "type". A null type is still stored as a
     * key with a null value, and how that is written out is left to HTTP.postJson.
     */
    public static void getAD(Context context, String type, boolean isShowProgress, final ComHttpCallback<HomeAdResponseBean> homeAdCallBack) {
        // The context is wrapped in a soft reference and read back with get() later in this same
        // call. If the reference were cleared before then, postJson would receive null. The same
        // pattern repeats in every method of this class.
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/xuan_chuan/guang_gao/guang_gao_lei_xing", isShowProgress, homeAdCallBack);
    }

    /**
     * Same request shape as getAD, with the same "type" key. Only the path and the callback's
     * response type, HomeBannerAdResponseBean, differ.
     */
    public static void getBannerAD(Context context, String type, boolean isShowProgress, final ComHttpCallback<HomeBannerAdResponseBean> homeAdCallBack) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/xuan_chuan/lun_bo/lun_bo_lei_xing", isShowProgress, homeAdCallBack);
    }

    /**
     * The parameter map stays empty, so this request carries no fields of its own. Only the path
     * and the callback's response type select what comes back.
     */
    public static void getHomeJPRGList(Context context, boolean isShowProgress, final ComHttpCallback<HomeJPRGResponseBean> homeJPRGResponseBeanComHttpCallback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        HashMap<String, Object> hashMap = new HashMap<>();
        BaseRequestBean requestBean = new BaseRequestBean<>(hashMap);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/combo/tui_jian", isShowProgress, homeJPRGResponseBeanComHttpCallback);
    }

    /**
     * Sends only the user id. A null userId becomes a null map value rather than a missing key.
     */
    public static void getHomeXHTJList(Context context, String userId,boolean isShowProgress, final ComHttpCallback<HomeXHTJResponseBean> homeXHTJResponseCallback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/product/home_product_recommend", isShowProgress, homeXHTJResponseCallback);
    }

    /**
     * The int page is autoboxed into the map unchecked, so 0 or a negative page is sent as is. The
     * callback is typed with HomeXHTJResponseBean, the same type used by getHomeXHTJList and
     * getHotctivitiesList.
     */
    public static void getBoutiqueubscriptionList(Context context,int page, boolean isShowProgress, final ComHttpCallback<HomeXHTJResponseBean> homeXHTJResponseCallback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/commodity/subscription/recommend", isShowProgress, homeXHTJResponseCallback);
    }

    /**
     * Same page-only body as the method above; only the path differs.
     */
    public static void getHotctivitiesList(Context context,int page, boolean isShowProgress, final ComHttpCallback<HomeXHTJResponseBean> homeXHTJResponseCallback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/propaganda/activity/list", isShowProgress, homeXHTJResponseCallback);
    }

    /**
     * Page-only body like the two methods above, but the callback is typed with
     * FarmListResponseBean.
     */
    public static void getFarmList(Context context,int page, boolean isShowProgress, final ComHttpCallback<FarmListResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/pasdture/pasdture/list", isShowProgress, callback);
    }


    /**
     * HashMap does not keep insertion order, so putting id before page says nothing about the
     * order in which the two keys are written.
     */
    public static void getFarmVideoList(Context context,int page,String id, boolean isShowProgress, final ComHttpCallback<FarmVideoListResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("page", page);
        BaseRequestBean requestBean = new BaseRequestBean(map);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/propagnda/video/list", isShowProgress, callback);
    }

    /**
     * Like getHomeJPRGList, this call posts an empty parameter map, so the path alone chooses the
     * data.
     */
    public static void getGuangBo(Context context, boolean isShowProgress, final ComHttpCallback<GuangBoResponseBeab> callback) {
        SoftReference<Context> softReference = new SoftReference<Context>(context);
        HashMap<String, Object> hashMap = new HashMap<>();
        BaseRequestBean requestBean = new BaseRequestBean<>(hashMap);
        HTTP.getInstance().postJson(softReference.get(), requestBean, "api/notice/show", isShowProgress, callback);
    }
}
