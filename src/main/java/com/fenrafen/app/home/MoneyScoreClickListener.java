/*
 * Click handler that opens MyScoreActivity from the MoneyActivity screen with an intent carrying
 * no extras.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class MoneyScoreClickListener implements View.OnClickListener {
    final MoneyActivity activity;

    MoneyScoreClickListener(MoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(activity, MyScoreActivity.class);
        activity.startActivity(intent);
    }
}
