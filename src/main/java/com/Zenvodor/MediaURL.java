/*
 * Decodes a media URL reply from a buffer: a one-byte status, the media object bytes, the web
 * address, the token and a JulianDateTime, in that order. Instances come only from fromByteBuffer.
 */
package com.Zenvodor;

public class MediaURL {

	public  byte mediaOject[];
	public  String webAddress;
	public  String token;
	public  JulianDateTime requestDatetime;
	public short status;

	
			/**
			 * The two code sets overlap in value: 0 means OK here but error in the STATUS set
			 * below, so a caller must know which set applies before testing status.
			 */
			public static final short MEDIA_URL_OK = 0;
			public static final short MEDIA_URL_ERROR = 1;
		
		
		
		public static final short STATUS_ERROR = 0;
		public static final short STATUS_OK = 1;
		public static final short STATUS_PUBLISHED = 2;
		public static final short STATUS_UNPUBLISHED = 3;
		public static final short STATUS_DELETED = 4;
		public static final short STATUS_SUSPENDED = 5;
		public static final short STATUS_MISSING_CREDENTIALS = 6;
		public static final short STATUS_EXPIRED_CREDENTIALS = 7;	
		
	
	
	private  MediaURL()
	{
		
	}
	
	
	public static  MediaURL fromByteBuffer(MyByteBuffer byteb)
	{
		MediaURL ret = new MediaURL();
		ret.status = byteb.readByte();
	    ret.mediaOject = byteb.readArray();
	    ret.webAddress = byteb.readString();
	    ret.token = byteb.readString();
	    ret.requestDatetime = JulianDateTime.fromByteBuffer(byteb);
		return ret;
	}
	
}
