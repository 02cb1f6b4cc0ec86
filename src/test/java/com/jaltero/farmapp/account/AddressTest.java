/*
 * Drives the address-list screen, the address form and its region picker under Robolectric against
 * the stub backend, then checks both what the screens show and the address records the server
 * holds. Each test starts with a fresh user from newUser, so the user's address list is empty at
 * first and server records can be told apart by userId. The helpers fill, create and pick work the
 * form through its views: they tap a row's title view, wait with until for asynchronous loads, and
 * press the title bar's right-hand button to save. The backend is started once for the whole
 * class.
 */
package com.jaltero.farmapp.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.user.EditAndCreateAddressActivity;
import com.jaltero.farmapp.ui.activity.user.UserAddressListActivity;
import com.jaltero.stub.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.jaltero.farmapp.account.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddressTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.startServer();
    }

    @Test
    public void createEditMakeDefaultAndDelete() throws Exception {
        JsonObject user = newUser();
        UserAddressListActivity screen = open(UserAddressListActivity.class);
        ListView rows = screen.findViewById(R.id.lv_user_address_list);
        // A fresh user has no addresses, so the list must settle on its empty image before
        // anything is created.
        until(() -> screen.findViewById(R.id.iv_address_list_empty).getVisibility() == View.VISIBLE);

        create(screen, "张三", "13912345678", "文三路1号", "浙江省", "杭州市", "西湖区");
        create(screen, "李四", "010-12345678", "中关村2号", "北京市", "北京市", "海淀区");
        until(() -> rows.getAdapter().getCount() == 2);
        // Both records are fetched once, in the server's list order. Later checks reread fields on
        // these same held objects instead of fetching again, so they see only changes made to
        // these exact records.
        JsonObject first = addresses(user).get(0), second = addresses(user).get(1);
        assertEquals("西湖区", first.get("areaName").getAsString());
        // The first address a user saves becomes the default and the second does not.
        assertTrue(first.get("defaultStatus").getAsBoolean());
        assertFalse(second.get("defaultStatus").getAsBoolean());

        // The right-hand title button puts the list in manage mode: its label changes and each row
        // shows its edit, delete and check controls.
        titleRight(screen);
        assertEquals("完成", text(screen, R.id.tv_base_title_right));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.cl_user_address_edit_layout).getVisibility());
        row(rows, 0).findViewById(R.id.ll_user_address_edit).performClick();
        Activity form = started();
        // The form loads the saved address in the background, so the name field must be filled
        // before typing, or the load could overwrite the new detail.
        until(() -> "张三".equals(text(form, R.id.et_edit_address_user_name)));
        type(form, R.id.et_edit_address_details, "文三路9号");
        titleRight(form);
        until(form::isFinishing);
        // Row views are rebuilt by row() on each poll, so the text reflects the adapter's current
        // data rather than a stale view.
        until(() -> rows.getAdapter().getCount() == 2 && text(row(rows, 0), R.id.tv_user_address).endsWith("文三路9号"));
        assertEquals(330106, first.get("areaCode").getAsLong());

        // Ticking the second row makes it the default. The wait needs both checkboxes to flip,
        // because only one address can be the default.
        row(rows, 1).findViewById(R.id.ll_user_address_check).performClick();
        until(() -> rows.getAdapter().getCount() == 2 && ((CheckBox) row(rows, 1).findViewById(R.id.cb_user_address_check)).isChecked()
                && !((CheckBox) row(rows, 0).findViewById(R.id.cb_user_address_check)).isChecked());
        assertTrue(second.get("defaultStatus").getAsBoolean());
        assertFalse(first.get("defaultStatus").getAsBoolean());

        row(rows, 0).findViewById(R.id.ll_user_address_delete).performClick();
        // The delete asks for confirmation, and the dialog's right button confirms it.
        dialog().findViewById(com.torvatix.viewlibrary.R.id.tv_dialog_right_btn).performClick();
        until(() -> rows.getAdapter().getCount() == 1);
        assertEquals(1, addresses(user).size());
        assertEquals("李四", addresses(user).get(0).get("consignee").getAsString());
    }

    @Test
    public void regionPickerFillsTheForm() throws Exception {
        newUser();
        EditAndCreateAddressActivity form = open(EditAndCreateAddressActivity.class);
        Dialog picker = pick(form, "广东省", "深圳市", "南山区");
        assertFalse(picker.isShowing());
        // The area label ends with a space because each picked name is followed by one.
        assertEquals("广东省 深圳市 南山区 ", text(form, R.id.tv_edit_address_area));
        assertEquals(440000L, form.getProvinceId());
        assertEquals(440300L, form.getCityId());
        assertEquals(440305L, form.getAreaId());
    }

    @Test
    public void eachTabOfThePickerShowsOnlyItsOwnLevel() throws Exception {
        newUser();
        open(EditAndCreateAddressActivity.class).findViewById(R.id.tv_edit_address_area).performClick();
        until(() -> picker() != null);
        ListView list = picker().findViewById(R.id.rvList);
        XTabLayout tabs = picker().findViewById(R.id.tlTabLayout);
        until(() -> position(list, "浙江省") >= 0);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        // This gives any late load time to land. The city tab must stay empty while no province
        // has been picked, even after the tabs are switched back and forth.
        Host.settle(500);
        assertEquals(0, list.getAdapter().getCount());

        tabs.getTabAt(0).select();
        until(() -> position(list, "浙江省") >= 0);
        row(list, position(list, "浙江省")).findViewById(R.id.itemTvTitle).performClick();
        until(() -> position(list, "杭州市") >= 0);
        // Going back to the province tab clears the list at once, before the provinces reload.
        // That is why the count is 0 without any wait.
        tabs.getTabAt(0).select();
        assertEquals(0, list.getCount());
        until(() -> position(list, "浙江省") >= 0);
    }

    @Test
    public void nameIsRequired() throws Exception {
        JsonObject user = newUser();
        EditAndCreateAddressActivity form = fill("", "13912345678");
        assertEquals("收货人不能为空", toast());
        assertFalse(form.isFinishing());
        // The pause gives any request that might have gone out time to reach the server, so the
        // empty check below means nothing was saved.
        Host.settle(200);
        assertEquals(0, addresses(user).size());
    }

    @Test
    public void phoneMustBeAMobileOrFixedLine() throws Exception {
        JsonObject user = newUser();
        EditAndCreateAddressActivity form = fill("张三", "12345");
        assertEquals("联系电话格式错误", toast());
        assertFalse(form.isFinishing());
        Host.settle(200);
        assertEquals(0, addresses(user).size());
    }

    /** A new-address form with everything but name and phone filled, saved. */
    private static EditAndCreateAddressActivity fill(String name, String phone) throws Exception {
        EditAndCreateAddressActivity form = open(EditAndCreateAddressActivity.class);
        // The region is picked before the text fields are filled here, while create fills the
        // fields first. Both orders end in a complete form.
        pick(form, "四川省", "成都市", "武侯区");
        type(form, R.id.et_edit_address_user_name, name);
        type(form, R.id.et_edit_address_phone, phone);
        type(form, R.id.et_edit_address_details, "人民南路4号");
        titleRight(form);
        return form;
    }

    /** Fills and saves a new address from the list's "new" button. */
    private static void create(Activity list, String name, String phone, String detail, String... region) throws Exception {
        list.findViewById(R.id.tv_user_address_create).performClick();
        Activity form = started();
        type(form, R.id.et_edit_address_user_name, name);
        type(form, R.id.et_edit_address_phone, phone);
        type(form, R.id.et_edit_address_details, detail);
        pick(form, region);
        titleRight(form);
        until(form::isFinishing);
    }

    /** Opens the region picker, taps province, city and district by name and confirms. */
    private static Dialog pick(Activity form, String... names) throws Exception {
        form.findViewById(R.id.tv_edit_address_area).performClick();
        until(() -> picker() != null);
        Dialog picker = picker();
        ListView list = picker.findViewById(R.id.rvList);
        // Each level loads only after the previous one is tapped, so every name is waited for
        // before its row is clicked.
        for (String name : names) {
            until(() -> position(list, name) >= 0);
            row(list, position(list, name)).findViewById(R.id.itemTvTitle).performClick();
        }
        picker.findViewById(R.id.tvSure).performClick();
        return picker;
    }

    /** The region picker on show. */
    private static Dialog picker() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Checking for the list view picks the region picker out of every other dialog shown,
            // such as a delete confirmation. Null means no picker is showing yet.
            if (d.isShowing() && d.findViewById(R.id.rvList) != null) {
                return d;
            }
        }
        return null;
    }

    private static int position(ListView list, String name) {
        // Builds a fresh row view for each item to read its title. The first match wins, and -1
        // means the name is not loaded yet.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(text(row(list, i), R.id.itemTvTitle))) {
                return i;
            }
        }
        return -1;
    }

    private static List<JsonObject> addresses(JsonObject user) {
        List<JsonObject> own = new ArrayList<>();
        // The records returned are the server's own elements, kept in server order, so later
        // changes made to them on the server stay visible to the caller.
        for (JsonElement e : Host.server.list("addresses")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == user.get("id").getAsLong()) {
                own.add(e.getAsJsonObject());
            }
        }
        return own;
    }
}
