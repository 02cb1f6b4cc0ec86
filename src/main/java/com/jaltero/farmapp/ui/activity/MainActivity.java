/*
 * Hosts the app's four main pages in one container behind a bottom tab bar, and routes app-wide
 * EventBus messages. onCreate binds the views, builds the pages, asks for storage and phone-state
 * permissions and registers for events. Tab clicks and onResume both go through switchFragment,
 * which recolors the tabs, hides the current page and shows or adds the chosen one.
 * currentTabIndex records the page on screen, and targetIndex the page the next onResume switches
 * to: onPause copies the current tab into it, and the switch_to_main_tab events overwrite it.
 * String events also drive the logout and re-login flow, and object events update the cart badge
 * on the third tab.
 */
package com.jaltero.farmapp.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvatix.basemodel.utils.FitUtil;
import com.torvatix.basemodel.utils.SharedPreferencesUtil;
import com.torvatix.basemodel.utils.Toast;
import com.torvatix.xlog.XLog;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.application.App;
import com.jaltero.farmapp.constant.ObjectEventMsg;
import com.jaltero.farmapp.model.net.UserModel;
import com.jaltero.farmapp.ui.activity.publicactivity.PermissionsActivity;
import com.jaltero.farmapp.ui.fragment.HomeFragment;
import com.jaltero.farmapp.ui.fragment.MallFragment;
import com.jaltero.farmapp.ui.fragment.ShoppingCartFragment;
import com.jaltero.farmapp.ui.fragment.UserFragment;
import com.jaltero.farmapp.ui.viewinterface.PermissionListener;
import com.jaltero.farmapp.utils.UserUtils;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends PermissionsActivity {

    @BindView(R.id.fl_main_layout)
    FrameLayout flMainLayout;


    @BindView(R.id.iv_main_img_tab1)
    ImageView ivMainImgTab1;
    @BindView(R.id.tv_main_txt_tab1)
    TextView tvMainTxtTab1;
    @BindView(R.id.ll_main_btn_tab1)
    RelativeLayout llMainBtnTab1;
    @BindView(R.id.iv_main_img_tab2)
    ImageView ivMainImgTab2;
    @BindView(R.id.tv_main_txt_tab2)
    TextView tvMainTxtTab2;
    @BindView(R.id.ll_main_btn_tab2)
    RelativeLayout llMainBtnTab2;
    @BindView(R.id.iv_main_img_tab3)
    ImageView ivMainImgTab3;
    @BindView(R.id.tv_main_txt_tab3)
    TextView tvMainTxtTab3;
    @BindView(R.id.ll_main_btn_tab3)
    ConstraintLayout llMainBtnTab3;
    @BindView(R.id.iv_main_img_tab4)
    ImageView ivMainImgTab4;
    @BindView(R.id.tv_main_txt_tab4)
    TextView tvMainTxtTab4;
    @BindView(R.id.ll_main_btn_tab4)
    RelativeLayout llMainBtnTab4;
    @BindView(R.id.tv_main_txt_tab3_msg)
    TextView tvMainTxtTab3Msg;
    @BindView(R.id.ll_main_tabs)
    LinearLayout llMainTabs;

    /**
     * Pages are kept in tab order, so indexes 0 to 3 match tabs 1 to 4, and every index passed to
     * switchFragment must be in that range.
     */
    private List<Fragment> mainPages; // 底下切换的界面数据
    private FragmentManager fragmentManager; // Fragm片段管理
    private FragmentTransaction transaction; // Fragm片段切换提交
    private int currentTabIndex = 0;  // 当前点击的指针值
    /**
     * onResume reads this value; because onPause sets it to currentTabIndex, a resume with no
     * switch_to_main_tab event in between stays on the same page.
     */
    private int targetIndex = 0; // 目标的指针值
    private boolean isCh = false;

    /**
     * True for two seconds after the first back press; a second press inside that window exits the
     * app.
     */
    private boolean canBack;
    /**
     * onKeyDown sends message 1 with a delay, and handling it clears canBack, which closes the
     * exit window; returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                canBack = false;
            }
            return false;
        }
    });


    /**
     * Request codes that openSetting passes to startActivityForResult; onActivityResult here only
     * defers to the superclass.
     */
    private static final int SETTING_PERMISSION_EDITOR = 11;
    private static final int SETTING_OVERLAY_PERMISSION = 12;

    private AlertDialog dialog;

    //检测更新url
    static final String updateUrl = "";
    /**
     * Static, so the value outlives this instance; only the two permission events in onEvent
     * change it.
     */
    private static boolean isByPermission = false;//是否是权限过程窗口引起的回调


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FitUtil.autoFit(this, true);
        setContentView(R.layout.activity_main);
        // Views must be bound before init runs, because init calls switchFragment, which sets
        // images and colors on the tab views.
        ButterKnife.bind(this);
        init();
        initView(); // 初始化View
        // 请求运行时权限
        requestRuntimePermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"},
                new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        XLog.d("授权成功");
                    }

                    @Override
                    public void permissionDenied(List<String> deniedPermissions) {
                        XLog.d("授权失败");
                    }
                });
        // Registration comes after init, so the update_cart_data post in init reaches other
        // subscribers but not this activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        XLog.d("初始化Vew");
        // The cart badge stays hidden until a cart_count_change event arrives with a positive
        // count.
        tvMainTxtTab3Msg.setVisibility(View.GONE);
    }


    /**
     * @description:数据初始化
     */
    private void init() {
        mainPages = new ArrayList<>();
        mainPages.add(new HomeFragment());
        mainPages.add(new MallFragment());
        mainPages.add(new ShoppingCartFragment());
        mainPages.add(new UserFragment());

        fragmentManager = getSupportFragmentManager();
        // 开启Fragm片段管理事务
        transaction = fragmentManager.beginTransaction();
        // Pages restored after a recreate are removed, so only this run's pages are shown.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored.getId() == R.id.fl_main_layout) {
                transaction.remove(restored);
            }
        }
        // Fragment数据初始化
        transaction.add(R.id.fl_main_layout, mainPages.get(0)).commit();
        // Hides page 0 and adds the cart page, leaving currentTabIndex at 2; the first onResume
        // then switches to targetIndex, which is still 0, so the home page is what shows after
        // start-up.
        switchFragment(2);
        EventBus.getDefault().post("update_cart_data");
    }

    /**
     * Maps each bound tab button to its page index 0 to 3; the ButterKnife binding calls this
     * through a debounced listener.
     */
    @OnClick({R.id.ll_main_btn_tab1, R.id.ll_main_btn_tab2, R.id.ll_main_btn_tab3, R.id.ll_main_btn_tab4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_main_btn_tab1:
                switchFragment(0);
                break;

            case R.id.ll_main_btn_tab2:
                switchFragment(1);
                break;
            case R.id.ll_main_btn_tab3:
                switchFragment(2);
                break;
            case R.id.ll_main_btn_tab4:
                switchFragment(3);
                break;
            default:
                break;
        }
    }

    /**
     * Tab 点击后 Tab的UI效果改变
     * @param index
     */
    private void switchTabs(int index) {
        // All four tabs are reset to the unselected icon and gray text first, so at most one is
        // highlighted afterwards; an index outside 0 to 3 leaves all four gray.
        ivMainImgTab1.setImageResource(R.mipmap.ic_main_tab_1_null);
        tvMainTxtTab1.setTextColor(getResources().getColor(R.color.gray_3));
        ivMainImgTab2.setImageResource(R.mipmap.ic_main_tab_2_null);
        tvMainTxtTab2.setTextColor(getResources().getColor(R.color.gray_3));
        ivMainImgTab3.setImageResource(R.mipmap.ic_main_tab_3_null);
        tvMainTxtTab3.setTextColor(getResources().getColor(R.color.gray_3));
        ivMainImgTab4.setImageResource(R.mipmap.ic_main_tab_4_null);
        tvMainTxtTab4.setTextColor(getResources().getColor(R.color.gray_3));


        switch (index) {
            case 0:
                ivMainImgTab1.setImageResource(R.mipmap.ic_main_tab_1_select);
                tvMainTxtTab1.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 1:
                ivMainImgTab2.setImageResource(R.mipmap.ic_main_tab_2_select);
                tvMainTxtTab2.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 2:
                ivMainImgTab3.setImageResource(R.mipmap.ic_main_tab_3_select);
                tvMainTxtTab3.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 3:
                ivMainImgTab4.setImageResource(R.mipmap.ic_main_tab_4_select);
                tvMainTxtTab4.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            default:
                break;
        }
    }

    /**
     * Fragment切换
     *
     * @param index tab index
     */
    private void switchFragment(int index) {
        // The tab visuals update even when index equals the current tab, which is how onResume
        // refreshes them without running a transaction.
        switchTabs(index);
        if (currentTabIndex != index) {
            transaction = fragmentManager.beginTransaction();
            // For an index outside 0 to 3, mainPages.get throws IndexOutOfBoundsException after
            // the tabs have already been reset.
            Fragment from = mainPages.get(currentTabIndex);
            Fragment to = mainPages.get(index);
            // A page is added on its first visit and only shown after that, so hidden pages stay
            // attached and keep their state. Example: from tab 0, a first switch to index 3 hides
            // HomeFragment and adds UserFragment; switching back to 0 hides UserFragment and shows
            // HomeFragment.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.fl_main_layout, to);
            } else {
                transaction.hide(from).show(to);
            }
            // Each switch is recorded on the back stack without a name.
            transaction.addToBackStack(null);
            transaction.commit();
            // Updated last, so that from above still referred to the page that was on screen.
            currentTabIndex = index;
        }
    }

    /**
     * 跳转至指定页面
     *
     * @param target 目标页
     */
    private void skipActivity(Class<?> target) {
        Intent intent = new Intent(getApplicationContext(), target);
        startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press arms canBack and schedules message 1 for 2000 ms later; a second
        // press within those two seconds calls App.ExitApp and finishes. Other keys skip straight
        // to return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canBack) {
                App.ExitApp();
                finish();
            } else {
                mHandler.sendEmptyMessageDelayed(1, 2000);
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT);
                canBack = true;
            }

        }

        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Beta.checkUpgrade(false, false);
        // isCh becomes true on the first resume and stays true.
        if (!isCh) {
            isCh = !isCh;
        }
        // Example: pausing on tab 1 stores 1 in targetIndex, so resuming just refreshes tab 1,
        // while a switch_to_main_tab_4 event received during the pause makes the resume switch to
        // page 3.
        switchFragment(targetIndex);
    }


    private void checkUpdate(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void openSetting() {
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.M) {// 6.0才用动态权限
            // From API 23 on, this opens the system screen for the permission to draw over other
            // apps, with request code 12.
            Intent overlayIntent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivityForResult(overlayIntent, SETTING_OVERLAY_PERMISSION);
        } else {// 6.0以下的可以跳转到权限界面
            // Below API 23, it first tries a vendor-specific permission editor for this package;
            // if no activity handles that intent, it falls back to this app's details page in
            // system settings.
            try {
                Intent miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                miuiIntent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                miuiIntent.putExtra("extra_pkgname", getPackageName());
                startActivityForResult(miuiIntent, SETTING_PERMISSION_EDITOR);
            } catch (ActivityNotFoundException exception) {
                Intent detailsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                detailsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(detailsIntent, SETTING_PERMISSION_EDITOR);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus drops its reference to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        switch (event) {
            case "com.torvatix.farm.bigenrequestpermissions":
                isByPermission = true; //开始调用权限过程窗口
                break;
            case "com.torvatix.farm.endrequestpermissions":

                isByPermission = false;

                break;
            // These cases only set targetIndex, so the switch happens on the next onResume; tab 2
            // also switches at once unless the state is already saved.
            case "switch_to_main_tab_1":
                targetIndex = 0;
                break;
            case "switch_to_main_tab_2":
                targetIndex = 1;
                // Calling commit throws IllegalStateException once the state is saved, so in that
                // case the switch waits for onResume.
                if (!fragmentManager.isStateSaved()) {
                    switchFragment(1);
                }
                break;
            case "switch_to_main_tab_3":
                targetIndex = 2;
                break;
            case "switch_to_main_tab_4":
                targetIndex = 3;
                break;
            // Posting logout re-enters this method on the logout case, which clears the user token
            // and posts logout_success.
            case "need_show_login":
                UserUtils.openLoginActivity(this, "passwd_failed");
                EventBus.getDefault().post("logout");
                break;

            case "login_success":
                UserUtils.loginByImSystem();
                // 同步推送token
                UserModel.updatePushToken(null, SharedPreferencesUtil.getInstance().getPrefString("paush_toekn", ""), false, null);
                break;
            // The three failure cases follow one pattern: show a message, post logout to clear the
            // token, then open the login screen with the case name as the argument.
            case "passwd_failed":
                Toast.makeText(this, "您的密码已失效，请尝试重新登录", Toast.LENGTH_SHORT);
                EventBus.getDefault().post("logout");
                UserUtils.openLoginActivity(this, "passwd_failed");
                break;
            case "device_failed":
                Toast.makeText(this, "您的账号已在另一台设备登录，若要继续操作，请重尝试新登录", Toast.LENGTH_SHORT);
                EventBus.getDefault().post("logout");
                UserUtils.openLoginActivity(this, "device_failed");
                break;
            case "user_disable":
                Toast.makeText(this, "当前账号已被禁用，若要继续操作，请尝试重新登录", Toast.LENGTH_SHORT);
                EventBus.getDefault().post("logout");
                UserUtils.openLoginActivity(this, "user_disable");
                break;

            case "logout":
                UserUtils.clearUserToken();
                EventBus.getDefault().post("logout_success");
                break;
            // Unlike the failure cases, this one posts logout without opening the login screen.
            case "change_passwd_success":
                EventBus.getDefault().post("logout");
                Toast.makeText(this, "密码已修改，请重新登录", Toast.LENGTH_SHORT);
                break;
            default:
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ObjectEventMsg msg) {
        switch (msg.getMsg()) {
            case "cart_count_change":
                // The data must be an Integer: any other type throws ClassCastException, and null
                // throws NullPointerException on unboxing. A count of zero or below hides the
                // badge, and a count of 3, for example, shows "3".
                if ((Integer) msg.getData() > 0) {
                    tvMainTxtTab3Msg.setVisibility(View.VISIBLE);
                    tvMainTxtTab3Msg.setText(String.valueOf(msg.getData()));
                } else {
                    tvMainTxtTab3Msg.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the visible tab, so the next onResume keeps it unless an event changes targetIndex
        // in the meantime.
        targetIndex = currentTabIndex;
    }
}
