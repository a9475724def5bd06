/*
 * Turns push on or off when the settings toggle changes. It hands the activity's push agent a
 * callback that saves the new state under "switch" when the agent reports success.
 */
package com.fenrafen.app.home;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
    
    /**
     * Shared with both callbacks, which write and commit the "switch" value through it.
     */
    final SharedPreferences.Editor editor;
    final SetingActivity activity;
    
    PushSwitchListener(SetingActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 打开推送服务
            activity.pushAgent.enable(new PushEnableCallback(this));
        } else {
            // 关闭推送服务
            activity.pushAgent.disable(new PushDisableCallback(this));
        }
        
    }
    
}
