/*
 * Closes the favorites screen by finishing the activity when the back button is clicked.
 */
package com.fenrafen.app.home;

import android.view.View;

class FavorBackListener implements View.OnClickListener {
    final FavorActivity activity;

    FavorBackListener(FavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
