/*
 * Keeps the user's login state in SharedPreferences: a non-empty stored token means logged in.
 * Save methods store the token, the user-info JSON and the IM credentials. clearUserToken sends a
 * logout request, resets those keys, logs out of JMessageClient and clears the HTTP client's
 * token. loginByImSystem signs into JMessageClient with the stored IM credentials. The class also
 * has three standalone helpers: Base64 image encoding, date-to-timestamp conversion and a random
 * digit string.
 */
package com.jaltero.farmapp.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.dizner.jiguang.chat.utils.SharePreferenceManager;
import com.torvatix.basemodel.javabean.UserInfoResponseBean;
import com.torvatix.basemodel.utils.ActivityUtils;
import com.torvatix.basemodel.utils.HTTP;
import com.torvatix.basemodel.utils.SP;
import com.torvatix.basemodel.utils.SharedPreferencesUtil;
import com.torvatix.xlog.XLog;
import com.jaltero.farmapp.application.App;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.UserModel;
import com.jaltero.farmapp.ui.activity.user.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UserUtils {
    private static final String TAG = "UserUtils";




    /**
     * 检查登录状态根据cache中的数据
     */
    public static boolean checkLoginStatus() {
        // A missing key reads as "", so both a missing token and an empty token count as logged
        // out.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getPrefString(SP.USER_TOKEN, "")))
            return false;
        else
            return true;
    }

    /**
     * 判断登录状态，如果还没有登录且当前activity不是登录界面则跳转到登录页面
     *
     * @return true : 已登录
     * false ：无登录
     */
    public static boolean checkLoginStatusAndOpenLoginActivity(Context context) {
        // Opens the login screen only when App.TOP_TASK_ACTIVITY_NAME does not match
        // LoginActivity's simple name, so a second login screen is not stacked. The return value
        // re-reads the token, so it is false whenever the user is not logged in.
        if (!checkLoginStatus() && !TextUtils.equals(App.TOP_TASK_ACTIVITY_NAME, LoginActivity.class.getSimpleName())) {
            ActivityUtils.startActivity(context, new Intent(context, LoginActivity.class));
        }
        return UserUtils.checkLoginStatus();
    }

    /**
     * 清除token，如果当前activity不是登录界面则打开登陆界面
     */
    public static void openLoginActivity(Context context, String eventType) {
        // The token is cleared first, so every later check sees the user as logged out, even when
        // no login screen opens.
        clearUserToken();
        if (!TextUtils.equals(App.TOP_TASK_ACTIVITY_NAME, LoginActivity.class.getSimpleName())) {
            ActivityUtils.startActivity(context, new Intent(context, LoginActivity.class).putExtra("eventType", eventType));
        }
    }

    /**
     * Returns null when nothing has been saved. Otherwise it rebuilds the bean from the JSON that
     * saveUserInfo wrote.
     */
    public static UserInfoResponseBean getUserInfo() {
        String beanJson = SharedPreferencesUtil.getInstance().getPrefString("user_info_bean", "");
        if (!TextUtils.isEmpty(beanJson)) {
            return HTTP.getGson().fromJson(beanJson, UserInfoResponseBean.class);
        } else {
            return null;
        }
    }

    public static void saveUserInfo(UserInfoResponseBean user) {
        // The avatar is also stored on its own. user.getResult() must not be null, or this line
        // throws.
        SharedPreferencesUtil.getInstance().setPrefString("user_avatar", user.getResult().getAvatar());
        SharedPreferencesUtil.getInstance().setPrefString("user_info_bean", HTTP.getGson().toJson(user));
    }

    public static void saveUserToken(@Nullable String customerToken, @Nullable String token) {
        SharedPreferencesUtil.getInstance().setPrefString("user_token_name", customerToken);
        SharedPreferencesUtil.getInstance().setPrefString(SP.USER_TOKEN, token);
    }

    public static void updateImInfo(@Nullable String imUserName, @Nullable String imPasswd, @Nullable String userId) {
        SharedPreferencesUtil.getInstance().setPrefString("user_im_name", imUserName);
        SharedPreferencesUtil.getInstance().setPrefString("user_im_passwd", imPasswd);
        SharedPreferencesUtil.getInstance().setPrefString("user_id", userId);
    }

    /**
     * clear user token
     */
    public static void clearUserToken() {
        // The logout request's callbacks do nothing. clear() runs right after the request is
        // issued, without waiting, so local state is reset whatever the server answers.
        UserModel.logOut(null, false, new ComHttpCallback() {
            @Override
            public void onResultSuccess(Object objectResponseBeen) {

            }

            @Override
            public void onResultError(int error_type, @NotNull String error_msg) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        UserUtils.clear();
    }

    private static void clear() {
        SharedPreferencesUtil.getInstance().setPrefString("user_token_name", "--farm_token--");
        SharedPreferencesUtil.getInstance().setPrefString(SP.USER_TOKEN, "");
        SharedPreferencesUtil.getInstance().setPrefString("user_im_name", "");
        SharedPreferencesUtil.getInstance().setPrefString("user_im_passwd", "");
        SharedPreferencesUtil.getInstance().setPrefString("user_id", "");
        JMessageClient.logout();
        HTTP.getInstance().clearToken();
    }

    public static void loginByImSystem() {
        if (!checkLoginStatus()) {
            return;
        }
        String imUserName = SharedPreferencesUtil.getInstance().getPrefString("user_im_name", "");
        String imPasswd = SharedPreferencesUtil.getInstance().getPrefString("user_im_passwd", "");
        // Both the IM name and the password must be non-empty; otherwise no IM login is attempted.
        if (checkLoginStatus() && !TextUtils.isEmpty(imUserName) && !TextUtils.isEmpty(imPasswd)) {
            JMessageClient.login(imUserName, imPasswd, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    XLog.i(TAG, "IM responseCode:" + responseCode + " IM_responseMessage:" + responseMessage);
                    // Only responseCode 0 is acted on. Any other code is just logged.
                    if (responseCode == 0) {
                        //cache psw
                        SharePreferenceManager.setCachedPsw(imPasswd);
                        // Caches the avatar file's path, or null when the IM profile has none, so
                        // an old path does not stay in the cache.
                        File imFile = JMessageClient.getMyInfo().getAvatarFile();
                        if (imFile != null) {
                            SharePreferenceManager.setCachedAvatarPath(imFile.getAbsolutePath());
                        } else {
                            SharePreferenceManager.setCachedAvatarPath(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * 图片转成base64字符串
     */
    public static String imageToBase64(String imgPath) {
        // An empty or null path returns null without opening anything.
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        InputStream inputStream = null;
        //将图片文件读为字节数组，并进行Base64编码
        byte[] data;
        String result = null;
        try {
            inputStream = new FileInputStream(imgPath);
            // The buffer is sized from available(), which for a file stream is the number of bytes
            // left to read. Any exception while opening, reading or encoding returns null. The
            // stream is still closed in finally.
            data = new byte[inputStream.available()];
            inputStream.read(data);
            result = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 日期转换成时间戳
     */
    public static String dateToStamp(String s) throws ParseException {

        // Parses in the device's default time zone and returns epoch milliseconds as a string. For
        // example, "1970-01-01 00:00:01" in a UTC zone gives "1000". Input that does not match the
        // pattern throws ParseException to the caller.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        return String.valueOf(ts);
    }

    /**
     * 生成一个20位随机数字字符串
     **/

    public static String getRandomNum() {
        // Always 20 characters, each digit 0–9 picked on its own. Leading zeros are kept, for
        // example "0071…", so the result should be treated as a string, not a number.
        String randomNum = "";
        for (int i = 0; i < 20; i++) {
            randomNum += String.valueOf((int) (Math.random() * 10));
        }

        return randomNum;
    }
}
