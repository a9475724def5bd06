/*
 * Opens ItemViewActivity for the tapped row of the QuanActivity list and passes that row's id.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class QuanItemClickListener implements AdapterView.OnItemClickListener {
    final QuanActivity activity;

    QuanItemClickListener(QuanActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row is read from activity.adapter at the clicked position, and its "id" value goes
        // as a string into the "id" extra. The unchecked cast holds only while the adapter's
        // entries are HashMap<String, Object> maps.
        Intent item = new Intent(activity.getActivity(),
                ItemViewActivity.class);
        item.putExtra(
                "id",
                ((HashMap<String, Object>) activity.adapter
                        .getItem(position)).get("id").toString());
        activity.startActivity(item);
    }
}
