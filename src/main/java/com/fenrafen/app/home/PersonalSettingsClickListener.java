/*
 * Starts SetingActivity from the PersonalActivity's host activity on every click, whether or not
 * the user is logged in.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class PersonalSettingsClickListener implements View.OnClickListener {
    final PersonalActivity activity;

    PersonalSettingsClickListener(PersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent settings = new Intent(activity.getActivity(),
                SetingActivity.class);
        activity.startActivity(settings);
    }
}
