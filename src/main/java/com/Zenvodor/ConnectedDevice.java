/*
 * Holds one connected device decoded from a MyByteBuffer. The fields are read in declaration
 * order, and the class has no matching writer.
 */
package com.Zenvodor;

public class ConnectedDevice
{
	public String name; // 	variable length
	public long id; // 4
	public long barred; // 4
	public JulianDateTime lastActive; // 	encodedJulianDateTime
	public byte authenticated; // 1
	public String deviceType;//	 variable length
	public byte online; // 1
	
	/**
	 * Private, so instances come only from fromByteBuffer.
	 */
	private ConnectedDevice(){}
	
	public static ConnectedDevice fromByteBuffer(MyByteBuffer byteb){
		ConnectedDevice cd = new ConnectedDevice();
		// The sender's field order must be followed exactly; one misplaced read shifts every later
		// field.
		cd.name = byteb.readString();
		cd.id = byteb.readLong();
		cd.barred = byteb.readLong();
		cd.lastActive = JulianDateTime.fromByteBuffer(byteb);
		cd.authenticated = (byte) byteb.readByte();
		cd.deviceType = byteb.readString();
		cd.online = (byte) byteb.readByte();
		
		return cd;
	}
}
