/*
 * Tests the subscription list, detail and order-quote screens against the stub backend. The list
 * tests compare the adapter with the server's subscriptions and drive paging. The detail tests
 * check the agreement checkbox, the login gate and the order dialogs, reading through next() which
 * screen the app asked to start. The quote tests open CreateSubscriptionActivity with the extras
 * that the detail or renewal flow sends and wait with until() for the quote. They then confirm it
 * and read the newest comboOrders record, plus its contract and stock, from the server. There is
 * no per-test login: tests that need a user call loginAs themselves.
 */
package com.jaltero.farmapp.farm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.publicactivity.WebComActivity;
import com.jaltero.farmapp.ui.activity.subscription.CreateSubscriptionActivity;
import com.jaltero.farmapp.ui.activity.subscription.SubscriptionDetailActivity;
import com.jaltero.farmapp.ui.activity.subscription.SubscriptionListActivity;
import com.jaltero.farmapp.ui.activity.user.LoginActivity;
import com.jaltero.stub.Host;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static com.jaltero.farmapp.farm.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SubscriptionTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @After
    public void idle() throws Exception {
        Screens.idle();
    }

    @Test
    public void listShowsTheSubscriptionsAndOpensOne() throws Exception {
        SubscriptionListActivity screen = open(SubscriptionListActivity.class, null);
        ListView list = screen.findViewById(R.id.lv_subscription_list);
        until(() -> list.getAdapter().getCount() > 0);
        // Every server subscription is shown, and the refresh layout reports that no further page
        // is left.
        assertEquals(Host.server.list("subscriptions").size(), list.getAdapter().getCount());
        assertTrue(((SmartRefreshLayout) screen.findViewById(R.id.srf_subscription_refresh)).isLoadmoreFinished());

        // performItemClick goes through the list's item listener; the first item opens the detail
        // of subscription 11.
        list.performItemClick(null, 0, 0);
        Intent detail = next();
        assertEquals(SubscriptionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("subscriptionId"));
    }

    @Test
    public void aPageThatFailedIsLoadedByTheNextLoadMore() throws Exception {
        // all is the server's own array, so appended copies are served by the backend and must be
        // removed afterwards.
        JsonArray all = Host.server.list("subscriptions");
        int before = all.size();
        // Pads the list to 11 records: with 3 present, 8 copies of the first get ids 900 to 907.
        // With 11 or more present, nothing is added.
        for (int i = 0; i < 11 - before; i++) {
            JsonObject copy = all.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", 900 + i);
            all.add(copy);
        }
        try {
            SubscriptionListActivity screen = open(SubscriptionListActivity.class, null);
            ListView list = screen.findViewById(R.id.lv_subscription_list);
            SmartRefreshLayout refresh = screen.findViewById(R.id.srf_subscription_refresh);
            // The first page holds 10 of the 11 records.
            until(() -> list.getAdapter().getCount() == 10);
            // Host.loadMoreOffline must report true, and autoLoadmore must start a load; only then
            // does the count reach 11.
            assertTrue(Host.loadMoreOffline(refresh));
            assertTrue(refresh.autoLoadmore());
            until(() -> list.getAdapter().getCount() == 11);
        } finally {
            // The finally block removes the padding even when an assertion fails, so later tests
            // see the original subscriptions.
            while (all.size() > before) {
                all.remove(all.size() - 1);
            }
        }
    }

    @Test
    public void agreementUnticedStopsTheOrderAndTickedOpensTheQuote() throws Exception {
        Host.loginAs(PHONE);
        SubscriptionDetailActivity screen = detail("11");
        screen.findViewById(R.id.tv_subscription_details_create_order).performClick();
        // With the agreement unticked, the order button shows this toast and starts nothing.
        assertEquals("请先仔细阅读认购协议内容，并确认同意相关协议内容", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        ((CheckBox) screen.findViewById(R.id.cb_subscription_details_confirm_agreement)).setChecked(true);
        screen.findViewById(R.id.tv_subscription_details_create_order).performClick();
        // With the agreement ticked, a dialog mentioning 30% must be confirmed before the quote
        // screen opens with id 11 and price 360.0.
        assertTrue(text(dialog().getWindow().getDecorView(), R.id.tv_dialog_message).contains("30%"));
        confirm();
        Intent quote = next();
        assertEquals(CreateSubscriptionActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals(11L, quote.getLongExtra("id", 0));
        assertEquals(360.0, quote.getDoubleExtra("price", 0), 0.001);
    }

    @Test
    public void agreementNeedsALogin() throws Exception {
        // This test logs no one in itself.
        SubscriptionDetailActivity screen = detail("11");
        CheckBox agree = screen.findViewById(R.id.cb_subscription_details_confirm_agreement);
        agree.setChecked(true);
        // Ticking the box without a login is undone, and the login screen is requested instead.
        assertFalse(agree.isChecked());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void readAgreementOpensTheBundledPage() throws Exception {
        Host.loginAs(PHONE);
        SubscriptionDetailActivity screen = detail("11");
        screen.findViewById(R.id.tv_subscription_details_read_agreement).performClick();
        Intent web = next();
        assertEquals(WebComActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/agreement_farm.html", web.getStringExtra("url"));
        // The web screen gets the bundled asset's URL, and the asset itself is read to check that
        // it contains the expected heading text.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("agreement_farm.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("认购协议"));
        }
    }

    @Test
    public void cardCouponOrdersWithoutTheAgreement() throws Exception {
        Host.loginAs(PHONE);
        SubscriptionDetailActivity screen = detail("12");
        // Subscription 12 shows the card-coupon order button, which orders through its own dialog
        // with no agreement check; confirming it passes id 12.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_subscription_card_details_create_order).getVisibility());
        screen.findViewById(R.id.tv_subscription_card_details_create_order).performClick();
        assertTrue(text(dialog().getWindow().getDecorView(), R.id.tv_dialog_message).startsWith("购买卡券"));
        confirm();
        assertEquals(12L, next().getLongExtra("id", 0));
    }

    @Test
    public void confirmQuotesWithPointsAndCreatesThePresaleOrder() throws Exception {
        Host.loginAs(PHONE);
        // Points, stock and order count are read before the quote, so each can be checked as a
        // difference.
        long points = user().get("integral").getAsLong();
        int stock = item("subscriptions", 11).get("canSellNumber").getAsInt();
        int orders = Host.server.list("comboOrders").size();
        Bundle extras = new Bundle();
        extras.putLong("id", 11);
        extras.putDouble("price", 360.0);
        extras.putString("goodsTitle", "年度鸡蛋认购");
        CreateSubscriptionActivity screen = open(CreateSubscriptionActivity.class, new Intent().putExtras(extras));
        // The points total appears only once the quote has loaded.
        until(() -> text(screen.getWindow().getDecorView(), R.id.tv_create_order_integral_total).contains(String.valueOf(points)));
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_create_subscription_total_price).contains("360.00"));

        // The test's formula takes 100 points per unit, capped at 36000, the full 360. For
        // example, 5000 points give 50.00 off and "310.00", while 50000 points give 360.00 off and
        // "0.00".
        double off = Math.min(points, 36000) / 100.0;
        String withPoints = String.format("%.2f", 360 - off);
        ((CheckBox) screen.findViewById(R.id.cb_create_order_integral_convertible)).setChecked(true);
        // Ticking points re-quotes, so the total is polled until it shows the reduced price.
        until(() -> text(screen.getWindow().getDecorView(), R.id.tv_create_subscription_total_price).contains(withPoints));

        screen.findViewById(R.id.tv_create_subscription_confirm_btn).performClick();
        // Confirming creates the order asynchronously, so the test waits for exactly one new
        // record.
        until(() -> Host.server.list("comboOrders").size() == orders + 1);
        JsonObject order = last("comboOrders");
        assertEquals("presaleOrder", order.get("orderType").getAsString());
        assertEquals("pendingPayment", order.get("currentState").getAsString());
        assertEquals(360 - off, order.get("amount").getAsDouble(), 0.001);
        JsonObject contract = item("contracts", order.get("contractId").getAsLong());
        assertEquals("notBegin", contract.get("contractStatus").getAsString());
        // Creating the presale order takes one unit from subscription 11's stock.
        assertEquals(stock - 1, item("subscriptions", 11).get("canSellNumber").getAsInt());
        // usedJiFen must equal the discount times 100, rounded: 5000 for 50.00 off.
        assertEquals(Math.round(off * 100), order.get("usedJiFen").getAsLong());
        // PayWayManager without the balance way.
        until(() -> dialog() != null && dialog().findViewById(R.id.ll_pay_way_balance) != null);
        // The payment dialog opens after the order is created; its balance way is hidden and its
        // price must equal the points-reduced total.
        assertEquals(View.GONE, dialog().findViewById(R.id.ll_pay_way_balance).getVisibility());
        assertTrue(text(dialog().getWindow().getDecorView(), R.id.tv_order_price).contains(withPoints));
    }

    @Test
    public void renewalQuotesTheFullPriceAndCreatesARenewOrder() throws Exception {
        Host.loginAs(PHONE);
        int orders = Host.server.list("comboOrders").size();
        Bundle extras = new Bundle();
        // Type 1 with contract 201 and subscription 11 are the extras sent by a contract row's
        // renewal button.
        extras.putLong("id", 201);
        extras.putLong("subscriptionId", 11);
        extras.putInt("type", 1);
        extras.putDouble("price", 1200.0);
        extras.putString("goodsTitle", "年度鸡蛋认购");
        CreateSubscriptionActivity screen = open(CreateSubscriptionActivity.class, new Intent().putExtras(extras));
        // A points total longer than five characters is taken as the sign that the quote has
        // loaded.
        until(() -> text(screen.getWindow().getDecorView(), R.id.tv_create_order_integral_total).length() > 5);
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_create_subscription_total_price).contains("1200.00"));

        // Points are not ticked, so the renewOrder for contract 201 carries the full 1200.0.
        screen.findViewById(R.id.tv_create_subscription_confirm_btn).performClick();
        until(() -> Host.server.list("comboOrders").size() == orders + 1);
        JsonObject order = last("comboOrders");
        assertEquals("renewOrder", order.get("orderType").getAsString());
        assertEquals(201, order.get("contractId").getAsLong());
        assertEquals(1200.0, order.get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void aFailedQuoteLeavesPaymentAtTheOrdersAmount() throws Exception {
        Host.loginAs(PHONE);
        int orders = Host.server.list("comboOrders").size();
        Bundle extras = new Bundle();
        extras.putLong("id", 11);
        extras.putDouble("price", 360.0);
        extras.putString("goodsTitle", "年度鸡蛋认购");
        // Going offline before the screen opens makes the quote request fail; the toast shows the
        // failure was handled before going online again.
        Host.offline();
        CreateSubscriptionActivity screen = open(CreateSubscriptionActivity.class, new Intent().putExtras(extras));
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        Host.online();

        screen.findViewById(R.id.tv_create_subscription_confirm_btn).performClick();
        until(() -> Host.server.list("comboOrders").size() == orders + 1);
        // The order is created online, so its server amount, formatted to two places, must appear
        // in the payment dialog.
        String amount = String.format("%.2f", last("comboOrders").get("amount").getAsDouble());
        until(() -> dialog() != null && dialog().findViewById(R.id.tv_order_price) != null);
        assertTrue(text(dialog().getWindow().getDecorView(), R.id.tv_order_price).contains(amount));
    }

    private static SubscriptionDetailActivity detail(String id) throws InterruptedException {
        Bundle extras = new Bundle();
        extras.putString("subscriptionId", id);
        SubscriptionDetailActivity screen = open(SubscriptionDetailActivity.class, new Intent().putExtras(extras));
        // A non-empty name means the detail has loaded.
        until(() -> text(screen.getWindow().getDecorView(), R.id.tv_subscription_name).length() > 0);
        return screen;
    }

    private static JsonObject user() {
        // Server user record 1, whose integral is compared with the points the quote shows.
        return item("users", 1);
    }

    private static JsonObject last(String list) {
        // The server array's last element is the newest record; an empty list throws
        // IndexOutOfBoundsException.
        JsonElement e = Host.server.list(list).get(Host.server.list(list).size() - 1);
        return e.getAsJsonObject();
    }
}
