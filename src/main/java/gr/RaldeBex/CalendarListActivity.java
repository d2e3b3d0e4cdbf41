/*
 * Shows the calendar entries stored in a local database as a list under a title bar, and lets the
 * user open, create or delete them. onCreate builds the layout, starts the database adapter and
 * fills the list. fillData then replaces the whole list from getItems after a delete, after a
 * child activity returns, and when updateCalendarList is called. The static calendarList holds the
 * instance only between onResume and onPause, so outside calls made at other times are dropped.
 * Create and delete are offered only while the engine reports a connection.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

public class CalendarListActivity extends MyListViewActivity implements ServiceListTitle.PlusListener
{
	    /**
	     * Request codes passed to startActivityForResult; onActivityResult does not look at them
	     * and reloads the list for both.
	     */
	    private static final int ACTIVITY_CREATE=0;
	    private static final int ACTIVITY_EDIT=1;

	    private static final int INSERT_ID = Menu.FIRST;
	    private static final int DELETE_ID = Menu.FIRST + 1;
	    /**
	     * Used only by the context menu, kept apart from DELETE_ID so each handler matches its own
	     * item.
	     */
	    private static final int DELETE_ID2 = Menu.FIRST + 2;
	    private static final int TEST_ID = Menu.FIRST + 3;
	    

	    private PlanetToDoDBAdapter mDbHelper;
	    /**
	     * Static handle used by updateCalendarList; it is set in onCreate and onResume and cleared
	     * in onPause.
	     */
	    private static CalendarListActivity calendarList=null;
	    /**
	     * The list of this instance. onDestroy
	     * clears it.
	     */
	    private ServiceListViewLayout listView;

	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // requestFeature has to run before setContentView, which Android enforces by throwing.
	        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	        
	        LinearLayout panel = new LinearLayout(this);
	        panel.setOrientation(LinearLayout.VERTICAL);
	        
	        String title= ZenvodorApp.getResourceString(R.string.CALENDARS);
	        
	        ServiceListTitle tb = new ServiceListTitle(this,title,  ZenvodorApp.CHANGE_VIEW, this );
	        panel.addView(tb);
	        
	        listView = new ServiceListViewLayout(this);
	        panel.addView(listView);
	        setContentView(panel);
	        
	        listView.setSelector(R.drawable.background2s);
	        
	        getIntent();
	        // The adapter is started before fillData queries it, so these three calls must stay in
	        // this order.
	        mDbHelper = new PlanetToDoDBAdapter(this,(byte) 2);
	        calendarList=this;
	        mDbHelper.start();
	        fillData();
	        // Registers the inner list view so a long press there reaches onCreateContextMenu.
	        registerForContextMenu(listView.list);
	    }
	    
		@Override
		public void onPause() 
		{
			calendarList=null;
			super.onPause();
		}
		@Override
		public void onResume() 
		{
			calendarList=this;
			super.onResume();
		}
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			if (mDbHelper!=null)
			{
				Logger.LogMessage(1, "closing database");
				mDbHelper.close();
				mDbHelper=null;
				Logger.LogMessage(1, "Db closed");
			}
			if (listView!=null)
			{
				Logger.LogMessage(1, "Clearing list");
				listView.clearList();
			}
		}

	    private void postUpdateList()
	    {
	    	// fillData changes views, so a caller on another thread has to hand it to the UI
	    	// thread.
	    	runOnUiThread( new Runnable()
	    	{
	    		public void run()
	    		{
	    			fillData();
	    		}
	    	});
	    }
	    
	    /**
	     * Does nothing while no instance is resumed, and onResume does not reload, so a change
	     * made during that time shows only after the next fillData.
	     */
	    public static void updateCalendarList()
	    {
	    	if (calendarList!=null)
	    		calendarList.postUpdateList();
	    }
	    
	    private void fillData() 
	    {

	        // The result replaces the list's contents as a whole; no per-row update is done.
	        Vector v = mDbHelper.getItems();
	        listView.setList(v);
	        
	    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) 
	    {
	        super.onCreateOptionsMenu(menu);
	        // onPrepareOptionsMenu adds or removes the create item as the connection comes and goes.
	        if (ZenvodorApp.getEngine().getConnectedStatus())
	        	menu.add(Menu.NONE, INSERT_ID, Menu.NONE, R.string.CREATE_CALENDAR);
	        return true;
	    }
	    
	    @Override
	    public boolean onPrepareOptionsMenu(Menu menu) 
	    {
	    	super.onPrepareOptionsMenu(menu);
	    	if (!ZenvodorApp.getEngine().getConnectedStatus())
	    	{
	    		menu.removeItem(INSERT_ID);
	    		menu.removeItem(DELETE_ID);
	    	}
	    	else
	    	{
	    		// The menu object persists between openings, so the item is added only if it is
	    		// absent, to avoid duplicates.
	    		if (menu.findItem(INSERT_ID)==null) menu.add(Menu.NONE, INSERT_ID, Menu.NONE, R.string.CREATE_CALENDAR);
	    		MenuItem item1 = menu.findItem(DELETE_ID);
	    		long id = listView.getSelectedId();
	    		// While connected, delete is present exactly when a row is selected (id >= 0).
	    		if (id<0 && item1!=null) menu.removeItem(DELETE_ID);
	    		else if (id>=0 && item1==null) menu.add(Menu.NONE, DELETE_ID, Menu.NONE, R.string.DELETE_CALENDAR);
	    	}
	    	return true;
	    }

	    @Override
	    public boolean onMenuItemSelected(int featureId,MenuItem item) 
	    {
	        boolean ret=true;
	        switch (item.getItemId()) 
	        {
	        case INSERT_ID:
	            createCalendar();
	            break;
	        case DELETE_ID:
	        	// Uses the list's current selection, the same value onPrepareOptionsMenu checked
	        	// before showing this item.
	        	long id = listView.getSelectedId();
	            deleteItem(id);
	            break;
	        default:
	        	ret= super.onMenuItemSelected(featureId, item);
	        	break;
	        }
	        return ret;
	    }

	    private void deleteItem(long id) 
	    {
	    	// Only positive ids are acted on; with no row selected the id is negative and nothing
	    	// happens. The local row is removed and the list redrawn before the engine is told.
	    	if (id>0)
	    	{
	    		// The peer id is read first because the row it comes from is gone after
	    		// deleteItem.
	    		long PeerId = mDbHelper.getZenvodorId(id);
	    		Logger.LogMessage(1, "Deleting item "+PeerId);
	    		mDbHelper.deleteItem(id);
	    		fillData();
	    		ZenvodorApp.getEngine().sendDeleteCalendarEvent(PeerId);
	    	}
		}

	    private Intent getOurIntent()
	    {
	       	Intent i = new Intent(this, CalendarActivity.class);
	    	return i;
	    }

	    private void createCalendar() 
	    {
	       	Intent i = getOurIntent();
	        startActivityForResult(i, ACTIVITY_CREATE);
	    }


	    public void selectItem(long id) 
	    {
        	Intent i = getOurIntent();
	        i.putExtra("_id", id);
            startActivityForResult(i, ACTIVITY_EDIT);
	    }

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, 
	            Intent intent) 
	    {
	        // Reloads whatever the request or result code, so a cancelled edit also refreshes the
	        // list.
	        super.onActivityResult(requestCode, resultCode, intent);
	        fillData();
	    }

		@Override
		public void selectItem(View v, int position) 
		{
			// Turns the tapped row position into the database id that CalendarActivity receives as
			// "_id".
			long id = listView.getSelectedId(position);
			selectItem(id);
		}
		
	    @Override
	    public void onCreateContextMenu(ContextMenu menu, View v,
	            ContextMenu.ContextMenuInfo menuInfo) 
	    {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        	Logger.LogMessage(1,"View "+info.position+" caused context menu");
        	// While disconnected no header or item is added.
        	if (ZenvodorApp.getEngine().getConnectedStatus())
        	{
        		menu.setHeaderTitle(R.string.CONTEXT_MENU);
        		menu.add(0, DELETE_ID2, 0, R.string.DELETE_CALENDAR);
        	}
	    }
	    
	    @Override
	    public boolean onContextItemSelected(MenuItem item) 
	    {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int menuItemIndex = item.getItemId();
            boolean ret=true;
            // The id comes from the long-pressed row's position, not from the list selection used
            // by the options menu.
            long id=listView.getSelectedId(info.position);
            if (menuItemIndex==DELETE_ID2)
            {
            	Logger.LogMessage(1,"Delete "+info.position+" id="+id);
            	deleteItem(id);
            }
    	    return ret;
	    }

		@Override
		public void pressed(int button) 
		{
			// Only button index 1 does anything here; other indexes are ignored.
			if (button==1)
			{
				createCalendar();
			}
			
		}
}
