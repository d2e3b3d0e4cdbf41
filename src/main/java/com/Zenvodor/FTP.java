/*
 * Groups long code constants for the kind of an object; the class has no state or methods.
 */
package com.Zenvodor;

public class FTP
{
	public static final long OBJ_TYPE_UNKNOWN = 0;
	public static final long OBJ_TYPE_DATAFILE = 1;
	public static final long OBJ_TYPE_APPLICATION = 2;
	public static final long OBJ_TYPE_AUDIO = 3;
	public static final long OBJ_TYPE_VIDEO = 4;
	public static final long OBJ_TYPE_ICON = 5;
	public static final long OBJ_TYPE_IMAGE = 6;
	public static final long OBJ_TYPE_RINGTONE = 7;
	public static final long OBJ_TYPE_SCREENSAVER = 8;
	public static final long OBJ_TYPE_WALLPAPER = 9;
	public static final long OBJ_TYPE_TEXT_MESSAGE = 10;
	public static final long OBJ_TYPE_MEDIA_MESSAGE = 11;
	public static final long OBJ_TYPE_LOGO = 12;
	public static final long OBJ_TYPE_MARKUP = 13;
	public static final long OBJ_TYPE_TEXT = 14;
	public static final long OBJ_TYPE_ANIMATION = 15;
	public static final long OBJ_TYPE_SPEECH = 16;
	public static final long OBJ_TYPE_SKIN = 17;
	public static final long OBJ_TYPE_V_CARD = 18;
	public static final long OBJ_TYPE_V_CALENDAR = 19;
	public static final long OBJ_TYPE_BOOKMARK = 20;
	public static final long OBJ_TYPE_LIBRARY = 21;

	/**
	 * Every other code here is below 128, so this value can be OR-ed onto a type and masked off
	 * again: IMAGE 6 | 128 = 134, and 134 & 127 = 6.
	 */
	public static final long OBJ_TYPE_HIDDEN = 128; // Object is hidden

	public static final long OBJ_TYPE_UNCLASSIFIED = 63;

}
