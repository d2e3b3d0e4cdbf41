/*
 * Wraps a single-choice ListView with the app's selector drawable and a bitmap divider, and passes
 * taps to the owning activity through ItemSelector. Both constructors store the activity as
 * selector and run doInit. setList builds a ListViewArrayAdapter and installs it on the UI thread
 * of MyActivity.currentActivity. getView, getViewObject and notifyDataChanged read that adapter
 * back, so setList's runnable must have run first.
 */
package gr.RaldeBex.Media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Zenvodor.Logger;

import gr.RaldeBex.MyActivity;
import gr.RaldeBex.ZenvodorApp;

import java.util.ArrayList;
import java.util.Vector;

public class ListViewLayout extends LinearLayout{

	/**
	 * Shared by all instances and replaced on each doInit.
	 */
	public static Bitmap listOdd;
	public static Drawable dselected;
	public static BitmapDrawable divider;

	ItemSelector selector;
	Activity parent;
	ListView list;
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
	
	public ListViewLayout(MyListViewActivity activity)
	{
		super(activity);
		selector = activity;
		doInit(activity);
	}
	
	public ListViewLayout(MyListViewTabActivity activity)
	{
		super(activity);
		selector = activity;
		doInit(activity);		
	}
	
	private void doInit(Activity activity)
	{		
		ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		setLayoutParams(viewParams);
		parent = activity;		
		list = new ListView(parent);
		// The static selector, separator bitmap and divider are rebuilt for every new layout.
		dselected = ZenvodorApp.getSelector();
		listOdd = BitmapLoader.getScaledBitmapFromResource(PPMediaPlayer.SEPERATOR, -1, -1);
		divider = new BitmapDrawable(MediaPlayerApp.getResourceHandle(), listOdd);			
		list.setSelector(dselected);
		list.setDivider(divider);				
		list.setFooterDividersEnabled(true);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		LayoutParams lParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(list, lParams);
		
	
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long id) 
			{
				selector.selectItem(v, position);				
			}
		});
	}
	
	public void setList(Vector items) 
	{
		ourList = items;
		ArrayList<ListViewObject> alist = new ArrayList<ListViewObject>();
		for (int i=0; i<items.size(); i++)				
		{			
			// Any element that is not a ListViewObject fails this cast.
			alist.add((ListViewObject) items.elementAt(i));			
		}
		final ListViewArrayAdapter aa= new ListViewArrayAdapter(parent, android.R.layout.simple_list_item_1,alist);			
		Runnable r = new Runnable()
		{
			@Override
			public void run() 
			{				
				Logger.LogMessage(1, "Invalidating list");
				list.setAdapter(aa);
				list.postInvalidate();
			}
		};		
		// Runs on whichever activity is current, which need not be parent; the adapter swap and
		// invalidate happen on that activity's UI thread.
		MyActivity.currentActivity.runOnUiThread(r);
	}

	public View getView(int index) 
	{
		
		ListViewArrayAdapter la = (ListViewArrayAdapter) list.getAdapter();		
		// Passing null as convertView makes the adapter build a fresh view through convertToView
		// instead of reusing a row.
		return la.getView(index, null, list);
	}

	public ListViewObject getViewObject(int index) {
		// getAdapter returns null until setList's runnable has set an adapter.
		ListViewArrayAdapter la = (ListViewArrayAdapter) list.getAdapter();
		ListViewObject v = la.getItem(index);
		return v;
	}
	
	public void notifyDataChanged() {
		ListViewArrayAdapter la = (ListViewArrayAdapter) list.getAdapter();
		// Call after changing an item in place so the rows are redrawn.
		la.notifyDataSetChanged();
	}

}
