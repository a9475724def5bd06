package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BrandCateRefreshListener2 implements PullToRefreshBase.OnLastItemVisibleListener {

    final BrandCateItemActivity activity;

    BrandCateRefreshListener2(BrandCateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        activity.loadMore();
    }
}
