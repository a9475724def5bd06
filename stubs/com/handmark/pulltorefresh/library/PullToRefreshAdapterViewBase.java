// Stand-in for PullToRefresh's PullToRefreshAdapterViewBase: a PullToRefreshBase around an AbsListView.
// It watches the inner view's scrolling: the last item coming into view calls onLastItemVisible() once
// per reach; a listener set with setOnScrollListener still gets every scroll call.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener lastItemListener;
	private AbsListView.OnScrollListener scrollListener;
	private boolean lastVisible;

	public PullToRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener l) {
		lastItemListener = l;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		getRefreshableView().setOnItemClickListener(l);
	}

	@Override
	protected boolean isReadyForPull() {
		T v = getRefreshableView();
		return v.getChildCount() == 0
				|| v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= v.getPaddingTop();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean last = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		// This stub calls onLastItemVisible from onScroll as soon as the last item comes into
		// view; the library waits until scrolling comes to rest in the idle state.
		if (last && !lastVisible && lastItemListener != null) lastItemListener.onLastItemVisible();
		lastVisible = last;
		if (scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
	}
}
