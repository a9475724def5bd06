/*
 * Handles the answer to the first score-log request of a MyScoreActivity. It ends the loading
 * view, shows the total score and gives the adapter the parsed "logs_list" entries. Later pages go
 * through MyScoreLoadMoreHandler, which appends to the same adapter list.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyScoreFirstPageHandler extends AsyncHttpResponseHandler {
    final MyScoreActivity activity;

    MyScoreFirstPageHandler(MyScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    @Deprecated
    public void onSuccess(String response) {
        super.onSuccess(response);
        // The loading view closes and the list is shown before parsing, so the list is visible
        // even when parsing then fails.
        activity.loadingLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
        activity.progressView.stopAnimation();
        try {
            // Expects "data" to hold "logs_list" and "score_total"; a missing key throws
            // JSONException, which is only logged.
            JSONObject json = new JSONObject(response).getJSONObject("data");
            JSONArray array = json
                    .getJSONArray("logs_list");
            activity.totalScoreText.setText(json.getString("score_total")
                    .toString());
            // The first page restarts the paging and sets the adapter's list; later pages append to it.
            activity.pageNumber = 1;
            activity.adapter.setItems(activity.parseScoreList(array));
            activity.listView.setAdapter(activity.adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        // Unlike the success path, a failure leaves the list hidden.
        super.onFailure(error, content);
        // No answer: the loading view ends, as after an answer.
        activity.loadingLayout.setVisibility(View.GONE);
        activity.progressView.stopAnimation();
    }
}
