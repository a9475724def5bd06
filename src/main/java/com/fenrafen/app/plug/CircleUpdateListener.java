/*
 * Per-frame update listener for a CircleProgressView whose drawing mode follows the parity of the
 * repeat count kept by CircleAnimatorListener.
 */
package com.fenrafen.app.plug;

import android.animation.ValueAnimator;

class CircleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CircleProgressView circleView;

    CircleUpdateListener(CircleProgressView view) {
        circleView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is read through its text, so it must print as an integer.
        int currentValue = Integer.parseInt(animation.getAnimatedValue().toString());
        // Even counts (0, 2, ...) go through setProgress; on odd counts xProgress becomes
        // lastXProgress minus the value, e.g. 100 - 30 = 70, and the view redraws directly.
        if (circleView.repeatCount % 2 == 0) {
            circleView.setProgress(currentValue);
        } else {
            circleView.xProgress = circleView.lastXProgress - currentValue;
            circleView.progress = currentValue;
            circleView.postInvalidate();
        }
    }
}
