/*
 * Click handler that closes the MyScoreActivity screen by finishing it.
 */
package com.fenrafen.app.home;

import android.view.View;

class ScoreBackClickListener implements View.OnClickListener {
    final MyScoreActivity activity;

    ScoreBackClickListener(MyScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }
}
