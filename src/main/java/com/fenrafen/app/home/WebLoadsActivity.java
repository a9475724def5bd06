/*
 * Shows a web page in a pull-to-refresh WebView. The intent's "url" is loaded through the trade
 * SDK's show call, which receives the WebView together with this file's web client, chrome client
 * and trade callback. The chrome client sizes a progress bar by the load percentage and puts the
 * page title in the header. The back key steps back through web history before the screen closes.
 * Activity results go to the auth SDK's CallbackContext, and analytics are told of each pause and
 * resume.
 */
package com.fenrafen.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.loopj.android.http.PersistentCookieStore;
import com.fenrafen.app.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class WebLoadsActivity extends Activity {
    WindowManager windowManager;
    /**
     * Screen width in pixels, read once in onCreate. The progress bar's width scales against it.
     */
    int screenWidth;
    int screenHeight;
    View progressBar;
    TextView titleView;
    String pageUrl = "";

    PullToRefreshWebView refreshWebView;
    WebView webView;

    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_web);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        // The page address must arrive as the "url" extra, and it is passed straight into
        // AlibcPage.
        final String url = getIntent().getStringExtra("url");

        progressBar = findViewById(R.id.view);
        titleView = (TextView) findViewById(R.id.title);

        ImageButton closeButton = (ImageButton)findViewById(R.id.back);
        closeButton.setOnClickListener(new WebLoadsCloseListener(this));

        refreshWebView = (PullToRefreshWebView) findViewById(R.id.webs);
        webView = refreshWebView.getRefreshableView();

        refreshWebView.setOnRefreshListener(new WebLoadsRefreshListener(this));

        // Page caching is off, while DOM storage, database, app cache and JavaScript are on for
        // the shown pages.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "111");
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);
        AlibcPage alibcPage = new AlibcPage(url);
        // Loading starts here through the SDK, not through webView.loadUrl. WebLoadsUrlClient and
        // LoadChromeClient receive the page's callbacks.
        AlibcTrade.show(this, webView, new WebLoadsUrlClient(this), new LoadChromeClient(), alibcPage, showParams, null, exParams, new WebLoadsTradeCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean goBack = false;

        // Back first steps through the WebView's history. Only when there is none left does the
        // activity's default key handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack())) {
            webView.goBack();
            goBack = true;
        } else {
            goBack = super.onKeyDown(keyCode, event);
        }
        return goBack;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to CallbackContext, and super is not called.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Mirrors load progress in the header. Below 100 the bar is shown and sized to that share of
     * the screen width. At 100 the bar is hidden and any pull-to-refresh in progress is completed.
     */
    public class LoadChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                WebLoadsActivity.this.refreshWebView.onRefreshComplete();
                WebLoadsActivity.this.progressBar.setVisibility(View.GONE);
            } else {
                if (WebLoadsActivity.this.progressBar.getVisibility() == View.GONE) {
                    WebLoadsActivity.this.progressBar.setVisibility(View.VISIBLE);
                }
                ViewGroup.LayoutParams lp = WebLoadsActivity.this.progressBar.getLayoutParams( );
                // At 40% on a 1080 px wide screen, the bar is (int)(0.4 * 1080) = 432 px wide.
                lp.width = (int)(( (float) newProgress / 100 ) * screenWidth );
                WebLoadsActivity.this.progressBar.setLayoutParams( lp );
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            WebLoadsActivity.this.titleView.setText(title);
        }
    }

    /**
     * Replaces the WebView's cookies with those from the HTTP client's persistent store. It
     * removes every existing cookie, then sets each stored cookie for url as "name=value;
     * domain=d; path=p" and syncs after each one. Any exception ends the method silently.
     */
    final void syncCookies(Context context, String url) {
        try {
            // createInstance must run before CookieSyncManager.getInstance, which the loop calls.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            if (cookieManager.getCookie(url) != null)
                ;
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            List<Cookie> cookies = myCookieStore.getCookies();
            for (Cookie cookie : cookies) {
                String cookieString = cookie.getName() + "=" + cookie.getValue()
                        + "; domain=" + cookie.getDomain() + "; path="
                        + cookie.getPath();
                cookieManager.setCookie(url, cookieString);
                CookieSyncManager.getInstance().sync();
            }
            if (cookieManager.getCookie(url) != null)
                ;
        }
        catch(Exception e) {}
    }

    /**
     * The analytics pause and resume calls are paired with the activity lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
