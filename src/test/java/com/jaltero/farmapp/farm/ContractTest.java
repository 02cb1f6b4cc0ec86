/*
 * Drives the contract list screen under Robolectric against the stub backend and checks what each
 * row action starts or changes. The server starts once per class. Before each test the user logs
 * in, the list screen is built, and until() pumps the paused looper until the adapter holds
 * contracts; contract() then finds rows by id. Each action is a row button whose view id is the
 * action number: press() clicks it and returns the Intent the app tried to start. Dialog actions
 * are confirmed, and the server records are polled through item() until they change. After each
 * test, idle() waits for loading dialogs to close so that no request spills into the next test.
 */
package com.jaltero.farmapp.farm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.farm.ByProductActivity;
import com.jaltero.farmapp.ui.activity.farm.ContractListActivity;
import com.jaltero.farmapp.ui.activity.farm.RecoveryLogActivity;
import com.jaltero.farmapp.ui.activity.farm.SaleActivity;
import com.jaltero.farmapp.ui.activity.farm.SelfLiftingActivity;
import com.jaltero.farmapp.ui.activity.farm.SubscriptionOrderLogActivity;
import com.jaltero.farmapp.ui.activity.subscription.CreateSubscriptionActivity;
import com.jaltero.stub.Host;
import com.torvatix.basemodel.javabean.ContractListResponseBean;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static com.jaltero.farmapp.farm.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * With the looper paused, nothing posted runs by itself, so every wait goes through until(), which
 * settles the host between checks.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContractTest {

    /**
     * The contract list of the screen opened in contracts(); it is replaced before each test.
     */
    private ListView list;

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @After
    public void idle() throws Exception {
        Screens.idle();
    }

    @Before
    public void contracts() throws Exception {
        Host.loginAs(PHONE);
        ContractListActivity screen = open(ContractListActivity.class, null);
        list = screen.findViewById(R.id.lv_contract_list);
        // The list fills from an asynchronous request, so without this wait contract() would find
        // no rows and fail.
        until(() -> list.getAdapter().getCount() > 0);
    }

    @Test
    public void buttonsOpenTheContractsScreens() {
        View row = contract(201);
        // The failure message lists the ids found, which shows which button is missing or extra on
        // contract 201.
        assertEquals(ids(row).toString(), 6, ids(row).size());
        Intent log = press(row, 1);
        assertEquals(SubscriptionOrderLogActivity.class.getName(), log.getComponent().getClassName());
        // The row passes the contract id under the subscriptionId key, so contract 201 sends
        // "201".
        assertEquals("201", log.getStringExtra("subscriptionId"));
        Intent byProduct = press(row, 2);
        assertEquals(ByProductActivity.class.getName(), byProduct.getComponent().getClassName());
        // The default of true makes a missing extra fail this check, so the row must state that
        // the subscription has not ended.
        assertFalse(byProduct.getBooleanExtra("subscriptionEnd", true));
        Intent mail = press(row, 3);
        assertEquals(RecoveryLogActivity.class.getName(), mail.getComponent().getClassName());
        assertTrue(mail.getBooleanExtra("enableSubmit", false));
        // The mailing screen receives the server's productSurplusNumber of contract 201; the
        // default of -1 fails if the extra is absent.
        assertEquals(left(201), mail.getIntExtra("productSurplusNumber", -1));
        assertEquals(SaleActivity.class.getName(), press(row, 4).getComponent().getClassName());
        assertEquals(SelfLiftingActivity.class.getName(), press(row, 6).getComponent().getClassName());

        // Renewal asks for confirmation first, so the intent is read only after confirm(); press()
        // would call next() before any screen was started and get null.
        row.findViewById(5).performClick();
        confirm();
        Intent renew = next();
        assertEquals(CreateSubscriptionActivity.class.getName(), renew.getComponent().getClassName());
        // Type 1 with the contract id 201 and subscription 11 are the same extras that
        // renewalQuotesTheFullPriceAndCreatesARenewOrder feeds to the quote screen.
        assertEquals(1, renew.getIntExtra("type", 0));
        assertEquals(201L, renew.getLongExtra("id", 0));
        assertEquals(11L, renew.getLongExtra("subscriptionId", 0));
    }

    @Test
    public void completeAdoptionPaysTheAdoptionCost() {
        // Action 7 on contract 202 asks for confirmation and then opens a payment dialog whose
        // balance way is hidden and whose price shows 840.00.
        contract(202).findViewById(7).performClick();
        confirm();
        assertEquals(View.GONE, dialog().findViewById(R.id.ll_pay_way_balance).getVisibility());
        assertTrue(text(dialog().getWindow().getDecorView(), R.id.tv_order_price).contains("840.00"));
    }

    @Test
    public void giveUpAdoptionReturnsHalfThePresale() throws Exception {
        // Action 8 on contract 205 gives up after confirmation. The server changes only once the
        // request completes, hence the wait on the contract status before the order is checked.
        contract(205).findViewById(8).performClick();
        confirm();
        until(() -> "giveUp".equals(item("contracts", 205).get("contractStatus").getAsString()));
        assertEquals("refunded", item("comboOrders", 308).get("currentState").getAsString());
        // Presale order 308 must be refunded exactly 180.0, within 0.001.
        assertEquals(180.0, item("comboOrders", 308).get("refundAmount").getAsDouble(), 0.001);
    }

    @Test
    public void orderLogPaysCancelsAndRefunds() throws Exception {
        // Stock of subscription 13 is read first, so the cancellation can be checked as an
        // increase of exactly one.
        int stock = item("subscriptions", 13).get("canSellNumber").getAsInt();
        ListView orders = log("206");
        View pending = row(orders, 0);
        // A row that showed the paid renewal shows the pending order without a refund button, and
        // shown again for the renewal, without pay and cancel buttons.
        ListView renewals = log("207");
        View recycled = row(renewals, 0);
        // Passing recycled as convertView makes the adapter rebind an existing row, so any button
        // left visible by the previous item would still show here.
        orders.getAdapter().getView(0, recycled, orders);
        assertEquals(View.GONE, recycled.findViewById(R.id.tv_item_subscription_btn_refound).getVisibility());
        renewals.getAdapter().getView(0, recycled, renewals);
        assertEquals(View.GONE, recycled.findViewById(R.id.tv_item_subscription_btn_pay).getVisibility());
        // Pay opens the payment dialog at 90.00. It is dismissed unpaid so that the cancel path
        // can run on the same row.
        pending.findViewById(R.id.tv_item_subscription_btn_pay).performClick();
        assertTrue(text(dialog().getWindow().getDecorView(), R.id.tv_order_price).contains("90.00"));
        dialog().dismiss();
        pending.findViewById(R.id.tv_item_subscription_btn_cancel).performClick();
        confirm();
        // Cancelling the pending presale must cancel order 306, end contract 206 with reason
        // undonePreorder, and return one unit to subscription 13's stock.
        until(() -> "cancelled".equals(item("comboOrders", 306).get("currentState").getAsString()));
        assertEquals("undonePreorder", item("contracts", 206).get("endReason").getAsString());
        assertEquals(stock + 1, item("subscriptions", 13).get("canSellNumber").getAsInt());

        // The log of contract 207 is reopened so its row is built from data fetched after the
        // cancellation.
        orders = log("207");
        View renewal = row(orders, 0);
        assertEquals(View.VISIBLE, renewal.findViewById(R.id.tv_item_subscription_btn_refound).getVisibility());
        renewal.findViewById(R.id.tv_item_subscription_btn_refound).performClick();
        confirm();
        until(() -> "refunded".equals(item("comboOrders", 307).get("currentState").getAsString()));
        // Refunding renewal order 307 must turn the contract's renew flag off.
        assertFalse(item("contracts", 207).get("renew").getAsBoolean());
    }

    @Test
    public void endedContractHasItsActionsDisabled() throws Exception {
        View row = contract(203);
        // An ended contract shows five buttons, and none of them is action 5, so it offers no
        // renewal.
        assertEquals(ids(row).toString(), 5, ids(row).size());
        assertFalse(ids(row).contains(5));
        Intent mail = press(row, 3);
        assertFalse(mail.getBooleanExtra("enableSubmit", true));
        // Each screen is built with the row's own intent, so its submit state comes from the
        // extras the row passed.
        RecoveryLogActivity mailing = open(RecoveryLogActivity.class, mail);
        assertFalse(mailing.findViewById(R.id.tv_recovery_submit).isEnabled());
        SaleActivity sale = open(SaleActivity.class, press(row, 4));
        assertFalse(sale.findViewById(R.id.tv_sale_submit).isEnabled());
        SelfLiftingActivity pickUp = open(SelfLiftingActivity.class, press(row, 6));
        assertFalse(pickUp.findViewById(R.id.tv_self_lifting_submit).isEnabled());
        ByProductActivity byProduct = open(ByProductActivity.class, press(row, 2));
        // The info text appears only after the by-product data loads; checking the submit button
        // earlier would read its state before the response arrives.
        until(() -> text(byProduct.getWindow().getDecorView(), R.id.tv_by_product_info).contains("剩余数量"));
        assertFalse(byProduct.findViewById(R.id.tv_by_product_submit).isEnabled());
    }

    /** The row of the contract with this id. */
    private View contract(long id) {
        // Scans the adapter items by bean id and returns the first match as a fresh row view, so
        // clicks on it run the adapter's listeners for that item.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ContractListResponseBean.ResultBean.SubscriptionContractListResponseBean) list.getAdapter().getItem(i)).getId() == id) {
                return row(list, i);
            }
        }
        // A missing id fails here, instead of as a null view later.
        throw new AssertionError("no contract " + id);
    }

    /** The action ids of the row's buttons. */
    private static List<Integer> ids(View row) {
        // Only direct children of the button layout are collected, in layout order; their ids are
        // the action numbers that press() takes.
        ViewGroup buttons = row.findViewById(R.id.fl_item_contract_btn_layout);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            ids.add(buttons.getChildAt(i).getId());
        }
        return ids;
    }

    private static Intent press(View row, int action) {
        // Returns the next start request, or null when the click started nothing, such as when a
        // dialog comes first.
        row.findViewById(action).performClick();
        return next();
    }

    private static ListView log(String contractId) throws InterruptedException {
        Bundle extras = new Bundle();
        // The contract id goes under the subscriptionId key, the same extra that action 1 of a row
        // sends.
        extras.putString("subscriptionId", contractId);
        SubscriptionOrderLogActivity screen = open(SubscriptionOrderLogActivity.class, new Intent().putExtras(extras));
        ListView orders = screen.findViewById(R.id.lv_subscription_order_log);
        // Waits for the order log request to fill the list.
        until(() -> orders.getAdapter().getCount() > 0);
        return orders;
    }
}
