/*
 * Scrolls the OverScrollView to x 0 and to a y equal to the content view's top padding.
 */
package com.fenrafen.app.plug;

class ScrollToTopRunnable implements Runnable {
	final OverScrollView view;

	ScrollToTopRunnable(OverScrollView overscrollview) {
		view = overscrollview;
	}

	public void run() {
		view.scrollTo(0, view.contentView.getPaddingTop());
	}
}
