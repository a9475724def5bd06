/*
 * Handles the answer to a MyScoreActivity load-more request. Parsed "logs_list" entries are
 * appended to the adapter's list, and the footer goes back from its loading layout to its hint
 * text. loadState is set back to 1 on both outcomes, so the next load-more can start.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyScoreLoadMoreHandler extends AsyncHttpResponseHandler {
    final MyScoreActivity activity;

    MyScoreLoadMoreHandler(MyScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    @Deprecated
    public void onSuccess(String response) {
        super.onSuccess(response);
        // The reset comes before parsing, so the busy state also ends when the body can't be read.
        activity.loadState = 1;
        try {
            JSONObject json = new JSONObject(response).getJSONObject("data");
            JSONArray array = json.getJSONArray("logs_list");
            // Inserting at index size() appends after the entries already shown.
            activity.adapter.items.addAll(activity.adapter.items.size(),
                    activity.parseScoreList(array));
            activity.adapter.notifyDataSetChanged();
            activity.moreDataText.setVisibility(View.VISIBLE);
            activity.moreLoadsLayout.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that can't be parsed goes through onFailure, so the page counter is rolled
            // back as it is for a network error.
            onFailure(e, response);
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A page that fails unlocks load-more and is asked for again next time.
        activity.loadState = 1;
        // Example: with pageNumber 3, a failure leaves 2.
        activity.pageNumber--;
        activity.moreDataText.setVisibility(View.VISIBLE);
        activity.moreLoadsLayout.setVisibility(View.GONE);
    }
}
