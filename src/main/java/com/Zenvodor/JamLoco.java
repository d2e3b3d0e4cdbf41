/*
 * Groups protocol constants: a message version, device and pin status codes, and status, gender,
 * age, content, ordering, purchase, pin-set and message-mode values, plus string keys for
 * configuration entries. Each group numbers from 0, so the same value means different things
 * depending on which field carries it.
 */
package com.Zenvodor;

public class JamLoco {
	/**
	 * Apart from the CONFIG_ keys, these fields are static but not final, so they are not
	 * compile-time constants and cannot serve as switch case labels.
	 */
	public static byte MESSAGE_VERSION = 1;
	public static long DEVICE_STATUS_NORMAL = 0;
	public static long DEVICE_STATUS_BUSY = 1;
	public static long DEVICE_STATUS_ON_CALL = 2;
	
	public static byte STATUS_OK = 0;
	public static byte STATUS_ERROR = 1;
	
	public static byte GENDER_TYPE_UNSPECIFIED = 0;
	public static byte GENDER_TYPE_MALE = 1;
	public static byte GENDER_TYPE_FEMALE = 2;
	
	/**
	 * Keys are matched by their string value, so renaming a field is harmless but changing its
	 * text changes the key.
	 */
	public static final String CONFIG_START_ACTION = "START_ACTION";
	public static final String CONFIG_AUDIO_IP = "STARCOM_IP";
	public static final String CONFIG_AUDIO_PORT = "STARCOM_PORT";
	public static final String CONFIG_MAP_REFRESH = "MAP_REFRESH_PERIOD";
	public static final String CONFIG_MAX_RADIUS = "MAX_RADIUS";
	public static final String CONFIG_MAX_RADIUS_USERS = "MAX_RADIUS_USERS";
	public static final String CONFIG_ADVERTISING = "ALLOW_ADVERTISING";
	public static final String CONFIG_AD_RADIUS = "AD_RADIUS";
	public static final String CONFIG_ALLOW_PINS = "ALLOW_PINS";
	
	public static byte AGE_UNSPECIFIED = 0;
	
	public static byte ADULT_CONTENT_OFF = 0;
	public static byte ADULT_CONTENT_ON = 1;

	public static byte ORDERING_MODE_DEFAULT = 0;
	public static byte ORDERING_MODE_DISTANCE = 1;

	public static byte PURCHASE_STATUS_SUBMITTED = 0;
	public static byte PURCHASE_STATUS_CONFIRMED = 1;
	public static byte PURCHASE_STATUS_ERROR = 2;
	
	public static byte PIN_SET_MODE_ADD = 0;
	public static byte PIN_SET_MODE_UPDATE = 1;
	public static byte PIN_SET_MODE_DELETE = 2;
	
	public static long PIN_STATUS_ACTIVE = 0;
	public static long PIN_STATUS_HIDDEN = 1;
	public static long PIN_STATUS_DELETED = 2;
	
	public static byte GET_MESSAGES_MODE_FROM = 0; // FROM A SPECIFIC NUMBER
	public static byte GET_MESSAGES_MODE_LAST_N = 1; // LAST N MESSAGES
	
	public static byte MESSAGE_STATUS_NEW = 0;
	public static byte MESSAGE_STATUS_READ = 1;
	public static byte MESSAGE_STATUS_UPDATED = 2;
	public static byte MESSAGE_STATUS_DELETED = 3;

}
