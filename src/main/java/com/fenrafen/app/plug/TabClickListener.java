/*
 * Click listener for one tab of a PagerSlidingTabStrip: it moves the strip's pager to the fixed
 * position given at construction.
 */
package com.fenrafen.app.plug;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final PagerSlidingTabStrip strip;
	final int position;

	TabClickListener(PagerSlidingTabStrip strip, int position) {
		super();
		this.strip = strip;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		strip.pager.setCurrentItem(position);

	}

}
