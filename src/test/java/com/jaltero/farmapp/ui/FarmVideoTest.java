/*
 * Robolectric tests of the farm list and farm video screens against the server Host.startServer
 * brings up before the class. Each test builds an activity, calls Host.settle, then reads the
 * ListView adapter or the next started activity through shadows. They fix the paging rules: a
 * first page of 10 rows, a failed load-more that leaves the count alone and a retry that brings
 * the next rows, a refresh that returns to the first page, and the extras passed on item clicks.
 * One test grows the server's video list and shrinks it back afterwards.
 */
package com.jaltero.farmapp.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaltero.farmapp.HomeTabTest;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.farmvideo.FarmListActivity;
import com.jaltero.farmapp.ui.activity.farmvideo.FarmVideoListActivity;
import com.jaltero.farmapp.ui.activity.publicactivity.X5WebViewActivity;
import com.jaltero.stub.Host;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torvatix.thirdlibrary.X5WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FarmVideoTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Test
    public void farmListPagesAndOpensAFarmsVideos() throws Exception {
        // Worked case: the first page shows 10 farms, the retried load-more reaches 11 and marks
        // loading finished, and a refresh brings the list back to 10.
        FarmListActivity farms = Robolectric.buildActivity(FarmListActivity.class).setup().get();
        Host.settle(800);
        ListView list = farms.findViewById(R.id.lv_farm_list);
        SmartRefreshLayout refresh = farms.findViewById(R.id.srf_farm_list);
        assertEquals(10, list.getAdapter().getCount());
        // A load-more without network fails; the next one asks for the same page again.
        assertTrue(Host.loadMoreOffline(refresh));
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(refresh.autoLoadmore());
        Host.settle(800);
        assertEquals(11, list.getAdapter().getCount());
        assertTrue(refresh.isLoadmoreFinished());
        assertTrue(refresh.autoRefresh());
        Host.settle(800);
        assertEquals(10, list.getAdapter().getCount());

        // Clicking the second row, position 1, is expected to pass id 2 to FarmVideoListActivity.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(farms).getNextStartedActivity();
        assertEquals(FarmVideoListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void videoOpensInX5WebViewWithItsAddress() throws Exception {
        FarmVideoListActivity videos = Robolectric.buildActivity(FarmVideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FarmVideoListActivity.class).putExtra("id", "1")).setup().get();
        Host.settle(800);
        ListView list = videos.findViewById(R.id.lv_farm_video_list);
        // Farm 1 is expected to list three videos; the first opens X5WebViewActivity with type 2
        // and a page address built from the farm.base_url system property.
        assertEquals(3, list.getAdapter().getCount());

        String address = System.getProperty("farm.base_url") + "files/video_1.html";
        HomeTabTest.pauseSinceLastTap();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(videos).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals(address, next.getStringExtra("url"));

        // The intent captured from the click is fed into a new X5WebViewActivity, which must load
        // that same address in the WebView that X5WebView wraps.
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, next).setup().get();
        Host.settle(200);
        X5WebView web = page.findViewById(R.id.x5_web_com);
        assertEquals(address, shadowOf((WebView) web.getView()).getLastLoadedUrl());
    }

    @Test
    public void videoPageThatFailedIsLoadedByTheNextLoadMore() throws Exception {
        // Host.server is reached statically and outlives each test, so the 11 copies of the first
        // video, moved to farm 9, are removed in the finally block to restore the original count.
        JsonArray videos = Host.server.list("videos");
        int before = videos.size();
        for (int i = 0; i < 11; i++) {
            JsonObject video = videos.get(0).getAsJsonObject().deepCopy();
            video.addProperty("farmId", 9);
            videos.add(video);
        }
        try {
            FarmVideoListActivity screen = Robolectric.buildActivity(FarmVideoListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FarmVideoListActivity.class).putExtra("id", "9")).setup().get();
            Host.settle(800);
            ListView list = screen.findViewById(R.id.lv_farm_video_list);
            SmartRefreshLayout refresh = screen.findViewById(R.id.srf_farm_video_list);
            // With 11 videos for farm 9, the first page holds 10 and the retried load-more brings
            // the last one, giving 11.
            assertEquals(10, list.getAdapter().getCount());
            assertTrue(Host.loadMoreOffline(refresh));
            assertTrue(refresh.autoLoadmore());
            Host.settle(800);
            assertEquals(11, list.getAdapter().getCount());
        } finally {
            while (videos.size() > before) {
                videos.remove(videos.size() - 1);
            }
        }
    }

    @Test
    public void farmWithoutVideosShowsTheEmptyView() throws Exception {
        // Farm 5 is expected to have no videos, so the adapter is empty and the empty-state image
        // is visible.
        FarmVideoListActivity videos = Robolectric.buildActivity(FarmVideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FarmVideoListActivity.class).putExtra("id", "5")).setup().get();
        Host.settle(800);
        assertEquals(0, ((ListView) videos.findViewById(R.id.lv_farm_video_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.iv_fram_video_list_empty).getVisibility());
    }
}
