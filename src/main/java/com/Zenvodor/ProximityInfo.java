/*
 * Reads and writes a device id followed by a proximity type, in that order.
 */
package com.Zenvodor;

public class ProximityInfo {

	 private static final short PROXIMITY_TYPE_BLUETOOTH= 1;
	 private static final short PROXIMITY_TYPE_MOBILE_CELL = 1;
	 private static final short PROXIMITY_TYPE_WIFI = 2;

	 long deviceId;
	 short proximityType;

	 private ProximityInfo() {}

	
	 
	 public static ProximityInfo fromByteBuffer(MyByteBuffer byteb) {
		 ProximityInfo p = new ProximityInfo(); 
		 
		 p.deviceId = byteb.readLong();
		 // The type travels as a single byte and is widened into a short here.
		 p.proximityType = byteb.readByte();
		 
		 return p;
	 }
	 
	 long size() { return 5; }

	 public void toByteBuffer(MyByteBuffer byteb) {
		 byteb.writeLong(deviceId);
		 byteb.writeByte( proximityType);
	 }
	 
	 
}
