/*
 * Serializes a check-in record in one fixed order used for both reading and writing: location
 * UUID, an embedded CommonEntityPropertyRecord, status byte, web link and community UUID.
 */
package com.Zenvodor;

/**
 * Record describing a check-in at a location
 */
public class CheckInData {
	byte[] locationUuid;
	CommonEntityPropertyRecord objectCep;
	short checkInStatus;
	String webLink;
	byte[] communityUuid;

	public static CheckInData fromByteBuffer(MyByteBuffer byteb) {
		CheckInData cOB = new CheckInData();
		cOB.locationUuid = byteb.readArray();
		cOB.objectCep = CommonEntityPropertyRecord.fromByteBuffer(byteb);
		cOB.checkInStatus = byteb.readByte();
		cOB.webLink = byteb.readString();
		cOB.communityUuid = byteb.readArray();
		return cOB;
	}

	/**
	 * Each UUID adds 4 for its length prefix, the status adds 1, and the link adds 4 plus 2 per
	 * char. So a 16-byte location, an empty link and a 16-byte community give 45 plus the record
	 * size.
	 */
	long size() {
		return locationUuid.length + 4 + objectCep.size() + 1 + 4 + webLink.length() * 2 + 4 + communityUuid.length;
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeByteArrayWithLength(locationUuid);
		objectCep.toByteBuffer(byteb);
		byteb.writeByte(checkInStatus);
		byteb.writeString(webLink);
		byteb.writeByteArrayWithLength(communityUuid);
	}

}
