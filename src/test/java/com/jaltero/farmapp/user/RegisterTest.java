/*
 * Robolectric tests of registration and password reset: LoginActivity leads to
 * ValidatePhoneActivity, which gets and checks a code and opens SetAndReSetPasswdActivity with the
 * phone and a setType of 1 for register or 0 for reset. validatePhone and setPassword carry a
 * phone through those two screens for several tests, and byPhone reads the result back from the
 * server's user list. Refusals cover an already registered phone, mismatched passwords and a code
 * used twice.
 */
package com.jaltero.farmapp.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.ValidatePhoneActivity;
import com.jaltero.farmapp.ui.activity.user.LoginActivity;
import com.jaltero.farmapp.ui.activity.user.SetAndReSetPasswdActivity;
import com.jaltero.stub.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static com.jaltero.farmapp.user.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegisterTest {

    private LoginActivity login;

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Before
    public void loginScreen() throws Exception {
        freshStart();
        login = open(LoginActivity.class, new Intent());
    }

    @Test
    public void registerByCodeThenPassword() throws Exception {
        String phone = newPhone();
        tap(login, R.id.tv_login_register);
        Activity validate = started();
        Activity passwd = validatePhone(validate, phone);
        assertEquals("1", passwd.getIntent().getStringExtra("setType"));
        setPassword(passwd, "abc123");
        // After success the toast must appear and the server record for the phone must hold the
        // chosen password as typed.
        assertEquals("注册成功", toast());
        JsonObject user = byPhone(phone);
        assertEquals("abc123", user.get("password").getAsString());
    }

    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        Activity validate = open(ValidatePhoneActivity.class, new Intent().putExtra("setType", "1"));
        // This phone must already exist on the server, so asking for a register code only yields
        // the already-registered toast.
        type(validate, R.id.et_validate_phone_input_account, "13800000001");
        tap(validate, R.id.tv_validate_phone_get_validate);
        until(() -> "该手机号已注册".equals(toast()));
    }

    @Test
    public void resetPasswordThenLoginFormHasThePhone() throws Exception {
        JsonObject user = newUser();
        String phone = user.get("telephone").getAsString();
        tap(login, R.id.tv_login_forget_passwd);
        Activity passwd = validatePhone(started(), phone);
        assertEquals("0", passwd.getIntent().getStringExtra("setType"));
        // The login screen's account field must already hold the phone when the password screen
        // opens, before any password is set.
        assertEquals(phone, ((TextView) login.findViewById(R.id.et_login_input_account)).getText().toString());
        setPassword(passwd, "newpass1");
        // user is the server's own record object, so the reset shows on it without a new lookup.
        assertEquals("newpass1", user.get("password").getAsString());
    }

    @Test
    public void differentPasswordsAreRefused() throws Exception {
        // Opened directly with setType, phone and code, so only the field comparison runs; the
        // mismatch toast comes at once and the screen stays open.
        Activity passwd = open(SetAndReSetPasswdActivity.class, new Intent().putExtra("setType", "1")
                .putExtra("phone", newPhone()).putExtra("validateCode", "123456"));
        type(passwd, R.id.et_reset_passwd, "abc123");
        type(passwd, R.id.et_reset_passwd_confirm, "abc124");
        tap(passwd, R.id.btn_reset_passwd_submit);
        assertEquals("两次输入的密码不一致", toast());
        assertFalse(passwd.isFinishing());
    }

    @Test
    public void aCodeIsUsedOnce() throws Exception {
        String phone = newUser().get("telephone").getAsString();
        // An intent with no setType makes validatePhone ask for a reset_passwd code, which fits an
        // existing user.
        Activity passwd = validatePhone(open(ValidatePhoneActivity.class, new Intent()), phone);
        // A second password screen opened with a copy of the first one's intent carries the same
        // phone and code; once the first has used the code, the second submit must be refused.
        Activity again = open(SetAndReSetPasswdActivity.class, new Intent(passwd.getIntent()));
        setPassword(passwd, "abc123");
        type(again, R.id.et_reset_passwd, "abc456");
        type(again, R.id.et_reset_passwd_confirm, "abc456");
        tap(again, R.id.btn_reset_passwd_submit);
        until(() -> "验证码错误".equals(toast()));
        assertFalse(again.isFinishing());
    }

    /** Gets a code for the phone on ValidatePhoneActivity, passes it, and opens the password screen. */
    static Activity validatePhone(Activity validate, String phone) throws Exception {
        type(validate, R.id.et_validate_phone_input_account, phone);
        type(validate, R.id.et_validate_phone_input_code, code(validate, R.id.tv_validate_phone_get_validate, phone,
                "1".equals(validate.getIntent().getStringExtra("setType")) ? "register" : "reset_passwd"));
        tap(validate, R.id.btn_validate_phone_submit);
        Activity passwd = started();
        assertTrue(passwd instanceof SetAndReSetPasswdActivity);
        assertTrue(validate.isFinishing());
        assertEquals(phone, passwd.getIntent().getStringExtra("phone"));
        return passwd;
    }

    static void setPassword(Activity passwd, String password) throws Exception {
        type(passwd, R.id.et_reset_passwd, password);
        type(passwd, R.id.et_reset_passwd_confirm, password);
        tap(passwd, R.id.btn_reset_passwd_submit);
        // Waits for the screen to finish, which the tests take as the password having been
        // accepted.
        until(passwd::isFinishing);
    }

    /**
     * Scans the server's users by telephone and fails the test with an AssertionError when none
     * matches.
     */
    private static JsonObject byPhone(String phone) {
        for (JsonElement e : Host.server.list("users")) {
            if (e.getAsJsonObject().get("telephone").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + phone);
    }
}
