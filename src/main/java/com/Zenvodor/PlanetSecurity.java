/*
 * Holds the result codes for planet security replies. Password-reset values are bit flags, where 0
 * forbids reset.
 */
package com.Zenvodor;

public class PlanetSecurity {
	public static final short STATUS_OK = 0;
	public static final short STATUS_ERROR = 1;
	
	public static final short PW_RESET_NOT_ALLOWED = 0;
	public static final short PW_RESET_OVER_SMS_FLAG = 0x1;//1
	public static final short PW_RESET_OVER_EMAIL_FLAG = 0x2; //2
	public static final short PW_RESET_OVER_SMS_AND_EMAIL = PW_RESET_OVER_SMS_FLAG | PW_RESET_OVER_EMAIL_FLAG; //3
	
	/**
	 * Password validation and password change both use 2 to mean the request was acknowledged.
	 */
	public static final short PASSWORD_VALIDATED = 0;
	public static final short PASSWORD_NOT_VALIDATED = 1;
	public static final short PASSWORD_REQUEST_ACK = 2;
	
	public static final short CHANGE_PASSWORD_SUCCESS = 0;
	public static final short CHANGE_PASSWORD_OLD_PASSWORD_ERROR = 1;
	public static final short CHANGE_PASSWORD_REQUEST_ACK = 2;
	public static final short CHANGE_PASSWORD_TOO_MANY_REQUESTS = 3; 
	
	
}
