// Stand-in for FlycoTabLayout's SlidingTabLayout: a horizontal strip of text tabs, one per page of a
// ViewPager (titles from its adapter). Tapping a tab shows its page; the tab of the shown page is
// selected (setSelected, orange text) and scrolled into view.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike FlycoTabLayout, this stub reads none of its tl_ layout attributes: the text size, the
 * padding and the two colours are fixed, and no indicator is drawn under the selected tab.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private final LinearLayout tabs;
	private ViewPager pager;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager vp) {
		pager = vp;
		vp.addOnPageChangeListener(this);
		tabs.removeAllViews();
		PagerAdapter adapter = vp.getAdapter();
		int pad = (int) (20 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextSize(14);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		onPageSelected(vp.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? 0xFFFF5000 : 0xFF666666);
		}
		View tab = tabs.getChildAt(position);
		if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
