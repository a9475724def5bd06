/*
 * One-shot layout listener: on the first global layout it unregisters itself, copies the pager's
 * current item into the strip's currentPosition, and scrolls the strip to that tab with offset 0.
 */
package com.fenrafen.app.plug;

import android.view.ViewTreeObserver;

class TabsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PagerSlidingTabStrip strip;

	TabsLayoutListener(PagerSlidingTabStrip strip) {
		this.strip = strip;
	}

	public void onGlobalLayout() {
		strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		strip.currentPosition = strip.pager.getCurrentItem();
		strip.scrollToChild(strip.currentPosition, 0);
	}

}
