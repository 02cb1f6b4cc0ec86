/*
 * Wraps the user, address, message and third-party account calls of a remote JSON API as static
 * helpers. Every method follows the same path: it puts its arguments into a HashMap under fixed
 * keys, or takes a request bean as given, wraps that in a BaseRequestBean, and hands it with a
 * relative path, the isWait flag and the caller's callback to HTTP.getInstance().postJson. No
 * fields or shared state exist here. No method returns a value; results arrive only through the
 * callback, and this class enforces no call order between the helpers.
 */
package com.jaltero.farmapp.model.net;

import android.content.Context;

import com.torvatix.basemodel.javabean.ActivesListResponseBean;
import com.torvatix.basemodel.javabean.BalanceDetailsResponseBean;
import com.torvatix.basemodel.javabean.BaseRequestBean;
import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.javabean.DeliveryAddressRequestBean;
import com.torvatix.basemodel.javabean.ExpandButtonInfoResponseBean;
import com.torvatix.basemodel.javabean.GameTokenResponseBean;
import com.torvatix.basemodel.javabean.IntegralLogResponseBean;
import com.torvatix.basemodel.javabean.LoginResponseBean;
import com.torvatix.basemodel.javabean.MessageDetailResponseBean;
import com.torvatix.basemodel.javabean.MessageListResponseBean;
import com.torvatix.basemodel.javabean.ServerListResponseBean;
import com.torvatix.basemodel.javabean.ThirdAccountListResponseBean;
import com.torvatix.basemodel.javabean.UnReadedMessageCountResponseBean;
import com.torvatix.basemodel.javabean.UpdateUserInfoRequestBean;
import com.torvatix.basemodel.javabean.UserAddressDetailsResponseBean;
import com.torvatix.basemodel.javabean.UserAddressResponseBean;
import com.torvatix.basemodel.javabean.UserDefaultAddressResponseBean;
import com.torvatix.basemodel.javabean.UserInfoResponseBean;
import com.torvatix.basemodel.utils.HTTP;
import com.jaltero.farmapp.model.callback.ComHttpCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no instance state, so callers never construct it. Each method is a
 * single fire-and-forget post whose reply shape is set by the generic type of the callback it
 * accepts.
 */
public class UserModel extends BaseModel{

