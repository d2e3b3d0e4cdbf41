/*
 * Shows one shared adapter of choosable items, either in a four-column GridView or in a ListView,
 * and switches between them with toggleView. selectOrientation removes the current view and
 * unregisters its context menu before it builds the other one, so only one view exists at a time.
 * setList installs the items and the adapter on the UI thread. A tap toggles the item's choice and
 * then notifyChange redraws whichever view is showing. The list view wraps the adapter because of
 * its footer, so refreshes have to unwrap it.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

//	Description: The Standard viewer class. Can display list items
//	either as text or as icons.

public class MultipleGridViewLayout extends LinearLayout
{
    /**
     * The items on show, set by setList. toggleItem casts them to ChoosableListViewObject, so they
     * must be of that type.
     */
    Vector ourList;
    GridView igrid;
    ListView ilist;
    /**
     * One adapter serves whichever view exists, so switching views keeps the same items and
     * choices.
     */
    ListViewArrayAdapter viewa;
    
	protected boolean isGrid;
	/**
	 * These static images are shared by every instance and loaded again by each constructor.
	 */
	static public BitmapDrawable divider;
	static public Drawable dselected;
	static public Bitmap listEven;
	static public Bitmap listOdd;

	public static Bitmap selected;
	public static Bitmap selected2;
	MyActivity parent;
	Bitmap frame;
	

	
	
	public MultipleGridViewLayout(MyActivity a)
    {
        super(a);
         parent=a;
         setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
         selected=BitmapLoader.getScaledBitmapFromResource(ZenvodorApp.SELECTED,-1,-1);
         selected2=BitmapLoader.getBitmapFromAsset("icons/thumbnail_selection_big.png",true);
         
         listOdd=BitmapLoader.getScaledBitmapFromResource(ZenvodorApp.SEPERATOR,-1,-1);
         
  			divider=new BitmapDrawable(ZenvodorApp.getResourceHandle(),listOdd);

  			// isGrid starts false, so the first view is the list; viewa stays null until setList
  			// is called.
  			selectOrientation();

    }
	
	public void toggleView()
	{
		isGrid=!isGrid;
		selectOrientation();
		
	}

	private void selectOrientation()
	{
		if(isGrid)
		{

			if(ilist!=null)
			{
				this.removeView(ilist);
				parent.unregisterForContextMenu(ilist);
				ilist=null;
			}
			
			igrid=new GridView(parent);
			igrid.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
			igrid.setCacheColorHint(ZenvodorApp.BACKGROUND_COLOUR);
			this.addView(igrid,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			parent.registerForContextMenu(igrid);
			igrid.setAdapter(viewa);
	                
			
			igrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				  public void onItemClick(AdapterView<?> par, View v, int pos, long id) {
				    Log.i("Mine","Item "+pos+" selected");
				    
				    toggleItem(pos,v);
	
				  }
				});
				
			// The grid uses four columns.
			igrid.setNumColumns(4);
			
			dselected=ZenvodorApp.getSelector(selected2);
			igrid.setSelector(dselected);

		}
		else
		{

			if((igrid)!=null)
			{
				this.removeView(igrid);
				parent.unregisterForContextMenu(igrid);
				igrid=null;
			}
			
			ilist=new ListView(parent);
			ilist.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
			ilist.setCacheColorHint(ZenvodorApp.BACKGROUND_COLOUR);
			this.addView(ilist,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			parent.registerForContextMenu(ilist);
			View footer=new View(parent);
			// The empty footer makes ListView wrap the adapter in a HeaderViewListAdapter, which
			// getOurAdapter unwraps.
			ilist.addFooterView(footer);
			ilist.setAdapter(viewa);
                
			
			ilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				  public void onItemClick(AdapterView<?> par, View v, int pos, long id) {
				    Log.i("Mine","Item "+pos+" selected");
				    
				    toggleItem(pos,v);
	
				  }
				});
			
			dselected=ZenvodorApp.getSelector(selected);
			ilist.setSelector(dselected);
			
			ilist.setDivider(divider);
		}
	}

	
	protected boolean toggleItem(int pos,View v)
	{
		boolean ret=false;
		
		// Checks the position against ourList. In list mode the footer's position equals the list
		// size, so tapping it changes nothing.
		if(pos>=0&&pos<ourList.size())
		{
			ChoosableListViewObject clv =(ChoosableListViewObject)ourList.elementAt(pos);
			ret=clv.toggleChoice();
			
			 
		}
		
		// Refreshes even when no item was toggled.
		notifyChange();
		return ret;
		
	}
	
	
	/**
	 * Reads the position from whichever view isGrid says is showing; AdapterView reports
	 * INVALID_POSITION when nothing is selected.
	 */
	public int getSelected()
	{
		int selected;
		
		if(isGrid)
			selected=igrid.getSelectedItemPosition();
		else
			selected= ilist.getSelectedItemPosition();
			
		return selected;
		
		
	}
	
	
	protected void setList(Vector v)
	{		
		ourList=v;
	    ArrayList<ListViewObject> alist=new ArrayList<ListViewObject>();
		
		for(int a=0;a<v.size();a++)
		{
			alist.add((ListViewObject)v.elementAt(a));
		}
		// The adapter gets the same objects as ourList, so choices toggled through ourList show up
		// in the view.
		viewa=new ListViewArrayAdapter(parent, android.R.layout.simple_list_item_1, alist);
		
		
		// The adapter is attached on the UI thread, so setList may be called from another thread.
		parent.runOnUiThread(new Runnable() {
            public void run() {
            	
        		
        		if(isGrid)
        			igrid.setAdapter(viewa);
        		else
        			ilist.setAdapter(viewa);
            	
            	
            }

		});
		
		
		
	}
	
	public void notifyChange()
	{
		parent.runOnUiThread(new Runnable() {
            public void run() {

            ListViewArrayAdapter la;
            if(isGrid)
            	 la=(ListViewArrayAdapter)igrid.getAdapter();
            else
            	la=getOurAdapter();
            
            la.notifyDataSetChanged();
            }
            
            
            
		});

		
	
		
	}

	ListViewArrayAdapter getOurAdapter()
	{
		HeaderViewListAdapter hl=(HeaderViewListAdapter)ilist.getAdapter();
		ListViewArrayAdapter la=(ListViewArrayAdapter) hl.getWrappedAdapter();
		return la;
	}
	
	
}
