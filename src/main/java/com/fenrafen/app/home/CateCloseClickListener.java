/*
 * Closes the category screen when the attached view is clicked, by finishing that activity.
 */
package com.fenrafen.app.home;

import android.view.View;

class CateCloseClickListener implements View.OnClickListener {
    final CateActivity activity;

    CateCloseClickListener(CateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
