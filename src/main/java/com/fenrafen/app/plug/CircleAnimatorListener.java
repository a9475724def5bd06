/*
 * Animator listener for a CircleProgressView that acts only on repeats: each repeat increments the
 * view's repeatCount and saves xProgress into lastXProgress, the state CircleUpdateListener reads
 * on every frame.
 */
package com.fenrafen.app.plug;

import android.animation.Animator;

class CircleAnimatorListener implements Animator.AnimatorListener {
    final CircleProgressView circleView;

    CircleAnimatorListener(CircleProgressView view) {
        circleView = view;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
        ++circleView.repeatCount;
        circleView.lastXProgress = circleView.xProgress;
    }

    public void onAnimationCancel(Animator animation) {
    }
}
