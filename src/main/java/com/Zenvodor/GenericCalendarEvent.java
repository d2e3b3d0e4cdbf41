/*
 * Holds a calendar item that is either a task or an event, built by one of two constructors or
 * read from a MyByteBuffer. fromByteBuffer and toByteBuffer handle the fields in the same order
 * and size() adds up the encoded length in that order, so all three must change together. Separate
 * static helpers pack two time zone offsets in minutes into the int floatingOffset, one 12-bit leg
 * each. getTimeWithFloat unpacks one leg and uses it to shift a date in milliseconds.
 */
package com.Zenvodor;

import java.util.Vector;

public class GenericCalendarEvent {
	public static final long FLOAT_TO_MS = 60000; /* Minutes to ms scaling */

	/**
	 * Each leg is 12 bits: bit 11 marks a negative offset and the low 11 bits hold its magnitude,
	 * so a leg reaches at most 2047 minutes either way.
	 */
	private static final long SIGN_BIT = (0x800);
	private static final long VAL_MASK = (0x7ff);
	/**
	 * The start leg sits in bits 12 to 23 and the end leg in bits 0 to 11.
	 */
	private static final long START_TZ_MASK = (0xfff000);
	private static final long END_TZ_MASK = (0xfff);
	/**
	 * This int literal is negative and sign-extends when widened to long, so getOffset tests every
	 * bit from 24 to 63; any set bit there makes the offset 0.
	 */
	private static final long FLOATING_MASK = (0xff000000);
	private static final long TZ_SHIFT = 12;

	public static final byte STATUS_NONE = 0;
	public static final byte STATUS_CONFIRMED = 2;
	public static final byte STATUS_CANCELLED = 3;

	public static final byte STATUS_COMPLETED = 4;
	public static final byte STATUS_IN_PROCESS = 5;
	public static final byte STATUS_TENTATIVE = 1;

	public static final byte PRIORITY_UNDEFINED = 0;
	public static final byte PRIORITY_URGENT = 1;
	public static final byte PRIORITY_HIGH = 2;
	public static final byte PRIORITY_MEDIUM = 5;
	public static final byte PRIORITY_LOW = 9;

	public static final byte CLASSIFICATION_PUBLIC = 0;
	public static final byte CLASSIFICATION_PRIVATE = 1;
	public static final byte CLASSIFICATION_CONFIDENTIAL = 2;

	public static final byte EVENT_TYPE_EVENT = 0;
	public static final byte EVENT_TYPE_TASK = 1;

	public byte allDay;
	public short classification;
	public String description;
	private JulianDateTime endDate;
	public JulianDateTime[] exceptionDates;
	public JulianDateTime floatingGMTDate;
	public int floatingOffset;
	public String location;
	public JulianDateTime originalDate;
	public byte priority;
	private JulianDateTime startDate;
	public short genericEventStatus;
	public String summary;
	public String url;
	public Vector attendees;
	public Vector alarms;
	public Person organizer;
	public Recurrence recurrences;
	public JulianDateTime completionDate;
	public JulianDateTime dueDate;
	public byte dueDateIsDateOnly;
	public short eventType;
	private static final String BBIDTag = "[BID]:";
	public byte[] creatorUuid;
	public double location_lat;
	public double location_lng;

