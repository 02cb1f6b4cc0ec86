/*
 * The start command's runner (mvn test -Dtest=AppStart): the stand-in backend, then the app from its
 * launcher activity under Robolectric, printing each screen that comes to the front.
 */
package com.jaltero.stub;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
        System.out.println("backend: " + System.getProperty("farm.base_url"));
    }

    @Test
    public void start() throws Exception {
        Activity front = Host.launch(Long.getLong("farm.wait_ms", 4000));
        System.out.println("in front: " + Host.describe(front));
    }
}
