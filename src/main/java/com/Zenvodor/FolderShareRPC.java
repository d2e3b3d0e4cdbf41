/*
 * Gathers constant codes for folder sharing: access-mode bit flags, ACL update modes, share
 * statuses, export target kinds, a result status and import update modes; it has no state or
 * methods.
 */
package com.Zenvodor;

public class FolderShareRPC
{
	/**
	 * Each mode is a separate bit, so modes combine by OR: READ | WRITE | CREATE = 0x1 | 0x2 | 0x8
	 * = 0xB.
	 */
	public static final long FOLDER_ACCESS_MODE_READ = 0x1;
	public static final long FOLDER_ACCESS_MODE_WRITE = 0x2;
	public static final long FOLDER_ACCESS_MODE_DELETE = 0x4;
	public static final long FOLDER_ACCESS_MODE_CREATE = 0x8;
	public static final long FOLDER_ACCESS_MODE_SHARE_ON = 0x10;
	public static final long FOLDER_ACCESS_MODE_ADMIN = 0x20;
	/**
	 * Sets all 16 low bits, covering the six flags above (together 0x3F) and more.
	 */
	public static final long FOLDER_ACCESS_MODE_ALL = 0xffff;

	
	public static final short UPDATE_MODE_ADD_UPDATE_ACL = 0;
	public static final short UPDATE_MODE_REPLACE_ACL = 1;
	public static final short UPDATE_MODE_PARTIAL_DELETE_ACL = 2;
	public static final short UPDATE_MODE_FULL_DELETE = 3;

	public static final short PEF_STATUS_INVITATION_PENDING = 0;
	public static final short PEF_STATUS_SHARING_ACCEPTED = 1;
	public static final short PEF_STATUS_INVITATION_REJECTED = 2;
	public static final short PEF_STATUS_SHARING_SUSPENDED = 3;

	public static final short PEF_EXPORT_TYPE_USER = 0;
	public static final short PEF_EXPORT_TYPE_COMMUNITY = 1;
	public static final short PEF_EXPORT_TYPE_CONTACT = 2;
	public static final short PEF_EXPORT_TYPE_EMAIL = 3;
	
	public static final short STATUS_OK = 0;
	public static final short STATUS_ERROR = 1;
	
	public static final short IMPORT_UPDATE_MODE_CREATE = 0;
	public static final short IMPORT_UPDATE_MODE_UPDATE = 1;
	public static final short IMPORT_UPDATE_MODE_DELETE = 2;
	public static final short IMPORT_UPDATE_MODE_INVITE_ACCEPT = 3;
	public static final short IMPORT_UPDATE_MODE_INVITE_DECLINE = 4;
}
