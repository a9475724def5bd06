/*
 * Opens the brand item detail screen for a tapped row of the brand category list. It reads the
 * row's string map from the activity's adapter and passes its "id" on as an Intent extra.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class BrandCateItemClickListener implements AdapterView.OnItemClickListener {

    final BrandCateItemActivity activity;

    BrandCateItemClickListener(BrandCateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(activity, BrandItemViewActivity.class);
        @SuppressWarnings("unchecked")
        HashMap<String, String> item = (HashMap<String, String>) activity.adapter
                .getItem(position);
        // Each row must carry an "id" entry, since get returning null would make the toString call
        // throw before the screen opens.
        intent.putExtra("id", item.get("id").toString());
        activity.startActivity(intent);

    }

}
