/*
 * Holds a contact's presence: status, device kind, status text, place names, proximity, proximity
 * entries, check-ins and two timestamps. fromByteBuffer reads the fields and toByteBuffer writes
 * them in the same order, with each of the two arrays preceded by its count. size adds up that
 * layout. size and toByteBuffer dereference every string, array and date, so all of them must be
 * non-null before either is called.
 */
package com.Zenvodor;

public class ContactPresenceInfo { 
	public short version;
	public 	byte[] zenvodorUuid;
	public  short presenceStatus;
	/**
	 * Apart from the two unknown codes, each status value is a separate bit.
	 */
	public  static final short PRESENCE_STATUS_UNKNOWN = 0x100; 					//	 - presence status is unknown
	public  static final short PRESENCE_STATUS_UNKNOWN2 = 0x0;
	public static final short PRESENCE_STATUS_ONLINE = 0x1;
	public static final short PRESENCE_STATUS_INVISIBLE = 0x2;
	public static final short PRESENCE_STATUS_NOT_AVAILABLE = 0x4;
	public static final short PRESENCE_STATUS_DO_NOT_DISTURB = 0x8;
	public static final short PRESENCE_STATUS_AWAY = 0x10;
	public static final short PRESENCE_STATUS_ON_CALL = 0x40;
	public short onlineDevice;
	public static final short ONLINE_DEVICE_UNKNOWN = 0;
	public static final short ONLINE_DEVICE_DESKTOP = 1;
	public static final short ONLINE_DEVICE_STB = 2;							//	 - STB stands for Set Top Box
	public static final short ONLINE_DEVICE_MOBILE = 3;							//	 - equivalent to Mobile phone
	public static final short ONLINE_DEVICE_HANDHELD = 4;						//	 - Tablet
	public static final short ONLINE_DEVICE_MULTIPLE = 255;						//	 - multiple concurrent devices
	public String statusText; //	variable length - text provided by presence
	public byte[] statusIconUuid;
	public String address; 		//	variable length - geo information
	public String town; 		//	variable length - geo information
	public String region; 		//	variable length - geo information
	public String country; 		//	variable length - geo information
	public double proximity;
	public double proximity_accuracy;
	public ProximityInfo []  proximityI;
	public JulianDateTime lastCoordUpdate;		// 	encodedJulianDateTime, - last coordinate update 
	public CheckInData [] checkInStatus;
	public JulianDateTime lastUpdate;			// 	encodedJulianDateTime, - last update to presence info, including proximity  
	
	public static ContactPresenceInfo fromByteBuffer(MyByteBuffer byteb){
		ContactPresenceInfo cpi = new ContactPresenceInfo();
		// version, presenceStatus and onlineDevice are each read as one byte, matching the
		// writeByte calls in toByteBuffer.
		cpi.version = byteb.readByte();
		cpi.zenvodorUuid = byteb.readArray();
		cpi.presenceStatus = byteb.readByte();	
		cpi.onlineDevice = byteb.readByte();
		cpi.statusText = byteb.readString();
		cpi.statusIconUuid = byteb.readArray();
		cpi.address = byteb.readString();
		cpi.town = byteb.readString();
		cpi.region = byteb.readString();
		cpi.country = byteb.readString();
		cpi.proximity = byteb.readDouble();
		cpi.proximity_accuracy = byteb.readDouble();
		// The count decides the array length after a cast to int; a count of 0 leaves an empty
		// array.
		long cnt = byteb.readLong();
		cpi.proximityI = new ProximityInfo[(int)cnt];
		for (long l = 0; l < cnt; l++){
			cpi.proximityI[(int)l] = ProximityInfo.fromByteBuffer(byteb);
		}
		cpi.lastCoordUpdate = JulianDateTime.fromByteBuffer(byteb);
		// The same variable is reused for the check-in count, which follows lastCoordUpdate.
		cnt = byteb.readLong();
		cpi.checkInStatus = new CheckInData[(int)cnt];
		for (long l = 0; l < cnt; l++){
			cpi.checkInStatus[(int)l] = CheckInData.fromByteBuffer(byteb);
		}
		cpi.lastUpdate = JulianDateTime.fromByteBuffer(byteb);

		return cpi;

	}
	
	long size(){
		// The sum counts 1 byte for version and 4 for the uuid length prefix (the 5), 1 each for
		// status and device, and a 4-byte prefix plus two bytes per character for each string. It
		// then adds 4 plus the icon length, 8 each for the two doubles and 4 for the proximity
		// count.
		long sze = zenvodorUuid.length+5+1+1+4+statusText.length()*2+4+statusIconUuid.length+4+
		address.length()*2+4+
		town.length()*2+4+
		region.length()*2+4+
		country.length()*2+8+8+4;
		for (int i = 0; i < proximityI.length; i++){
			sze += proximityI[i].size();
		}
		// Adds lastCoordUpdate and the 4-byte check-in count.
		sze += JulianDateTime.encodedTimeDateSize +4;
		
		for (int i = 0; i < checkInStatus.length; i++){
			sze += checkInStatus[i].size();
		}
		
		// Adds the final lastUpdate timestamp.
		sze += JulianDateTime.encodedTimeDateSize;
		
		
		return sze;
	}
	
	public void toByteBuffer(MyByteBuffer byteb){
		byteb.writeByte(version);
		byteb.writeByteArrayWithLength(zenvodorUuid);
		byteb.writeByte(presenceStatus);
		byteb.writeByte(onlineDevice);
		byteb.writeString(statusText);
		byteb.writeByteArrayWithLength(statusIconUuid);
		byteb.writeString(address);
		byteb.writeString(town);
		byteb.writeString(region);	
		byteb.writeString(country);
		byteb.writeDouble(proximity);
		byteb.writeDouble(proximity_accuracy);
		// The count is written before the entries so that fromByteBuffer can size its array.
		byteb.writeLong(proximityI.length);
		for (int i = 0; i < proximityI.length; i++){
			proximityI[i].toByteBuffer(byteb);
		}
		lastCoordUpdate.toByteBuffer(byteb);
		byteb.writeLong(checkInStatus.length);
		for (int i = 0; i < checkInStatus.length; i++){
			checkInStatus[i].toByteBuffer(byteb);
		}
		lastUpdate.toByteBuffer(byteb);


	}
}
