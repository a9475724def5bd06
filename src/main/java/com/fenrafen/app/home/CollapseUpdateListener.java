package com.fenrafen.app.home;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Shrinks the logo height in step with the animated fraction.
 */
class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LoginAnimHandler handler;

    CollapseUpdateListener(LoginAnimHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator paramValueAnimator) {
        float f1 = ((Float) paramValueAnimator.getAnimatedValue()).floatValue();
        ViewGroup.LayoutParams localLayoutParams = handler.activity.logoView
                .getLayoutParams();
        Double localDouble = Double.valueOf(handler.activity.logoHeight
                - f1 * handler.activity.logoHeight);
        // With logoHeight 120 and fraction 0.25 the height is ceil(90) = 90; at fraction 1 it
        // reaches 0.
        localLayoutParams.height = (int) Math.ceil(localDouble.doubleValue());
        handler.activity.logoView.setLayoutParams(localLayoutParams);
    }
}
