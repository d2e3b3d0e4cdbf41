/*
 * Decodes a backup-request reply from a MyByteBuffer in fixed order: status byte, device id,
 * device name, backup name, backup id and backup status byte.
 */
package com.Zenvodor;

public class IncABBackupRequestResponse{
	
	public static final short STATUS_OK = 0;
	public static final short STATUS_ERROR = 1;
	
	public short status;
	public long deviceId; // 8
	public  String deviceName;
	public String backupName;
	public long backupId;// 8
	public short backupStatus;// 1
	
	private IncABBackupRequestResponse() {
		
	}
	
	public static IncABBackupRequestResponse  fromByteBuffer(MyByteBuffer byteb){
		IncABBackupRequestResponse s = new IncABBackupRequestResponse();
		
		// Fields must be read in wire order; reading one out of place shifts every later field.
		s.status = byteb.readByte();
		
		s.deviceId = byteb.readLong();		
		s.deviceName = byteb.readString();
		s.backupName = byteb.readString();
		s.backupId = byteb.readLong();
		s.backupStatus = byteb.readByte();
		
		return s;
	}

}
