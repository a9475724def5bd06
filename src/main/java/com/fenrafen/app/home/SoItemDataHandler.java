/*
 * Fills So_ItemFragment's result grid from a search reply. Whether the grid already has an adapter
 * decides the path. If it does, the adapter's items are cleared, refilled through appendItems and
 * notified. If not, setItems loads them and the adapter is attached to refreshGrid. Both paths
 * then show the footer and the grid and hide the loading layout.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SoItemDataHandler
extends AsyncHttpResponseHandler {
    final So_ItemFragment fragment;

    SoItemDataHandler(So_ItemFragment soItemFragment) {
        this.fragment = soItemFragment;
    }

    @Override
    @Deprecated
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject response = new JSONObject(content);
            JSONArray items = response.getJSONArray("data");
            // Checking gridView.getAdapter lets a repeat search reuse the adapter that is already
            // attached instead of attaching it again.
            if (this.fragment.gridView.getAdapter() != null) {
                this.fragment.adapter.items.clear();
                this.fragment.adapter.appendItems(this.fragment.parseItems(items));
                this.fragment.adapter.notifyDataSetChanged();
                this.fragment.footerView.setVisibility(View.VISIBLE);
                this.fragment.loadingLayout.setVisibility(View.GONE);
                this.fragment.refreshGrid.setVisibility(View.VISIBLE);
                return;
            }
            this.fragment.adapter.setItems(this.fragment.parseItems(items));
            this.fragment.refreshGrid.setAdapter(this.fragment.adapter);
            this.fragment.footerView.setVisibility(View.VISIBLE);
            this.fragment.loadingLayout.setVisibility(View.GONE);
            this.fragment.refreshGrid.setVisibility(View.VISIBLE);
            return;
        }
        catch (JSONException e) {
            // A reply without a data array is only logged, and the loading layout stays visible.
            e.printStackTrace();
            return;
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // No answer: the loading view ends, as after an answer.
        this.fragment.loadingLayout.setVisibility(View.GONE);
    }
}
