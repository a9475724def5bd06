/*
 * Opens the search screen, started from the category activity, when the attached view is clicked.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class CateSearchClickListener implements View.OnClickListener {
    final CateActivity activity;

    CateSearchClickListener(CateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, SearchActivity.class));
    }
}
