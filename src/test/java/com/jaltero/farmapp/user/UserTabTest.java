/*
 * Tests the user tab of MainActivity when signed in and when signed out. Each test seeds data
 * straight into the host server's lists, optionally signs in through Host, and only then opens the
 * tab, so the first load already sees the seeded state. Checks read the tab's views and the
 * screens the app asked to start, which Robolectric queues. A fresh MainActivity is built by each
 * test, and the host server is shared by the whole class.
 */
package com.jaltero.farmapp.user;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.MainActivity;
import com.jaltero.farmapp.ui.activity.active.ActivityDetailActivity;
import com.jaltero.farmapp.ui.activity.farm.ContractListActivity;
import com.jaltero.farmapp.ui.activity.order.OrderListActivity;
import com.jaltero.farmapp.ui.activity.user.BalanceLogActivity;
import com.jaltero.farmapp.ui.activity.user.IntegralLogActivity;
import com.jaltero.farmapp.ui.activity.user.LoginActivity;
import com.jaltero.farmapp.ui.activity.user.MessageListActivity;
import com.jaltero.farmapp.ui.activity.user.ServerListActivity;
import com.jaltero.farmapp.ui.activity.user.UserAddressListActivity;
import com.jaltero.farmapp.ui.activity.user.UserInfoActivity;
import com.jaltero.farmapp.utils.UserUtils;
import com.jaltero.stub.Host;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static com.jaltero.farmapp.user.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The looper is paused, so the tab's server calls finish only inside until() or Host.settle.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserTabTest {

    /**
     * Set by openTab. text(), tapAndExpect and the views used in the tests need openTab to have
     * been called first.
     */
    private MainActivity main;

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Before
    public void fresh() throws Exception {
        freshStart();
    }

    @Test
    public void loggedInTabShowsUserMessagesAndActivities() throws Exception {
        JsonObject user = newUser();
        long id = user.get("id").getAsLong();
        JsonObject signup = new JsonObject();
        signup.addProperty("userId", id);
        // One paid signup for activity 701 should make exactly one row in the tab's activity list.
        signup.addProperty("activityId", 701);
        signup.addProperty("purchaseTime", "2025-03-21 08:00:00");
        signup.addProperty("paid", true);
        Host.server.list("activitySignups").add(signup);
        JsonObject message = new JsonObject();
        message.addProperty("id", Host.server.newId());
        message.addProperty("userId", id);
        message.addProperty("messageType", "system");
        message.addProperty("time", "2025-03-21 08:00:00");
        // A single unread message should make the tab show the count 1.
        message.addProperty("readed", false);
        Host.server.list("messages").add(message);
        // Sign-in happens before openTab, so the tab loads in the signed-in state.
        Host.loginAs(user.get("telephone").getAsString());

        openTab();
        ListView activities = main.findViewById(R.id.tlv_user_activities);
        until(() -> activities.getAdapter().getCount() == 1);
        assertEquals(user.get("nickname").getAsString(), text(R.id.tv_user_name));
        until(() -> "1".equals(text(R.id.tv_user_message_count)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_user_logout).getVisibility());

        // performItemClick bypasses tap(), so the wait past the app's fast-tap guard is done here.
        Host.settle(600);
        activities.performItemClick(activities.getChildAt(0), 0, 0);
        // The activity id arrives as the string "701", even though it was seeded as a number.
        assertEquals("701", next(ActivityDetailActivity.class).getStringExtra("activityId"));
        assertEquals("pendingPayment", tapAndExpect(R.id.tv_user_order_pending_payment, OrderListActivity.class).getStringExtra("orderType"));
        tapAndExpect(R.id.ll_user_info, UserInfoActivity.class);
        tapAndExpect(R.id.fl_user_message, MessageListActivity.class);
        tapAndExpect(R.id.tv_user_contracts, ContractListActivity.class);
        tapAndExpect(R.id.tv_user_balance_log, BalanceLogActivity.class);
        tapAndExpect(R.id.tv_user_integral_log, IntegralLogActivity.class);
        tapAndExpect(R.id.tv_user_address, UserAddressListActivity.class);
        tapAndExpect(R.id.tv_user_server, ServerListActivity.class);

        // The message object is the one held in the server's list, so marking it read changes what
        // the server reports. The posted event then makes the tab ask again, and a count of zero
        // hides the badge.
        message.addProperty("readed", true);
        EventBus.getDefault().post("update_message_count");
        until(() -> main.findViewById(R.id.tv_user_message_count).getVisibility() == View.GONE);
    }

    @Test
    public void loggedOutTabOffersLogin() throws Exception {
        openTab();
        // This is the label the tab shows in place of a name when no one is signed in.
        assertEquals("登录/注册", text(R.id.tv_user_name));
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_logout).getVisibility());
        // Signed out, this entry starts the login screen instead of the balance log.
        tapAndExpect(R.id.tv_user_balance_log, LoginActivity.class);
    }

    @Test
    public void logoutThroughTheDialog() throws Exception {
        JsonObject user = newUser();
        Host.loginAs(user.get("telephone").getAsString());
        openTab();
        // Waiting for the nickname ensures the signed-in state has loaded before logout is tapped.
        until(() -> text(R.id.tv_user_name).equals(user.get("nickname").getAsString()));
        main.findViewById(R.id.tv_user_logout).performClick();
        // Logout asks for confirmation, and the dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        until(() -> "登录/注册".equals(text(R.id.tv_user_name)));
        assertFalse(UserUtils.checkLoginStatus());
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_logout).getVisibility());
    }

    private void openTab() throws Exception {
        // Each call builds and sets up a new MainActivity, then switches to the fourth tab button.
        // The 300 ms settle lets the tab start its loading.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_btn_tab4).performClick();
        Host.settle(300);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps an entry (after the fast-tap guard) and returns the screen it starts. */
    private Intent tapAndExpect(int id, Class<?> screen) throws Exception {
        // 600 ms is more than the app's 500 ms fast-tap guard.
        Host.settle(600);
        main.findViewById(id).performClick();
        return next(screen);
    }

    /** The next screen the app started (requests of system screens, as for permissions, skipped). */
    private static Intent next(Class<?> screen) {
        Intent next;
        // Each call consumes started intents from Robolectric's queue. Checks must therefore
        // follow the order in which the screens were started.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        // If the queue runs out, next is null, and the check then fails on the expected class name
        // instead of throwing an exception.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
