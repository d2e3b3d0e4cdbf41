/*
 * Stores to-do and calendar entries in one SQLite table, told apart by the type column, and turns
 * query results into list items and views. A caller builds the adapter with a list type, then
 * calls open() or start() before any other call and close() afterwards. The type given at
 * construction limits most fetches and decides which item class the getItems readers build. Writes
 * go through create, update and delete methods keyed by row id or peer id. Reads go through query
 * helpers that return cursors already on their first row; the item builders walk those cursors,
 * filter rows in Java and, for calendar output, keep results ordered by start time.
 */
package gr.RaldeBex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.Zenvodor.CalendarEvent;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.Utils;

import java.util.Vector;

/**
 * Database for list type data, holding todo items and calendar items
 * in a single table.
 * 
 * The type column distinguishes between these.
 */
public class PlanetToDoDBAdapter extends Object implements ListDBInterface {
	/**
	 * Columns are shared by both entry types with different meanings: for to-dos PRILOC holds the
	 * priority as text and DATE2 the second reminder; for calendar entries STATUS holds the
	 * all-day flag, PRILOC the location, and DATE1/DATE2 the start and end.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_TYPE  = "type";
	public static final String KEY_CREATION_DATE = "cdate";
	public static final String KEY_TITLE = "title";
	public static final String KEY_NOTE  = "note";
	public static final String KEY_PEERID= "peerid";
	public static final String KEY_STATUS= "status";
	public static final String KEY_PRILOC= "priloc";
	public static final String KEY_DATE1 = "date1";
	public static final String KEY_DATE2 = "date2";
	public static final String KEY_REMINDER = "reminder";
	public static final String KEY_TIMEZONE = "tzone";
	public static final String KEY_DUMMY = "dummy";
	
	/**
	 * Values written to KEY_TYPE; listType is compared against them.
	 */
	public static final byte TYPE_UNKNOWN = 0;
	public static final byte TYPE_TODO    = 1;
	public static final byte TYPE_CALENDAR= 2;

	/**
	 * FILTER_FIRST and FILTER_INCOMPLETE share 0, so a switch on filter treats 0 as
	 * FILTER_INCOMPLETE.
	 */
	public static final byte FILTER_ALL = 2;
	public static final byte FILTER_FIRST = 0;
	public static final byte FILTER_FROM_TODAY = 1;
	public static final byte FILTER_INCOMPLETE = 0;
	public static final byte FILTER_COMPLETE   = 3;
	public static final byte FILTER_CANCELLED   = 4;
	public static final byte FILTER_DATED       = 5;
	public static final byte FILER_UNDATED      = 6;
	public static final byte FILTER_NUM         = 7;
	public static final byte FILTER_ALLDAY      = 8;
	public static final byte FILTER_ALLDATED    = 9;
	public static final byte FILTER_ALLDATED_FROM_TODAY = 10;
	
	/**
	 * Wide projection that includes TYPE, CREATION_DATE and DATE2, which the calendar readers
	 * need.
	 */
	public static final String cal2[] = {KEY_TITLE, KEY_NOTE, KEY_PRILOC,
		KEY_ROWID, KEY_CREATION_DATE, KEY_DATE1, KEY_DATE2, KEY_STATUS,
		KEY_TYPE};
	/**
	 * Minimal projection read by getItems().
	 */
	public static final String cal1[] = {KEY_TITLE, 
		KEY_ROWID, KEY_DATE1, KEY_STATUS};
	
