/*
 * Shows calendar events and to-dos from the local database grouped by local day in an expandable
 * list, with a label line for the current filter. fillData queries getItemsForCalendar with the
 * filter, builds a fresh CalendarExpandableListAdapter that splits the rows into day groups,
 * installs it and expands the groups. While the activity is resumed it listens for engine events
 * of type 35, and each one reloads the list on the UI thread. Delete and send wait for a dialog to
 * answer. saveId and selecting carry the chosen row and the kind of question from the request to
 * selectedAnswer or selected. Check and uncheck send a changed to-do status to the engine, and
 * only while it reports a connection.
 */
package gr.RaldeBex;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Zenvodor.CalendarEvent;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.Utils;

import java.util.TimeZone;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class CalendarListActivity2 extends ExpandableListActivity implements
		ServiceListTitle.PlusListener, EventListener,
		MyDialogs.QuestionDialogListener,MyDialogs.ListDialogListener
	{
		/**
		 * Request codes for the edit activities; the list is brought up to date by the fillData
		 * call in onResume when they close.
		 */
		public static final int ACTIVITY_CREATE=0;
		public static final int ACTIVITY_EDIT=1;
		/**
		 * Context menu item ids; onContextItemSelected tells the actions apart by these values.
		 */
		private static final int EDIT_ID = 1;
		private static final int DELETE_ID = 2;
		private static final int CHECK_ID = 3;
		private static final int UNCHECK_ID = 4;
		private static final int SEND_ID = 5;


		/**
		 * Values for selecting, which tells selected() whether the list dialog offered entry types
		 * or contacts.
		 */
		private static final int SELECTING_TYPE = 0;
		private static final int SELECTING_CONTACT = 1;
		ExpandableListView elist;
		TextView filterDisplay;
		/**
		 * Filter passed to getItemsForCalendar. toggleView cycles it through 1, 2, 10 and 9, and
		 * setFilterString turns it into the label text.
		 */
		byte filter;
		/**
		 * Event id kept between deleteItem or sendItem and the dialog callback that finishes the
		 * action.
		 */
		long saveId;

		private PlanetToDoDBAdapter mDbHelper;
		private CalendarListActivity2 calendarList = null;
		CalendarExpandableListAdapter mAdapter;
		ServiceListTitle titleBar;
		int selecting;
		/**
		 * Contacts shown in the contact dialog; selected() indexes into this vector.
		 */
		Vector selectList;

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			// The theme is set before super.onCreate so that it applies to the views made
			// afterwards.
			setTheme(ZenvodorApp.THEME);
			super.onCreate(savedInstanceState);

			getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			MyActivity.setActivity(this);
			// Set before setFilterString, which reads it to choose the label.
			filter=1;

			LinearLayout panel = new LinearLayout(this);
			panel.setOrientation(LinearLayout.VERTICAL);

			String title = ZenvodorApp.getResourceString(R.string.CALENDARS);

			titleBar = new ServiceListTitle(this, title, ZenvodorApp.CHANGE_VIEW, this);
			panel.addView(titleBar);

			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			filterDisplay=new TextView(this);
			filterDisplay.setTextColor(Color.WHITE);
			filterDisplay.setBackgroundResource(R.drawable.ppa_green_subheader);
			// This background replaces the one set on the line above.
			filterDisplay.setBackgroundResource(ZenvodorApp.CALENDAR_DRAWABLE);
			setFilterString();
			panel.addView(filterDisplay,lp2);

			getIntent();
			
			mDbHelper = new PlanetToDoDBAdapter(this, (byte) 2);
			calendarList = this;
			mDbHelper.start();
			// First load of the list; onResume runs fillData again, so the query runs twice at
			// startup.
			Vector v=mDbHelper.getItemsForCalendar(filter);

			elist=new ExpandableListView(this);
			elist.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
			elist.setCacheColorHint(ZenvodorApp.BACKGROUND_COLOUR);
			// ExpandableListActivity looks for the list under android.R.id.list, so
			// getExpandableListView below finds this view only because of this id.
			elist.setId(android.R.id.list);
			
			ZenvodorApp.getResourceDrawable(R.drawable.group_selector);
			elist.setGroupIndicator(null);
			
			mAdapter = new CalendarExpandableListAdapter();
			mAdapter.populateList(v);
			
			View f= new View(this);
			// With a footer present the list wraps the adapter in a HeaderViewListAdapter;
			// getOurAdapter unwraps it.
			elist.addFooterView(f);

			elist.setAdapter(mAdapter);
			
			StateListDrawable dselected=ZenvodorApp.getSelector();
	        
	        Bitmap b = BitmapLoader.getScaledBitmapFromResource(ZenvodorApp.SEPERATOR, -1,-1);
	        
	        BitmapDrawable dr = new BitmapDrawable(ZenvodorApp.getResourceHandle(),b);
	        elist.setSelector(dselected);

			elist.setDivider(dr);

			panel.addView(elist);

    		MyProgressDialog.forceRemove();
			setContentView(panel);
			// The listener is also added in onResume and cleared in onPause, so events are handled
			// only while the activity is in the foreground.
			ZenvodorApp.getEngine().addEventListener((byte) 35,this);
			registerForContextMenu(getExpandableListView());
			MyDialogs.showHelpDialog(7);
		}

		@Override
		protected void onRestart()
		{
			MyActivity.setActivity(this);
			super.onRestart();
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			if (mDbHelper != null)
			{
				Logger.LogMessage(1, "closing database");
				mDbHelper.close();
				mDbHelper = null;
				Logger.LogMessage(1, "Db closed");
			}
		}
		
		@Override
		public void onStart()
		{
			super.onStart();
			// getCount counts the list's visible rows, footer included, so the loop goes at least
			// as far as the number of groups.
			int n=elist.getCount();
			for (int i=0;i<n;i++)
			{
				elist.expandGroup(i);
			}
		}

		private void postUpdateList()
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					fillData();
				}
			});
		}
		
		@Override
		public void eventOcurred(byte type,Object param)
		{
			postUpdateList();
		}
		
		@Override
		public void onPause()
		{
			calendarList = null;
			// The listener is removed by event type, not by instance.
			ZenvodorApp.getEngine().clearEventListener((byte) 35);
			super.onPause();
		}

		@Override
		public void onResume()
		{
			calendarList = this;
			ZenvodorApp.getEngine().addEventListener((byte) 35,this);
			fillData();
			super.onResume();
			titleBar.doRefresh();
		}

		private void fillData()
		{

			Vector v = mDbHelper.getItemsForCalendar(filter);
			
			// A new adapter is built each time; setAdapter drops the expanded state, so the groups
			// are expanded again below.
			mAdapter = new CalendarExpandableListAdapter();
			mAdapter.populateList(v);
			
			elist.setAdapter(mAdapter);
			
			int n=elist.getCount();
			for (int i=0;i<n;i++)
			{
				elist.expandGroup(i);
			}
			elist.postInvalidate();
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id)
		{
			// A tap on a child opens the same context menu as a long press, so every action goes
			// through onContextItemSelected.
			openContextMenu(v);
			return true;
		}

		/**
		 * Cycles 1 → 2 → 10 → 9 → 1; any other value is left as it is. Then the label and the list
		 * are refreshed.
		 */
		public void toggleView()
		{
			switch (filter)
			{
				case 1:
					filter=2;
					break;
				case 2:
					filter=10;
					break;
				case 10:
					filter=9;
					break;
				case 9:
					filter=1;
					break;
			}
			setFilterString();
			fillData();
		}

		private void createCalendar()
		{
			Intent i = getOurIntent(true);
			startActivityForResult(i, ACTIVITY_CREATE);
		}

		@Override
		public void pressed(int button)
		{
			if (button == 1)
			{
				// The order matters: selected() reads index 0 as a calendar and index 1 as a
				// to-do.
				Vector<String> list = new Vector<String>();
				list.addElement(ZenvodorApp.getResourceString(R.string.CREATE_CALENDAR));
				list.addElement(ZenvodorApp.getResourceString(R.string.CREATE_TODO));
				selecting=SELECTING_TYPE;
				MyDialogs.showListDialog(null,list,53,this);
			} else if (button == 0)
			{
				toggleView();
			}
		}

		
		@Override
	    public void onCreateContextMenu(ContextMenu menu, View v,
	            ContextMenu.ContextMenuInfo menuInfo) 
	    {
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
            
            // Groups are day headers and children are events; menuInfo gives which kind of row was
            // pressed.
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);

          //Only create a context menu for child items
            if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) 
            {
            	CalendarListItem tv = (CalendarListItem)info.targetView;
         		menu.setHeaderTitle(R.string.CALENDAR_MENU);
         		if (tv.isCalendar())
         		{
             		menu.add(0, EDIT_ID, 0, R.string.EDIT_CALENDAR);
             		menu.add(0, SEND_ID, 0, R.string.SEND_CALENDAR_TO_CONTACT);
             		menu.add(0, DELETE_ID, 0, R.string.DELETE_CALENDAR);
         		}
         		else
         		{
             		menu.add(0, EDIT_ID, 0, R.string.EDIT_TODO);
             		menu.add(0, SEND_ID, 0, R.string.SEND_TASK_TO_CONTACT);
             		menu.add(0, DELETE_ID, 0, R.string.DELETE_TODO);
             		ToDoListItemView todo=((ToDoListItemView)tv);
             		if (todo.status==4)
             		{
                 		menu.add(0, UNCHECK_ID, 0, R.string.UNCHECK_TASK);
             		}
             		else
             		{
                 		menu.add(0, CHECK_ID, 0, R.string.CHECK_TASK);
             		}
         		}
            	
            }
	    }
		
		@Override
		public boolean onContextItemSelected(MenuItem item)
		{
			boolean ret=true;
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
            // Only child rows get actions. A group row shows a toast, and any other position type
            // returns false.
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
            int menuItemIndex = item.getItemId();
            if (type==ExpandableListView.PACKED_POSITION_TYPE_CHILD)
            {
	            CalendarListItem tv = (CalendarListItem)info.targetView;
	            if (menuItemIndex == EDIT_ID)
	            {
	            	selectItem(tv.getEventId(),tv.isCalendar());
	            }
	            else if (menuItemIndex == DELETE_ID) 
	        	{
	        		deleteItem(tv.getEventId());
	        	}
	            else if (menuItemIndex == SEND_ID) 
	        	{
	        		sendItem(tv.getEventId());
	        	}
	            else if (menuItemIndex == CHECK_ID) 
	        	{
	        		// Check sends status 4 and uncheck sends 5, which matches the status==4 test
	        		// in onCreateContextMenu.
	        		setToDoStatus(tv.getEventId(),(byte) 4);
	        	}
	            else if (menuItemIndex == UNCHECK_ID) 
	        	{
	        		setToDoStatus(tv.getEventId(),(byte) 5);
	        	}
            }
            else if (type==ExpandableListView.PACKED_POSITION_TYPE_GROUP)
            {
	            CalendarListGroupView tv = (CalendarListGroupView)info.targetView;
	            int index2 = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            	Toast.makeText(this, tv.calId+": Group "+index2+" clicked", Toast.LENGTH_SHORT).show();
            }
            else ret=false;
    	    return ret;
	    }

		public void setToDoStatus(long id,byte status)
		{
        	boolean canWrite=ZenvodorApp.getEngine().getConnectedStatus();
        	if (canWrite)
        	{
	    		CalendarEvent c = ZenvodorApp.getEngine().todoHandler.getEventFromDb(id);
	    		c.mainCalendarEvent.genericEventStatus=status;
	    		ZenvodorApp.getEngine().sendUpdateCalendarEvent(c);
        	}
		}

		private void deleteItem(long id)
		{
			// The delete happens only after the question dialog returns through selectedAnswer.
			saveId=id;
			MyDialogs.showQuestionDialog(R.string.SURE_DELETE_CALENDAR,this);
		}

		@Override
		public void selectedCancel()
		{
			//Do nothing
		}

		@Override
		public void selectedAnswer(int answer)
		{
			// Answer 1 confirms. As in the first list, the peer id is read before the local row is
			// deleted, and the engine is told after the list is redrawn.
			if (saveId>=0 && answer==1)
			{
				long PeerId = mDbHelper.getZenvodorId(saveId);
				Logger.LogMessage(1, "Deleting item "+PeerId);
	    		mDbHelper.deleteItem(saveId);
	    		fillData();
	    		ZenvodorApp.getEngine().sendDeleteCalendarEvent(PeerId);
			}
			
		}



		public void selectItem(long id,boolean isCalendar)
		{
			Intent i = getOurIntent(isCalendar);
			i.putExtra("_id", id);
			startActivityForResult(i, ACTIVITY_EDIT);
		}

		private Intent getOurIntent(boolean isCalendar)
		{
			Intent i;
			if (isCalendar) i = new Intent(this, CalendarActivity.class);
			else i = new Intent(this, ToDoActivity.class);
			return i;
		}

		private void setFilterString()
		{
			// Kept as the label when filter holds a value the switch does not list.
			int res=R.string.SHOWING_ALL_CALENDARS;
			switch(filter)
			{
				case 1:
					res=R.string.SHOWING_ALL_CALENDARS_FROM_TODAY;
					break;
				case 2:
					res=R.string.SHOWING_ALL_CALENDARS;
					break;
				case 9:
					res=R.string.SHOWING_ALL_CAL_AND_TASKS;
					break;
				case 10:
					res=R.string.SHOWING_ALL_CAL_AND_TASK_FROM_TODAY;
					break;
			}
			String str = ZenvodorApp.getResourceString(res);
			filterDisplay.setText(str);
		}

		@Override
		public void selected(int item)
		{
			Logger.LogMessage(1, item+" selected");
			if (selecting==SELECTING_TYPE)
			{
				if (item==0) // Calendar
				{
					createCalendar();
				}
				else if (item==1)
				{
					createToDo();
				}
			}
			else if (selecting==SELECTING_CONTACT)
			{
				// An empty statement: an index outside selectList, or a missing list, sends
				// nothing.
				if (item<0 || selectList==null || item>=selectList.size());
				else
				{
					ZenvodorListObject ec=(ZenvodorListObject)selectList.elementAt(item);
					// saveId comes from sendItem; it is turned into the peer id before the
					// calendar is sent to the chosen contact.
					long peerId = mDbHelper.getZenvodorId(saveId);
		    		ZenvodorApp.getEngine().sendCalendar(peerId, ec.zenvodorId());
				}
			}
		}

		private void createToDo()
		{
			Intent i = new Intent(this, ToDoActivity.class);
			startActivityForResult(i, ACTIVITY_CREATE);
		}

		private void sendItem(long id)
		{
			// The contact list is fetched anew on each send; a null or empty list shows an info
			// dialog instead of the picker.
			selectList = ZenvodorApp.getEngine().contactList();
			saveId=id;
			if (selectList != null && selectList.size()>0)
			{
				selecting=SELECTING_CONTACT;
				MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT,selectList,this);
			}
			else
			{
				MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
			}
		}
		
		public class CalendarExpandableListAdapter extends BaseExpandableListAdapter
		{
			/**
			 * Child kinds; getChildView chooses the row view and the time text from these.
			 */
			public static final byte CALENDAR_TIMED=0;
			public static final byte CALENDAR_ALLDAY=1;
			public static final byte TODO_TIMED=2;
			/**
			 * Day groups in the order their days first appear in the input; they are not sorted
			 * here.
			 */
			Vector<DayGroup> groups;
			
			/**
			 * Day number since the epoch of the local date (the one the headers show): at UTC+2,
			 * 23:00 UTC on day 1 gives 2.
			 */
			private long getDay(long time)
			{
				return (time+TimeZone.getDefault().getOffset(time))/ONE_DAY;
			}
			
			/**
			 * Rounds down to local midnight.
			 */
			private long getStartOfDay(long time)
			{
				long off=TimeZone.getDefault().getOffset(time);
				time+= off;
				time/= ONE_DAY;
				time*= ONE_DAY;
				return time-off;
			}
			
			public class EventChild
			{
				long eventId;
				String text;
				long start;
				long end;
				byte type;
				String note;
				byte status;
				
				EventChild(long id,String txt,long strt,long ed,byte t,String n,byte stat)
				{
					eventId=id;
					text=txt;
					start=strt;
					end=ed;
					type=t;
					note=n;
					status=stat;
				}
			}
			
			public class DayGroup
			{
				long dayId;
				Vector<EventChild> events;
				
				DayGroup(long d)
				{
					dayId=d;
					events=new Vector<EventChild>();
				}
			}
			
			private DayGroup getGroup(long dayId)
			{
				DayGroup dg;
				for (int i=0;i<groups.size();i++)
				{
					dg=groups.elementAt(i);
					if (dg.dayId==dayId) return dg;
				}
				return null;
			}
			
			private void addChildEvent(long dayId,long id,long start,long end,String text,byte t,String n,byte stat)
			{
				// An event joins the group of its day, or starts a new group added at the end.
				DayGroup dg=getGroup(dayId);
				EventChild e = new EventChild(id,text,start,end,t,n,stat);
				if (dg!=null)
					dg.events.addElement(e);
				else
				{
					dg = new DayGroup(dayId);
					dg.events.addElement(e);
					groups.addElement(dg);
				}
			}
			
			/**
			 * One day in milliseconds; day numbers and midnights are derived from it.
			 */
			private static final long ONE_DAY=86400000;
			
			private void handleCalendarEvent(PlanetToDoDBAdapter.CalendarListDBItemNew e)
			{
				// Example: a local event from day d at 22:00 to day d+1 at 02:00. startTime is
				// midnight of d. The loop adds it to d, moves to midnight of d+1, which is before
				// the end, adds it to d+1, then stops at midnight of d+2. An event ending exactly
				// at midnight appears only on the earlier day, and an event is always added at
				// least once.
				long startId=getDay(e.start);
				long startTime=getStartOfDay(e.start);
				if (e.isCalendar)
				{
					// A calendar event is listed under every day it spans
					do
					{
						addChildEvent(startId,e.id,e.start,e.end,e.text,e.allDay()?CALENDAR_ALLDAY:CALENDAR_TIMED,e.location,(byte)0);
						startId++;
						startTime+=ONE_DAY;
					} while (startTime<e.end);
				}
				else
				{
					// A to-do goes only under its start day, and its row type is stored as the
					// child's status.
					addChildEvent(startId,e.id,e.start,e.end,e.text,TODO_TIMED,e.note,e.type);
					
				}
			}

			public void populateList(Vector v)
			{
				groups = new Vector<DayGroup>();
				// Each entry in v is cast to CalendarListDBItemNew; the groups are rebuilt from
				// scratch.
				for (int i = 0; i < v.size(); i++)
				{
					PlanetToDoDBAdapter.CalendarListDBItemNew e = (PlanetToDoDBAdapter.CalendarListDBItemNew) v.elementAt(i);
					handleCalendarEvent(e);
				}
			}
			
			@Override
			public Object getChild(int groupPosition, int childPosition)
			{
				// Out-of-range positions give null instead of throwing.
				if (groupPosition<groups.size())
				{
					DayGroup dg = groups.elementAt(groupPosition);
					if (childPosition<dg.events.size()) return dg.events.elementAt(childPosition);
						else return null;
				}
				else return null;
			}
			
			@Override
			public long getChildId(int groupPosition, int childPosition)
			{
				// Child and group ids are positions inside the current adapter, which fillData
				// replaces on every reload.
				return childPosition;
			}
			
			@Override
			public int getChildrenCount(int groupPosition)
			{
				if (groupPosition<groups.size())
				{
					DayGroup dg = groups.elementAt(groupPosition);
					return dg.events.size();
				}
				else return 0;
			}
			
			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent)
			{
				String time;
				View child;

				// A new view is made for every call; convertView is not reused.
				EventChild ce = (EventChild)getChild(groupPosition,childPosition);
				if (ce.type==TODO_TIMED)
				{
					time="";
					JulianDateTime date=JulianDateTime.fromTimeStamp(ce.end);
					// A zero-day end date leaves the due text empty.
					if (!date.isZeroDay())
					{
						time=ZenvodorApp.insertString(R.string.DUE_X, JulianDateTime.fromTimeStamp(ce.end).toLongString());
					}
		        	child = new ToDoListItemView(CalendarListActivity2.this,ce.text,time,ce.eventId,ce.status);
				}
				else
				{
					if (ce.type==CALENDAR_ALLDAY)
						time=ZenvodorApp.getResourceString(R.string.ALL_DAY);
					else
						time=Utils.formatTimeShort(ce.start)+"-"+Utils.formatTimeShort(ce.end);
		        	child = new CalendarListChildView(CalendarListActivity2.this,ce.eventId,ce.text,time,ce.note);
				}
				return child;
			}
					
			@Override
			public Object getGroup(int groupPosition)
			{
				return groups.elementAt(groupPosition);
			}
			
			@Override
			public int getGroupCount()
			{
				return groups.size();
			}
			
			@Override
			public long getGroupId(int groupPosition)
			{
				return groupPosition;
			}
			
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent)
			{
		        String [] s;
		        long day;
				DayGroup data = (DayGroup)getGroup(groupPosition);
				// Inverse of getDay: local midnight of that day.
				day=data.dayId*ONE_DAY-TimeZone.getDefault().getOffset(data.dayId*ONE_DAY);
				s=JulianDateTime.getFormattedDate(day);
				CalendarListGroupView temp = new CalendarListGroupView(CalendarListActivity2.this,groupPosition*100,s[0],s[1]);
				return temp;
			}
			
			@Override
			public boolean hasStableIds()
			{
				return true;
			}
			
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition)
			{
				return true;
			}
		}

		ListViewArrayAdapter getOurAdapter()
		{
			// Removes the HeaderViewListAdapter wrapper that the footer added in onCreate.
			HeaderViewListAdapter hl=(HeaderViewListAdapter)elist.getAdapter();
			return (ListViewArrayAdapter)hl.getWrappedAdapter();
		}
	}
