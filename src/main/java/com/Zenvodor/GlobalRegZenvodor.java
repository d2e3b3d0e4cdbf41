/*
 * Decodes a registration reply from a MyByteBuffer in a fixed order. The status byte comes first,
 * then a UUID, the modulator server name, an IPv4 address read as a long and the IPv6 address
 * bytes. Brand, hoster and product identifiers follow, and instances come only from
 * fromByteBuffer.
 */
package com.Zenvodor;

public class GlobalRegZenvodor {

	public byte[] zenvodorUuid;
	public String modulatorServerName;
	public long modulatorServerIpv4Address;
	public byte[] modulatorServerIpv6Address;
	public String brandid;
	public String hosterid;
	public String productid;
	/**
	 * These STATUS values are instance fields, not static constants, so they can only be reached
	 * through an object.
	 */
	public short STATUS_OK = 0;
	public short STATUS_WIZARD_UPDATE_REQUIRED = 1;
	public short STATUS_PKG_ID_UNKNOWN = 2;
	public short STATUS_ERROR = 3;
	public short STATUS_WIZARD_UPDATE_AVAILABLE = 4;
	public short STATUS_HALT = 5;
	public short STATUS_TIMEOUT = 6;
	/**
	 * The return status of the command, one of the STATUS_* values
	 */
	public short status;

	private GlobalRegZenvodor() {
	};

	public static GlobalRegZenvodor fromByteBuffer(MyByteBuffer byteb) {
		GlobalRegZenvodor r = new GlobalRegZenvodor();
		r.status = byteb.readByte();
		r.zenvodorUuid = byteb.readArray();
		r.modulatorServerName = byteb.readString();
		r.modulatorServerIpv4Address = byteb.readLong();
		r.modulatorServerIpv6Address = byteb.readArray();
		r.brandid = byteb.readString();
		r.hosterid = byteb.readString();
		r.productid = byteb.readString();
		return r;
	}
}
