// Stand-in for Aliyun push's MessageReceiver: turns the push broadcasts below into the callbacks.
// RECEIVE with EXTRA_TYPE "notification" | "message" | "inApp"; NOTIFICATION_OPENED (EXTRA_OPEN_TYPE 4 =
// no action) and NOTIFICATION_REMOVED. Titles, summaries and contents are string extras; EXTRA_MAP is JSON.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_MAP = "extraMap";
    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_MESSAGE_ID = "msgId";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";
    public static final int OPEN_TYPE_NO_ACTION = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String extraMap = intent.getStringExtra(EXTRA_MAP);
        String action = String.valueOf(intent.getAction());
        switch (action) {
            case ACTION_RECEIVE:
                String type = String.valueOf(intent.getStringExtra(EXTRA_TYPE));
                if (type.equals("message")) {
                    onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_APP_ID),
                            intent.getStringExtra(EXTRA_MESSAGE_ID), title, intent.getStringExtra(EXTRA_CONTENT)));
                } else if (type.equals("notification")) {
                    onNotification(context, title, summary, toMap(extraMap));
                } else if (type.equals("inApp")) {
                    onNotificationReceivedInApp(context, title, summary, toMap(extraMap),
                            intent.getIntExtra(EXTRA_OPEN_TYPE, 1), intent.getStringExtra(EXTRA_OPEN_ACTIVITY),
                            intent.getStringExtra(EXTRA_OPEN_URL));
                }
                break;
            case ACTION_NOTIFICATION_OPENED:
                if (intent.getIntExtra(EXTRA_OPEN_TYPE, 1) == OPEN_TYPE_NO_ACTION) {
                    onNotificationClickedWithNoAction(context, title, summary, extraMap);
                } else {
                    onNotificationOpened(context, title, summary, extraMap);
                }
                break;
            case ACTION_NOTIFICATION_REMOVED:
                // This stub passes the extraMap string as the second argument. Aliyun push passes
                // the removed notification's message id in that argument.
                onNotificationRemoved(context, extraMap);
                break;
            default:
                break;
        }
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String k = keys.next();
                map.put(k, o.optString(k));
            }
        } catch (JSONException e) {
            // not JSON: no extras
        }
        return map;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String extraMap);
}
