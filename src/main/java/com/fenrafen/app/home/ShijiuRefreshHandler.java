/*
 * Handles the reply to a pull-down refresh of the Shijiu grid. A reply with a "data" array
 * replaces the adapter's list with the parsed items, resets pageNumber and notifies the grid. A
 * reply that cannot be parsed leaves both the list and the page counter unchanged. Success and
 * failure both end with onRefreshComplete, so the pull-to-refresh header closes.
 */
package com.fenrafen.app.home;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShijiuRefreshHandler
extends AsyncHttpResponseHandler {
    final ShijiuRefreshListener listener;

    ShijiuRefreshHandler(ShijiuRefreshListener shijiuRefreshListener) {
        this.listener = shijiuRefreshListener;
    }

    @Override
    @Deprecated
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("data");
            // The page counter resets with the new list, so the next load-more asks for page 2.
            this.listener.activity.pageNumber = 1;
            this.listener.activity.adapter.data.clear();
            this.listener.activity.adapter.setData(this.listener.activity.parseItems(array));
            this.listener.activity.adapter.notifyDataSetChanged();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so a parse error still closes the refresh header.
        this.listener.activity.pullToRefreshGrid.onRefreshComplete();
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A failed request also ends the refresh.
        this.listener.activity.pullToRefreshGrid.onRefreshComplete();
    }
}