	/**
	 * Builds a task: Due fills the end, floating GMT, completion and due dates, and Start fills
	 * both start and original. Priority and status come from the caller, and dueDateIsDateOnly is
	 * set to 1.
	 */
	public GenericCalendarEvent(String title, String note, JulianDateTime Start, JulianDateTime Complete,
			JulianDateTime Due, byte Prio, short Status, byte[] PersonaID, long DeviceID, JulianDateTime ReminderDate,
			JulianDateTime EndReminderDateOrNull, RepeatRule repeat) {
		/* Hard coded for Task Type */
		eventType = EVENT_TYPE_TASK;
		allDay = 0;
		classification = CLASSIFICATION_PUBLIC;
		description = note;
		endDate = Due;
		exceptionDates = new JulianDateTime[0];
		floatingGMTDate = Due;
		floatingOffset = 0;
		location = "";
		originalDate = Start;
		priority = Prio;
		startDate = Start;
		genericEventStatus = Status;
		summary = title;
		url = "";
		attendees = new Vector();
		alarms = new Vector();
		organizer = new Person(PersonaID);
		recurrences = new Recurrence((short) 0);
		completionDate = Due;
		dueDate = Due;
		dueDateIsDateOnly = 1;
		creatorUuid = PersonaID;
		location_lat = 0.0;
		location_lng = 0.0;
		// A reminder adds one Alarm that also carries the optional end reminder; without a
		// reminder the alarm list stays empty.
		if (ReminderDate != null)
			alarms.addElement(new Alarm(title, ReminderDate, EndReminderDateOrNull));
		// A repeat rule replaces the Recurrence built from 0 above; without one that Recurrence is
		// kept.
		if (repeat != null)
			recurrences = Recurrence.recurrenceFromRepeat(repeat);
	}

	/**
	 * Builds an event: end fills the end, floating GMT and completion dates, and start fills the
	 * start, original and due dates. Priority and status are zero, and floatOffset is stored
	 * packed, in the form getFloat builds and getOffset reads.
	 */
	public GenericCalendarEvent(String title, String note, String loc, JulianDateTime start, JulianDateTime end,
			byte allday, byte[] personaid, long deviceid, JulianDateTime ReminderDate, RepeatRule repeat,
			int floatOffset) {
		/* Hard coded for Event Type */
		eventType = EVENT_TYPE_EVENT;
		allDay = allday;
		classification = CLASSIFICATION_PUBLIC;
		description = note;
		location = loc;
		endDate = end;
		exceptionDates = new JulianDateTime[0];
		floatingGMTDate = end;
		floatingOffset = floatOffset;
		originalDate = start;
		priority = 0;
		startDate = start;
		genericEventStatus = 0;
		summary = title;
		url = "";
		attendees = new Vector();
		alarms = new Vector();
		organizer = new Person(personaid);
		recurrences = new Recurrence((short) 0);
		completionDate = end;
		dueDate = start;
		dueDateIsDateOnly = 1;
		creatorUuid = personaid;
		location_lat = 0.0;
		location_lng = 0.0;

		if (ReminderDate != null)
			alarms.addElement(new Alarm(title, ReminderDate));
		if (repeat != null)
			recurrences = Recurrence.recurrenceFromRepeat(repeat);
	}

	/**
	 * Sets up only the two Vectors; fromByteBuffer is the only caller and fills every other field
	 * itself.
	 */
	private GenericCalendarEvent() {
		attendees = new Vector();
		alarms = new Vector();
	}

