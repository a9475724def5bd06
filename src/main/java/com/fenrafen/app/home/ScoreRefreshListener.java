/*
 * Connects the pull-to-refresh widget to MyScoreActivity: a pull-down calls the activity's
 * refreshScore, and this listener itself never marks the refresh complete.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the score; onPullUpToRefresh() does nothing.
 */
class ScoreRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final MyScoreActivity activity;

    ScoreRefreshListener(MyScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase arg0) {
        activity.refreshScore();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase arg0) {
    }
}
