/*
 * When the last grid item becomes visible, requests the next page of the Jiukuai list from
 * index.php under the web root, with g=api, m=jiu and p set to the page number. The activity's
 * loadState blocks overlapping requests, and JiukuaiLoadMoreHandler releases it.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;

class JiukuaiLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final JiukuaiActivity activity;
    final TextView footerText;
    final LinearLayout loadingLayout;

    JiukuaiLoadMoreListener(JiukuaiActivity activity, TextView footerText,
            LinearLayout loadingLayout) {
        this.activity = activity;
        this.footerText = footerText;
        this.loadingLayout = loadingLayout;
    }

    @Override
    public void onLastItemVisible() {
        // 1 = idle, 2 = a page request is still running
        if (activity.loadState == 1) {
            footerText.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            activity.loadState = 2;
            // The counter is raised before the request so that p carries the new page: after a
            // refresh sets it to 1, this asks for p=2.
            activity.loadedPages = activity.loadedPages + 1;

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("p", String.valueOf(activity.loadedPages));
            params.put("m", "jiu");

            // "index.php" is joined directly onto the R.string.web value.
            client.get(activity.getResources().getString(R.string.web)
                    + "index.php", params, new JiukuaiLoadMoreHandler(this));
        }
    }
}
