/*
 * Shows a month grid of calendar events and to-dos above an expandable list of those items grouped
 * by local day, and lets the user edit, delete, send or tick them off. onCreate builds the
 * Caldroid grid, the title bars and the list, then loads items from the database adapter. setList
 * marks every day each item spans as dotted on the grid. addList fills the list for the selected
 * date range, or by the current filter when the grid is hidden. Picking dates calls addList then
 * selectDate, which stores startDate and endDate; refreshes after engine events, resumes and
 * deletes reuse them. Context-menu actions keep the item id in saveId until a dialog callback
 * answers.
 */
package gr.RaldeBex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Zenvodor.CalendarEvent;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.Utils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class GridCalendarActivity extends FragmentActivity 
							implements ExpandableListView.OnChildClickListener, MyDialogs.ListDialogListener,
											ServiceListTitle.PlusListener, MyDialogs.QuestionDialogListener,
											EventListener, TitleBarAndTwoButtons.TitleListener {

	/**
	 * Opened in onCreate and closed and nulled in onDestroy; every grid and list refresh queries
	 * it, so it must exist before fillData or addList run.
	 */
	private PlanetToDoDBAdapter mDbHelper;
	ServiceListTitle titleBar;
	
	/**
	 * Bundle keys holding startDate and endDate as epoch milliseconds across recreation; onCreate
	 * reads them back only when a saved state exists.
	 */
	private static final String SELECTED_DATE1 = "SEL_DATE1";
	private static final String SELECTED_DATE2 = "SEL_DATE2";
	
	/**
	 * The two values of filter. toggleView swaps between them and getItemsForCalendar(filter)
	 * receives the current one. dateIsOK accepts every date under FILTER1 but only today or later
	 * under FILTER2.
	 */
	private static final int FILTER1 = 2;
	private static final int FILTER2 = 1;
	
	/**
	 * Context-menu item ids, consecutive from Menu.FIRST; onCreateContextMenu adds them and
	 * onContextItemSelected dispatches on them.
	 */
	private static final int EDIT_ID = Menu.FIRST;
	private static final int DELETE_ID 		= Menu.FIRST+1;
	private static final int CHECK_ID 		= Menu.FIRST+2;
	private static final int UNCHECK_ID 	= Menu.FIRST+3;
	private static final int SEND_ID 	= Menu.FIRST+4;
	
	byte filter;
	private boolean undo;
	
	/**
	 * Values of selecting, which tells selected() whether a list-dialog pick is an item type to
	 * create or a contact to send to; only sendItem assigns it, to SELECTING_CONTACT.
	 */
	private static final int SELECTING_TYPE = 0;
	private static final int SELECTING_CONTACT = 1;
	
	
	int selecting;
	
	ExpandableListView elist;
	CalendarExpandableListAdapter mAdapter;
	
	
	/**
	 * Contacts offered by the last sendItem call; selected() indexes into it after checking the
	 * index against its size.
	 */
	Vector selectList;
	

	
	private CaldroidFragment caldroidFragment;
	/**
	 * Current selected range: today or the saved values at creation, then whatever selectDate
	 * stores. Every list refresh reuses it, and onSaveInstanceState saves it.
	 */
	Date startDate;
	Date endDate;
	/**
	 * Id of the item waiting on a dialog answer, set by deleteItem or sendItem and read by
	 * selectedAnswer or selected.
	 */
	long saveId;
	
	/**
	 * True while the grid is visible; decides whether addList queries by date range or by filter,
	 * and which label the bottom button shows.
	 */
	boolean shown;
	
	
	public GridCalendarActivity( ) {
		undo = false;
		shown= true;
	}

	private void setCustomResourceForDates() {
		Calendar cal = Calendar.getInstance();

		cal.add(Calendar.DATE, -18);
		Date blueDate = cal.getTime();

		cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 16);
		Date greenDate = cal.getTime();

		Date dottedDate1 = getDate(12, 1, 2014);
		Date dottedDate2 = getDate(11, 9, 2014);

		if (caldroidFragment != null) {
			caldroidFragment.setDottedForDate(dottedDate1);
			caldroidFragment.setDottedForDate(dottedDate2);
		}
	}
	/**
	 * Builds a Date from a day, a 1-based month and a year, keeping the current time of day.
	 * Calendar months are 0-based, so getDate(5, 3, yr) sets MONTH to 2, which is March.
	 */
	Date getDate(int dy, int mon, int yr) {
		Calendar cal = Calendar.getInstance();
    	cal.set(Calendar.DATE, dy);
    	cal.set(Calendar.MONTH, mon+0-1);
    	cal.set(Calendar.YEAR,yr);
 
    	
		Date date = cal.getTime();
		return(date);
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");

		
		// The theme is applied before super.onCreate and setContentView so the inflated views pick
		// it up.
		setTheme(ZenvodorApp.THEME);
		
	    super.onCreate(savedInstanceState);

		// requestFeature must run before setContentView; Android throws if a feature is requested
		// after content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		MyActivity.setActivity(this);
		Drawable d = ZenvodorApp.getBackgroundDrawable(8);
		this.getWindow().getDecorView().setBackgroundDrawable(d);
		 
		setContentView(R.layout.grid_calendar);
		MyProgressDialog.forceRemove();

		filter = FILTER1;
		
		// On recreation the grid restores its own state from the bundle and the range comes back
		// from the two saved longs. On first start the +1 turns Calendar's 0-based month into the
		// 1-based month passed to the grid; swipe is off, six rows are shown, and today becomes a
		// one-day range.
		caldroidFragment = new CaldroidCustomFragment();
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
			
			long sdate1 = savedInstanceState.getLong(SELECTED_DATE1);
			long sdate2 = savedInstanceState.getLong(SELECTED_DATE2);
			startDate = new Date(sdate1);
			endDate = new Date(sdate2);
				
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			// Weeks start on Monday
			args.putInt("startDayOfWeek", 2);
			args.putInt("year", cal.get(Calendar.YEAR));
			args.putBoolean("enableSwipe", false);
			args.putBoolean("sixWeeksInCalendar", true);
			caldroidFragment.setArguments(args);
			Date today = new Date();
			startDate = today;
			endDate = today;
		}
		
		
		// The adapter is started before the first query; this filter query supplies the dotted
		// days drawn by setList below.
		mDbHelper = new PlanetToDoDBAdapter(this, (byte) 2);
		mDbHelper.start();
		
		Vector<PlanetToDoDBAdapter.CalendarListDBItemNew> drawList = mDbHelper.getItemsForCalendar(filter);
		
		FragmentTransaction t = getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

		// Setup listener
		final CaldroidListener listener = new CaldroidListener() {

			// A single tap selects a one-day range. The list is filled for the new date before
			// selectDate stores it and redraws the selection.
			@Override
			public void onSelectDate(Date date, View view) {
				addList(date,date);
				selectDate(date, date);
			}

			@Override
			public void onChangeMonth(int month, int year) {
				
			}

			@Override
			public void onLongClickDate(Date date, View view) {
				
			}

			@Override
			public void onCaldroidViewCreated() {

			}

			// A dragged range is handled like a tap, with both ends passed through.
			@Override
			public void onSelectDates(Date date1, Date date2, View view) {

				addList(date1, date2);
				selectDate(date1,date2);
			}
		};

		caldroidFragment.setCaldroidListener(listener);
		
		
		
		// The title bar, list and bottom bar are built only if the parent layout exists; otherwise
		// elist stays null and fillData(list) does nothing.
		LinearLayout layout = (LinearLayout) findViewById(R.id.parent);
		if (layout != null)
		{ 
			layout.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
			String title = ZenvodorApp.getResourceString(R.string.CALENDARS);
			TitleBarAndTwoButtons titlecal;
			// A non-zero BACK_BUTTON selects the constructor with the extra flags; otherwise a
			// text back label is used.
			if (ZenvodorApp.BACK_BUTTON != 0)
			{
				titlecal = new TitleBarAndTwoButtons(this,title, ZenvodorApp.BACK_BUTTON,ZenvodorApp.ADD, this, true, true, true);
			}
			else
				 titlecal = new TitleBarAndTwoButtons(this,title, R.string.BACK, ZenvodorApp.ADD, this);
			
			// Bottom bar; configureButton writes its first button label, so titleBar has to be
			// assigned before that call.
			titleBar = new ServiceListTitle(this, "", R.drawable.grid, ZenvodorApp.CHANGE_VIEW, this);
			layout.addView(titlecal,0);
			configureButton();
			
			elist = new ExpandableListView(this);
			elist.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
			elist.setCacheColorHint(ZenvodorApp.BACKGROUND_COLOUR);
			elist.setId(android.R.id.list);
			
			// Hides the expand arrow; fillData expands every group anyway.
			elist.setGroupIndicator(null);
			
			elist.setOnChildClickListener(this);
					
			// Long presses show the context menu, and onChildClick also opens it for plain taps.
			registerForContextMenu(elist);
	        
		    
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(	
					LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.FILL_PARENT);
			// Weight 1 lets the list take the height left over, so the bottom bar added after it
			// keeps its wrap-content height at the end.
			lp.weight = 1.0f;
				        
				       
		    
			layout.addView(elist, lp);
			
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(	
					LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(titleBar,lp2);

			Logger.LogMessage(1, "Added " + elist);
		}
		else
		{
			Logger.LogMessage(1, "No Parent!");
		}
	    // Dots come from the filter query, then the list is filled for the current range; only
	    // after that does the activity subscribe to engine event 35.
	    setList(drawList);
	    addList(startDate, endDate);
	    ZenvodorApp.getEngine().addEventListener((byte) 35, this);

	    
	}

	@Override
	public void onPause() {
		// Unsubscribes while paused so engine events do not reload a hidden screen; onResume
		// subscribes again and reloads, picking up changes made meanwhile.
		ZenvodorApp.getEngine().clearEventListener((byte) 35);
	    super.onPause();
	}
	@Override
	public void onResume() {
		ZenvodorApp.getEngine().addEventListener((byte) 35, this);
	    fillData();
		super.onResume();
		titleBar.doRefresh();
	}
	/**
	 * runOnUiThread runs fillData at once when already on the UI thread and posts it otherwise, so
	 * engine callbacks touch views only on the UI thread.
	 */
	private void postUpdateList()
	{
		runOnUiThread( new Runnable() {
  		   public void run() {
  			   fillData();
  		   }
		   });
	}

	/**
	 * Any event delivered here triggers a full reload; the id and payload are not inspected.
	 */
	@Override
	public void eventOcurred(byte eventId, Object subInfo) {
		postUpdateList();
		
	}
	
	/**
	 * Redraws the dots from the filter query, then refills the list for the stored range. Resume,
	 * engine events and filter toggling all use it.
	 */
	private void fillData() {
		Vector<PlanetToDoDBAdapter.CalendarListDBItemNew> drawList = mDbHelper.getItemsForCalendar(filter);
		
		setList(drawList);
    	addList(startDate, endDate);
		
	}

	/**
	 * A tap on a child row opens the same context menu as a long press; returning true consumes
	 * the click.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {

		Logger.LogMessage(1, "Group=" + groupPosition +  "child=" + childPosition + " id=" + id + " selected ");
		
		openContextMenu (v);
		
		return true;
	}

	@Override
	protected void onRestart() {
		MyActivity.setActivity(this);
		super.onRestart();
	}

	/**
	 * The helper is nulled after closing, so a second call skips the close.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	    if (mDbHelper != null)
	    {
	    	Logger.LogMessage(1, "closing database");
	       	mDbHelper.close();
	    	mDbHelper = null;
	    	Logger.LogMessage(1, "Db closed");
	    }
	}
	
	private void createToDo() {
		Intent i = new Intent(this, ToDoActivity.class);
		startActivityForResult(i,0);
	}
	private void createCalendar() {
		Intent i = getOurIntent(true);
		startActivityForResult(i,0);
	}
	/**
	 * Top title bar: button 1 finishes the activity, and button 0 opens a new calendar with
	 * request code 0.
	 */
	public void pressedButton(int button)
	{
		if (button == 1)
			finish();
		else if (button == 0)
		{
			createCalendar();
			
		}
	}
	/**
	 * Bottom bar. Button 1 toggles the grid's visibility, relabels the button and refills the
	 * list, since addList reads shown. Button 0 jumps the grid to today while it is visible;
	 * otherwise it switches the filter.
	 */
	public void pressed(int button) {
		if (button == 1)
		{
			View v = this.caldroidFragment.getView();
			Logger.LogMessage(1, "Toggle list " + v);
			if (v != null)
			{
				shown = !shown;
				if (shown)
					v.setVisibility(View.VISIBLE);
				else
					v.setVisibility(View.GONE);
				
				configureButton();
				addList(startDate, endDate);
				
			}
		}
		else if (button == 0)
		{
			if (shown)
			{
				Date d = new Date();
				caldroidFragment.moveToDate(d);
			}
			else
				toggleView();
	 
		}

	}

	/**
	 * The label offers "today" while the grid is visible and a view change while it is hidden,
	 * matching the two branches of pressed(0).
	 */
	private void configureButton() {
	
		String str;
		if (shown)
			str = ZenvodorApp.getResourceString(R.string.TODAY);
		else
			str = ZenvodorApp.getResourceString(R.string.CHANGE_VIEW);
		titleBar.setButton1Text(str);
	}
	
	/**
	 * Swaps filter between its two values; any other value would stay unchanged. The reload then
	 * uses the new filter for the dots and, while the grid is hidden, for the list.
	 */
	public void toggleView() {
		switch (filter)
		{
		case FILTER1: 	filter = FILTER2; break;
		case FILTER2:	filter = FILTER1; break;
		}
		Logger.LogMessage(1, "Filter is " + filter);
		fillData();
	}
	
	/**
	 * Only child rows get a menu, and group rows get none. Calendar items offer edit, send and
	 * delete. To-dos add check or uncheck, chosen by their status.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
		{
			CalendarListItem clv = (CalendarListItem)info.targetView;
			menu.setHeaderTitle(R.string.CALENDAR_MENU);
			if (clv.isCalendar())
			{
				menu.add(0, EDIT_ID, 0, R.string.EDIT_CALENDAR);
				menu.add(0,SEND_ID, 0,  R.string.SEND_CALENDAR_TO_CONTACT);
				menu.add(0, DELETE_ID, 0, R.string.DELETE_CALENDAR);
			}
			else
			{
				menu.add(0, EDIT_ID, 0, R.string.EDIT_TODO);
				menu.add(0,SEND_ID, 0,  R.string.SEND_TASK_TO_CONTACT);
				menu.add(0, DELETE_ID, 0, R.string.DELETE_TODO);
				ToDoListItemView tliv = (ToDoListItemView)clv;
				// Status 4 means the task is completed
				if (tliv.status == 4)
					menu.add(0, UNCHECK_ID, 0, R.string.UNCHECK_TASK);
				else
					menu.add(0, CHECK_ID, 0, R.string.CHECK_TASK);
			}
		}
		
	}

	
	
	private Intent getOurIntent( boolean isCalendar )
	{
		return( isCalendar ?
				new Intent(this, CalendarActivity.class) :
				new Intent(this, ToDoActivity.class) );
	}

	/**
	 * Does nothing unless the engine reports a connection. Otherwise it loads the event, sets its
	 * generic status (4 from the check item, 5 from uncheck) and sends the update; the local list
	 * is not refreshed here.
	 */
	public void setToDoStatus(long id, byte value)
	{
		
		boolean CONNECTED = ZenvodorApp.getEngine().getConnectedStatus();
		
		if (CONNECTED == true)
		{
			CalendarEvent ce = ZenvodorApp.getEngine().todoHandler.getEventFromDb(id);
			

			ce.mainCalendarEvent.genericEventStatus = value;
			ZenvodorApp.getEngine().sendUpdateCalendarEvent(ce);
		}
		
	}
	
	
	/**
	 * Deleting waits for confirmation: the id waits in saveId and selectedAnswer does the work.
	 */
	private void deleteItem(long id) {

		saveId = id;
   		MyDialogs.showQuestionDialog(R.string.SURE_DELETE_CALENDAR,this);

		
		
	}
	
	
	public void selectedCancel() {
	
		
	}
	
	/**
	 * Answer 1 confirms. The peer id is fetched first, while the row still exists; the row is then
	 * deleted, the list is refilled (the dots are not redrawn here) and the deletion is sent to
	 * the engine.
	 */
	public void selectedAnswer(int selected) {
		
		if (saveId >= 0 && selected == 1)
		{
			
			long PeerId = mDbHelper.getZenvodorId(saveId);
			
			Logger.LogMessage(1,"Deleting item " + PeerId);
			mDbHelper.deleteItem(saveId);
			addList(startDate, endDate);
			
			ZenvodorApp.getEngine().sendDeleteCalendarEvent(PeerId);
			
		}
	}
	
	/**
	 * The pick is read through selecting. As a type, 0 creates a calendar and 1 a to-do. As a
	 * contact, the index is checked against selectList, and the saved item's peer id is sent to
	 * that contact's id.
	 */
	public void selected(int item) {
		Logger.LogMessage(1, item + " selected");
		
		if (selecting == SELECTING_TYPE)
		{
			//create
			if (item == 0)
				createCalendar();
			else if (item == 1)
				createToDo();
		}
		else if (selecting == SELECTING_CONTACT)
		{
			if (item >= 0 && selectList != null && item < selectList.size())
			{
				
				ZenvodorListObject pli = (ZenvodorListObject)selectList.elementAt(item);
				
				long PeerId = mDbHelper.getZenvodorId(saveId);
				
				
				ZenvodorApp.getEngine().sendCalendar(PeerId, pli.zenvodorId());
				
			}
		}
		
	}
	/**
	 * Opens the editor that matches the item kind, passing its row id as "_id" with request code
	 * 1.
	 */
	public void selectItem(long id, boolean isCalendar) 
	{
		Intent i = getOurIntent(isCalendar);
		i.putExtra("_id", id);
		startActivityForResult(i, 1);
	}
	
	/**
	 * With no contacts an info dialog is shown and selecting is left as it was.
	 */
	private void sendItem(long id) 
	{
		selectList = ZenvodorApp.getEngine().contactList();
	
		saveId = id;
		if (selectList != null && selectList.size() > 0)
		{
			selecting = SELECTING_CONTACT;
			MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT, selectList,  this);
		}
		else
			MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
	
    }
	
    	
	
	
	
	
	/**
	 * Child rows dispatch on the menu id using the row's event id and report handled for any id.
	 * Group rows only show a toast with the group view's calId, and anything else is passed back
	 * unhandled.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
					.getMenuInfo();
		boolean handled = false;

		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		int menuItemIndex = item.getItemId();
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			CalendarListItem clv = (CalendarListItem)info.targetView;
			
			if (menuItemIndex == EDIT_ID)
			{
				selectItem(clv.getEventId(),clv.isCalendar());
			}
			else if (menuItemIndex == DELETE_ID)
			{
				deleteItem(clv.getEventId());
			}
			else if (menuItemIndex == SEND_ID)
			{
				sendItem(clv.getEventId());
			}
			else if (menuItemIndex == CHECK_ID)
			{
				setToDoStatus(clv.getEventId(), (byte) 4);
			}
			else if (menuItemIndex == UNCHECK_ID)
			{
				setToDoStatus(clv.getEventId(), (byte) 5);
			}
			handled = true;
			
		}      else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			CalendarListGroupView clgv = (CalendarListGroupView)info.targetView;
			
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			Toast.makeText(this, clgv.calId + ": Group " + groupPos  + " clicked", Toast.LENGTH_SHORT).show();
			handled = true;
		}      else{
			handled =  false;

		}
		
	    return handled;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The range is saved alongside the grid state; onCreate reads both keys only when a saved
		// bundle exists.
		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
			outState.putLong(SELECTED_DATE1, startDate.getTime());
			outState.putLong(SELECTED_DATE2, endDate.getTime());
			
		}
	}
	
	/**
	 * Clears all dots first, so items no longer in the list lose theirs, then marks each day every
	 * item touches and redraws once at the end.
	 */
	private void setList(Vector<PlanetToDoDBAdapter.CalendarListDBItemNew> list)
	{
		caldroidFragment.clearDottedDates();
		for (int i = 0; i < list.size(); i++)
		{
			PlanetToDoDBAdapter.CalendarListDBItemNew dl = list.elementAt(i);
			// Aligning to local midnight makes each one-day step land on the start of the next
			// grid day.
			long start = getStartOfDay(dl.start);
			// The do-while marks the start day even if end is not after it. Start at 10:00 on day
			// 10 and end at 12:00 on day 12 marks days 10, 11 and 12.
			do
			{
				Date dotted = new Date(start);
				caldroidFragment.setDottedForDate(dotted);
				start+= JulianDateTime.MS_PER_DAY;
			} while (start < dl.end);
		}
		
		caldroidFragment.refreshView();
		
	}
