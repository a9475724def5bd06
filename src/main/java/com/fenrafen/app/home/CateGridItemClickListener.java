/*
 * Opens a screen for a tapped category cell. The "more" cell goes to CateActivity; any other cell
 * goes to CateItemListActivity, with the cell's name as "title" and its category id as "cid".
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class CateGridItemClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity activity;

    CateGridItemClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions index categoryAdapter's rows, each a HashMap. A row with no "item_cate"
        // value makes toString throw NullPointerException here.
        HashMap item = (HashMap) this.activity.categoryAdapter.getItem(position);
        if (item.get("item_cate").toString().equals("more")) {
            Intent catIntent = new Intent(this.activity.getActivity(), CateActivity.class);
            this.activity.startActivity(catIntent);
        } else {
            Intent cateIntent = new Intent(this.activity.getActivity(), CateItemListActivity.class);
            cateIntent.putExtra("title", item.get("name").toString());
            cateIntent.putExtra("cid", item.get("item_cate").toString());
            this.activity.startActivity(cateIntent);
        }
    }
}
