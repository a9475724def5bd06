/*
 * Handles the first list answer of QuanActivity. The parsed "data" array becomes the adapter's
 * list, the adapter is set on quanList, and the loading view gives way to the list and its more
 * footer. It leaves pageNumber untouched, unlike the refresh and sort handlers.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QuanListHandler extends AsyncHttpResponseHandler {
    final QuanActivity activity;

    QuanListHandler(QuanActivity activity) {
        this.activity = activity;
    }

    @Override
    @Deprecated
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("data");
            // setItems replaces the adapter's list, whereas the load-more handler appends to it.
            activity.adapter.setItems(activity.parseQuanList(array));
            activity.quanList.setAdapter(activity.adapter);
            activity.moreView.setVisibility(View.VISIBLE);
            activity.loadingLayout.setVisibility(View.GONE);
            activity.quanList.setVisibility(View.VISIBLE);
            activity.progressBar.stopAnimation();
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that can't be parsed goes through onFailure, which ends the loading view but
            // leaves the list hidden.
            onFailure(e, response);
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A page that fails or can't be read still ends the loading view.
        activity.loadingLayout.setVisibility(View.GONE);
        activity.progressBar.stopAnimation();
    }
}
