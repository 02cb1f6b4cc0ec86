/*
 * Robolectric tests of the account screens against the stub backend's state, which the tests read
 * and edit as JSON. Before each test a new user is made, and the user info screen is opened and
 * waited on until it shows that user. Each test then drives a screen with the helpers imported
 * from Steps and checks both the views and the stub's stored user. payGoodsByBalance calls the
 * app's models directly to make a real balance payment for the log tests.
 */
package com.jaltero.farmapp.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.OrderModel;
import com.jaltero.farmapp.model.net.UserModel;
import com.jaltero.farmapp.ui.activity.user.BalanceLogActivity;
import com.jaltero.farmapp.ui.activity.user.IntegralLogActivity;
import com.jaltero.farmapp.ui.activity.user.UserInfoActivity;
import com.jaltero.stub.Host;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.bugly.beta.Beta;
import com.torvatix.basemodel.javabean.BaseResponseBean;
import com.torvatix.basemodel.javabean.CreateGoodsOrderResponseBean;
import com.torvatix.basemodel.javabean.DeliveryAddressRequestBean;
import com.torvatix.basemodel.javabean.PaymentResultResponseBean;
import com.torvatix.basemodel.javabean.UserDefaultAddressResponseBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.jaltero.farmapp.account.Steps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountTest {

    /**
     * The stub's record of this test's user. Changes made by the app show up in it, and tests edit
     * it to fake changes made elsewhere.
     */
    private JsonObject user;
    private UserInfoActivity info;

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Before
    public void userInfo() throws Exception {
        user = newUser();
        info = open(UserInfoActivity.class);
        // Waits for 新用户, the nickname a new user starts with, before any test runs.
        until(() -> "新用户".equals(text(info, R.id.tv_user_info_nick)));
        assertEquals(user.get("telephone").getAsString(), text(info, R.id.tv_user_info_phone));
    }

    @Test
    public void infoShowsVersionUpdateAndHotline() {
        assertTrue(text(info, R.id.tv_user_info_version).startsWith("当前版本：V"));
        assertEquals("检查更新", text(info, R.id.tv_user_info_update));
        assertEquals("000-00000000", text(info, R.id.tv_user_info_server));
    }

    @Test
    public void updateCheckOffersOnlyANewerVersion() throws Exception {
        // The installed version code is the baseline: publishing the same code must mean no
        // update, and one higher must be offered.
        int installed = info.getPackageManager().getPackageInfo(info.getPackageName(), 0).versionCode;
        // The update check compares against the version held in Beta.PUBLISHED.
        Beta.PUBLISHED.setProperty("versionCode", String.valueOf(installed));
        Dialog before = dialog();
        info.findViewById(R.id.tv_user_info_update).performClick();
        assertEquals("已是最新版本", toast());
        // When already current, no new dialog may open: the latest dialog is still the one from
        // before the click.
        assertSame(before, dialog());
        Beta.PUBLISHED.setProperty("versionCode", String.valueOf(installed + 1));
        Beta.PUBLISHED.setProperty("versionName", "1.1");
        Beta.PUBLISHED.setProperty("text", "新增农场直播。");
        info.findViewById(R.id.tv_user_info_update).performClick();
        AlertDialog offer = (AlertDialog) dialog();
        assertTrue(offer.isShowing());
        // The offer text is "版本：V" plus the version name, a line break, then the release notes.
        assertEquals("版本：V1.1\n新增农场直播。", shadowOf(offer).getMessage().toString());
        // A freshly opened info screen now labels the update row as having a new version.
        assertEquals("有新版本", text(open(UserInfoActivity.class), R.id.tv_user_info_update));
    }

    @Test
    public void infoReloadsOnUpdateAndClosesOnLogout() throws Exception {
        // Changes the stub's record directly, as if edited elsewhere, then posts the reload event.
        user.addProperty("nickname", "别处改的");
        EventBus.getDefault().post("update_user_info");
        until(() -> "别处改的".equals(text(info, R.id.tv_user_info_nick)));
        // The logout event must close the info screen.
        EventBus.getDefault().post("logout_success");
        assertTrue(info.isFinishing());
    }

    @Test
    public void avatarIsUploadedAndServedBack() throws Exception {
        File image = File.createTempFile("avatar", ".png");
        // These bytes are later compared one by one with what the server serves back.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, (byte) 0xff};
        Files.write(image.toPath(), bytes);
        info.findViewById(R.id.tv_user_info_set_head_btn).performClick();
        // The avatar button asks for a file with ACTION_GET_CONTENT. receiveResult answers with
        // the temp file's uri.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The upload counts as done once the stored avatar points under the stub's files/upload/
        // path.
        until(() -> user.get("avatar").getAsString().startsWith(System.getProperty("farm.base_url") + "files/upload/"));
        // Downloads the avatar back from the stub and compares every byte with the upload.
        try (InputStream in = new URL(user.get("avatar").getAsString()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void nicknameIsEdited() throws Exception {
        info.findViewById(R.id.ll_user_info_nick).performClick();
        Activity edit = started();
        assertEquals("新用户", text(edit, R.id.et_input_info));
        // Masking keeps only the input class: the nickname field must be plain text, whatever
        // variation flags it has.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) edit.findViewById(R.id.et_input_info)).getInputType() & InputType.TYPE_MASK_CLASS);
        type(edit, R.id.et_input_info, "果园主");
        titleRight(edit);
        until(() -> "果园主".equals(text(info, R.id.tv_user_info_nick)));
        assertEquals("果园主", user.get("nickname").getAsString());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        info.findViewById(R.id.ll_user_info_nick).performClick();
        Activity edit = started();
        type(edit, R.id.et_input_info, "");
        titleRight(edit);
        // The empty nickname is refused locally: the toast is there at once, the editor stays open
        // and the stored name is unchanged.
        assertEquals("请输入昵称", toast());
        assertFalse(edit.isFinishing());
        assertEquals("新用户", user.get("nickname").getAsString());
    }

    @Test
    public void phoneIsChangedWithTheCodeSentToIt() throws Exception {
        // A fresh number for each run: 137 followed by the stub's next id padded to eight digits,
        // so id 42 gives 13700000042.
        String phone = String.format("137%08d", Host.server.newId());
        Activity edit = askCode(phone);
        type(edit, R.id.et_input_valdate_code_info, code(phone));
        titleRight(edit);
        until(() -> phone.equals(text(info, R.id.tv_user_info_phone)));
        assertEquals(phone, user.get("telephone").getAsString());
    }

    @Test
    public void wrongPhoneCodeIsRefused() throws Exception {
        String old = user.get("telephone").getAsString();
        String phone = String.format("137%08d", Host.server.newId());
        Activity edit = askCode(phone);
        // Types a six-digit code sure to differ from the real one: 222222 if the real code is
        // 111111, else 111111.
        type(edit, R.id.et_input_valdate_code_info, code(phone).equals("111111") ? "222222" : "111111");
        titleRight(edit);
        // The refusal comes from the server, so the toast is waited for instead of read at once.
        until(() -> "验证码错误".equals(toast()));
        assertFalse(edit.isFinishing());
        assertEquals(old, user.get("telephone").getAsString());
    }

    @Test
    public void passwordIsChangedAndTheAppIsTold() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        // 123456 is a new user's password, which the refusal tests also rely on.
        Activity edit = passwords("123456", "654321", "654321");
        until(edit::isFinishing);
        // Unregistered right after the editor finishes, so the listener does not stay subscribed
        // for later tests.
        EventBus.getDefault().unregister(events);
        assertEquals("654321", user.get("password").getAsString());
        // The app must post change_passwd_success on EventBus, and Events records it.
        assertTrue(events.got.contains("change_passwd_success"));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        Activity edit = passwords("999999", "654321", "654321");
        until(() -> "原密码错误".equals(toast()));
        assertFalse(edit.isFinishing());
        assertEquals("123456", user.get("password").getAsString());
    }

    @Test
    public void newPasswordsMustMatch() throws Exception {
        Activity edit = passwords("123456", "654321", "654320");
        // The mismatch is caught before any request, so the toast is there at once. The settle
        // then gives any stray request time to land before the stored password is checked.
        assertEquals("两次输入的面密码不一致", toast());
        Host.settle(200);
        assertFalse(edit.isFinishing());
        assertEquals("123456", user.get("password").getAsString());
    }

    @Test
    public void logsShowABalancePayment() throws Exception {
        BalanceLogActivity balance = open(BalanceLogActivity.class);
        // A new user has no balance log yet, so the empty image shows first.
        until(() -> balance.findViewById(R.id.iv_balance_list_empty).isShown());
        payGoodsByBalance(info);
        // A new screen is opened so the list is loaded again with the payment in it.
        BalanceLogActivity balanceAfter = open(BalanceLogActivity.class);
        ListView balanceRows = balanceAfter.findViewById(R.id.lv_balance_log_list);
        until(() -> balanceRows.getAdapter().getCount() == 1);
        assertEquals("商品付款", text(row(balanceRows, 0), R.id.tv_balance_log_title));
        assertEquals(String.format("%.2f", user.get("balance").getAsDouble() - 500), text(row(balanceRows, 0), R.id.tv_balance_log_count));
        IntegralLogActivity points = open(IntegralLogActivity.class);
        ListView pointRows = points.findViewById(R.id.lv_balance_log_list);
        until(() -> pointRows.getAdapter().getCount() == 1);
        assertEquals("商品付款抵扣", text(row(pointRows, 0), R.id.tv_balance_log_title));
        assertEquals(String.valueOf(user.get("integral").getAsLong() - 200), text(row(pointRows, 0), R.id.tv_balance_log_count));
    }

    @Test
    public void balancePageThatFailedIsLoadedByTheNextLoadMore() throws Exception {
        // Eleven entries, one more than the ten rows of the first page, so a second page is
        // needed.
        for (int i = 0; i < 11; i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", Host.server.newId());
            entry.add("userId", user.get("id"));
            entry.addProperty("changeReason", "sportPay");
            entry.addProperty("amount", -1.0);
            entry.addProperty("changeTime", "2025-06-01 08:00:00");
            Host.server.list("balanceLogs").add(entry);
        }
        BalanceLogActivity balance = open(BalanceLogActivity.class);
        ListView rows = balance.findViewById(R.id.lv_balance_log_list);
        SmartRefreshLayout refresh = balance.findViewById(R.id.srf_balance_log);
        until(() -> rows.getAdapter().getCount() == 10);
        // The first load-more goes through Host.loadMoreOffline, which must return true. The
        // eleventh row must then arrive with the following autoLoadmore, so a failed page is asked
        // for again rather than skipped.
        assertTrue(Host.loadMoreOffline(refresh));
        assertTrue(refresh.autoLoadmore());
        until(() -> rows.getAdapter().getCount() == 11);
    }

    /** Opens the phone editor from the info screen and asks a code for phone. */
    private Activity askCode(String phone) throws Exception {
        info.findViewById(R.id.ll_user_info_phone).performClick();
        Activity edit = started();
        // Changing the phone needs the current password, 123456 for a new user, along with the new
        // number.
        type(edit, R.id.et_input_passwd, "123456");
        type(edit, R.id.et_input_phone, phone);
        edit.findViewById(R.id.tv_input_get_validate).performClick();
        // The code request is done once the stub stores a code for this number.
        until(() -> code(phone) != null);
        return edit;
    }

    private static String code(String phone) {
        JsonObject codes = Host.server.state.getAsJsonObject("verificationCodes");
        // Codes are kept per phone and per purpose. Only the modify_telephone code counts here,
        // and null means none has been sent yet.
        JsonElement code = codes == null || !codes.has(phone) ? null : codes.getAsJsonObject(phone).get("modify_telephone");
        return code == null ? null : code.getAsString();
    }

    private Activity passwords(String old, String first, String second) throws Exception {
        info.findViewById(R.id.tv_user_info_passwd).performClick();
        Activity edit = started();
        type(edit, R.id.et_input_old_passwd, old);
        type(edit, R.id.et_input_new_passwd_1, first);
        type(edit, R.id.et_input_new_passwd_2, second);
        titleRight(edit);
        return edit;
    }

    /** Buys one box of eggs with points and pays the rest by balance, through the app's models. */
    private void payGoodsByBalance(Activity screen) throws Exception {
        DeliveryAddressRequestBean address = new DeliveryAddressRequestBean();
        address.setConsignee("张三");
        address.setTelephone("13912345678");
        address.setProvince(330000);
        address.setCity(330100);
        address.setArea(330106);
        address.setDetailedAddress("文三路1号");
        // Each model call reports through an Answer that keeps its bean, so the next step can wait
        // on got being set. Any error answer fails the test.
        Answer<BaseResponseBean> saved = new Answer<BaseResponseBean>() {
            @Override
            public void onResultSuccess(BaseResponseBean t) {
                got = t;
            }
        };
        // The steps must run in order because each needs the one before: the address list read
        // next supplies the delivery address id for the order, and the order id goes into the
        // payment.
        UserModel.createAddress(screen, address, false, saved);
        until(() -> saved.got != null);
        Answer<UserDefaultAddressResponseBean> chosen = new Answer<UserDefaultAddressResponseBean>() {
            @Override
            public void onResultSuccess(UserDefaultAddressResponseBean t) {
                got = t;
            }
        };
        UserModel.getDefaultAddressList(screen, false, chosen);
        until(() -> chosen.got != null);
        Answer<CreateGoodsOrderResponseBean> order = new Answer<CreateGoodsOrderResponseBean>() {
            @Override
            public void onResultSuccess(CreateGoodsOrderResponseBean t) {
                got = t;
            }
        };
        OrderModel.createGoodsOrder(screen, "1", true, false, String.valueOf(chosen.got.getResult().getDeliveryAddress().getId()), 1, "", false, order);
        until(() -> order.got != null);
        Answer<PaymentResultResponseBean> paid = new Answer<PaymentResultResponseBean>() {
            @Override
            public void onResultSuccess(PaymentResultResponseBean t) {
                got = t;
            }
        };
        // Pays the new order by its id. The log tests then expect one balance row and one points
        // row from this payment.
        OrderModel.startPay(screen, order.got.getResult().getId(), "sportOrder", "balance", false, paid);
        until(() -> paid.got != null);
    }

    /** A model answer kept for the test; an error answer fails it. */
    private abstract static class Answer<T> extends ComHttpCallback<T> {
        T got;

        @Override
        public void onResultError(int code, String msg) {
            // Turns any error answer into a failure that carries the server's message.
            throw new AssertionError(msg);
        }
    }

    public static class Events {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            got.add(event);
        }
    }
}
