/*
 * Holds one reminder for a calendar-style entry and moves it to and from a MyByteBuffer. Both
 * public constructors build a display alarm with one repeat, no interval, an empty sound, an empty
 * summary and an empty recipient list. The second constructor also works out a whole-day duration
 * from an end date. fromByteBuffer and toByteBuffer handle the fields in the same fixed order, and
 * size() adds up the bytes of that same order field by field.
 */
package com.Zenvodor;

import java.util.Vector;

public class Alarm
{
	/**
	 * Values stored in alarmType; both public constructors pick TYPE_DISPLAY.
	 */
	public static final byte TYPE_NONE = 0;
	public static final byte TYPE_MAIL = 1;
	public static final byte TYPE_AUDIO = 2;
	public static final byte TYPE_AUDIO_AND_DISPLAY = 3;
	public static final byte TYPE_DISPLAY = 4;
	
	public short alarmType;
	public String description;
	public Vector recipients;
	public int repeatCount;
	public int repeatInterval;
	public String sound;
	public String summary;
	public JulianDateTime triggerDate;
	public int triggerDuration;

	private Alarm()
	{
	}
	
	public Alarm(String description, JulianDateTime triggerDate)
	{
		this.alarmType = TYPE_DISPLAY;
		this.description = description;
		this.recipients = new Vector();
		this.repeatCount = 1;
		this.repeatInterval = 0;
		this.sound = "";
		this.summary = "";
		this.triggerDate = triggerDate;
		this.triggerDuration = 0;
	}

	public Alarm(String description, JulianDateTime triggerDate, JulianDateTime triggerDateEnd)
	{
		this.alarmType = TYPE_DISPLAY;
		this.description = description;
		this.recipients = new Vector();
		this.repeatCount = 1;
		this.repeatInterval = 0;
		this.sound = "";
		this.summary = "";
		this.triggerDate = triggerDate;
		// duration in whole days, rounded up
		long duration = (triggerDateEnd.getDateAsMs() - triggerDate.getDateAsMs() + JulianDateTime.MS_PER_DAY - 1) / JulianDateTime.MS_PER_DAY;
		Logger.LogMessage(1,"Days="+duration);
		this.triggerDuration = (int)duration;
	}

	public static Alarm fromByteBuffer(MyByteBuffer byteb)
	{
		Alarm alarm = new Alarm();
		
		alarm.alarmType = byteb.readByte();
		alarm.description = byteb.readString();
		alarm.recipients = byteb.readStringArray();
		alarm.repeatCount = (int)byteb.readLong();
		alarm.repeatInterval = (int)byteb.readLong();
		alarm.sound = byteb.readString();
		alarm.summary = byteb.readString();
		alarm.triggerDate = JulianDateTime.fromByteBuffer(byteb);
		alarm.triggerDuration = (int)byteb.readLong();
		
		return alarm;
	}

	public void toByteBuffer(MyByteBuffer bytes)
	{
		bytes.writeByte(this.alarmType);
		bytes.writeString(this.description);
		bytes.writeStringArray(this.recipients);
		bytes.writeLong(this.repeatCount);
		bytes.writeLong(this.repeatInterval);
		bytes.writeString(this.sound);
		bytes.writeString(this.summary);
		this.triggerDate.toByteBuffer(bytes);
		bytes.writeLong(this.triggerDuration);
	}
	
	/**
	 * Counts each string as two bytes per character plus a four-byte prefix, and each int written
	 * with writeLong as four bytes. For a description of "Call" that part is 4*2+4 = 12.
	 */
	public long size()
	{
		long sze = 1; //alarmtype
		sze += (this.description.length() * 2) + 4; //description
		sze += Utils.sizeStringArray(this.recipients); //recipients
		sze += 4; //repeatcount
		sze += 4; //repeatinterval
		sze += (this.sound.length() * 2) + 4; //sound
		sze += (this.summary.length() * 2) + 4; //summary
		sze += JulianDateTime.encodedTimeDateSize; //trigger date
		sze += 4; //duration
		return sze;
	}
}
