package com.jaltero.farmapp.farm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltero.stub.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the farm tests share: opening a screen, waiting for the backend, rows, dialogs, state. */
final class Screens {

    static final String PHONE = "13800000001";

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the looper until the condition holds (at most 15 s). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.settle(50);
        }
    }

    /** Waits until no loading dialog shows, so that no request of a test is left for the next. */
    static void idle() throws InterruptedException {
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && loading(d.getWindow().getDecorView())) {
                    return false;
                }
            }
            return true;
        });
    }

    private static boolean loading(View view) {
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (loading(((android.view.ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The next screen the app asked to start, or null. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A fresh row view of the list's adapter for the item at position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the right button of the dialog in front (EasyDiaLog, EditNumberDialog). */
    static void confirm() {
        dialog().findViewById(com.torvatix.viewlibrary.R.id.tv_dialog_right_btn).performClick();
    }

    static JsonObject item(String list, long id) {
        return com.jaltero.stub.StubServer.find(Host.server.list(list), id);
    }

    static int left(long contractId) {
        return item("contracts", contractId).get("productSurplusNumber").getAsInt();
    }
}
