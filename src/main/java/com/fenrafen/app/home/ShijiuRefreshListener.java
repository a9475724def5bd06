/*
 * Starts a refresh of the Shijiu list when the grid is pulled down. It sends a GET to index.php
 * under the R.string.web base with g=api and m=shijiu and no p parameter, and ShijiuRefreshHandler
 * handles the reply. Pulling up does nothing.
 */
package com.fenrafen.app.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;

class ShijiuRefreshListener
implements PullToRefreshBase.OnRefreshListener2 {
    final ShijiuActivity activity;

    ShijiuRefreshListener(ShijiuActivity shijiuActivity) {
        this.activity = shijiuActivity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("g", "api");
        requestParams.put("m", "shijiu");
        asyncHttpClient.get(this.activity.getResources().getString(R.string.web) + "index.php", requestParams, new ShijiuRefreshHandler(this));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
    }
}
