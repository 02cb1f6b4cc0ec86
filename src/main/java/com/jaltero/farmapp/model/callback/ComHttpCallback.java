/*
 * onSuccessful checks three things in order: that the body parsed, that code is 0, and that
 * subCode is 0. The first failing check ends in onResultError, and only a full pass reaches
 * onResultSuccess. onError forwards request failures and turns a null message into an empty one.
 * onStart and onFinished do nothing here, and subclasses may override them.
 */
package com.jaltero.farmapp.model.callback;

import android.text.TextUtils;

import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.utils.HTTP;
import com.torvatix.xlog.XLog;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;

/**
 * Parses a response into the type of the subclass's onResultSuccess parameter (bridge methods
 * skipped), then dispatches on code and subCode as FormHttpCallback documents. Login failures
 * (subCode 2 to 5) are also posted to EventBus for MainActivity; HTTP failures reach onResultError.
 */
public abstract class ComHttpCallback<T> implements HTTP.HttpRequestCallBack {

    private static final String TAG = "ComHttpCallback";
    public static final int HTTP_RESULT_OK = 0;
    public static final int HTTP_RESULT_ERROR = 1;
    /**
     * Indexed by subCode - 2, so subCode 2 posts need_show_login and subCode 5 posts user_disable.
     */
    private static final String[] LOGIN_EVENTS = {"need_show_login", "passwd_failed", "device_failed", "user_disable"};

    @Override
    public void onStart() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onSuccessful(String responseStr) {
        XLog.i(TAG, responseStr);
        BaseResponseBean bean;
        try {
            // Any parse exception becomes a null bean, which is reported as code 1 with the
            // parse-error message.
            bean = (BaseResponseBean) HTTP.getGson().fromJson(responseStr, resultType());
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        if (bean == null) {
            onResultError(HTTP_RESULT_ERROR, "数据解析错误");
            return;
        }
        if (bean.getCode() != HTTP_RESULT_OK) {
            onResultError(bean.getCode(), TextUtils.isEmpty(bean.getMsg()) ? "未知错误" : bean.getMsg());
            return;
        }
        int subCode = bean.getSubCode();
        if (subCode == HTTP_RESULT_OK) {
            onResultSuccess((T) bean);
            return;
        }
        // The post comes first and onResultError still runs: subCode 3 posts passwd_failed and
        // then reports 3 with the sub message.
        if (subCode >= 2 && subCode < 2 + LOGIN_EVENTS.length) {
            EventBus.getDefault().post(LOGIN_EVENTS[subCode - 2]);
        }
        onResultError(subCode, TextUtils.isEmpty(bean.getSubMsg()) ? "未知错误" : bean.getSubMsg());
    }

    @Override
    public void onError(int callBackStatus, String msg) {
        onResultError(callBackStatus, msg == null ? "" : msg);
    }

    /**
     * getMethods sees only public methods. The abstract onResultSuccess(T) erases to an Object
     * parameter and fails the assignability check, so only a subclass override with a concrete
     * bean type matches. If none matches, the base bean type is used.
     */
    private Class<?> resultType() {
        for (Method m : getClass().getMethods()) {
            if (!m.isBridge() && m.getName().equals("onResultSuccess") && m.getParameterTypes().length == 1
                    && BaseResponseBean.class.isAssignableFrom(m.getParameterTypes()[0])) {
                return m.getParameterTypes()[0];
            }
        }
        return BaseResponseBean.class;
    }

    /**
     * 接口 Http 请求回调解析成功
     */
    public abstract void onResultSuccess(T model);

    /**
     * 接口返回数据时出错执行
     */
    public abstract void onResultError(int code, String msg);
}
