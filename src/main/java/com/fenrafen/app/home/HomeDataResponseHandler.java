/*
 * Handles the first home request. From the reply's "data" object it builds the JSON-driven layout,
 * fills the banner gallery and binds banner clicks. It then attaches the category and item
 * adapters and swaps the loading view for the pull-to-refresh grid. A non-empty item list is also
 * cached as the raw body under "home_data". On failure it only hides the loading view and stops
 * the progress animation, so the grid stays hidden.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.MyPagerGalleryView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenrafen.app.util.JsonLayoutBuilder;

class HomeDataResponseHandler extends AsyncHttpResponseHandler {
    final HomeActivity activity;
    final MyPagerGalleryView gallery;
    final LinearLayout indicatorLayout;
    final TextView titleView;
    final GridView categoryGrid;
    final View loadMoreView;

    HomeDataResponseHandler(HomeActivity activity, MyPagerGalleryView gallery, LinearLayout indicatorLayout, TextView titleView, GridView categoryGrid, View loadMoreView) {
        this.activity = activity;
        this.gallery = gallery;
        this.indicatorLayout = indicatorLayout;
        this.titleView = titleView;
        this.categoryGrid = categoryGrid;
        this.loadMoreView = loadMoreView;
    }

    @Override
    @Deprecated
    public void onSuccess(String s) {
        super.onSuccess(s);

        try {
            // A missing "data", "ad" or "items" throws here before any view changes. The loading
            // view then stays up with its animation running, because the catch only logs.
            JSONObject dataObject = new JSONObject(s).getJSONObject("data");
            JSONArray bannerArray = dataObject.getJSONArray("ad");
            JSONArray itemsArray = dataObject.getJSONArray("items");
            try {
                JSONArray layoutArray = dataObject.getJSONArray("layout");
                this.activity.layoutContainer.removeAllViews();
                HomeActivity.FadeInImageListener fadeInImageListener = new HomeActivity.FadeInImageListener();
                View layout = new JsonLayoutBuilder(activity.getActivity(), activity.imageLoader, activity.displayOptions, fadeInImageListener, activity.windowManager).buildLayout(layoutArray);
                this.activity.layoutContainer.addView(layout);
            } catch (JSONException ex) {
                // If "layout" itself is missing, the container keeps its old children. If
                // buildLayout throws, the container stays empty. Either way the banner, category
                // and item steps still run.
                ex.printStackTrace();
            }
            HomeActivity.HomeDataParser dataParser = this.activity.new HomeDataParser();
            // The gallery and bindBannerClicks each receive their own list, parsed separately from
            // the same bannerArray.
            gallery.configure(this.activity.context, dataParser.parseBanners(bannerArray), null, 3000, this.indicatorLayout, R.drawable.dot_focused, R.drawable.dot_normal, this.titleView, this.activity.bannerTitles);
            activity.bindBannerClicks(this.gallery, dataParser.parseBanners(bannerArray));

            JSONArray cateArray = dataObject.getJSONArray("cate");
            this.activity.categoryAdapter.setItems(dataParser.parseCategories(cateArray));
            this.categoryGrid.setAdapter(this.activity.categoryAdapter);
            // The load-more footer is added to activity.gridView, not to categoryGrid, and this
            // happens on every successful reply handled here.
            this.activity.gridView.addFooterView(this.loadMoreView);

            ArrayList<Map<String, String>> items = dataParser.parseItems(itemsArray);
            // Because only non-empty lists are cached, an empty "items" reply never overwrites a
            // stored page under "home_data".
            if (items.size() != 0) {
                this.activity.dataCache.put("home_data", s);
            }
            this.activity.itemAdapter.setItems(items);
            this.activity.pullToRefreshGrid.setAdapter(this.activity.itemAdapter);
            this.activity.loadingLayout.setVisibility(View.GONE);
            this.activity.pullToRefreshGrid.setVisibility(View.VISIBLE);
            this.activity.progressView.stopAnimation();
        } catch (JSONException e) {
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
