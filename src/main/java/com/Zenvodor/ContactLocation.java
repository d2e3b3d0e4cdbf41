package com.Zenvodor;

public class ContactLocation { 
	public double longitude;
	public double latitude;
	public double location_accuracy;
	public ContactPresenceInfo presenceInfo;
	public short locationStatus;
	
	public static final short LOCATION_STATUS_ERROR = 0;			//	 - unknown error
	public static final short LOCATION_STATUS_DENIED = 1;			//	 - indicates proximity denied by contact
	public static final short LOCATION_STATUS_COORDS = 2;			//	 - indicates coordinates are valid -- <longitude>, <latitude>, <location_accuracy>
	public static final short LOCATION_STATUS_REQUESTED = 3;		//	 - indication requested was sent to contact
	public static final short LOCATION_STATUS_USE_CONTACT_PRESENCE = 4;
																	//	 - use <contactPresenceInfo> for actual geo information 
	
	private ContactLocation()	{}
	
	public static ContactLocation fromByteBuffer(MyByteBuffer byteb){
		ContactLocation cl = new ContactLocation();
		cl.longitude = byteb.readDouble();
		cl.latitude = byteb.readDouble();
		cl.location_accuracy = byteb.readDouble();
		cl.presenceInfo = ContactPresenceInfo.fromByteBuffer(byteb);
		cl.locationStatus = byteb.readByte();
		
		return cl;
	}
	
}
