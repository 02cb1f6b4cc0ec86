/*
 * Starts a third-party login with QQ, WeChat or Weibo through ShareSDK and reports the outcome to
 * one static listener. The type string picks the platform. For WeChat, the WeChat SDK first checks
 * that the app is installed. Any stored authorization is removed so the user has to authorize
 * again. showUser then starts the flow, and the platform callbacks pass on either an identifier
 * (code 0) or a message (code 100). The callbacks read the static field when they fire, so a
 * second startLogin call before the first one finishes redirects both results to the newer
 * listener.
 */
package com.torvatix.thirdlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.torvatix.basemodel.utils.LoadingDialog;
import com.mob.MobApplication;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class ThirdLoginUtils {

    private static OnThirdLoginHasResultListener listene;

    /**
     * 开启第三方登录
     */
    public static void startLogin(@NonNull  Context context, @NonNull String type, @NonNull OnThirdLoginHasResultListener l) {
        // The listener is stored before the type is checked so that the WeChat not-installed
        // branch can report through it.
        ThirdLoginUtils.listene = l;
        String platformName = null;
        if (TextUtils.isEmpty(type))  {
            LoadingDialog.getInstance().closeLoading();
            throw new IllegalArgumentException("未定义的登录类型");
        } else {
            // A non-empty type that matches no case leaves platformName null.
            switch (type) {
                case "qq":
                    platformName = QQ.NAME;
                    break;
                case "weixin":
                    IWXAPI mApi = WXAPIFactory.createWXAPI(context, null);
                    boolean isInstallWX = mApi.isWXAppInstalled();
                    if (!isInstallWX) {
                        LoadingDialog.getInstance().closeLoading();
                        listene.hasResult(100, "请先安装微信");
                        return;
                    }
                    platformName = Wechat.NAME;
                    break;
                case "weibo":
                    platformName = SinaWeibo.NAME;
                    break;
            }
        }
        if (!(context instanceof MobApplication)){
            MobSDK.init(context.getApplicationContext());
        }

        Platform platform = ShareSDK.getPlatform(platformName);
        // The loading dialog is closed here, before the flow starts, and again in each callback.
        LoadingDialog.getInstance().closeLoading();

        // When no platform is found, the method returns without calling the listener, so the
        // caller gets no result at all.
        if (platform == null){
            return;
        }
        // Removing a still-valid stored account makes every login go through authorization again
        // instead of reusing the old session.
        if (platform.isAuthValid()){
            platform.removeAccount(true);
        }
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                String openId;
                // The identifier comes from a different key for each platform: "userID" for Weibo,
                // "unionid" for WeChat and "token" for QQ. Any value passed to the listener on
                // success comes from one of these keys.
                if (type.equals("weibo")){
                    openId = platform.getDb().get("userID");
                }else if (type.equals("weixin")){
                    openId = platform.getDb().get("unionid");
                }else {
                    openId= platform.getDb().get("token");
                }
                Log.d("DENGLU",hashMap.toString());
                listene.hasResult(0,openId);
                LoadingDialog.getInstance().closeLoading();

            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.d("DENGLU","onError");
                throwable.printStackTrace();
                listene.hasResult(100,throwable.getMessage());
                LoadingDialog.getInstance().closeLoading();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.d("DENGLU","onCancel");
                listene.hasResult(100,"用户取消");
                LoadingDialog.getInstance().closeLoading();
            }
        });
        // Starts authorization and the user-info request; the result arrives in one of the three
        // callbacks above.
        platform.showUser(null);
    }


    /**
     * startLogin only ever passes code 0 or code 100.
     */
    public interface OnThirdLoginHasResultListener {
        /**
         * 登录有结果的回调
         * @param  code
         *          0:正常
         *          100: 异常
         *
         * @param openIdOrMessage 当 @param code 为0是代表正常，此项为openId；
         *                        不为0时代表异常，此项为错误消息
         *
         */
        void hasResult(int code, String openIdOrMessage);

    }
}
