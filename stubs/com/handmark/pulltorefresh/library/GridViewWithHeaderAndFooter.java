// Stand-in for GridViewWithHeaderAndFooter: a GridView whose header and footer views each fill a whole row.
// setAdapter wraps the adapter: each header/footer row is one full-width cell plus empty cells of the same
// height, and the last item row is padded with empty cells. The item click listener gets the position with
// the header cells taken off (an adapter index); taps on header rows, footer rows and padding cells are not
// passed on.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class GridViewWithHeaderAndFooter extends GridView {

	private final ArrayList<View> headers = new ArrayList<>();
	private final ArrayList<View> footers = new ArrayList<>();
	private int columns; // set from GridView's constructor too, so no initializer
	private Rows rows;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int cols() {
		return columns > 0 ? columns : 1;
	}

	@Override
	public void setNumColumns(int numColumns) {
		columns = numColumns;
		super.setNumColumns(numColumns);
		if (rows != null) rows.notifyDataSetChanged();
	}

	public void addHeaderView(View v) {
		headers.add(new FullRow(v));
		if (rows != null) rows.notifyDataSetChanged();
	}

	public void addFooterView(View v) {
		footers.add(new FullRow(v));
		if (rows != null) rows.notifyDataSetChanged();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		rows = adapter == null ? null : new Rows(adapter);
		super.setAdapter(rows);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener l) {
		super.setOnItemClickListener(l == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = rows.item(position);
				if (index >= 0) l.onItemClick(parent, view, index, id);
			}
		});
	}

	/** Holds a header or footer view at the grid's full inner width. */
	private class FullRow extends FrameLayout {
		FullRow(View v) {
			super(v.getContext());
			addView(v);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int w = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** Empty cell as tall as the cell before it in its row (the grid places the next row under the row's last cell). */
	private static class Filler extends View {
		Filler(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup p = (ViewGroup) getParent();
			int i = p == null ? -1 : p.indexOfChild(this);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), i > 0 ? p.getChildAt(i - 1).getMeasuredHeight() : 0);
		}
	}

	private class Rows extends BaseAdapter {
		final ListAdapter adapter;

		Rows(ListAdapter adapter) {
			this.adapter = adapter;
		}

		private int headerCells() {
			return headers.size() * cols();
		}

		private int itemCells() {
			return (adapter.getCount() + cols() - 1) / cols() * cols();
		}

		/** The FullRow that starts at this position, or null. */
		private View fullRow(int position) {
			if (position % cols() != 0) return null;
			int h = headerCells(), rest = position - h - itemCells();
			return position < h ? headers.get(position / cols()) : rest >= 0 ? footers.get(rest / cols()) : null;
		}

		/** Index into the wrapped adapter, or -1 for header, footer and padding cells. */
		private int item(int position) {
			int i = position - headerCells();
			return i >= 0 && i < adapter.getCount() ? i : -1;
		}

		@Override
		public int getCount() {
			return headerCells() + itemCells() + footers.size() * cols();
		}

		@Override
		public Object getItem(int position) {
			int i = item(position);
			return i < 0 ? null : adapter.getItem(i);
		}

		@Override
		public long getItemId(int position) {
			int i = item(position);
			return i < 0 ? -1 : adapter.getItemId(i);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int i = item(position);
			if (i >= 0) return adapter.getItemViewType(i);
			// -2 is AdapterView's hidden header-or-footer type: such views are detached and re-added
			// as they are, never recycled or dropped; the empty cells are simply not recycled.
			return fullRow(position) != null ? -2 : AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int i = item(position);
			return i >= 0 ? adapter.isEnabled(i) : position >= headerCells() + itemCells();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int i = item(position);
			if (i >= 0) return adapter.getView(i, convertView, parent);
			View row = fullRow(position);
			return row != null ? row : new Filler(parent.getContext());
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
