/*
 * Click handler that closes the web page screen by finishing WebLoadsActivity.
 */
package com.fenrafen.app.home;

import android.view.View;

class WebLoadsCloseListener
implements View.OnClickListener {
    final WebLoadsActivity activity;

    WebLoadsCloseListener(WebLoadsActivity webLoadsActivity) {
        this.activity = webLoadsActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
