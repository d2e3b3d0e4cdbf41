package com.Zenvodor;

import java.util.ArrayList;

public class SystemUpdateCheckResponse {

	public static final short SYSTEM_UPDATE_CHECK_STATUS_UNKNOWN = 0;
	public static final short SYSTEM_UPDATE_CHECK_STATUS_UPTODATE = 1;
	public static final short SYSTEM_UPDATE_CHECK_STATUS_UPDATE_AVAILABLE = 2;
	public static final short SYSTEM_UPDATE_CHECK_STATUS_UPGRADE_AVAILABLE = 3;
	
	public static final short IS_EXTERNAL_MODE_NO = 0;
	public static final short IS_EXTERNAL_PP_SERVICE = 1;
	public static final short IS_EXTERNAL_MODE_YES_ITUNES = 2;
	public static final short IS_EXTERNAL_MODE_YES_GOOGLE_PLAY = 3;
	public static final short IS_EXTERNAL_MODE_YES_GENERIC_WEB_SOURCE = 4;
	public static final short IS_EXTERNAL_MODE_YES_APPWORLD = 5;
	
	public static final short UPDATE_MODE_INFORMATIONAL = 0; //(update available but not mandatory)
	public static final short UPDATE_MODE_MANDATORY = 1; //(mandatory update, not urgent)
	public static final short UPDATE_MODE_URGENT = 2; //(urgent mandatory update to be applied immediately)
			
	
	private SystemUpdateCheckResponse()
	{}
	
	public short status;
	public short updateMode;
	public short isExternalMode; // 0=NO, 1=YES Zenvodor services, 2=YES APPLE ITUNES, 3=YES GOOGLE PLAY, 4 = YES generic external web source, 5 = YES APP WORLD
	public int newMajorVersion;
	public int newMinorVersion;
	public UploadObject[] uploadObject; // aka downloadPackages
	public String externalReference; // external update reference, such as Apple iTunes SKU
	public String externalData1; // (external update data 1) for ITUNES is update title
	public String externalData2; // (external update data 2) for ITUNES is update description
	/**
	 * index is not set by parsing and stays 0.
	 */
	public int index;
	
	/**
	 * The read order must match the sender: three single-byte codes, two short versions, three
	 * strings, then count-prefixed upload objects.
	 */
	public static SystemUpdateCheckResponse fromByteBuffer(final MyByteBuffer byteb) 
	{
		SystemUpdateCheckResponse ucr = new SystemUpdateCheckResponse();
		
		ucr.status = byteb.readByte();
		ucr.updateMode = byteb.readByte();
		ucr.isExternalMode = byteb.readByte();
		ucr.newMajorVersion = byteb.readShort();
		ucr.newMinorVersion = byteb.readShort();
		ucr.externalReference = byteb.readString();
		ucr.externalData1 = byteb.readString();
		ucr.externalData2 = byteb.readString();
		
		final long len = byteb.readLong();
		// The count must fit in an int because the resulting array is int-sized. A bad count is
		// rejected before any object is read.
		if(len < 0 || len > Integer.MAX_VALUE)
			throw new IllegalArgumentException("invalid upload object count: " + len);
		
		// The list is not presized from the count, so memory grows only as objects actually parse.
		final ArrayList<UploadObject> objects = new ArrayList<UploadObject>();
		
		for(long i=0;i < len; i++)
		{
			objects.add(UploadObject.fromByteBuffer(byteb));
		}
		
		// A count of zero yields an empty array, never null.
		ucr.uploadObject = objects.toArray(new UploadObject[objects.size()]);
		
		return ucr;
	}

	
}
