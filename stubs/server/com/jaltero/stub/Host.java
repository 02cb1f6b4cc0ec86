/*
 * Stand-in for the Android host (Robolectric here): starts the stand-in backend, launches the app's
 * launcher activity through its own App, follows the screens it starts, lets the clock and the
 * network run, and tells what the screen in front shows. As the device's media decoder, it gives
 * raw/video_login its length (2 s) so that the guide video plays and ends.
 */
package com.jaltero.stub;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.robolectric.Shadows.shadowOf;

public final class Host {

    private static final int VIDEO_MS = 2000;
    public static StubServer server;
    /** The screens opened since the last launch, in order. */
    public static final java.util.List<String> screens = new java.util.ArrayList<>();
    private static final java.util.List<Activity> opened = new java.util.ArrayList<>();

    private Host() {
    }

    /** Starts the backend once and points the app at it; call before the app starts. */
    public static StubServer startServer() throws IOException {
        if (server == null) {
            server = StubServer.fromProject();
            String base = server.start();
            System.setProperty("farm.base_url", base);
            System.setProperty("farm.game_url", base + "files/game.html");
        }
        return server;
    }

    /** As the device without network: the app's requests fail until online(). */
    public static void offline() throws IOException {
        StubServer down = StubServer.fromProject();
        com.torvatix.basemodel.utils.HTTP.getInstance().init(down.start());
        down.stop();
    }

    /** The network back: the app's requests reach the backend again. */
    public static void online() {
        com.torvatix.basemodel.utils.HTTP.getInstance().init(System.getProperty("farm.base_url"));
    }

    /** A load-more without network, which fails; the network is back once it has ended. Gives whether it started. */
    public static boolean loadMoreOffline(com.scwang.smartrefresh.layout.SmartRefreshLayout refresh) throws Exception {
        offline();
        boolean started = refresh.autoLoadmore();
        for (int i = 0; i < 400 && refresh.isLoading(); i++) {
            settle(50);
        }
        online();
        return started;
    }

    /** Logs the app in as the user with this telephone, as a login answer from the backend would. */
    public static void loginAs(String telephone) {
        for (com.google.gson.JsonElement e : server.list("users")) {
            com.google.gson.JsonObject user = e.getAsJsonObject();
            if (user.get("telephone").getAsString().equals(telephone)) {
                com.google.gson.JsonObject login = UserApi.login(server, user);
                com.torvatix.basemodel.utils.HTTP.getInstance().clearToken();
                com.jaltero.farmapp.utils.UserUtils.saveUserToken(login.get("tokenName").getAsString(), login.get("token").getAsString());
                com.jaltero.farmapp.utils.UserUtils.updateImInfo(login.get("imName").getAsString(), login.get("imPassword").getAsString(), login.get("userId").getAsString());
                return;
            }
        }
        throw new IllegalArgumentException(telephone);
    }

    /** Launches the launcher activity and follows the chain until nothing new starts for `ms`. */
    public static Activity launch(long ms) throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        DataSource video = DataSource.toDataSource("android.resource://" + main.getComponent().getPackageName() + "/raw/video_login");
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_DURATION, String.valueOf(VIDEO_MS));
        ShadowMediaPlayer.addMediaInfo(video, new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
        screens.clear();
        opened.clear();
        return follow(start(main), ms);
    }

    /** Creates and shows the activity an intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        screens.add(type.getSimpleName());
        opened.add(activity);
        return activity;
    }

    /** The last opened activity of a type. */
    public static <T extends Activity> T opened(Class<T> type) {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (type.isInstance(opened.get(i))) {
                return type.cast(opened.get(i));
            }
        }
        return null;
    }

    /** Lets time pass and opens each screen that is started, until none comes for `ms`; returns the one in front. */
    public static Activity follow(Activity front, long ms) throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < ms) {
            settle(100);
            playVideos(front.getWindow().getDecorView(), System.currentTimeMillis() - quietSince);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                front = start(next);
                System.out.println("screen: " + front.getClass().getSimpleName());
                quietSince = System.currentTimeMillis();
            }
        }
        return front;
    }

    /** As the device would, ends a started video once it has played VIDEO_MS. */
    private static void playVideos(View view, long playedMs) {
        if (view instanceof VideoView) {
            ShadowVideoView video = shadowOf((VideoView) view);
            if (video.getCurrentVideoState() == ShadowVideoView.START && playedMs >= VIDEO_MS && video.getOnCompletionListener() != null) {
                video.getOnCompletionListener().onCompletion(null);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                playVideos(((ViewGroup) view).getChildAt(i), playedMs);
            }
        }
    }

    /** Runs the main looper for `ms` of real time, so background work (HTTP, timers) comes back. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The activity's name and the texts it shows. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
