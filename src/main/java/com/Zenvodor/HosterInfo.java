/*
 * Decodes hoster details from a MyByteBuffer in a fixed field order. A count read by readLong
 * comes last, followed by that many ResourceFile entries, which are collected in a Vector and
 * copied into brandingResources. A count of zero yields an empty array.
 */
package com.Zenvodor;

import java.util.Vector;

public class HosterInfo {

	public long countryId;
	public String countryName;
	public String currency;
	public String hosterId;
	public byte[] hrsUuid;
	public String name;
	public ResourceFile[] brandingResources;
	public String registrationServer;
	public long orderId;

	private HosterInfo() {
	};

	public static HosterInfo fromByteBuffer(MyByteBuffer byteb) {
		HosterInfo r = new HosterInfo();
		r.hosterId = byteb.readString();
		r.name = byteb.readString();
		r.currency = byteb.readString();
		r.countryId = byteb.readLong();
		r.countryName = byteb.readString();
		r.registrationServer = byteb.readString();
		r.hrsUuid = byteb.readArray();
		r.orderId = byteb.readLong();
		long len = byteb.readLong();
		Vector resources = new Vector();
		for (long i = 0; i < len; i++)
			resources.addElement(ResourceFile.fromByteBuffer(byteb));
		r.brandingResources = new ResourceFile[resources.size()];
		resources.copyInto(r.brandingResources);
		return r;
	}
}
