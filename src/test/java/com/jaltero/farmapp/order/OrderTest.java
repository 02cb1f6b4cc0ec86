/*
 * Drives the order list, order details and payment screens against a stub server shared by the
 * whole class, with the app logged in again before each test. Order ids are fixed per test (7, 8,
 * 10, 12, 13, 14), and each test first waits for the details screen to show the state that order
 * must start in. It then presses the state's action button, confirms the dialog, and waits for the
 * new status text. The server's currentState or user balance is checked last. List pages are found
 * through their OrderListFragment's orderStatus argument, and the expected counts are read from
 * the server's orders list for user 1.
 */
package com.jaltero.farmapp.order;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.mall.GoodsDetailsActivity;
import com.jaltero.farmapp.ui.activity.order.OrderDetailsActivity;
import com.jaltero.farmapp.ui.activity.order.OrderListActivity;
import com.jaltero.farmapp.ui.activity.order.PayResultActivity;
import com.jaltero.farmapp.ui.fragment.OrderListFragment;
import com.jaltero.stub.Host;
import com.jaltero.stub.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Before
    public void login() {
        Host.loginAs("13800000001");
    }

    @Test
    public void listShowsTheTabsStatePageByPage() throws Exception {
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("orderType", "shipped")).setup().get();
        // The shipped tab is the fourth page, so opening with orderType shipped must select pager
        // item 3.
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.vp_order_list)).getCurrentItem());
        ListView shipped = list(screen, "shipped");
        until(() -> shipped.getAdapter().getCount() > 0);
        // The shipped page must list every one of user 1's shipped orders, and each row must show
        // 待收货.
        assertEquals(count("shipped"), shipped.getAdapter().getCount());
        for (int i = 0; i < shipped.getAdapter().getCount(); i++) {
            assertEquals("待收货", text(shipped.getAdapter().getView(i, null, shipped), R.id.tv_item_order_status));
        }
        View row = shipped.getAdapter().getView(0, null, shipped);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP touch is dispatched to the row's goods area rather than a click; the
        // row is a fresh view that never went through layout.
        row.findViewById(R.id.cl_item_order_goods_list).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The order the details screen is opened for must really be in the shipped state on the
        // server.
        assertEquals("shipped", order(Long.parseLong(details.getStringExtra("orderId"))).get("currentState").getAsString());

        OrderListActivity all = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView rows = list(all, "all");
        // A first page of 10 rows means the all tab has finished its initial load.
        until(() -> rows.getAdapter().getCount() == 10);
        // A load-more without network fails; the next one asks for the same page again.
        Host.loadMoreOffline((SmartRefreshLayout) rows.getParent());
        ((SmartRefreshLayout) rows.getParent()).autoLoadmore();
        // After the second page, the all tab must hold every order user 1 has on the server.
        until(() -> rows.getAdapter().getCount() == count(null));
    }

    @Test
    public void detailsShowTheOrderCopyTheNumberAndOpenTheGoods() throws Exception {
        // Order 7 has to start in 待收货, and its details show the consignee, the delivery type and a
        // copyable tracking number.
        OrderDetailsActivity screen = details(7, "待收货");
        assertEquals("收货人：张农", text(screen, R.id.tv_order_details_user_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_order_details_send_type).getVisibility());
        screen.findViewById(R.id.tv_order_details_cp_rnumber).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the copy control puts the tracking number on the system clipboard as the first
        // item of the primary clip.
        assertEquals("SF1000000007", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ListView goods = screen.findViewById(R.id.tlv_order_details_goods_listview);
        goods.performItemClick(null, 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The goods row opens goods details with the goods id as a String extra.
        assertEquals("3", next.getStringExtra("goodsId"));
    }

    @Test
    public void payByBalance() throws Exception {
        // The balance is read from the server before paying, so the drop can be compared
        // afterwards.
        double balance = user().get("balance").getAsDouble();
        // the pages around 待收货 keep listening once the pager has taken their views away
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("orderType", "shipped")).setup().get();
        ((ViewPager) orders.findViewById(R.id.vp_order_list)).setCurrentItem(0, false);
        ListView all = list(orders, "all");
        // Waiting for the all page to load first means its later count shows whether the payment
        // made that list reload or grow.
        until(() -> all.getAdapter().getCount() == 10);
        OrderDetailsActivity screen = details(13, "待支付");
        press(screen, R.id.tv_order_details_btn_green, "立即支付");
        // In the payment-method dialog, tv_select_btn_pay picks paying from the balance.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_btn_pay).performClick();
        until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // The pay result screen is only requested by the app, so the test starts it from the
        // recorded intent; the last entry in Host.screens must then be PayResultActivity.
        Host.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(PayResultActivity.class.getSimpleName(), Host.screens.get(Host.screens.size() - 1));
        until(() -> "待发货".equals(text(screen, R.id.tv_order_details_status)));
        // Paying order 13 must take exactly 78 off the server balance, within 0.001.
        assertEquals(balance - 78, user().get("balance").getAsDouble(), 0.001);
        Host.settle(500);
        // After another 500 ms, the all page must still hold 10 rows.
        assertEquals(10, all.getAdapter().getCount());
    }

    @Test
    public void cancelAfterTheDialog() throws Exception {
        OrderDetailsActivity screen = details(12, "待支付");
        press(screen, R.id.tv_order_details_btn_gray, "取消订单");
        confirm();
        until(() -> "已取消".equals(text(screen, R.id.tv_order_details_status)));
        assertEquals("cancelled", order(12).get("currentState").getAsString());
        // A cancelled order shows no action buttons at all.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_order_details_btn_layout).getVisibility());
    }

    @Test
    public void askForARefund() throws Exception {
        OrderDetailsActivity screen = details(10, "待发货");
        press(screen, R.id.tv_order_details_btn_green, "申请退款");
        confirm();
        until(() -> "退款中".equals(text(screen, R.id.tv_order_details_status)));
        // The server stores the refund state as Refunding, with a capital R, unlike the other
        // states.
        assertEquals("Refunding", order(10).get("currentState").getAsString());
    }

    @Test
    public void confirmReceipt() throws Exception {
        OrderDetailsActivity screen = details(8, "待收货");
        press(screen, R.id.tv_order_details_btn_green, "确认收货");
        confirm();
        until(() -> "已收货".equals(text(screen, R.id.tv_order_details_status)));
        assertEquals("received", order(8).get("currentState").getAsString());
        // The receipt time is shown as 收货时间： followed by a date in yyyy.MM.dd HH:mm form.
        assertTrue(text(screen, R.id.tv_order_details_get_time).matches("收货时间：\\d{4}\\.\\d{2}\\.\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void aStaleScreenIsRefusedAndShowsTheMessage() throws Exception {
        OrderDetailsActivity first = details(14, "待支付");
        // Two screens are opened on the same order 14, so the second still shows 待支付 after the
        // first has cancelled it.
        OrderDetailsActivity stale = details(14, "待支付");
        press(first, R.id.tv_order_details_btn_gray, "取消订单");
        confirm();
        until(() -> "已取消".equals(text(first, R.id.tv_order_details_status)));
        press(stale, R.id.tv_order_details_btn_gray, "取消订单");
        confirm();
        until(() -> "订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
        // The server refuses the second cancel with 订单不能取消, and the stale screen keeps its old
        // status instead of changing.
        assertEquals("待支付", text(stale, R.id.tv_order_details_status));
    }

    private static OrderDetailsActivity details(long id, String status) throws InterruptedException {
        OrderDetailsActivity screen = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("orderId", String.valueOf(id))).setup().get();
        // The status text appears only after the order has loaded, so waiting for the expected
        // status also shows that it started in that state.
        until(() -> status.equals(text(screen, R.id.tv_order_details_status)));
        return screen;
    }

    private static void press(OrderDetailsActivity screen, int button, String label) {
        // Checking the label first makes a test fail at once if the button on the screen is not
        // the expected action for the order's state.
        assertEquals(label, text(screen, button));
        screen.findViewById(button).performClick();
    }

    /** Presses OK in the EasyDiaLog in front. */
    private static void confirm() {
        // The dialog's OK is its right-hand button, so this confirms the last dialog shown.
        ShadowDialog.getLatestDialog().findViewById(com.torvatix.viewlibrary.R.id.tv_dialog_right_btn).performClick();
    }

    private static ListView list(OrderListActivity screen, String state) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment && state.equals(f.getArguments().getString("orderStatus"))) {
                // Needs the page's view to exist; f.getView() is read without a null check.
                return f.getView().findViewById(R.id.lv_order_list);
            }
        }
        // Fails the test when no OrderListFragment has this orderStatus.
        throw new AssertionError("no page " + state);
    }

    /** The user's orders on the server in this state (all for null). */
    private static int count(String state) {
        int n = 0;
        for (JsonElement e : Host.server.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            // Only user 1's orders are counted; a null state counts all of them, which is what the
            // all tab is compared with.
            if (o.get("userId").getAsLong() == 1 && (state == null || state.equals(o.get("currentState").getAsString()))) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject order(long id) {
        return StubServer.find(Host.server.list("orders"), id);
    }

    private static JsonObject user() {
        return StubServer.find(Host.server.list("users"), 1);
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The deadline is 20 seconds of wall-clock time, checked before each 50 ms settle of the
        // looper.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.settle(50);
        }
    }
}
