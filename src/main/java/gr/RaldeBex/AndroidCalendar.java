package gr.RaldeBex;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract;

import java.util.Vector;

public class AndroidCalendar
{
	public static class Entry
	{
		public String	title;
		public long 	start;
		public long 	end;

		public Entry(String t, long s, long e)
		{
			title=t;
			start=s;
			end=e;
		}
	}
	
	/**
	 * Filled lazily on first use and then reused.
	 */
	static ContentResolver contentResolver = null;
	
	public static ContentResolver getCalendarContentResolver()
	{
		if (contentResolver == null)
		{
			contentResolver = ZenvodorApp.getInstance().getContentResolver();
		}
		return contentResolver;
	}
	
	public static boolean hasCalendarApi()
	{
		return ZenvodorApp.getApiLevel() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Returns null when hasCalendarApi is false. Returns an empty Vector when the query gives no
	 * cursor or no rows.
	 */
	public static Vector getCalendarEvents()
	{
		Cursor 	mCursor = null;
		Vector 	v = null;
		
		if (hasCalendarApi())
		{	
			mCursor = AndroidCalendar.getCalendarContentResolver().query(
					CalendarContract.Events.CONTENT_URI,
					cols,
					null,
					null,
					null);

			v = new Vector();

			if (mCursor != null) 
			{
				while (mCursor.moveToNext()) 
				{
					// Indices follow the order of cols: title, start, end.
					String title = mCursor.getString(0);
					long start = mCursor.getLong(1);
					long end = mCursor.getLong(2);
					v.addElement(new Entry(title,start,end));
				}
				mCursor.close();
			}
		}

		return v;
	}

	private static final String cols[] = 
	{
		CalendarContract.Events.TITLE, 
		CalendarContract.Events.DTSTART,
		CalendarContract.Events.DTEND 
	};

	
}
