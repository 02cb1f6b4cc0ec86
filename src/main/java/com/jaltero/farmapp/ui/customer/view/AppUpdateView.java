/*
 * Shows an app-update dialog that either installs an APK already downloaded for the offered
 * version or downloads it first and then installs it. A caller gets the shared instance with
 * getInstance, chains setters for version, URL, size, notes and mandatory mode, then calls show.
 * show fills the views and checks stored preferences for a matching APK, which picks the label and
 * action of the confirm button. The download runs on a pool thread and posts progress and the
 * result back to the main thread, which then records the file path and version for later launches.
 */
package com.jaltero.farmapp.ui.customer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torvatix.basemodel.utils.ApkUtils;
import com.torvatix.basemodel.utils.SP;
import com.torvatix.basemodel.utils.SharedPreferencesUtil;
import com.torvatix.basemodel.utils.ThreadPoolManager;
import com.torvatix.basemodel.utils.Toast;
import com.torvatix.xlog.XLog;
import com.jaltero.farmapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AppUpdateView implements View.OnClickListener {

    /**
     * One shared instance, reused by every getInstance call.
     */
    private static AppUpdateView instance;
    /**
     * Replaced on every getInstance call, so the dialog, inflation and install always use the most
     * recently passed context.
     */
    private static Context mContext;
    private boolean isMandatory;//是否需要强制更新
    private LinearLayout llUpdateBtnLayout;
    private LinearLayout llUpdateVersion;
    private TextView tvUpdateTitle;
    private TextView tvUpdateContent;
    private TextView tvUpdateBtnNo;
    private TextView tvUpdateBtnYes;
    private TextView tvUpdateLocalver;
    private TextView tvUpdateNewver;
    private ProgressBar pbUpdatePro;

    private AlertDialog dialog;
    private View view;
    private RelativeLayout rlUpdateLayout;
    private TextView tvUpdateProgress;
    private TextView tvUpdateApkSize;
    private TextView tvUpdatePercentage;
    /**
     * Green by default; setColorStyle swaps in a new one so progress uses the custom colour.
     */
    ClipDrawable drawable;

    private String localVer;
    private String newVer;
    private String apkSize;
    private String updateContent;
    private String apkUrl;

    private AppUpdateView() {

    }

    /**
     * init runs on each call, inflating a fresh view, so style and mandatory settings must be
     * chained after this call each time.
     */
    public static AppUpdateView getInstance(Context mContext) {
        AppUpdateView.mContext = mContext;
        if (instance == null) {
            instance = new AppUpdateView();
        }
        instance.init();
        return instance;
    }

    @SuppressLint("SetTextI18n")
    private void init() {
        // No parent is given because the view becomes the dialog's content in show.
        view = LayoutInflater.from(mContext).inflate(R.layout.view_app_update, null);
        initView(view);
        tvUpdateTitle.setText(mContext.getString(R.string.app_name));
        tvUpdateTitle.append("  ");
        tvUpdateTitle.append("有更新啦");
    }

    /**
     * Set by show and after a finished download; decides whether the confirm button installs or
     * downloads.
     */
    private boolean hasApkFile;

    /**
     * @return :判断启动APP是否有已下载好的apk
     */
    private boolean checkApkFile() {

        // An empty string for either key means no download has been recorded, so the check fails
        // at once.
        String savePath = SharedPreferencesUtil.getInstance().getPrefString(SP.APK_FILE_PATH, "");
        String fileVersion = SharedPreferencesUtil.getInstance().getPrefString(SP.APK_FILE_VERSION, "");//版本

        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(fileVersion)) {
            return false;
        }

        // A stored file counts only when its stored version equals newVer, so setVersion must run
        // before show; e.g. stored "2.1" against new "2.2" deletes the old file and clears both
        // keys.
        if (savePath.endsWith("apk")) {
            if (fileVersion.equals(newVer)) {
                XLog.d("update", "已有安装包");
                return true;
            } else {
                XLog.d("update", "安装包版本不一致");
                try {
                    File file = new File(savePath);
                    if (file.isFile() && file.exists()) {
                        file.delete();//删除安装包
                    }
                    //清空键值对
                    SharedPreferencesUtil.getInstance().setPrefString(SP.APK_FILE_PATH, "");
                    SharedPreferencesUtil.getInstance().setPrefString(SP.APK_FILE_VERSION, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return false;
    }


    private void initView(View view) {

        tvUpdateTitle = view.findViewById(R.id.tv_update_title);//title

        tvUpdateLocalver = view.findViewById(R.id.tv_update_localver);//localversion
        tvUpdateNewver = view.findViewById(R.id.tv_update_newver);//newversion

        llUpdateVersion = view.findViewById(R.id.ll_update_version);//lL for version
        llUpdateBtnLayout = view.findViewById(R.id.ll_update_btn_layout);//lL for button

        tvUpdateContent = view.findViewById(R.id.tv_update_content);//update content
        tvUpdateBtnNo = view.findViewById(R.id.tv_update_btn_no);//NO
        tvUpdateBtnYes = view.findViewById(R.id.tv_update_btn_yes);//ok

        pbUpdatePro = view.findViewById(R.id.pb_update_pro);//progress bar

        tvUpdatePercentage = view.findViewById(R.id.tv_update_percentage);
        tvUpdateProgress = view.findViewById(R.id.tv_update_progress);
        tvUpdateApkSize = view.findViewById(R.id.tv_update_apksize);
        rlUpdateLayout = view.findViewById(R.id.rl_update_layout);

        //listener
        tvUpdateBtnYes.setOnClickListener(this);
        tvUpdateBtnNo.setOnClickListener(this);

        tvUpdateBtnYes.setText("下载");
        // A ClipDrawable draws only the share given by its level, clipped from the left, which is
        // how the bar shows progress.
        drawable = new ClipDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.holo_green_light)),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        pbUpdatePro.setProgressDrawable(drawable);//进度条样式
    }

    /**
     * Must follow getInstance, since these views are created there.
     */
    public AppUpdateView setColorStyle(int color) {

        tvUpdateTitle.setBackgroundColor(color);
        tvUpdateBtnYes.setBackgroundColor(color);
        drawable = new ClipDrawable(new ColorDrawable(color), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        pbUpdatePro.setProgressDrawable(drawable);//进度条样式
        return this;
    }

    public AppUpdateView setColorTextTitleAndBtnOK(int color) {

        tvUpdateTitle.setTextColor(color);
        tvUpdateBtnYes.setTextColor(color);
        return this;
    }

    public AppUpdateView setApkSize(String size) {

        apkSize = size;
        return this;
    }

    public AppUpdateView setUpdateContent(String content) {

        updateContent = content;
        return this;
    }

    /**
     * Hiding the No button leaves no way to close the dialog, because show also blocks back-press
     * and outside-touch cancelling.
     */
    public AppUpdateView isMandatory(boolean mandatory) {

        isMandatory = mandatory;
        if (isMandatory) {
            tvUpdateBtnNo.setVisibility(View.GONE);
        } else {
            tvUpdateBtnNo.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * newVer is also used to match a stored APK and to name the download file.
     */
    public AppUpdateView setVersion(String localversion, String newversion) {
        localVer = localversion;
        newVer = newversion;
        return this;
    }

    public AppUpdateView setApkUrl(String url) {
        apkUrl = url;
        return this;
    }

    /**
     * A new dialog is built on every call around the current view.
     */
    public void show() {

        setViewConf();
        dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void setViewConf() {
        // Blank values fall back to defaults, e.g. an empty local version shows "V1.0".
        tvUpdateLocalver.setText("V" + (TextUtils.isEmpty(localVer) ? "1.0" : localVer));
        tvUpdateNewver.setText("V" + (TextUtils.isEmpty(newVer) ? "1.0" : newVer));
        tvUpdateContent.setText(TextUtils.isEmpty(updateContent) ? "无更新说明" : updateContent);
        tvUpdateApkSize.setText(TextUtils.isEmpty(apkSize) ? "0MB" : apkSize);

        // Runs on every show, so a download stored on an earlier launch is found and offered for
        // install.
        hasApkFile = checkApkFile();
        if (hasApkFile) {
            tvUpdateBtnYes.setText("安装");
        } else {
            tvUpdateBtnYes.setText("下载");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_btn_no:
                dialog.dismiss();
                break;
            case R.id.tv_update_btn_yes:
                // Installs from the stored path instead of downloading again.
                if (hasApkFile) {
                    //安装
                    ApkUtils.InstallApk(mContext, SharedPreferencesUtil.getInstance().getPrefString(SP.APK_FILE_PATH, ""));
                    break;
                }
                startDownLoadApk();
                break;
        }
    }

    private void startDownLoadApk() {
        // The file name carries the version, e.g. newVer "2.2" gives farm_2.2.apk in the download
        // folder.
        final File file = new File(SP.APP_FILE_DOWNLOAD_PATH(mContext), "farm_" + newVer + ".apk");
        if (TextUtils.isEmpty(apkUrl)) {
            Toast.makeText(mContext, "Apk更新地址异常！", Toast.LENGTH_LONG);
            return;
        }
        rlUpdateLayout.setVisibility(View.VISIBLE);
        // Disabled until the download ends so a second tap cannot start another one.
        tvUpdateBtnYes.setEnabled(false);
        // Copied into finals so later setter calls on the shared instance do not change a download
        // already running.
        final String url = apkUrl;
        final String version = newVer;
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPoolManager.getInstance().addExecuteTask(() -> {
            try {
                URLConnection conn = new URL(url).openConnection();
                // This is -1 when the server sends no length, and showProgress then shows 0%.
                long total = conn.getContentLengthLong();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final long d = done;
                        // Each chunk posts its running total to the main thread, since views may
                        // only be changed there.
                        main.post(() -> showProgress(d, total));
                    }
                }
                main.post(() -> {
                    // The path and version are saved only after the whole stream is written, so
                    // checkApkFile never finds a partly written file recorded.
                    SharedPreferencesUtil.getInstance().setPrefString(SP.APK_FILE_PATH, file.getPath());
                    SharedPreferencesUtil.getInstance().setPrefString(SP.APK_FILE_VERSION, version);
                    hasApkFile = true;
                    tvUpdateBtnYes.setText("安装");
                    tvUpdateBtnYes.setEnabled(true);
                    ApkUtils.InstallApk(mContext, file.getPath());
                });
            } catch (Exception e) {
                // Deletes the partial file and re-enables the button so the user can retry.
                file.delete();
                main.post(() -> {
                    tvUpdateBtnYes.setEnabled(true);
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_LONG);
                });
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void showProgress(long done, long total) {
        // Percent is scaled before dividing to keep integer precision, e.g. 5242880 of 10485760
        // bytes gives 50 and "5.00MB".
        int percent = total > 0 ? (int) (done * 100 / total) : 0;
        pbUpdatePro.setProgress(percent);
        tvUpdatePercentage.setText(percent + "%");
        tvUpdateProgress.setText(String.format("%.2fMB", done / 1048576f));
    }
}
