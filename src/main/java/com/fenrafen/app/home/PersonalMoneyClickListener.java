/*
 * Opens MoneyActivity for a logged-in user and LoginActivity otherwise.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class PersonalMoneyClickListener implements View.OnClickListener {
    final PersonalActivity activity;

    PersonalMoneyClickListener(PersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // PersonalUserInfoHandler writes loggedIn: it is false when the user-info status is "0"
        // and true for any other status.
        if (activity.loggedIn) {
            Intent money = new Intent(activity.getActivity(),
                    MoneyActivity.class);
            activity.startActivity(money);
        } else {
            Intent login = new Intent(activity.getActivity(),
                    LoginActivity.class);
            activity.startActivity(login);
        }
    }
}
