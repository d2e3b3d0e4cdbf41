/*
 * Holds only status codes for meeting requests: 0 for OK, 1 for a general error, and 2 and 3 for
 * specific failures.
 */
package com.Zenvodor;

public class RequestMeeting {

	public static final short STATUS_OK = 0;
	public static final short STATUS_ERROR =1;

	public static final short STATUS_ERROR_NO_AVAILABLE_SLOTS =2;

	public static final short STATUS_ERROR_RECIPIENT_TIME_FULL =3;

}
