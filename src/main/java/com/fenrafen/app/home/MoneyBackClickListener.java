/*
 * Click handler that closes the MoneyActivity screen by finishing it.
 */
package com.fenrafen.app.home;

import android.view.View;

class MoneyBackClickListener implements View.OnClickListener {
    final MoneyActivity activity;

    MoneyBackClickListener(MoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }
}
