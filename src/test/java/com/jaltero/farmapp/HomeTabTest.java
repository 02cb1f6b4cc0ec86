/*
 * Robolectric tests of the home tab against a local stub backend that Host starts once per class.
 * Each test launches MainActivity, lets time and network work advance with Host.settle, then
 * checks views, started activities or toasts. In paused looper mode, posted work runs only when a
 * test advances the clock, which is why a settle follows most actions. openHome, next and
 * pauseSinceLastTap are shared steps. next drains the started-activity queue so each check sees
 * only what the latest action started.
 */
package com.jaltero.farmapp;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.Request;
import com.jaltero.farmapp.model.net.HomeModel;
import com.jaltero.farmapp.ui.activity.MainActivity;
import com.jaltero.farmapp.ui.activity.mall.GoodsDetailsActivity;
import com.jaltero.farmapp.ui.activity.publicactivity.X5GameWebViewActivity;
import com.jaltero.farmapp.ui.activity.publicactivity.X5WebViewActivity;
import com.jaltero.farmapp.ui.activity.user.LoginActivity;
import com.jaltero.farmapp.ui.fragment.HomeBannerCallback;
import com.jaltero.farmapp.ui.fragment.HomeFragment;
import com.jaltero.stub.Host;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.superluo.textbannerlibrary.TextBannerView;
import com.torvatix.basemodel.utils.ActivityUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTabTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Started before any test, because openHome already loads data from it.
        Host.startServer();
    }

    @Test
    public void homeTabShowsEveryPartFromTheServer() throws Exception {
        HomeFragment home = openHome();
        View view = home.requireView();
        // The second home ad carries its target address as the image's content description.
        assertEquals("https://farm.example/ad/home", view.findViewById(R.id.iv_home_ad_2).getContentDescription());
        // The stub returns two banner entries.
        assertEquals(2, home.getBannerList().size());
        assertEquals("年度鸡蛋认购", text(view, R.id.tv_home_only_goods_name_0));
        assertEquals("半年大米认购", text(view, R.id.tv_home_only_goods_name_1));
        // Only two single-goods offers come back, so the third card's slot is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.cv_home_only_goods_2).getVisibility());
        // The recommended-goods grid holds the stub's two goods.
        assertEquals(2, ((GridView) view.findViewById(R.id.gv_xhtj_list_view)).getAdapter().getCount());
        TextBannerView marquee = view.findViewById(R.id.marqueeview);
        assertEquals("新鲜鸡蛋本周六到货", ((TextView) marquee.getChildAt(0)).getText().toString());
        // The ad's image loads from the backend (a failed load would leave the placeholder).
        Request ad = (Request) view.findViewById(R.id.iv_home_ad_2).getTag(R.id.glide_custom_view_target_tag);
        // Waits up to 100 rounds of 100 ms for the image request and stops as soon as it
        // completes.
        for (int i = 0; i < 100 && !ad.isComplete(); i++) {
            Host.settle(100);
        }
        assertTrue(ad.isComplete());
    }

    @Test
    public void bannerTapOpensItsAddress() throws Exception {
        View view = openHome().requireView();
        // Another test's tap may have been less than 500 ms ago. Without this pause skipActivity
        // would drop the click and next() would return null.
        pauseSinceLastTap();
        view.findViewById(R.id.banner_home_top_ad).performClick();
        Intent next = next();
        assertEquals(X5WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://farm.example/banner/1", next.getStringExtra("url"));
    }

    @Test
    public void goodsTapOpensDetails() throws Exception {
        GridView grid = openHome().requireView().findViewById(R.id.gv_xhtj_list_view);
        // Position 1 is the second goods, which the details screen must receive as goodsId "2".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent next = next();
        assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("goodsId"));
    }

    @Test
    public void farmsAndGameNeedLogin() throws Exception {
        View view = openHome().requireView();
        // With no login, the farm button goes straight to the login screen.
        view.findViewById(R.id.ll_home_tab_btn_4).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        view.findViewById(R.id.ll_home_tab_btn_5).performClick();
        // The game button starts the login screen only after queued work runs, hence the settle
        // before checking.
        Host.settle(300);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void gameOpensWithItsToken() throws Exception {
        // Builds the game address from the farm.base_url property and sets it as farm.game_url;
        // the app's game url must start with this value.
        String game = System.getProperty("farm.base_url") + "files/game.html";
        System.setProperty("farm.game_url", game);
        try {
            // With a logged-in user, the game button asks before opening instead of going to
            // login.
            Host.loginAs("13800000001");
            View button = openHome().requireView().findViewById(R.id.ll_home_tab_btn_5);
            button.performClick();
            Host.settle(500);
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("是否进入农场游戏？", ((TextView) ask.findViewById(com.torvatix.viewlibrary.R.id.tv_dialog_message)).getText().toString());
            // The left button declines: the dialog closes and no activity starts.
            ask.findViewById(com.torvatix.viewlibrary.R.id.tv_dialog_lift_btn).performClick();
            Host.settle(100);
            assertFalse(ask.isShowing());
            assertNull(next());
            button.performClick();
            Host.settle(500);
            // The right button accepts and starts the game screen.
            ShadowDialog.getLatestDialog().findViewById(com.torvatix.viewlibrary.R.id.tv_dialog_right_btn).performClick();
            Intent next = next();
            assertEquals(X5GameWebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(3, next.getIntExtra("type", 0));
            // The url must be the game address, then ?token=, then one or more word characters.
            // Pattern.quote keeps the address's dots, slashes and the ? literal.
            assertTrue(next.getStringExtra("url"), next.getStringExtra("url").matches(java.util.regex.Pattern.quote(game + "?token=") + "\\w+"));
        } finally {
            // Cleared in finally so a failed assertion cannot leak the game address into other
            // tests.
            System.clearProperty("farm.game_url");
        }
    }

    @Test
    public void serverDownShowsNoNetworkThenRefreshLoads() throws Exception {
        // With the backend offline, the first load fails and the home tab shows its no-network
        // view.
        Host.offline();
        HomeFragment home = openHome();
        View failView = home.requireView().findViewById(R.id.ncfv_network_status);
        assertEquals(View.VISIBLE, failView.getVisibility());

        Host.online();
        ((SmartRefreshLayout) home.requireView().findViewById(R.id.srl_home_refresh)).autoRefresh();
        Host.settle(1000);
        assertEquals(View.GONE, failView.getVisibility());
        assertEquals(2, ((GridView) home.requireView().findViewById(R.id.gv_xhtj_list_view)).getAdapter().getCount());
    }

    @Test
    public void bannerAnswersAfterLeavingHomeAreDropped() throws Exception {
        // Setup plus a settle lets the home fragment finish its first load before the activity is
        // torn down.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(1000);
        HomeFragment home = (HomeFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        // After destroy the fragment is gone, but callbacks made for it can still be answered.
        main.pause().stop().destroy();
        // One banner request that succeeds and one that fails offline are both answered to the
        // dead fragment. Reaching the assertion shows neither answer threw, and the failure still
        // raises the no-server toast.
        HomeModel.getBannerAD(RuntimeEnvironment.getApplication(), "sygg", false, new HomeBannerCallback(home));
        Host.settle(500);
        Host.offline();
        HomeModel.getBannerAD(RuntimeEnvironment.getApplication(), "sygg", false, new HomeBannerCallback(home));
        Host.settle(500);
        // Restored before the assertion, so a failing assert cannot leave the stub offline for
        // later tests.
        Host.online();
        assertEquals("App君找不到服务器君，请检查网络链接", ShadowToast.getTextOfLatestToast());
    }

    private static HomeFragment openHome() throws Exception {
        // Runs the activity through create, start and resume, then settles a second so the home
        // data arrives.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(1000);
        // Drains the activities started during startup so later next() calls see only the test's
        // own.
        next();
        // The home tab is found by type because the fragment list can also hold the other tabs.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    /** A tap within 500 ms of the last one (any test's) is dropped by ActivityUtils.skipActivity. */
    public static void pauseSinceLastTap() {
        // Calls the guard once, then moves the main looper clock 600 ms, past the 500 ms window,
        // before the caller's real tap.
        ActivityUtils.isFastDoubleClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /** The last activity started since the previous call. */
    private static Intent next() {
        Intent last = null;
        // Each call removes one intent from the queue. The loop keeps the last non-null one and
        // leaves the queue empty; null means nothing was started.
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
             i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
