/*
 * An expandable list that keeps at most one group open, tracked in expandedGroup with -1 meaning
 * none. It installs a PlanetBrowserExpandableListAdapter sharing the caller's button listener, so
 * each open group shows one button bar. Tapping a group that holds a folder, or any group while
 * isSelecting is true, goes to the activity's selectItem and is consumed, so the group does not
 * expand. Other taps fall through to normal expand and collapse, which drive the onGroupExpand and
 * onGroupCollapse tracking.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.Zenvodor.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

public class PlanetBrowserExpandableListView extends ExpandableListView implements ExpandableListView.OnGroupCollapseListener,  ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener
{
	/**
	 * Receives selectItem for folder taps and for taps made in selecting mode.
	 */
	MyListViewActivity parent;
	PlanetBrowserExpandableListAdapter.ButtonListener listener;
	/**
	 * Position of the one open group, or -1 when none is open.
	 */
	int expandedGroup;
	/**
	 * When true, every group tap selects instead of expanding.
	 */
	private boolean isSelecting;
	/**
	 * -1 means no message id has been set.
	 */
	int emptyListMessage;
	ExpandableListAdapter saveAdapter;

	public void setEmptyListMessage(int id)
	{
		emptyListMessage = id;
	}
	
	public PlanetBrowserExpandableListView(MyListViewActivity activity, PlanetBrowserExpandableListAdapter.ButtonListener buttonListener, int backColour, ArrayList<ListViewObject> groups, boolean isSelect)
	{
		super(activity);
		isSelecting = isSelect;
		emptyListMessage = -1;
		parent = activity;
		listener = buttonListener;
		expandedGroup = -1;
		setBackgroundColor(backColour);	
		setCacheColorHint(Color.TRANSPARENT); // Without this you get black when scrolling 
		setId(android.R.id.list);
		setOnGroupExpandListener(this);
		setOnGroupCollapseListener(this);
		setOnGroupClickListener(this);
		
		// With the default indicator removed, the bounds sit near the right edge: left is screen
		// width minus INDICATOR_POSITION dp, and right is 30 dp past left. For example, on a 1080
		// px wide screen at density 3, left = 1080 - 108 = 972 and right = 90 + 972 = 1062.
		setGroupIndicator(null);
		 int width = ZenvodorApp.screenWidth();
		 
		 int left = width - ZenvodorApp.getPixels(parent, INDICATOR_POSITION);
		 Logger.LogMessage(1,"Left indicator=" +left);
		 moveIndicator(left,  ZenvodorApp.getPixels(parent, 30) + left);
		 
		 
		
		 PlanetBrowserExpandableListAdapter adapter = new PlanetBrowserExpandableListAdapter(parent, buttonListener,  groups);
		 
		 // Goes through the overridden setAdapter, which also stores saveAdapter and clears
		 // expandedGroup.
		 setAdapter(adapter);
		 
		  StateListDrawable dselected = ZenvodorApp.getSelector();
		  Bitmap listOdd =  BitmapLoader.getScaledBitmapFromResource(ZenvodorApp.SEPERATOR, -1, -1);
		  BitmapDrawable divider = new BitmapDrawable(ZenvodorApp.getResourceHandle(), listOdd);
		  
		  setSelector(dselected);
		  setDivider(divider);
		  
		  // A transparent child divider means no line is drawn between a group row and its button
		  // bar.
		  ColorDrawable childDivider = new ColorDrawable(Color.TRANSPARENT);
		  setChildDivider(childDivider);
	}
	 
	
	

	@Override
	public boolean onGroupClick(ExpandableListView listView, View v, int groupPosition, long id)
	{
		
		Logger.LogMessage(1,"Group " + groupPosition + " clicked");
		try
		{
			// Each group must be a GridObject wrapping a FileListObject. Any other type throws
			// ClassCastException, which is caught and logged, and the method then returns false.
			ExpandableListAdapter la = getOurAdapter();
			GridObject go = (GridObject)la.getGroup(groupPosition);
			FileListObject fo = (FileListObject)go.getListObject();			
			Logger.LogMessage(1,"Got " + fo + " as object");		
			// Folders always open through selectItem and never expand to show the button bar.
			if(fo.isFolder())
			{
				parent.selectItem(v, groupPosition);
				return true;
			}	
			
			if(isSelecting)
			{
				parent.selectItem(v, groupPosition);
				return true;
			}
		}
		catch(Exception e)
		{
			Logger.LogMessage(1,"Get group threw " + e);
		}
		// Returning false lets ExpandableListView expand or collapse the group, which then calls
		// the listeners below.
		return false;
	}	
	
	public void notifyDataChanged()
	{
		// Assumes the installed adapter is a PlanetBrowserExpandableListAdapter. The refresh is
		// posted through the current activity's UI thread, so this method may be called from other
		// threads.
		final PlanetBrowserExpandableListAdapter adapter = (PlanetBrowserExpandableListAdapter)getExpandableListAdapter();
		MyActivity.currentActivity.runOnUiThread(new Runnable()
				  {
				  @Override
				  public void run()
				  {
					  adapter.notifyDataSetChanged();
				  }});
	
		
	}
	
	
	
	@Override
	public void onGroupCollapse(int position)
	{
		Logger.LogMessage(1,"Group " + position + " collapsed");
		// Only the tracked group clears the marker; collapsing any other position leaves it
		// unchanged.
		if(position == expandedGroup)
		    expandedGroup = -1;
	
	}

	@Override
	public void onGroupExpand(int position)
	{
		Logger.LogMessage(1,"Group " + position + " expanded");
		// collapseGroup calls onGroupCollapse for the old group, which sets expandedGroup to -1;
		// the next line then records the new group. Expanding 4 while 2 is open collapses 2, and
		// expandedGroup ends at 4.
		if(expandedGroup != -1)
		{
		 collapseGroup(expandedGroup);
		}
		expandedGroup = position;
	}
	
	 private void moveIndicator(int left, int right)
	    {
	        // Below API 18 the absolute-bounds call is used. Otherwise the relative variant is
	        // called through reflection, so the code never links directly to that method.
	        if (Build.VERSION.SDK_INT < 18)
	        {
	            setIndicatorBounds(left, right);
	        }
	        else
	        {
	            moveIndicatorRelative(left, right);
	        }

	    }
	    
	    /**
	     * Distance in dp from the right screen edge to the indicator's left bound.
	     */
	    public static final int INDICATOR_POSITION = 36;

	    
	    private void moveIndicatorRelative(int left, int right)
	    {
	        // setIndicatorBoundsRelative was introduced in API level 18
	        try
	        {
	        	   Class<FileExpandableListView> c = FileExpandableListView.class;

	            Class[] partypes = new Class[2];
	            partypes[0] = Integer.TYPE;
	            partypes[1] = Integer.TYPE;

	              // Looked up by name with two int parameters. If the lookup or the call fails,
	              // the exception is only logged and the indicator bounds stay unset.
	              Method meth = c.getMethod("setIndicatorBoundsRelative", partypes);

	            Object[] arglist = new Object[2];
	            arglist[0] = new Integer(left);
	            arglist[1] = new Integer(right);
	            meth.invoke(this, arglist);
	             
	        }
	        catch(NoSuchMethodException nsme)
	        {
	        	Logger.LogMessage(1, "** setInd(1) threw" + nsme.toString());
	        	
	        }
	        catch(Exception e)
	        {
	        	Logger.LogMessage(1, "** setInd(2) threw" + e.toString());
	        }
	    }


		@Override
		public void setAdapter(ExpandableListAdapter adapter)
		{
		    super.setAdapter(adapter);
		    // Kept so getOurAdapter returns exactly the adapter that was passed in.
		    saveAdapter = adapter;
		    // Positions from the old data are meaningless, so the open-group marker is reset.
		    expandedGroup = -1;
		}
		
		public ExpandableListAdapter getOurAdapter()
		{
		   return saveAdapter;
		}



		public void setSelecting(boolean sel)
		{
			isSelecting = sel;
			// Switching modes closes any open button bar, so the tap behaviour matches the new
			// mode.
			if (expandedGroup != -1)
	         collapseGroup(expandedGroup);
		}
}
