/*
 * Stretches a header view inside a ScrollView when the user drags down, and springs it back on
 * release. dispatchTouchEvent records the image's geometry on press and grows its layout height by
 * 0.4 px per finger pixel while moving. On release it starts a Scroller, which computeScroll
 * replays frame by frame to lay the image back out to its press-time height. setImageView must be
 * called before the first touch, because every event reads the image.
 */
package com.fenrafen.app.plug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;

public class DampView extends ScrollView {
	// 手指开始的位置：x,y
	// 手指当前的位置：x,y
	// 图片当前位置：top
	float startX;
	float startY;
	float currentX;
	float currentY;
	int top;
	private Scroller scroller;

	private static final int SCROLL_DURATION = 200;
	private static final int DAMP_DURATION = 200;

	View imageView;
	int maxDy;
	boolean released;
	float offsetY;
	int downLeft;
	int downBottom;
	DampCurve dampCurve;
	int viewWidth;
	int viewHeight;
	int imageHeight;

	public DampView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public DampView(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	public DampView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
	}

	public void setImageView(View imageView) {
		this.imageView = imageView;
	}

	// 设定最大滚动高度
	public void setMaxDY(int maxDY) {
		this.maxDy = maxDY;
	}

	public int getTops() {
		return top;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		int curImageTop = 0;
		// 动画是否完成
		if (!scroller.isFinished())
			return super.onTouchEvent(ev);
		int action = ev.getAction();

		currentX = ev.getX();

		currentY = ev.getY();

		curImageTop = imageView.getTop();

		switch (action) {

		// 第一次
		case MotionEvent.ACTION_DOWN:
			downLeft = imageView.getLeft();
			downBottom = imageView.getBottom();
			viewWidth = getWidth();
			viewHeight = getHeight();
			imageHeight = imageView.getHeight();
			startX = currentX;
			startY = currentY;
			dampCurve = new DampCurve(imageView.getLeft(), imageView.getBottom(), imageView.getLeft(),
					imageView.getBottom() + DAMP_DURATION);
			break;
		case MotionEvent.ACTION_UP:
			released = true;
			// Scrolls from the current (left, bottom) to (0, imageHeight), the press-time height:
			// a bottom of 380 with imageHeight 300 gives dy -80 over 200 ms.
			scroller.startScroll(imageView.getLeft(), imageView.getBottom(), 0 - imageView.getLeft(), imageHeight -
					imageView.getBottom(), SCROLL_DURATION);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (imageView.isShown() && imageView.getTop() >= 0) {
				if (dampCurve != null) {
					// Dragging 100 px down from a press-time bottom of 300 gives 300 + 100/2.5 =
					// 340. The value is applied as the layout height only if it is not below the
					// press-time bottom and at most 200 px past the current bottom, so upward
					// drags leave the height unchanged.
					int height = dampCurve.dampBottom(currentY - startY);
					if (height >= downBottom && height <= imageView.getBottom() + DAMP_DURATION) {
						ViewGroup.LayoutParams params = imageView.getLayoutParams();
						params.height = height;
						imageView.setLayoutParams(params);
					}
				}
				released = false;
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// ScrollView's own fling runs here too.
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			// Each frame lays the image out from the origin down to the scroller's y; while the
			// scroll runs after release, the layout height also follows y as long as y exceeds
			// maxDy.
			imageView.layout(0, 0, x + imageView.getWidth(), y);
			invalidate();
			if (!scroller.isFinished() && released) {
				if (y > maxDy) {
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					params.height = y;
					imageView.setLayoutParams(params);
				}
			}
		}
	}

	private ScrollViewListener scrollListener = null;

	public class DampCurve {

		private int left;
		private int bottom;

		/**
		 * Only left and bottom are stored; the right and top arguments do not affect the damping.
		 */
		public DampCurve(int left, int bottom, int right, int top) {
			this.left = left;
			this.bottom = bottom;
		}

		public int dampLeft(float dx) {
			float left = this.left + dx / 2.5f;
			return (int) left;
		}

		public int dampBottom(float dy) {
			float bottom = this.bottom + dy / 2.5f;
			return (int) bottom;
		}
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollListener != null) {
			scrollListener.onScrolled(this, x, y, oldx, oldy);
		}
	}

	public interface ScrollViewListener {
		void onScrolled(DampView scrollView, int x, int y, int oldx, int oldy);
	}
}
