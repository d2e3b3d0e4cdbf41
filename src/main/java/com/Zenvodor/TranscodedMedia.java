/*
 * Decodes the transcoding state of one media item: the media id, a length-prefixed object UUID,
 * then a status that is compared against the constants below.
 */
package com.Zenvodor;

public class TranscodedMedia {
	private TranscodedMedia()
	{
		
	}
	
	public long mediaId;
	public byte[] transcodedObjectUuid;
	public long transcodeStatus;
	
	/**
	 * Status values are not sequential: completion is 99, while requested is 0 and timeout is 1.
	 */
	public final static long TRANSCODING_STATUS_REQUESTED = 0;
	public final static long TRANSCODING_STATUS_OPERATION_COMPLETE = 99;
	public final static long TRANSCODING_STATUS_TIMEOUT_ERROR = 1;
	
	public static TranscodedMedia fromByteBuffer(final MyByteBuffer byteb)
	{
		TranscodedMedia v = new TranscodedMedia();
		
		v.mediaId = byteb.readLong();
		v.transcodedObjectUuid = byteb.readArray();
		v.transcodeStatus = byteb.readLong();
		
		return v;
	}
}
