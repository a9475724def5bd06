/*
 * Opens the item page for a tapped category cell, passing the cell's "id" value as a string extra
 * named "id".
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class CateItemClickListener implements AdapterView.OnItemClickListener {
     final CateItemListActivity activity;

    CateItemClickListener(CateItemListActivity activity) {
        this.activity = activity;
    }
     
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(activity, ItemViewActivity.class);
        // The adapter item is read as a HashMap, and its "id" entry must be present, because
        // toString is called on it.
        intent.putExtra("id",
                ((HashMap) activity.adapter.getItem(position)).get("id")
                        .toString());
        activity.startActivity(intent);
    }
}
