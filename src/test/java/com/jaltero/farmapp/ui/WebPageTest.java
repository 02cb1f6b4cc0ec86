/*
 * Robolectric tests of the in-app web screens: WebComActivity reached through
 * PublicActivitySkipUtils, and the two X5 activities built straight from intents. openWebCom runs
 * one skip helper, checks which activity it started and builds that activity from the captured
 * intent, so each WebCom test only checks the title bar and what the WebView loaded. Loaded
 * content is read from the ShadowWebView, and X5 views are unwrapped with getView to reach it. A
 * javascript: address or a null one is expected to start nothing.
 */
package com.jaltero.farmapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.publicactivity.WebComActivity;
import com.jaltero.farmapp.ui.activity.publicactivity.X5GameWebViewActivity;
import com.jaltero.farmapp.ui.activity.publicactivity.X5WebViewActivity;
import com.jaltero.farmapp.utils.PublicActivitySkipUtils;
import com.jaltero.stub.Host;
import com.torvatix.thirdlibrary.X5WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebPageTest {

    /**
     * Asset page used as an ordinary address for the plain WebCom case.
     */
    private static final String AGREEMENT = "file:///android_asset/agreement_farm.html";

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Test
    public void webComOpensAnAddressUnderTheTitleBar() throws Exception {
        Activity page = openWebCom(() -> PublicActivitySkipUtils.openWebViewActivity(RuntimeEnvironment.getApplication(), AGREEMENT));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_base_title_layout).getVisibility());
        assertEquals(AGREEMENT, shadowOf((WebView) page.findViewById(R.id.wv_web_com)).getLastLoadedUrl());
    }

    @Test
    public void webComFullScreenHidesTheTitleBar() throws Exception {
        // The full-screen variant must hide the title bar as GONE, not just invisible, while still
        // loading the given address.
        String url = System.getProperty("farm.base_url") + "files/video_1.html";
        Activity page = openWebCom(() -> PublicActivitySkipUtils.openWebViewFullScreenActivity(RuntimeEnvironment.getApplication(), url));
        assertEquals(View.GONE, page.findViewById(R.id.rl_base_title_layout).getVisibility());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_web_com)).getLastLoadedUrl());
    }

    @Test
    public void webComShowsRichTextUnderItsTitle() throws Exception {
        // Rich text is expected to go through loadDataWithBaseURL rather than loadUrl, so the
        // check reads that call's data and the title bar shows the given title.
        Activity page = openWebCom(() -> PublicActivitySkipUtils.openReichTextWebViewActivity(RuntimeEnvironment.getApplication(), "套餐说明", "<p>每月配送</p>"));
        assertEquals("套餐说明", ((TextView) page.findViewById(R.id.my_base_title_name)).getText().toString());
        assertEquals("<p>每月配送</p>", shadowOf((WebView) page.findViewById(R.id.wv_web_com)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void rejectedAddressOpensNothing() {
        // Neither call may start an activity, so the application shadow's queue of started intents
        // must stay empty.
        PublicActivitySkipUtils.openWebViewActivity(RuntimeEnvironment.getApplication(), "javascript:alert(1)");
        PublicActivitySkipUtils.openWebViewFullScreenActivity(RuntimeEnvironment.getApplication(), null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void x5RichTextShowsItsTitle() throws Exception {
        // With type 1 the url extra carries HTML shown under the given title; the page settings
        // are also expected to forbid mixed content.
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class)
                        .putExtra("type", 1).putExtra("title", "活动规则").putExtra("url", "<p>规则</p>")).setup().get();
        Host.settle(100);
        assertEquals("活动规则", ((TextView) page.findViewById(R.id.my_base_title_name)).getText().toString());
        WebView view = (WebView) ((X5WebView) page.findViewById(R.id.x5_web_com)).getView();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }

    @Test
    public void gamePageLoadsUnderAGreyTitleBarWithItsTitleAndBackWalksItsHistory() throws Exception {
        String url = System.getProperty("farm.base_url") + "files/game.html?token=abc";
        X5GameWebViewActivity page = Robolectric.buildActivity(X5GameWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), X5GameWebViewActivity.class)
                        .putExtra("type", 3).putExtra("url", url)).setup().get();
        Host.settle(200);
        WebView view = (WebView) ((X5WebView) page.findViewById(R.id.x5_web_com)).getView();
        ShadowWebView web = shadowOf(view);
        assertEquals(url, web.getLastLoadedUrl());
        // The client's onPageFinished is invoked directly to drive the title update; after it the
        // title bar must show the WebView's title on a gray_3 background.
        web.getWebViewClient().onPageFinished(view, url);
        assertEquals(view.getTitle(), ((TextView) page.findViewById(R.id.my_base_title_name)).getText().toString());
        assertEquals(page.getResources().getColor(R.color.gray_3),
                ((ColorDrawable) page.findViewById(R.id.rl_base_title_layout).getBackground()).getColor());
        // With history marked as available, the back key must call goBack exactly once and keep
        // the activity open.
        web.setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    /**
     * Runs the launch action, asserts it started WebComActivity, builds that activity from the
     * same intent and calls Host.settle(100) before returning it.
     */
    private static Activity openWebCom(Runnable open) throws Exception {
        open.run();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebComActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(WebComActivity.class, next).setup().get();
        Host.settle(100);
        return page;
    }
}
