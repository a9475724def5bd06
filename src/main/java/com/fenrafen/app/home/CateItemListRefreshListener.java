/*
 * Reloads the category item list through the activity's reloadItems when the user pulls down.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CateItemListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final CateItemListActivity activity;

    CateItemListRefreshListener(CateItemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
        this.activity.reloadItems();
    }

    /**
     * Left empty: pulling up triggers nothing through this listener.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
    }
}
