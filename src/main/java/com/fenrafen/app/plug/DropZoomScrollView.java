/*
 * A ScrollView that, when dragged down while already at the top, grows the height of the first
 * child of its first child and animates it back on release. findContent picks that view after
 * inflation and registers the touch listener only if the view exists. onTouch records the view's
 * original measured size, feeds the finger distance to setZoom, and calls animateBack on up or
 * cancel.
 */
package com.fenrafen.app.plug;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 可以拉伸的ScrollView，放大RootView
 */
@SuppressLint("NewApi")
public class DropZoomScrollView extends ScrollView implements View.OnTouchListener {

	// the view object witch is to be zoomed 放大后的view
	private View content;
	private int contentHeight;
	private int contentWidth;
	private boolean zooming = false;
	// 按下时的Y坐标
	private float downY = 0;

	public DropZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DropZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DropZoomScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findContent();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void findContent() {
		// 不显示四周阴影
		this.setOverScrollMode(OVER_SCROLL_NEVER);
		if (getChildAt(0) != null) {
			// firstContainer
            ViewGroup firstChild = (ViewGroup) getChildAt(0);
            // The first child is cast to ViewGroup, so a layout whose direct child is not a
            // ViewGroup fails here.
            if (firstChild.getChildAt(0) != null) {
                content = firstChild.getChildAt(0);
                setOnTouchListener(this);
            }
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {

		// The original size is captured on the first touch after content has been measured and
		// then stays fixed while the view is stretched, so setZoom and animateBack measure from
		// it.
		if (contentHeight <= 0 || contentWidth <= 0) {
            contentWidth = content.getMeasuredWidth();
            contentHeight = content.getMeasuredHeight();
		}

        switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			zooming = false;
			animateBack();
			break;
		case MotionEvent.ACTION_MOVE: {
			if (!zooming) {
				// The first move at scroll position 0 sets the anchor, which gives distance 0 and
				// a 2 px zoom; moves made while scrolled down are left to the ScrollView.
				if (getScrollY() == 0) {
					downY = event.getY();
				} else
					break;
			}
			// A 100 px pull makes distance 60 and height contentHeight + 62; pulling back above
			// the anchor breaks out and returns false without clearing zooming.
			int distance = (int) ((event.getY() - downY) * 0.6);
			if (distance < 0)
				break;
            zooming = true;
            setZoom(distance + 2);
			// 请求parent不要调用onInterceptTouchEvent(…)
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		}
		return false;
	}

	/**
	 * 放大缩小效果
	 */
	public void animateBack() {
		// The extra height in pixels also serves as the duration in milliseconds: a 62 px stretch
		// animates over 62 ms, and that amount is passed to the update listener.
		float height = content.getMeasuredHeight() - contentHeight;
		ValueAnimator animator = ObjectAnimator.ofFloat(0.0F, 1.0F).setDuration((long) height);
		animator.addUpdateListener(new ZoomUpdateListener(this, height));
		animator.start();
	}

	public void setZoom(float zoom) {
		if (contentHeight > 0 && contentWidth > 0) {
			ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
			layoutParams.height = (int) (contentHeight + zoom);
			content.setLayoutParams(layoutParams);
		}
	}

	private DropZoomScrollListener scrollListener = null;

	public void setScrollViewListener(DropZoomScrollListener scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollListener != null) {
			scrollListener.onScrolled(this, x, y, oldx, oldy);
		}
	}

	public interface DropZoomScrollListener {
		void onScrolled(DropZoomScrollView dropZoomScrollView, int x, int y, int oldx, int oldy);
	}
}