	/**
	 * Has no PRILOC, so getColumnIndex(KEY_PRILOC) gives -1 on cursors built from it.
	 */
	public static final String todo1[] = {KEY_TITLE, 
		KEY_NOTE, KEY_ROWID, KEY_DATE1, KEY_STATUS};
	/**
	 * Both stay null until open(); every query and close() dereferences mDb.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final String DATABASE_NAME = "todos";
	private static final String DATABASE_TABLE = "ptodo";
	/**
	 * Raising this makes onUpgrade drop the table and every stored row.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * title, note and priloc are not null, so inserting null for any of them fails and insert
	 * returns -1.
	 */
	private static final String DATABASE_CREATE =
		"create table " + DATABASE_TABLE + " (" +
		KEY_ROWID      + " integer primary key autoincrement, " +
		KEY_PEERID     + " integer," +
		KEY_CREATION_DATE      + " integer," +
		KEY_TYPE       + " integer,"+
		KEY_TITLE      + " text not null," +
		KEY_NOTE       + " text not null,"+
		KEY_STATUS     + " integer,"+
		KEY_PRILOC     + " text not null,"+
		KEY_DATE1      + " integer,"+
		KEY_DATE2      + " integer,"+
		KEY_TIMEZONE   + " integer,"+
		KEY_DUMMY      + " integer,"+
		KEY_REMINDER   + " integer);";
			
	private final Context mCtx;
	
	public static final int STATUS_AWAITING_PEERID = 0;
	public static final int STATUS_CREATED		   = 1;
	
	/**
	 * Calendar row built by getItems(); shows the title with its date split into three strings.
	 */
	public class CalendarListDBItem extends ListDBItem {
		long date;
		String text;
		byte status;
		
		
		CalendarListDBItem(long i, String t, long d, byte st) {
			super (i);
			text = t;
			date = d;
			status = st;
		}

		@Override
		public String toString() {
			
			return text;
		}
		
		@Override
		public View convertToView (Context c, int pos) {
			// Only the first three elements of the formatted date are passed to the view.
			String[] str = getDateStrings();
			CalendarListItemView t = new CalendarListItemView(c, id, text, str[0], str[1], str[2]);
			return t;
		}
		
		
		/**
		 * Looks up month and weekday names from app resources on every call and hands them, with
		 * the timestamp, to Utils.getFormattedDate.
		 */
		private String[] getDateStrings() {
			String month[] = ZenvodorApp.getResourceArray(R.array.MONTH);
			String day[] = ZenvodorApp.getResourceArray(R.array.DAY_OF_WEEK);
			
			return Utils.getFormattedDate(date, day, month);
			
		}
		
		@Override
		public void fillInView (View v, int pos) {
			// v must be a CalendarListItemView, such as one made by convertToView, or the cast
			// throws.
			CalendarListItemView t = (CalendarListItemView)v;
			String[] str = getDateStrings();
			t.setInfo(id, text, str[0], str[1], str[2]);
				
		}
	}
	
	/**
	 * To-do row whose due date is formatted once, at construction.
	 */
	public class ToDoListDBItem extends ListDBItem {
		byte status;
		String date;
		String text;
		
		ToDoListDBItem(long i, String t, long d, byte st) {
			super(i);
			text = t;
			// A timestamp on the zero day marks an undated to-do; it gets an empty date string,
			// the same test the dated and undated filters use.
			if (!JulianDateTime.fromTimeStamp(d).isZeroDay()) {
				date = Utils.formatDate(d);
			}
			else
				date = "";
			status  = st;
		}
		
		@Override
		public String toString() {
			// The constructor always sets date, so an undated item yields its title followed by a
			// tab.
			return (date != null) ? text + "\t" + date : text;
		}
		
		@Override
		public View convertToView (Context c, int pos) {
			ToDoListItemView2 t = new ToDoListItemView2(c, text, date, id, status, 0);
			return t;
		}

