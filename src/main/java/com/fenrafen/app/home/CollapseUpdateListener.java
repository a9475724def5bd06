/*
 * Shrinks the login logo frame by frame as the animator runs from 0 to 1, setting its height to
 * logoHeight times one minus the fraction.
 */
package com.fenrafen.app.home;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LoginAnimHandler handler;

    CollapseUpdateListener(LoginAnimHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = handler.activity.logoView
                .getLayoutParams();
        double height = handler.activity.logoHeight
                - fraction * handler.activity.logoHeight;
        // Rounding up keeps a sliver until the end: with logoHeight 200 and fraction 0.999 the
        // height is ceil(0.2) = 1, reaching 0 only at 1.
        params.height = (int) Math.ceil(height);
        handler.activity.logoView.setLayoutParams(params);
    }
}
