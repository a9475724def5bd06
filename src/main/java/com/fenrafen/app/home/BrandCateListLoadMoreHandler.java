/*
 * Appends the next page of brands to the fragment's grid when a load-more request returns. In
 * every outcome canLoadMore is set to 1 and the loading footer gives way to the more-data text
 * again. A parse error is passed to onFailure, so a malformed body, like a network failure, rolls
 * pageNumber back by one so that the same page is requested next time.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BrandCateListLoadMoreHandler extends AsyncHttpResponseHandler {
    final BrandCateListFragment fragment;

    BrandCateListLoadMoreHandler(BrandCateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Deprecated
    public void onSuccess(String s) {
        super.onSuccess(s);
        this.fragment.canLoadMore = 1;
        try {
            JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
            // Adding at the current size appends. For example, with 12 brands shown, the parsed
            // page is placed from index 12 on and the earlier tiles stay where they are.
            this.fragment.adapter.items.addAll(this.fragment.adapter.items.size(), this.fragment.parseBrands(jsonArray));
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.moreDataText.setVisibility(View.VISIBLE);
            this.fragment.moreLoadsLayout.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(e, s);
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A page that fails unlocks load-more and is asked for again next time.
        this.fragment.canLoadMore = 1;
        this.fragment.pageNumber--;
        this.fragment.moreDataText.setVisibility(View.VISIBLE);
        this.fragment.moreLoadsLayout.setVisibility(View.GONE);
    }
}
