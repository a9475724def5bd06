/*
 * Reloads the favorites through the activity's reloadItems when the grid is pulled down. The
 * pull-up callback is left empty.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FavorRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
     final FavorActivity activity;

    FavorRefreshListener(FavorActivity activity) {
        this.activity = activity;
    }
     
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        activity.reloadItems();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
