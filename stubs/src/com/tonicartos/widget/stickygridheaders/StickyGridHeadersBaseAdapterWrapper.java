// Stand-in for com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper
// (StickyGridHeaders library): lays the grouped items out for a grid of n columns; each header
// starts a row of its own (the header cell, spread over the row, then empty fillers), its items
// follow and its last row is filled up with empty cells.
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.Arrays;

public class StickyGridHeadersBaseAdapterWrapper extends BaseAdapter {

	/** Grid cell value of an empty filler; headers are -1 - header, items their position. */
	private static final int FILLER = Integer.MIN_VALUE;
	private final Context context;
	private final StickyGridHeadersGridView grid;
	private final StickyGridHeadersSimpleAdapterWrapper wrapped;
	private int columns = 1;
	private int[] cells = new int[0];

	/** Holds a header view and lays it out as wide as the grid, past the cell's own width. */
	private class HeaderCell extends FrameLayout {
		HeaderCell() {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int w = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			if (w <= 0)
				w = MeasureSpec.getSize(widthMeasureSpec);
			View h = getChildAt(0);
			h.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			View h = getChildAt(0);
			h.layout(0, 0, h.getMeasuredWidth(), h.getMeasuredHeight());
		}
	}

	public StickyGridHeadersBaseAdapterWrapper(Context context, StickyGridHeadersGridView grid,
			StickyGridHeadersSimpleAdapterWrapper adapter) {
		this.context = context;
		this.grid = grid;
		wrapped = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				layoutCells();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				layoutCells();
				notifyDataSetInvalidated();
			}
		});
		layoutCells();
	}

	public StickyGridHeadersSimpleAdapterWrapper getWrappedAdapter() {
		return wrapped;
	}

	void setNumColumns(int n) {
		n = Math.max(1, n);
		if (n != columns) {
			columns = n;
			layoutCells();
			notifyDataSetChanged();
		}
	}

	private void layoutCells() {
		int headers = wrapped.getNumHeaders();
		int[] c = new int[wrapped.getCount() + headers * 2 * columns];
		int n = 0;
		int item = 0;
		for (int h = 0; h < headers; h++) {
			c[n++] = -1 - h;
			for (int i = 1; i < columns; i++)
				c[n++] = FILLER;
			int count = wrapped.getCountForHeader(h);
			for (int i = 0; i < count; i++)
				c[n++] = item++;
			while (n % columns != 0)
				c[n++] = FILLER;
		}
		cells = Arrays.copyOf(c, n);
	}

	/** The wrapped adapter's position of a grid position, or -1 for a header or filler cell. */
	int translatePosition(int position) {
		return position < 0 || position >= cells.length || cells[position] < 0 ? -1 : cells[position];
	}

	public int getCount() {
		return cells.length;
	}

	public Object getItem(int position) {
		int p = translatePosition(position);
		return p < 0 ? null : wrapped.getItem(p);
	}

	public long getItemId(int position) {
		int p = translatePosition(position);
		return p < 0 ? -1 : wrapped.getItemId(p);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return translatePosition(position) >= 0;
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		int p = translatePosition(position);
		if (p >= 0)
			return wrapped.getItemViewType(p);
		return wrapped.getViewTypeCount() + (cells[position] == FILLER ? 1 : 0);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int v = cells[position];
		if (v >= 0)
			return wrapped.getView(v, convertView, parent);
		if (v == FILLER)
			return convertView != null ? convertView : new View(context);
		HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell)convertView : new HeaderCell();
		View old = cell.getChildAt(0);
		View header = wrapped.getHeaderView(-1 - v, old, parent);
		if (header != old) {
			cell.removeAllViews();
			cell.addView(header);
		}
		// measured again when laid out, at the grid's width
		cell.forceLayout();
		return cell;
	}
}
