/*
 * Stand-in host's side of the app's Application: the app's own App, with what a device gets for
 * free between two runs of the app — nobody still subscribed to its event bus, no token left in
 * its HTTP headers, no loading dialog left over. Robolectric runs every test and the start under it (robolectric.properties).
 */
package com.jaltero.stub;

import com.jaltero.farmapp.application.App;
import com.torvatix.basemodel.utils.HTTP;
import com.torvatix.basemodel.utils.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class HostApp extends App implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
                EventBus.getDefault().unregister(subscriber);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        HTTP.getInstance().clearToken();
        LoadingDialog.getInstance().closeLoading();
    }
}
