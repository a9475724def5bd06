/*
 * Runnable that scrolls an OverScrollView to x 0 and to a y equal to its content view's top
 * padding.
 */
package com.fenrafen.app.plug;

class ScrollToTopAltRunnable implements Runnable {
	final OverScrollView view;

	ScrollToTopAltRunnable(OverScrollView overscrollview) {
		view = overscrollview;
	}

	public void run() {
		view.scrollTo(0, view.contentView.getPaddingTop());
	}
}
