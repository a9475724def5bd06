/*
 * Applies a pull-down refresh answer to QuanActivity. The adapter's list is emptied and refilled
 * with the rows parsed from "data", and quanList's refresh indicator is ended.
 */
package com.fenrafen.app.home;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QuanRefreshResponseHandler extends AsyncHttpResponseHandler {
    final QuanRefreshListener listener;

    QuanRefreshResponseHandler(QuanRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    @Deprecated
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("data");
            // Resets paging, with the new list, so the next load-more asks for page 2.
            listener.activity.pageNumber = 1;
            // The same list object is refilled in place, so notifyDataSetChanged is enough and the
            // adapter need not be set again.
            listener.activity.adapter.items.clear();
            listener.activity.adapter.appendItems(listener.activity
                    .parseQuanList(array));
            listener.activity.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the indicator ends even when the body can't be parsed;
        // when "data" is missing, pageNumber and the rows stay as they were.
        listener.activity.quanList.onRefreshComplete();
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A failed request also ends the refresh.
        listener.activity.quanList.onRefreshComplete();
    }
}
