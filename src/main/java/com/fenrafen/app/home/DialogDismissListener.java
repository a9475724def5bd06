/*
 * Closes the logout confirmation dialog when its close button is tapped, and leaves the saved user
 * data and cookies untouched.
 */
package com.fenrafen.app.home;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final LogoutDialogClickListener logoutDialog;
    final AlertDialog dialog;
    
    DialogDismissListener(LogoutDialogClickListener logoutDialog, AlertDialog dialog) {
        this.logoutDialog = logoutDialog;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
    
}
