package com.jaltero.farmapp.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltero.farmapp.ui.activity.MainActivity;
import com.jaltero.farmapp.ui.activity.mall.GoodsDetailsActivity;
import com.jaltero.stub.Host;
import com.jaltero.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the mall, cart and order tests share: a user of their own, the server's cart, screens, waiting. */
final class Shop {

    private Shop() {
    }

    /** A new user like the first of users.json with its default address; the app is logged in as it. */
    static JsonObject newUser(double balance) {
        JsonObject user = StubServer.find(Host.server.list("users"), 1).deepCopy();
        long id = Host.server.newId();
        user.addProperty("id", id);
        user.addProperty("telephone", String.format("137%08d", id));
        user.addProperty("balance", balance);
        user.addProperty("integral", 200);
        Host.server.list("users").add(user);
        JsonObject address = StubServer.find(Host.server.list("addresses"), 1).deepCopy();
        address.addProperty("id", Host.server.newId());
        address.addProperty("userId", id);
        Host.server.list("addresses").add(address);
        Host.loginAs(user.get("telephone").getAsString());
        return user;
    }

    /** How many of the goods are in the user's cart on the server. */
    static int inCart(JsonObject user, long goodsId) {
        for (JsonElement e : Host.server.list("carts")) {
            JsonObject line = e.getAsJsonObject();
            if (line.get("userId").getAsLong() == user.get("id").getAsLong() && line.get("commodityId").getAsLong() == goodsId) {
                return line.get("number").getAsInt();
            }
        }
        return 0;
    }

    /** The user's newest goods order on the server, or null. */
    static JsonObject lastOrder(JsonObject user) {
        JsonObject last = null;
        for (JsonElement e : Host.server.list("orders")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == user.get("id").getAsLong()) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    static double balance(JsonObject user) {
        return user.get("balance").getAsDouble();
    }

    /** Shows the tab of the main screen whose button has this id. */
    static <T extends Fragment> T tab(int button, Class<T> type) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        Host.settle(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static GoodsDetailsActivity details(long goodsId) throws Exception {
        return (GoodsDetailsActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("goodsId", String.valueOf(goodsId)));
    }

    /** The intent of the last screen of this type the app asked to start since the last call, or null. */
    static Intent started(Class<? extends Activity> type) {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** Opens the screen of this type that the app asked to start. */
    static <T extends Activity> T open(Class<T> type) throws Exception {
        Intent intent = started(type);
        assertTrue(type.getSimpleName() + " not started", intent != null);
        return type.cast(Host.start(intent));
    }

    /** Runs the looper until the condition holds (at most 5 s). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.settle(50);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A fresh row view of the list's adapter for the item at position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The last dialog shown that is still showing and holds a view of this id, or null. */
    static Dialog dialog(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
