package com.fenrafen.app.home;

import android.view.View;

/**
 * Closes the item view screen when its close control is tapped.
 */
class BrandItemViewCloseListener implements View.OnClickListener {
    final BrandItemViewActivity activity;

    BrandItemViewCloseListener(BrandItemViewActivity branditemviewactivity) {
        this.activity = branditemviewactivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
