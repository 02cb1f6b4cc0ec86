/*
 * Exercises the activity list, detail and sign-up screens under Robolectric against the stub
 * backend, logged in by phone before every test. The checks read both the screens and the server's
 * JSON lists: signUp looks up records in activitySignups, and left reads the remaining places off
 * a freshly opened detail screen. Tests share the server's data, so sign-ups made in one test
 * change the places and records that later detail screens report. The local until polls the main
 * looper through Host.settle and fails after five seconds.
 */
package com.jaltero.farmapp.active;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.UserModel;
import com.jaltero.farmapp.ui.activity.active.ActivityDetailActivity;
import com.jaltero.farmapp.ui.activity.active.HotActivityActivity;
import com.jaltero.farmapp.ui.activity.active.RegisterActivitesActivity;
import com.jaltero.stub.Host;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torvatix.basemodel.javabean.ActivesListResponseBean;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Before
    public void login() {
        Host.loginAs("13800000001");
    }

    @Test
    public void listOpensTheDetail() throws Exception {
        HotActivityActivity screen = Robolectric.buildActivity(HotActivityActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_hot_activitys);
        // The list is complete once the adapter holds one row per activity on the server.
        until(() -> list.getAdapter().getCount() == Host.server.list("activities").size());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("春季采摘节", text(row, R.id.tv_item_actives_title));
        assertEquals("报名时间：03-01 09:00  ~  04-03 17:00", text(row, R.id.tv_item_actives_time));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // past the app's guard against fast double taps
        // Position 1 must open the detail of activity 702, passed as a string extra.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("702", next.getStringExtra("activityId"));
    }

    @Test
    public void aPageThatFailedIsLoadedByTheNextLoadMore() throws Exception {
        // Pads the activity list to 11 entries by copying the first one under ids from 7900 up.
        // For example, with 4 on file it adds 7 copies numbered 7900 to 7906; with 11 or more it
        // adds none.
        com.google.gson.JsonArray all = Host.server.list("activities");
        int before = all.size();
        for (int i = 0; i < 11 - before; i++) {
            JsonObject copy = all.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", 7900 + i);
            all.add(copy);
        }
        try {
            HotActivityActivity screen = Robolectric.buildActivity(HotActivityActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.lv_hot_activitys);
            SmartRefreshLayout refresh = screen.findViewById(R.id.srf_hot_activitys);
            // The first page holds 10 rows, so the eleventh item can only come from a later
            // load-more.
            until(() -> list.getAdapter().getCount() == 10);
            assertTrue(Host.loadMoreOffline(refresh));
            assertTrue(refresh.autoLoadmore());
            // The eleventh row has to arrive even though the stub was told to make the load-more
            // fail first.
            until(() -> list.getAdapter().getCount() == 11);
        } finally {
            // Removes the copies from the end even when an assertion failed, so the other tests
            // see the original activity count.
            while (all.size() > before) {
                all.remove(all.size() - 1);
            }
        }
    }

    @Test
    public void detailShowsPlacesAndTheUsersOwnSignUp() throws Exception {
        Activity paid = detail(702);
        // The expected count is read from a second detail screen rather than fixed, so the check
        // holds however many places earlier sign-ups have taken.
        assertEquals("剩余" + left(702) + "个名额", text(paid, R.id.tv_activity_stock));
        assertEquals("活动名额：20人", text(paid, R.id.tv_activity_info_count));
        assertEquals(View.GONE, paid.findViewById(R.id.tv_activity_price_free).getVisibility());

        // The user has already signed up for 704, so the button reads as signed up, can't be
        // clicked, and the screen shows the user's own count and total.
        Activity past = detail(704);
        until(() -> "已报名".equals(text(past, R.id.tv_activity_info_pay_btn)));
        assertEquals("不限名额", text(past, R.id.tv_activity_stock));
        assertEquals("报名人数：2", text(past, R.id.tv_activity_registed_count));
        assertEquals("￥176.00", text(past, R.id.tv_activity_registed_price));
        assertFalse(past.findViewById(R.id.tv_activity_info_pay_btn).isClickable());
    }

    @Test
    public void freeSignUpIsDoneAtOnce() throws Exception {
        int places = left(701);
        RegisterActivitesActivity screen = register(701, true, "农场主", "13800000001", "2");
        until(screen::isFinishing);
        // A free sign-up for two people takes two places at once and is stored as paid.
        assertEquals(places - 2, left(701));
        JsonObject signUp = signUp(701);
        assertTrue(signUp.get("paid").getAsBoolean());
        assertTrue(mySignUps().contains(701L));

        Activity detail = detail(701);
        until(() -> "已报名".equals(text(detail, R.id.tv_activity_info_pay_btn)));
        assertEquals("报名人数：2", text(detail, R.id.tv_activity_registed_count));
    }

    @Test
    public void paidSignUpGoesToPaymentWithoutBalance() throws Exception {
        RegisterActivitesActivity screen = register(702, false, "农场主", "13800000001", "2");
        // The latest dialog may not be the payment one, so the wait also needs its pay button to
        // be present.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_btn_pay) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_pay_way_balance).getVisibility());
        JsonObject signUp = signUp(702);
        assertEquals(60.0, signUp.get("cost").getAsDouble(), 0.001);
        // An unpaid sign-up is already on the server, but it does not appear among the user's
        // activities until it is paid.
        assertFalse(signUp.get("paid").getAsBoolean());
        assertFalse(mySignUps().contains(702L));

        pay.findViewById(R.id.ll_pay_way_ali).performClick();
        pay.findViewById(R.id.tv_select_btn_pay).performClick();
        until(() -> !pay.isShowing());
        // Choosing a payment method and pressing pay only closes the dialog. The record stays
        // unpaid and the screen stays open.
        assertFalse(signUp.get("paid").getAsBoolean());
        assertFalse(screen.isFinishing());
        EventBus.getDefault().post("pay_success");
        // Checked right after post with no wait, so the screen must handle the pay_success event
        // during the post call itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyNameSendsNothing() throws Exception {
        int places = left(703);
        RegisterActivitesActivity screen = register(703, true, "", "13800000001", "1");
        // Nothing is awaited here, so a fixed pause lets any request that might have gone out
        // reach the server before the places are compared.
        Host.settle(300);
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(places, left(703));
    }

    @Test
    public void aCountAboveThePlacesLeftIsRefused() throws Exception {
        // Activity 703 has exactly one place left, so a request for two must be refused with a
        // toast that names the remaining count, and no sign-up is stored.
        assertEquals(1, left(703));
        RegisterActivitesActivity screen = register(703, true, "农场主", "13800000001", "2");
        until(() -> "名额不足，剩余1个名额".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(signUp(703));
        assertEquals(1, left(703));
    }

    private static RegisterActivitesActivity register(long id, boolean free, String name, String phone, String count) {
        // Both extras feed the screen: activityId as a string and isFree as a boolean. The button
        // is pressed without waiting, so callers do their own waiting.
        RegisterActivitesActivity screen = Robolectric.buildActivity(RegisterActivitesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivitesActivity.class)
                        .putExtra("activityId", String.valueOf(id)).putExtra("isFree", free)).setup().get();
        ((TextView) screen.findViewById(R.id.et_register_activity_name)).setText(name);
        ((TextView) screen.findViewById(R.id.et_register_activity_phone)).setText(phone);
        ((TextView) screen.findViewById(R.id.et_register_activity_count)).setText(count);
        screen.findViewById(R.id.tv_register_activity_btn).performClick();
        return screen;
    }

    private static Activity detail(long id) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(ActivityDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("activityId", String.valueOf(id))).setup().get();
        // The detail counts as loaded once both the button label and the name are filled in.
        until(() -> !text(screen, R.id.tv_activity_info_pay_btn).isEmpty() && !text(screen, R.id.tv_activity_name).isEmpty());
        return screen;
    }

    /** Places left of an activity, as its detail screen gets them. */
    private static int left(long id) throws InterruptedException {
        Activity screen = detail(id);
        // Strips every non-digit, so a text holding 5 gives "5" and 5. An unlimited activity's
        // text has no digits, and parseInt on the empty result throws.
        return Integer.parseInt(text(screen, R.id.tv_activity_stock).replaceAll("\\D", ""));
    }

    /** User 1's sign-up to the activity on the server, or null. */
    private static JsonObject signUp(long activityId) {
        for (JsonElement e : Host.server.list("activitySignups")) {
            JsonObject o = e.getAsJsonObject();
            // Matches userId 1 only and returns the first matching record.
            if (o.get("userId").getAsLong() == 1 && o.get("activityId").getAsLong() == activityId) {
                return o;
            }
        }
        return null;
    }

    /** The activities of the user's sign-ups, as the app gets them. */
    private static List<Long> mySignUps() throws InterruptedException {
        List<Long> ids = new ArrayList<>();
        // A one-element array lets the callback set a flag that the wait can read. An error never
        // sets it, so the wait then fails on its timeout.
        boolean[] done = {false};
        UserModel.getUserActivites(RuntimeEnvironment.getApplication(), 1, false, new ComHttpCallback<ActivesListResponseBean>() {
            @Override
            public void onResultSuccess(ActivesListResponseBean t) {
                for (ActivesListResponseBean.ResultBean.ActivityResponseBean a : t.getResult().getActivityResponse()) {
                    ids.add(a.getId());
                }
                done[0] = true;
            }

            @Override
            public void onResultError(int errCode, String message) {
            }
        });
        until(() -> done[0]);
        return ids;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline is five seconds of wall-clock time, checked before each 50 ms step of the
        // looper.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.settle(50);
        }
    }
}
