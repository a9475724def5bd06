package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces search results after a refresh and resets the paging state.
 */
class SoItemRefreshHandler
extends AsyncHttpResponseHandler {
    final So_ItemFragment fragment;

    SoItemRefreshHandler(So_ItemFragment soItemFragment) {
        this.fragment = soItemFragment;
    }

    @Override
    @Deprecated
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject response = new JSONObject(content);
            JSONArray items = response.getJSONArray("data");
            // The paging counters reset with the new list, so a failed response leaves both as they were.
            this.fragment.groupFlag = 0;
            this.fragment.page = 1;
            this.fragment.pageAlt = 1;
            this.fragment.adapter.items.clear();
            // appendItems follows clear so the result list holds only this response.
            this.fragment.adapter.appendItems(this.fragment.parseItems(items));
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.loadingLayout.setVisibility(View.GONE);
            this.fragment.refreshGrid.setVisibility(View.VISIBLE);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        this.fragment.refreshGrid.onRefreshComplete();
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A failed request also ends the refresh.
        this.fragment.refreshGrid.onRefreshComplete();
    }
}
