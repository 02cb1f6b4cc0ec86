/*
 * Tests QQ and WeChat sign-in, binding a third-party account to an existing user by password or
 * SMS code, and binding and unbinding from the account list. Each test drives real screens under
 * Robolectric against the local server from Host, which is started once per class. UserSteps
 * helpers type into fields, tap views and wait on the paused looper. Binding results are read from
 * the user JSON object that newUser put into the server's user list. The current login is checked
 * by looking up the token saved in SP in Host.server.tokens.
 */
package com.jaltero.farmapp.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.UserModel;
import com.jaltero.farmapp.ui.activity.ValidatePhoneActivity;
import com.jaltero.farmapp.ui.activity.user.AccountBindListActivity;
import com.jaltero.farmapp.ui.activity.user.LoginActivity;
import com.jaltero.farmapp.ui.activity.user.ThirdAccountBindActivity;
import com.jaltero.farmapp.utils.UserUtils;
import com.jaltero.stub.Host;
import com.torvatix.basemodel.javabean.LoginResponseBean;
import com.torvatix.basemodel.javabean.ThirdAccountListResponseBean;
import com.torvatix.basemodel.utils.SP;
import com.torvatix.thirdlibrary.ThirdLoginUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.jaltero.farmapp.user.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * With the looper paused, posted work and server replies run only while the looper is advanced,
 * which is why every wait goes through until(), and until() settles the host in 50 ms steps.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ThirdAccountTest {

    /**
     * Made fresh before each test, with password 123456 and no thirdparty entry. It is the same
     * object held in the server's user list, so bindings the server records show up on it.
     */
    private JsonObject user;

    @BeforeClass
    public static void backend() throws Exception {
        // The server is started once for the whole class. Tests keep it apart by giving each one a
        // new user with an unused phone.
        Host.startServer();
    }

    @Before
    public void fresh() throws Exception {
        // Clears the event bus and the tap guard, and signs QQ and Weibo out. Without this, a QQ
        // sign-in left over from an earlier test would change what a QQ tap does.
        freshStart();
        user = newUser();
    }

    @Test
    public void unboundQqLoginBindsByPasswordThenLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login, R.id.iv_login_by_qq);
        // started() takes the next screen the app asked for and opens it through the host. An
        // unbound QQ login must lead to the bind screen.
        Activity bind = started();
        assertTrue(bind instanceof ThirdAccountBindActivity);
        assertEquals("qq", bind.getIntent().getStringExtra("thirdType"));
        type(bind, R.id.et_bind_input_account, phone());
        // This must match the password newUser gives the account.
        type(bind, R.id.et_bind_input_passwd, "123456");
        tap(bind, R.id.btn_bind_submit);
        // A successful bind signs the user in, which finishes the login screen as well as the bind
        // screen.
        until(login::isFinishing);
        assertTrue(bind.isFinishing());
        // The unionId handed to the bind screen becomes the user's thirdparty.qq value.
        assertEquals(bind.getIntent().getStringExtra("unionId"), third(user).get("qq").getAsString());
        // Gson compares JsonObjects by content. The saved token must therefore map to this very
        // user.
        assertEquals(user, Host.server.tokens.get(SP.getUserToken()));
    }

    @Test
    public void bindByCode() throws Exception {
        // The unionId is made from the user's own phone, so it is never bound to another user on
        // the shared server.
        Activity bind = open(ThirdAccountBindActivity.class, new Intent().putExtra("thirdType", "qq").putExtra("unionId", "qq-open-" + phone()));
        ((XTabLayout) bind.findViewById(R.id.tab_bind_type)).getTabAt(1).select();
        type(bind, R.id.et_bind_input_account, phone());
        // The code is read from server state for the scene third_account_bind, as if it had
        // arrived by SMS.
        type(bind, R.id.et_bind_input_code, code(bind, R.id.tv_bind_get_validate, phone(), "third_account_bind"));
        tap(bind, R.id.btn_bind_submit);
        until(bind::isFinishing);
        assertEquals("qq-open-" + phone(), third(user).get("qq").getAsString());
    }

    @Test
    public void bindByWrongPasswordIsRefused() throws Exception {
        Activity bind = open(ThirdAccountBindActivity.class, new Intent().putExtra("thirdType", "qq").putExtra("unionId", "qq-open-" + phone()));
        type(bind, R.id.et_bind_input_account, phone());
        // This differs from the 123456 that newUser set, so the server refuses it and the app
        // shows its wrong-password toast.
        type(bind, R.id.et_bind_input_passwd, "999999");
        tap(bind, R.id.btn_bind_submit);
        until(() -> "密码错误".equals(toast()));
        // newUser removed thirdparty, so the has() guard keeps third(user) from returning null
        // here.
        assertFalse(user.has("thirdparty") && third(user).has("qq"));
    }

    @Test
    public void unboundQqRegistersANewAccountAndBindsIt() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login, R.id.iv_login_by_qq);
        // The bind screen opened by the first tap carries the QQ openId.
        String openId = started().getIntent().getStringExtra("unionId");
        // A second tap while the QQ authorization is still valid signs in again.
        tap(login, R.id.iv_login_by_qq);
        assertEquals(openId, started().getIntent().getStringExtra("unionId"));
        // Registering from the login screen goes through phone validation with a phone nobody
        // owns. The new account is expected to take the pending QQ binding.
        tap(login, R.id.tv_login_register);
        Activity validate = started();
        assertTrue(validate instanceof ValidatePhoneActivity);
        String phone = newPhone();
        RegisterTest.setPassword(RegisterTest.validatePhone(validate, phone), "abc123");
        until(login::isFinishing);
        // The token now saved on the device must belong to the newly created account, not to the
        // user from setup.
        JsonObject created = Host.server.tokens.get(SP.getUserToken());
        assertEquals(phone, created.get("telephone").getAsString());
        assertEquals(openId, third(created).get("qq").getAsString());
    }

    @Test
    public void wechatLoginWithoutTheAppTellsTheCaller() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        List<String> results = new ArrayList<>();
        ThirdLoginUtils.startLogin(login, "weixin", (code, message) -> results.add(code + " " + message));
        // No wait is used, so the callback must already have run when startLogin returns. Code 100
        // comes with the install-WeChat message.
        assertEquals("[100 请先安装微信]", results.toString());
    }

    @Test
    public void accountListBindsAndUnbinds() throws Exception {
        // Signs the user in on the host, without going through any screen.
        Host.loginAs(phone());
        AccountBindListActivity screen = open(AccountBindListActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_account_bind_list);
        // The list loads asynchronously. Row 2 is weibo, and it starts unbound because newUser
        // removed all bindings.
        until(() -> list.getAdapter().getCount() == 3);
        assertEquals("weibo", row(list, 2).getThirdpartyType());
        assertFalse(row(list, 2).isBind());
        // A fresh row view is built for position 2 instead of using a laid-out child, and its
        // status icon is clicked.
        list.getAdapter().getView(2, null, list).findViewById(R.id.iv_bind_type_status).performClick();
        until(() -> row(list, 2).isBind());
        assertTrue(third(user).has("weibo"));
        list.getAdapter().getView(2, null, list).findViewById(R.id.iv_bind_type_status).performClick();
        // Clicking the icon of a bound row opens a confirmation dialog. Its right button goes
        // ahead with the unbind.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        until(() -> !row(list, 2).isBind());
        assertFalse(third(user).has("weibo"));
        // Unbinding one platform must not sign the user out.
        assertTrue(UserUtils.checkLoginStatus());
    }

    @Test
    public void signedThirdLoginAsksTheThirdPartyLogin() throws Exception {
        List<Object> answers = new ArrayList<>();
        // The model is called directly, with no screen involved. The unionId has never been bound,
        // so the server cannot match it to a user.
        UserModel.loginByThirdAccount(RuntimeEnvironment.getApplication(), 1, "qq-open-" + phone(), "sign", "nonce", "0", false,
                new ComHttpCallback<LoginResponseBean>() {
                    @Override
                    public void onResultSuccess(LoginResponseBean t) {
                        answers.add(t.getResult().isBind());
                    }

                    @Override
                    public void onResultError(int code, String message) {
                        answers.add(message);
                    }
                });
        until(() -> !answers.isEmpty());
        // Success with isBind false is recorded as [false]; an error would be recorded as its
        // message. A single equality check therefore rejects both an error and a bound answer.
        assertEquals(List.of(false), answers);
    }

    private String phone() {
        return user.get("telephone").getAsString();
    }

    /**
     * Gives null for a user with no bindings, which is the state right after newUser.
     */
    private static JsonObject third(JsonObject user) {
        return user.getAsJsonObject("thirdparty");
    }

    /**
     * The adapter's items are the list beans the screen loaded, so each row's bind state can be
     * read without its view.
     */
    private static ThirdAccountListResponseBean.ResultBean row(ListView list, int position) {
        return (ThirdAccountListResponseBean.ResultBean) list.getAdapter().getItem(position);
    }
}
