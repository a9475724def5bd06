/*
 * Answers a pull-down refresh of the favorites. A parsed "data" array replaces all items and sets
 * pageNumber back to 1. The grid's refresh indicator is closed whatever the outcome.
 */
package com.fenrafen.app.home;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FavorRefreshHandler extends AsyncHttpResponseHandler {
     final FavorActivity activity;

    FavorRefreshHandler(FavorActivity activity) {
        this.activity = activity;
    }
     
    @Deprecated
    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);

        JSONObject response = null;

        // On a parse error the current items and page number are kept.
        try {
            response = new JSONObject(content);
            JSONArray items = response.getJSONArray("data");
            // Paging restarts only when the new list replaces the old one.
            activity.pageNumber = 1;
            activity.adapter.items.clear();
            activity.adapter.setItems(activity.parseItems(items));
            activity.adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This call comes after the try, so a body that fails to parse still ends the refresh.
        activity.pullToRefreshGrid.onRefreshComplete();
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A failed request also ends the refresh.
        activity.pullToRefreshGrid.onRefreshComplete();
    }
}
