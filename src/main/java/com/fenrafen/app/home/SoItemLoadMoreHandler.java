/*
 * Appends another page of search results to So_ItemFragment's grid: the parsed items go after the
 * existing ones, the grid is notified, the more-data text returns and the loading row hides.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SoItemLoadMoreHandler
extends AsyncHttpResponseHandler {
    final So_ItemFragment fragment;

    SoItemLoadMoreHandler(So_ItemFragment soItemFragment) {
        this.fragment = soItemFragment;
    }

    @Override
    @Deprecated
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject response = new JSONObject(content);
            JSONArray items = response.getJSONArray("data");
            this.fragment.adapter.items.addAll(this.fragment.adapter.items.size(), this.fragment.parseItems(items));
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.moreDataText.setVisibility(View.VISIBLE);
            this.fragment.moreLoadsLayout.setVisibility(View.GONE);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // This call runs after the try, so a parse error still ends the grid's refresh state.
        this.fragment.refreshGrid.onRefreshComplete();
    }
}
