/*
 * Push registration callback: success is ignored, and failure writes the error code and
 * description to the debug log under the tag "ceshi".
 */
package com.fenrafen.app.plug;

import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;

class PushRegisterCallback implements IUmengRegisterCallback {
    final MainApplication application;

    PushRegisterCallback(MainApplication application) {
        this.application = application;
    }

    @Override
    public void onSuccess(String deviceToken) {
    }

    @Override
    public void onFailure(String errCode, String errDesc) {
        // Code and description are joined with no separator.
        Log.d("ceshi", errCode + errDesc);
    }

}
