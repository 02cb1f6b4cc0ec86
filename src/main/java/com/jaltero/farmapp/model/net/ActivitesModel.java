/*
 * Builds and sends three activity requests: a page of activities, one activity's details, and a
 * sign-up for one activity. Each method puts its arguments in a HashMap, wraps the map in a
 * BaseRequestBean and passes it to HTTP.getInstance().postJson with a fixed endpoint, the
 * showLoading flag and the callback. Nothing is returned, so results reach the caller only through
 * the callback.
 */
package com.jaltero.farmapp.model.net;

import android.content.Context;

import com.torvatix.basemodel.javabean.ActivesListResponseBean;
import com.torvatix.basemodel.javabean.ActivityDetailsResponseBean;
import com.torvatix.basemodel.javabean.BaseRequestBean;
import com.torvatix.basemodel.javabean.SignUpActivityResponseBean;
import com.torvatix.basemodel.utils.HTTP;
import com.jaltero.farmapp.model.callback.ComHttpCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ActivitesModel extends BaseModel {

    public static void getHotActivites(Context context, int page, boolean showLoading, ComHttpCallback<ActivesListResponseBean> callback) {
        // The soft reference is read back at once, while the context parameter still holds the
        // object strongly, so get() passes on that same context, or null if null was given.
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("page",page);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/xuan_chuan/huo_dong/lei_biao", showLoading, callback);
    }

    public static void getActivityDetail(Context context, String id, boolean showLoading, ComHttpCallback<ActivityDetailsResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("id",id);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/xuan_chuan/huo_dong/huo_dong_xiang_qing", showLoading, callback);
    }

    public static void registerActivity(Context context, String activity_id, String contactPerson, String contactPhone, int contactPeopleNum, boolean showLoading, ComHttpCallback<SignUpActivityResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        // activity_id goes under the generic key "id", and the contact fields go under "contact",
        // "telephone" and "number". contactPeopleNum is boxed to an Integer with no range check,
        // so zero or negative counts are sent as they are.
        params.put("id",activity_id);
        params.put("contact",contactPerson);
        params.put("telephone",contactPhone);
        params.put("number", contactPeopleNum);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/xuan_chuan/huo_dong/bao_ming", showLoading, callback);
    }
}
