/*
 * Click handler that opens MyScoreActivity, with SignActivity serving as both the intent's context
 * and the launcher.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class SignScoreListener
implements View.OnClickListener {
    final SignActivity activity;

    SignScoreListener(SignActivity signActivity) {
        this.activity = signActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, MyScoreActivity.class);
        this.activity.startActivity(intent);
    }
}
