/*
 * Pull-to-refresh handler for WebLoadsActivity's WebView: a pull-down reloads the current page
 * through webView.reload, and a pull-up does nothing.
 */
package com.fenrafen.app.home;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class WebLoadsRefreshListener
implements PullToRefreshBase.OnRefreshListener2<WebView> {
    final WebLoadsActivity activity;

    WebLoadsRefreshListener(WebLoadsActivity webLoadsActivity) {
        this.activity = webLoadsActivity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<WebView> pullToRefreshBase) {
        this.activity.webView.reload();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<WebView> pullToRefreshBase) {
    }
}
