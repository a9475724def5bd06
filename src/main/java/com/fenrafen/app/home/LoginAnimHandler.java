/*
 * Runs the login logo animation: message 1 grows the logo through ExpandUpdateListener, and any
 * other what value shrinks it through CollapseUpdateListener, each over 300 ms.
 */
package com.fenrafen.app.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;

class LoginAnimHandler extends Handler {
    final LoginActivity activity;

    LoginAnimHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // Both branches animate the same 0-to-1 range; only the attached listener decides the
            // direction.
            ValueAnimator animator = ObjectAnimator
                    .ofFloat(0.0F, 1.0F)
                    .setDuration(300L);
            animator.addUpdateListener(new ExpandUpdateListener(this));
            animator.start();
        } else {
            ValueAnimator animator = ObjectAnimator
                    .ofFloat(0.0F, 1.0F)
                    .setDuration(300L);
            animator
                    .addUpdateListener(new CollapseUpdateListener(this));
            animator.start();
        }
    }
}
