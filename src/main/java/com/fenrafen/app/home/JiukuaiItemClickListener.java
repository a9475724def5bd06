/*
 * Opens ItemViewActivity for the tapped grid item, passing that item's "id" value as a string
 * extra.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class JiukuaiItemClickListener implements AdapterView.OnItemClickListener {
    final JiukuaiActivity activity;

    JiukuaiItemClickListener(JiukuaiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        Intent intent = new Intent(activity.getActivity(),
                ItemViewActivity.class);
        // Each adapter item must be a HashMap with an "id" key; a missing id makes toString()
        // throw a NullPointerException.
        intent.putExtra("id",
                ((HashMap) activity.adapter.getItem(position)).get("id")
                        .toString());
        activity.startActivity(intent);
    }
}
