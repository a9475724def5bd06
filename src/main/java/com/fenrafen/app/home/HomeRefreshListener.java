/*
 * Sends the pull-down refresh request. A new AsyncHttpClient with a 30-second timeout fetches
 * index.php under R.string.web with only g=api: the same query as the first load, with no page
 * number. HomeRefreshResponseHandler applies the reply and ends the refresh.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;

/**
 * Pull-to-refresh callbacks; onPullDownToRefresh() reloads the first page, onPullUpToRefresh() does nothing.
 */
class HomeRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final HomeActivity activity;

    HomeRefreshListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        RequestParams params = new RequestParams();
        params.put("g", "api");
        client.get(this.activity.getResources().getString(R.string.web) + "index.php", params, new HomeRefreshResponseHandler(this));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

    }
}
