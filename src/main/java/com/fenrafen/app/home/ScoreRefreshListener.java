package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the score; b() does nothing.
 */
class ScoreRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final MyScoreActivity activity;

    ScoreRefreshListener(MyScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(PullToRefreshBase arg0) {
        activity.refreshScore();
    }

    @Override
    public void b(PullToRefreshBase arg0) {
    }
}
