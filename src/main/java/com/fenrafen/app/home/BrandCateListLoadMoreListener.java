/*
 * Asks the fragment for the next page of brands each time the grid's last item comes into view.
 * The listener does no guarding of its own against repeated calls.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BrandCateListLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final BrandCateListFragment fragment;

    BrandCateListLoadMoreListener(BrandCateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLastItemVisible() {
        this.fragment.loadNextPage();
    }
}
