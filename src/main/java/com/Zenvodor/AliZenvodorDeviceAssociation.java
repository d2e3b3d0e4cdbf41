/*
 * Links an application record to one device and its install status. It is read from or written to
 * a MyByteBuffer as four values in a fixed order.
 */
package com.Zenvodor;

public class AliZenvodorDeviceAssociation
{

	/**
	 * Possible values of status, with the same numbers as the status codes in Ali.
	 */
	public static final long APPLICATION_STATUS_OK = 0x00;
	public static final long APPLICATION_STATUS_REMOVED = 0x01;
	public static final long APPLICATION_STATUS_INSTALLED = 0x02;
	public static final long APPLICATION_STATUS_BACKUP_NOT_PRESENT = 0x03;
	public static final long APPLICATION_STATUS_ERROR = 0x04;
	public static final long APPLICATION_STATUS_ERROR_BACKUP_ALREADY_PRESENT = 0x05;

	public static final byte STATUS_OK = 0x00;
	public static final byte STATUS_ERROR = 0x01;

	public long zenvodorDeviceId;
	public long status;
	public long deviceId;
	public long deviceType;

	private AliZenvodorDeviceAssociation()
	{
	}
	
	public static AliZenvodorDeviceAssociation fromByteBuffer(MyByteBuffer byteb)
	{
		AliZenvodorDeviceAssociation aliObject = new AliZenvodorDeviceAssociation();
		
		aliObject.zenvodorDeviceId = byteb.readLong();
		aliObject.status = byteb.readLong();
		aliObject.deviceId = byteb.readLong();
		aliObject.deviceType = byteb.readLong();
		
		return aliObject;
	}

	public long size()
	{
		// Counts each of the four writeLong fields as four bytes: 4*4 = 16.
		long sze = 16;
		return sze;
	}
	
	public void toByteBuffer(MyByteBuffer byteb)
	{
		byteb.writeLong(this.zenvodorDeviceId);
		byteb.writeLong(this.status);
		byteb.writeLong(this.deviceId);
		byteb.writeLong(this.deviceType);
	}
}
