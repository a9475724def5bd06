/*
 * Starts RegActivity on every click; RegCloseClickListener finishes that screen again.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class PersonalRegisterClickListener implements View.OnClickListener {
    final PersonalActivity activity;

    PersonalRegisterClickListener(PersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent register = new Intent(activity.getActivity(),
                RegActivity.class);
        activity.startActivity(register);
    }
}
