package com.torvatix.basemodel.utils;

import android.webkit.WebView;

public class WebViewStringUtils {

    /** Shows rich text (HTML from the backend) fitted to the view's width. */
    public static void loadRichTextForWebView(String html, WebView webView) {
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}body{margin:0;word-wrap:break-word;}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
