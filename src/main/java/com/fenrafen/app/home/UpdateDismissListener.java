/*
 * Closes the update dialog without downloading anything. Nothing is stored, so the next check
 * offers the same version again.
 */
package com.fenrafen.app.home;

import android.app.AlertDialog;
import android.view.View;

class UpdateDismissListener implements View.OnClickListener {
    final UpdateResponseHandler updateResponse;
    final AlertDialog dialog;
    
    UpdateDismissListener(UpdateResponseHandler updateResponse, AlertDialog dialog) {
        this.updateResponse = updateResponse;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
    
}
