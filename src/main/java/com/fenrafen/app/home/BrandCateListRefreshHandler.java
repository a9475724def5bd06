/*
 * Replaces the brand grid's contents with a fresh first page when a pull-down refresh returns.
 * Whether parsing works, parsing fails or the request fails, onRefreshComplete is always called so
 * the pull-to-refresh header is released.
 */
package com.fenrafen.app.home;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BrandCateListRefreshHandler extends AsyncHttpResponseHandler {
    final BrandCateListFragment fragment;

    BrandCateListRefreshHandler(BrandCateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Deprecated
    public void onSuccess(String s) {
        super.onSuccess(s);
        try {
            // A body without "data" throws here, before pageNumber and the list change, so the old
            // brands stay shown.
            JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
            // Paging restarts only when the new list replaces the old one.
            this.fragment.pageNumber = 1;
            this.fragment.adapter.items.clear();
            this.fragment.adapter.appendItems(this.fragment.parseBrands(jsonArray));
            // The list was cleared in place, so the grid must be told to redraw.
            this.fragment.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.fragment.pullToRefreshGrid.onRefreshComplete();
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A failed request also ends the refresh.
        this.fragment.pullToRefreshGrid.onRefreshComplete();
    }
}
