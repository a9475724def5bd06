/*
 * Shrinks the RegActivity logo from logoHeight to 0 while a RegAnimationHandler animation runs
 * from 0 to 1.
 */
package com.fenrafen.app.home;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class RegCollapseListener implements ValueAnimator.AnimatorUpdateListener {
    final RegAnimationHandler handler;

    RegCollapseListener(RegAnimationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator was built with ofFloat, so each animated value is a Float.
        float fraction = (Float) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = handler.activity.logoView
                .getLayoutParams();
        // Example: logoHeight 200 and fraction 0.25 give ceil(150) = 150, and fraction 1 gives 0.
        params.height = (int) Math.ceil(handler.activity.logoHeight - fraction
                * handler.activity.logoHeight);
        handler.activity.logoView.setLayoutParams(params);
    }
}
