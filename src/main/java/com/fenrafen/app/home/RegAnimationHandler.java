/*
 * Animates the RegActivity logo height in response to messages: what == 1 grows it and any other
 * value shrinks it, each over 300 ms.
 */
package com.fenrafen.app.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;

class RegAnimationHandler extends Handler {
    final RegActivity activity;

    RegAnimationHandler(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // Both branches animate the same fraction from 0 to 1; the attached listener decides
            // whether the logo grows or shrinks.
            ValueAnimator animator = ObjectAnimator.ofFloat(0f, 1.0f)
                    .setDuration(300);
            animator.addUpdateListener(new RegExpandListener(this));
            animator.start();
        } else {
            ValueAnimator animator = ObjectAnimator.ofFloat(0f, 1.0f)
                    .setDuration(300);
            animator.addUpdateListener(new RegCollapseListener(this));
            animator.start();
        }
    }
}
