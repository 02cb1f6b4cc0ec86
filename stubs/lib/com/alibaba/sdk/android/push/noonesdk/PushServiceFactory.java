// Stand-in for Aliyun push's PushServiceFactory. No push server here: the device id is made on this
// device once (a random UUID kept in its own preferences) and registration always succeeds with it.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static final LocalPushService SERVICE = new LocalPushService();

    public static void init(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        SERVICE.deviceId = id;
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static class LocalPushService implements CloudPushService {
        private String deviceId;

        @Override
        public void register(Context context, CommonCallback callback) {
            if (deviceId == null) {
                init(context);
            }
            callback.onSuccess("success");
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }
    }
}
