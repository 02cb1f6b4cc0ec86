/*
 * Feeds raw response bodies to ComHttpCallback.onSuccessful and records what reaches
 * onResultSuccess or onResultError as strings in calls. The expected strings show how the callback
 * chooses between them. A code of 0 with subCode 0 is parsed into the callback's bean type. A
 * nonzero code or a nonzero subCode becomes an error, and subCode 2 also posts need_show_login. A
 * body that does not parse becomes an error too. The last test sends real requests through HTTP to
 * a path the stub server does not serve.
 */
package com.jaltero.farmapp.model;

import androidx.fragment.app.Fragment;

import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.stub.Host;
import com.torvatix.basemodel.javabean.BaseRequestBean;
import com.torvatix.basemodel.javabean.HomeAdResponseBean;
import com.torvatix.basemodel.utils.HTTP;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ComHttpCallbackTest {

    /**
     * JUnit builds a new test instance for each test method, so calls starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();
    private final ComHttpCallback<HomeAdResponseBean> callback = new ComHttpCallback<HomeAdResponseBean>() {
        @Override
        public void onResultSuccess(HomeAdResponseBean model) {
            calls.add("success " + model.getResult().getAdResponse().getJumpAddress());
        }

        @Override
        public void onResultError(int code, String msg) {
            calls.add(code + " " + msg);
        }
    };

    public static class Events {
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            events.add(event);
        }
    }

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Test
    public void successParsesIntoTheCallbacksType() {
        callback.onSuccessful("{\"code\":0,\"subCode\":0,\"result\":{\"adResponse\":{\"jumpAddress\":\"https://a\"}}}");
        assertEquals("[success https://a]", calls.toString());
    }

    @Test
    public void errorCodesReachOnResultError() {
        callback.onSuccessful("{\"code\":1,\"msg\":\"busy\"}");
        callback.onSuccessful("{\"code\":0,\"subCode\":1,\"subMsg\":\"no stock\"}");
        callback.onSuccessful("{\"code\":0,\"subCode\":1}");
        // A nonzero code reports msg; a nonzero subCode reports subMsg under code 1, and 未知错误 when
        // subMsg is missing.
        assertEquals("[1 busy, 1 no stock, 1 未知错误]", calls.toString());
    }

    @Test
    public void loginFailureAlsoTellsTheApp() {
        Events subscriber = new Events();
        // The subscriber is registered only around this one call, so it can hold only the events
        // that call posts.
        EventBus.getDefault().register(subscriber);
        callback.onSuccessful("{\"code\":0,\"subCode\":2,\"subMsg\":\"请先登录\"}");
        EventBus.getDefault().unregister(subscriber);
        assertEquals("[need_show_login]", subscriber.events.toString());
        assertEquals("[2 请先登录]", calls.toString());
    }

    @Test
    public void bodyThatDoesNotParseIsAnError() {
        callback.onSuccessful("<html>502</html>");
        assertEquals(1, calls.size());
        // A body that is not JSON must give exactly one error call, with code 1.
        assertEquals("1 数据解析错误", calls.get(0));
    }

    @Test
    public void httpFailureReachesOnResultError() throws Exception {
        HTTP.getInstance().postJson(RuntimeEnvironment.getApplication(), new BaseRequestBean(new HashMap<>()), "api/no_such_path", false, callback);
        // Polls at most 100 times at 50 ms and stops at the first recorded call; the assertion
        // then catches both a missing answer and any extra one.
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Host.settle(50);
        }
        assertEquals("[404 no such path]", calls.toString());

        // A fragment that is no lifecycle provider sends its request too.
        calls.clear();
        HTTP.getInstance().postJson(new Fragment(), new BaseRequestBean(new HashMap<>()), "api/no_such_path", false, callback);
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Host.settle(50);
        }
        assertEquals("[404 no such path]", calls.toString());
    }
}
