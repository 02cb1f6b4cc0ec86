/*
 * Covers the mall tab and the goods details screen against the stub backend: paging the goods
 * list, opening details, adding to the cart from both places, and the buy-now button. Where it
 * can, a test takes its expected values from the server's own lists, such as the count of goods on
 * sale and the stock; elsewhere it uses fixed strings. Results of requests are checked through
 * Shop.inCart and Host.server rather than through the screen.
 */
package com.jaltero.farmapp.mall;

import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.mall.GoodsDetailsActivity;
import com.jaltero.farmapp.ui.activity.order.CreateOrderActivity;
import com.jaltero.farmapp.ui.activity.user.LoginActivity;
import com.jaltero.farmapp.ui.fragment.MallFragment;
import com.jaltero.stub.Host;
import com.jaltero.stub.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torvatix.basemodel.javabean.MallListResponseBean.ResultBean.CommodityListResponseBean;
import com.torvatix.basemodel.javabean.ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Test
    public void listLoadsPageByPageAndOpensDetails() throws Exception {
        MallFragment mall = Shop.tab(R.id.ll_main_btn_tab2, MallFragment.class);
        ListView list = mall.requireView().findViewById(R.id.lv_mall_list);
        SmartRefreshLayout refresh = mall.requireView().findViewById(R.id.rfl_mall_cart);
        // The first page holds 10 goods and more remain, so load-more is not yet finished.
        Shop.until(() -> list.getAdapter().getCount() == 10);
        assertFalse(refresh.isLoadmoreFinished());
        // A load-more without network fails; the next one asks for the same page again.
        assertTrue(Host.loadMoreOffline(refresh));
        // autoLoadmore returns true when a load starts, and this one runs with the network back.
        assertTrue(refresh.autoLoadmore());
        // Only goods whose isPutaway flag is true are listed, so the expected count is taken from
        // those in the server's goods list.
        int onSale = 0;
        for (JsonElement e : Host.server.list("goods")) {
            onSale += e.getAsJsonObject().get("isPutaway").getAsBoolean() ? 1 : 0;
        }
        // Copied into a local that is never reassigned, so the lambda below can use it.
        int all = onSale;
        Shop.until(() -> list.getAdapter().getCount() == all);
        // Once every on-sale item is shown, the layout reports that there is nothing more to load.
        assertTrue(refresh.isLoadmoreFinished());

        CommodityListResponseBean last = (CommodityListResponseBean) list.getAdapter().getItem(all - 1);
        // Clicking the last row opens details with that item's id passed as the string extra
        // "goodsId".
        list.performItemClick(Shop.row(list, all - 1), all - 1, 0);
        assertEquals(String.valueOf(last.getId()), Shop.started(GoodsDetailsActivity.class).getStringExtra("goodsId"));
    }

    @Test
    public void addToCartFromListAndDetailsFillsTheServersCart() throws Exception {
        JsonObject user = Shop.newUser(500);
        MallFragment mall = Shop.tab(R.id.ll_main_btn_tab2, MallFragment.class);
        ListView list = mall.requireView().findViewById(R.id.lv_mall_list);
        // Waits for at least two rows, because row 1 is used below.
        Shop.until(() -> list.getAdapter().getCount() > 1);
        long id = ((CommodityListResponseBean) list.getAdapter().getItem(1)).getId();
        // The plus icon on a mall row adds one of those goods, giving quantity 1 in the fresh
        // user's cart.
        Shop.row(list, 1).findViewById(R.id.iv_item_mall_abb_btn).performClick();
        Shop.until(() -> Shop.inCart(user, id) == 1);

        GoodsDetailsActivity details = Shop.details(id);
        // Adding again from details lands on the same line, so the quantity becomes 2.
        details.findViewById(R.id.tv_goods_details_add2cart).performClick();
        Shop.until(() -> Shop.inCart(user, id) == 2);
    }

    @Test
    public void addToCartLoggedOutOpensLogin() throws Exception {
        MallFragment mall = Shop.tab(R.id.ll_main_btn_tab2, MallFragment.class);
        ListView list = mall.requireView().findViewById(R.id.lv_mall_list);
        Shop.until(() -> list.getAdapter().getCount() > 0);
        // The server's cart list is counted before the click. Once the login screen is open and
        // pending work has settled, the count must be unchanged, meaning nothing was added.
        int lines = Host.server.list("carts").size();
        Shop.row(list, 0).findViewById(R.id.iv_item_mall_abb_btn).performClick();
        assertNotNull(Shop.started(LoginActivity.class));
        Host.settle(300);
        assertEquals(lines, Host.server.list("carts").size());
    }

    @Test
    public void detailsShowTheGoods() throws Exception {
        // The expected stock is read from the server's record of goods 2; the other strings are
        // fixed.
        JsonObject goods = StubServer.find(Host.server.list("goods"), 2);
        GoodsDetailsActivity details = Shop.details(2);
        Shop.until(() -> Shop.text(details, R.id.tv_goods_name).equals("有机大米 5kg"));
        assertEquals("￥68.00", Shop.text(details, R.id.tv_goods_price));
        assertEquals("剩余：" + goods.get("totalInventory").getAsInt() + "份", Shop.text(details, R.id.tv_goods_stock));
        assertEquals("商品产地：黑龙江五常", Shop.text(details, R.id.tv_goods_info_place));
        assertEquals("商品编号：G0002", Shop.text(details, R.id.tv_goods_info_no));
        assertEquals("保存方式：常温", Shop.text(details, R.id.tv_goods_info_save_type));
        assertEquals("立即购买", Shop.text(details, R.id.tv_goods_details_create_order));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void buyNowOpensTheOrderScreenWithTheGoods() throws Exception {
        Shop.newUser(500);
        // An id the server does not know gets an error toast, and buy-now on that screen starts no
        // order.
        GoodsDetailsActivity missing = Shop.details(999999);
        Shop.until(() -> "商品不存在".equals(Shop.toast()));
        missing.findViewById(R.id.tv_goods_details_create_order).performClick();
        assertNull(Shop.started(CreateOrderActivity.class));
        GoodsDetailsActivity details = Shop.details(3);
        Shop.until(() -> Shop.text(details, R.id.tv_goods_name).equals("农家土猪肉 1kg"));
        details.findViewById(R.id.tv_goods_details_create_order).performClick();
        CreateOrderActivity order = Shop.open(CreateOrderActivity.class);
        // Buy-now opens the order screen with type "goods" and a single line of goods 3 with
        // quantity 1.
        assertEquals("goods", order.getType());
        List<ShoppingCartResponseBean> goods = order.getGoodsList();
        assertEquals(1, goods.size());
        assertEquals(3, goods.get(0).getCommodityId());
        assertEquals(1, goods.get(0).getNumber());
        Shop.until(() -> Shop.text(order, R.id.tv_create_order_total_price).equals("￥68.00"));
    }
}
