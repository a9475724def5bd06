/*
 * Click handler that closes the sign-in screen by finishing SignActivity.
 */
package com.fenrafen.app.home;

import android.view.View;

class SignCloseListener
implements View.OnClickListener {
    final SignActivity activity;

    SignCloseListener(SignActivity signActivity) {
        this.activity = signActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
