/*
 * Click handler on the login screen that opens RegActivity with a plain intent, leaving the login
 * screen on the back stack.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(activity, RegActivity.class);
        activity.startActivity(intent);
    }
}
