/*
 * Starts LoginActivity from the PersonalActivity's host activity on every click, with no check of
 * loggedIn.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class PersonalLoginClickListener implements View.OnClickListener {
    final PersonalActivity activity;

    PersonalLoginClickListener(PersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent login = new Intent(activity.getActivity(),
                LoginActivity.class);
        activity.startActivity(login);
    }
}
