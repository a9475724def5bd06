/*
 * Reloads the QuanActivity list on a pull-down, using the current sort, and hands the result to
 * QuanRefreshResponseHandler. A pull-up does nothing.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;

class QuanRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final QuanActivity activity;

    QuanRefreshListener(QuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase v) {
        // No "p" parameter is sent, unlike in the load-more request, and loadState is neither
        // checked nor set here.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("g", "api");
        params.put("m", "quan");
        params.put("sort", activity.sortKeyFor(activity.sortType));
        client.get(activity.getResources().getString(R.string.web)
                + "index.php", params, new QuanRefreshResponseHandler(
                this));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase v) {
    }
}
