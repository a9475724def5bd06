/*
 * Receives the reply to a Shijiu load-more request started by ShijiuLoadMoreListener. Every reply
 * sets loadState back to 1, so the next last-item event may send a request. A good reply appends
 * the parsed items after the current adapter data and refreshes the grid. In both cases the hint
 * text returns and the loading row hides.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShijiuLoadMoreHandler
extends AsyncHttpResponseHandler {
    final ShijiuLoadMoreListener listener;

    ShijiuLoadMoreHandler(ShijiuLoadMoreListener shijiuLoadMoreListener) {
        this.listener = shijiuLoadMoreListener;
    }

    @Override
    @Deprecated
    public void onSuccess(String response) {
        super.onSuccess(response);
        this.listener.activity.loadState = 1;
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("data");
            // Inserting at data.size() appends to the end: 20 existing items plus 20 parsed ones
            // give 40, with the old ones first.
            this.listener.activity.adapter.data.addAll(this.listener.activity.adapter.data.size(), this.listener.activity.parseItems(array));
            this.listener.activity.adapter.notifyDataSetChanged();
            this.listener.hintView.setVisibility(View.VISIBLE);
            this.listener.loadingLayout.setVisibility(View.GONE);
        }
        catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply goes through onFailure, so pageNumber is decremented and the same
            // page is requested on the next load-more.
            onFailure(e, response);
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A page that fails unlocks load-more and is asked for again next time.
        this.listener.activity.loadState = 1;
        this.listener.activity.pageNumber--;
        this.listener.hintView.setVisibility(View.VISIBLE);
        this.listener.loadingLayout.setVisibility(View.GONE);
    }
}
