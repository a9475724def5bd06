/*
 * Closes the category item list screen by finishing its activity when the attached view is
 * clicked.
 */
package com.fenrafen.app.home;

import android.view.View;

class CateItemListCloseListener implements View.OnClickListener {
    final CateItemListActivity activity;

    CateItemListCloseListener(CateItemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
