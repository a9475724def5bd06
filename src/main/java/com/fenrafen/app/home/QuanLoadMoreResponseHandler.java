package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completes a load-more request started by QuanLoadMoreListener. Rows parsed from "data" are
 * appended to the adapter's list, the listener's hint comes back and its loading footer hides.
 * loadState returns to 1 on both outcomes, so the next last-item event can request again.
 */
class QuanLoadMoreResponseHandler extends AsyncHttpResponseHandler {
    final QuanLoadMoreListener listener;

    QuanLoadMoreResponseHandler(QuanLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    @Deprecated
    public void onSuccess(String response) {
        super.onSuccess(response);
        // The reset comes before parsing, so a body that can't be read does not leave load-more
        // locked.
        listener.activity.loadState = 1;
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("data");
            // Adding at index size() appends after the rows already shown, and
            // notifyDataSetChanged then redraws the list.
            listener.activity.adapter.items.addAll(
                    listener.activity.adapter.items.size(), listener.activity
                            .parseQuanList(array));
            listener.activity.adapter.notifyDataSetChanged();
            listener.hintView.setVisibility(View.VISIBLE);
            listener.loadingLayout.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors take the failure path, so the page number is rolled back, for example
            // from 3 to 2, and that page is requested again next time.
            onFailure(e, response);
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A page that fails unlocks load-more and is asked for again next time.
        listener.activity.loadState = 1;
        listener.activity.pageNumber--;
        listener.hintView.setVisibility(View.VISIBLE);
        listener.loadingLayout.setVisibility(View.GONE);
    }
}
