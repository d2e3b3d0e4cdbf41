/*
 * Decodes, sizes and encodes a contact's presence. It covers status bytes, status text and icon,
 * coordinates with accuracy, address and place names, two counted lists of network and check-in
 * entries, and two timestamps. fromByteBuffer and toByteBuffer walk the same order, and size()
 * adds up the bytes of that layout, so a field change has to be made in all three.
 */
package com.Zenvodor;

import java.util.ArrayList;
import java.util.List;

public class P2PContactPresenceInfo
{
	public short version;
	public short presenceStatus;
	public short onlineDevice;

	public String statusText;
	public byte[] statusIconUuid;

	public double longitude;
	public double latitude;
	public double location_accuracy;

	public String address;
	public JulianDateTime lastCoordUpdate;

	public String town;
	public String region;
	public String country;

	public LocalNetworkInformation[] networkInfo;
	public CheckInData[] checkInStatus;
	public JulianDateTime lastUpdate;

	public static P2PContactPresenceInfo fromByteBuffer(MyByteBuffer byteb)
	{
		long cnt;
		P2PContactPresenceInfo presence = new P2PContactPresenceInfo();

		// The three status values are single bytes widened into shorts, and toByteBuffer writes
		// them back as bytes.
		presence.version = byteb.readByte();
		presence.presenceStatus = byteb.readByte();
		presence.onlineDevice = byteb.readByte();

		presence.statusText = byteb.readString();
		presence.statusIconUuid = byteb.readArray();

		presence.longitude = byteb.readDouble();
		presence.latitude = byteb.readDouble();
		presence.location_accuracy = byteb.readDouble();

		presence.address = byteb.readString();
		presence.lastCoordUpdate = JulianDateTime.fromByteBuffer(byteb);

		presence.town = byteb.readString();
		presence.region = byteb.readString();
		presence.country = byteb.readString();

		// Each list is prefixed by its count. checkCount rejects bad counts before looping, and an
		// empty list still yields a non-null zero-length array.
		cnt = checkCount(byteb.readLong());
		List<LocalNetworkInformation> networkList = new ArrayList<LocalNetworkInformation>();
		for(long i = 0; i < cnt; i++){
			networkList.add(LocalNetworkInformation.fromByteBuffer(byteb));
		}
		presence.networkInfo = networkList.toArray(new LocalNetworkInformation[networkList.size()]);
		cnt = checkCount(byteb.readLong());
		List<CheckInData> checkInList = new ArrayList<CheckInData>();
		for(long i = 0; i < cnt; i++){
			checkInList.add(CheckInData.fromByteBuffer(byteb));
		}
		presence.checkInStatus = checkInList.toArray(new CheckInData[checkInList.size()]);
		presence.lastUpdate = JulianDateTime.fromByteBuffer(byteb);

		return presence;
	}

	/**
	 * Rejects negative counts and counts above Integer.MAX_VALUE with IllegalArgumentException. A
	 * bad prefix therefore fails at once instead of driving a huge or negative loop.
	 */
	private static long checkCount(long cnt)
	{
		if(cnt < 0 || cnt > Integer.MAX_VALUE)
			throw new IllegalArgumentException("Invalid element count: " + cnt);
		return cnt;
	}

	long size()
	{
		// Each string counts 4 prefix bytes plus 2 per character. Every string and array field
		// must be non-null, or this throws NullPointerException. Example: with all strings and the
		// icon empty and no list entries, the total is 59 bytes plus two encoded timestamps.
		long sze =
				1 + 1 + 1 + // size of Version, Presence, OnlineDevice
				4 + statusText.length() * 2 + // size of prefix and status text
				4 + statusIconUuid.length + // statusIcon uuid
				8 + 8 + 8 + // size of coordinates and accuracy
				4 + address.length() * 2 + // size of location_address
				JulianDateTime.encodedTimeDateSize + // last coords date time
				4 + town.length() * 2 +
				4 + region.length() * 2 +
				4 + country.length() * 2 + 4 + // country and size of network counter
				0;

		for(int i = 0; i < networkInfo.length; i++){
			sze += networkInfo[i].size();
		}
		sze += 4; // size of check-in counter

		for(int i = 0; i < checkInStatus.length; i++){
			sze += checkInStatus[i].size();
		}
		sze += JulianDateTime.encodedTimeDateSize;

		return sze;
	}
	public void toByteBuffer(MyByteBuffer byteb)
	{
		byteb.writeByte(version);
		byteb.writeByte(presenceStatus);
		byteb.writeByte(onlineDevice);
		byteb.writeString(statusText);
		byteb.writeByteArrayWithLength(statusIconUuid);
		byteb.writeDouble(longitude);
		byteb.writeDouble(latitude);
		byteb.writeDouble(location_accuracy);
		byteb.writeString(address);
		lastCoordUpdate.toByteBuffer(byteb);
		byteb.writeString(town);
		byteb.writeString(region);
		byteb.writeString(country);
		// The counts written here are the array lengths, matching the readLong counts
		// fromByteBuffer expects before each list.
		byteb.writeLong(networkInfo.length);
		for(int i = 0; i < networkInfo.length; i++){
			networkInfo[i].toByteBuffer(byteb);
		}
		byteb.writeLong(checkInStatus.length);
		for(int i = 0; i < checkInStatus.length; i++){
			checkInStatus[i].toByteBuffer(byteb);
		}
		lastUpdate.toByteBuffer(byteb);
	}
}
