/*
 * Describes a communication channel (owner, type codes, name and IP endpoint) and moves it to and
 * from a MyByteBuffer. fromByteBuffer and toByteBuffer walk the fields in the same fixed order, so
 * a field added to one must go into the other at the same position. size and the static array size
 * give a byte count used to size buffers.
 */
package com.Zenvodor;

public class ChannelInfo {
	public byte status;
	public long channelId;
	public byte channelType;
	public byte channelTransportType;
	public byte[] ownerUserUuid;
	public long ownerDeviceId;

	public String name;

	public String addressIPv4;
	public String addressIPv6;
	public int IPport;

	/**
	 * Builds an audio channel with transport type 1 and channel type 0; status, channelId and
	 * addressIPv6 keep their defaults of 0 and null.
	 */
	public static ChannelInfo getAudioChannel(byte[] ownerUserUuid, long ownerDeviceId, String name, String addressIPv4, int IPport) {
		ChannelInfo chan = new ChannelInfo();
		chan.ownerUserUuid = ownerUserUuid;
		chan.ownerDeviceId = ownerDeviceId;
		chan.name = name;
		chan.channelTransportType = 1;
		chan.channelType = 0;
		chan.addressIPv4 = addressIPv4;
		chan.IPport = IPport;
		return chan;
	}

	public String toString() {
		return "st:" + status + " id:" + channelId + " ip:" + addressIPv4 + ":" + IPport + " ct:" + channelType + " ctt:" + channelTransportType;
	}

	private ChannelInfo() {
	}

	public static ChannelInfo fromByteBuffer(MyByteBuffer byteb) {
		ChannelInfo info = new ChannelInfo();
		info.status = (byte) byteb.readByte();
		info.channelId = byteb.readLong();
		info.ownerUserUuid = byteb.readArray();
		info.ownerDeviceId = byteb.readLong();
		info.channelType = (byte) byteb.readByte();
		info.channelTransportType = (byte) byteb.readByte();
		info.name = byteb.readString();
		info.addressIPv4 = byteb.readString();
		info.addressIPv6 = byteb.readString();
		info.IPport = byteb.readShort();
		return info;
	}

	public long size() {
		// Adds the UUID bytes, 9 for status and channelId, 4 for the UUID length prefix, 2 type
		// bytes, the three strings and 2 for the port.
		long sze = ownerUserUuid.length + 9 + // status, channelId, ChannelUUID length
						4 + // ChannelUUID size
						1 + 1 + // channelType, channelTransportType
						+strlen(name) + strlen(addressIPv4) + strlen(addressIPv6) + 2;
		return sze;
	}

	public long strlen(String val) {
		// A null string still takes a 4-byte length; otherwise it is 2 bytes per char plus 4, so
		// "ab" gives 8.
		return val == null ? 4 : val.length() * 2 + 4;
	}

	public static long size(ChannelInfo[] info) {
		// A null array counts as just the 4-byte length prefix.
		long sze = 4; // array length
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				sze += info[i].size();
			}
		}
		return sze;
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeByte(status);
		byteb.writeLong(channelId);
		byteb.writeByteArrayWithLength(ownerUserUuid);
		byteb.writeLong(ownerDeviceId);
		byteb.writeByte(channelType);
		byteb.writeByte(channelTransportType);

		byteb.writeString(name);
		byteb.writeString(addressIPv4);
		byteb.writeString(addressIPv6);
		byteb.writeShort(IPport);
	}
}
