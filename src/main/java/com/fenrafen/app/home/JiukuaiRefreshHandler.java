/*
 * Handles the pull-down refresh answer. The JSON "data" array replaces the adapter's items in
 * place and the grid is told to redraw. Whether or not parsing succeeds, the pull-to-refresh grid
 * is then marked as done refreshing.
 */
package com.fenrafen.app.home;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JiukuaiRefreshHandler extends AsyncHttpResponseHandler {
    final JiukuaiRefreshListener refreshListener;

    JiukuaiRefreshHandler(JiukuaiRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    @Deprecated
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject res = new JSONObject(response);
            JSONArray array = res.getJSONArray("data");
            // Resets the page counter, with the new list, so the next load-more asks for page 2.
            refreshListener.activity.loadedPages = 1;
            // The items list is cleared and refilled rather than replaced, so it stays the same
            // list that JiukuaiLoadMoreHandler later appends to through adapter.items.
            refreshListener.activity.adapter.items.clear();
            refreshListener.activity.adapter.appendItems(refreshListener.activity
                    .parseItems(array));
            refreshListener.activity.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A malformed body or a missing "data" array fails before anything is changed, so the
            // old list and page counter stay as they were.
            e.printStackTrace();
        }

        refreshListener.activity.refreshGrid.onRefreshComplete();
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A failed request also ends the refresh.
        refreshListener.activity.refreshGrid.onRefreshComplete();
    }
}
