/*
 * Click handler that starts the Taobao login by calling startTaobaoLogin on the login screen.
 */
package com.fenrafen.app.home;

import android.view.View;

class TaobaoLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    TaobaoLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.startTaobaoLogin();
    }
}
