package com.jaltero.farmapp.ui.activity.publicactivity;

/**
 * 游戏页: the game's address with its token ("url", "type" 3), shown as X5WebViewActivity shows it.
 */
public class X5GameWebViewActivity extends X5WebViewActivity {

    @Override
    public String setTag() {
        return "X5GameWebViewActivity";
    }
}
