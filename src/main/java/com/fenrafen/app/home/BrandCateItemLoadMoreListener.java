/*
 * Forwards the list's last-item-visible event to the activity's loadMore, so scrolling to the
 * bottom asks the activity for more rows.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BrandCateItemLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final BrandCateItemActivity activity;

    BrandCateItemLoadMoreListener(BrandCateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        activity.loadMore();
    }
}
