package com.jaltero.farmapp.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.torvatix.basemodel.javabean.AliyunMessageBean;
import com.torvatix.basemodel.utils.ActivityUtils;
import com.torvatix.basemodel.utils.HTTP;
import com.torvatix.xlog.XLog;
import com.jaltero.farmapp.ui.activity.MainActivity;
import com.jaltero.farmapp.ui.activity.user.MessageDetailActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 阿里云推送消息接收处理类
 */
public class FarmMessageReceiver extends MessageReceiver {

    private static String TAG = "FarmMessageReceiver";

    public FarmMessageReceiver() {
        super();
    }

    /**
     * 收到阿里云通知回调
     *
     * @param context   接收广播的Context对象
     * @param title     接收到的消息标题
     * @param summary   接收到的消息内容
     * @param extraMap  消息中的扩展属性
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Posts a plain string event, so only subscribers taking a String and comparing against
        // this exact text will refresh the unread count; renaming it silently breaks that link.
        EventBus.getDefault().post("update_message_count");
        XLog.e(TAG, "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
    }

    /**
     * 阿里云onMessage回调，onMessage为透传消息
     * @param context   接收广播的Context对象
     * @param cPushMessage 透传消息
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        XLog.i(TAG, "AppId:" + cPushMessage.getAppId() + "\nMsgId:" + cPushMessage.getMessageId() + "\nMsgTitle:" + cPushMessage.getTitle() + "\nMsgContent:" + cPushMessage.getContent());
        // Only a transparent message titled "客服" whose content is exactly "上线" or "下线" is acted
        // on; any other title or content is logged and dropped. TextUtils.equals treats two nulls
        // as equal, so a null title never matches here.
        if (TextUtils.equals(cPushMessage.getTitle(), "客服") && (TextUtils.equals(cPushMessage.getContent(), "上线") || TextUtils.equals(cPushMessage.getContent(), "下线"))){
            XLog.i(TAG,"APP-MSG:客服上下线消息");
            // Subscribers see only this string, not whether service went online or offline, so
            // they have to fetch the current status themselves.
            EventBus.getDefault().post("com.torvatix.farm.customer_service_status_changed");
        }
    }

    /**
     * 点击通知回调
     *
     * @param context   接收广播的Context对象
     * @param title     接收到的消息标题
     * @param summary   接收到的消息内容
     * @param extraMap  消息中的扩展属性
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        XLog.e("MyMessageReceiver", "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    /**
     * 无动作通知点击回调
     *
     * @param context   接收广播的Context对象
     * @param title     接收到的消息标题
     * @param summary   接收到的消息内容
     * @param extraMap  消息中的扩展属性
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        // If extraMap is null or empty, Gson returns null; malformed JSON throws a Gson exception,
        // which this callback does not catch.
        AliyunMessageBean bean = HTTP.getGson().fromJson(extraMap, AliyunMessageBean.class);
        // No extras or a missing action type means the notification carries nothing to open, so
        // the click is ignored and the log line at the end is skipped too.
        if (bean == null || TextUtils.isEmpty(bean.getActionType()))
            return;
        // Only "message" is handled; any other action type falls through with no navigation and
        // only reaches the log.
        switch (bean.getActionType()) {
            case "message":
                Intent intent = new Intent(context, MessageDetailActivity.class);
                intent.putExtra("id", bean.getActionId());
                // When MainActivity is already running, the detail screen is started on its own. A
                // receiver context is not an activity, so NEW_TASK is required for startActivity
                // to work from here.
                if (ActivityUtils.isLaunchedActivity(context, MainActivity.class)){
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // Without a running MainActivity, the manifest parent chain of
                    // MessageDetailActivity is rebuilt under it, so that Back leads into the app
                    // instead of out of it.
                    TaskStackBuilder.create(context)
                            .addParentStack(intent.getComponent())
                            .addNextIntent(intent)
                            .startActivities();
                }
                break;
        }
        XLog.e("MyMessageReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    /**
     * 通知送达开开回调
     *
     * @param context   接收广播的Context对象
     * @param title     接收到的消息标题
     * @param summary   接收到的消息内容
     * @param extraMap  消息中的扩展属性
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        XLog.e("MyMessageReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    /**
     * 通知删除回调
     *
     * @param context   接收广播的Context对象
     * @param extraMap  消息中的扩展属性
     */
    @Override
    protected void onNotificationRemoved(Context context, String extraMap) {
        XLog.e("MyMessageReceiver", "onNotificationRemoved");
    }
}
