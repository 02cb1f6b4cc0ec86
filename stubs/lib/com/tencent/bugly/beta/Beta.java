// Stand-in for Bugly's upgrade module (com.tencent.bugly.beta.Beta). Its update service can't be reached
// here, so this plays it: the newest published version (versionCode, versionName, text) is read from
// upgrade.properties next to this file at init, and each check compares it with the installed
// versionCode. A newer one is offered in a plain dialog on the screen in front; otherwise a manual check
// tells the user the app is up to date and any other check says nothing.
package com.tencent.bugly.beta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class Beta {
    private static final String DATA = "stubs/lib/com/tencent/bugly/beta/upgrade.properties";

    /** The service's published version as read from its data file; a test may change it. */
    public static final Properties PUBLISHED = new Properties();
    private static Context appContext;
    private static Activity front;
    private static UpgradeInfo found;

    /** Called by Bugly.init: reads the published version and follows the screen in front. */
    public static void init(Context context) {
        PUBLISHED.clear();
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(DATA)), StandardCharsets.UTF_8)) {
            PUBLISHED.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        appContext = context.getApplicationContext();
        front = null;
        found = null;
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                front = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (front == activity) {
                    front = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (front == activity) {
                    front = null;
                }
            }
        });
    }

    /** A check the user asked for. */
    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (appContext == null) {
            return;
        }
        found = new UpgradeInfo(Integer.parseInt(PUBLISHED.getProperty("versionCode")));
        if (found.versionCode > installedVersionCode()) {
            if (!isSilence && front != null) {
                new AlertDialog.Builder(front)
                        .setTitle("发现新版本")
                        .setMessage("版本：V" + PUBLISHED.getProperty("versionName") + "\n" + PUBLISHED.getProperty("text"))
                        .setPositiveButton("知道了", null)
                        .show();
            }
        } else if (isManual) {
            Toast.makeText(appContext, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    /** What the last check found: the published version then, or null before any check. */
    public static UpgradeInfo getUpgradeInfo() {
        return found;
    }

    private static int installedVersionCode() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
