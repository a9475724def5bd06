/*
 * Click handler on the item screen that opens WebLoadsActivity with the URL given at construction
 * as the "url" extra, so each listener always opens one fixed address.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class UrlOpenClickListener implements View.OnClickListener {
    final ItemViewActivity activity;
    final String url;

    UrlOpenClickListener(ItemViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(activity, WebLoadsActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
