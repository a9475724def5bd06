/*
 * Calls the activity's loadMore each time the list's last item becomes visible. Nothing here stops
 * repeat calls.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CateItemListLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final CateItemListActivity activity;

    CateItemListLoadMoreListener(CateItemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        this.activity.loadMore();
    }
}
