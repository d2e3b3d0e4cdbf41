/*
 * Shows the to-do screen: a title bar, a line naming the active filter, and a list filled from a
 * local database adapter using the current filter. The list is refilled on the UI thread when the
 * engine reports event type 35, when an editor activity returns, or when the filter changes. A
 * static reference to the resumed instance lets updateToDoList trigger that refresh from
 * elsewhere. Options and context menus are offered only while the engine reports a connection;
 * they create, edit, delete, re-status or send items. Deletes go to both the local database and
 * the engine, while status changes go only to the engine. The selecting field tells the shared
 * dialog callback whether it is answering the item-type choice or the contact choice.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.CalendarEvent;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

public class ToDoListActivity extends MyListViewActivity implements ServiceListTitle.PlusListener, EventListener, MyDialogs.ListDialogListener {

    /**
     * Request codes for the editors. onActivityResult ignores them and always refills the list.
     */
    private static final int ACTIVITY_CREATE = 0;
    private static final int ACTIVITY_EDIT = 1;

    /**
     * Values of selecting, telling selected() which dialog produced the answer.
     */
    private static final int SELECTING_TYPE = 0;
    private static final int SELECTING_CONTACT = 1;
    /**
     * Options-menu ids; the matching context-menu ids end in 2. Every id must stay distinct,
     * because both menus dispatch purely on item id.
     */
    private static final int INSERT_ID = Menu.FIRST;  
    private static final int DELETE_ID = Menu.FIRST+1;

    private static final int UNCHECK_ID = Menu.FIRST+3;
    private static final int CHECK_ID = Menu.FIRST+5;
    private static final int CROSSOUT_ID = Menu.FIRST+7;
    private static final int UNCROSSOUT_ID = Menu.FIRST+9;

    private static final int DELETE_ID2 = Menu.FIRST+2;
    private static final int UNCHECK_ID2 = Menu.FIRST+4;
    private static final int CHECK_ID2 = Menu.FIRST+6;
    private static final int CROSSOUT_ID2 = Menu.FIRST+8;
    private static final int UNCROSSOUT_ID2 = Menu.FIRST+19;
    private static final int EDIT_ID2 = Menu.FIRST+20;
    private static final int SEND_ID = Menu.FIRST+21;
    private static final int SEND_ID2 = Menu.FIRST+22;

    /**
     * Indexed by filter, which changeView cycles from 0 to 6. Adding a label means the wrap value
     * there has to change as well.
     */
    private static final int[] filterString = {
            R.string.SHOWING_ALL_INCOMPLETE,
            R.string.SHOWING_TASKS_FROM_TODAY,
            R.string.SHOWING_ALL_TASKS,
            R.string.SHOWING_ALL_COMPLETED,
            R.string.SHOWING_ALL_CANCELLED,
            R.string.SHOWING_ALL_DATED,
            R.string.SHOWING_ALL_UNDATED

    };

 private ServiceListViewLayout listView;

 private PlanetToDoDBAdapter mDbHelper;

 /**
  * Current filter index, passed to getItems and used to pick a label from filterString.
  */
 private byte filter;
 TextView filterDisplay;
 ServiceListTitle titleBar;

 /**
  * Contact list captured by sendItem, so that selected() can map the chosen index back to a
  * contact. saveId holds the row being sent.
  */
 Vector selectList;
 int selecting;
 long saveId;

 /**
  * Set while the screen is created or resumed and cleared in onPause, so updateToDoList only
  * refreshes a screen that is in the foreground.
  */
 private static ToDoListActivity toDoList = null;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filter = 0;

        // requestFeature has to run before setContentView below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // see if we are working in the right locale
        Locale l = Locale.getDefault();
        Logger.LogMessage(1, "Locale is "+l);

        JulianDateTime jd = JulianDateTime.now();
        Logger.LogMessage(1, "Date is "+jd.toString());

        DateFormat df = DateFormat.getDateInstance();
        Logger.LogMessage(1, "Date2 is "+df.format(new Date()));

        LinearLayout l2  = new LinearLayout(this);
        l2.setOrientation(LinearLayout.VERTICAL);

        String title = ZenvodorApp.getResourceString(R.string.TODOS);
        titleBar  = new ServiceListTitle(this,
                title,
                ZenvodorApp.CHANGE_VIEW,
                this);

        l2.addView(titleBar);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        filterDisplay = new TextView(this);
        filterDisplay.setTextColor(Color.WHITE);
        filterDisplay.setBackgroundResource(ZenvodorApp.CALENDAR_DRAWABLE);
        // Needs filterDisplay to exist already and relies on filter having been set to 0 above.
        setFilterString();

        l2.addView(filterDisplay, lp2);

        // add the listview

        Drawable d = ZenvodorApp.getResourceDrawable(R.drawable.line);

        listView = new ServiceListViewLayout(this);
        listView.setDivider(d);
        l2.addView(listView, lp2);

        // we are done
        setContentView(l2);
        
        getIntent();
        
        setTitle(R.string.TODOS);
        // get our db adapter
        mDbHelper = new PlanetToDoDBAdapter(this, (byte) 1);

        // Event 35 is delivered to eventOcurred. Registration is dropped in onPause and restored
        // in onResume, so updates reach only a visible screen.
        ZenvodorApp.getEngine().addEventListener((byte) 35, this);
        toDoList = this;
        
        mDbHelper.start();
        fillData();

        // remove any progress dialog that may linger around
        MyProgressDialog.forceRemove();
        
        // Registered so that long presses, and the context menu opened by selectItem(View,int),
        // act on list rows.
        registerForContextMenu(listView.list);
        
    	// display the help dialog
    MyDialogs.showHelpDialog(6);


    }
    
  


     @Override
    public void onPause() {
        toDoList = null;
        ZenvodorApp.getEngine().clearEventListener((byte) 35);
        super.onPause();
    }

    @Override
    public void onResume() {
        toDoList = this;
        ZenvodorApp.getEngine().addEventListener((byte) 35, this);
        titleBar.doRefresh();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Closes the database and clears the list after the superclass teardown. Both are nulled
        // so they are never released twice.
        super.onDestroy();

        if (mDbHelper != null) {
            Logger.LogMessage(1, "closing database");
            mDbHelper.close();
            mDbHelper=null;
            Logger.LogMessage(1, "Db closed");
        }

        if (listView != null) {
            Logger.LogMessage(1, "Clearing list");
            listView.clearList();
        listView = null;
        }
    }

    /**
     * Posts fillData to the UI thread, so a refresh can be requested from any thread.
     */
    private void postUpdateList() {

        runOnUiThread( new Runnable() {
            public void run() {
                fillData();
            }
        });

    }


    // publically accessible way to trigger updating the displayed calendar

     public static void updateToDoList() {
       if (toDoList != null) {
          toDoList.postUpdateList();
        }
    }


    /**
     * Replaces the whole displayed list with the rows for the current filter.
     */
    private void fillData() {

       Vector v =  mDbHelper.getItems(filter);
        listView.setList(v);
    }

     
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);

        // Create is offered only while connected. onPrepareOptionsMenu checks the connection again
        // each time the menu is shown.
        if (ZenvodorApp.getEngine().getConnectedStatus()) {
        menu.add(0,INSERT_ID, 0, R.string.CREATE_TODO);

        }
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	super.onPrepareOptionsMenu(menu);
        
      // When disconnected, every write action is removed. When connected, create is restored, and
      // delete and send appear only while a row is highlighted (id ≥ 0).
      if (!ZenvodorApp.getEngine().getConnectedStatus()) {
          menu.removeItem(INSERT_ID);
          menu.removeItem(DELETE_ID);
          menu.removeItem(SEND_ID);
      }
      else {
          if (menu.findItem(INSERT_ID) == null) menu.add(0, INSERT_ID, 0, R.string.CREATE_TODO);
          MenuItem it1 = menu.findItem(DELETE_ID);
          MenuItem it2 = menu.findItem(SEND_ID);
    	  long msel = listView.getSelectedId();
        	
          if (msel < 0) {
        	// remove the item specific menu options
      	  if (it1 != null) menu.removeItem(DELETE_ID);
      	  if (it2 != null) menu.removeItem(SEND_ID);
          }
      
          else if (msel >= 0) {
        	  if (it1 == null) menu.add(0, DELETE_ID, 0, R.string.DELETE_TODO);
        	  if (it2 == null) menu.add(0, SEND_ID, 0, R.string.SEND_TASK_TO_CONTACT);
        	
          }
      		 
     }
       
         return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

    	boolean rv=true;
    	
    	switch(item.getItemId()) {
        
        case INSERT_ID:
        	
        createToDo();
            break;

        case DELETE_ID:
        // Options-menu delete and send act on the highlighted row, not on a long-pressed one.
        long id = listView.getSelectedId();
          deleteItem(id);
          break;
        
        case SEND_ID:
            long id2 = listView.getSelectedId();
              sendItem(id2);
              break;
              
        default: 
        	rv = super.onMenuItemSelected(featureId,item);
        	break;
        	
        }

    
        return rv;
    }
    
 
 
 /**
  * Only positive ids are deleted. The peer id is read before the local row is removed, then the
  * list is refreshed and the engine is told to delete by that peer id.
  */
 private void deleteItem(long id) {

	 if (id > 0) {
		 
		long PeerId = mDbHelper.getZenvodorId(id);

        Logger.LogMessage(1,"Deleting item "+PeerId);
        mDbHelper.deleteItem(id);
        fillData();
        ZenvodorApp.getEngine().sendDeleteCalendarEvent(PeerId);
	 }
    }
    
    /**
     * Chooses the editor activity. Both are started for a result, so returning from either one
     * refreshes the list.
     */
    private Intent getOurIntent(boolean isCalendar) {
    	if (isCalendar) {
    		return new Intent(this, CalendarActivity.class);

    	}
    	else return new Intent(this, ToDoActivity.class);
    }
    
    private void createToDo() {
    	Intent i = getOurIntent(false);
    	startActivityForResult(i, ACTIVITY_CREATE);

     }

    private void createCalendar() {
    	Intent i = getOurIntent(true);
    	startActivityForResult(i, ACTIVITY_CREATE);
     }

    /**
     * Opens the to-do editor in edit mode for row id, passing the id as the "_id" extra.
     */
    public void selectItem(long id) {

		Intent i = getOurIntent(false);
        i.putExtra("_id", id);

        startActivityForResult(i, ACTIVITY_EDIT);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        fillData();
    }

    /**
     * Tapping a row opens its context menu rather than the editor.
     */
    @Override
	public void selectItem(View v, int index) {
		
		// bring up the context menu
				
		openContextMenu(v);
		
	}
	



   @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { 

	   AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	   
	   
	   // The context menu is only filled while connected.
	   if (ZenvodorApp.getEngine().getConnectedStatus()) {   
	   
	   menu.setHeaderTitle(R.string.CONTEXT_MENU);
	   // Status 4 offers uncheck and cross out. Status 3 offers check and uncross. Any other
	   // status, including the 0 returned on a read failure, offers check and cross out.
	   byte status =  getSelectedStatus(info.position);
	   Logger.LogMessage(1, "status for "+info.position+" is "+status);

	   if (status == 4)
	   {
	   menu.add(0, UNCHECK_ID2, 0, R.string.UNCHECK_TASK);
	   menu.add(0, CROSSOUT_ID2, 0, R.string.CROSSOUT_TASK);
	   }
	   else {
		   menu.add(0, CHECK_ID2, 0, R.string.CHECK_TASK);
		   if (status == 3) {
			   menu.add(0, UNCROSSOUT_ID2, 0, R.string.UNCROSSOUT_TASK);
		   }
		   else menu.add(0, CROSSOUT_ID2, 0, R.string.CROSSOUT_TASK);		   	   
	   }
	   menu.add(0, EDIT_ID2, 0, R.string.EDIT_TASK);
	   menu.add(0, SEND_ID2, 0, R.string.SEND_TASK_TO_CONTACT);

	   menu.add(0, DELETE_ID2, 0, R.string.DELETE_TODO);	  
	   }
		    }
     
     @Override
     public boolean onContextItemSelected(MenuItem item) {

     AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
     int menuItemIndex = item.getItemId();
    
     // The id comes from the long-pressed position, not from the highlighted row.
     long id = listView.getSelectedId(info.position);
     
     switch(menuItemIndex) {
        case DELETE_ID2:
           Logger.LogMessage(1, "Delete "+info.position+" id="+id);
            deleteItem(id);
        	break;
        // Uncheck and uncross both set status 5. Check sets 4 and cross out sets 3, matching the
        // values tested in onCreateContextMenu.
        case UNCHECK_ID2:
        	setToDoStatus(id, (byte) 5);
        	Logger.LogMessage(1, "Uncheck "+info.position+" id="+id);
        	break;
        case CHECK_ID2:
        	setToDoStatus(id, (byte) 4);
        	Logger.LogMessage(1, "Check "+info.position+" id="+id);
        	break;
        case CROSSOUT_ID2:
        	setToDoStatus(id, (byte) 3);
        	Logger.LogMessage(1, "Crossout "+info.position+" id="+id);
        	break;
        case UNCROSSOUT_ID2:
        	setToDoStatus(id, (byte) 5);
        	Logger.LogMessage(1, "Uncross "+info.position+" id="+id);
        	break;
        case EDIT_ID2:
    		selectItem(id);
    		break;
        case SEND_ID2:
            sendItem(id);
            break;
        default:
           // do nothing
     }
     return true; 
     }
     
     @Override
     public void pressed(int button) {

    	 // Button 1 offers a choice between a to-do and a calendar entry; the list order must
    	 // match selection indices 0 and 1 in selected(). Button 0 cycles the filter.
    	 if (button == 1) {
      	    
    	 Vector<String> list = new Vector<String>();
    	 list.addElement(ZenvodorApp.getResourceString(R.string.CREATE_TODO));
    	 list.addElement(ZenvodorApp.getResourceString(R.string.CREATE_CALENDAR));
    	    	 
    	 selecting = SELECTING_TYPE;
    	 MyDialogs.showListDialog(null, list, 53, this);
         }
    	 else if (button == 0) {
     		changeView();
    	 }
     }
     
     /**
      * Steps the filter through 0 to 6 and then back to 0; for example, 6 becomes 7 and is reset
      * to 0.
      */
     private void changeView() {
    	Logger.LogMessage(1, "Changed view");
    	filter++;
    	if (filter == 7) filter =0;

    	setFilterString();
    	postUpdateList();
	 }

     /**
      * Reads the "status" column for the row at a list position. Any failure, such as a bad id or
      * a missing row, yields 0. The cursor is closed in the finally block.
      */
     public byte getSelectedStatus(int selected) {
   	      byte status = 0;
   	Cursor todo = null;
   	try {
   	  long id = listView.getSelectedId(selected);
   	  todo = mDbHelper.fetchToDo(id);
 
   	  int v = todo.getInt(todo.getColumnIndexOrThrow("status"));
   	  status = (byte) v;
   	} catch (Exception e) { }
   	finally {
   	  if (todo != null) todo.close();
   	}
   	 
 	  return status;
    }

     
     public void setToDoStatus(long id, byte status) {

	
    		boolean canWrite = ZenvodorApp.getEngine().getConnectedStatus();
    		
    
    	if (canWrite) {
    		 //  need to refetch this from the database

    			CalendarEvent c = ZenvodorApp.getEngine().todoHandler.getEventFromDb(id);
    			c.mainCalendarEvent.genericEventStatus = status;
    			ZenvodorApp.getEngine().sendUpdateCalendarEvent(c);

    	     // this will update the view once the event comes back from the zenvodor server
  		
    	}
    }
      
     private void setFilterString() {
    	 // filter must be between 0 and 6 to index filterString.
    	 String str = ZenvodorApp.getResourceString(filterString[filter]);
         filterDisplay.setText(str);
     }
     
     // Callback for events from the engine
     
     public void eventOcurred(byte type, Object param) {
        // Any engine event, whatever its type or parameter, triggers a full refresh.
        postUpdateList();
     }
     
     

	//User is sending a task. First pick a contact
	 
	 private void sendItem(long id) {
		 

		 
		 // The contact list and the row id are saved so that the later dialog answer can be acted
		 // on. If there are no contacts, an info dialog is shown instead.
		 selectList = ZenvodorApp.getEngine().contactList();
		 saveId = id;
		 
		 if (selectList != null && selectList.size() > 0) {

			 selecting = ToDoListActivity.SELECTING_CONTACT;
			 MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT, selectList, this);
		 }
		 
		 else MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
	 }
	 
	    // called from dialogs
	    public void selected(int selection) {

	    	// The meaning of selection depends on which dialog set selecting last. For contacts,
	    	// the index is bounds-checked, then the saved row's peer id and the chosen contact's
	    	// id are passed to sendCalendar.
	    	if (selecting == SELECTING_TYPE) {
	    		if (selection == 1) {
	    			createCalendar();
	    		}
	    		else if (selection == 0) {
	    			createToDo();
	    		}
	    	}
	        else if (selecting == SELECTING_CONTACT) {
	        	
	        	// now send the task to the chosen contact
	        	
	        	if (selection >= 0 && selectList != null && selection < selectList.size()) {
	        		
	            	ZenvodorListObject ec = (ZenvodorListObject) selectList.elementAt(selection);
	                
	                long peerId = mDbHelper.getZenvodorId(saveId);
	                
	                ZenvodorApp.getEngine().sendCalendar(peerId,ec.zenvodorId());
	                
	        	}
	        }
	    }
}
