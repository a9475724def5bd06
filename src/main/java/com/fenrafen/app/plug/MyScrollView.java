/*
 * A ScrollView that reports every scroll-position change to one optional listener, passing itself
 * with the new and old x and y offsets.
 */
package com.fenrafen.app.plug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 自定义ScrollView，监听当前滚动位置
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context) {
		super(context);
	}

	private ScrollViewListener scrollListener = null;

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener set, which is the default, scrolling goes unreported; setting a new
		// listener replaces the old one.
		if (scrollListener != null) {
			scrollListener.onScrolled(this, x, y, oldx, oldy);
		}
	}

	public interface ScrollViewListener {
		void onScrolled(MyScrollView scrollView, int x, int y, int oldx,
				int oldy);
	}
}
