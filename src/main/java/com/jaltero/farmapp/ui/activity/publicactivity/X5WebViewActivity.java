/*
 * Shows a web page in an activity using the X5 web view, opening either a URL or an HTML string
 * depending on the intent's "type" extra. onCreate reads the intent through initVar and sets the
 * content view. It then posts MSG_INIT_UI to mTestHandler, so init runs 10 ms later to find the
 * views, apply web settings and call startLoad. The page client shows a loading dialog while a
 * page loads and puts the page title in the title bar when loading ends. Back walks the web
 * history first, onNewIntent loads a new valid URL, and onDestroy drops pending messages and
 * destroys the view.
 */
package com.jaltero.farmapp.ui.activity.publicactivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.torvatix.basemodel.utils.LoadingDialog;
import com.torvatix.basemodel.utils.ValidateInputUtils;
import com.torvatix.thirdlibrary.X5WebView;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.BaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import java.net.URL;
import java.util.ArrayList;

/**
 * 腾讯webview
 */
public class X5WebViewActivity extends BaseActivity {

    private static final String TAG = "WebComActivity";
    private X5WebView mWebView;
    /**
     * Fallback page that startLoad opens for a URL type when mIntentUrl is null.
     */
    private final static String mHomeUrl = "http://app.html5.qq.com/navi/index";

    /**
     * For URL types this holds the address; for WEB_TYPE_VIDEO it is loaded as the HTML body
     * itself.
     */
    private String targetUrl;// 目标链接
    /**
     * Set only after targetUrl passes vaslidateUrl and parses; stays null if parsing throws.
     */
    private URL mIntentUrl;// 跳转链接
    private int type = TYPE.WEB_TYPE_DEF;// 默认打开类型
    /**
     * Read from the "hideBar" extra and passed to hiddenActionBar; when true, onCreate also makes
     * the status bar text black.
     */
    private boolean showBar = false;// 控制菜单栏

    /**
     * Pending file-chooser callback; onActivityResult hands it at most one value and then clears
     * it.
     */
    private ValueCallback<Uri> uploadFile;


    /**
     * Values of the "type" extra; initVar and startLoad also treat 2 and 3 as URL types, and 3
     * adds a gray title background.
     */
    public static class TYPE {
        public static final int WEB_TYPE_DEF = 0;//默认
        public static final int WEB_TYPE_VIDEO = 1;// 视频
    }

    private static final int MAX_LENGTH = 14;
    private SmartRefreshLayout refresh;

    public static final int MSG_OPEN_TEST_URL = 0;
    public static final int MSG_INIT_UI = 1;
    private final int mUrlStartNum = 0;
    private int mCurrentUrl = 0;
    private Handler mTestHandler;


