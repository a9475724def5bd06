package com.fenrafen.app.home;

import com.umeng.message.IUmengCallback;

/**
 * Once the push agent reports that push is on, records "switch" as true through the switch
 * listener's preferences editor; a failure stores nothing.
 */
class PushEnableCallback implements IUmengCallback {
    
    final PushSwitchListener pushSwitch;
    
    PushEnableCallback(PushSwitchListener pushSwitch) {
        this.pushSwitch = pushSwitch;
    }
    
    @Override
    public void onSuccess() {
        pushSwitch.editor.putBoolean("switch", true);
        pushSwitch.editor.commit();// 提交修改
    }
    
    @Override
    public void onFailure(String arg0, String arg1) {
        
    }
}
