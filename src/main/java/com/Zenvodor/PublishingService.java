/*
 * Describes a publishing service as decoded from a byte buffer, together with three action codes
 * for publishing, suspending and deleting.
 */
package com.Zenvodor;

public class PublishingService {

	
	public static final short PUBLISHING_SERVICE_ACTION_PUBLISH = 0;
	public static final short PUBLISHING_SERVICE_ACTION_SUSPEND = 1;
	public static final short PUBLISHING_SERVICE_ACTION_DELETE = 2;

	public short version;
	public byte[] publishingServiceUuid;
	
	public String serviceName;
	public byte[] iconSmall;
	public byte[] iconMedium;
	public byte[] iconLarge;
	public byte[] requiredFields;
	public byte[] requiredCookies;
	public String pluginName;
	public long languageId;
	public short priority;
	public long messageMaxLength;
	public String webUrl;

	private PublishingService() {
	}

	/**
	 * Fields are read strictly in wire order, so changing the order breaks decoding. version and
	 * priority are single bytes widened to short, while languageId and messageMaxLength use
	 * readLong.
	 */
	public static PublishingService fromByteBuffer(MyByteBuffer byteb) {
		PublishingService p = new PublishingService();
		p.version = byteb.readByte();
		p.publishingServiceUuid = byteb.readArray();
		p.serviceName = byteb.readString();
		p.iconSmall = byteb.readArray();
		p.iconMedium = byteb.readArray();
		p.iconLarge = byteb.readArray();
		p.requiredFields = byteb.readArray();
		p.requiredCookies = byteb.readArray();
		p.pluginName = byteb.readString();
		p.languageId = byteb.readLong();
		p.priority = byteb.readByte();
		p.messageMaxLength = byteb.readLong();
		p.webUrl = byteb.readString();
		
		return p;
	}

	
}
