/*
 * Appends the next page of goods to the activity's grid when a load-more request returns. In every
 * outcome loadState is set to 1 and the loading footer is swapped back for the more-data text. A
 * parse error is routed into onFailure, so a bad body and a network failure both roll pageNumber
 * back by one.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BrandCateItemLoadMoreHandler extends AsyncHttpResponseHandler {
    final BrandCateItemActivity activity;

    BrandCateItemLoadMoreHandler(BrandCateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    @Deprecated
    public void onSuccess(String s) {
        super.onSuccess(s);
        this.activity.loadState = 1;
        try {
            JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
            // Inserting at size() appends after the items already shown. Earlier pages keep their
            // order, e.g. with 20 items the new page starts at index 20.
            this.activity.adapter.items.addAll(this.activity.adapter.items.size(), this.activity.parseGoods(jsonArray));
            this.activity.adapter.notifyDataSetChanged();
            this.activity.moreDataText.setVisibility(View.VISIBLE);
            this.activity.moreLoadsLayout.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            // Reuses the failure path so the page counter is rolled back for a malformed body as
            // well.
            onFailure(e, s);
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A page that fails unlocks load-more and is asked for again next time.
        this.activity.loadState = 1;
        this.activity.pageNumber--;
        this.activity.moreDataText.setVisibility(View.VISIBLE);
        this.activity.moreLoadsLayout.setVisibility(View.GONE);
    }
}
