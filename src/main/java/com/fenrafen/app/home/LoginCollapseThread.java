/*
 * After a 100 ms pause on a background thread, posts message 2 to the login screen's handler,
 * which starts the logo collapse animation.
 */
package com.fenrafen.app.home;

import android.os.Message;

class LoginCollapseThread extends Thread {
    final LoginActivity activity;

    LoginCollapseThread(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100L);
            Message message = activity.loginHandler.obtainMessage(2);
            activity.loginHandler.sendMessage(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
