// Stand-in for Aliyun push's CloudPushService: registers this device and tells its device id.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