    /**
     * 密码登录
     *
     * @param phoneNum  手机号
     * @param password  密码
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void loginByPasswd(Context context, String phoneNum, String password,
                                      boolean isWait, ComHttpCallback softCallback) {
        // The soft reference is dereferenced on the next lines, while the context parameter still
        // holds a strong reference to the same object, so get() returns that context here.
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        // A raw HashMap accepts null values, so a null phone number or password is stored as
        // telephone=null or miMa=null rather than being rejected in this method.
        Map param = new HashMap();
        param.put("telephone", phoneNum);
        // The password goes under the key miMa here. The change_password request uses the key
        // password, so keys must be kept per endpoint and not unified.
        param.put("miMa", password);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // The arguments go in the order context, body, relative path, isWait, callback. For
        // phoneNum "p" and password "x", the body wraps {telephone=p, miMa=x}.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/password_login", isWait, softCallback);
    }

    /**
     * 退出登录
     *
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void logOut(Context context, boolean isWait, ComHttpCallback softCallback) {
        // Sends no user identifier in the body, so the account to log out is whatever postJson
        // attaches beyond this empty map.
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        HashMap param = new HashMap();
        // Even with no parameters, an empty map is wrapped, so this body has the same
        // BaseRequestBean envelope as requests that carry fields.
        BaseRequestBean requestBean = new BaseRequestBean(param);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/logout", isWait, softCallback);
    }

    /**
     * 验证码登录
     *
     * @param phoneNum  手机号
     * @param valCode  验证码
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void loginByValidateCode(Context context, String phoneNum, String valCode,
                                      boolean isWait, ComHttpCallback softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        param.put("telephone", phoneNum);
        // The code is sent under yanZhengMa, the same key register and updateUserPhone use. The
        // third-party binding calls use verificationCode instead.
        param.put("yanZhengMa", valCode);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // Shares the telephone key with loginByPasswd but posts to quick_login, where the code
        // takes the place of the password.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/quick_login", isWait, softCallback);
    }

    /**
     * 第三方登录
     *
     * @param type  第三方平台
     * @param thirdAccountToken  第三方token
     * @param sign  签名
     * @param nonce  随机值
     * @param timestamp 时间戳
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void loginByThirdAccount(Context context, int type, String thirdAccountToken, String sign,
    String nonce, String timestamp, boolean isWait, ComHttpCallback softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // The int type is autoboxed to Integer under the key type. thirdLogin sends its type as a
        // String under thirdpartyType, so the two calls are not interchangeable.
        param.put("type", type);
        param.put("thirdAccountToken", thirdAccountToken);
        // sign, nonce and timestamp are passed through exactly as given and are not computed or
        // checked here. The caller must produce a matching set before calling.
        param.put("sign", sign);
        param.put("nonce", nonce);
        param.put("timestamp", timestamp);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // This posts to the third-party login path that thirdLogin also uses.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/thirdparty_login", isWait, softCallback);
    }

    /**
     * 第三方登录后绑定
     *
     * @param type  第三方平台
     * @param token  第三方token
     * @param sign  签名
     * @param nonce  随机值
     * @param timestamp 时间戳
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void thirdAccountBind(Context context, int type, String token, String sign,
                                    String nonce, String timestamp, boolean isWait, ComHttpCallback softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        param.put("type", type);
        // The token goes under the key token, where loginByThirdAccount uses thirdAccountToken.
        // The other four keys match that method.
        param.put("token", token);
        param.put("sign", sign);
        param.put("nonce", nonce);
        param.put("timestamp", timestamp);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // The body carries the same signed fields as a third-party login, but it is posted to
        // send_verification_code, so the callback receives that path's reply.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/send_verification_code", isWait, softCallback);
    }


    /**
     * 注册
     *
     * @param phoneNum  手机号
     * @param valCode  验证码
     * @param password  密码
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void register(Context context, String phoneNum, String valCode, String password,
                                           boolean isWait, ComHttpCallback softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // The three puts can be made in any order because HashMap keeps no insertion order. The
        // server sees the key set, not a sequence.
        param.put("telephone", phoneNum);
        param.put("miMa", password);
        param.put("yanZhengMa", valCode);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // Posts to registered with the password under miMa, the same key loginByPasswd uses, so
        // the credentials registered here match that login's key.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/registered", isWait, softCallback);
    }

    /**
     * 上传推送设备token
     * @param pushToken  token
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void updatePushToken(Context context, String pushToken,
                                boolean isWait, ComHttpCallback softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // Only the push token is sent. If pushToken is null, the key is still present with a null
        // value.
        param.put("pushToken", pushToken);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/update_push_token", isWait, softCallback);
    }

    /**
     * 修改密码
     *
     * @param password  原密码
     * @param newPassword  新密码
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void setAndChangePasswd(Context context, String password, String newPassword,
                                    boolean isWait, ComHttpCallback softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // The current and new passwords go under password and newPassword. No telephone or code is
        // included, unlike reSetPasswd.
        param.put("password", password);
        param.put("newPassword", newPassword);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/change_password", isWait, softCallback);
    }


    /**
     * 重置密码
     *
     * @param phoneNum  手机号
     * @param valCode  验证码
     * @param password  密码
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void reSetPasswd(Context context, String phoneNum, String valCode, String password,
                                             boolean isWait, ComHttpCallback softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        param.put("telephone", phoneNum);
        // The reset request mixes key styles: the code under yanZhengMa and the new password under
        // password rather than miMa.
        param.put("yanZhengMa", valCode);
        param.put("password", password);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // The new password is sent with the phone number and code. The method has no old-password
        // argument.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/reset_password", isWait, softCallback);
    }

    /**
     * 获取第三方账号列表
     *
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void getThirdAccountList(Context context, boolean isWait,
                                           ComHttpCallback<ThirdAccountListResponseBean> softCallback) {
        // Takes a callback typed to ThirdAccountListResponseBean, so the reply is parsed into that
        // bean's shape. The request body is empty.
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        HashMap param = new HashMap();
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // Posts to thirdparty_bind_map with no filter. The reply covers whatever bindings the
        // server associates with the current session.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/thirdparty_bind_map", isWait, softCallback);
    }

    /**
     * 获取拓展按钮信息
     *
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void getExpandBtnInfo(Context context, boolean isWait,
                                        ComHttpCallback<ExpandButtonInfoResponseBean> softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        HashMap param = new HashMap();
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // Uses the expand/detail path outside the customer prefix, but wraps the body the same way
        // as the customer calls.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/expand/detail", isWait, softCallback);
    }

    /**
     * 获取游戏token
     *
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void getGameToken(Context context, boolean isWait, ComHttpCallback<GameTokenResponseBean> softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        HashMap param = new HashMap();
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // The game token reply is typed as GameTokenResponseBean. Nothing in this class stores it
        // or passes it on to getGameUserInfo.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/game/game/token", isWait, softCallback);
    }

    /**
     * 获取游戏用户信息
     *
     * @param token  游戏token
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void getGameUserInfo(Context context, String token, boolean isWait, ComHttpCallback<BaseResponseBean> softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // The game token is sent under token. This method adds no sign, nonce or timestamp fields.
        param.put("token", token);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // The callback is typed to the generic BaseResponseBean, so any user-specific fields in
        // the reply are not mapped to a dedicated bean here.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/game/game/user_msg", isWait, softCallback);
    }


    /**
     * 获取用户地址列表
     *
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void getAddressList(Context context, boolean isWait, ComHttpCallback<UserAddressResponseBean> softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        HashMap param = new HashMap();
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // Lists addresses under shipping_address with an empty body. There is no page parameter,
        // unlike the message and log list calls.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/shipping_address/address_list", isWait, softCallback);
    }


    /**
     * 获取用户地址详情
     *
     * @param id  地址id
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void getAddressDetails(Context context, long id, boolean isWait,
                                         ComHttpCallback<UserAddressDetailsResponseBean> softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // The long id is autoboxed to Long. getMessageDetail sends its id as a String under the
        // same key, so id types differ between endpoints.
        param.put("id", id);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/shipping_address/address_details", isWait, softCallback);
    }

    /**
     * 删除收货地址
     * @param ids  id列表
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void deleteAddress(Context context, List<String> ids,
                                         boolean isWait, ComHttpCallback<BaseResponseBean> softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // The whole list is stored as one value under ids, so one request can remove several
        // addresses. An empty or null list is sent as given.
        param.put("ids", ids);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // This delete goes under delivery_address, while the add, update, list, details and
        // default calls use shipping_address.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/delivery_address/delete", isWait, softCallback);
    }


    /**
     * 添加收货地址
     *
     * @param addressRequest  新地址request
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void createAddress(Context context, DeliveryAddressRequestBean addressRequest,
                                     boolean isWait, ComHttpCallback<BaseResponseBean> softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        // The request bean is wrapped directly instead of copying its fields into a map, so the
        // body fields are whatever DeliveryAddressRequestBean holds.
        BaseRequestBean requestBean = new BaseRequestBean(addressRequest);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/shipping_address/add_address", isWait, softCallback);
    }

    /**
     * 编辑收货地址
     *
     * @param addressRequest  新地址request
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void editAddress(Context context, DeliveryAddressRequestBean addressRequest,
                                     boolean isWait, ComHttpCallback<BaseResponseBean> softCallback) {
        // Uses the same DeliveryAddressRequestBean as createAddress, and only the path differs.
        // Which address is updated depends on what the caller puts into that bean.
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        BaseRequestBean requestBean = new BaseRequestBean(addressRequest);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/shipping_address/update_address", isWait, softCallback);
    }

    /**
     * 获取默认收货地址列表
     *
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void getDefaultAddressList(Context context, boolean isWait,
                                             ComHttpCallback<UserDefaultAddressResponseBean> softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        HashMap param = new HashMap();
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // Despite the list wording, the reply is parsed into UserDefaultAddressResponseBean. The
        // body is empty, like getAddressList.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/shipping_address/default_address", isWait, softCallback);
    }


    /**
     * 获取用户信息
     *
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void getUserInfo(Context context, boolean isWait, ComHttpCallback<UserInfoResponseBean> softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        HashMap param = new HashMap();
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // Posts to get_customer_info with an empty body. checkUserToken hits the same path.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/get_customer_info", isWait, softCallback);
    }

    /**
     * 检验token
     *
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void checkUserToken(Context context, boolean isWait, HTTP.HttpRequestCallBack softCallback) {
        // Shares its path and empty body with getUserInfo but takes the lower-level
        // HTTP.HttpRequestCallBack, so the caller handles the raw reply instead of a
        // UserInfoResponseBean.
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        HashMap param = new HashMap();
        BaseRequestBean requestBean = new BaseRequestBean(param);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/get_customer_info", isWait, softCallback);
    }

    /**
     * 更新用户信息
     *
     * @param infoRequest  用户信息request
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void updateUserInfo(Context context, UpdateUserInfoRequestBean infoRequest,
                                   boolean isWait, ComHttpCallback<UserInfoResponseBean> softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        // Wraps the UpdateUserInfoRequestBean directly. The callback is typed to
        // UserInfoResponseBean, so the reply is parsed in the same shape getUserInfo receives.
        BaseRequestBean requestBean = new BaseRequestBean(infoRequest);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/modify_customer_information", isWait, softCallback);
    }

    /**
     * 更新绑定手机号
     *
     * @param phone  手机号
     * @param code  验证码
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void updateUserPhone(Context context, String phone, String code,
                                      boolean isWait, ComHttpCallback<BaseResponseBean> softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // The new number and its code use telephone and yanZhengMa, the same pair as
        // loginByValidateCode.
        param.put("telephone", phone);
        param.put("yanZhengMa", code);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // A single post both checks the code and changes the number. The method has no separate
        // step for requesting a code.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/modify_telephone_check_verification_code", isWait, softCallback);
    }

    /**
     * 第三方登录
     * @param type  第三方类型
     * @param token  token
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void thirdLogin(Context context, String type, String token,
                                       boolean isWait, ComHttpCallback<LoginResponseBean> softCallback){
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // Sends the platform as a String under thirdpartyType and the token under loginToken. It
        // posts to the same thirdparty_login path as loginByThirdAccount, but with a different key
        // set.
        param.put("thirdpartyType", type);
        param.put("loginToken", token);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/thirdparty_login", isWait, softCallback);
    }

    /**
     * 第三方解绑定
     *
     * @param type  第三方类型
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void thirdUnBind(Context context, String type,
                                  boolean isWait, ComHttpCallback<BaseResponseBean> softCallback){
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // Only the platform type is sent, so the binding to remove is identified by type alone.
        param.put("thirdpartyType", type);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/thirdparty_unbind", isWait, softCallback);
    }

    /**
     * 第三方绑定手机号登录
     * @param phone  手机号
     * @param code  验证码
     * @param type 第三方类型
     * @param token  token
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void thirdBindByCode(Context context, String phone,
                                          String code, String type, String token, boolean isWait, ComHttpCallback<BaseResponseBean> softCallback){
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);

        Map param = new HashMap();
        param.put("telephone", phone);
        // The code goes under verificationCode here, not yanZhengMa, and the login token travels
        // with it so the server can link the two accounts.
        param.put("verificationCode", code);
        param.put("thirdpartyType", type);
        param.put("loginToken", token);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // Binds through the phone number and code. thirdBindByAccount does the same with a
        // password, and thirdBindByRegisterCode also registers.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/thirdparty_bind", isWait, softCallback);

    }

    /**
     * 第三方注册并绑定
     *
     * @param phone  手机号
     * @param password  密码
     * @param code  验证码
     * @param type 第三方类型
     * @param token  token
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void thirdBindByRegisterCode(Context context, String phone,String password,
                                         String code, String type, String token, boolean isWait, ComHttpCallback<BaseResponseBean> softCallback){
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);

        Map param = new HashMap();
        param.put("telephone", phone);
        // Sends both a password and a code, the union of the other two bind methods, with the
        // password under password rather than miMa.
        param.put("password", password);
        param.put("verificationCode", code);
        param.put("thirdpartyType", type);
        param.put("loginToken", token);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // All five values go in one request to register_thirdparty_bind. The method makes no
        // separate register call first.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/register_thirdparty_bind", isWait, softCallback);

    }


    /**
     * 第三方绑定手机号登录
     * @param phone  手机号
     * @param password  密码
     * @param type 第三方类型
     * @param token  token
     * @param isWait    是否显示loading
     * @param softCallback 回调
     */
    public static void thirdBindByAccount(Context context, String phone,
                                   String password, String type, String token, boolean isWait, ComHttpCallback<BaseResponseBean> softCallback){
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);

