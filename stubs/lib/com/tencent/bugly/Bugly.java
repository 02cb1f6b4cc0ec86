// Stand-in for Bugly's entry point (com.tencent.bugly.Bugly): no crash reports are sent and the app id is
// not checked; init starts the upgrade stand-in (Beta) for the application.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.beta.Beta;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        Beta.init(context);
    }
}
