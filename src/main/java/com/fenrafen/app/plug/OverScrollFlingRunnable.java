/*
 * Drives a fling on an OverScrollView: each run advances the view's scroller, scrolls to its
 * current y with x fixed at 0, and reposts itself until the scroller reports finished.
 */
package com.fenrafen.app.plug;

class OverScrollFlingRunnable implements Runnable {
    final OverScrollView view;

    OverScrollFlingRunnable(OverScrollView view) {
        this.view = view;
    }

    public void run() {
        view.scroller.computeScrollOffset();
        view.scrollTo(0, view.scroller.getCurrY());
        if (!view.scroller.isFinished()) {
            view.post(this);
        }
    }
}
