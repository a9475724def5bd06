package com.fenrafen.app.plug;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of text tabs, one per page title of a ViewPager; a tap selects the page and the
 * current page's tab is highlighted and scrolled into view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	ViewPager pager;
	int currentPosition;
	private final LinearLayout tabsContainer;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to the full width when the tabs together are narrower.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Set before scrolling so the highlight loop colours the new tab.
				currentPosition = position;
				scrollToChild(position, 0);
			}
		});
		// The pager needs its adapter already set; the tab build reads it.
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the adapter's page titles.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int position = 0; position < pager.getAdapter().getCount(); position++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(position));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new TabClickListener(this, position));
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Tab offsets and widths are zero until the next layout pass, so anything using them has
		// to wait for it.
		getViewTreeObserver().addOnGlobalLayoutListener(new TabsLayoutListener(this));
	}

	/**
	 * Centres the tab at position (moved by offset pixels) and highlights the current tab.
	 */
	void scrollToChild(int position, int offset) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? 0xFFFF4400 : 0xFF666666);
		}
		// position has to be a valid tab index; getChildAt gives null past the end.
		View tab = tabsContainer.getChildAt(position);
		// Centring example: a 400px strip and a 100px tab at left 500 scroll to 500 - 150 = 350.
		// HorizontalScrollView clamps values out of range.
		scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
	}
}
