/*
 * Exercises the produce screens of contract 201 (mailing, sale and self pick-up) and the
 * by-product extract of record 401 against the stub backend. Each test opens a screen with
 * extras() as a contract row would send them and waits with until() for its list. It then submits
 * through the number dialog with number(), answering the address picker with chooseAddress() where
 * one is asked for. Finally it polls the server through left(), item() or last() until the
 * remaining quantity or record status changes. The order-then-cancel tests wait until left(201) is
 * back at its starting value, so those tests leave contract 201's remaining quantity unchanged.
 */
package com.jaltero.farmapp.farm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.FarmModel;
import com.jaltero.farmapp.ui.activity.farm.ByProductActivity;
import com.jaltero.farmapp.ui.activity.farm.ExtractOrReceiveDetailsActivity;
import com.jaltero.farmapp.ui.activity.farm.RecoveryLogActivity;
import com.jaltero.farmapp.ui.activity.farm.SaleActivity;
import com.jaltero.farmapp.ui.activity.farm.SelfLiftingActivity;
import com.jaltero.farmapp.ui.activity.order.ChooseAddressActivity;
import com.jaltero.farmapp.utils.PublicActivitySkipUtils;
import com.jaltero.stub.Host;
import com.torvatix.basemodel.javabean.SubmitSallingResponseBean;
import com.torvatix.basemodel.javabean.UserAddressResponseBean;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static com.jaltero.farmapp.farm.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProduceTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @After
    public void idle() throws Exception {
        Screens.idle();
    }

    @Before
    public void login() {
        // Every test runs as the user PHONE before any screen opens.
        Host.loginAs(PHONE);
    }

    @Test
    public void byProductExtractOrderLowersWhatIsLeft() throws Exception {
        // The remaining number is read before the screen opens, so the extract can be checked as
        // exactly one less.
        int left = item("contractSubsidiaryProducts", 401).get("productSurplusNumber").getAsInt();
        ByProductActivity screen = open(ByProductActivity.class, extras(false));
        ListView log = screen.findViewById(R.id.lv_by_product_log);
        until(() -> log.getAdapter().getCount() > 0);
        // The log size before the extract, so the new entry shows as exactly one more.
        int logged = log.getAdapter().getCount();

        screen.findViewById(R.id.tv_by_product_submit).performClick();
        Intent picker = next();
        assertEquals(ChooseAddressActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(330100L, picker.getLongExtra("targetCityCode", 0));
        // chooseAddress() answers the picker directly, so no picker screen runs; a confirmation
        // dialog then submits the extract.
        chooseAddress();
        confirm();
        until(() -> log.getAdapter().getCount() == logged + 1);
        // One extract lowers record 401's productSurplusNumber by one, for example from 5 to 4.
        assertEquals(left - 1, item("contractSubsidiaryProducts", 401).get("productSurplusNumber").getAsInt());

        // Clicking the goods area of the first log row must open the details screen with type
        // Extreact.
        row(log, 0).findViewById(R.id.cl_good_details).performClick();
        Intent details = next();
        assertEquals(ExtractOrReceiveDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Extreact", details.getStringExtra("type"));
    }

    @Test
    public void mailingConfirmsReceiptOrdersAndCancels() throws Exception {
        RecoveryLogActivity screen = open(RecoveryLogActivity.class, extras(true));
        ListView log = screen.findViewById(R.id.lv_recovery_log);
        until(() -> log.getAdapter().getCount() > 0);
        // Shipped order R0501 is located by its order number text, since its position depends on
        // the order of the server's list.
        View shipped = row(log, position(log, "R0501"));
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.ll_item_order_btn).getVisibility());
        // Its first button confirms receipt after a dialog, and the server then marks receive
        // order 501 received.
        shipped.findViewById(R.id.tv_item_order_btn_1).performClick();
        confirm();
        until(() -> "received".equals(item("receiveOrders", 501).get("deliveryStatus").getAsString()));

        // Taken after the receipt confirmation, so the mailing is measured from this value.
        int left = left(201);
        screen.findViewById(R.id.tv_recovery_submit).performClick();
        chooseAddress();
        // Mailing two units lowers the remaining quantity, for example from 10 to 8; the new
        // receive order is the server's last record.
        number(2);
        until(() -> left(201) == left - 2);
        JsonObject order = last("receiveOrders");
        assertEquals("waitDelivery", order.get("deliveryStatus").getAsString());

        // The details screen is opened directly with the new order's id and type Receive.
        Intent intent = new Intent().putExtra("orderId", order.get("id").getAsString()).putExtra("type", "Receive");
        ExtractOrReceiveDetailsActivity details = open(ExtractOrReceiveDetailsActivity.class, intent);
        // The button shows only once the order details load, and its label must be the
        // cancel-mailing text.
        until(() -> details.findViewById(R.id.tv_details_btn).getVisibility() == View.VISIBLE);
        assertEquals("取消邮寄", text(details.getWindow().getDecorView(), R.id.tv_details_btn));
        details.findViewById(R.id.tv_details_btn).performClick();
        // Cancelling returns the two units, after which the order object read earlier must read
        // cancelled.
        until(() -> left(201) == left);
        assertEquals("cancelled", order.get("deliveryStatus").getAsString());
    }

    @Test
    public void saleOrdersAndCancels() throws Exception {
        int left = left(201);
        SaleActivity screen = open(SaleActivity.class, extras(true));
        ListView sales = screen.findViewById(R.id.lv_sale_list);
        until(() -> sales.getAdapter().getCount() > 0);
        int count = sales.getAdapter().getCount();
        screen.findViewById(R.id.tv_sale_submit).performClick();
        // Selling three units must add one row and leave three fewer units, for example 10 becomes
        // 7.
        number(3);
        until(() -> sales.getAdapter().getCount() == count + 1);
        assertEquals(left - 3, left(201));
        JsonObject sale = last("sales");
        // The new sale carries a repurchase price of 24.0, within 0.001.
        assertEquals(24.0, sale.get("repurchasePrice").getAsDouble(), 0.001);

        // Clicking position 0 opens a cancel dialog, which appears only after the click is
        // handled, hence the wait for a shown dialog with a message.
        sales.performItemClick(null, 0, 0);
        until(() -> dialog() != null && dialog().findViewById(R.id.tv_dialog_message) != null && dialog().isShowing());
        assertEquals("取消出售", text(dialog().getWindow().getDecorView(), R.id.tv_dialog_right_btn));
        confirm();
        // Once the units are back, the sale record must read cancelled.
        until(() -> left(201) == left);
        assertEquals("cancelled", sale.get("saleStatus").getAsString());
    }

    @Test
    public void selfPickUpOrdersAndCancels() throws Exception {
        int left = left(201);
        SelfLiftingActivity screen = open(SelfLiftingActivity.class, extras(true));
        ListView pickUps = screen.findViewById(R.id.lv_self_lifting);
        until(() -> pickUps.getAdapter().getCount() > 0);
        int count = pickUps.getAdapter().getCount();
        screen.findViewById(R.id.tv_self_lifting_submit).performClick();
        // Four units are picked up, so the remaining quantity drops by four, for example from 10
        // to 6.
        number(4);
        until(() -> pickUps.getAdapter().getCount() == count + 1);
        assertEquals(left - 4, left(201));
        // A row that showed a pick-up with its time shows the new one without a time.
        View recycled = row(pickUps, count);
        pickUps.getAdapter().getView(0, recycled, pickUps);
        assertEquals("", text(recycled, R.id.tv_self_lifting_time));

        // Cancelling works as it does for a sale: first item, confirm, wait until the units are
        // restored, then the last selfExtracts record must read cancelled.
        pickUps.performItemClick(null, 0, 0);
        until(() -> dialog() != null && dialog().findViewById(R.id.tv_dialog_message) != null && dialog().isShowing());
        confirm();
        until(() -> left(201) == left);
        assertEquals("cancelled", last("selfExtracts").get("selfExtractStatus").getAsString());
    }

    @Test
    public void moreThanIsLeftIsRefused() throws Exception {
        int left = left(201);
        List<String> errors = new ArrayList<>();
        // Calls the model directly with one unit more than remains, so the server's check is
        // tested without the screen's limit. The callback records either the marker "accepted" or
        // the error message.
        FarmModel.submitSellingRequest(RuntimeEnvironment.getApplication(), "201", left + 1, false, new ComHttpCallback<SubmitSallingResponseBean>() {
            @Override
            public void onResultSuccess(SubmitSallingResponseBean model) {
                errors.add("accepted");
            }

            @Override
            public void onResultError(int code, String msg) {
                errors.add(msg);
            }
        });
        // The request is asynchronous, so errors fills only when a callback runs.
        until(() -> !errors.isEmpty());
        // The message must start with the shortage text, and the remaining quantity must not move.
        assertTrue(errors.toString(), errors.get(0).startsWith("剩余数量不足"));
        assertEquals(left, left(201));

        // The screen's number dialog stops at what is left.
        RecoveryLogActivity screen = open(RecoveryLogActivity.class, extras(true));
        // Waits until the surplus label ends with a full-width colon and the current count, so the
        // screen has loaded before submitting.
        until(() -> text(screen.getWindow().getDecorView(), R.id.tv_recovery_surplus).endsWith("：" + left));
        screen.findViewById(R.id.tv_recovery_submit).performClick();
        chooseAddress();
        EditText number = dialog().findViewById(R.id.iv_item_number);
        // The dialog cuts a number above what remains back to that amount: with 10 left, typing 15
        // reads back 10.
        number.setText(String.valueOf(left + 5));
        assertEquals(String.valueOf(left), number.getText().toString());
    }

    /** The extras a contract row gives the produce screens, for contract 201. */
    private static Intent extras(boolean enableSubmit) {
        Bundle extras = new Bundle();
        extras.putString("subscriptionId", "201");
        // subscriptionEnd is always the opposite of enableSubmit.
        extras.putBoolean("subscriptionEnd", !enableSubmit);
        extras.putBoolean("enableSubmit", enableSubmit);
        // Read from the server at call time, so the extras carry the current remaining quantity.
        extras.putInt("productSurplusNumber", left(201));
        extras.putString("productName", "年度鸡蛋认购");
        return new Intent().putExtras(extras);
    }

    /** The address picker's answer: the user's address 1. */
    private static void chooseAddress() {
        UserAddressResponseBean.ResultBean.DeliveryAddressBean address = new UserAddressResponseBean.ResultBean.DeliveryAddressBean();
        address.setId(1);
        // Posts address 1 under the picker's request code through the skip-callback utility, so
        // the waiting screen continues without a picker screen running.
        PublicActivitySkipUtils.sendSkipFinishedCallBackMessage(ChooseAddressActivity.Companion.getRESQUTECODE_CHOOSE_ADDERSS(), address);
    }

    /** Types the number into the number dialog in front and confirms it. */
    private static void number(int n) {
        ((EditText) dialog().findViewById(R.id.iv_item_number)).setText(String.valueOf(n));
        // confirm() presses the dialog's right button, which submits the typed number.
        confirm();
    }

    private static int position(ListView list, String orderNumber) {
        // Scans fresh row views for the order number and throws an AssertionError naming it when
        // no row matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(row(list, i), R.id.tv_item_order_number).contains(orderNumber)) {
                return i;
            }
        }
        throw new AssertionError(orderNumber);
    }

    private static JsonObject last(String list) {
        // The last element of the server's array is the most recently appended record; an empty
        // list throws IndexOutOfBoundsException.
        JsonElement e = Host.server.list(list).get(Host.server.list(list).size() - 1);
        return e.getAsJsonObject();
    }
}
