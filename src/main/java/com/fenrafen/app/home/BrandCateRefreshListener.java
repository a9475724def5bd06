/*
 * Forwards pull-to-refresh gestures on a brand category list to its BrandCateItemActivity, which
 * reloads the items.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BrandCateRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final BrandCateItemActivity activity;

	BrandCateRefreshListener(BrandCateItemActivity parent) {
		activity = parent;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase v) {
		activity.requestBrandItems();
	}

	/**
	 * Pull-up is left empty, so only a pull-down starts a reload.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase v) {
	}
}
