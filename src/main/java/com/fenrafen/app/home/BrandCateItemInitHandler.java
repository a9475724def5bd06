/*
 * Handles the answer to the first request for a brand's goods grid. On success it hides the
 * loading view, shows the grid, stops the progress animation, fills the adapter from the "data"
 * array via the activity's parseGoods, then attaches the adapter. On failure it only dismisses the
 * loading view. It writes into the activity's fields, so those views and the adapter must exist
 * before the request is sent.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BrandCateItemInitHandler extends AsyncHttpResponseHandler {
    final BrandCateItemActivity activity;

    BrandCateItemInitHandler(BrandCateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    @Deprecated
    public void onSuccess(String s) {
        super.onSuccess(s);
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.pullToRefreshGrid.setVisibility(View.VISIBLE);
        this.activity.progressView.stopAnimation();
        try {
            // The views are switched before parsing, so a body that is not JSON or has no "data"
            // array is only logged and leaves the grid shown without the adapter set here.
            JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
            // The first page sets the adapter's list, and the adapter is attached only after that.
            this.activity.adapter.setItems(this.activity.parseGoods(jsonArray));
            this.activity.gridView.setAdapter(this.activity.adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // No answer: the loading view ends, as after an answer.
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.progressView.stopAnimation();
    }
}
