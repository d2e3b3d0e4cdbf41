/*
 * Holds the parameters for one file operation: a command number, a local path, a remote reference
 * as bytes, owner and session ids, a type code from the TYPE_ constants, an untyped parameter and
 * an optional destination peer id. Both constructors are protected, so instances are built within
 * this package or by subclasses; the longer one also takes a notifier flag and an image object.
 * All fields are public and can be changed after construction.
 */
package com.Zenvodor;

public class FTPObject
{
	public int command;
	public String local;
	public byte[] remote;
	public long sessionID;
	public long owner;
	public byte type;
	public Object param;
	public byte[] destPeerId;
	/**
	 * Holds one of NO_NOTIFIER, ADD_NOTIFIER or ADD_N_AND_D; the shorter constructor always sets
	 * NO_NOTIFIER.
	 */
	public byte notifFlag;
	/**
	 * Left null by the shorter constructor; only the longer constructor assigns it.
	 */
	public Object image;
	
	public static final byte NO_NOTIFIER = 0;
	public static final byte ADD_NOTIFIER = 1;
	public static final byte ADD_N_AND_D = 2;
	
	
	public static final long APP_LIST_OWNER = 1;

	
	public static final byte TYPE_FILE = 0;
	public static final byte TYPE_PHOTO = 1;
	public static final byte TYPE_CLIPBOARD = 2;
	public static final byte TYPE_PHOTO_TODAY = 3;
	public static final byte TYPE_VIDEO = 4;
	public static final byte TYPE_VIDEO_TODAY = 5;
	public static final byte TYPE_MEDIA_FILE = 6;
	public static final byte TYPE_ZENVODOR_ICON = 7;
	public static final byte TYPE_DEVICE_ICON = 8;
	public static final byte TYPE_EVENT = 9;
	public static final byte TYPE_PRINT = 10;
	public static final byte TYPE_REMOTE = 11;
	public static final byte TYPE_SEND = 12;
	public static final byte TYPE_VA = 13;
	public static final byte TYPE_FILE_WITH_NAME = 14;    // store file, use supplied object name
	public static final byte TYPE_AB_ICON = 15;		// Address book icon
	public static final byte TYPE_AB_RINGTONE = 16;	// Address book ringtone
	public static final byte TYPE_APPLICATION_BACKUP = 17; 	// Application backup file
	public static final byte TYPE_APPLICATION_ICON = 18; 	// Application icon
	public static final byte TYPE_DIRECTORY = 19; 
	/**
	 * Eight consecutive codes, 20 to 27, one per numbered external file slot.
	 */
	public static final byte TYPE_EXTERNAL_FILE1 = 20;
	public static final byte TYPE_EXTERNAL_FILE2 = 21;
	public static final byte TYPE_EXTERNAL_FILE3 = 22;
	public static final byte TYPE_EXTERNAL_FILE4 = 23;
	public static final byte TYPE_EXTERNAL_FILE5 = 24;
	public static final byte TYPE_EXTERNAL_FILE6 = 25;
	public static final byte TYPE_EXTERNAL_FILE7 = 26;
	public static final byte TYPE_EXTERNAL_FILE8 = 27;
	
	public static final byte TYPE_VIEW_FILE = 28;
	public static final byte TYPE_UPDATE_DOWNLOAD = 29;
	public static final byte TYPE_CHAT_IMAGE = 30;
	public static final byte TYPE_MULTI_UPLOAD = 31;
	public static final byte TYPE_MULTI_PHOTO = 32;
	public static final byte TYPE_AUTO_UPLOAD = 33;
	public static final byte TYPE_LIVE_IMAGE = 34;
	public static final byte TYPE_SEND_EMAIL = 35;			// For sending email
	
	
	/**
	 * For calls without a notifier: notifFlag becomes NO_NOTIFIER and image keeps its default
	 * null.
	 */
	protected FTPObject(int command, String local, byte[] remote, long owner, long sessionID, byte type, 
			Object param, byte[] destPeer)
	{
		this.command = command;
		this.local = local;
		this.remote = remote;
		this.sessionID = sessionID;
		this.owner = owner;
		this.type = type;
		this.param = param;
		this.destPeerId = destPeer;
		this.notifFlag = NO_NOTIFIER;
	}

	/**
	 * Same assignments as the shorter constructor plus an explicit notifFlag and image, so a
	 * caller that wants a notifier must use this one.
	 */
	protected FTPObject(int command, String local, byte[] remote, long owner, long sessionID, byte type, 
			Object param, byte[] destPeer, byte notifFlag, Object image)
	{
		this.command = command;
		this.local = local;
		this.remote = remote;
		this.sessionID = sessionID;
		this.owner = owner;
		this.type = type;
		this.param = param;
		this.destPeerId = destPeer;
		this.notifFlag = notifFlag;
		this.image = image;
	}
	
	
	/**
	 * Returns false for every FTPObject; nothing in this class changes that result.
	 */
	public boolean isReady()
	{
		return false;
	}
}
