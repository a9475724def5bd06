/*
 * Forwards each last-item-visible event from the result grid to So_ItemFragment.loadNextPage, with
 * no check of its own.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SoItemLoadMoreListener
implements PullToRefreshBase.OnLastItemVisibleListener {
    final So_ItemFragment fragment;

    SoItemLoadMoreListener(So_ItemFragment soItemFragment) {
        this.fragment = soItemFragment;
    }

    @Override
    public void onLastItemVisible() {
        this.fragment.loadNextPage();
    }
}
