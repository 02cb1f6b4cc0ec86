/*
 * Runs once per process before any screen. Base utilities and preferences are set up first, then
 * HTTP, then the Bugly, X5, JMessage, Mob and push SDKs. Push registration stores the device id in
 * preferences on success and ignores failure. Lifecycle callbacks keep a static list of live
 * activities and the name of the last resumed one.
 */
package com.jaltero.farmapp.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.jaltero.farmapp.R;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;
import com.tencent.smtt.sdk.QbSdk;
import com.torvatix.basemodel.utils.BaseUtils;
import com.torvatix.basemodel.utils.HTTP;
import com.torvatix.basemodel.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;

/**
 * Sets up, before any screen, what the code needs: preferences, HTTP with the backend's base URL
 * (system property "farm.base_url", else R.string.base_url), and the SDKs. Tracks the activities
 * for TOP_TASK_ACTIVITY_NAME and ExitApp().
 */
public class App extends Application {

    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /** Simple name of the activity in front. */
    public static String TOP_TASK_ACTIVITY_NAME = "";
    /**
     * Activities enter on create and leave on destroy, so the list holds every screen not yet
     * destroyed.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        BaseUtils.init(this);
        SharedPreferencesUtil.init(this);
        HTTP.getInstance().setIsDeBug(true).init(System.getProperty("farm.base_url", getString(R.string.base_url)));
        Bugly.init(this, BUGLY_APP_ID, false);
        QbSdk.initX5Environment(this, null);
        JMessageClient.init(this);
        MobSDK.init(this);
        PushServiceFactory.init(this);
        // Kept final so the callback below can read the device id after registration succeeds.
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // Any reader must use this exact key spelling.
                SharedPreferencesUtil.getInstance().setPrefString("paush_toekn", pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Never cleared on pause, so while the app is in the background it still names the
                // last screen resumed.
                TOP_TASK_ACTIVITY_NAME = activity.getClass().getSimpleName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }
        });
    }

    /** Closes every screen of the app. */
    public static void ExitApp() {
        // Loops over a copy because finishing leads to onActivityDestroyed, which removes entries
        // from the live list.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
    }
}
