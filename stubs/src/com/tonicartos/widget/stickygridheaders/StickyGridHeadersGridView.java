// Stand-in for com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView
// (StickyGridHeaders library): a GridView whose items come under a header row for each header id
// that its StickyGridHeadersSimpleAdapter gives. Its positions count the header rows' cells; an
// item click gives such a position, and translatePosition turns it into the adapter's.
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListAdapter;

public class StickyGridHeadersGridView extends GridView {

	private StickyGridHeadersBaseAdapterWrapper wrapper;

	public StickyGridHeadersGridView(Context context) {
		super(context);
		// a header cell draws across its whole row
		setClipChildren(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		wrapper = null;
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			wrapper = new StickyGridHeadersBaseAdapterWrapper(getContext(), this,
					new StickyGridHeadersSimpleAdapterWrapper((StickyGridHeadersSimpleAdapter)adapter));
			wrapper.setNumColumns(getNumColumns());
			adapter = wrapper;
		}
		super.setAdapter(adapter);
	}

	/** The adapter's position of a grid position, or -1 for a header row's cell. */
	public int translatePosition(int position) {
		return wrapper == null ? position : wrapper.translatePosition(position);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// with auto-fit the column count is known only once measured
		if (wrapper != null && getNumColumns() > 0)
			wrapper.setNumColumns(getNumColumns());
	}
}
