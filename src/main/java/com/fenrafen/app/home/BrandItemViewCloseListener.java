/*
 * Closes the item detail screen when the attached view is clicked, by finishing the activity
 * passed in.
 */
package com.fenrafen.app.home;

import android.view.View;

class BrandItemViewCloseListener implements View.OnClickListener {
    final BrandItemViewActivity activity;

    BrandItemViewCloseListener(BrandItemViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
