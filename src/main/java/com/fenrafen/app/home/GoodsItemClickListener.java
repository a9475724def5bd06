/*
 * Opens ItemViewActivity for a tapped product in the home grid, passing the row's "id" value as
 * the "id" extra.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class GoodsItemClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity activity;

    GoodsItemClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.activity.getActivity(), ItemViewActivity.class);
        // Rows come from itemAdapter as HashMaps. A row without "id" throws NullPointerException
        // on toString before any screen opens.
        intent.putExtra("id", ((HashMap) this.activity.itemAdapter.getItem(position)).get("id").toString());
        this.activity.startActivity(intent);
    }
}
