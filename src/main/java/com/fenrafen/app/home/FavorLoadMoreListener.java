/*
 * Starts loading the next favorites page, through the activity's loadMore, whenever the grid
 * reports that its last item is visible.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FavorLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
     final FavorActivity activity;

    FavorLoadMoreListener(FavorActivity activity) {
        this.activity = activity;
    }
     
    @Override
    public void onLastItemVisible() {
        activity.loadMore();
    }
}
