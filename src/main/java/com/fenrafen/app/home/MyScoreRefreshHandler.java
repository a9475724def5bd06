package com.fenrafen.app.home;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces the score list with a fresh first page after pull-to-refresh.
 */
class MyScoreRefreshHandler extends AsyncHttpResponseHandler {
    final MyScoreActivity activity;

    MyScoreRefreshHandler(MyScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    @Deprecated
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response).getJSONObject("data");
            JSONArray array = json.getJSONArray("logs_list");
            // The page counter goes back to 1, with the new list, so that later load-more requests
            // start from page two again.
            activity.pageNumber = 1;
            activity.totalScoreText.setText(json.getString(
                    "score_total").toString());
            // Clearing before adding means the list holds only this response's rows.
            activity.adapter.items.clear();
            activity.adapter.addItems(activity.parseScoreList(array));
            activity.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when parsing fails, so the pull-to-refresh indicator does not stay stuck.
        activity.listView.onRefreshComplete();
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A failed request also ends the refresh.
        activity.listView.onRefreshComplete();
    }
}
