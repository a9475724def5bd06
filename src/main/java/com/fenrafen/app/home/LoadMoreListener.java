/*
 * Loads the next page of home items when the grid's last item comes into view. It checks
 * activity.loadState so only one page request runs at a time, and shows the loading footer in
 * place of the end text. It then advances itemPage and requests index.php with g=api and p set to
 * that page. LoadMoreResponseHandler appends the rows and restores the state.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;

class LoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final HomeActivity activity;
    final TextView endText;
    final LinearLayout loadingView;

    LoadMoreListener(HomeActivity activity, TextView endText, LinearLayout loadingView) {
        this.activity = activity;
        this.endText = endText;
        this.loadingView = loadingView;
    }

    @Override
    public void onLastItemVisible() {
        // 1 = idle, 2 = a page request is in flight
        if (this.activity.loadState == 1) {
            this.endText.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.VISIBLE);
            this.activity.loadState = 2;
            // The counter moves before the reply arrives. With itemPage at 2, this request asks
            // for p=3, and LoadMoreResponseHandler steps it back to 2 if that page fails.
            this.activity.itemPage++;
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("p", String.valueOf(this.activity.itemPage));
            client.get(this.activity.getResources().getString(R.string.web) + "index.php", params, new LoadMoreResponseHandler(this));
        }
    }
}
