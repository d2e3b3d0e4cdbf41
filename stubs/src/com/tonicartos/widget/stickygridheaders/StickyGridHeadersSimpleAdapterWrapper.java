// Stand-in for com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapterWrapper
// (StickyGridHeaders library): groups a StickyGridHeadersSimpleAdapter's items into headers (a run
// of items with one header id) and passes item calls on to it.
package com.tonicartos.widget.stickygridheaders;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickyGridHeadersSimpleAdapterWrapper extends BaseAdapter {

	private final StickyGridHeadersSimpleAdapter delegate;
	/** First position of each header's items. */
	private final List<Integer> firsts = new ArrayList<Integer>();

	public StickyGridHeadersSimpleAdapterWrapper(StickyGridHeadersSimpleAdapter adapter) {
		delegate = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				group();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				group();
				notifyDataSetInvalidated();
			}
		});
		group();
	}

	private void group() {
		firsts.clear();
		for (int i = 0; i < delegate.getCount(); i++)
			if (i == 0 || delegate.getHeaderId(i) != delegate.getHeaderId(i - 1))
				firsts.add(i);
	}

	public StickyGridHeadersSimpleAdapter getDelegate() {
		return delegate;
	}

	int getNumHeaders() {
		return firsts.size();
	}

	int getCountForHeader(int header) {
		int end = header + 1 < firsts.size() ? firsts.get(header + 1) : delegate.getCount();
		return end - firsts.get(header);
	}

	View getHeaderView(int header, View convertView, ViewGroup parent) {
		return delegate.getHeaderView(firsts.get(header), convertView, parent);
	}

	public int getCount() {
		return delegate.getCount();
	}

	public Object getItem(int position) {
		return delegate.getItem(position);
	}

	public long getItemId(int position) {
		return delegate.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return delegate.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return delegate.getViewTypeCount();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return delegate.getView(position, convertView, parent);
	}
}
