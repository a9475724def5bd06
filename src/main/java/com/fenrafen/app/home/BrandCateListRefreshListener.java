/*
 * Starts a brand list refresh through the fragment's refreshData when the user pulls down.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BrandCateListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final BrandCateListFragment fragment;

    BrandCateListRefreshListener(BrandCateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
        this.fragment.refreshData();
    }

    /**
     * Left empty: pulling up triggers nothing through this listener.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
    }
}
