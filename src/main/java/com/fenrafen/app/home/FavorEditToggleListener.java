/*
 * Toggles the favorites grid between browsing and edit mode. Leaving edit mode hides the delete
 * button if something was selected and then empties the selection. Each switch calls
 * notifyDataSetChanged so the grid redraws its cells.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.widget.Button;

class FavorEditToggleListener implements View.OnClickListener {
    final FavorActivity activity;
     
    final Button button;

    FavorEditToggleListener(FavorActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View arg0) {
        if (activity.editMode) {
            activity.editMode = false;
            button.setText("编辑");
            // When the selection is empty, the delete button and deleteState are left untouched.
            if (activity.selectedPositions.size() != 0) {
                activity.deleteState = 0;
                activity.deleteButton.clearAnimation();
                activity.deleteButton.startAnimation(activity.hideAnimation);
                activity.deleteButton.setVisibility(View.GONE);
            }
            activity.selectedPositions.clear();
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.editMode = true;

            button.setText("取消");
            activity.adapter.notifyDataSetChanged();
        }
    }
}
