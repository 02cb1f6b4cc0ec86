/*
 * Robolectric tests of app start and the main screen against the stub backend. They cover the
 * first launch and later launches through the welcome screen, and switching tabs by buttons and by
 * EventBus strings across pause, stop and recreate. They also cover exiting with two back presses.
 * The IS_FIRST preference decides whether the guide screen appears.
 */
package com.jaltero.farmapp;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.jaltero.farmapp.ui.activity.MainActivity;
import com.jaltero.farmapp.ui.activity.init.GuideActivity;
import com.jaltero.farmapp.ui.activity.init.WelocmeActivity;
import com.jaltero.farmapp.ui.fragment.HomeFragment;
import com.jaltero.farmapp.ui.fragment.MallFragment;
import com.jaltero.farmapp.ui.fragment.UserFragment;
import com.jaltero.stub.Host;
import com.torvatix.basemodel.utils.SP;
import com.torvatix.basemodel.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Test
    public void firstRunShowsGuideThenMain() throws Exception {
        Activity front = Host.launch(3000);
        // The check is by name order: the guide must be opened after the welcome screen. The list
        // is printed if it fails.
        assertTrue(Host.screens.toString(), Host.screens.indexOf("GuideActivity") > Host.screens.indexOf("WelocmeActivity"));
        assertTrue(front instanceof MainActivity);
        // After the guide, the first-run flag is stored as false.
        assertFalse(SharedPreferencesUtil.getInstance().getPrefBoolean(SP.IS_FIRST, true));
    }

    @Test
    public void laterRunShowsHomeTabAndSplashAd() throws Exception {
        // Marks the first run as done before launching, so the guide must not appear.
        SharedPreferencesUtil.getInstance().setPrefBoolean(SP.IS_FIRST, false);
        Activity front = Host.launch(3000);
        assertFalse(Host.screens.contains("GuideActivity"));
        assertTrue(front instanceof MainActivity);
        assertTrue(shown((MainActivity) front) instanceof HomeFragment);
        ImageView ad = Host.opened(WelocmeActivity.class).findViewById(R.id.iv_welcome_image);
        // The splash ad's address is kept as the welcome image's tag.
        assertEquals("https://farm.example/ad/spring", ad.getTag());
    }

    @Test
    public void tabsSwitchByButtonsAndEvents() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.ll_main_btn_tab2).performClick();
        Host.settle(100);
        assertTrue(shown(main) instanceof MallFragment);
        // The event is posted while the activity is paused. The check after resume shows the
        // switch was not lost.
        controller.pause();
        EventBus.getDefault().post("switch_to_main_tab_4");
        controller.resume();
        Host.settle(100);
        assertTrue(shown(main) instanceof UserFragment);
        main.findViewById(R.id.ll_main_btn_tab1).performClick();
        // Posted while resumed, right after tab 1 was pressed; the event must win.
        EventBus.getDefault().post("switch_to_main_tab_2");
        Host.settle(100);
        assertTrue(shown(main) instanceof MallFragment);
        main.findViewById(R.id.ll_main_btn_tab1).performClick();
        // The same again while stopped: the switch must survive stop, restart and resume.
        controller.pause().stop();
        EventBus.getDefault().post("switch_to_main_tab_2");
        controller.restart().resume();
        Host.settle(100);
        assertTrue(shown(main) instanceof MallFragment);
        // After recreation the fragments are restored. Exactly one may be visible, so restored
        // tabs must not stack on top of each other.
        controller.recreate();
        Host.settle(100);
        int visible = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            visible += f.isVisible() ? 1 : 0;
        }
        assertEquals(1, visible);
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press must not finish the activity; the second, with no time passed in
        // the paused looper, must.
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    private static Fragment shown(MainActivity main) {
        // Returns the first visible fragment, or null when none is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
