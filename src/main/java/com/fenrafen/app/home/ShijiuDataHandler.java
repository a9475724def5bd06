/*
 * Handles the reply to the first load of the Shijiu grid. On any reply it hides the loading layout
 * and stops the progress animation. On success it parses the "data" array through parseItems,
 * gives the list to the adapter, attaches the adapter to the pull-to-refresh grid and then shows
 * the view passed in.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShijiuDataHandler
extends AsyncHttpResponseHandler {
    final View view;
    final ShijiuActivity activity;

    ShijiuDataHandler(ShijiuActivity shijiuActivity, View view) {
        this.activity = shijiuActivity;
        this.view = view;
    }

    @Override
    @Deprecated
    public void onSuccess(String response) {
        super.onSuccess(response);
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.pullToRefreshGrid.setVisibility(View.VISIBLE);
        this.activity.progressView.stopAnimation();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("data");
            // setData runs before setAdapter, so the grid draws the parsed items as soon as it is
            // attached. If the reply has no data array, the exception is only logged: the grid
            // stays visible without an adapter and the passed view stays hidden.
            this.activity.adapter.setData(this.activity.parseItems(array));
            this.activity.pullToRefreshGrid.setAdapter(this.activity.adapter);
            this.view.setVisibility(View.VISIBLE);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // No answer: the loading view ends, as after an answer.
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.progressView.stopAnimation();
    }
}
