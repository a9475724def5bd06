/*
 * Opens the about page in WebLoadsActivity when its view is clicked.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

import com.fenrafen.app.R;

class PersonalAboutClickListener implements View.OnClickListener {
    final PersonalActivity activity;

    PersonalAboutClickListener(PersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The "url" extra is the R.string.web base followed by "index.php?g=api&m=about", the same
        // base the list requests in this package use.
        Intent about = new Intent(activity.getActivity(),
                WebLoadsActivity.class);
        about.putExtra("url", activity.getResources()
                .getString(R.string.web)
                + "index.php?g=api&m=about");
        activity.startActivity(about);
    }
}
