/*
 * Finishes the RegActivity it was built with on every click, which closes that screen.
 */
package com.fenrafen.app.home;

import android.view.View;

class RegCloseClickListener implements View.OnClickListener {
    final RegActivity activity;

    RegCloseClickListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
