/*
 * Describes one stored text-message backup from a device, with its name, time, entry count and
 * status, and moves it to and from a MyByteBuffer in one fixed field order. size() counts that
 * layout, and toVerboseString gives a tagged one-line summary. isSame decides whether two listings
 * are the same backup.
 */
package com.Zenvodor;

public class AvailableSMSBackup extends AvailableBackupObject
{
	/**
	 * FOLDER_TYPE_ALL is 100, outside the 0 to 4 range of the other folder codes.
	 */
	public static final short FOLDER_TYPE_INBOX = 0x00;
	public static final short FOLDER_TYPE_SENT = 0x01;
	public static final short FOLDER_TYPE_DRAFT = 0x02;
	public static final short FOLDER_TYPE_OUTBOX = 0x03;
	public static final short FOLDER_TYPE_DELETED = 0x04;
	public static final short FOLDER_TYPE_ALL = 100;
	
	public static final short BACKUP_STATUS_DONE = 0x00;
	public static final short BACKUP_STATUS_IN_PROGRESS = 0x01;
	public static final short BACKUP_STATUS_DELETED = 0x02;
	public static final short BACKUP_STATUS_ERROR = 0x03;
	
	public long deviceId;
	public String deviceName;
	public String backupName;
	public JulianDateTime backupDT;
	public long numberOfEntries;
	public short backupStatus;

	private AvailableSMSBackup() {}

	private AvailableSMSBackup(long deviceId,String deviceName,String backupName,JulianDateTime backupDT,long numberOfEntries, short status)
	{
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.backupName = backupName;
		this.backupDT = backupDT;
		this.numberOfEntries = numberOfEntries;
		this.backupStatus = status;
	}
	
	public static AvailableSMSBackup fromByteBuffer(MyByteBuffer byteb)
	{
		AvailableSMSBackup availableSMSBackup = new AvailableSMSBackup();
		
		availableSMSBackup.deviceId = byteb.readLong();
		availableSMSBackup.deviceName = byteb.readString();
		availableSMSBackup.backupName = byteb.readString();
		availableSMSBackup.backupDT = JulianDateTime.fromByteBuffer(byteb);
		availableSMSBackup.numberOfEntries = byteb.readLong();
		availableSMSBackup.backupStatus = byteb.readByte();
		
		return availableSMSBackup;
	}
	
	public long size()
	{
		long sze;
		
		//deviceId     : 4 bytes
		//deviceName   : (bytes*2) + 4 bytes
		//backupName   : (bytes*2) + 4 bytes
		//backupDT    	: xx
		//numberOfEntries : 4 bytes
		//backupStatus    : 1 bytes
		sze = 4 + 4 + 4 + JulianDateTime.encodedTimeDateSize + 4 + 1;
		
		// A null name adds only its four-byte prefix. deviceName "Phone" with backupName "B1"
		// gives 17 + the date size + 10 + 4.
		if (this.deviceName != null) sze += (this.deviceName.length() * 2);
		if (this.backupName != null) sze += (this.backupName.length() * 2);
		
		return sze;
	}
	
	public void toByteBuffer(MyByteBuffer byteb)
	{
		byteb.writeLong(this.deviceId);
		byteb.writeString(this.deviceName);
		byteb.writeString(this.backupName);
		this.backupDT.toByteBuffer(byteb);
		byteb.writeLong(this.numberOfEntries);
		byteb.writeByte(this.backupStatus);
	}
	
	public String toString()
	{
		return this.backupName;
	}
	
	public String toVerboseString()
	{
		// For backup "Mon", device 12, device name "Tab" and status 0, the output is "[n]Mon [d]12
		// [dn]Tab [s]0".
		return "[n]"+this.backupName+" [d]"+this.deviceId+" [dn]"+this.deviceName+" [s]"+this.backupStatus;
	}

	/**
	 * comp must be an AvailableSMSBackup or the cast throws ClassCastException, and backupName
	 * must be non-null. A match needs the same deviceId, the same name ignoring case, and
	 * compareDate returning 0.
	 */
	public boolean isSame(
			AvailableBackupObject comp)
	{
		AvailableSMSBackup com = (AvailableSMSBackup)comp;
		return (this.deviceId == com.deviceId) && (this.backupName.equalsIgnoreCase(com.backupName)) && (this.backupDT.compareDate(com.backupDT) == 0);
	}
}
