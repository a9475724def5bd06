// Stand-in for PullToRefresh's PullToRefreshHeadGridView: pull-to-refresh around a
// GridViewWithHeaderAndFooter (a grid with full-width header and footer rows).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshHeadGridView extends PullToRefreshAdapterViewBase<GridViewWithHeaderAndFooter> {

	public PullToRefreshHeadGridView(Context context) {
		super(context);
	}

	public PullToRefreshHeadGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
		return new GridViewWithHeaderAndFooter(context, attrs);
	}
}
