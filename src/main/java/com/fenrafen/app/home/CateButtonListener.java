/*
 * Click handler that starts CateActivity, building the intent from the ShijiuActivity's host
 * activity and launching it through ShijiuActivity.startActivity.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;

class CateButtonListener
implements View.OnClickListener {
    final ShijiuActivity activity;

    CateButtonListener(ShijiuActivity shijiuActivity) {
        this.activity = shijiuActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity.getActivity(), CateActivity.class);
        this.activity.startActivity(intent);
    }
}
