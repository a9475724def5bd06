/*
 * Background thread that fetches the home index (g=api) with a blocking SyncHttpClient and a
 * 30-second timeout. FetchIndexResponseHandler then posts the body to the activity's dataHandler
 * as message 1.
 */
package com.fenrafen.app.home;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.fenrafen.app.R;

class FetchIndexThread extends Thread {
    final HomeActivity activity;

    FetchIndexThread(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SyncHttpClient client = new SyncHttpClient();
        client.setTimeout(30000);
        RequestParams params = new RequestParams();
        params.put("g", "api");
        client.get(activity.getResources().getString(R.string.web) + "index.php", params, new FetchIndexResponseHandler(this));
    }
}
