/*
 * Holds static request builders for sending and checking phone verification codes, loading area
 * data and uploading an image. The other model classes extend it, so these methods can also be
 * called through their names. The JSON calls all follow one path: the arguments go into a HashMap
 * under server-side keys, the map is wrapped in a BaseRequestBean, and the bean is posted with
 * postJson to a fixed endpoint. The image upload instead passes a local file path to
 * updateImageByForm. Results reach the caller only through the ComHttpCallback.
 */
package com.jaltero.farmapp.model.net;

import android.content.Context;

import com.torvatix.basemodel.javabean.AreaResponseBean;
import com.torvatix.basemodel.javabean.BaseRequestBean;
import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.javabean.UpdateImageResponseBean;
import com.torvatix.basemodel.javabean.ValidateCodeResponseBean;
import com.torvatix.basemodel.utils.HTTP;
import com.jaltero.farmapp.model.callback.ComHttpCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BaseModel {

    /**
     * 获取验证码 -- 使用此方法代表未进行登录操作
     *
     * @param context     Context
     * @param phoneNumber 手机号
     * @param timestamp   时间戳
     */
    public static void getValidateCodeNoToken(Context context, String phoneNumber, String type, String sign, String nonce, String timestamp, boolean showLoading, ComHttpCallback<ValidateCodeResponseBean> callback) {
        // sign, nonce and timestamp are forwarded unchanged; the method neither computes nor
        // checks them, so the caller must build a matching set before calling.
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("telephone", phoneNumber);
        params.put("type", type);
        params.put("sign", sign);
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/customer/send_verification_code", showLoading, callback);
    }

    /**
     * 修改手机号时，获取验证码
     * @param context context
     * @param phoneNumber 手机号
     * @param pin 校验密码
     * @param sign 签名
     * @param nonce 随机数字
     * @param timestamp 时间戳
     * @param showLoading 是否显示 loading
     * @param callback HTTP 回调
     */
    public static void getValidateCodeByEditPhone(Context context, String phoneNumber, String pin, String sign, String nonce, String timestamp, boolean showLoading, ComHttpCallback<ValidateCodeResponseBean> callback){
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("telephone", phoneNumber);
        // The pin is sent under the key "miMa", not under a name matching the parameter.
        params.put("miMa", pin);
        params.put("sign", sign);
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/customer/modify_telephone_send_verification_code", showLoading, callback);
    }

    /**
     * 校验验证码是否正确
     *
     * @param context     Context
     * @param phoneNumber 手机号
     * @param code        验证码
     */
    public static void validateValidateCode(Context context, String phoneNumber, String code, boolean showLoading, ComHttpCallback<BaseResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        params.put("telephone",phoneNumber);
        // The code is sent under the key "yanZhengMa", and the callback is typed only to the plain
        // BaseResponseBean.
        params.put("yanZhengMa", code);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/customer/verification_code_judgment", showLoading, callback);
    }

    /**
     * 获取基础地址信息
     *
     * @param context context
     * @param code    地址 ID
     */
    public static void getBaseAreaData(Context context, String code, boolean showLoading, ComHttpCallback<AreaResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        Map params = new HashMap();
        // The area code travels under the key "id"; a null code is stored as a null map value,
        // since HashMap permits it.
        params.put("id",code);
        BaseRequestBean baseRequestBean = new BaseRequestBean(params);
        HTTP.getInstance().postJson(softReference.get(), baseRequestBean, "api/area/find", showLoading, callback);
    }

    /**
     * 更新图片 -- 以表单形式提交
     *
     * @param context Context
     * @param path    图片在本地存储的路径
     */
    public static void updateImage(Context context, String path, boolean showLoading, ComHttpCallback<UpdateImageResponseBean> callback) {
        SoftReference<Context> softReference = new SoftReference<>(context);
        // No parameter map or BaseRequestBean is built here; the path goes straight to
        // updateImageByForm along with the upload endpoint.
        HTTP.getInstance().updateImageByForm(softReference.get(), path, "file/upload/image", showLoading, callback);
    }
}
