/*
 * Handles the answer to the first request for category items. On any answer it hides the loading
 * view, shows the grid and stops the progress animation. It then parses the "data" array into the
 * activity's adapter and binds that adapter to the grid.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class CateInitHandler extends AsyncHttpResponseHandler {
     final CateItemListActivity activity;

    CateInitHandler(CateItemListActivity activity) {
        this.activity = activity;
    }
     
    @Deprecated
    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);

        // The views switch before parsing, so a body that fails to parse still leaves the grid
        // visible, only without items.
        activity.loadingLayout.setVisibility(View.GONE);
        activity.pullToRefreshGrid.setVisibility(View.VISIBLE);
        activity.progressView.stopAnimation();

        JSONObject response = null;

        try {
            response = new JSONObject(content);
            activity.adapter.setItems(activity.parseItems(response
                    .getJSONArray("data")));
            activity.pullToRefreshGrid.setAdapter(activity.adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // No answer: the loading view ends, as after an answer.
        activity.loadingLayout.setVisibility(View.GONE);
        activity.progressView.stopAnimation();
    }
}