	/**
	 * Reads fields in exactly the order toByteBuffer writes them. Each list is preceded by a count
	 * read with readLong and is then read item by item, so a count of zero gives an empty array or
	 * Vector.
	 */
	public static GenericCalendarEvent fromByteBuffer(MyByteBuffer bytes) {
		int i;
		GenericCalendarEvent e = new GenericCalendarEvent();

		e.eventType = bytes.readByte();
		e.allDay = (byte) bytes.readByte();
		e.classification = bytes.readByte();
		e.description = bytes.readString();
		e.endDate = JulianDateTime.fromByteBuffer(bytes);
		long len = bytes.readLong();
		Vector exceptions = new Vector();
		for (i = 0; i < len; i++) {
			exceptions.addElement(JulianDateTime.fromByteBuffer(bytes));
		}
		// The array is sized to the number of exception dates actually read.
		e.exceptionDates = new JulianDateTime[exceptions.size()];
		exceptions.copyInto(e.exceptionDates);
		e.floatingGMTDate = JulianDateTime.fromByteBuffer(bytes);
		e.floatingOffset = (int) bytes.readLong();
		e.location = bytes.readString();
		e.originalDate = JulianDateTime.fromByteBuffer(bytes);
		e.priority = (byte) bytes.readByte();
		e.startDate = JulianDateTime.fromByteBuffer(bytes);
		e.genericEventStatus = bytes.readByte();
		e.summary = bytes.readString();
		e.url = bytes.readString();
		len = bytes.readLong();
		for (i = 0; i < len; i++) {
			Person p = Person.fromByteBuffer(bytes);
			e.attendees.addElement(p);
		}
		len = bytes.readLong();
		for (i = 0; i < len; i++) {
			Alarm a = Alarm.fromByteBuffer(bytes);
			e.alarms.addElement(a);
		}
		e.organizer = Person.fromByteBuffer(bytes);
		e.recurrences = Recurrence.fromByteBuffer(bytes);
		e.completionDate = JulianDateTime.fromByteBuffer(bytes);
		e.dueDate = JulianDateTime.fromByteBuffer(bytes);
		e.dueDateIsDateOnly = (byte) bytes.readByte();
		e.creatorUuid = bytes.readArray();
		e.location_lat = bytes.readDouble();
		e.location_lng = bytes.readDouble();
		return e;
	}

	/**
	 * Every date, exceptionDates, organizer, recurrences and creatorUuid must be non-null, since
	 * each one is dereferenced here.
	 */
	public void toByteBuffer(MyByteBuffer bytes) {
		int i;
		bytes.writeByte(eventType);
		bytes.writeByte(allDay);
		bytes.writeByte(classification);
		bytes.writeString(description);
		endDate.toByteBuffer(bytes);
		bytes.writeLong(exceptionDates.length);
		for (i = 0; i < exceptionDates.length; i++) {
			exceptionDates[i].toByteBuffer(bytes);
		}
		floatingGMTDate.toByteBuffer(bytes);
		bytes.writeLong(floatingOffset);
		bytes.writeString(location);
		originalDate.toByteBuffer(bytes);
		bytes.writeByte(priority);
		startDate.toByteBuffer(bytes);
		bytes.writeByte(genericEventStatus);
		bytes.writeString(summary);
		bytes.writeString(url);
		bytes.writeLong(attendees.size());
		for (i = 0; i < attendees.size(); i++) {
			Person p = (Person) attendees.elementAt(i);
			p.toByteBuffer(bytes);
		}
		bytes.writeLong(alarms.size());
		for (i = 0; i < alarms.size(); i++) {
			Alarm a = (Alarm) alarms.elementAt(i);
			a.toByteBuffer(bytes);
		}
		organizer.toByteBuffer(bytes);
		recurrences.toByteBuffer(bytes);
		completionDate.toByteBuffer(bytes);
		dueDate.toByteBuffer(bytes);
		bytes.writeByte(dueDateIsDateOnly);
		// Written with its length so that readArray in fromByteBuffer can read it back.
		bytes.writeByteArrayWithLength(creatorUuid);
		bytes.writeDouble(location_lat);
		bytes.writeDouble(location_lng);
	}

	/**
	 * Sums the encoded length in toByteBuffer's order. A string counts two bytes per character
	 * plus a 4-byte length, and each list count and floatingOffset count 4. A byte field counts 1,
	 * a date counts encodedTimeDateSize, and nested objects add their own size().
	 */
	public long size() {
		long sze;
		// For example, a 3-character description with 2 exception dates gives 6 + 7 + 4 + 3 ×
		// encodedTimeDateSize for this first part.
		sze = description.length() * 2 + 7 + JulianDateTime.encodedTimeDateSize + 4 + JulianDateTime.encodedTimeDateSize
				* exceptionDates.length;
		sze += JulianDateTime.encodedTimeDateSize + 4 + 4 + (location.length() * 2) + +JulianDateTime.encodedTimeDateSize
				+ 1 + JulianDateTime.encodedTimeDateSize + 1 + 4 + (summary.length() * 2) + 4 + (url.length() * 2)
				+ 4;

		for (int i = 0; i < attendees.size(); i++) {
			Person p = (Person) attendees.elementAt(i);
			sze += p.size();
		}
		// This 4 is the alarm count; the attendee count is the final 4 of the sum above.
		sze += 4;
		for (int i = 0; i < alarms.size(); i++) {
			Alarm a = (Alarm) alarms.elementAt(i);
			sze += a.size();
		}
		// Ends with organizer and recurrences, completion and due dates, the date-only byte, the
		// creator UUID with its 4-byte length, and two 8-byte coordinates.
		sze += organizer.size() + recurrences.size() + JulianDateTime.encodedTimeDateSize
				+ JulianDateTime.encodedTimeDateSize + 1 + 4 + creatorUuid.length + (2 * 8);
		return sze;
	}

