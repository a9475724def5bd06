/*
 * Handles a banner tap by opening WebLoadsActivity with that banner's "url" extra. A banner whose
 * url is an empty string opens nothing.
 */
package com.fenrafen.app.home;

import android.content.Intent;

import com.fenrafen.app.plug.MyPagerGalleryView;

import java.util.ArrayList;
import java.util.Map;

class OpenBannerUrlListener implements MyPagerGalleryView.BannerClickListener {
    final HomeActivity activity;
    final ArrayList<Map<String, String>> banners;

    OpenBannerUrlListener(HomeActivity activity, ArrayList<Map<String, String>> banners) {
        this.activity = activity;
        this.banners = banners;
    }

    @Override
    public void onPageClick(int position) {
        // position indexes the list this listener was built with. A position past its end throws
        // IndexOutOfBoundsException, and a banner without a "url" key throws NullPointerException
        // on the next line.
        Map<String, String> banner = this.banners.get(position);
        if (!banner.get("url").toString().equals("")) {
            Intent intent = new Intent(activity.getActivity(), WebLoadsActivity.class);
            intent.putExtra("url", banner.get("url").toString());
            activity.startActivity(intent);
        }
    }
}
