/*
 * Calls MyScoreActivity.loadMore whenever the list's last item comes into view; it keeps no busy
 * flag of its own.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyScoreLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final MyScoreActivity activity;

    MyScoreLoadMoreListener(MyScoreActivity activity) {
        this.activity = activity;
    }

    // 加载更多
    @Override
    public void onLastItemVisible() {
        activity.loadMore();
    }
}
