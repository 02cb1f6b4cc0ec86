/*
 * Robolectric tests, run with the main looper paused, that each drive one piece of the app on its
 * own: the demo fragment's login button, the database manager, the ratio image view, the
 * two-button dialog, the update dialog's download and the form HTTP callback. Most tests build
 * TestActivity as a host. They read results back through Robolectric shadows, such as the next
 * started activity or the latest shown dialog. The text helper at the end reads a dialog's
 * TextView content for the dialog tests.
 */
package com.jaltero.farmapp.rest;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.FormHttpCallback;
import com.jaltero.farmapp.ui.activity.TestActivity;
import com.jaltero.farmapp.ui.activity.user.LoginActivity;
import com.jaltero.farmapp.ui.customer.view.AppUpdateView;
import com.jaltero.farmapp.ui.customer.widget.RatioImageView;
import com.jaltero.farmapp.ui.fragment.DemoFragment;
import com.jaltero.farmapp.utils.DatabaseManager;
import com.jaltero.stub.Host;
import com.torvatix.basemodel.javabean.AppUpdateInfo;
import com.torvatix.basemodel.javabean.TestBean;
import com.torvatix.basemodel.utils.ActivityUtils;
import com.torvatix.basemodel.utils.HTTP;
import com.torvatix.basemodel.utils.SP;
import com.torvatix.basemodel.utils.SharedPreferencesUtil;
import com.torvatix.viewlibrary.EasyDiaLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the looper paused, main-thread work queued by the code under test runs only when a test
 * advances the looper, as the login test does with idleMainLooper before its click.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RestTest {

    /**
     * Row type for the database test; queries filter on farm, and deleting with a Crate that holds
     * only id 1 is expected to remove that stored row.
     */
    public static class Crate {
        long id;
        String farm;
        int kilos;

        Crate() {
        }

        Crate(long id, String farm, int kilos) {
            this.id = id;
            this.farm = farm;
            this.kilos = kilos;
        }
    }

    @Test
    public void testActivityShowsDemoFragmentWhoseButtonOpensLogin() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // commitNow adds the fragment at once, so its button can be found without a further looper
        // pass.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DemoFragment()).commitNow();
        View login = activity.findViewById(R.id.btn_login);
        assertTrue(login.isShown());
        // The double-click check is called once and the paused clock moved 600 ms on, so the real
        // click below lands apart from that call and is expected to start LoginActivity.
        ActivityUtils.isFastDoubleClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        login.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void databaseSavesQueriesByFieldWithPagesAndDeletes() {
        DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // Worked case: crates 1 east 5, 2 west 7 and 3 east 9 are stored, one alone and two in a
        // batch, so the east filter yields 2 rows.
        db.save(new Crate(1, "east", 5));
        db.saveAll(Arrays.asList(new Crate(2, "west", 7), new Crate(3, "east", 9)));
        assertEquals(2, db.getQueryByWhere(Crate.class, "farm", new Object[]{"east"}).size());
        // With both paging arguments set to 1, the test expects one row, the second east crate, id
        // 3 with 9 kilos.
        List<Crate> page = db.getQueryByWhereLength(Crate.class, "farm", new Object[]{"east"}, 1, 1);
        assertEquals(1, page.size());
        assertEquals(9, page.get(0).kilos);
        db.delete(new Crate(1, null, 0));
        assertEquals(2, db.getQueryAll(Crate.class).size());
        db.deleteDatabase();
        assertTrue(db.getQueryAll(Crate.class).isEmpty());
    }

    @Test
    public void ratioAttributeSetsHeightFromWidth() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The ratio attribute is given as the string 1.5; with an exact width of 300 and an
        // unspecified height, the expected height is 300 / 1.5 = 200.
        RatioImageView image = new RatioImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "1.5").build());
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(200, image.getMeasuredHeight());
    }

    @Test
    public void easyDialogButtonsCallTheirListenerAndClose() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        EasyDiaLog.OnEasyDialogBtnClickListener listener = new EasyDiaLog.OnEasyDialogBtnClickListener() {
            public void onCancleBtnClick(View v) {
                clicks.add("cancel");
            }

            public void onOKBtnClick(View v) {
                clicks.add("ok");
            }
        };
        // One pass per button: the left one is expected to call onCancleBtnClick and the right one
        // onOKBtnClick, each closing the dialog, which gives the final order cancel then ok.
        for (int button : new int[]{R.id.tv_dialog_lift_btn, R.id.tv_dialog_right_btn}) {
            EasyDiaLog first = EasyDiaLog.getInstance(activity);
            // The second getInstance result is dropped; the first instance must still be
            // configurable and showable after it.
            EasyDiaLog.getInstance(activity);
            first.setMessage("删除地址？").setOnBtnClickListener(listener).show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("删除地址？", text(dialog, R.id.tv_dialog_message));
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(Arrays.asList("cancel", "ok"), clicks);
    }

    @Test
    public void updateDialogShowsVersionsThenDownloadsWithProgress() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // A 100,000-byte temporary file is passed by its file URI as apk_url, so the download
        // needs no network and the saved copy's size can be checked.
        File apk = File.createTempFile("farm", ".apk");
        Files.write(apk.toPath(), new byte[100_000]);
        AppUpdateInfo info = HTTP.getGson().fromJson("{\"has_update\":\"1\",\"isMandatory\":\"0\",\"new_info\":"
                + "{\"new_version\":\"1.1.0\",\"file_size\":\"0.1MB\",\"update_content\":\"修复订单\",\"apk_url\":\""
                + apk.toURI() + "\"}}", AppUpdateInfo.class);
        AppUpdateInfo.NewInfoBean n = info.getNewInfo();
        // isMandatory is the string 0 in the JSON, so the dialog is shown as not mandatory; both
        // versions are expected back with a V prefix.
        AppUpdateView.getInstance(activity).setVersion("1.0.0", n.getNewVersion()).setApkSize(n.getFileSize())
                .setUpdateContent(n.getUpdateContent()).setApkUrl(n.getApkUrl())
                .isMandatory("1".equals(info.getIsMandatory())).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("V1.0.0", text(dialog, R.id.tv_update_localver));
        assertEquals("V1.1.0", text(dialog, R.id.tv_update_newver));
        assertEquals("修复订单", text(dialog, R.id.tv_update_content));
        dialog.findViewById(R.id.tv_update_btn_yes).performClick();
        // Polls at most 100 times, settling 50 ms each, until the yes button shows the install
        // label, taken here as the download being done.
        for (int i = 0; i < 100 && !"安装".equals(text(dialog, R.id.tv_update_btn_yes)); i++) {
            Host.settle(50);
        }
        assertEquals("100%", text(dialog, R.id.tv_update_percentage));
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_update_pro)).getProgress());
        // The saved path comes from shared preferences; its file must hold the 100,000 bytes
        // written, and an ACTION_VIEW activity must have been started.
        String saved = SharedPreferencesUtil.getInstance().getPrefString(SP.APK_FILE_PATH, "");
        assertEquals(100_000, new File(saved).length());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.tv_update_btn_no).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void formCallbackParsesIntoTheSuccessType() {
        List<Object> got = new ArrayList<>();
        FormHttpCallback<TestBean> callback = new FormHttpCallback<TestBean>() {
            public void onResultSuccess(TestBean model) {
                got.add(model.getResult().getAdName());
            }

            public void onResultError(int code, String msg) {
                got.add(msg);
            }
        };
        // Three replies: one with a result, whose adName reaches onResultSuccess; one with subCode
        // 1 and no result, expected at onResultError with the callback's generic message; and one
        // that is not JSON, expected to report the parse-error message rather than throw.
        callback.onSuccessful("{\"code\":0,\"subCode\":0,\"result\":{\"adName\":\"春耕\"}}");
        callback.onSuccessful("{\"code\":0,\"subCode\":1}");
        callback.onSuccessful("<html>502</html>");
        assertEquals(Arrays.asList("春耕", "未知错误", "数据解析错误"), got);
    }

    /**
     * Throws if the id is absent from the dialog or names a view that is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
