/*
 * Decodes the same layout as IncABBackupRequestResponse (status byte, device id, two strings,
 * backup id, backup status byte) for the SMS reply.
 */
package com.Zenvodor;

public class IncSMSBackupRequestResponse{
	public short status;
	
	public long deviceId; // 8
	public  String deviceName;
	public String backupName;
	public long backupId;// 8
	public short backupStatus;// 1
	
	private IncSMSBackupRequestResponse() {
		
	}
	
	public static IncSMSBackupRequestResponse  fromByteBuffer(MyByteBuffer byteb){
		IncSMSBackupRequestResponse s = new IncSMSBackupRequestResponse();
		
		s.status = byteb.readByte();
		
		s.deviceId = byteb.readLong();		
		s.deviceName = byteb.readString();
		s.backupName = byteb.readString();
		s.backupId = byteb.readLong();
		s.backupStatus = byteb.readByte();
		
		return s;
	}

}
