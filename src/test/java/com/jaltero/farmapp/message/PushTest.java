/*
 * Sends the push service's receive and notification-opened actions as broadcasts within the app's
 * own package, then checks what the app does in response. It checks EventBus posts, which an
 * Events subscriber collects; it is registered before each test and unregistered after. It also
 * checks the screens the app asks to start. Opening a message depends on whether a task whose base
 * activity is MainActivity is running, which one test fakes through the ActivityManager shadow.
 */
package com.jaltero.farmapp.message;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.jaltero.farmapp.ui.activity.MainActivity;
import com.jaltero.farmapp.ui.activity.user.MessageDetailActivity;
import com.jaltero.stub.Host;
import com.torvatix.basemodel.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes handed to the app's FarmMessageReceiver as the push service's broadcasts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushTest {

    /**
     * The same Application is used to send the broadcasts and to read the started activities
     * through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Events events = new Events();

    public static class Events {
        /**
         * Holds each String event posted while the subscriber is registered, in order of posting.
         */
        final List<String> posted = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            posted.add(event);
        }
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(events);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void appKeepsThePushDeviceId() {
        String id = PushServiceFactory.getCloudPushService().getDeviceId();
        // The device id is stored in preferences under the key "paush_toekn"; the stored value
        // must equal the id the push service reports.
        assertFalse(id.isEmpty());
        assertEquals(id, SharedPreferencesUtil.getInstance().getPrefString("paush_toekn", ""));
    }

    @Test
    public void aNotificationUpdatesTheMessageCount() throws Exception {
        push(new Intent(MessageReceiver.ACTION_RECEIVE).putExtra("type", "notification")
                .putExtra("title", "物流消息").putExtra("summary", "您的订单已发货"));
        // A notification push must cause exactly one post, update_message_count, and nothing else.
        assertEquals(Collections.singletonList("update_message_count"), events.posted);
    }

    @Test
    public void customerServiceOnlineAndOfflineAreTold() throws Exception {
        push(message("客服", "上线"));
        push(message("客服", "你好"));
        push(message("通知", "下线"));
        push(message("客服", "下线"));
        String changed = "com.torvatix.farm.customer_service_status_changed";
        // Only the two pushes titled 客服 whose content is 上线 or 下线 are expected to post the
        // status-changed event. The 客服 push with other content and the 下线 push under another title
        // post nothing.
        assertEquals(List.of(changed, changed), events.posted);
    }

    @Test
    public void aTapOpensTheMessageUnderMainWhenTheAppIsNotRunning() throws Exception {
        push(opened("{\"actionType\":\"message\",\"actionId\":\"910\"}"));
        List<Intent> started = started();
        // With no running task faked, the app must start MainActivity first and then the detail
        // screen, so back from the detail lands on the main screen.
        assertEquals(2, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(MessageDetailActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("910", started.get(1).getStringExtra("id"));
    }

    @Test
    public void aTapOpensTheMessageAloneWhenMainIsRunning() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        // Faking a task whose base activity is MainActivity makes the app see the main screen as
        // already running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        push(opened("{\"actionType\":\"message\",\"actionId\":\"911\"}"));
        List<Intent> started = started();
        assertEquals(1, started.size());
        assertEquals(MessageDetailActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("911", started.get(0).getStringExtra("id"));
        // The detail is started from outside an activity here, so it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.get(0).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aTapWithAnotherActionOpensNothing() throws Exception {
        push(opened("{\"actionType\":\"order\",\"actionId\":\"7\"}"));
        push(opened("{}"));
        push(opened(""));
        // An action type other than message, an empty JSON object and an empty string must each
        // start no screen.
        assertTrue(started().isEmpty());
    }

    private void push(Intent intent) throws InterruptedException {
        // Setting the package limits the broadcast to this app's receivers; the short settle lets
        // the receiver's work run on the paused looper before the test checks.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        Host.settle(100);
    }

    private static Intent message(String title, String content) {
        return new Intent(MessageReceiver.ACTION_RECEIVE).putExtra("type", "message")
                .putExtra("title", title).putExtra("content", content);
    }

    private static Intent opened(String extraMap) {
        // OPEN_TYPE_NO_ACTION marks the tap so that the app decides from extraMap what to open.
        return new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED)
                .putExtra("openType", MessageReceiver.OPEN_TYPE_NO_ACTION).putExtra("extraMap", extraMap);
    }

    private List<Intent> started() {
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Inserting each intent at the front reverses the order in which
            // getNextStartedActivity hands them out; the tests expect MainActivity at index 0 and
            // the detail after it.
            started.add(0, i);
        }
        return started;
    }
}
