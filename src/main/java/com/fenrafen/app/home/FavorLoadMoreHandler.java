/*
 * Answers a load-more request on the favorites grid. On success the parsed "data" items are
 * appended after the existing ones, the grid is notified, and the footer goes back from the
 * loading view to the more-data text. Both paths set loadState to 1, which frees the next
 * load-more.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FavorLoadMoreHandler extends AsyncHttpResponseHandler {
         final FavorActivity activity;

        FavorLoadMoreHandler(FavorActivity activity) {
            this.activity = activity;
        }
         
        @Deprecated
        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);

            // loadState is set before parsing, so even a body that cannot be read releases the
            // lock.
            activity.loadState = 1;

            JSONObject response = null;

            try {
                response = new JSONObject(content);
                JSONArray items = response.getJSONArray("data");
                activity.adapter.items.addAll(activity.adapter.items.size(),
                        activity.parseItems(items));

                activity.adapter.notifyDataSetChanged();

                activity.moreDataText.setVisibility(View.VISIBLE);
                activity.moreLoadsLayout.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error falls through to onFailure, which decrements pageNumber as it
                // would for a network failure. On this path loadState is set to 1 twice, to the
                // same value.
                onFailure(e, content);
            }
        }

        @Override
        @Deprecated
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // A page that fails unlocks load-more and is asked for again next time.
            activity.loadState = 1;
            activity.pageNumber--;
            activity.moreDataText.setVisibility(View.VISIBLE);
            activity.moreLoadsLayout.setVisibility(View.GONE);
        }
    }
