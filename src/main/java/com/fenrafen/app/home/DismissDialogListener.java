/*
 * Click handler that closes the AlertDialog it was built with, whichever view was clicked.
 */
package com.fenrafen.app.home;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final HomeActivity activity;
    final AlertDialog dialog;

    DismissDialogListener(HomeActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
