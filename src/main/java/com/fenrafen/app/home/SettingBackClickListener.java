/*
 * Closes the settings screen when its back control is tapped.
 */
package com.fenrafen.app.home;

import android.view.View;

class SettingBackClickListener implements View.OnClickListener {
    
    final SetingActivity activity;
    
    SettingBackClickListener(SetingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
    
}