        Map param = new HashMap();
        // Binds with phone and password and no code. The key set is {telephone, password,
        // thirdpartyType, loginToken}.
        param.put("telephone", phone);
        param.put("password", password);
        param.put("thirdpartyType", type);
        param.put("loginToken", token);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // The callback receives only a BaseResponseBean, not the LoginResponseBean that thirdLogin
        // gets.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/thirdparty_password_bind", isWait, softCallback);

    }


    /**
     * 获取余额明细列表
     *
     * @param page  第几页
     * @param isWait  是否显示等待条
     * @param softCallback  回调
     */
    public static void getBanlanceLog(Context context, int page, boolean isWait,
                                      ComHttpCallback<BalanceDetailsResponseBean> softCallback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // The page number is autoboxed to Integer with no range check, so zero or negative values
        // reach the server unchanged.
        param.put("page", page);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // The reply is parsed into BalanceDetailsResponseBean. The caller asks for further pages
        // by calling again with another page value.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/balance_xiang_qing/lie_biao", isWait, softCallback);
    }

    /**
     * 获取积分明细
     *
     * @param page  第几页
     * @param isWait  是否显示等待条
     * @param softCallback  回调
     */
    public static void getIntegralLog(Context context, int page, boolean isWait,
                                      ComHttpCallback<IntegralLogResponseBean> softCallback) {

        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // Uses the same page-only body as getBanlanceLog. Only the path and the response bean
        // differ.
        param.put("page", page);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/integral_xiang_qing/lie_biao", isWait, softCallback);

    }

    /**
     * 获取用户活动
     *
     * @param page  第几页
     * @param isWait  是否显示等待条
     * @param softCallback  回调
     */
    public static void getUserActivites(Context context, int page, boolean isWait,
                                        ComHttpCallback<ActivesListResponseBean> softCallback) {

        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // The activity list is paged the same way but posts under the xuan_chuan prefix rather
        // than customer.
        param.put("page", page);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/xuan_chuan/huo_dong_bao_ming/lei_biao", isWait, softCallback);

    }

    /**
     * 获取用户消息
     *
     * @param page  第几页
     * @param isWait  是否显示等待条
     * @param softCallback  回调
     */
    public static void getUserMessages(Context context, int page, boolean isWait,
                                       ComHttpCallback<MessageListResponseBean> softCallback) {

        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // Each call fetches one page of messages. The caller merges pages if it needs more than
        // one.
        param.put("page", page);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/customer_message/message_list", isWait, softCallback);

    }


    /**
     * 获取客服列表
     *
     * @param page  第几页
     * @param isWait  是否显示等待条
     * @param softCallback  回调
     */
    public static void getServerList(Context context, int page, boolean isWait,
                                     ComHttpCallback<ServerListResponseBean> softCallback) {

        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // The service list is also paged by the single page key, under the customer_service
        // prefix.
        param.put("page", page);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer_service/list", isWait, softCallback);

    }

    /**
     * 获取未读消息个数
     *
     * @param isWait  是否显示等待条
     * @param softCallback  回调
     */
    public static void getUnReadedMessageCount(Context context, boolean isWait,
                                               ComHttpCallback<UnReadedMessageCountResponseBean> softCallback) {

        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        HashMap param = new HashMap();
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // An empty body is sent. The count comes back in UnReadedMessageCountResponseBean.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/customer_message/message_amount", isWait, softCallback);

    }


    /**
     * 获取消息详情
     *
     * @param id    消息id
     * @param isWait  是否显示等待条
     * @param softCallback  回调
     */
    public static void getMessageDetail(Context context, String id, boolean isWait,
                                               ComHttpCallback<MessageDetailResponseBean> softCallback) {

        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // The id is a String here, unlike the long id in getAddressDetails. The same key, id, is
        // used by deleteMessage.
        param.put("id", id);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/customer_message/message_details", isWait, softCallback);

    }


    /**
     * 删除消息
     *
     * @param id    消息id
     * @param isWait  是否显示等待条
     * @param softCallback  回调
     */
    public static void deleteMessage(Context context, String id, boolean isWait,
                                           ComHttpCallback<BaseResponseBean> softCallback) {

        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Map param = new HashMap();
        // The delete takes one String id per call. Unlike deleteAddress, it has no list form, so
        // several messages need several requests.
        param.put("id", id);
        BaseRequestBean requestBean = new BaseRequestBean(param);
        // The reply is only a BaseResponseBean. Any count refresh after deleting needs a separate
        // getUnReadedMessageCount call.
        HTTP.getInstance().postJson(contextSoftReference.get(), requestBean, "api/customer/customer_message/message_delete", isWait, softCallback);

    }
}
