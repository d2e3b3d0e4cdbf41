/*
 * Decodes a media status reply: a long media id, then a one-byte status, read in that order.
 */
package com.Zenvodor;

public class MediaStatus {

	
	public  long mediaId;
	public  short status;	
	
	
	private  MediaStatus()
	{
	}
	
	
	public static  MediaStatus fromByteBuffer(MyByteBuffer byteb)
	{
		MediaStatus ret = new MediaStatus();
		ret.mediaId = byteb.readLong();
	    ret.status = byteb.readByte();
		return ret;
	}
}
