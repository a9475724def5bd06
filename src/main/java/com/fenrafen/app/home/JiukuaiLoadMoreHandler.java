/*
 * Receives the next page of the Jiukuai list requested by JiukuaiLoadMoreListener and appends its
 * parsed items to the end of the adapter's list. Both paths set the activity's loadState back to 1
 * and swap the loading layout back for the footer text. Failure also rolls loadedPages back by
 * one.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JiukuaiLoadMoreHandler extends AsyncHttpResponseHandler {
    final JiukuaiLoadMoreListener loadMoreListener;

    JiukuaiLoadMoreHandler(JiukuaiLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    @Deprecated
    public void onSuccess(String response) {
        super.onSuccess(response);
        // Unlocking before parsing means a later scroll can start a new request even if this body
        // turns out bad.
        loadMoreListener.activity.loadState = 1;

        try {
            JSONObject res = new JSONObject(response);
            JSONArray array = res.getJSONArray("data");
            loadMoreListener.activity.adapter.items.addAll(
                    loadMoreListener.activity.adapter.items.size(),
                    loadMoreListener.activity.parseItems(array));
            loadMoreListener.activity.adapter.notifyDataSetChanged();
            loadMoreListener.footerText.setVisibility(View.VISIBLE);
            loadMoreListener.loadingLayout.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error also goes through onFailure, so loadedPages is decremented: after page
            // 3 fails, the counter drops back to 2 and the next scroll asks for 3 again.
            onFailure(e, response);
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A page that fails unlocks load-more and is asked for again next time.
        loadMoreListener.activity.loadState = 1;
        loadMoreListener.activity.loadedPages--;
        loadMoreListener.footerText.setVisibility(View.VISIBLE);
        loadMoreListener.loadingLayout.setVisibility(View.GONE);
    }
}
