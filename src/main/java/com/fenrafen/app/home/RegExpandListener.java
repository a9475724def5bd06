/*
 * Grows the RegActivity logo from 0 to logoHeight while a RegAnimationHandler animation runs from
 * 0 to 1.
 */
package com.fenrafen.app.home;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class RegExpandListener implements ValueAnimator.AnimatorUpdateListener {
    final RegAnimationHandler handler;

    RegExpandListener(RegAnimationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = handler.activity.logoView
                .getLayoutParams();
        // Example: logoHeight 200 and fraction 0.333 give ceil(66.6) = 67, and fraction 1 gives
        // the full 200.
        params.height = (int) Math.ceil(fraction * handler.activity.logoHeight);
        handler.activity.logoView.setLayoutParams(params);
    }
}
