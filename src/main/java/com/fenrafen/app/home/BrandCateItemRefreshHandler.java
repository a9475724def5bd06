/*
 * Replaces the goods grid's contents with a fresh first page when a pull-down refresh returns.
 * Whether parsing succeeds, parsing fails or the request fails, onRefreshComplete is called so the
 * pull-to-refresh header is released and can be pulled again.
 */
package com.fenrafen.app.home;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BrandCateItemRefreshHandler extends AsyncHttpResponseHandler {
    final BrandCateItemActivity activity;

    BrandCateItemRefreshHandler(BrandCateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    @Deprecated
    public void onSuccess(String s) {
        super.onSuccess(s);
        try {
            // getJSONArray runs before pageNumber or the list is touched, so a body without "data"
            // keeps the old items and page on screen.
            JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
            // Paging restarts only when the new list replaces the old one.
            this.activity.pageNumber = 1;
            this.activity.adapter.items.clear();
            this.activity.adapter.addItems(this.activity.parseGoods(jsonArray));
            // clear() edits the list directly, so the grid has to be told to redraw.
            this.activity.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.activity.pullToRefreshGrid.onRefreshComplete();
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A failed request also ends the refresh.
        this.activity.pullToRefreshGrid.onRefreshComplete();
    }
}
