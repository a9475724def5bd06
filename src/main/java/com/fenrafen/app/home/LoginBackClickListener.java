/*
 * Click handler that closes the login screen by finishing its activity.
 */
package com.fenrafen.app.home;

import android.view.View;

class LoginBackClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginBackClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }
}
