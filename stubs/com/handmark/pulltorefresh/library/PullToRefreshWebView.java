// Stand-in for PullToRefresh's PullToRefreshWebView: pull-to-refresh around a WebView, which is at its
// top when it is not scrolled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getScrollY() == 0;
	}
}
