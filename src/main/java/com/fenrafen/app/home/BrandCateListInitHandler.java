package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the first brand list load: hides the loading view and fills the grid.
 */
class BrandCateListInitHandler extends AsyncHttpResponseHandler {
    final BrandCateListFragment fragment;

    BrandCateListInitHandler(BrandCateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Deprecated
    public void onSuccess(String s) {
        super.onSuccess(s);
        // Views are switched before parsing, so a bad response leaves an empty visible grid rather
        // than a spinner.
        this.fragment.loadingLayout.setVisibility(View.GONE);
        this.fragment.pullToRefreshGrid.setVisibility(View.VISIBLE);
        this.fragment.progressView.stopAnimation();
        try {
            JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
            // The first page sets the adapter's list; the adapter is set only once items are in.
            this.fragment.adapter.setItems(this.fragment.parseBrands(jsonArray));
            this.fragment.gridView.setAdapter(this.fragment.adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // No answer: the loading view ends, as after an answer.
        this.fragment.loadingLayout.setVisibility(View.GONE);
        this.fragment.progressView.stopAnimation();
    }
}
