/*
 * Grows the login logo from zero to logoHeight as the animator fraction runs from 0 to 1,
 * reapplying its layout params each frame.
 */
package com.fenrafen.app.home;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LoginAnimHandler handler;

    ExpandUpdateListener(LoginAnimHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = handler.activity.logoView
                .getLayoutParams();
        double height = fraction
                * handler.activity.logoHeight;
        // Ceil gives a nonzero height as soon as the fraction leaves zero: 200 × 0.001 = 0.2
        // becomes 1.
        params.height = (int) Math.ceil(height);
        handler.activity.logoView.setLayoutParams(params);
    }
}
