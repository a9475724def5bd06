package com.fenrafen.app.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;

/**
 * Keeps page navigation inside the WebView, copying cookies for each new URL before it loads.
 */
class WebLoadsUrlClient extends WebViewClient {
    final WebLoadsActivity activity;

    WebLoadsUrlClient(WebLoadsActivity webloadsactivity) {
        super();
        this.activity = webloadsactivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links that would open the Tmall/Taobao apps are swallowed
        if (url.startsWith("tmall://") || url.startsWith("taobao://") || url.startsWith("tbopen://")) {
            return true;
        }
        // Ali URLs are left to the Baichuan SDK
        if (AlibcTrade.isAliUrl(url)) {
            return false;
        }
        // Cookies must be synced before loadUrl, or the request goes out without them.
        this.activity.syncCookies(this.activity, url);
        view.loadUrl(url);
        return true;
    }
}
