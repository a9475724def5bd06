/*
 * Toggles the shown item's favourite state on the server when tapped. With no stored userid it
 * opens LoginActivity. Otherwise it hides both state layouts, shows the loading one, and sends a
 * GET to index.php under the R.string.web base address with g=api, m=favor and the item id.
 * FavorResponseHandler then reads the reply's status and either switches the layouts back or sends
 * the user to log in.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.HttpClientHolder;

class FavorClickListener implements View.OnClickListener {
    final ItemViewActivity activity;
    final LinearLayout normalLayout;
    final LinearLayout favoredLayout;
    final LinearLayout loadingLayout;
    /**
     * Supplies "userid" for the login check, and is the same store that FavorResponseHandler
     * clears when the server answers with status "0".
     */
    final SharedPreferences prefs;

    FavorClickListener(ItemViewActivity activity, LinearLayout normalLayout, LinearLayout favoredLayout, LinearLayout loadingLayout, SharedPreferences prefs) {
        this.activity = activity;
        this.normalLayout = normalLayout;
        this.favoredLayout = favoredLayout;
        this.loadingLayout = loadingLayout;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View view) {
        // No user stored at the time of the tap opens LoginActivity instead of sending a request.
        if (TextUtils.isEmpty(this.prefs.getString("userid", ""))) {
            Intent intentLogin = new Intent(this.activity, LoginActivity.class);
            this.activity.startActivity(intentLogin);
        } else {
            // With both state layouts hidden and the loading layout shown, one indicator stays on
            // screen until the response handler picks the final layout.
            this.normalLayout.setVisibility(View.GONE);
            this.favoredLayout.setVisibility(View.GONE);
            this.loadingLayout.setVisibility(View.VISIBLE);
            HttpClientHolder httpClientHolder = new HttpClientHolder(this.activity);
            AsyncHttpClient client = httpClientHolder.getClient();
            activity.configureClient(client);
            RequestParams params = new RequestParams();
            params.put("g", "api");
            params.put("m", "favor");
            // numIid is empty until the detail response has loaded.
            params.put("itemid", this.activity.numIid);
            client.get(this.activity.getResources().getString(R.string.web) + "index.php", params, new FavorResponseHandler(this));
        }
    }
}