    public X5WebViewActivity() {
        // Built in the constructor, so the handler uses the looper of the thread that creates the
        // activity; MSG_INIT_UI runs init on it.
        mTestHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_OPEN_TEST_URL:
                        break;
                    case MSG_INIT_UI:
                        init();
                        break;
                }
                return false;
            }
        });
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initVar();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        hiddenActionBar(showBar);
        hiddenBaseLine(true);
        if (showBar) {
            setStatusBarTextColorBlack();
        }
        setContentView(R.layout.activity_x5_web_view);
        // On every layout pass, searches the whole window for views whose text contains a fixed
        // label and hides the first match, so the label stays hidden even if the web view adds it
        // after the first layout.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                    View v,
                    int left,
                    int top,
                    int right,
                    int bottom,
                    int oldLeft,
                    int oldTop,
                    int oldRight,
                    int oldBottom) {
                ArrayList<View> outView = new ArrayList<>();
                getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                if (outView.size() > 0) {
                    outView.get(0).setVisibility(View.GONE);
                }
            }
        });
        // init is deferred through the handler instead of being called here; until it runs
        // mWebView is null, which is why onKeyDown, onNewIntent and onDestroy check it.
        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
    }

    /**
     * Reads url, hideBar, type and title from the intent. For types 0, 2 and 3, an address that
     * fails vaslidateUrl calls finish and leaves the switch early. A passing address is parsed
     * into mIntentUrl. If parsing throws, the catch leaves mIntentUrl null, so startLoad falls
     * back to mHomeUrl. Type 1 only sets the title, using a fixed caption when the extra is empty.
     */
    private void initVar() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Intent intent = getIntent();
        hiddenBaseLine(true);
        if (null != intent) {
            try {
                targetUrl = intent.getStringExtra("url");
                showBar = intent.getBooleanExtra("hideBar", false);
                type = intent.getIntExtra("type", TYPE.WEB_TYPE_DEF);
                String titleText = intent.getStringExtra("title");

                switch (type) {
                    case TYPE.WEB_TYPE_DEF:
                        if (!ValidateInputUtils.vaslidateUrl(targetUrl)) {
                            finish();
                            return;
                        }
                        mIntentUrl = new URL(targetUrl);
                        break;
                    case TYPE.WEB_TYPE_VIDEO:
                        if (!TextUtils.isEmpty(titleText)) {
                            setTitleText(titleText);
                        } else {
                            setTitleText("详情");
                        }
                        break;
                    case 2:
                        if (!ValidateInputUtils.vaslidateUrl(targetUrl)) {
                            finish();
                            return;
                        }
                        mIntentUrl = new URL(targetUrl);
                        break;
                    case 3:
                        if (!ValidateInputUtils.vaslidateUrl(targetUrl)) {
                            finish();
                            return;
                        }
                        mIntentUrl = new URL(targetUrl);
                        setTitleBackgroundColor(getResources().getColor(R.color.gray_3));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Hardware acceleration is requested from API 11 on; any failure is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must run after setContentView, since it looks up the web view and refresh layout by id.
     */
    private void init() {
        mWebView = findViewById(R.id.x5_web_com);
        refresh = findViewById(R.id.x5_web_refresh);
        // With both refresh and load-more disabled, the reload listener below is not triggered by
        // pull gestures.
        refresh.setEnableLoadmore(false);
        refresh.setEnableRefresh(false);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (mWebView != null) {
                    mWebView.reload();
                }
                // finishRefresh is called as soon as reload starts, not when the page finishes.
                refresh.finishRefresh();
            }
        });
        // Loading starts before the settings further down are applied.
        startLoad();

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        try {
            // Video parameters go through the extension's misc-method call only when
            // getX5WebViewExtension returns an object; any exception is logged and loading goes
            // on.
            if (mWebView.getX5WebViewExtension() != null) {
                Bundle data = new Bundle();
                data.putBoolean("standardFullScreen", false);
                data.putBoolean("supportLiteWnd", false);
                data.putInt("DefaultVideoScreen", 1);
                mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The dialog opens on each page start and closes on finish. Returning false from
        // shouldOverrideUrlLoading lets the web view follow every link itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                LoadingDialog.getInstance().show(X5WebViewActivity.this, "加载中...");
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
                mTestHandler.sendEmptyMessageDelayed(MSG_OPEN_TEST_URL, 5000);
                LoadingDialog.getInstance().closeLoading();
                // The title bar takes the title of whatever page just finished, replacing any
                // title set from the intent.
                setTitleText(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(com.tencent.smtt.sdk.WebView view, String url, String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

        });
        // Some calls here replace values set above because the later call wins: layout becomes
        // NARROW_COLUMNS and plugin state becomes ON_DEMAND.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation storage all live in app-private directories from getDir.
        webSetting.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // From API 21, insecure content is not loaded into pages from a secure origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        long time = System.currentTimeMillis();
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));

        // createInstance comes before getInstance so that an instance exists to sync.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public String setTag() {
        return TAG;
    }


    /**
     * URL types load mIntentUrl, or mHomeUrl when it is null. WEB_TYPE_VIDEO passes targetUrl as
     * HTML to loadData with a UTF-8 content type; if it is empty, a toast appears and nothing
     * loads. Any other type value loads nothing.
     */
    private void startLoad() {
        switch (type) {
            case TYPE.WEB_TYPE_DEF:
            case 2:
            case 3:
                if (mIntentUrl == null) {
                    mWebView.loadUrl(mHomeUrl);
                } else {
                    mWebView.loadUrl(mIntentUrl.toString());
                }
                break;
            case TYPE.WEB_TYPE_VIDEO:
                if (TextUtils.isEmpty(targetUrl)) {
                    Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                mWebView.getSettings().setSupportZoom(true);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.loadData(targetUrl, "text/html;charset=utf-8", null);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 将选择的文件回传给上传回调
     *
     * @param resultCode  成功-1
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TbsLog.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Only requestCode 0 passes a success result: the chosen Uri, or null when data is null. A
        // cancel with any request code passes null. Other result codes do nothing. Clearing
        // uploadFile means each callback gets one value.
        if (RESULT_OK == resultCode) {
            if (requestCode == 0) {
                if (null != uploadFile) {
                    Uri result = data == null ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (null != uploadFile) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (null == intent || null == mWebView || intent.getData() == null) {
            return;
        }
        String url = intent.getData().toString();
        if (!ValidateInputUtils.vaslidateUrl(url)) {
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (mTestHandler != null)
            mTestHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.destroy();
        }
        System.gc();
        super.onDestroy();
    }



    @Override
    public void titleLeftBack() {
        finish();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
