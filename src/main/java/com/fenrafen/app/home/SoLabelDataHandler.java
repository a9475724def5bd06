/*
 * Fills So_LabelFragment's list from the "data" array of a reply, parsed by parseLabels. If the
 * list view already has an adapter, its items are cleared, refilled and notified. Otherwise
 * setItems loads them and the adapter is attached.
 */
package com.fenrafen.app.home;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SoLabelDataHandler
extends AsyncHttpResponseHandler {
    final So_LabelFragment fragment;

    SoLabelDataHandler(So_LabelFragment soLabelFragment) {
        this.fragment = soLabelFragment;
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        try {
            JSONObject response = new JSONObject(content);
            JSONArray items = response.getJSONArray("data");
            if (this.fragment.listView.getAdapter() != null) {
                this.fragment.adapter.items.clear();
                this.fragment.adapter.appendItems(this.fragment.parseLabels(items));
                this.fragment.adapter.notifyDataSetChanged();
                return;
            }
            this.fragment.adapter.setItems(this.fragment.parseLabels(items));
            this.fragment.listView.setAdapter(this.fragment.adapter);
            return;
        }
        catch (JSONException e) {
            // A reply without a data array is only logged, and the list keeps its earlier rows.
            e.printStackTrace();
            return;
        }
    }
}
