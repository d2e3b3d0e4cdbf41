/*
 * Decodes a backup-request reply from a MyByteBuffer, reading status as a byte, then device id,
 * device name and backup name in that order.
 */
package com.Zenvodor;

/**
 * Response to a backup request
 */
 public class ABBackupRequestResponse {
	public short status;
	public long deviceId;
	public String deviceName;
	public String backupName;

	private ABBackupRequestResponse() {
	}

	public static ABBackupRequestResponse fromByteBuffer(MyByteBuffer byteb) {
		ABBackupRequestResponse s = new ABBackupRequestResponse();
		s.status =  byteb.readByte();
		s.deviceId = byteb.readLong();
		s.deviceName = byteb.readString();
		s.backupName = byteb.readString();
		return s;
	}
}
