// Stand-in for com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter
// (StickyGridHeaders library): a list adapter that gives each item a header id; consecutive items
// with the same id come under one header.
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