/**
 * Clears the old highlight before storing and drawing the new range; the null check skips the
 * clear before any range is set.
 */
private void selectDate(Date start1, Date end1)
{
	if (startDate != null)
	{
		caldroidFragment.clearSelectedDates();
	}
	startDate = start1;
	endDate = end1;
	
	caldroidFragment.setSelectedDates(startDate, endDate);
	caldroidFragment.refreshView();
}
	/**
	 * Refills only the list, not the dots. With the grid shown it queries items between start1 and
	 * end1 in milliseconds; with it hidden it uses the filter query. If dateIsOK rejects start1,
	 * the list is left empty.
	 */
	private void addList(Date start1, Date end1) {
		
		Vector<PlanetToDoDBAdapter.CalendarListDBItemNew> drawList;
		Logger.LogMessage(1, "addList " + start1.toGMTString() + "--" + end1.toGMTString() + ":" + filter);
		if (dateIsOK(start1))
		{
			Logger.LogMessage(1, "OK");
			if (shown)
				drawList = mDbHelper.getItemsForCalendar(start1.getTime(),end1.getTime());
			else
				drawList = mDbHelper.getItemsForCalendar(filter);
		}
		else
		{
			Logger.LogMessage(1, "NOK");
			drawList = new Vector<PlanetToDoDBAdapter.CalendarListDBItemNew>();
		}
		fillData(drawList);
	}

	/**
	 * Under FILTER2 the date is compared with today's local midnight, so any time today passes and
	 * any time yesterday fails. A filter matching neither value yields false.
	 */
	private boolean dateIsOK(Date d) {
		boolean okay = false;
		if (filter == FILTER1)
			return true;
		else if (filter == FILTER2)
		{
			Date now = new Date();
			long todayStart = now.getTime();
			// Truncates to local midnight of today, the day the grid shows.
			todayStart = getStartOfDay(todayStart);
			now.setTime(todayStart);
			Logger.LogMessage(1, "dIsOK:" + d + ":" + now);
			if (d.compareTo(now) >= 0)
				okay = true;
			else
				okay = false;
		}
		return okay;
	}

	/**
	 * A fresh adapter is built on each call and every group is expanded so all items show without
	 * taps. The delayed invalidate redraws the whole window once the list has laid out.
	 */
	private void fillData(Vector<PlanetToDoDBAdapter.CalendarListDBItemNew> list) 
	{

		if (elist != null)
		{
		    mAdapter = new CalendarExpandableListAdapter();
		    
		
			mAdapter.populateList(list);
		
			elist.setAdapter(mAdapter);
		
		    // Read before expanding, while every group is still collapsed, so it equals the group
		    // count.
		    int count = elist.getCount();
		    for (int i = 0; i < count; i++)
		    	elist.expandGroup(i);

		    elist.postInvalidate();
		    getWindow().getDecorView().postInvalidateDelayed(100);
		}

	}
	private long getDay(long timeStamp)
	{
		
		return( (timeStamp+TimeZone.getDefault().getOffset(timeStamp))/ JulianDateTime.MS_PER_DAY);
	}

	/**
	 * Local midnight of the timestamp's day, the day the grid shows.
	 */
	private long getStartOfDay(long timeStamp)
	{
		// Worked example with a +2 h offset (7,200,000 ms): 23:30 UTC is 01:30 local the next day.
		// Adding the offset and dividing gives that next local day, and multiplying back and
		// subtracting the offset gives 22:00 UTC, which is local midnight.
		long off = TimeZone.getDefault().getOffset(timeStamp);
		return(( (timeStamp+off)/ JulianDateTime.MS_PER_DAY) *
				 JulianDateTime.MS_PER_DAY - off);
	}


	/**
	 * Groups events by local day number. Each day is one group and each event or task is one child.
	 */
	public class CalendarExpandableListAdapter extends BaseExpandableListAdapter {

  		/**
  		 * 86,400,000 milliseconds; the inner day arithmetic uses this instead of
  		 * JulianDateTime.MS_PER_DAY.
  		 */
  		private static final long ONE_DAY =(24*60*60*1000L);
  		
  	    /**
  	     * Days in the order they are first seen in the input, not sorted by date; populateList
  	     * rebuilds this.
  	     */
  	    Vector <DayGroup> groups;


  	    /**
  	     * Local day number: epoch milliseconds plus the zone offset, divided by a day. With a +2 h
  	     * offset, 23:00 UTC on day N is 01:00 local, which gives N+1.
  	     */
  	    private long getDay(long timeStamp)
  		{
  			
  			return( (timeStamp+TimeZone.getDefault().getOffset(timeStamp))/ ONE_DAY);
  		}

  		private long getStartOfDay(long timeStamp)
  		{
  			long off = TimeZone.getDefault().getOffset(timeStamp);
  			return( (timeStamp+off)/ ONE_DAY * ONE_DAY - off);
  		}
  	    /**
  	     * Linear search by day number; returns null when no group exists yet.
  	     */
  	    private DayGroup getGroup(long dayId)
  	    {
  	    	DayGroup dg;

  	    	for (int i = 0; i < groups.size(); i++)
  	    	{
  	    		dg = groups.elementAt(i);
  	    		if ( dg.dayId == dayId )
  	    			return( dg );
  	    			
  	    	}
  	    	
  	    	return( null );
  	    }
  	    
  	    
  	    /**
  	     * Appends the child to its day's group, or creates that group at the end of groups;
  	     * children keep input order within a day.
  	     */
  	    private void addChildEvent(long dayId, long eventId, long start, long end,
  	    		String text, byte type, String note, byte status)
  	    {
  	    	
  	    	DayGroup dg = getGroup(dayId);
  	    	EventChild e = new EventChild(eventId,text, start,end,type,note,status);
  	    	
  	    	
  	    	if (dg != null)
  	    	{
  	    		dg.events.addElement( e );
  	    	}
  
  	    	else
  	    	{
  	    		DayGroup newGroup = new DayGroup(dayId);
  	    		newGroup.events.addElement( e );
  	    		groups.addElement( newGroup );
  	    	}
  	    }
  	    
        /**
         * Stored in EventChild.type; getChildView chooses the row view and its time text from
         * them.
         */
        public static final byte CALENDAR_TIMED = 0x00;
        public static final byte CALENDAR_ALLDAY = 0x01;
        public static final byte TODO_TIMED  = 0x02;

        // Calendar events are added to every day they span; to-dos only to their start day
        private void handleCalendarEvent(PlanetToDoDBAdapter.CalendarListDBItemNew item)
        {
        
        	long dayId = getDay(item.start);
        	long dayStart = getStartOfDay(item.start);
  
        	
        	if (item.isCalendar)
        	{
	        	
	
	        	// The first day is always added. Worked example: 10:00 on day 10 to 12:00 on day
	        	// 12 adds day 10, 11 and 12 and stops when dayStart reaches day 13's midnight. An
	        	// end at exactly midnight of day 12 adds only days 10 and 11.
	        	do
	        	{
	          		addChildEvent(dayId, item.id, item.start, item.end, 
	          				item.text,(item.allDay() ? CALENDAR_ALLDAY : CALENDAR_TIMED), item.location,
	          				(byte)0);
	
	          		dayId++;
	        		dayStart+=ONE_DAY;
	        	} while (dayStart < item.end);
        	}
        	else
        	{
        		addChildEvent(dayId, item.id, item.start, item.end, 
          				item.text, TODO_TIMED, item.note, item.type);
        	}
     			
        }

  	    /**
  	     * Must run before the adapter is set on the list, since groups is created here and every
  	     * count reads it.
  	     */
  	    public void populateList(Vector rawlist)
  	    {
  	    	

  	    	groups = new Vector<DayGroup>();
  	    	for (int i = 0; i < rawlist.size(); i++)
  	    	{
  	    		PlanetToDoDBAdapter.CalendarListDBItemNew e = (PlanetToDoDBAdapter.CalendarListDBItemNew)rawlist.elementAt(i);
  	    		handleCalendarEvent(e);
  	    	}
  	    }
  	  
  	
  	    
  	    // Returns the child at the given group and child position, or null if there is none
            public Object getChild(int groupPosition, int childPosition) {
            	if (groupPosition < groups.size())
    	    	{
            		DayGroup dg = groups.elementAt(groupPosition);
            		if (childPosition < dg.events.size())
            		{
            			return( dg.events.elementAt(childPosition) );
            		}
    	    	}

    	    	return(null);
            }

  	   //Call to get the ID for the child at the given group position and child position
            public long getChildId(int groupPosition, int childPosition) {
                   return childPosition;
            }

  	   // Call to get the number of children for a given group position
            public int getChildrenCount(int groupPosition) {
            	if (groupPosition < groups.size())
        			return( groups.elementAt(groupPosition).events.size());
        		else
        			return( 0 );
            }

  	   // Call to get a View that displays the data for the given child position within the given group
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

              // A new view is built on each call and convertView is not reused. A to-do whose end
              // time gives isZeroDay() shows no due text; otherwise the end is shown as its due
              // date.
              EventChild eventChild = (EventChild) getChild(groupPosition, childPosition);
              View child;
              if( eventChild.type == TODO_TIMED )
              {
            	  JulianDateTime jdt = JulianDateTime.fromTimeStamp(eventChild.end);
            	  String info;
                 
            	  if( jdt.isZeroDay() )
            	  {
            		  info = "";
            	  }
            	  else
            	  {
            		  info = ZenvodorApp.insertString(R.string.DUE_X, JulianDateTime.fromTimeStamp(eventChild.end).toLongString() );
            	  }
            	  child = new ToDoListItemView(GridCalendarActivity.this, eventChild.text, info, eventChild.eventId,eventChild.status);
              }
              else
              {
            	  String info;
            	  if( eventChild.type == CALENDAR_ALLDAY )
            	  {
            		  info = ZenvodorApp.getResourceString(R.string.ALL_DAY);
            	  }
            	  else
            	  {
	            	  // A timed event shows start and end times, so an event over several days
	            	  // repeats the same range in each day's group.
	            	  info = Utils.formatTimeShort( eventChild.start ) +
            		  				"-" +
            		  				Utils.formatTimeShort( eventChild.end);
            	  }
            	  child = new CalendarListChildView(GridCalendarActivity.this, eventChild.eventId,eventChild.text, info, eventChild.note);
              }
              return child;
                   
            }

  	   // Call to get the group at the given group position
            public Object getGroup(int groupPosition) {
            	DayGroup data = groups.elementAt(groupPosition);
                   return data;
            }

            public int getGroupCount() {
                   return groups.size();
            }

            public long getGroupId(int groupPosition) {
                   return groupPosition;
            }

           // To get a View that displays the given group. This View is the visual representation of the group and not the group's children.
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            	DayGroup data = (DayGroup)getGroup(groupPosition);
            	
            	// Turns the day number back into that day's local midnight.
            	long dayStart = data.dayId * ONE_DAY;
            	// dayId times a day is UTC midnight; subtracting the offset gives local midnight.
            	// With +2 h, that is 22:00 UTC the day before.
            	dayStart -= TimeZone.getDefault().getOffset(dayStart);

            	
            	String[] dayOfWeekAndDate = JulianDateTime.getFormattedDate(dayStart);
            	// The id passed is groupPosition times 100, so group 3 gets 300; the group toast
            	// shows this calId.
            	CalendarListGroupView clgv = new CalendarListGroupView(GridCalendarActivity.this, groupPosition * 100,
            			dayOfWeekAndDate[0],
            			dayOfWeekAndDate[1] );
                   return clgv;
            }

            public boolean isChildSelectable(int groupPosition, int childPosition) {
                   return true;
            }

        
            public boolean hasStableIds() {
                   return true;
            }

            /**
             * One list row. Calendar events get status 0; for to-dos the status is the item's type
             * byte.
             */
            public class EventChild {

              long eventId;
              String text;
              long start;
              long end;
              byte type;
              String note;
              byte status;

              EventChild( long id, String text,
            		  		long start, long end,
            		  		byte type,
            		  		String note, byte status)
              {
            	  eventId = id;
            	  this.text = text;
            	  this.start = start;
            	  this.end = end;
            	  this.type = type;
            	  this.note = note;
            	  this.status = status;
              }
            }
            /**
             * A local day number and its children in insertion order.
             */
            public class DayGroup {

              DayGroup(long id)
              {
            	  dayId = id;
            	  events = new Vector<EventChild>();
              }
              long dayId;
              Vector<EventChild> events;
            }
    }
}
