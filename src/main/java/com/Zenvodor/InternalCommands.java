/*
 * Integer command codes whose names pair up on equal values 0, 1 and 2, so a value alone cannot
 * tell the paired names apart.
 */
package com.Zenvodor;

public class InternalCommands{
	
	public static final int GET_DEVICES = 0;
	public static final int DEVICE_CHANGE = 0;
	
	public static final int STOP_REMOTE_PLAYER = 1;
	public static final int STOP_MEDIA = 1;
	public static final int RESET_MEDIA = 2;
	public static final int GET_SERVER_NAME = 2;
}
