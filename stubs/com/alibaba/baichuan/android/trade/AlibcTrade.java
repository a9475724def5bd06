// Stand-in for Alibaba's trade page opener. There is no Taobao here: a page shown without a WebView answers
// the callback's onFailure; an AlibcPage(url) shown with a WebView is loaded into it. The last page shown
// is kept in lastPage for tests.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.Map;

public class AlibcTrade {
    public static final int NO_TAOBAO = -1;
    public static final String NO_TAOBAO_MSG = "这里没有淘宝 (no Taobao here)";
    public static AlibcBasePage lastPage;

    public static void show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
            AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        lastPage = page;
        callback.onFailure(NO_TAOBAO, NO_TAOBAO_MSG);
    }

    public static void show(Activity activity, WebView webView, WebViewClient webViewClient,
            WebChromeClient webChromeClient, AlibcBasePage page, AlibcShowParams showParams,
            AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        if (!(page instanceof AlibcPage)) {
            show(activity, page, showParams, taokeParams, exParams, callback);
            return;
        }
        lastPage = page;
        if (webViewClient != null) webView.setWebViewClient(webViewClient);
        if (webChromeClient != null) webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(((AlibcPage) page).url);
    }

    public static boolean isAliUrl(String url) {
        return url != null && (url.contains("taobao.com") || url.contains("tmall.com"));
    }
}
