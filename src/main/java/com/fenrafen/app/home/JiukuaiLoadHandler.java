/*
 * Handles the answer to the first page request of the Jiukuai list. The JSON "data" array is
 * parsed by the activity into the adapter, the grid and the view passed in are shown, and the
 * loading layout is hidden. A body that can't be parsed is passed to onFailure, which hides the
 * loading layout and stops the progress animation.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JiukuaiLoadHandler extends AsyncHttpResponseHandler {
    final JiukuaiActivity activity;
    final View view;

    JiukuaiLoadHandler(JiukuaiActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    @Deprecated
    public void onSuccess(String response) {
        super.onSuccess(response);

        try {
            JSONObject res = new JSONObject(response);
            JSONArray array = res.getJSONArray("data");
            // First load: this sets the adapter's list, which later pages append to.
            activity.adapter.setItems(activity.parseItems(array));
            // The adapter is attached only after setItems, and the grid is made visible after
            // that, so the first page is in place when it shows.
            activity.refreshGrid.setAdapter(activity.adapter);
            view.setVisibility(View.VISIBLE);
            activity.loadingLayout.setVisibility(View.GONE);
            activity.refreshGrid.setVisibility(View.VISIBLE);
            activity.progressView.stopAnimation();
        } catch (JSONException e) {
            e.printStackTrace();
            // Passing the exception and raw text into onFailure reuses its cleanup, so a malformed
            // body does not leave the loading view spinning.
            onFailure(e, response);
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A page that fails or can't be read still ends the loading view.
        activity.loadingLayout.setVisibility(View.GONE);
        activity.progressView.stopAnimation();
    }
}
