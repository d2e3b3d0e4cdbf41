/*
 * Groups short code constants for mobile backup: a set of backup states and a separate OK/error
 * result pair, whose values overlap; the class holds no state.
 */
package com.Zenvodor;

public class MobileBackupRPC {

	public static final short BACKUP_STATUS_DONE = 0;
	public static final short BACKUP_STATUS_IN_PROGRESS = 1;
	public static final short BACKUP_STATUS_DELETED  = 2;
	public static final short BACKUP_STATUS_ERROR  = 3;

	public 	static final short STATUS_OK = 0;
	public 	static final short STATUS_ERROR = 1;
	
	public MobileBackupRPC() 
	{

	}
	
}
