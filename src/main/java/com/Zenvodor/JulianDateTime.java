/*
 * Holds a point in time as a whole day number, milliseconds into that day and a one-byte zone
 * descriptor. It converts between that form and java.util.Date, epoch milliseconds, calendar
 * fields and a byte-buffer layout. New values take their UTC calendar date from toJulian and their
 * UTC time of day from milliTime, and getDateAsMs and getDateAsCalendar turn them back by counting
 * days from JAVA_ZERO_DATE. adjustToLocal rewrites a value into the default time zone once, and
 * the compare methods call it so both sides share a descriptor before comparing. Many methods set
 * and read the single static utccal, so a Calendar returned by getDateAsCalendar changes on the
 * next such call.
 */
package com.Zenvodor;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class JulianDateTime {
	/**
	 * Day number on the scale where JAVA_ZERO_DATE is the Java epoch day; getDateAsMs multiplies
	 * the distance from it by MS_PER_DAY.
	 */
	private long julianDate;
	/**
	 * Milliseconds into the day, from 0 up to MS_PER_DAY - 1 when set by milliTime or msToLocal.
	 */
	private long milliseconds;
	/**
	 * UTC for values built by the factory methods here, LOCAL_UNKNOWN after adjustToLocal;
	 * serialized as a single byte.
	 */
	private short descriptor;
	private static final boolean dayStartIsNoon = false;
	
	/**
	 * isInvalidBirthday treats this day and every earlier one as invalid, not just this exact
	 * value.
	 */
	public static long INVALID_BIRTHDAY = 2378497;
	public static long ZERO_DATE = 2447893;  // julian date of zero
	public static long JAVA_ZERO_DATE = 2440588;  // julian date of java zero
	public static long MS_PER_SECOND = 1000;
	public static long MS_PER_MINUTE = 60*MS_PER_SECOND;
	public static long MS_PER_HOUR = 60*MS_PER_MINUTE;
	public static long MS_PER_DAY = 24*MS_PER_HOUR;
	public static long MS_PER_YEAR = 365*MS_PER_DAY;
	public static long encodedTimeDateSize = 9;  // number of bytes for encoded time
	private static final short LOCAL_UNKNOWN = 0xff;   // time has been converted to local
	private final static short UTC = 2; // time is in UTC
	public static long HALF_DAY = MS_PER_HOUR*12;  // used for birthday calculations
	/**
	 * Shared calendar fixed to UTC; toJulian, milliTime, toArray, msToLocal, fromDayMonthYear and
	 * getDateAsCalendar all overwrite its time.
	 */
	public static Calendar utccal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	private final static short TZ_TO_USE = UTC;  // descriptor given to new dates
	public static double HALFSECOND = 0.5;
	
	private JulianDateTime(long jd, long ms, short d)
	{
		julianDate = jd;
		milliseconds = ms;
		descriptor = d;
	}

	/**
	 * Writes julianDate, milliseconds and descriptor in that order; fromByteBuffer reads the same
	 * order, and encodeTimeDate writes the same layout.
	 */
	public void toByteBuffer(MyByteBuffer byteb)
	{
		byteb.writeLong(julianDate);
		byteb.writeLong(milliseconds);
		byteb.writeByte(descriptor);
	}

	public static JulianDateTime fromByteBuffer(MyByteBuffer byteb)
	{
		return new JulianDateTime(byteb.readLong(), byteb.readLong(), byteb.readByte());
	}
	
	public static Calendar getCalendar()
	{
		return(utccal);
	}
	
	  /**
	   * Packs 15 October 1582 as day + 31*(month + 12*year), the same encoding toJulian tests for
	   * its Gregorian correction; it only orders dates, so every month counts as 31 days.
	   */
	  public static int JGREG= 15 + 31*(10+12*1582);

	  /** Convert from Java date to Julian day
	   * @param date Date in Java
	   * @return Julian day
	   */
	  public static double toJulian (Date date) {
	    double julian;
	    int year,month,day;
	    double julianYear, julianMonth;
	    
	    // Fields are read through the UTC calendar, so the day number is that of the UTC date
	    // whatever the default time zone is.
	    Calendar cal = getCalendar();
		cal.setTime(date);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		month++;
		day = cal.get(Calendar.DAY_OF_MONTH);

	    julianYear = year;
	    if(year < 0) julianYear++;
	    // January and February count as months 13 and 14 of the previous year, which puts any leap
	    // day at the end of the counted year.
	    if (month > 2) {
	      julianMonth= month+1;;
	    } else {
	      julianYear--;
	      julianMonth= month+13;
	    }
	    // Example for 1 January 1970: julianYear 1969 and julianMonth 14 give 719177 + 428 + 1 +
	    // 1720995 = 2440601.
	    julian=(Math.floor(365.25*julianYear)+Math.floor(30.6001*julianMonth)+day+1720995.0);
	    // From the Gregorian start on, a century correction is added: for 1970 ja2 is 19, adding 2
	    // - 19 + 4.75, so 2440601 becomes 2440588.75 and the floor returns 2440588, equal to
	    // JAVA_ZERO_DATE.
	    if (day+31*(month+12*year) >= JGREG) {
	      /* test whether to change to Gregorian Calendar */
	      int ja2 = (int)(0.01*julianYear);
	      julian += 2-ja2+0.25*ja2;
	    }
	    cal.get(Calendar.HOUR_OF_DAY);
	    return(Math.floor(julian));
	  }

		public  String toGMTString()
		{
			Calendar cal = getDateAsCalendar();
			return(getDate(cal));
		}

		/**
		 * DateFormat formats in the default zone and locale, so the UTC instant held in the
		 * calendar is shown as local time.
		 */
		public String getDate(Calendar cal)
		{
			return(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(cal.getTime()));
		}

		public  String toGMTLongString()
		{
			Calendar cal = getDateAsCalendar();
			return(getDate(cal));
		}
		
		/**
		 * Clones the shared calendar so moving its time does not disturb utccal.
		 */
		public String toString()
		{
			TimeZone tmzone = TimeZone.getDefault();
			
			Calendar cal = (Calendar) getDateAsCalendar().clone();
			
			int offset = 0;

			cal.setTimeInMillis(cal.getTimeInMillis() + offset);
			return(getDate(cal));
		}

		public String toLongString()
		{
			TimeZone tmzone = TimeZone.getDefault();
			
			Calendar cal = (Calendar) getDateAsCalendar().clone();
			
			int offset = 0;
			
			cal.setTimeInMillis(cal.getTimeInMillis() + offset);
			return(getDate(cal));
		}
		
		/**
		 * Uses a default-zone calendar and returns two strings: the month with a two-digit year,
		 * then the weekday name with the day of month.
		 */
		public static String[] getFormattedDate(long date)
		{
			final Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(date);

			String mmm_yy = android.text.format.DateFormat.format("MMM yy", cal).toString();
			String eew_dd = android.text.format.DateFormat.format("EEEE dd", cal).toString();

			final String[] array = {mmm_yy, eew_dd};
			return(array);
		}
		
		public static String getFormattedDate(java.util.Date date)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Make the date single string
			String mmm_dd_yy_hh_mm_ss = android.text.format.DateFormat.format("MMMdd_yy_kk_mm_ss", cal).toString();
			return(mmm_dd_yy_hh_mm_ss);
		}
		
		public String toRawString()
		{
			return("J:"+julianDate+ " M:"+ milliseconds);
		}
		
		/**
		 * Day, month and year come from fromJulian and stay UTC values, while hour and minute are
		 * read back through a default-zone calendar; day of week comes from the UTC date, shifted
		 * down by one so that Sunday is 0.
		 */
		public int[] toArray()
		{ 
			int[] date = fromJulian(julianDate, milliseconds);
			utccal.set(Calendar.YEAR, date[0]);
			utccal.set(Calendar.MONTH, date[1] - 1);
			utccal.set(Calendar.DAY_OF_MONTH, date[2]);
			utccal.set(Calendar.HOUR_OF_DAY, (int) (milliseconds / MS_PER_HOUR));
			utccal.set(Calendar.MINUTE, (int)(((milliseconds % MS_PER_HOUR)/MS_PER_MINUTE)));
			utccal.set(Calendar.SECOND, (int)((milliseconds % MS_PER_MINUTE)/MS_PER_SECOND));
			utccal.set(Calendar.MILLISECOND, (int)(milliseconds % 1000));
			
			Calendar newcal = Calendar.getInstance();
			newcal.setTime(utccal.getTime());
			
			int dow = utccal.get(Calendar.DAY_OF_WEEK); // DOW, starts with 1
			
			int[] output = {
				dow - 1,                            // 0    DayofWeek 
				date[2],                            // 1    DayofMonth
				date[1],                            // 2    Month
				date[0],                            // 3    Year
				newcal.get(Calendar.HOUR_OF_DAY),   // 4    local Hour
				newcal.get(Calendar.MINUTE)         	// 5	local Minute
			};
			return(output);
		}
		
		public String dateToString()
		{
			Calendar cal = getDateAsCalendar();
			return(DateFormat.getDateInstance(DateFormat.SHORT).format(cal.getTime()));
		}
		
		/**
		 * Turns a day number into {year, month, day} with a 1-based month; at or above the
		 * threshold a century correction is added before the month split.
		 */
		public static int[] fromJulianOld(double injulian)
		{
			int ja,jb,jc,jd,je,year,month,day;
			double julian;
			julian = injulian + HALFSECOND / 86400.0;
			ja= (int)injulian;
			if (ja>=2299161) {
			  int jalpha=(int)(((double)(ja-1867216)-0.25)/36524.25);
			  ja=ja+1+jalpha-jalpha/4;
			}
			jb=ja+1524;
			jc=(int)(6680.0+((double)(jb-2439870)-122.1)/365.25);
			jd=365*jc+jc/4;
			je=(int)((jb-jd)/30.6001);
			day=jb-jd-(int)(30.6001*je);
			month=je-1;
			if (month>12) month -= 12;
			year = jc-4715;
			if (month > 2) year--;
			if (year <= 0) year--;
			int array[] = {year, month, day,};
			return(array);
		}
		
		public static int[] fromJulian(double injulian, long time)
		{
			int ja,jb,jc,jd,je,year,month,day;
			double julian;
			julian = injulian + HALFSECOND / 86400.0;
			ja= (int)injulian;

			// Both branches apply the same century correction; below the threshold the day is
			// first lowered by 10.
			if(ja >= 2299160)
			{
			  int jalpha=(int)(((double)(ja-1867216)-0.25)/36524.25);
			  ja += + 1 + jalpha - jalpha/4;
			}
			else
			{
				ja = ja - 10;
				int jalpha=(int)(((double)(ja-1867216)-0.25)/36524.25);
			  ja += + 1 + jalpha - jalpha/4;
			}
			jb=ja+1524;
			jc=(int)(6680.0+((double)(jb-2439870)-122.1)/365.25);
			jd=365*jc+jc/4;
			je=(int)((jb-jd)/30.6001);
			day=jb-jd-(int)(30.6001*je);
			month=je-1;
			// Months past 12 wrap into the next year, which the following year decrement accounts
			// for.
			if (month>12) month -= 12;
			year = jc-4715;
			if (month > 2) year--;
			// Years at or below 0 are pushed down by one, so year 0 is never returned.
			if (year <= 0) year--;
			int array[] = {year, month, day};
			return(array);
		}
		
		/**
		 * Time of day in UTC, since the shared calendar is UTC; for example 01:30:05.250 gives
		 * 3600000 + 1800000 + 5000 + 250 = 5405250.
		 */
		public static long milliTime(Date date)
		{
			Calendar cal = getCalendar();
			cal.setTime(date);
			long hour = cal.get(Calendar.HOUR_OF_DAY);
			long time = ((hour) * MS_PER_HOUR) + 
			(cal.get(Calendar.MINUTE) * MS_PER_MINUTE) + 
			(cal.get(Calendar.SECOND) * MS_PER_SECOND) +
			cal.get(Calendar.MILLISECOND); 
			return(time);
		}

		/**
		 * Writes the same long, long, byte layout as toByteBuffer, so fromByteBuffer can read it
		 * back.
		 */
		public static void encodeTimeDate(MyByteBuffer buf, Date date)
		{				
			long time = milliTime(date);
			double julian = toJulian(date);
			
			buf.writeLong((long) julian);
			buf.writeLong(time);
			buf.writeByte(TZ_TO_USE); // utc
		}

		public static JulianDateTime fromTimeStamp(long timestamp)
		{
			return(fromDate(new Date(timestamp)));
		}
		
		public static JulianDateTime fromDate(Date date)
		{			
			long time = milliTime(date);
			double julian = toJulian(date);
			
			return(new JulianDateTime((long) julian, time, TZ_TO_USE));
		}
		
		/**
		 * Adds 12 hours before converting, so a date at 00:00 UTC is stored as 12:00 UTC on the
		 * same day.
		 */
		public static JulianDateTime setBirthday(Date date)
		{
			long time = date.getTime();
			return(fromTimeStamp(time + HALF_DAY));
		}
		
		public static JulianDateTime now()
		{
			Date date = new Date();            // current system time
			long time = milliTime(date);
			double julian = toJulian(date);
			
			return(new JulianDateTime((long) julian, time , UTC)); // UTC time
		}
		
		/**
		 * A negative argument gives a time in the past.
		 */
		public static JulianDateTime offSetFromNow(long millisecs)
		{
			Date date = new Date();            // current system time
			long time = date.getTime();          // get UTC time in ms
			Date date1 = new Date(time + millisecs);
			time = milliTime(date1);			// get  UTC time of day in ms
			double julian = toJulian(date1);    // Julian day of reference
			
			return(new JulianDateTime((long) julian, time , UTC)); // UTC time
		}
		
		/**
		 * Runs at most once: the descriptor becomes LOCAL_UNKNOWN, which blocks a second shift.
		 * julianDate moves with the milliseconds when the local offset carries the time past midnight.
		 */
		public void adjustToLocal()
		{
			if(descriptor != LOCAL_UNKNOWN)
			{
				// Local epoch milliseconds: the UTC instant plus the default zone's offset at that
				// instant.
				long local = getDateAsMs() + TimeZone.getDefault().getOffset(getDateAsMs());
				milliseconds = msToLocal();
				// Subtracting the local time of day leaves local midnight. Example: 23:00 UTC on
				// day D with a +2h offset gives local D days + 25h, milliseconds becomes 1h, and
				// the day number moves to D+1.
				julianDate = JAVA_ZERO_DATE + (local - milliseconds) / MS_PER_DAY;
				descriptor = LOCAL_UNKNOWN;   // can only be done once
			}
		}

		// compare date and times
		public int compareDate(JulianDateTime time)
		{
			// before we can subtract, dates have to be in the same time zone
			if(time.descriptor != descriptor)
			{
				// A UTC argument is converted on a copy; otherwise this object itself is
				// converted, so the call can change the receiver's fields and descriptor.
				if(time.descriptor == UTC)
				{
					time = new JulianDateTime(time.julianDate, time.milliseconds, time.descriptor); // the caller's date stays as it is
					time.adjustToLocal(); // if in UTC, then convert to local
				}
				else
				{
					adjustToLocal(); // otherwise make sure we are local
				}
			}
			
			// Returns 1 when the argument is later and -1 when it is earlier, comparing the day
			// first and then the milliseconds.
			if(time.julianDate > julianDate)
				return(1);
			else if(time.julianDate < julianDate)
				return(-1);
			else if(time.milliseconds > milliseconds)
				return(1);
			else if(time.milliseconds < milliseconds)
				return(-1);
			else return(0);
		}
		
		// compare date and times
		public int compareDate(long time)
		{			
			// Compares against raw epoch milliseconds from getDateAsMs with no zone adjustment;
			// returns 1 when the given time is later.
			long ourTime = getDateAsMs();
												
			if(time > ourTime)
				return(1);
			else if(time < ourTime)
				return(-1);
			else return(0);
		}

		// compare just date portion
		public int compareJustDate(JulianDateTime time)
		{
			if(time.descriptor != descriptor)
			{
				if(time.descriptor == UTC)
				{
					time = new JulianDateTime(time.julianDate, time.milliseconds, time.descriptor); // the caller's date stays as it is
					time.adjustToLocal(); // if in UTC, then convert to local
				}
				else
				{
					adjustToLocal(); // otherwise make sure we are local
				}
			}
			
			// Milliseconds are not looked at, so any two times on the same day compare as 0.
			if(time.julianDate > julianDate)
				return(1);
			else if(time.julianDate < julianDate)
				return(-1);
			else
				return(0);
		}

		public long msToLocal()
		{
			// Rebuilds the UTC instant in utccal from the day number and milliseconds, then reads
			// hour through millisecond back in the default zone, returning the local time of day
			// without the date.
			int[] date = fromJulian(julianDate, milliseconds);
			
			utccal.set(Calendar.YEAR, date[0]);
			utccal.set(Calendar.MONTH, date[1] - 1 );
			utccal.set(Calendar.DAY_OF_MONTH, date[2]);
			utccal.set(Calendar.HOUR_OF_DAY, (int) (milliseconds / MS_PER_HOUR));
			utccal.set(Calendar.MINUTE, (int) (((milliseconds % MS_PER_HOUR)/MS_PER_MINUTE)));
			utccal.set(Calendar.SECOND, (int) ((milliseconds % MS_PER_MINUTE)/MS_PER_SECOND));
			utccal.set(Calendar.MILLISECOND, (int) (milliseconds % 1000));
			
			Calendar newcal = Calendar.getInstance();
			newcal.setTime(utccal.getTime());
			long time = ((newcal.get(Calendar.HOUR_OF_DAY)) * MS_PER_HOUR) + 
							(newcal.get(Calendar.MINUTE) * MS_PER_MINUTE) + 
							(newcal.get(Calendar.SECOND) * MS_PER_SECOND) +
							newcal.get(Calendar.MILLISECOND);
			return(time);
		}

		public static JulianDateTime zeroDateTime()
		{
			return(new JulianDateTime(ZERO_DATE, 0, UTC));
		}
		
		public static JulianDateTime invalidBirthday()
		{
			return(new JulianDateTime(INVALID_BIRTHDAY, 0, UTC));
		}
		
		public boolean isZeroDay()
		{
			return(julianDate == ZERO_DATE && milliseconds == 0 );
		}
		
		public boolean isInvalidBirthday()
		{
			// Any day up to and including INVALID_BIRTHDAY counts.
			return(julianDate <= INVALID_BIRTHDAY);
		}
		
		/**
		 * Leaves julianDate and descriptor as they are, so only the time of day is cleared.
		 */
		public void setDayStart()
		{
			milliseconds = 0;
		}
		
		public  long getDateAsMs()
		{
			// Example: julianDate 2440589 with 3600000 ms gives 86400000 + 3600000 = 90000000.
			long msd = (julianDate - JAVA_ZERO_DATE) * MS_PER_DAY;
			return(msd + milliseconds);
		}
		
		public Calendar getDateAsCalendar()
		{
			long msd = (julianDate - JAVA_ZERO_DATE) * MS_PER_DAY;
			msd += milliseconds;
			// Returns the shared utccal itself, so a caller that keeps it must clone it, as
			// toString does.
			utccal.setTimeInMillis(msd);
			return(utccal);
		}
			
		/**
		 * month is 1-based; the date is taken at midnight UTC and passed through fromDate.
		 */
		public static JulianDateTime fromDayMonthYear(int day, int month, int year)
		{
			JulianDateTime date;
			utccal.set(Calendar.YEAR, year);
			utccal.set(Calendar.MONTH, month - 1 );
			utccal.set(Calendar.DAY_OF_MONTH, day);
			utccal.set(Calendar.HOUR_OF_DAY, 0);
			utccal.set(Calendar.MINUTE,0);
			utccal.set(Calendar.SECOND, 0);
			utccal.set(Calendar.MILLISECOND, 0);
		
			date = JulianDateTime.fromDate(utccal.getTime());			
			
			return(date);
		}	
	
		public boolean isCorrupt()
		{
			return(julianDate == 0 && milliseconds == 0xffffffffL);
		}
		
		public static String getDefaultDateString()
		{
			Date date = new Date(1433, 11, 28, 23, 38);
			return(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date));
		}
}