	public long getEndDateInMs() {
		return endDate.getDateAsMs();
	}

	public long getStartDateInMs() {
		return startDate.getDateAsMs();
	}

	/**
	 * Returns the packed two-leg value, not minutes; getOffset reads one leg back out.
	 */
	public int getFloatValue() {
		return floatingOffset;
	}

	/**
	 * Generates the appropriate floating offset value from two legs of the journey
	 * in minutes.
	 */
	public static int getFloat(long start, long end) {
		int v;
		// For start -630 and end 60, the start leg is 0x800 | 630 = 0xA76 and is shifted to
		// 0xA76000. The end leg 0x3C is then ORed in, giving 0xA7603C.
		v = getValue(start);
		v <<= TZ_SHIFT;
		v |= getValue(end);
		return v;
	}

	/**
	 * Get a single leg for this translation process.
	 * 
	 * @param v
	 *        The offset in minutes.
	 * @return Int value.
	 */
	public static int getValue(long v) {
		int tz;

		// A negative offset is stored as its magnitude with bit 11 set. A magnitude above 2047
		// keeps only its low 11 bits, so 2100 becomes 52.
		if (v < 0)
		{
			// Break down the negative value of offset
			tz = (int) (0 - v); // Get positive value
			tz &= VAL_MASK; // Clear the 12th bit
			tz |= SIGN_BIT;
		} else {
			tz = (int) (v &= VAL_MASK);
		}
		return tz;
	}

	// Return offset in minutes so 10:30 will return 630 & -10:30 will return
	// -630
	public static int getOffset(long floating, boolean start) {
		long val;
		long offset;
		offset = 0;
		// Reading 0xA7603C with start true takes bits 12 to 23, which is 0xA76. Bit 11 is set, so
		// the magnitude 0x276 = 630 comes back as -630; with start false the result is 60.
		if ((floating & FLOATING_MASK) == 0) // It's got a tz
		{
			if (start) {
				val = (floating & START_TZ_MASK) >> TZ_SHIFT;
			} else {
				val = floating & END_TZ_MASK;
			}
			if ((val & SIGN_BIT) == 0) {
				offset = (val);
				Logger.LogMessage(1, "val is " + val);
			} else {
				val &= VAL_MASK;
				Logger.LogMessage(1, "val is -" + val);
				offset = (0 - val);
			}
		}
		return (int) offset;
	}

	/**
	 * Apply floating period to a date.
	 * 
	 * @param dt
	 *        The date to make floating (either time or end time)
	 * @param start
	 *        used to determine position
	 * @return The time in ms with the floating offset removed
	 */
	public long getTimeWithFloat(JulianDateTime dt, boolean start) {
		// Turns minutes into milliseconds: -630 becomes -37,800,000, so subtracting it moves the
		// date 10.5 hours later.
		long offset = FLOAT_TO_MS * (getOffset(floatingOffset, start));
		Logger.LogMessage(1, "Offset for " + start + " is " + offset + " time is "
				+ dt.toRawString());
		long val = dt.getDateAsMs() - offset;
		Logger.LogMessage(1, "Returning " + val);
		return val;
	}
}
