/*
 * Applies a pull-down refresh reply to HomeActivity. It resets the page counter and replaces the
 * category and item adapter contents from "cate" and "items". It then ends the pull-to-refresh
 * animation whether or not parsing succeeded. Unlike the first load, it does not rebuild the
 * layout and does not touch the banners or the "home_data" cache.
 */
package com.fenrafen.app.home;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeRefreshResponseHandler extends AsyncHttpResponseHandler {
    final HomeRefreshListener owner;

    HomeRefreshResponseHandler(HomeRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    @Deprecated
    public void onSuccess(String s) {
        super.onSuccess(s);
        try {
            JSONObject dataObject = new JSONObject(s).getJSONObject("data");
            // Only checks that "ad" exists. Without it the reply throws here, itemPage is not
            // reset, and both adapters keep their old rows.
            dataObject.getJSONArray("ad");
            JSONArray itemsArray = dataObject.getJSONArray("items");
            // The page counter is reset with the new list, so the next load-more asks for page 2.
            this.owner.activity.itemPage = 1;
            HomeActivity.HomeDataParser dataParser = this.owner.activity.new HomeDataParser();
            JSONArray cateArray = dataObject.getJSONArray("cate");
            this.owner.activity.categoryAdapter.items.clear();
            this.owner.activity.categoryAdapter.setItems(dataParser.parseCategories(cateArray));
            this.owner.activity.categoryAdapter.notifyDataSetChanged();
            this.owner.activity.itemAdapter.items.clear();
            this.owner.activity.itemAdapter.setItems(dataParser.parseItems(itemsArray));
            this.owner.activity.itemAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed after the try, so a malformed reply still releases the refresh indicator.
        this.owner.activity.pullToRefreshGrid.onRefreshComplete();
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A failed request also stops the refresh indicator.
        this.owner.activity.pullToRefreshGrid.onRefreshComplete();
    }
}
