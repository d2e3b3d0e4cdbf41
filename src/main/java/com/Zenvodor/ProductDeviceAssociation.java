/*
 * Serializes a device's application status, writing and reading the status before the device id;
 * size() counts 4 bytes for each of the two longs.
 */
package com.Zenvodor;

public class ProductDeviceAssociation {
	public long deviceId;
	public long status;

	public static final long APPLICATION_STATUS_REMOVED=0;
	
	public static final long APPLICATION_STATUS_INSTALLED=1;
	public static final long APPLICATION_STATUS_ERROR_NOT_COMPATIBLE=2;
	
	private ProductDeviceAssociation(){
		
	}
	
	public static ProductDeviceAssociation fromByteBuffer(MyByteBuffer byteb){
		ProductDeviceAssociation a = new ProductDeviceAssociation();
		a.status=byteb.readLong();
		a.deviceId=byteb.readLong();
		return a;
	}
	
	public long size(){
		return 4+4;
	}
	
	public void toByteBuffer(MyByteBuffer byteb){
		byteb.writeLong(status);
		byteb.writeLong(deviceId);
	}
}