		@Override
		public void fillInView (View v, int pos) {
			ToDoListItemView2 t = (ToDoListItemView2)v;
			t.setInfo(text, date, id, status);
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {  
			db.execSQL(DATABASE_CREATE);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// No migration: the table and all rows are discarded, then recreated empty.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}      
	
	
	/**
	 * The type chosen here narrows most fetches and selects the item class; the database is not
	 * opened yet.
	 */
	public PlanetToDoDBAdapter(Context ctx, byte type) {
		listType = type;
	  mCtx = ctx;
	}

	public PlanetToDoDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// Creates the file and table through onCreate on first use, or runs onUpgrade; throws
		// SQLException if the database can't be opened.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	@Override
	public void close() {
		
		mDb.close();
		mDbHelper.close();
	}
	
	/**
	 * Deletes every row of the given type.
	 */
	public void reset (byte type) {
		String sss = "type=" + type ;
		mDb.delete(DATABASE_TABLE, sss, null);

	}
	
	/**
	 * reminder1 goes to REMINDER and reminder2 to DATE2; priority is stored as decimal text.
	 * Returns the new row id, or -1 on failure.
	 */
	public long createToDo(long peerid, long createDate, String title, String note, int status,
			int priority, long ddate, long reminder1, long reminder2) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CREATION_DATE, createDate);
		initialValues.put(KEY_TYPE, TYPE_TODO);
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_NOTE, note);
		initialValues.put(KEY_PEERID, peerid);
		initialValues.put(KEY_STATUS, status);
		initialValues.put(KEY_PRILOC, Integer.toString(priority));
		initialValues.put(KEY_DATE1, ddate);
		initialValues.put(KEY_DATE2, reminder2);
		initialValues.put(KEY_REMINDER, reminder1);

		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}
	
