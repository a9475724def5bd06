// Stand-in for PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding a small header and the
// refreshable view. A downward drag that starts while the view is at its top and is let go further than
// a threshold calls the refresh listener and stays refreshing until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/**
		 * This stub never calls onPullUpToRefresh, since it has no pull-from-end mode; the library
		 * calls it when a mode that allows it lets the view be pulled up from its bottom.
		 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T refreshableView;
	private final TextView header;
	private final int slop, threshold;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private boolean refreshing, pulling;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, threshold / 4, 0, threshold / 4);
		header.setVisibility(GONE);
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The inner view takes the layout's attributes (spacing, columns, divider); id, visibility
		// and padding stay with this wrapper.
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(NO_ID);
		refreshableView.setVisibility(VISIBLE);
		refreshableView.setPadding(0, 0, 0, 0);
		addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a downward drag pulls. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> l) {
		listener = l;
		listener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> l) {
		listener2 = l;
		listener = null;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * The header is hidden at once here, where the library scrolls it back out of sight.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	private boolean canPull() {
		return !refreshing && (listener != null || listener2 != null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
			pulling = ev.getY() - downY > slop && isReadyForPull();
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) return false;
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!pulling) pulling = dy > slop && isReadyForPull();
			if (pulling) {
				header.setText(dy > threshold ? "松开刷新" : "下拉刷新");
				header.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pulling && dy > threshold) {
				refreshing = true;
				header.setText("正在刷新…");
				header.setVisibility(VISIBLE);
				if (listener != null) listener.onRefresh(this);
				// Only the pull-down callback is reached, because every pull in this stub starts
				// from the top.
				if (listener2 != null) listener2.onPullDownToRefresh(this);
			} else {
				header.setVisibility(GONE);
			}
			pulling = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			header.setVisibility(GONE);
			return true;
		}
		return true;
	}
}
