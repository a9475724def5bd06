/*
 * Pull-down handler for the search result grid that reruns the keyword search through
 * So_ItemFragment.loadKeywordResults; pulling up does nothing.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SoItemRefreshListener
implements PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter> {
    final So_ItemFragment fragment;

    SoItemRefreshListener(So_ItemFragment soItemFragment) {
        this.fragment = soItemFragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> pullToRefreshBase) {
        this.fragment.loadKeywordResults();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> pullToRefreshBase) {
    }
}
