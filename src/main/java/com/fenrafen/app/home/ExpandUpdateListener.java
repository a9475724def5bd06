package com.fenrafen.app.home;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Grows the logo height in step with the animated fraction.
 */
class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LoginAnimHandler handler;

    ExpandUpdateListener(LoginAnimHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator paramValueAnimator) {
        float f1 = ((Float) paramValueAnimator.getAnimatedValue()).floatValue();
        ViewGroup.LayoutParams localLayoutParams = handler.activity.logoView
                .getLayoutParams();
        Double localDouble = Double.valueOf(f1
                * handler.activity.logoHeight);
        // Rounds up, so with logoHeight 120 and fraction 0.5 the height is 60, and any nonzero
        // fraction gives at least 1 pixel.
        localLayoutParams.height = (int) Math.ceil(localDouble.doubleValue());
        handler.activity.logoView.setLayoutParams(localLayoutParams);
    }
}
