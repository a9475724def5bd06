/*
 * Click handler that opens CateActivity, building the intent from the activity field's
 * getActivity() and starting it through the same object.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class CateClickListener implements View.OnClickListener {
    final JiukuaiActivity activity;

    CateClickListener(JiukuaiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(activity.getActivity(), CateActivity.class);
        activity.startActivity(intent);
    }
}
