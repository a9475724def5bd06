/*
 * Click handler on the MyScoreActivity screen that opens SignActivity with an intent carrying no
 * extras.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class ScoreSignClickListener implements View.OnClickListener {
    final MyScoreActivity activity;

    ScoreSignClickListener(MyScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(activity, SignActivity.class);
        activity.startActivity(intent);
    }
}
