/*
 * Asks the server for update information with a blocking client on its own thread, so the wait
 * stays off the main thread. It sends g=api and m=update to index.php under the web base string.
 * The answer goes to a ForwardingResponseHandler built on this thread.
 */
package com.fenrafen.app.home;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.fenrafen.app.R;

class HomeUpdateThread extends Thread {
         final HomeActivity activity;

        HomeUpdateThread(HomeActivity activity) {
            this.activity = activity;
        }
         
        @Override
        public void run() {

            // 检查版本更新
            SyncHttpClient requestSyncClient = new SyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("m", "update");
            requestSyncClient.get(activity.getResources().getString(R.string.web)+"index.php", params,
                    new ForwardingResponseHandler(this));
        }
    }
