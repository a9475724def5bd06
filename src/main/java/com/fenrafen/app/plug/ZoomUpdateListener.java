/*
 * Animates a DropZoomScrollView's zoom down to zero: zoom is startZoom × (1 − v) for the Float
 * animated value v. With startZoom 40, v = 0.25 gives 30 and v = 1 gives 0.
 */
package com.fenrafen.app.plug;

import android.animation.ValueAnimator;

class ZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DropZoomScrollView scrollView;
    final float startZoom;

    ZoomUpdateListener(DropZoomScrollView view, float zoom) {
        scrollView = view;
        startZoom = zoom;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        scrollView.setZoom(startZoom - fraction * startZoom);
    }
}
