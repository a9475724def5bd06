/*
 * After a 100 ms pause on a background thread, posts message 1 to the login screen's handler,
 * which starts the logo expand animation.
 */
package com.fenrafen.app.home;

import android.os.Message;

class LoginExpandThread extends Thread {
    final LoginActivity activity;

    LoginExpandThread(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100L);
            Message message = activity.loginHandler.obtainMessage(1);
            activity.loginHandler.sendMessage(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
