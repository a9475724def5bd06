/*
 * Completes a load-more request from LoadMoreListener. It returns loadState to 1, appends the
 * parsed "items" rows after the existing ones and swaps the loading footer back to the end text. A
 * reply that cannot be parsed is routed through onFailure, which also steps itemPage back.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadMoreResponseHandler extends AsyncHttpResponseHandler {
    final LoadMoreListener owner;

    LoadMoreResponseHandler(LoadMoreListener owner) {
        this.owner = owner;
    }

    @Override
    @Deprecated
    public void onSuccess(String s) {
        super.onSuccess(s);
        owner.activity.loadState = 1;

        try {
            JSONObject dataObject = new JSONObject(s).getJSONObject("data");
            dataObject.getJSONArray("ad");
            JSONArray itemsArray = dataObject.getJSONArray("items");
            HomeActivity.HomeDataParser dataParser = owner.activity.new HomeDataParser();
            // Inserting at size() keeps earlier pages in order. An empty "items" array adds
            // nothing, yet itemPage stays advanced as if that page had loaded.
            owner.activity.itemAdapter.items.addAll(owner.activity.itemAdapter.items.size(), dataParser.parseItems(itemsArray));
            owner.activity.itemAdapter.notifyDataSetChanged();
            owner.endText.setVisibility(View.VISIBLE);
            owner.loadingView.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply for p=3 sets itemPage back to 2 here, so the next scroll to the
            // end requests p=3 again.
            onFailure(e, s);
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A page that fails unlocks load-more and is asked for again next time.
        owner.activity.loadState = 1;
        owner.activity.itemPage--;
        owner.endText.setVisibility(View.VISIBLE);
        owner.loadingView.setVisibility(View.GONE);
    }
}
