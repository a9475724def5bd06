/*
 * Deletes the selected favorites. On click it joins the "num_iid" of each selected adapter
 * position into one string and attaches the activity's cookies to a client. It then posts that
 * string as "itemid" to the favor delete endpoint, and FavorDeleteResponseHandler receives the
 * answer.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.HttpClientHolder;

import java.util.HashMap;

class FavorDeleteListener implements View.OnClickListener {
         final FavorActivity activity;
         
        final Button button;

        FavorDeleteListener(FavorActivity activity, Button button) {
            this.activity = activity;
            this.button = button;
        }

        @Override
        public void onClick(View arg0) {
            String itemIds = "";
            // Each id gets a leading comma, so selected items with ids 7 and 9 give ",7,9", and an
            // empty selection sends "".
            for (Integer i : activity.selectedPositions) {
                itemIds = itemIds
                        + ","
                        + ((HashMap) activity.adapter.getItem(i)).get("num_iid")
                        .toString();
            }

            AsyncHttpClient client = new HttpClientHolder(activity)
                    .getClient();
            activity.attachCookies(client);
            RequestParams params = new RequestParams();
            params.put("itemid", itemIds);
            client.post(activity.getResources().getString(R.string.web)
                            + "index.php?g=api&m=favor&a=del", params,
                    new FavorDeleteResponseHandler(this));
        }
    }
