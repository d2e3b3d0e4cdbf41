/*
 * Lets the user view, create or edit one calendar event: an existing row is loaded from the
 * database, a new one starts at the current hour, and the confirm button hands the event to the
 * application engine. The mStart and mEnd fields are UTC calendars shifted forward by the offset
 * of the zone chosen in their own spinner, so their fields read as wall-clock time in that zone.
 * Picker dialogs and zone spinners all edit those two calendars and then call checkDates, while
 * saveState subtracts the offsets again. The zone list tzs must be loaded before populateFields or
 * getTimeAdjust, which index it by spinner position. When the engine reports no connection, every
 * input is disabled and confirming just closes the screen.
 */
package gr.RaldeBex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.Zenvodor.CalendarEvent;
import com.Zenvodor.ComparableObject;
import com.Zenvodor.GenericCalendarEvent;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.Timezone;
import com.Zenvodor.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class CalendarActivity
	extends MyActivity
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener
{

	private EditText mTitleText;
	private EditText mBodyText;
	private EditText mLocation;
	private Button mStartDate;
	private Button mStartTime;
	private Button mEndDate;
	private Button mEndTime;
	private Spinner mReminder;
	private Spinner mTimeZoneStart;
	private Spinner mTimeZoneEnd;
	private Long mRowId;
	private PlanetToDoDBAdapter mDbHelper;
	private Long mDate;
	private Long mPeerId;
	private CheckBox mAllDay;
	private TextView mHeader;
	Calendar mStart;
	Calendar mEnd;

	/**
	 * Dialog ids for showDialog and onCreateDialog; the date ids and time ids are grouped so one
	 * branch handles the start pair and another the end pair.
	 */
	private static final int START_DATE = 0;
	private static final int START_TIME = 1;
	private static final int END_DATE = 2;
	private static final int END_TIME = 3;
	private static final int ONE_HOUR = 60;	/* Minutes */
	private static final int ONE_DAY = ONE_HOUR * 24;
	
	/**
	 * Reminder lead times in minutes, indexed by reminder spinner position; index 0 means no
	 * reminder, and the values must stay ascending for getClosestTime.
	 */
	private static final int[] reminderOffsets =
	{ 0,
		10,				/* 10 minutes */
		15,				/* 15 minutes */
		20,				/* 20 minutes */
		25,				/* 25 minutes */
		30,					/* 30 minutes */
		45,				/* 45 minutes */
		ONE_HOUR,				/* 1 hour */
		2 * ONE_HOUR,
		3 * ONE_HOUR,
		12 * ONE_HOUR,
		ONE_DAY,			/* 1 day */
		2 * ONE_DAY,
		7 * ONE_DAY,
		8 * ONE_DAY
	};

	
	/**
	 * Label views recoloured with the theme foreground in onCreate; ids missing from the layout
	 * are skipped.
	 */
	static private int[] ids =
	{ 	R.id.TextView1,
		R.id.TextView2,
		R.id.TextView3,
		R.id.TextView4,
		R.id.TextView5,
		R.id.TextView6,
		R.id.TextView7,
		R.id.TextView8,
		R.id.TextView9
	};

	/**
	 * Zone list whose order matches both zone spinners, so a spinner position is used directly as
	 * an index.
	 */
	Timezone[] tzs;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDbHelper = new PlanetToDoDBAdapter(this, (byte) 2);
		mDbHelper.open();
        
       
        setContentView(R.layout.calendar);

        setDrawable(); 
        mHeader = (TextView) findViewById(R.id.headerTitle);

        mTitleText = (EditText) findViewById(R.id.calendar_title);
        View r = mTitleText.getRootView();
        int backColour = ZenvodorApp.getBackgroundColour(8);
        r.setBackgroundColor(backColour);
        this.getWindow().getDecorView().setBackgroundColor(backColour);
        int foreground = ZenvodorApp.getForegroundColour(8);
        for (int i = 0; i < ids.length; i++)
		{
        	TextView x = (TextView) findViewById(ids[i]);
        	if (x != null)
        		x.setTextColor(foreground);
		}
        
        mBodyText = (EditText) findViewById(R.id.calendar_description);
        mLocation = (EditText) findViewById(R.id.location);
        
        mStartDate = (Button) findViewById(R.id.StartDate);
        mStartTime = (Button) findViewById(R.id.StartTime);
        mEndDate   = (Button) findViewById(R.id.EndDate);
        mEndTime   = (Button) findViewById(R.id.EndTime);
        
        mReminder = (Spinner) findViewById(R.id.Reminder);
        
        mTimeZoneStart = (Spinner) findViewById(R.id.timeZone1);
        mTimeZoneEnd   = (Spinner) findViewById(R.id.timeZone2);
        
        mTimeZoneStart.setOnItemSelectedListener(this);
        mTimeZoneEnd.setOnItemSelectedListener(this);
        
    
        mStartDate.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        
        mAllDay = (CheckBox) findViewById(R.id.AllDay);
        mAllDay.setOnCheckedChangeListener(this);
        
        Button confirmButton = (Button) findViewById(R.id.calendar_save);

        // A saved state always holds "_id", written as -1 when there was no row; the check below
        // turns -1 back into null, so null means a new event.
        mRowId = (savedInstanceState == null) ? null :
            (Long) savedInstanceState.getLong("_id");
        if (mRowId == null) {
            Bundle extras = getIntent().getExtras(); 
            mRowId = extras != null ? extras.getLong("_id") 
                                    : null;
        }
        if (mRowId != null && mRowId == -1)
    		mRowId = null;

        if (mRowId != null)
        {
        	Logger.LogMessage(1, "mRowId is " + mRowId);
        }
        else
        {
        	Logger.LogMessage(1, "mRowId is null");
        }
        
        // Only existing rows change the header; which text is used depends on whether the engine
        // is connected.
        if (mRowId != null)
        {
        	if (!canWrite())
        	{
        		mHeader.setText(R.string.READ_CALENDAR);
        	}
        	else
        	{
        		mHeader.setText(R.string.EDIT_CALENDAR);
        	}
        }
        
        
        tzs = Timezone.getTimezoneList();
        // Finds the device's current offset in milliseconds, including daylight saving if active
        // now, and preselects the first list zone with exactly that offset, or position 0 if none
        // matches.
        TimeZone ours = Calendar.getInstance().getTimeZone();

		int us = ours.getRawOffset();
		if (ours.inDaylightTime(new Date()))
		{
			Logger.LogMessage(1, "In DST");
			us += ours.getDSTSavings();
		}
		Logger.LogMessage(1, "Our is "+ours.getDisplayName() +
				" offset" + us);
		int selected = 0;
        for (int i = 0; i < tzs.length; i++)
		{
			if (us == tzs[i].getTimeOffset())
				{
					selected = i;
					break;
				}
		}	
        	
		Logger.LogMessage(1, "Selected " + selected);
		String[] lst = new String[tzs.length];
		for (int i = 0; i < tzs.length; i++)
		{
			lst[i] = tzs[i].getDisplayName();
		}
		
		// Both spinners share one adapter, so positions in either map to the same tzs entry.
		ArrayAdapter adapter =
			new ArrayAdapter(this, android.R.layout.simple_spinner_item, lst);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		mTimeZoneStart.setAdapter(adapter);
		mTimeZoneStart.setSelection(selected);
		
		mTimeZoneEnd.setAdapter(adapter);
		mTimeZoneEnd.setSelection(selected);

		// Must follow the spinner setup: the new-event branch reads the start spinner's selection,
		// and stored events move both spinners to their own zones.
		populateFields();
		
		setEnabled(mTitleText);
		setEnabled(mBodyText);
		setEnabled(mLocation);
		setEnabled(mStartDate);
		setEnabled(mStartTime);
		setEnabled(mEndDate);
		setEnabled(mEndTime);
		setEnabled(mReminder);
		setEnabled(mAllDay);
		
		if (!canWrite())
		{
			confirmButton.setText(R.string.EXIT);
		}
        
        // saveState returns false for an empty title, leaving the screen open; in read-only mode
        // it returns true without saving, so the button acts as exit.
        confirmButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                
            	if(saveState())
            	{
            		setResult(RESULT_OK);
            		finish();
            	}
            }

        });

	}
	

	/**
	 * Builds the instant from a date picker and a time picker, read in the device's default zone.
	 */
	private JulianDateTime getDate(DatePicker _date, TimePicker _time)
	{
		Calendar c = Calendar.getInstance();
		int year = _date.getYear();
		int month = _date.getMonth();
		int day = _date.getDayOfMonth();
		int hour = _time.getCurrentHour();
		int min = _time.getCurrentMinute();
		c.set(year, month, day, hour, min);
		return JulianDateTime.fromDate(c.getTime());
	}

	/**
	 * Reads a stored millisecond value and adds the zone offset in minutes before placing it in a
	 * UTC calendar. For example, a stored 12:00 UTC with an offset of 120 displays as 14:00. The
	 * spinner is then moved to the zone matching that offset.
	 */
	private Calendar populateDateAndTime(Cursor _todo, String _idStr, Button _date,
									  Button _time, int _off, Spinner _timez)
	{
		long v = _todo.getLong(_todo.getColumnIndexOrThrow(_idStr));
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		v += (_off * 60000L);
		c.setTimeInMillis(v);
		
		populateDateAndTime(c, _date, _time);
		
		int index = Timezone.getTimezoneIndex(_off);
		Logger.LogMessage(1, "Index is " + index);
		_timez.setSelection(index);
		return c;
	}
	
	/**
	 * Refreshes a date and time button pair from the calendar's fields, which already hold the
	 * shifted wall-clock time.
	 */
	private void populateDateAndTime(Calendar c, Button _date, Button _time)
	{
		String s = Utils.formatDate(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
		_date.setText(s);
		String t = Utils.formatTimeShort(c);
		_time.setText(t);	
		Logger.LogMessage(1, "Set date time to " + s + " " + t);
	}

	private void populateFields()
	{
		if (mRowId != null )
		{
			// The row's columns supply title, note, location, the two times, zone, reminder and
			// status; tzone carries both offsets, picked by the boolean passed to getOffset.
			Cursor todo = mDbHelper.fetchToDo(mRowId);
			startManagingCursor(todo);
			mTitleText.setText(todo.getString(
					todo.getColumnIndexOrThrow("title")));
			mBodyText.setText(todo.getString(
					todo.getColumnIndexOrThrow("note")));
			mLocation.setText(todo.getString(
					todo.getColumnIndexOrThrow("priloc")));
			
			mDate = todo.getLong(
					todo.getColumnIndexOrThrow("cdate"));
			
			mPeerId = todo.getLong(
					todo.getColumnIndexOrThrow("peerid"));
			
			long tz = todo.getLong(
					todo.getColumnIndexOrThrow("tzone"));
			
			int off = GenericCalendarEvent.getOffset(tz, true);
			mStart = populateDateAndTime(todo,
					"date1",
					 mStartDate, mStartTime, off, mTimeZoneStart);

			off = GenericCalendarEvent.getOffset(tz, false);
			mEnd = populateDateAndTime(todo, 
					"date2",
					 mEndDate, mEndTime, off, mTimeZoneEnd);

			// The stored reminder is an absolute time; it is compared with the raw stored start so
			// getClosestTime can pick a spinner position.
			long reminder = todo.getLong(
					todo.getColumnIndexOrThrow("reminder"));
			
			long start = todo.getLong(
					todo.getColumnIndexOrThrow("date1"));
			
			int closest = getClosestTime(start, reminder);
			
			mReminder.setSelection(closest);
			
			// Status 1 marks an all-day event; setAllDayState runs after mStart and mEnd are set
			// because it rewrites their times.
			int status = todo.getInt(todo.getColumnIndexOrThrow("status"));
			mAllDay.setChecked(status == 1);
			setAllDayState(status == 1);
			
			stopManagingCursor(todo);
			todo.close();
		}
		else
		{
			// Like a stored event: a UTC calendar shifted by the start zone, so saveState's
			// subtraction of the offset gives the real time.
			mStart = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			mStart.setTimeInMillis(System.currentTimeMillis() + getTimeAdjust(mTimeZoneStart) * 60000L);
			clearMinute(mStart);
			populateDateAndTime(mStart, mStartDate, mStartTime);
			// The new event's end is a copy of the start plus one hour, in the same shifted form.
			mEnd = (Calendar) mStart.clone();
			mEnd.add(Calendar.HOUR_OF_DAY, 1);
			populateDateAndTime(mEnd, mEndDate, mEndTime);
			mReminder.setSelection(0);
			
		}
		
	}
	
	/**
	 * Rounds down to the whole hour; for example 14:37:12.500 becomes 14:00:00.000.
	 */
	private void clearMinute(Calendar c)
	{
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
	
    /**
     * Writes -1 instead of leaving the key out, matching the -1 check in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
        	if (mRowId != null)
        	{
	            outState.putLong("_id", mRowId);
        	}
        	else
        	{
		          outState.putLong("_id", -1L);
        	}
        }
       
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fields are loaded in onCreate; they are only loaded here if that has not happened,
        // so unsaved edits and the calendars held by cached dialogs survive a pause.
        if (mStart == null)
        	populateFields();
    }

    private boolean saveState() {
    	
    	boolean result = true;
    	
    	if (!canWrite())
    	{
  		return result;
    	}
    	
        String title = mTitleText.getText().toString();
        String body = mBodyText.getText().toString();
        String location = mLocation.getText().toString();
        if (title.length() == 0)
        	return false;
        
        // Spinner position doubles as the index into reminderOffsets.
        int selection = mReminder.getSelectedItemPosition();

         // Zone offsets in minutes; the start and end zones may differ, and getFloat derives a
         // value from both that is passed to the engine.
         long timeadjStart = getTimeAdjust(mTimeZoneStart);
         long timeadjEnd = getTimeAdjust(mTimeZoneEnd);
         int floater = GenericCalendarEvent.getFloat(timeadjStart, timeadjEnd);

        // Subtracting each offset turns the shown wall-clock time back into a real instant; 14:00
        // shown with an offset of 120 minutes gives 12:00 UTC.
        JulianDateTime start = JulianDateTime.fromTimeStamp(
        		mStart.getTime().getTime() - timeadjStart * 60000L);
        JulianDateTime end = JulianDateTime.fromTimeStamp(
        		mEnd.getTime().getTime() - timeadjEnd * 60000L);
        
        Logger.LogLongMessage(1, "Start is " + start + 
        		 "end is " + end + " float is " + Long.toHexString(floater));
        
        // getReminderTime expects the adjustment in milliseconds
        JulianDateTime reminderTime = getReminderTime(mStart, selection, timeadjStart * 60000L);
        
        boolean allDaySelected = mAllDay.isChecked();
        byte allDay = (byte) (allDaySelected  ? 1 : 0);
        
        // The event is built the same way for new and existing rows; only the peer id and the
        // engine call differ.
        CalendarEvent event = ZenvodorApp.getEngine().newCalendar(title, body, location, start,
        		end, allDay, reminderTime, null, floater);
        if ((mRowId == null))
        {

        	// A null row id means a new event, so the engine adds it instead of sending an update.
        	ZenvodorApp.getEngine().addZenvodorToDo(0L, event);

        }
        else
        {
        	// The peer id read from the row ties the update to the event already held elsewhere.
        	event.calendarEventId = mPeerId;
        	
        	ZenvodorApp.getEngine().sendUpdateCalendarEvent(event);
        	if (reminderTime != null)
        	{
        		reminderTime.getDateAsMs();
        	}
        	Logger.LogMessage(1, "Updating calendar " + mPeerId);

        }
        
        return true;
    }

	/**
	 * Offsets in the zone list are in milliseconds, so dividing by 60000 gives minutes; 3600000
	 * gives 60. The division truncates any remainder below one minute.
	 */
	long getTimeAdjust(Spinner timeZone)
	{
		
		int tz = timeZone.getSelectedItemPosition();
		long timeadj = tzs[tz].getTimeOffset();
        Logger.LogMessage(1, "Timezone adjust " + timeadj / 60000);
        return timeadj / 60000;
		
	}
	    
    @Override
    protected Dialog onCreateDialog(int id) {
    	
    	// Start ids bind the picker to mStart and end ids to mEnd; the listener keeps that
    	// calendar and edits it in place.
    	Dialog ret = null;
    	Calendar c = null;
    	Button but = null;
    	if (id == START_DATE || id == START_TIME)
    	{
    		c = mStart;
    		but = (id == START_DATE) ? mStartDate : mStartTime;
    	}else if (id == END_DATE || id == END_TIME)
    	{
    		but = (id == END_DATE) ? mEndDate : mEndTime;
    		c = mEnd;
    	}
    	
    	Logger.LogMessage(1, "Dialog time is " + c.getTime().toString()+
    			" id is " + id);

        switch (id) {

        // The picker opens on the calendar's own fields, which show wall-clock time in the chosen
        // zone.
        case START_DATE:
        case END_DATE:
	        int cyear = c.get(Calendar.YEAR);
	        int cmonth = c.get(Calendar.MONTH);
	        int cday = c.get(Calendar.DAY_OF_MONTH);
	        DateListener l = new DateListener(c, but, id);
	        DatePickerDialog dpd =
        		new DatePickerDialog(this, l, cyear, cmonth, cday);
	        ret = dpd;
	        Logger.LogMessage(1, "Created dpd " + dpd);
	        break;
        case START_TIME:
        case END_TIME:
	        // The final true requests the 24-hour time format.
	        int hour = c.get(Calendar.HOUR_OF_DAY);
	        int minute = c.get(Calendar.MINUTE);
	        TimeListener tl = new TimeListener(c, but, id);
	        TimePickerDialog tpd =
	        	new MyTimePickerDialog(this, tl, hour, minute, true);
	        
	        ret = tpd;
	        Logger.LogMessage(1, "Created tpd " + tpd);
	        break;
        }
        
        return ret;
    }

    /**
     * Runs after every date, time or zone change. Both calendars become real instants by removing
     * their zone offsets before comparing. When compareDate returns zero or more, mEnd is reset
     * and its buttons redrawn.
     */
    private void checkDates()
    {
    	long timeadjStart = getTimeAdjust(mTimeZoneStart) * 60000;
        long timeadjEnd = getTimeAdjust(mTimeZoneEnd) * 60000;

        JulianDateTime start = JulianDateTime.fromTimeStamp(
        		mStart.getTime().getTime() - timeadjStart);
        JulianDateTime end = JulianDateTime.fromTimeStamp(
        		mEnd.getTime().getTime() - timeadjEnd);
        Logger.LogMessage(1, "Comparing " + start.toString() +
        		" with " + end.toString());
        if (end.compareDate(start) >= 0)
        {
        	boolean state = mAllDay.isChecked();

        	// All-day events get an end 86340000 ms, or 23 hours 59 minutes, after the start.
        	if (state)
        	{
        		mEnd.setTimeInMillis(mStart.getTimeInMillis()
        				+ 86340000L);
        	}
        	else
        	{
        		
            	// Otherwise the end becomes 15 minutes (900000 ms) after the real start, shifted
            	// into the end zone. A start at 12:00 UTC with an end zone of +60 minutes displays
            	// 13:15.
            	long endAdjusted = start.getDateAsMs() + timeadjEnd;
        		mEnd.setTimeInMillis(endAdjusted
        				+ 900000L);

        	}
        	populateDateAndTime(mEnd, mEndDate, mEndTime);
        }

    }

    /**
     * Writes the picked time into the bound calendar and clears seconds, so start and end compare
     * on whole minutes.
     */
    private class TimeListener implements TimePickerDialog.OnTimeSetListener
    {
    	Calendar ourDate;
    	int id;
    	Button ourButton;
    	TimeListener(Calendar d, Button b, int _id)
    	{
    		ourDate = d;
    		id = _id;
    		ourButton = b;
    	}
		public void onTimeSet(TimePicker view, int hour, int minute)
		{
	        Logger.LogMessage(1, "Time change for " + view);
			ourDate.set(Calendar.MINUTE, minute);
			ourDate.set(Calendar.HOUR_OF_DAY, hour);
			ourDate.set(Calendar.SECOND, 0);
			ourDate.set(Calendar.MILLISECOND, 0);
			ourButton.setText(Utils.formatTime(hour, minute));
			// checkDates may move mEnd, so the picker is then set from the calendar again; the
			// activity may show the same dialog again later.
			checkDates();
			view.setCurrentHour(ourDate.get(Calendar.HOUR_OF_DAY));
			view.setCurrentMinute(ourDate.get(Calendar.MINUTE));
		};
    	
    };

    /**
     * Writes the picked date into the bound calendar and keeps the time; checkDates then runs and
     * the picker is resynced.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener
    {
    	Calendar ourDate;
    	int id;
    	Button ourButton;
    	DateListener(Calendar d, Button b, int _id)
    	{
    		ourDate = d;
    		id = _id;
    		ourButton = b;
    	}
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
	        Logger.LogMessage(1, "Date change for " + view);
			ourDate.set(Calendar.YEAR, year);
			ourDate.set(Calendar.MONTH, monthOfYear);
			ourDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			ourButton.setText(Utils.formatDate(dayOfMonth, monthOfYear, year));
			checkDates();
			view.updateDate(ourDate.get(Calendar.YEAR), ourDate.get(Calendar.MONTH),
					ourDate.get(Calendar.DAY_OF_MONTH));
		}
    	
    };

	/**
	 * Each date or time button opens the matching dialog id; other views are ignored.
	 */
	public void onClick(View v)
	{
	    if (v == mStartDate)
	    {
	    	showDialog(START_DATE);
	    }
	    else if (v == mStartTime)
	    {
	    	showDialog(START_TIME);
	    }
	    else if (v == mEndDate)
	    {
	    	showDialog(END_DATE);
	    }
	    else if (v == mEndTime)
	    {
	    	showDialog(END_TIME);
	    }
		
	}


	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
        setAllDayState(isChecked);
	}

	/**
	 * Checking hides the time buttons and sets the start to 00:00:00 and the end to 23:59:59 on
	 * their current days. Unchecking only shows the buttons again; the times stay at those values
	 * until the user edits them.
	 */
	private void setAllDayState(boolean state)
	{
		if (state)
		{
			mStartTime.setVisibility(View.INVISIBLE);
			mEndTime.setVisibility(View.INVISIBLE);
			mStart.set(Calendar.MINUTE, 0);
			mStart.set(Calendar.HOUR_OF_DAY, 0);
			mStart.set(Calendar.SECOND, 0);
			String s = Utils.formatTimeShort(mStart);
			mStartTime.setText(s);
			mEnd.set(Calendar.MINUTE, 59);
			mEnd.set(Calendar.HOUR_OF_DAY, 23);
			mEnd.set(Calendar.SECOND, 59);
			s = Utils.formatTimeShort(mEnd);
			mEndTime.setText(s);
		}
		else
		{
			mStartTime.setVisibility(View.VISIBLE);
			mEndTime.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Maps an absolute reminder time to a spinner position by rounding the lead time up to the
	 * next listed offset. A 40-minute lead falls between 30 and 45, so i is 5 and position 6 (45
	 * minutes) is returned. A reminder after the event, exactly at it, more than 8 days before it,
	 * or over a year before, gives 0.
	 */
	public static int getClosestTime(long eventTime, long reminder)
	{
		if (reminder > eventTime)
			return 0;
		long difference = (eventTime - reminder) / 60000L;
		int i;
		if (difference > 365 * ONE_DAY)	/* 1 year */
			return 0;	/* none */
		for (i = 0; i < reminderOffsets.length - 1; i++)
		{
			if (difference > reminderOffsets[i] &&
					difference <= reminderOffsets[i+1])
				return (i + 1);
		}
		return 0;
	}
	
	/**
	 * Position 0 returns null, meaning no reminder. Otherwise the lead time is subtracted and so
	 * is adj, which must be in milliseconds, converting the shifted calendar to a real instant.
	 * Position 7 (60 minutes) with the event shown at 14:00 and adj of 120 minutes gives 11:00
	 * UTC.
	 */
	public static JulianDateTime getReminderTime(Calendar eventTime, int offset, long adj)
	{
		JulianDateTime ret = null;
		if (offset != 0)
		{
			long millis = reminderOffsets[offset] * 60 * 1000;
			long time = eventTime.getTimeInMillis();
			ret = JulianDateTime.fromTimeStamp(time - millis - adj);
		}
		return ret;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
        // Closes the helper opened in onCreate (not in onStop: onResume reads it again).
        if (mDbHelper != null)
        {
		    mDbHelper.close();
        }
	}
	
	/**
	 * Inputs are locked or unlocked by the engine's connection state at the time of this call.
	 */
	private void setEnabled(View v)
	{
		boolean canW = canWrite();
		v.setFocusable(canW);
		v.setClickable(canW);
	}
		
	
	/**
	 * Orders zones by offset, lower offsets first, for sorting with Utils.sortVector.
	 */
	class TimeZoneComparable implements ComparableObject
	{
		Timezone time;
		
		TimeZoneComparable(Timezone t)
		{
			time = t;
		}

		
		public int compare(Object _other)
		{
			TimeZoneComparable other = (TimeZoneComparable) _other;
			int otherRaw = other.time.getTimeOffset();
			int raw = time.getTimeOffset();
			return raw < otherRaw ? -1 : raw > otherRaw ? 1 : 0;
		}
		
	}


	/**
	 * Builds a fresh list of all zones wrapped for comparison and sorts it by offset.
	 */
	private Vector<TimeZoneComparable> getTimeZones()
	{
		Timezone[] tz = Timezone.getTimezoneList();
		Vector<TimeZoneComparable> v = new Vector<TimeZoneComparable>();
		for (int i = 0; i < tz.length; i++)
		{
			v.addElement(new TimeZoneComparable(tz[i]));
		}
		
		Utils.sortVector(v);
		return v;
	}
	
	 /**
	  * Any failure while styling the title bar, such as a missing header view, is logged and the
	  * screen still opens.
	  */
	 private void setDrawable()
	 {
		try
		{
			LinearLayout layout = (LinearLayout)findViewById(R.id.relativeLayoutTitle);
	        if (layout != null)
	        {
	        	Logger.LogMessage(1, "Setting background");
	        	layout.setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());
	        }
            TextView title = (TextView) findViewById(R.id.headerTitle);
            title.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
		}
		catch (Exception ex)
		{
			Logger.LogMessage(1, "Set drawable threw" + ex.toString());
		}
	 }

	 /**
	  * Editing and saving are allowed only while the engine reports a connection.
	  */
	 boolean canWrite()
	 {
		 return ZenvodorApp.getEngine().getConnectedStatus();
	 }

	public void onNothingSelected(AdapterView parent)
	{
		// Doesn't do anything
	}


	/**
	 * A zone change alters how the shown times convert to real instants, so the end is checked
	 * again.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{
		checkDates();
		
	}
	
}
