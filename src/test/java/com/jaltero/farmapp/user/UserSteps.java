package com.jaltero.farmapp.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltero.stub.Host;
import com.torvatix.basemodel.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the login and account tests share. */
final class UserSteps {

    private UserSteps() {
    }

    /** A fresh bus, tap guard and signed-out platforms, so screens, taps and sign-ins of earlier tests play no part. */
    static void freshStart() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field lastTap = ActivityUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(null, 0L);
        ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
        ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount(true);
    }

    /** A user of the server under a phone of its own, password 123456; not logged in. */
    static JsonObject newUser() {
        JsonObject user = Host.server.list("users").get(0).getAsJsonObject().deepCopy();
        long id = Host.server.newId();
        user.addProperty("id", id);
        user.addProperty("telephone", newPhone());
        user.addProperty("password", "123456");
        user.addProperty("nickname", "用户" + id);
        user.remove("thirdparty");
        user.remove("pushToken");
        Host.server.list("users").add(user);
        return user;
    }

    /** A phone nobody has registered. */
    static String newPhone() {
        return String.format("137%08d", Host.server.newId());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Waits for the app to start a screen, then opens it. */
    static Activity started() throws Exception {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Host.start(next[0]);
    }

    /** Runs the looper until the condition holds (at most 5 s). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.settle(50);
        }
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps a view, after the app's guard against fast double taps (500 ms) has passed. */
    static void tap(Activity screen, int id) throws InterruptedException {
        Host.settle(600);
        screen.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the send-code button and returns the code the server sent to the phone for the scene, as a user gets it by SMS; the app does not show it. */
    static String code(Activity screen, int button, String phone, String scene) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        tap(screen, button);
        until(() -> ShadowToast.shownToastCount() > shown);
        String code = Host.server.state.getAsJsonObject("verificationCodes").getAsJsonObject(phone).get(scene).getAsString();
        assertFalse(toast(), toast().contains(code));
        return code;
    }
}
