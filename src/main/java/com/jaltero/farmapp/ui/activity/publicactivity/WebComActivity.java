/*
 * Shows either a remote page or an HTML string in a WebView, chosen by the type extra. Type 1
 * loads the url extra as HTML text and takes its title from the title extra; any other type loads
 * url as an address and uses the page's own title. A loading dialog opens on each page start and
 * closes on each page finish. Back moves through the WebView history before leaving the screen,
 * and the WebView is destroyed with the activity.
 */
package com.jaltero.farmapp.ui.activity.publicactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvatix.basemodel.utils.LoadingDialog;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.BaseActivity;

/**
 * 网页 (system WebView): extras url, showActionBar (default true), and type 1 with title for rich
 * text carried in "url".
 */
public class WebComActivity extends BaseActivity {

    private static final String TAG = "WebComActivity";
    private static final int WEB_TYPE_RICH_TEXT = 1;

    private WebView mWebView;
    private int type;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String targetUrl = intent.getStringExtra("url");
        // A missing type gives 0, which takes the address path.
        type = intent.getIntExtra("type", 0);
        // The extra is inverted because hiddenActionBar takes whether to hide; an absent extra
        // shows the bar.
        hiddenActionBar(!intent.getBooleanExtra("showActionBar", true));
        setContentView(R.layout.activity_web_com);
        mWebView = findViewById(R.id.wv_web_com);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingDialog.getInstance().show(WebComActivity.this, "加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.getInstance().closeLoading();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Rich text keeps the title set from the extra, so page titles are ignored for it.
                if (type != WEB_TYPE_RICH_TEXT) {
                    setTitleText(title);
                }
            }
        });
        if (type == WEB_TYPE_RICH_TEXT) {
            setTitleText(intent.getStringExtra("title"));
            // The base URL is null; the string in targetUrl is the document body, not an address.
            mWebView.loadDataWithBaseURL(null, targetUrl, "text/html", "utf-8", null);
        } else {
            mWebView.loadUrl(targetUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void titleLeftBack() {
        finish();
    }
}
