/*
 * Requests the next page of the QuanActivity list when its last item shows, unless a request is
 * already running. QuanLoadMoreResponseHandler reads the hint text, the loading footer, loadState
 * and pageNumber through this listener, and it resets all four of them.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;

class QuanLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final QuanActivity activity;
    final TextView hintView;
    final LinearLayout loadingLayout;

    QuanLoadMoreListener(QuanActivity activity, TextView hintView,
                         LinearLayout loadingLayout) {
        this.activity = activity;
        this.hintView = hintView;
        this.loadingLayout = loadingLayout;
    }

    @Override
    public void onLastItemVisible() {
        // loadState acts as a busy flag: 1 means idle and 2 means loading. It is set back to 1
        // by the response handler.
        if (activity.loadState == 1) {
            hintView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            activity.loadState = 2;
            // The counter rises before the request, so with pageNumber 1 the query carries p=2; a
            // failure brings it back to 1.
            activity.pageNumber++;
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("p", String.valueOf(activity.pageNumber));
            params.put("m", "quan");
            // sortKeyFor turns the current sortType into the sort parameter, so the extra rows
            // come in the same order as those already shown.
            params.put("sort", activity.sortKeyFor(activity.sortType));
            // The request goes to the R.string.web base plus "index.php", with the parameters
            // g=api, m=quan, p and sort.
            client.get(activity.getResources().getString(R.string.web)
                    + "index.php", params, new QuanLoadMoreResponseHandler(
                    this));
        }
    }
}
