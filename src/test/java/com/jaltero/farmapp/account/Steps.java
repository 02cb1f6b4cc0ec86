package com.jaltero.farmapp.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.stub.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: a user of their own, screens, waiting for the backend, toasts. */
final class Steps {

    private Steps() {
    }

    /** A new user like the first of users.json, under a phone of its own; the app is logged in as it. */
    static JsonObject newUser() {
        JsonObject user = Host.server.list("users").get(0).getAsJsonObject().deepCopy();
        long id = Host.server.newId();
        user.addProperty("id", id);
        user.addProperty("telephone", String.format("139%08d", id));
        user.addProperty("password", "123456");
        user.addProperty("nickname", "新用户");
        user.addProperty("balance", 500.0);
        user.addProperty("integral", 200);
        Host.server.list("users").add(user);
        Host.loginAs(user.get("telephone").getAsString());
        return user;
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Opens the screen the app asked to start last. */
    static Activity started() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no screen started", next != null);
        return Host.start(next);
    }

    /** Runs the looper until the condition holds (at most 5 s). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.settle(50);
        }
    }

    /** Presses the text button on the right of the title bar ("保存", "管理"). */
    static void titleRight(Activity screen) {
        screen.findViewById(R.id.rl_base_title_right).performClick();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A fresh row view of the list's adapter for the item at position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