	/**
	 * allDay is stored in STATUS; CalendarListDBItemNew.allDay and FILTER_ALLDAY read a 1 there as
	 * all-day.
	 */
	public long createCalendar(long peerid, long createDate, String title, String note, int allDay,
			String location, long sdate, long edate, long reminder, long timezone) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CREATION_DATE, createDate);
		initialValues.put(KEY_TYPE, TYPE_CALENDAR);
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_NOTE, note);
		initialValues.put(KEY_PEERID, peerid);
		initialValues.put(KEY_STATUS, allDay);
		initialValues.put(KEY_PRILOC, location);
		initialValues.put(KEY_DATE1, sdate);
		initialValues.put(KEY_DATE2, edate);
		initialValues.put(KEY_REMINDER, reminder);
		initialValues.put(KEY_TIMEZONE, timezone);

		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}
	
	public boolean deleteToDo(long rowId) {
		// Deletes by row id whatever the type; true if a row was removed.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	
	/**
	 * selectionArgs is a raw WHERE clause, not bound arguments; the distinct query returns every
	 * column except DUMMY.
	 */
	public Cursor doQuery (String selectionArgs) {
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,
				KEY_PEERID, KEY_CREATION_DATE, KEY_TYPE, KEY_TITLE, KEY_NOTE, KEY_STATUS,
				KEY_PRILOC, KEY_DATE1, KEY_DATE2, KEY_REMINDER, KEY_TIMEZONE},
				selectionArgs, null, null, null, null, null);
		// Positions the cursor on the first row. On an empty result the getters throw, which
		// getZenvodorId turns into -1.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor fetchAllToDos(String[] cols) {
		// Rows of listType only, ordered by DATE1 ascending.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, cols, KEY_TYPE + "=" + listType, null, null, null, KEY_DATE1, null);
				
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	
	/**
	 * Only FILTER_FROM_TODAY narrows the SQL, to DATE1 at or after the start of today; any other
	 * filter returns every row of the type and leaves filtering to the caller.
	 */
	public Cursor fetchAllToDos(String[] cols, byte filter) {
		String selectionArgs = KEY_TYPE + "=" + listType;
		switch (filter) {
			case FILTER_FROM_TODAY:
				JulianDateTime dt = JulianDateTime.now();
				dt.setDayStart();
				long ms = dt.getDateAsMs();
				selectionArgs += " AND " + KEY_DATE1 + " >= " + ms;			
			break;
		}
				
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, cols, selectionArgs, null, null, null, KEY_DATE1, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * No type restriction, so to-dos and calendar entries both come back.
	 * FILTER_ALLDATED_FROM_TODAY keeps DATE1 at or after today's start; any other filter leaves
	 * the selection null and returns every row.
	 */
	public Cursor fetchEverything(byte filter) {
		String selectionArgs = null;
		switch (filter) {
			case FILTER_ALLDATED_FROM_TODAY:
			JulianDateTime dt = JulianDateTime.now();
			dt.setDayStart();
			long ms = dt.getDateAsMs();
			selectionArgs =  KEY_DATE1 + " >= " + ms;	
		}
		
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, cal2, selectionArgs, null, null, null, KEY_DATE1, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor fetchEverything(long date1, long date2) {
		// end is one MS_PER_DAY minus one MS_PER_SECOND past date2, stretching the range to cover
		// date2's whole day.
		long end = date2 + JulianDateTime.MS_PER_DAY - JulianDateTime.MS_PER_SECOND;
		// A row of listType matches if its start or its end falls inside date1..end, or if it
		// spans the range: for an entry from day 1 to day 10 and a query for days 4 to 5, neither
		// date is inside, but day 4 ≥ day 1 and day 5 ≤ day 10, so it is included.
		String selectionArgs = KEY_TYPE + "=" + listType + " AND ((" + KEY_DATE1 + " >= " + date1 + " AND " + KEY_DATE1 + " <= " + end + ") OR (" + KEY_DATE2 + " >= " + date1 + " AND " + KEY_DATE2 + " <= " + end+")"; 
		selectionArgs += " OR ((" + date1 + " >= " + KEY_DATE1 +") AND (" + date2 + " <= " + KEY_DATE2 + ")))";
		Logger.LogMessage(1, "Selection="+selectionArgs);
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, cal2, selectionArgs, null, null, null, KEY_DATE1, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Looks up by row id, of any type; the cursor may be empty.
	 */
	public Cursor fetchToDo(long rowId) throws SQLException {
	Cursor mCursor = doQuery(KEY_ROWID + "=" + rowId);
	return mCursor;
	}
	

	@Override
	public long getZenvodorId(long l) {
		long r;
		Cursor c = null;
		try {
			c = fetchToDo(l);
			r = c.getLong(c.getColumnIndexOrThrow(KEY_PEERID));
			c.close();
		}
		catch (Exception e) {
			if (c != null)
				c.close();
			r = -1;
		}
		return r;
	}
	
	public boolean deleteToDoByPeerId(long peerId) {
		// Removes every row with that peer id, of either type; true if at least one went.
		return mDb.delete(DATABASE_TABLE, KEY_PEERID + "=" + peerId, null) > 0;
	}

	public Cursor fetchToDoByPeerId(long peerId) throws SQLException {
		// Several rows may share a peer id; the cursor sits on the first.
		Cursor mCursor = doQuery(KEY_PEERID + "=" + peerId);
		return mCursor;
	}
	
	/**
	 * Uses the same column mapping as createToDo; type, peer id and creation date stay as stored.
	 */
	public boolean updateToDo(long rowId, String title, String note,
			int status, int priority, long cdate, long ddate, long reminder1, long reminder2) {
		ContentValues args = new ContentValues();
		args.put(KEY_TITLE, title);
		args.put(KEY_NOTE, note);
		args.put(KEY_STATUS, status);
		args.put(KEY_PRILOC, Integer.toString(priority));
		args.put(KEY_DATE1, ddate);
		args.put(KEY_DATE2, reminder2);
		args.put(KEY_REMINDER, reminder1);

		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Uses the same column mapping as createCalendar.
	 */
	public boolean updateCalendar(long rowId, String title, String note, int allday,
			String location, long sdate, long edate, long reminder, long tzone) {
		ContentValues args = new ContentValues();
		args.put(KEY_TITLE, title);
		args.put(KEY_NOTE, note);
		args.put(KEY_STATUS, allday);
		args.put(KEY_PRILOC, location);
		args.put(KEY_DATE1, sdate);
		args.put(KEY_DATE2, edate);
		args.put(KEY_REMINDER, reminder);
		args.put(KEY_TIMEZONE, tzone);

		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Set only by the constructor; decides row type and item class.
	 */
	byte listType;
	
	@Override
	public Vector getItems() {
		Cursor todoCursor = fetchAllToDos(cal1);
		Vector v = new Vector();
		int count = todoCursor.getCount();
		Logger.LogMessage(1, "Creating list type " + listType);
		todoCursor.moveToFirst();
		
		for (int ii=0; ii<count; ++ii) {
			String st;
			long id, date;
			st = todoCursor.getString(todoCursor.getColumnIndexOrThrow(KEY_TITLE));
			id = todoCursor.getLong( todoCursor.getColumnIndexOrThrow(KEY_ROWID));
			date = todoCursor.getLong( todoCursor.getColumnIndexOrThrow(KEY_DATE1)) ;
			int statusi = todoCursor.getInt(todoCursor.getColumnIndexOrThrow(KEY_STATUS));
			
						
			if (listType == TYPE_CALENDAR) {
				// The byte cast keeps only the low eight bits of the status.
				v.addElement(new CalendarListDBItem(id, st, date, (byte)statusi));
			}
			else 
				v.addElement(new ToDoListDBItem(id, st, date, (byte)statusi));
			todoCursor.moveToNext();
		}
		
		todoCursor.close();
		
		return v;
	}
	
	/**
	 * Value holder for the calendar readers; isCalendar says whether the row is a calendar entry,
	 * and type holds its STATUS value, not its row type.
	 */
	public class CalendarListDBItemNew {
		long id, start, end;
		String text, note, location;
		byte type;
		boolean isCalendar;
		
		CalendarListDBItemNew(long i, String t, String n, String loc, long st, long en, boolean isC, byte tp) {
			id = i; text = t; note = n; start =st; end = en; location = loc; isCalendar = isC;
			type = tp;
		}
		
		/**
		 * True only for calendar rows whose STATUS was 1.
		 */
		boolean allDay() {
			return (isCalendar && type == 1);
		}
	}
	
	public Vector getItems(byte filter) {
		Cursor todoCursor = fetchAllToDos((listType == TYPE_CALENDAR) ? cal2 : todo1, filter );
		Vector v = new Vector();
		int count = todoCursor.getCount();
		Logger.LogMessage(1, "Creating list type " + listType);
		todoCursor.moveToFirst();
		int tindex = todoCursor.getColumnIndexOrThrow(KEY_TITLE);
		int nindex = todoCursor.getColumnIndexOrThrow(KEY_NOTE);
		int locindex = todoCursor.getColumnIndex(KEY_PRILOC);
		int iindex = todoCursor.getColumnIndexOrThrow(KEY_ROWID);
		int dindex = todoCursor.getColumnIndexOrThrow(KEY_DATE1);
		int sindex = todoCursor.getColumnIndexOrThrow(KEY_STATUS);
		
		
		for (int ii=0; ii<count; ++ii) {
			String st, d, loc;
			long id, date;
			st = todoCursor.getString(tindex);
			d = todoCursor.getString(nindex);
			loc = "";
			if (locindex != -1)
				loc = todoCursor.getString(locindex);
			id = todoCursor.getLong( iindex);
			date = todoCursor.getLong( dindex) ;
			int statusi = todoCursor.getInt(sindex);
			
			boolean ok = false;
			
			// Status 4 counts as complete and 3 as cancelled; incomplete excludes both. Filter
			// values with no case here, such as FILTER_NUM or FILTER_ALLDATED, leave ok false and
			// yield an empty vector.
			switch (filter) {
			case FILTER_ALL:
				ok = true; break;
			case FILTER_FROM_TODAY:
				ok = true;
			break;
			case FILTER_INCOMPLETE:
				if ((statusi != 4) && (statusi != 3))
					ok = true;
				break;
			case FILTER_COMPLETE:
				if (statusi == 4)
					ok = true;
				break;
			case FILTER_CANCELLED:
				if (statusi == 3)
					ok = true;
				break;
			case FILER_UNDATED:
				if (JulianDateTime.fromTimeStamp(date).isZeroDay())
					ok = true;
				break;
			case FILTER_DATED:
				if (!JulianDateTime.fromTimeStamp(date).isZeroDay())
					ok = true;
				break;
			// STATUS 1 is the all-day flag for calendar rows.
			case FILTER_ALLDAY:
				if (statusi == 1)
					ok = true;
			}
			
			if (ok) {
				if (listType == TYPE_CALENDAR) {
					long end = todoCursor.getLong(todoCursor.getColumnIndexOrThrow(KEY_DATE2));
					v.addElement(new CalendarListDBItemNew(id, st, d, loc, date, end, true, (byte)statusi));
				}
				else 
					v.addElement(new ToDoListDBItem(id, st, date, (byte)statusi));
			}
			todoCursor.moveToNext();
		}
		
		todoCursor.close();
		
		return v;
	}
	
	public Vector getItemsForCalendar(byte filter) {
		// The two ALLDATED filters read both types through fetchEverything; other filters read
		// only listType rows.
		Cursor todoCursor;
		if ((filter == FILTER_ALLDATED) || (filter == FILTER_ALLDATED_FROM_TODAY)) {
			todoCursor = fetchEverything(filter);
		}
		else {
			todoCursor = fetchAllToDos(cal2, filter );
		}

		Vector v = new Vector();
		int count = todoCursor.getCount();
		todoCursor.moveToFirst();
		int tindex = todoCursor.getColumnIndexOrThrow(KEY_TITLE);
		int nindex = todoCursor.getColumnIndexOrThrow(KEY_NOTE);
		int locindex = todoCursor.getColumnIndex(KEY_PRILOC);
		int iindex = todoCursor.getColumnIndexOrThrow(KEY_ROWID);
		int dindex1 = todoCursor.getColumnIndexOrThrow(KEY_DATE1);
		int dindex2 = todoCursor.getColumnIndexOrThrow(KEY_DATE2);
		int sindex = todoCursor.getColumnIndexOrThrow(KEY_STATUS);
		int tpindex = todoCursor.getColumnIndexOrThrow(KEY_TYPE);
		int cindex1 = todoCursor.getColumnIndexOrThrow(KEY_CREATION_DATE);
		// Start of today in ms, and its whole day number for comparing with creation days.
		JulianDateTime now = JulianDateTime.now();
		now.setDayStart();
		long nowms = now.getDateAsMs();
		long nowday = nowms / JulianDateTime.MS_PER_DAY;
		long _30_days = 30;
		
		for (int ii=0; ii<count; ++ii) {
			String st, d, loc;
			long id, date, end;
			st = todoCursor.getString(tindex);
			d = todoCursor.getString(nindex);
			loc = "";
			if (locindex != -1)
				loc = todoCursor.getString(locindex);
			id = todoCursor.getLong( iindex);
			date = todoCursor.getLong( dindex1) ;
			int statusi = todoCursor.getInt(sindex);
			int type = todoCursor.getInt(tpindex);
			boolean ok = false;
			end = 0;
			// FILTER_ALL and FILTER_FROM_TODAY take every row with DATE2 as end; filters with no
			// case yield nothing.
			switch (filter) {
			case FILTER_ALL:
				ok = true; 
				end = todoCursor.getLong(dindex2);
				break;
			case FILTER_FROM_TODAY:
				ok = true;
				end = todoCursor.getLong(dindex2);
			break;

			case FILTER_ALLDATED:
				case FILTER_ALLDATED_FROM_TODAY:
					// Calendar entries are always kept, ending at DATE2.
					if (type == TYPE_CALENDAR) {
						end = todoCursor.getLong(dindex2);
						ok = true;
					}
					else if (!JulianDateTime.fromTimeStamp(date).isZeroDay()) {
						if (statusi != 3) {
							
							end = date;
							
							//Avoid including "zero-day" actions, also 
							//make sure these are in the future
							if (now.compareDate(date) >= 0)
							    date = nowms;
							ok = true;
						}
					}
					else {
						
						// Undated to-dos show for 30 days from their creation day: created on day
						// 100, they pass for nowday 100 to 129 and drop at 130. Start becomes
						// today and end keeps the stored zero-day date.
						long cdate =  todoCursor.getLong(cindex1);
						
						cdate =  cdate / JulianDateTime.MS_PER_DAY;
						if (nowday >= cdate) {
							cdate += _30_days ;
							if (nowday < cdate) {
							    ok = true;
							    end = date;
							    date = nowms;
							}
						}
					}
				break;
			}
			
			if (ok) {
				// Inserted before the first item with a strictly later start, keeping the vector
				// sorted by start; equal starts keep cursor order.
				CalendarListDBItemNew newitem = new CalendarListDBItemNew(id, st, d, loc, date, end, type == TYPE_CALENDAR, (byte)statusi);
				boolean done = false;
				for (int ij=0; ij<v.size(); ++ij) {
					CalendarListDBItemNew item = (CalendarListDBItemNew)v.elementAt(ij);
					if (item.start > date) {
						v.insertElementAt(newitem, ij);
						done = true;
						break;
					}
				}
				if (!done)
				  v.addElement(newitem);
			}
			todoCursor.moveToNext();
		}
		
		todoCursor.close();
		return v;
	}
	
	/**
	 * Title, DATE1 and row type of one widget entry.
	 */
	public class CalendarItem {
		String text;
		long date;
		int type;
		
		CalendarItem (String t, long d, int tp) {
			text = t;
			date = d;
			type = tp;
		}
		
		@Override
		public String toString() {
			return text;
		}
		
		public String[] getDateStrings() {
			String month[] = ZenvodorApp.getResourceArray(R.array.MONTH);
			String day[] = ZenvodorApp.getResourceArray(R.array.DAY_OF_WEEK);
			
			return Utils.getFormattedDate(date, day, month);
			
		}
	}
	
	@Override
	public void deleteItem(long id) {
		deleteToDo(id);
		
	}

	@Override
	public void start() {
		open();
		
	}
	
	/**
	 * Returns an array of exactly number slots; the first min(count, number) hold rows of both
	 * types dated from today, in DATE1 order, and the rest are null. With number 5 and count 2,
	 * slots 2 to 4 are null. A negative number throws NegativeArraySizeException.
	 */
	public CalendarItem[] getItemsForCalendarWidget(int number) {
		Cursor todoCursor;
		todoCursor = fetchEverything(FILTER_ALLDATED_FROM_TODAY);
		CalendarItem[] list = new CalendarItem[number];

		int count = todoCursor.getCount();
		
		if (count < number) {
			for (int ii=count; ii<number ; ++ii) {
				list[ii] = null;
			}
			number = count;
		}
		
		todoCursor.moveToFirst();
		
		int tindex = todoCursor.getColumnIndexOrThrow(KEY_TITLE);
		int dindex1 = todoCursor.getColumnIndexOrThrow(KEY_DATE1);
		int tpindex = todoCursor.getColumnIndexOrThrow(KEY_TYPE);
		JulianDateTime now = JulianDateTime.now();
		now.setDayStart();
		long nowms = now.getDateAsMs();
		long nowday = nowms / JulianDateTime.MS_PER_DAY;		
		
		for (int ii=0; ii<number; ++ii) {
			String text = todoCursor.getString(tindex);
			long date = todoCursor.getLong( dindex1) ;
			int type = todoCursor.getInt(tpindex);
			list[ii] = new CalendarItem(text, date, type);
			todoCursor.moveToNext();
		}
		
		todoCursor.close();
		return list;
	}
	
	/**
	 * Row view pairing a completion checkbox with the title; toggling the box sends a status
	 * change for row id.
	 */
	public class ToDoListDBTextView extends LinearLayout {
		CheckBox check;
		MyTextView text;
		long id;
		
		ToDoListDBTextView(Context c, String t1, boolean chked, long dbid) {
			super (c);
			setOrientation (HORIZONTAL);
			id = dbid;
			check = new CheckBox(getContext());
			check.setChecked(chked);
			text = new MyTextView(getContext(), t1);
			int lHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
			int lWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
			addView(check, new LinearLayout.LayoutParams(lWidth, lHeight));
			addView(text, new LinearLayout.LayoutParams(lWidth, lHeight));
			// Clickable only if the engine reports a connection when built; the listener checks
			// again, since the state can change.
			boolean canWrite = ZenvodorApp.getEngine().getConnectedStatus();
			check.setFocusable(false);
			check.setClickable(canWrite);
			
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton b, boolean change) {
					boolean canWrite = ZenvodorApp.getEngine().getConnectedStatus();
					if (canWrite) {

						// Sends an update only when the box differs from the stored state (4 is
						// complete), setting 4 or 5; a box that merely mirrors the stored state
						// sends nothing.
						CalendarEvent c = ZenvodorApp.getEngine().todoHandler.getEventFromDb(id);
						boolean complete = (c.mainCalendarEvent.genericEventStatus == 4);
						if (change != complete) {
							if (change)
								c.mainCalendarEvent.genericEventStatus = 4;
							else
								c.mainCalendarEvent.genericEventStatus = 5;

							Logger.LogMessage(1,"Todo " + id + " was "+complete+" now "+change);
							ZenvodorApp.getEngine().sendUpdateCalendarEvent(c);
							
						}
						
					}

				}
			});
		}
		
		public void setInfo(String t1, boolean chked, long dbid) {
			// id is updated before setChecked, so a listener fired by the change acts on the new
			// row.
			id = dbid;
			text.setText(t1);
			check.setChecked(chked);
		}
		
	}
	
	
	/**
	 * Reads listType rows overlapping sdate1..sdate2 through fetchEverything(long, long), keeps
	 * every row with DATE2 as end and sorts by start as in the filtered version.
	 */
	public Vector getItemsForCalendar(long sdate1, long sdate2) {
		
		Cursor todoCursor = fetchEverything(sdate1, sdate2 );
		
			

		Vector v = new Vector();
		int count = todoCursor.getCount();
		Logger.LogMessage(1, "Count ="+count);
		todoCursor.moveToFirst();
		int tindex = todoCursor.getColumnIndexOrThrow(KEY_TITLE);
		int nindex = todoCursor.getColumnIndexOrThrow(KEY_NOTE);
		int locindex = todoCursor.getColumnIndex(KEY_PRILOC);
		int iindex = todoCursor.getColumnIndexOrThrow(KEY_ROWID);
		int dindex1 = todoCursor.getColumnIndexOrThrow(KEY_DATE1);
		int dindex2 = todoCursor.getColumnIndexOrThrow(KEY_DATE2);
		int sindex = todoCursor.getColumnIndexOrThrow(KEY_STATUS);
		int tpindex = todoCursor.getColumnIndexOrThrow(KEY_TYPE);
		todoCursor.getColumnIndexOrThrow(KEY_CREATION_DATE);
		JulianDateTime now = JulianDateTime.now();
		now.setDayStart();
		long nowms = now.getDateAsMs();
		long nowday = nowms / JulianDateTime.MS_PER_DAY;
		
		for (int ii=0; ii<count; ++ii) {
			String st, d, loc;
			long id, date, end;
			st = todoCursor.getString(tindex);
			d = todoCursor.getString(nindex);
			loc = "";
			if (locindex != -1)
				loc = todoCursor.getString(locindex);
			id = todoCursor.getLong( iindex);
			date = todoCursor.getLong( dindex1) ;
			int statusi = todoCursor.getInt(sindex);
			int type = todoCursor.getInt(tpindex);
			end = todoCursor.getLong( dindex2) ;
			
			CalendarListDBItemNew newitem = new CalendarListDBItemNew(id, st, d, loc, date, end, type == TYPE_CALENDAR, (byte)statusi);
			
			boolean done = false;
			for (int ij=0; ij<v.size(); ++ij) {
				CalendarListDBItemNew item = (CalendarListDBItemNew)v.elementAt(ij);
				if (item.start > date) {
					v.insertElementAt(newitem, ij);
					done = true;
					break;
				}
			}
			if (!done)
			  v.addElement(newitem);
			todoCursor.moveToNext();
		}
		
		todoCursor.close();
		
		
		return v;
	}

}
