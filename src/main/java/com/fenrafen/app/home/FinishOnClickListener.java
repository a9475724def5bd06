/*
 * Click handler that closes ItemViewActivity by calling finish(), whichever view was clicked.
 */
package com.fenrafen.app.home;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final ItemViewActivity activity;

    FinishOnClickListener(ItemViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
