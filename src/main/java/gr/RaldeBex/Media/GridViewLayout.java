/*
 * Wraps a GridView that fills the width and passes taps to the owning activity through
 * ItemSelector. setList copies the given Vector into a typed list and builds a
 * ListViewArrayAdapter over it. It then installs the adapter through a post on this view, so the
 * swap runs on the UI thread.
 */
package gr.RaldeBex.Media;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Vector;

public class GridViewLayout extends LinearLayout{
	ItemSelector selector;
	Activity parent;
	GridView grid;
	Vector ourList;

	public GridViewLayout(MyGridViewActivity activity)
	{
		super(activity);
		selector = activity;
		ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		setLayoutParams(viewParams);
		parent = activity;		
		grid = new GridView(parent);
		grid.setNumColumns(3);
		grid.setColumnWidth(MediaPlayerApp.getPixels(parent, 100));
		grid.setNumColumns(GridView.AUTO_FIT);	
		grid.setHorizontalSpacing(MediaPlayerApp.getPixels(parent, 4));
		// With AUTO_FIT and STRETCH_COLUMN_WIDTH, the grid fits as many columns of the set width
		// as a row allows and widens them to fill the space that is left.
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		
		LayoutParams lParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(grid, lParams);
		
	
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long id) 
			{
				selector.selectItem(v, position);				
			}
		});
	}

	protected void setList(Vector items) 
	{
		ourList = items;
		ArrayList<ListViewObject> alist = new ArrayList<ListViewObject>();
		for (int i=0; i<items.size(); i++)				
		{			
			// Every element must be a ListViewObject, or this cast throws ClassCastException.
			alist.add((ListViewObject) items.elementAt(i));			
		}
		final ListViewArrayAdapter viewa = new ListViewArrayAdapter(parent, android.R.layout.simple_list_item_1,alist);			
		// post queues the adapter change on the UI thread; it runs once this view is attached.
		post(new Runnable()
		{
			@Override
			public void run() 
			{				
				grid.setAdapter(viewa);
			}
		});
	}
	
}
