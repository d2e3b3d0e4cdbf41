/*
 * Wraps a ListView styled with the app's background, selector and divider bitmap, with a blank
 * footer and an optional blank header. setList turns a Vector of ListViewObject into a
 * ListViewArrayAdapter and installs it on the UI thread. Later lookups unwrap that adapter from
 * the HeaderViewListAdapter the ListView creates because of the footer. Row taps go to the owning
 * activity's selectItem.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Zenvodor.Logger;

import java.util.ArrayList;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

public class ListViewLayout extends LinearLayout
{
	MyListViewActivity parent;
	ListView list;
	/**
	 * Static, so each new layout replaces the divider, separator bitmap and selector that every
	 * instance refers to.
	 */
	public static BitmapDrawable divider;
	public static Bitmap listOdd;
	public static Drawable dselected;
	Vector ourList;

	public void setSelector(int resID)
	{
		list.setSelector(resID);
	}

	public void setSelectorOnTop(boolean onTop)
	{
		list.setDrawSelectorOnTop(onTop);
	}

	public void setDivider(Drawable div)
	{
		list.setDivider(div);
	}

	public ListViewLayout(MyListViewActivity a)
	{
		super(a);
		init(a, false);
	}

	public ListViewLayout(MyListViewActivity a, boolean header)
	{
		super(a);
		init(a, header);
	}

	private void init(MyListViewActivity a, boolean header)
	{
		parent = a;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
                                                   ViewGroup.LayoutParams.FILL_PARENT));

		list = new ListView(parent);
		list.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
		list.setCacheColorHint(ZenvodorApp.BACKGROUND_COLOUR);
		dselected = ZenvodorApp.getSelector();
		listOdd = BitmapLoader.getScaledBitmapFromResource(ZenvodorApp.SEPERATOR, -1, -1);
		divider = new BitmapDrawable(ZenvodorApp.getResourceHandle(), listOdd);
		list.setSelector(dselected);
		list.setDivider(divider);
		list.setFooterDividersEnabled(true);

		/* Add space at bottom of list */
        View i = new View(a);
		// With a footer or header present, the ListView wraps any adapter set later in a
		// HeaderViewListAdapter, which getOurAdapter relies on.
		list.addFooterView(i);

		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if (header)
		{
			View v = new View(parent);
			v.setBackgroundDrawable(divider);
			v.setFocusable(false);
			list.addHeaderView(v);
		}

		int lWidth = ViewGroup.LayoutParams.FILL_PARENT;
		int lHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams llayParam = new LinearLayout.LayoutParams(lWidth, lHeight); 

		addView(list, llayParam);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapter, View v, int pos, long id)
			{
				// pos counts header views, so when header is set the first data row arrives as 1.
				parent.selectItem(v, pos);
			}
		});
	}

	public void addHeader()
	{
		View i = new View(parent);

		i.setBackgroundDrawable(divider);
		// Appended to this layout after the list, as a strip as tall as the separator bitmap.
		addView(i, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
                                             listOdd.getHeight()));
	}

	public void setList(Vector v)
	{
		ourList = v;

		ArrayList<ListViewObject> alist = new ArrayList<ListViewObject>();
		for (int i = 0; i < v.size(); i++)
		{
			// Every element must be a ListViewObject, or the cast throws ClassCastException.
			alist.add((ListViewObject)v.elementAt(i));
		}

		final ListViewArrayAdapter aa;
		aa = new ListViewArrayAdapter(parent, android.R.layout.simple_list_item_1, alist);

		/* Run things on the UI thread */
		Runnable r = new Runnable()
		{
			public void run()
			{
				list.setAdapter(aa);
				list.postInvalidate();
			}
		};
		// The adapter is built on the calling thread but installed via the current activity's UI
		// thread. When this is called off that thread, getOurAdapter can return null until the
		// runnable has run.
		MyActivity.currentActivity.runOnUiThread(r);
	}

	public View getView(int index)
	{
		ListViewArrayAdapter la = getOurAdapter();

		// Passing null as convertView makes the adapter build a new view instead of refilling one.
		return(la.getView(index, null, list));
	}

	public ListViewObject getViewObject(int index)
	{
		ListViewArrayAdapter la = getOurAdapter();

		ListViewObject v = la.getItem(index);

		return(v);
	}


	public void notifyDataChanged()
	{
		ListViewArrayAdapter la = getOurAdapter();

		if (la != null)
		{
			la.notifyDataSetChanged();
		}
		else
		{
			Logger.LogMessage(1, "No adapter in LVL");
		}
	}

	ListViewArrayAdapter getOurAdapter()
	{
		HeaderViewListAdapter hl = (HeaderViewListAdapter)list.getAdapter();
		// Null until setList's runnable has installed an adapter.
		if (hl == null)
		{
			return(null);
		}
		ListViewArrayAdapter la = (ListViewArrayAdapter)hl.getWrappedAdapter();

		return(la);
	}

	public void clearList()
	{
		// Clears the caller's Vector itself, since setList kept the reference; with list null
		// afterwards, the other list methods can no longer be used.
		ourList.clear();
		list = null;
	}
}
