/*
 * Robolectric tests of LoginActivity against the server Host.startServer brings up before the
 * class, with a fresh start, a new server user and an open login screen before every test. Tests
 * type, tap and wait through the UserSteps helpers, then check UserUtils login status, the token
 * the server maps to the user, and toasts. Password and code login, refused input, and the return
 * to login when the stored token is unknown are covered.
 */
package com.jaltero.farmapp.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.MainActivity;
import com.jaltero.farmapp.ui.activity.user.LoginActivity;
import com.jaltero.farmapp.utils.UserUtils;
import com.jaltero.stub.Host;
import com.torvatix.basemodel.utils.SP;
import com.torvatix.basemodel.utils.SharedPreferencesUtil;
import com.androidkun.xtablayout.XTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static com.jaltero.farmapp.user.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginTest {

    /**
     * Server record of the user made for this test; its telephone field supplies the login phone.
     */
    private JsonObject user;
    private LoginActivity login;

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Before
    public void loginScreen() throws Exception {
        freshStart();
        user = newUser();
        login = open(LoginActivity.class, new Intent());
    }

    @Test
    public void passwordLoginStoresTokenAndMainSendsPushToken() throws Exception {
        // MainActivity is built before the submit; the test later waits for the push token it is
        // expected to send to appear on the server user.
        Robolectric.buildActivity(MainActivity.class).setup();
        Events events = new Events();
        // Registered before the tap so the single login_success post from this login is caught.
        EventBus.getDefault().register(events);
        type(login, R.id.et_login_input_account, phone());
        type(login, R.id.et_login_input_passwd, "123456");
        tap(login, R.id.btn_login_submit);
        until(login::isFinishing);
        assertEquals(1, events.logins);
        assertTrue(UserUtils.checkLoginStatus());
        // The token now stored locally must map to this same user object on the server.
        assertEquals(user, Host.server.tokens.get(SP.getUserToken()));
        assertEquals(user.get("imName").getAsString(), SharedPreferencesUtil.getInstance().getPrefString("user_im_name", ""));
        until(() -> user.has("pushToken"));
        assertEquals(SharedPreferencesUtil.getInstance().getPrefString("paush_toekn", ""), user.get("pushToken").getAsString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        type(login, R.id.et_login_input_account, phone());
        type(login, R.id.et_login_input_passwd, "654321");
        tap(login, R.id.btn_login_submit);
        until(() -> "密码错误".equals(toast()));
        assertFalse(UserUtils.checkLoginStatus());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
        type(login, R.id.et_login_input_passwd, "123456");
        tap(login, R.id.btn_login_submit);
        // Checked without waiting: the empty-phone toast must appear on the tap itself, and the
        // later settle confirms no login followed.
        assertEquals("手机号不能为空", toast());
        Host.settle(300);
        assertFalse(UserUtils.checkLoginStatus());
    }

    @Test
    public void codeLoginSendsChecksAndUsesTheCode() throws Exception {
        ((XTabLayout) login.findViewById(R.id.tab_login_type)).getTabAt(1).select();
        type(login, R.id.et_login_input_account, phone());
        type(login, R.id.et_login_input_code, code(login, R.id.tv_login_get_validate, phone(), "quick_login"));
        tap(login, R.id.btn_login_submit);
        until(login::isFinishing);
        assertEquals(user, Host.server.tokens.get(SP.getUserToken()));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        ((XTabLayout) login.findViewById(R.id.tab_login_type)).getTabAt(1).select();
        type(login, R.id.et_login_input_account, phone());
        String code = code(login, R.id.tv_login_get_validate, phone(), "quick_login");
        // Picks a value certain to differ from the issued code: 222222 if the real code is 111111,
        // otherwise 111111.
        type(login, R.id.et_login_input_code, code.equals("111111") ? "222222" : "111111");
        tap(login, R.id.btn_login_submit);
        until(() -> "验证码错误".equals(toast()));
        assertFalse(UserUtils.checkLoginStatus());
    }

    @Test
    public void unknownTokenOpensLoginWithItsEventType() throws Exception {
        login.finish();
        // A token the server never issued; opening tab 4 of MainActivity must bounce to
        // LoginActivity with eventType passwd_failed, show the expiry tip and leave the user
        // logged out.
        UserUtils.saveUserToken("farm_token", "expired-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_btn_tab4).performClick();
        LoginActivity shown = (LoginActivity) started();
        assertEquals("passwd_failed", shown.getIntent().getStringExtra("eventType"));
        TextView tips = shown.findViewById(R.id.tv_login_event_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("您的登录已失效，请重新登录", tips.getText().toString());
        assertFalse(UserUtils.checkLoginStatus());
    }

    /** Counts the login_success events. */
    public static class Events {
        int logins;

        @Subscribe
        public void onEvent(String event) {
            if ("login_success".equals(event)) {
                logins++;
            }
        }
    }

    /**
     * Valid only after loginScreen has set user.
     */
    private String phone() {
        return user.get("telephone").getAsString();
    }
}
