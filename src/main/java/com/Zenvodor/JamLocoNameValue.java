/*
 * Represents one property as a raw name byte array and value byte array, the unit of the badge and
 * jammer property lists. fromByteBuffer and toByteBuffer read and write length-prefixed arrays,
 * and size predicts how many bytes those writes take. The static add factories build pairs for the
 * named properties, turning numbers and dates into text. registerBlock bundles the three pairs
 * used at registration.
 */
package com.Zenvodor;

import java.util.Calendar;

import android.text.format.DateFormat;

public class JamLocoNameValue {

	public static final String PROPERTY16 = "_string16";

	public static final String JAM_GENDER = "GENDER";

	public static final String JAM_SEARCH = "NAME";

	public static final String JAM_DOB = "DOB";

	public static final String JAM_RING_COLOUR = "RING_COLOR";

	public static final String JAM_ADULT_CONTENT = "ADULT_CONTENT";

	public static final String JAM_ABOUT = "ABOUT_ME";

	public static final String JAM_STATUS = "DEVICE_STATUS";
	
	public static final String JAM_LAST_SHOUT = "LAST_SHOUT";
	
	public static final String JAM_RATING = "RATING";
	
	public static final String JAM_USER_BADGE = "USER_DEFINED_BADGE";
	
	public static final String JAM_USER_MODE = "USER_MODE";

	public static final String JAM_BADGE_INFO = "BADGE_INFO";

	
	
	/**
	 * Lookups in JamLocoBadge and Jammer compare names byte by byte, so a name must equal the
	 * constant's bytes exactly.
	 */
	public byte[] name;
	public byte[] value;

	private JamLocoNameValue () {
		
	}
	private JamLocoNameValue (byte[] n,byte[] v) {
		name = n;
		value = v;
	}

	private JamLocoNameValue (String nameTxt,String valueTxt) {
		name = nameTxt.getBytes();
		value = valueTxt.getBytes();
	}

	public static JamLocoNameValue fromByteBuffer(MyByteBuffer b) {
		JamLocoNameValue n=new JamLocoNameValue();

		n.name    = b.readArray();
		// is16BitString returns false for every name, so the extra long is never read. The layout
		// is just the name array followed by the value array.
		if (is16BitString(n.name))
			b.readLong();
		
		n.value    = b.readArray();
		return n;
	}
	
	public long size() {
		// Adds 8 to the two array lengths. For example, name "GENDER" (6 bytes) with value "1" (1
		// byte) gives 15.
		long sze=name.length+8+value.length;
		if (is16BitString(name))
			sze+=4;
		return sze; 
	}
	
	public static boolean is16BitString(byte[] propertyName) {
		return false;
	}

	public void toByteBuffer(MyByteBuffer b) {
		b.writeByteArrayWithLength(name);
		if (is16BitString(name))
			b.writeLong(value.length+4);
		b.writeByteArrayWithLength(value);
	}
	
	public static void toByteBuffer(JamLocoNameValue[] nv, MyByteBuffer bytes) {
		if (nv!=null) {
			// The count is written first. A null array is written as a count of 0, the same as an
			// empty one.
			bytes.writeLong(nv.length);
			for (int i=0;i<nv.length;i++)
				nv[i].toByteBuffer(bytes);
		} else
			bytes.writeLong(0);
		
	}
	public static long size(JamLocoNameValue[] nv) {
		// Starts at 4 and adds each pair's size, so a null or empty array gives 4. Every element
		// must be non-null.
		long sz=4;
		if (nv != null)
			for (int i=0;i<nv.length;i++)
				sz+=nv[i].size();
		return sz;
	}
	
	public String toString() {
		String s;
		final byte[] b;
		// Values over 32 bytes are shown as a placeholder to keep the text short. The catch falls
		// back to hex for both the name and the shown value.
		if (value.length > 32) 
			b = "-- too long --".getBytes();
		else
			b=value;
		try {
			s= "n:"+new String(name)+" v:"+new String(b);
		} catch (Exception e) {
			s= "n:"+UtilsHex.toHexString(name)+" v:"+UtilsHex.toHexString(b);
		}
		return s;
	}
	public static JamLocoNameValue addDOB(long dt) {
		Calendar cal;
		// Calendar.getInstance uses the default time zone, so the formatted day depends on the
		// device's zone. The yyyy-MM-dd text is what Jammer.getAge parses back.
		cal=Calendar.getInstance();
		cal.setTimeInMillis(dt);
		String dstr=(DateFormat.format("yyyy-MM-dd",cal)).toString();
		return new JamLocoNameValue(JamLocoNameValue.JAM_DOB,dstr);
	}
	
	public static JamLocoNameValue addByte(String tag, byte sex) {
		// Stores the number as decimal text, e.g. gender 2 becomes "2", which Jammer.getInt parses
		// back.
		String s=java.lang.Byte.toString(sex);
		return new JamLocoNameValue(tag,s);		
	}
	
	public static JamLocoNameValue addInt(String tag, int sex) {
		String s=java.lang.Integer.toString(sex);
		return new JamLocoNameValue(tag,s);		
	}
	
	
	
	public static JamLocoNameValue addGender(byte sex) {
		return addByte(JamLocoNameValue.JAM_GENDER,sex);		
	}

	public static JamLocoNameValue addAdultContent(byte adult) {
		return addByte(JamLocoNameValue.JAM_ADULT_CONTENT,adult);		
	}

	public static JamLocoNameValue addRingColour(int colour) {
		return addInt(JAM_RING_COLOUR,colour);		
	}
	
	public static JamLocoNameValue addUserImage(byte[] image) {
		// The image bytes are kept as they are, not turned into text like the other values.
		return new JamLocoNameValue(JamLocoNameValue.JAM_USER_BADGE.getBytes(),image);		
	}
	
	public static JamLocoNameValue addBadgeInfo(String info) {
		return new JamLocoNameValue(JamLocoNameValue.JAM_BADGE_INFO,info);		
	}
	
	public static JamLocoNameValue addAbout(String info) {
		return new JamLocoNameValue(JamLocoNameValue.JAM_ABOUT,info);		
	}


	public static JamLocoNameValue addMode(String str) {
		return new JamLocoNameValue(JamLocoNameValue.JAM_USER_MODE,str);		
	}

	public static JamLocoNameValue addDouble(String tag, double val) {
		String str;
		str = java.lang.Double.toString(val);
		return new JamLocoNameValue(tag,str);		
		
	}
	public static JamLocoNameValue[] registerBlock(long dob, byte gender,
			byte flags) {
		// The order is fixed: date of birth, then gender, then adult-content flags.
		JamLocoNameValue[] reg = new JamLocoNameValue[3];
		if (reg != null) {
			reg[0]=JamLocoNameValue.addDOB(dob);
			reg[1]=JamLocoNameValue.addGender(gender);
			reg[2]=JamLocoNameValue.addAdultContent(flags);
		}
		return reg;
	}

	public static JamLocoNameValue makeSearch(String search) {
		return new JamLocoNameValue(JamLocoNameValue.JAM_SEARCH, search);
	}
}
