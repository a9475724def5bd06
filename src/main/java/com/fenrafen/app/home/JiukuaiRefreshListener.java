/*
 * On pull-down, sends g=api and m=jiu to index.php under the web root and hands the answer to
 * JiukuaiRefreshHandler.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;

/**
 * Pull-to-refresh listener; onPullDownToRefresh() reloads the first page, onPullUpToRefresh() does nothing.
 */
class JiukuaiRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final JiukuaiActivity activity;

    JiukuaiRefreshListener(JiukuaiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase arg0) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("g", "api");
        // Unlike JiukuaiLoadMoreListener, no p parameter is sent here; the handler then counts the
        // result as page 1.
        params.put("m", "jiu");

        client.get(activity.getResources().getString(R.string.web)
                + "index.php", params, new JiukuaiRefreshHandler(this));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase arg0) {
    }
}
