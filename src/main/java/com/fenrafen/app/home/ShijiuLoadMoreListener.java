package com.fenrafen.app.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;

/**
 * Requests the next Shijiu page when the last grid item scrolls into view.
 */
class ShijiuLoadMoreListener
implements PullToRefreshBase.OnLastItemVisibleListener {
    final ShijiuActivity activity;
    final TextView hintView;
    final LinearLayout loadingLayout;

    ShijiuLoadMoreListener(ShijiuActivity shijiuActivity, TextView hintView, LinearLayout loadingLayout) {
        this.activity = shijiuActivity;
        this.hintView = hintView;
        this.loadingLayout = loadingLayout;
    }

    @Override
    public void onLastItemVisible() {
        // loadState acts as a busy flag: 1 means idle and 2 means a request is running, so repeated
        // last-item events send one request.
        if (this.activity.loadState == 1) {
            this.hintView.setVisibility(View.GONE);
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.activity.loadState = 2;
            // pageNumber is bumped before the request, e.g. from 1 to 2, so the first load-more
            // asks for p=2.
            this.activity.pageNumber++;
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();
            requestParams.put("g", "api");
            requestParams.put("p", String.valueOf(this.activity.pageNumber));
            requestParams.put("m", "shijiu");
            asyncHttpClient.get(this.activity.getResources().getString(R.string.web) + "index.php", requestParams, new ShijiuLoadMoreHandler(this));
        }
    }
}
