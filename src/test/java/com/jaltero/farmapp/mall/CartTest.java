/*
 * Drives the shopping-cart tab under Robolectric against a stub backend, then checks both what the
 * screen shows and what the server's cart holds. Each test that needs a cart makes its own user
 * with a starting balance through Shop.newUser and puts goods in that user's cart with fill. It
 * then opens the cart tab and waits on the list adapter before touching any row. Rows are found by
 * goods id through position, so no test depends on the order in which the server returns lines.
 * The looper is paused, so results of requests are awaited with Shop.until rather than read right
 * after a click.
 */
package com.jaltero.farmapp.mall;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.ShoppingCartModel;
import com.jaltero.farmapp.ui.activity.order.CreateOrderActivity;
import com.jaltero.farmapp.ui.activity.user.LoginActivity;
import com.jaltero.farmapp.ui.fragment.ShoppingCartFragment;
import com.jaltero.stub.Host;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.javabean.ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CartTest {

    /**
     * The stub server is started once for the whole class, and each test that touches a cart makes
     * a fresh user, so one test's cart lines do not reach another's.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Test
    public void loggedOutCartAsksForLogin() throws Exception {
        // No user is made in this test, and the visible login status text below relies on the cart
        // tab opening logged out.
        ShoppingCartFragment cart = Shop.tab(R.id.ll_main_btn_tab3, ShoppingCartFragment.class);
        assertEquals(View.VISIBLE, cart.requireView().findViewById(R.id.tv_shopping_cart_login_status).getVisibility());
        cart.requireView().findViewById(R.id.tv_shopping_cart_login_btn).performClick();
        assertNotNull(Shop.started(LoginActivity.class));
    }

    @Test
    public void expiredLoginOpensLogin() throws Exception {
        JsonObject user = Shop.newUser(500);
        // Removes every token the server maps to this very user object, compared by identity, so
        // the token the app still holds is no longer accepted and the cart load has to end on the
        // login screen.
        Host.server.tokens.values().removeIf(u -> u == user);
        Shop.tab(R.id.ll_main_btn_tab3, ShoppingCartFragment.class);
        Shop.until(() -> Shop.started(LoginActivity.class) != null);
    }

    @Test
    public void cartListsLinesPageByPageWithTheBadge() throws Exception {
        JsonObject user = Shop.newUser(500);
        // Eleven goods ids, with 4 left out. The list fills ten lines at a time, so the first load
        // shows 10 and one load-more brings the eleventh.
        fill(user, 1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 12);
        ShoppingCartFragment cart = Shop.tab(R.id.ll_main_btn_tab3, ShoppingCartFragment.class);
        ListView list = list(cart);
        Shop.until(() -> list.getAdapter().getCount() == 10);
        // autoLoadmore returns true when it starts a load, and this one must fetch the page
        // holding the single remaining line.
        assertTrue(((SmartRefreshLayout) cart.requireView().findViewById(R.id.rfl_shopping_cart)).autoLoadmore());
        Shop.until(() -> list.getAdapter().getCount() == 11);
        TextView badge = cart.requireActivity().findViewById(R.id.tv_main_txt_tab3_msg);
        // The badge on the main tab bar must end up showing all 11 lines of the cart.
        Shop.until(() -> "11".equals(badge.getText().toString()));
    }

    @Test
    public void selectionIsTotalledOnTheDevice() throws Exception {
        JsonObject user = Shop.newUser(500);
        // Goods 2 is added twice and ends up as one line with quantity 2, which is why the list
        // holds two rows.
        fill(user, 1, 2, 2);
        ShoppingCartFragment cart = Shop.tab(R.id.ll_main_btn_tab3, ShoppingCartFragment.class);
        ListView list = list(cart);
        Shop.until(() -> list.getAdapter().getCount() == 2);
        // Nothing is checked when the cart opens, so the total starts at zero.
        assertEquals("￥0.00", total(cart));
        // Checking the goods 2 line gives 2 × 68.00 = 136.00, its price times its quantity, summed
        // on the device.
        Shop.row(list, position(list, 2)).findViewById(R.id.rl_item_shopping_cart_choose).performClick();
        assertEquals("￥136.00", total(cart));
        // The list shows a row of goods 1 again for the checked goods 2: goods 1 stays unchecked.
        View recycled = Shop.row(list, position(list, 1));
        // Rebinds goods 2's position into the view that showed goods 1, as ListView does when it
        // reuses a row. The total must stay at 136.00, so no checked state may be carried across
        // by the binding.
        list.getAdapter().getView(position(list, 2), recycled, list);
        assertEquals("￥136.00", total(cart));
        // The row is fetched again by goods id because the rebinding above may have changed what
        // the old view shows. Checking goods 1 at 45.00 gives 136.00 + 45.00 = 181.00.
        Shop.row(list, position(list, 1)).findViewById(R.id.rl_item_shopping_cart_choose).performClick();
        assertEquals("￥181.00", total(cart));
        // With both lines checked, the select-all box turns on by itself; a click on it then
        // clears every line back to 0.00.
        assertTrue(((CheckBox) cart.requireView().findViewById(R.id.cb_shopping_cart_choose_all)).isChecked());
        cart.requireView().findViewById(R.id.ll_shopping_cart_choose_all).performClick();
        assertEquals("￥0.00", total(cart));
        // After a logout select-all brings back none of the lines.
        EventBus.getDefault().post("logout");
        // Posting the plain string "logout" on the default EventBus is how the fragment learns of
        // the logout, and the confirm bar hides at once.
        assertEquals(View.GONE, cart.requireView().findViewById(R.id.ll_shopping_cart_confirm_layout).getVisibility());
        cart.requireView().findViewById(R.id.ll_shopping_cart_choose_all).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void countChangesWithTheButtonsAndTheNumberDialog() throws Exception {
        JsonObject user = Shop.newUser(500);
        fill(user, 1);
        ShoppingCartFragment cart = Shop.tab(R.id.ll_main_btn_tab3, ShoppingCartFragment.class);
        ListView list = list(cart);
        Shop.until(() -> list.getAdapter().getCount() == 1);
        View row = Shop.row(list, 0);
        // The plus button raises the server's quantity for goods 1 from 1 to 2.
        row.findViewById(R.id.iv_item_shopping_cart_abb_btn).performClick();
        Shop.until(() -> Shop.inCart(user, 1) == 2);
        row.findViewById(R.id.tv_item_shopping_cart_num).performClick();
        // Tapping the count opens a number dialog, found by the id of its input field.
        Dialog dialog = Shop.dialog(R.id.iv_item_number);
        ((TextView) dialog.findViewById(R.id.iv_item_number)).setText("5");
        // The dialog's right button confirms, and the server's quantity becomes 5.
        dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
        Shop.until(() -> Shop.inCart(user, 1) == 5);
        // The minus button lowers the quantity by one: 5 − 1 = 4.
        row.findViewById(R.id.iv_item_shopping_cart_reduce_btn).performClick();
        Shop.until(() -> Shop.inCart(user, 1) == 4);
        row.findViewById(R.id.tv_item_shopping_cart_num).performClick();
        Dialog zero = Shop.dialog(R.id.iv_item_number);
        ((TextView) zero.findViewById(R.id.iv_item_number)).setText("2");
        ((TextView) zero.findViewById(R.id.iv_item_number)).setText("0");
        // A count of 0 is refused with a toast, and the quantity is left alone.
        zero.findViewById(R.id.tv_dialog_right_btn).performClick();
        assertEquals("不能在减少了哦~", Shop.toast());
        // settle gives any request that was sent time to reach the server before the quantity is
        // checked to still be 4.
        Host.settle(300);
        assertEquals(4, Shop.inCart(user, 1));
    }

    @Test
    public void editModeDeletesTheCheckedLines() throws Exception {
        JsonObject user = Shop.newUser(500);
        fill(user, 1, 2);
        ShoppingCartFragment cart = Shop.tab(R.id.ll_main_btn_tab3, ShoppingCartFragment.class);
        ListView list = list(cart);
        Shop.until(() -> list.getAdapter().getCount() == 2);
        // The title's right button switches the screen into edit mode, where the confirm button
        // gets its delete label and deletes the checked lines instead of checking out.
        cart.requireView().findViewById(R.id.rl_base_title_right).performClick();
        assertEquals("删除", Shop.text(cart.requireView(), R.id.tv_shopping_cart_confirm_btn));
        Shop.row(list, position(list, 1)).findViewById(R.id.rl_item_shopping_cart_choose).performClick();
        // Deleting the checked goods 1 line removes it from both the server's cart and the list.
        // Goods 2 keeps its quantity of 1, and the button goes back to its checkout label.
        cart.requireView().findViewById(R.id.tv_shopping_cart_confirm_btn).performClick();
        Shop.until(() -> Shop.inCart(user, 1) == 0 && list.getAdapter().getCount() == 1);
        assertEquals(1, Shop.inCart(user, 2));
        assertEquals("结算", Shop.text(cart.requireView(), R.id.tv_shopping_cart_confirm_btn));
    }

    @Test
    public void checkoutWithNothingSelectedStays() throws Exception {
        JsonObject user = Shop.newUser(500);
        fill(user, 1);
        ShoppingCartFragment cart = Shop.tab(R.id.ll_main_btn_tab3, ShoppingCartFragment.class);
        Shop.until(() -> list(cart).getAdapter().getCount() == 1);
        // With no line checked, checkout only shows a toast and starts no order screen.
        cart.requireView().findViewById(R.id.tv_shopping_cart_confirm_btn).performClick();
        assertEquals("请选择一个商品", Shop.toast());
        assertNull(Shop.started(CreateOrderActivity.class));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checkoutOpensTheOrderWithTheSelectedLines() throws Exception {
        JsonObject user = Shop.newUser(500);
        fill(user, 1, 2, 3);
        ShoppingCartFragment cart = Shop.tab(R.id.ll_main_btn_tab3, ShoppingCartFragment.class);
        ListView list = list(cart);
        Shop.until(() -> list.getAdapter().getCount() == 3);
        // Goods 1 is checked before goods 3.
        Shop.row(list, position(list, 1)).findViewById(R.id.rl_item_shopping_cart_choose).performClick();
        Shop.row(list, position(list, 3)).findViewById(R.id.rl_item_shopping_cart_choose).performClick();
        cart.requireView().findViewById(R.id.tv_shopping_cart_confirm_btn).performClick();
        CreateOrderActivity order = Shop.open(CreateOrderActivity.class);
        assertEquals("cart", order.getType());
        List<Long> ids = new ArrayList<>();
        for (ShoppingCartResponseBean line : order.getGoodsList()) {
            ids.add(line.getCommodityId());
        }
        assertEquals(List.of(3L, 1L), ids);
    }

    /** Puts the goods in the user's cart through the app's model, one call per id. */
    static void fill(JsonObject user, long... goodsIds) throws InterruptedException {
        // A one-element array lets the anonymous callback count successes, since a plain local
        // captured by it would have to stay effectively final.
        int[] done = {0};
        for (long id : goodsIds) {
            // The false flag is passed to the model as is. Any error response fails the test from
            // inside the callback.
            ShoppingCartModel.addGood2Cart(RuntimeEnvironment.getApplication(), String.valueOf(id), false, new ComHttpCallback<BaseResponseBean>() {
                @Override
                public void onResultSuccess(BaseResponseBean result) {
                    done[0]++;
                }

                @Override
                public void onResultError(int code, String message) {
                    throw new AssertionError(message);
                }
            });
            // The target is read before waiting, so each add is awaited on its own and the next id
            // is sent only after the previous one succeeded. This keeps repeated ids such as 2, 2
            // in sequence.
            int expected = done[0] + 1;
            Shop.until(() -> done[0] == expected);
        }
    }

    private static ListView list(ShoppingCartFragment cart) {
        return cart.requireView().findViewById(R.id.lv_shpoping_cart_list);
    }

    private static String total(ShoppingCartFragment cart) {
        return Shop.text(cart.requireView(), R.id.tv_shopping_cart_total_price);
    }

    /** Where the cart line of these goods stands in the list. */
    private static int position(ListView list, long goodsId) {
        // A linear scan over the adapter in which the first line with the id wins. A missing id
        // fails the test instead of returning a bad index.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ShoppingCartResponseBean) list.getAdapter().getItem(i)).getCommodityId() == goodsId) {
                return i;
            }
        }
        throw new AssertionError("no line of goods " + goodsId);
    }
}
