/*
 * Represents a user decoded from a MyByteBuffer: alias, position, uuid, device id and a list of
 * name-value properties. Typed getters look up a property through getValue and parse its text.
 * When the property is absent or unparsable they return -1, 0 or null. The modes array maps
 * USER_MODE text to the JAM_USER_MODE constants by index.
 */
package com.Zenvodor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Jammer {
	public final static int JAM_USER_MODE_NORMAL = 0, 
	                        JAM_USER_MODE_CALL_ME=1,
	                        JAM_USER_MODE_DND=	2;
	
	/**
	 * Each index matches a JAM_USER_MODE constant, so the order must stay in step with them.
	 */
	private static final String[] modes = { "NORMAL","CALL_ME","DO_NOT_DISTURB"}; 

	
	public long deviceId;
	public byte[] userUuid;
	public String alias;
	public JamLocoNameValue[] nv;
	public double lon,lat;
	public boolean used;
	public String altAlias;
	
	private Jammer () {
		
	}

	static public Jammer fromByteBuffer(MyByteBuffer byteb) {
		Jammer n=new Jammer();
		
		n.alias    = byteb.readString();
		// altAlias starts as the received alias. JammersList.removeDuplicates may replace both.
		n.altAlias=  n.alias;
		n.lon    = byteb.readDouble();
		n.lat   = byteb.readDouble();
		n.userUuid   = byteb.readArray();
		n.deviceId = byteb.readLong();
		
		int len=(int) byteb.readLong();
		n.nv=new JamLocoNameValue[len];
		
		if (n.nv != null)
			for (int i=0;i<len;i++) {
				n.nv[i] = JamLocoNameValue.fromByteBuffer(byteb);
				
			}
		
		return n;
	}
	
	public String toString() {
		return alias;
	}

	byte[] getValue(String names) {
		
		byte[] name = names.getBytes();
		if (nv != null)
			for (int i=0;i<nv.length;i++)
				if (Utils.compareArray(name, nv[i].name))
					return nv[i].value;
		return null;
	}
	
	/**
	 * Returns -1 for a missing or non-numeric value, and also for a stored "-1".
	 */
	int getInt(String name) {
		byte[] t;
		String val;
		
		t = getValue(name);
		if (t != null)
			try {
				
				val = new String(t);
				return Integer.parseInt(val);
			} catch (Exception e) {
				
			}
		return -1;
	}
	String getString(String name) {
		byte[] t;
		String val;
		
		t = getValue(name);
		if (t != null)
			try {
				
				val = new String(t);
				return val;
			} catch (Exception e) {
				
			}
		return null;
	}
	
	long getLong(String name) {
		byte[] t;
		String val;
		
		t = getValue(name);
		if (t != null)
			try {
				val = new String(t);
				return Long.parseLong(val);
			} catch (Exception e) {
				
			}
		return -1;
	}
	public int getGender() {
		return getInt("GENDER");
	}

	public String getAbout() {
		return getString("ABOUT_ME");
	}


	public int getRating() {
		return getInt("RATING");
	}


	public int getStatus() {
		int st;
		st=getInt("DEVICE_STATUS");
		return st;
	}

	public int getJamMode() {
		int i;
		String str;
		
		str = getString("USER_MODE");
		if (str != null) {
			// Matching ignores case, e.g. "call_me" gives 1. Missing or unknown text gives 0.
			for (i = 0;i < modes.length;i++)
				if (str.equalsIgnoreCase(modes[i]))
					return i;			
		}
		return 0;
	}

	public long getRingColour() {
		return getLong("RING_COLOR");
	}


	public byte[] getBadgeImage() {
		return getValue(JamLocoNameValue.JAM_USER_BADGE);
	}

	public String getBadgeInfo() {
		return getString(JamLocoNameValue.JAM_BADGE_INFO);
		
	}
	public long getBadgeId() {
		String info;
		String[] infol;
		long id=-1;
		info = getBadgeInfo();
		
		if (info != null)
		{
			// Takes the third comma-separated field, e.g. "a,b,17" gives 17. Fewer than three
			// fields leaves -1. A non-numeric third field throws NumberFormatException to the
			// caller.
			infol = info.split(",");
			if (infol.length >= 3)
			    id = Long.parseLong(infol[2]);
		}
		return id;
	}

	public int getAge() {
		String ds;
		int age=JamLoco.AGE_UNSPECIFIED;
		try {
			ds = getString(JamLocoNameValue.JAM_DOB);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = formatter.parse(ds);
			Date now = new Date();
			
	
			// Takes the year difference, less one if this year's birthday is still ahead. With
			// birth month 5, day 15 and today month 5, day 10, a difference of 24 becomes 23. A
			// missing or unparsable date ends in the catch and leaves AGE_UNSPECIFIED.
			age = now.getYear()-date.getYear();
			if (now.getMonth() < date.getMonth() || (now.getMonth() == date.getMonth() && now.getDate() < date.getDate()))
				age--;
		} catch (Exception e) {
			
		}
		return age;
	}
	public boolean isUUID(byte[] uuid) {
		return Utils.compareUUID(uuid, userUuid);
	}

	public static String getModeString(long mode) {
		// A mode out of range falls back to "NORMAL".
		return ((mode >= 0) && (mode < modes.length))? modes[(int)mode] : modes[0];
	}

	public byte[] getLastShout() {
		byte[] s = getValue(JamLocoNameValue.JAM_LAST_SHOUT);
		return s;
	}

	static public Jammer dummy(String name, byte[] uuid) {
		// Builds a placeholder with an empty property list, so the getters return their not-found
		// values rather than failing on null.
		Jammer j = new Jammer();
		j.alias = name;
		j.userUuid = uuid;
		j.lon = 0;
		j.lat = 0;
		j.nv = new JamLocoNameValue[0];
		return j;
	}

}
