/*
 * Routes a tap on a favorite according to the mode. In edit mode it toggles the position in
 * selectedPositions and the cell's checked state, then has the activity update the delete button.
 * Otherwise it opens the item page with the item's "id" as an extra.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class FavorItemClickListener implements AdapterView.OnItemClickListener {
    final FavorActivity activity;

    FavorItemClickListener(FavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        if (activity.editMode) {
            // The holder is taken from the tapped view's tag, so every cell view must carry a
            // FavorViewHolder as its tag.
            FavorActivity.FavorViewHolder holder = (FavorActivity.FavorViewHolder) arg1.getTag();

            if (activity.selectedPositions.contains(position)) {
                activity.selectedPositions.remove(position);
                holder.setChecked(false);
            } else {
                activity.selectedPositions.add(position);
                holder.setChecked(true);
            }
            activity.updateDeleteButton();
        } else {
            Intent intent = new Intent(activity, ItemViewActivity.class);
            intent.putExtra("id",
                    ((HashMap) activity.adapter.getItem(position)).get("id")
                            .toString());
            activity.startActivity(intent);
        }
    }
}
