/*
 * Drives the message list and message detail screens against a stub server that is started once
 * for the class, with the app logged in again before each test. Each test acts on a screen, then
 * waits with until, which runs the paused main looper in 50 ms steps until a condition holds. What
 * the screens show is then checked against records read straight from the server's messages list.
 * The unread count is fetched through the app's own UserModel call, so it is the figure the
 * backend reports.
 */
package com.jaltero.farmapp.message;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.UserModel;
import com.jaltero.farmapp.ui.activity.user.MessageDetailActivity;
import com.jaltero.farmapp.ui.activity.user.MessageListActivity;
import com.jaltero.stub.Host;
import com.jaltero.stub.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torvatix.basemodel.javabean.MessageListResponseBean.ResultBean.MessageListResponsesBean;
import com.torvatix.basemodel.javabean.UnReadedMessageCountResponseBean;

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

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In PAUSED looper mode, posted tasks and network callbacks run only when the test idles the main
 * looper, which is why every check that waits goes through until.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageTest {

    @BeforeClass
    public static void backend() throws Exception {
        // The stub server is shared by every test in the class, so changes one test makes to
        // messages stay visible to the tests that run after it.
        Host.startServer();
    }

    @Before
    public void login() {
        Host.loginAs("13800000001");
    }

    @Test
    public void listShowsReadAndUnreadPageByPageAndTapOpensTheDetail() throws Exception {
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_message_list);
        // The first page holds 10 items, so a count of exactly 10 shows that the first load has
        // finished and no second page has been appended yet.
        until(() -> list.getAdapter().getCount() == 10);
        // Message 912 is looked up by id rather than by a fixed row, because deletes in other
        // tests can shift positions.
        View unread = row(list, position(list, 912));
        assertEquals("物流消息", ((TextView) unread.findViewById(R.id.tv_message_type_name)).getText().toString());
        assertEquals(R.mipmap.ic_message_type_logistics, icon(unread));
        assertEquals(R.mipmap.ic_message_type_audit_read, icon(row(list, position(list, 910))));

        SmartRefreshLayout refresh = screen.findViewById(R.id.srf_message_list);
        // A load-more without network fails; the next one asks for the same page again.
        Host.loadMoreOffline(refresh);
        refresh.autoLoadmore();
        until(() -> list.getAdapter().getCount() > 10);
        // After the second page loads, the adapter must hold every one of user 1's messages on the
        // server.
        assertEquals(mine(), list.getAdapter().getCount());

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // past the app's guard against fast double taps
        int at = position(list, 912);
        list.performItemClick(null, at, 0);
        // The tapped item's own bean must now be flagged as read, and the same tap must start the
        // detail screen.
        assertTrue(((MessageListResponsesBean) list.getAdapter().getItem(at)).isReaded());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id travels as a String extra, not a long.
        assertEquals("912", next.getStringExtra("id"));
    }

    @Test
    public void detailShowsTheMessageAndMarksItRead() throws Exception {
        // The count is read before the screen opens; 908 has to start unread for it to fall by
        // exactly one.
        int unread = unreadCount();
        MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("id", "908")).setup().get();
        TextView type = screen.findViewById(R.id.tv_message_details_type_name);
        // The type label is filled only once the detail response arrives, so waiting for it shows
        // that the load has finished.
        until(() -> "系统消息".equals(type.getText().toString()));
        assertEquals("2025-06-01 08:00:00", ((TextView) screen.findViewById(R.id.tv_message_details_time)).getText().toString());
        assertTrue(message(908).get("readed").getAsBoolean());
        assertEquals(unread - 1, unreadCount());
    }

    @Test
    public void longPressDeletesAfterTheDialog() throws Exception {
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_message_list);
        until(() -> list.getAdapter().getCount() == 10);
        int before = mine();
        // The long-click listener is called directly with a null view; only the position is passed
        // in.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, 909), 0);
        ShadowDialog.getLatestDialog().findViewById(com.torvatix.viewlibrary.R.id.tv_dialog_right_btn).performClick();
        // All three parts must hold together: one message fewer on the server, a list refilled to
        // a full page of 10, and 909 no longer in it.
        until(() -> mine() == before - 1 && list.getAdapter().getCount() == 10 && position(list, 909) < 0);
        // StubServer.find returns null here, so the record was removed from the server and not
        // just hidden.
        assertNull(message(909));
    }

    @Test
    public void aMissingIdClosesTheDetail() {
        MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class).setup().get();
        // Started without an id extra, the detail screen must finish at once.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anotherUsersMessageIsRefused() throws Exception {
        int unread = unreadCount();
        // The copy is added to the server's list as the same object, so reading other later shows
        // the server's own record of message 999.
        JsonObject other = message(912).deepCopy();
        other.addProperty("id", 999);
        other.addProperty("userId", 2);
        Host.server.list("messages").add(other);
        MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("id", "999")).setup().get();
        until(() -> "消息不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // A refused request must not mark the other user's message read, and the unread count must
        // not change.
        assertFalse(other.get("readed").getAsBoolean());
        assertEquals(unread, unreadCount());
    }

    /** The unread count as the app gets it from the backend. */
    private static int unreadCount() throws InterruptedException {
        // -1 marks that no answer has come yet; if only onResultError is called, until keeps
        // waiting and finally fails with "timed out".
        int[] amount = {-1};
        UserModel.getUnReadedMessageCount(RuntimeEnvironment.getApplication(), false, new ComHttpCallback<UnReadedMessageCountResponseBean>() {
            @Override
            public void onResultSuccess(UnReadedMessageCountResponseBean t) {
                amount[0] = t.getResult().getAmount();
            }

            @Override
            public void onResultError(int errCode, String message) {
            }
        });
        until(() -> amount[0] >= 0);
        return amount[0];
    }

    private static int position(ListView list, long id) {
        // Returns -1 when no loaded item has this id; the delete test depends on that.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MessageListResponsesBean) list.getAdapter().getItem(i)).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private static View row(ListView list, int position) {
        // Passing null as the convert view makes the adapter inflate and fill a new row, so its
        // views can be inspected without any layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    private static int icon(View row) {
        // Reads the resource id Robolectric records for the drawable on the row's type icon, so
        // the assertion compares mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_message_type_icon)).getDrawable()).getCreatedFromResId();
    }

    private static JsonObject message(long id) {
        return StubServer.find(Host.server.list("messages"), id);
    }

    /** How many messages user 1 has on the server. */
    private static int mine() {
        int n = 0;
        for (com.google.gson.JsonElement e : Host.server.list("messages")) {
            // Counts only records whose userId is 1; other users' messages, such as the copy with
            // id 999, are left out.
            n += e.getAsJsonObject().get("userId").getAsLong() == 1 ? 1 : 0;
        }
        return n;
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 seconds of wall-clock time, checked once before each 50 ms settle.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.settle(50);
        }
    }
}
