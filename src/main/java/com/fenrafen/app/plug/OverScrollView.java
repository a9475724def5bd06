package com.fenrafen.app.plug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * A ScrollView whose scroller and content child are reached by OverScrollFlingRunnable,
 * ScrollToTopRunnable and ScrollToTopAltRunnable.
 */
public class OverScrollView extends ScrollView {
	Scroller scroller;
	View contentView;

	public OverScrollView(Context context) {
		this(context, null);
	}

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child is kept, and only after inflation, so it stays null for a view
		// built in code.
		contentView = getChildAt(0);
	}
}
