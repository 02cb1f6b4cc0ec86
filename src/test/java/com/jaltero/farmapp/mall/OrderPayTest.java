/*
 * Follows orders from the order screen through the pay-way dialog to the result screen, checking
 * the order record, balance, points and log lists that the stub server keeps. An order comes
 * either from the cart or from buyNow, which opens the order screen with the goods fields the
 * details screen would pass. pay then confirms the order, waits for a new order and its pay-way
 * dialog, and presses pay with the chosen way. In these tests only the balance way moves an order
 * on to waitDelivery; the WeChat and Alipay ways leave it pending. A small EventBus subscriber
 * checks that a failed result posts no success event.
 */
package com.jaltero.farmapp.mall;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.order.ChooseAddressActivity;
import com.jaltero.farmapp.ui.activity.order.CreateOrderActivity;
import com.jaltero.farmapp.ui.activity.order.PayResultActivity;
import com.jaltero.farmapp.ui.fragment.ShoppingCartFragment;
import com.jaltero.farmapp.utils.PayWayManager;
import com.jaltero.farmapp.utils.PublicActivitySkipUtils;
import com.jaltero.stub.Host;
import com.jaltero.stub.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderPayTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Test
    public void cartOrderIsPaidFromTheBalance() throws Exception {
        // The user starts with a balance of 500.
        JsonObject user = Shop.newUser(500);
        CartTest.fill(user, 1, 2);
        ShoppingCartFragment cart = Shop.tab(R.id.ll_main_btn_tab3, ShoppingCartFragment.class);
        ListView list = cart.requireView().findViewById(R.id.lv_shpoping_cart_list);
        Shop.until(() -> list.getAdapter().getCount() == 2);
        // Select-all checks both lines: goods 1 at 45.00 plus goods 2 at 68.00 gives the 113.00
        // total, with 0.00 freight on this cart order.
        cart.requireView().findViewById(R.id.ll_shopping_cart_choose_all).performClick();
        cart.requireView().findViewById(R.id.tv_shopping_cart_confirm_btn).performClick();
        CreateOrderActivity order = Shop.open(CreateOrderActivity.class);
        Shop.until(() -> Shop.text(order, R.id.tv_create_order_total_price).equals("￥113.00"));
        assertEquals("收货人：张农", Shop.text(order, R.id.tv_create_order_user_name));
        assertEquals("￥0.00", Shop.text(order, R.id.tv_create_order_yf_price));

        ((TextView) order.findViewById(R.id.et_create_order_input_remarks)).setText("放门口");
        // Clicking the invoice title turns the order's invoice flag on, as the assertion below
        // shows.
        order.findViewById(R.id.tv_create_order_invoice_title).performClick();
        order.findViewById(R.id.tv_create_order_confirm_btn).performClick();
        // Both the order record and the pay-way dialog must exist before they are read. Confirming
        // creates the order pending payment and removes those lines from the cart.
        Shop.until(() -> Shop.lastOrder(user) != null && Shop.dialog(R.id.tv_select_btn_pay) != null);
        JsonObject created = Shop.lastOrder(user);
        assertEquals("pendingPayment", created.get("currentState").getAsString());
        assertEquals("放门口", created.get("remarks").getAsString());
        assertTrue(created.get("invoice").getAsBoolean());
        assertEquals(113.0, created.get("actualPaymentAmount").getAsDouble(), 0);
        // The two quantities are summed, so a line left behind in either case fails the check.
        assertEquals(0, Shop.inCart(user, 1) + Shop.inCart(user, 2));

        // Balance is the preselected way, so pressing pay alone pays from the balance.
        Shop.dialog(R.id.tv_select_btn_pay).findViewById(R.id.tv_select_btn_pay).performClick();
        Shop.until(order::isFinishing);
        assertEquals("waitDelivery", created.get("currentState").getAsString());
        // 500 − 113 = 387, and the user's last balance log entry records −113.
        assertEquals(387.0, Shop.balance(user), 0.001);
        assertEquals(-113.0, log(user, "balanceLogs").get("amount").getAsDouble(), 0.001);
        PayResultActivity result = Shop.open(PayResultActivity.class);
        ImageView status = result.findViewById(R.id.iv_pay_result_status);
        // The result screen shows the success image; shadowOf reports which drawable resource the
        // image was created from.
        assertEquals(R.drawable.ic_pay_result_status_success, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void quoteWithAndWithoutPoints() throws Exception {
        Shop.newUser(500);
        // Goods 3 bought now carries 10.00 freight, unlike the cart order above, and the new user
        // holds 200 points worth 2.00.
        CreateOrderActivity order = buyNow(3);
        Shop.until(() -> Shop.text(order, R.id.tv_create_order_total_price).equals("￥68.00"));
        assertEquals("￥10.00", Shop.text(order, R.id.tv_create_order_yf_price));
        assertEquals("当前积分：200", Shop.text(order, R.id.tv_create_order_integral_total));
        assertEquals("可抵金额：2.00", Shop.text(order, R.id.tv_create_order_integral_convertible_balance));
        order.findViewById(R.id.cb_create_order_integral_convertible).performClick();
        // Ticking the points box takes the 2.00 off, so 68.00 − 2.00 = 66.00; unticking it
        // restores 68.00.
        Shop.until(() -> Shop.text(order, R.id.tv_create_order_total_price).equals("￥66.00"));
        order.findViewById(R.id.cb_create_order_integral_convertible).performClick();
        Shop.until(() -> Shop.text(order, R.id.tv_create_order_total_price).equals("￥68.00"));
    }

    @Test
    public void pointsArePaidWithTheOrder() throws Exception {
        JsonObject user = Shop.newUser(500);
        CreateOrderActivity order = buyNow(3);
        // Waits until the quote has enabled the points box before clicking it.
        Shop.until(() -> order.findViewById(R.id.cb_create_order_integral_convertible).isEnabled());
        order.findViewById(R.id.cb_create_order_integral_convertible).performClick();
        Shop.until(() -> Shop.text(order, R.id.tv_create_order_total_price).equals("￥66.00"));
        pay(order, user, R.id.ll_pay_way_balance);
        Shop.until(order::isFinishing);
        assertEquals("waitDelivery", Shop.lastOrder(user).get("currentState").getAsString());
        // Paying 66.00 from 500 leaves 434; all 200 points are spent and logged as −200.
        assertEquals(434.0, Shop.balance(user), 0.001);
        assertEquals(0, user.get("integral").getAsLong());
        assertEquals(-200, log(user, "integralLogs").get("integral").getAsLong());
    }

    @Test
    public void balanceTooLowLeavesTheOrderUnpaid() throws Exception {
        // A starting balance of 50 is below the 68.00 total.
        JsonObject user = Shop.newUser(50);
        CreateOrderActivity order = buyNow(3);
        Shop.until(() -> Shop.text(order, R.id.tv_create_order_total_price).equals("￥68.00"));
        pay(order, user, R.id.ll_pay_way_balance);
        assertEquals("余额不足", Shop.toast());
        // After any late reply, the order is still pending, the balance is untouched and no result
        // screen has started.
        Host.settle(300);
        assertEquals("pendingPayment", Shop.lastOrder(user).get("currentState").getAsString());
        assertEquals(50.0, Shop.balance(user), 0);
        assertNull(Shop.started(PayResultActivity.class));
    }

    @Test
    public void weChatAndAlipayLeaveTheOrderUnpaid() throws Exception {
        JsonObject user = Shop.newUser(500);
        CreateOrderActivity order = buyNow(3);
        Shop.until(() -> Shop.text(order, R.id.tv_create_order_total_price).equals("￥68.00"));
        // Picking WeChat only shows a toast in this setup.
        Dialog dialog = pay(order, user, R.id.ll_pay_way_wx);
        assertEquals("请先安装微信", Shop.toast());

        // The toast count is taken before Alipay is picked, so the wait below ends on any new
        // toast, whatever its text.
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.ll_pay_way_ali).performClick();
        dialog.findViewById(R.id.tv_select_btn_pay).performClick();
        Shop.until(() -> ShadowToast.shownToastCount() > toasts);
        Host.settle(300);
        assertNull(Shop.started(PayResultActivity.class));
        assertEquals("pendingPayment", Shop.lastOrder(user).get("currentState").getAsString());
        assertEquals(500.0, Shop.balance(user), 0);
    }

    @Test
    public void aFailedPaymentIsNotAnnouncedAsPaid() throws Exception {
        // Registered only while the result screen starts, so it counts only the events posted
        // during that start.
        Paid paid = new Paid();
        EventBus.getDefault().register(paid);
        PayResultActivity result = (PayResultActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("payMethod", "alipay").putExtra("orderId", "1").putExtra("orderType", "goodsOrder").putExtra("syncResult", false));
        EventBus.getDefault().unregister(paid);
        ImageView status = result.findViewById(R.id.iv_pay_result_status);
        // With syncResult false, the screen shows the fail image and must post no "pay_success"
        // event.
        assertEquals(R.drawable.ic_pay_result_status_fail, shadowOf(status.getDrawable()).getCreatedFromResId());
        assertEquals(0, paid.posts);
    }

    @Test
    public void oneManagerPaysEachOrderItIsGivenWithTheWayItWasSent() throws Exception {
        JsonObject user = Shop.newUser(500);
        CreateOrderActivity order = buyNow(3);
        Shop.until(() -> Shop.text(order, R.id.tv_create_order_total_price).equals("￥68.00"));
        // Two pending orders are made, and each pay dialog is dismissed without paying.
        pay(order, user, 0).dismiss();
        JsonObject first = Shop.lastOrder(user);
        pay(order, user, 0).dismiss();
        JsonObject second = Shop.lastOrder(user);
        // One manager is reused for three payment calls to check that each call pays the order it
        // was given.
        PayWayManager manager = PayWayManager.newInstance();
        manager.startPayForOrder(order, first.get("id").getAsString(), "sportOrder", "68.0", 500, Dialog::dismiss);
        // The first order's dialog is closed through the cancel icon, so that order is not paid.
        Shop.dialog(R.id.tv_select_btn_pay).findViewById(R.id.iv_pay_cancle).performClick();

        // The second order is paid from the balance while the first stays pending, so the earlier
        // call's order does not carry into this one.
        manager.startPayForOrder(order, second.get("id").getAsString(), "sportOrder", "68.0", 500);
        Dialog dialog = Shop.dialog(R.id.tv_select_btn_pay);
        dialog.findViewById(R.id.tv_select_btn_pay).performClick();
        Shop.until(() -> !dialog.isShowing());
        assertEquals("waitDelivery", second.get("currentState").getAsString());
        assertEquals("pendingPayment", first.get("currentState").getAsString());

        // 432 is 500 less the 68 paid for the second order.
        manager.startPayForOrder(order, first.get("id").getAsString(), "sportOrder", "68.0", 432, Dialog::dismiss);
        Dialog again = Shop.dialog(R.id.tv_select_btn_pay);
        again.findViewById(R.id.tv_select_btn_pay).performClick();
        // another way is picked while the balance payment is on its way
        again.findViewById(R.id.ll_pay_way_ali).performClick();
        // Even with Alipay picked mid-request, the first order ends up paid, with the success
        // toast and the dialog closed.
        Shop.until(() -> "waitDelivery".equals(first.get("currentState").getAsString()));
        Host.settle(300);
        assertEquals("支付成功", Shop.toast());
        assertFalse(again.isShowing());
    }

    @Test
    public void anotherAddressIsChosen() throws Exception {
        JsonObject user = Shop.newUser(500);
        // A copy of the stub's address 1 gets a fresh id, this user's id, another consignee and no
        // default flag. The user then has two addresses, and the default one is shown first.
        JsonObject other = StubServer.find(Host.server.list("addresses"), 1).deepCopy();
        other.addProperty("id", Host.server.newId());
        other.add("userId", user.get("id"));
        other.addProperty("consignee", "李四");
        other.addProperty("defaultStatus", false);
        Host.server.list("addresses").add(other);
        CreateOrderActivity order = buyNow(3);
        Shop.until(() -> Shop.text(order, R.id.tv_create_order_user_name).equals("收货人：张农"));

        order.findViewById(R.id.cl_user_address_layout).performClick();
        ChooseAddressActivity choose = Shop.open(ChooseAddressActivity.class);
        ListView list = choose.findViewById(R.id.lv_address_list);
        Shop.until(() -> list.getAdapter().getCount() == 2);
        // Tapping the second row closes the chooser and puts that address on the order screen; the
        // order created afterwards carries its consignee.
        Shop.row(list, 1).performClick();
        assertTrue(choose.isFinishing());
        assertEquals("收货人：李四", Shop.text(order, R.id.tv_create_order_user_name));
        order.findViewById(R.id.tv_create_order_confirm_btn).performClick();
        Shop.until(() -> Shop.lastOrder(user) != null);
        assertEquals("李四", Shop.lastOrder(user).get("consignee").getAsString());
    }

    @Test
    public void cancellingThePaymentAsksFirst() throws Exception {
        JsonObject user = Shop.newUser(500);
        CreateOrderActivity order = buyNow(3);
        Shop.until(() -> Shop.text(order, R.id.tv_create_order_total_price).equals("￥68.00"));
        Dialog payWay = pay(order, user, 0);
        // The cancel icon does not close the dialog at once; it first shows a confirmation dialog.
        payWay.findViewById(R.id.iv_pay_cancle).performClick();
        Dialog ask = Shop.dialog(R.id.tv_dialog_message);
        assertEquals("确定要取消支付吗？", Shop.text(ask.getWindow().getDecorView(), R.id.tv_dialog_message));
        // The confirmation's right button finishes the order screen and leaves the order pending.
        ask.findViewById(R.id.tv_dialog_right_btn).performClick();
        assertTrue(order.isFinishing());
        assertEquals("pendingPayment", Shop.lastOrder(user).get("currentState").getAsString());
    }

    /** The order screen for one of the goods, as buy-now opens it. */
    private static CreateOrderActivity buyNow(long goodsId) throws Exception {
        JsonObject goods = StubServer.find(Host.server.list("goods"), goodsId);
        // Price, name, image and stock come from the server's record of the goods; the final true
        // is passed through as is.
        PublicActivitySkipUtils.openConfirmOrder(RuntimeEnvironment.getApplication(), goodsId, goods.get("price").getAsDouble(),
                goods.get("commodityName").getAsString(), goods.get("image").getAsString(), goods.get("totalInventory").getAsInt(), true);
        return Shop.open(CreateOrderActivity.class);
    }

    /** Confirms the order and, in the pay-way dialog, picks the way (balance is picked first; 0: no payment). */
    private static Dialog pay(CreateOrderActivity order, JsonObject user, int way) throws InterruptedException {
        // The previous last order is kept so that the wait below ends only on an order created by
        // this call, compared by reference.
        JsonObject before = Shop.lastOrder(user);
        order.findViewById(R.id.tv_create_order_confirm_btn).performClick();
        Shop.until(() -> Shop.lastOrder(user) != before && Shop.dialog(R.id.tv_select_btn_pay) != null);
        Dialog dialog = Shop.dialog(R.id.tv_select_btn_pay);
        if (way != 0) {
            // Balance is preselected, so clicking it is skipped; any other way's id is clicked
            // before pay.
            if (way != R.id.ll_pay_way_balance) {
                dialog.findViewById(way).performClick();
            }
            dialog.findViewById(R.id.tv_select_btn_pay).performClick();
        }
        return dialog;
    }

    public static class Paid {
        int posts;

        @Subscribe
        public void onEvent(String event) {
            if ("pay_success".equals(event)) {
                posts++;
            }
        }
    }

    /** The user's last entry in a log list of the server. */
    private static JsonObject log(JsonObject user, String name) {
        // Walks the whole list and keeps the last match, so the latest entry wins; it returns null
        // when the user has no entry.
        JsonObject last = null;
        for (JsonElement e : Host.server.list(name)) {
            if (e.getAsJsonObject().get("userId").getAsLong() == user.get("id").getAsLong()) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }
}
