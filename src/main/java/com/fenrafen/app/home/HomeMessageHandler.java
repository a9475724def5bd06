/*
 * For each message, shows the home screen's update dialog, passing it the string form of the
 * message's obj.
 */
package com.fenrafen.app.home;

import android.os.Handler;
import android.os.Message;

class HomeMessageHandler extends Handler {
     final HomeActivity activity;

    HomeMessageHandler(HomeActivity activity) {
        this.activity = activity;
    }
     
    @Override
    public void handleMessage(Message msg) {
        activity.showUpdateDialog(msg.obj.toString());
    }
}
