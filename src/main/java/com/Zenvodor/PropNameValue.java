/*
 * Holds one name/value string pair of hoster settings, with wire read and write plus
 * case-insensitive lookups over an array of pairs. fromByteBuffer reads the name and then the
 * value, and toByteBuffer writes them in that same order. size() gives the bytes that write takes.
 * Each static getter passes a fixed key to one of three private scans. A scan returns the first
 * matching entry's value, or else -1, null or a caller default when no name matches.
 */
package com.Zenvodor;

public class PropNameValue {

	public static String HOSTER_KILOUNIT = "KILOUNIT";
	public static String HOSTER_WARNING_START = "HOSTER_PCT_WARNING_START";
	public static String HOSTER_WARNING_FREQUENCY = "HOSTER_WARNING_FREQUENCY";
	public static String HOSTER_ANDROID_PLAYER_URL = "ANDROID_PLAYER_URL";
	public static String HOSTER_USE_ADVERTISING = "USE_ADVERTISING";
	public static String HOSTER_IS_FREE = "IS_FREE";
	public static String HOSTER_ADDONS= "HOSTER_ADDONS";
	
	public static String HOSTER_ALLOW_PIM = "ALLOW_PIM";
	
	public static String HOSTER_TRIAL_ALL_FEATURES = "TRIAL_ALL_FEATURES";
	
	
	public static String HOSTER_SERVICE_RESTRICTIONS = "SERVICE_RESTRICTIONS";
	public static String HOSTER_SR_VIDEO = "VIDEO";
	public static String HOSTER_SR_SHARE = "SHARE";
	public static String HOSTER_SR_PRINT = "REM_PRINT";
	public static String HOSTER_SR_DEVICE = "DEVICE_CMDS";
	public static String HOSTER_SR_PC_BACKUP = "PC_BACKUP";
	public static String HOSTER_SR_CONTACT_SYNC = "CONTACT_SYNC";
	
	
	public String name;
	public String value;

	private PropNameValue() {}

	public static PropNameValue fromByteBuffer(MyByteBuffer byteb) {
		PropNameValue n = new PropNameValue();
		n.name = byteb.readString();
		n.value = byteb.readString();

		return n;
	}

	/**
	 * Each string counts two bytes per char plus a 4-byte length, and null counts only the 4; for
	 * example "IS_FREE" gives 7*2+4 = 18.
	 */
	private long size(String str) {
		if (str == null)
			return 4;
		return str.length() * 2 + 4;
	}

	public long size() {
		long sze = size(name) + size(value);

		return sze;

	}

	public void toByteBuffer(MyByteBuffer byteb) {

		byteb.writeString(name);
		byteb.writeString(value);
	}

	/**
	 * Every entry's name is dereferenced, so each must be non-null; with duplicate names the first
	 * one in array order wins.
	 */
	private static String getValue(PropNameValue[] array, String name) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].name.equalsIgnoreCase(name))
				return array[i].value;
		}

		return null;
	}

	/**
	 * An absent key gives -1, which getIsFree, getAllowPIM, getTriallAll and the warning getters
	 * pass straight through; a present but non-numeric value throws NumberFormatException from
	 * Integer.parseInt instead of falling back.
	 */
	private static  int getIntValue(PropNameValue[] array, String name) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].name.equalsIgnoreCase(name))
				return Integer.parseInt(array[i].value);
		}
		return -1;
	}

	private static  long getLongValue(PropNameValue[] array, String name,long def) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].name.equalsIgnoreCase(name))
				return Long.parseLong(array[i].value);
		}
		return def;
	}
	
	
	public static int getHosterStart(PropNameValue[] array) {
		return getIntValue(array, PropNameValue.HOSTER_WARNING_START);
	}

	public static int getHosterFrequency(PropNameValue[] array) {
		return getIntValue(array, PropNameValue.HOSTER_WARNING_FREQUENCY);
	}

	public static  String getAndroidPlayerURL(PropNameValue[] array) {

		return getValue(array, PropNameValue.HOSTER_ANDROID_PLAYER_URL);

	}

	public static boolean getUseAdvertising(PropNameValue[] array) {
		
		
		// A missing key yields -1, which is non-zero, so advertising reads as on unless the stored
		// value is exactly 0.
		int v= getIntValue(array, PropNameValue.HOSTER_USE_ADVERTISING);
		
		return  v == 0?false:true;
	}

	public  static long getKiloUnit(PropNameValue[] array ) {
		

		// Falls back to 1024 when no KILOUNIT entry exists; a present value must parse as a long.
		return getLongValue(array,PropNameValue.HOSTER_KILOUNIT,1024);
	}

	public static int getIsFree(PropNameValue[] array) {
		int v= getIntValue(array, PropNameValue.HOSTER_IS_FREE);
		
		return v; 
		
	}

	public static int getAllowPIM(PropNameValue[] array) {
		int v= getIntValue(array, PropNameValue.HOSTER_ALLOW_PIM);
		
		return v;
	}

	public static  String getAddons(PropNameValue[] array) {
		return getValue(array, PropNameValue.HOSTER_ADDONS);
	}
	
	public static String getServiceList(PropNameValue[] array) {
		return getValue(array, PropNameValue.HOSTER_SERVICE_RESTRICTIONS);
	}

	public static int getTriallAll(PropNameValue[] array) {
		int v= getIntValue(array, PropNameValue.HOSTER_TRIAL_ALL_FEATURES);
		
		return v;
	}

	/**
	 * Splits on commas without trimming, so in "VIDEO, SHARE" the second item is " SHARE" and a
	 * search for "share" fails, while "VIDEO,SHARE" matches it case-insensitively; list must be
	 * non-null.
	 */
	public static boolean findRestriction(String list, String restriction) {
		String []vals = list.split(",");
		if (vals != null) {
			for (int i = 0; i < vals.length; i++) {
				if (vals[i].equalsIgnoreCase(restriction) == true)
					return true;
				
			}
		}
		
		return false;
	}
	
}
