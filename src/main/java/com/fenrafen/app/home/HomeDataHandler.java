/*
 * Applies a home index reply, passed as a Message's obj, to HomeActivity's views on this handler's
 * thread; message.what is not checked. It rebuilds the layout container from "layout" and replaces
 * the category and item adapter contents from "cate" and "items". It also caches the raw body
 * under "home_data" when items are present. A body without "data", "ad" or "items" changes
 * nothing, while one without "cate" fails after the layout has already been rebuilt.
 */
package com.fenrafen.app.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenrafen.app.util.JsonLayoutBuilder;

class HomeDataHandler extends Handler {
    final HomeActivity activity;

    HomeDataHandler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            JSONObject dataObject = new JSONObject(message.obj.toString()).getJSONObject("data");
            // The result is not kept; this call only makes a reply without "ad" throw before any
            // view changes.
            dataObject.getJSONArray("ad");
            JSONArray itemsArray = dataObject.getJSONArray("items");
            try {
                JSONArray layoutArray = dataObject.getJSONArray("layout");
                this.activity.layoutContainer.removeAllViews();
                HomeActivity.FadeInImageListener fadeInImageListener = new HomeActivity.FadeInImageListener();
                View layout = new JsonLayoutBuilder(activity.getActivity(), activity.imageLoader, activity.displayOptions, fadeInImageListener, activity.windowManager).buildLayout(layoutArray);
                this.activity.layoutContainer.addView(layout);
            } catch (JSONException ex) {
                ex.printStackTrace();
                // A missing or malformed "layout" leaves the container empty rather than keeping
                // the old layout, and the category and item updates still run.
                this.activity.layoutContainer.removeAllViews();
            }
            HomeActivity.HomeDataParser dataParser = activity.new HomeDataParser();
            JSONArray cateArray = dataObject.getJSONArray("cate");
            // Clears the list before setItems.
            this.activity.categoryAdapter.items.clear();
            this.activity.categoryAdapter.setItems(dataParser.parseCategories(cateArray));
            this.activity.categoryAdapter.notifyDataSetChanged();
            this.activity.itemAdapter.items.clear();
            ArrayList<Map<String, String>> items = dataParser.parseItems(itemsArray);
            if (items.size() != 0) {
                this.activity.dataCache.put("home_data", message.obj.toString());
            }
            this.activity.itemAdapter.setItems(items);
            this.activity.itemAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
