/*
 * Handles the answer to a sort change in QuanActivity. The adapter's list is replaced with the
 * rows parsed from "data", the list and its more footer are shown, and the loading dialog and its
 * progress animation are closed. The dialog and the progress view are passed in at construction.
 */
package com.fenrafen.app.home;

import android.app.Dialog;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrafen.app.plug.CircleProgressView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QuanDialogResponseHandler extends AsyncHttpResponseHandler {
    final QuanActivity activity;
    final Dialog dialog;
    final CircleProgressView progressView;

    QuanDialogResponseHandler(QuanActivity activity, Dialog dialog,
                              CircleProgressView progressView) {
        this.activity = activity;
        this.dialog = dialog;
        this.progressView = progressView;
    }

    @Override
    @Deprecated
    public void onSuccess(String response) {
        super.onSuccess(response);
        // A new sort starts again at page 1, so the next load-more asks for page 2.
        activity.pageNumber = 1;
        // pageNumber is reset before parsing, so it stays 1 even when the body can't be read.
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("data");
            // The adapter's own list is cleared and refilled, then the adapter is set on quanList
            // again, which makes the list rebuild its rows.
            activity.adapter.items.clear();
            activity.adapter.appendItems(activity.parseQuanList(array));
            activity.quanList.setAdapter(activity.adapter);
            activity.moreView.setVisibility(View.VISIBLE);
            activity.quanList.setVisibility(View.VISIBLE);
            dialog.dismiss();
            progressView.stopAnimation();
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error goes through onFailure, so the dialog still closes and the progress
            // animation stops.
            onFailure(e, response);
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A page that fails or can't be read still closes the loading dialog.
        dialog.dismiss();
        progressView.stopAnimation();
    }
}
