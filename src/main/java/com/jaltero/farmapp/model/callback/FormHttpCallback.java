package com.jaltero.farmapp.model.callback;

import android.text.TextUtils;

import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.utils.HTTP;
import com.torvatix.xlog.XLog;

import java.lang.reflect.Method;

/**
 * Result parsing is driven by reflection on the subclass's onResultSuccess parameter type instead
 * of on T, because T is erased at runtime.
 */
@Deprecated
public abstract class FormHttpCallback<T> implements HTTP.HttpRequestCallBack{

    private final String TAG = "OkHttpCallback";

    public final int CALLBACK_STATUS_NON = -1;
    public final int HTTP_RESULT_OK = 0;
    public final int HTTP_RESULT_ERROR = 1;

    @Override
    public void onStart() {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onSuccessful(String responseStr) {
        XLog.i(TAG, responseStr);
        try {
            // formatJson returns null when parsing fails; that is reported as an error.
            BaseResponseBean baseResponseBean = (BaseResponseBean) formatJson(responseStr, this);
            if (baseResponseBean == null) {
                onResultError(HTTP_RESULT_ERROR, "数据解析错误");
                return;
            }
            int code = baseResponseBean.getCode();
            String msg = baseResponseBean.getMsg();
            // Only codes 0 and 1 are dispatched; any other code is dropped without calling either
            // callback.
            switch (code){
                case HTTP_RESULT_OK:
                    valueDateResult(baseResponseBean);
                    break;
                case HTTP_RESULT_ERROR:
                    onResultError(code, msg);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int callBackStatus, String msg) {
    }

    /**
     * 根据 Http 请求回调的中具体数据处理结果
     */
    private void valueDateResult(BaseResponseBean baseResponseBean){
        // For a top-level code of 0, the sub code decides success or failure; sub codes other than
        // 0 or 1 reach neither callback.
        switch (baseResponseBean.getSubCode()){
            case HTTP_RESULT_OK:
                // The cast is unchecked. It holds only if the parsed type, taken from
                // onResultSuccess's parameter, is both a BaseResponseBean and T.
                onResultSuccess((T) baseResponseBean);
                break;
            case HTTP_RESULT_ERROR:
                onResultError(baseResponseBean.getSubCode(),
                        TextUtils.isEmpty(baseResponseBean.getSubMsg())? "未知错误" : baseResponseBean.getSubMsg());
                break;
        }
    }

    /**
     * 格式化 JSON 数据到实例中
     * @param json 待转数据
     * @param callback FormHttpCallback 实例对象
     * @return <T> T
     */
    private T formatJson(String json, FormHttpCallback callback){

        //获取到当前运行实例的方法组，寻找 onResultSuccess 中的参数类型
        Method[] ms = callback.getClass().getMethods();
        // Stays BaseResponseBean if no onResultSuccess takes a BaseResponseBean.
        Class json_result_type = BaseResponseBean.class;
        for (Method m : ms) {
            // getMethods also lists the bridge onResultSuccess(Object) of a subclass with a concrete
            // T; it is skipped.
            if (TextUtils.equals(m.getName(), "onResultSuccess") && !m.isBridge()
                    && BaseResponseBean.class.isAssignableFrom(m.getParameterTypes()[0])){
                json_result_type = m.getParameterTypes()[0];
                break;
            }
        }
        try {
            return (T) HTTP.getGson().fromJson(json, json_result_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 接口 Http 请求回调解析成功
     */
    abstract public void onResultSuccess(T model);

    /**
     * 接口返回数据时出错执行
     * @param code 返回对应错误码
     * @param msg 返回当前错误信息
     */
    abstract public void onResultError(int code, String msg);
}
