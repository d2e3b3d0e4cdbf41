/*
 * Carries a media player's playback state: playlist and media ids, device-side ids held as encoded
 * byte arrays, timing, position, status, volume and shuffle and repeat flags. toByteBuffer writes
 * the fields in a fixed order and fromByteBuffer reads them back in the same order, so the two
 * must change together, and size computes the matching byte count. The public constructors fill
 * the fields for sending, with full-screen set to 1 and shuffle and repeat set to 0.
 */
package com.Zenvodor;

public class MediaPlayerStatus {

	public 	short context;
	public  long playlistId;
	public  long mediaId;
	public  byte[] deviceMediaId;
	public  byte[] devicePlaylistId;
	public  long currentTime;
	public  long totalPlayingTime;
	public  short isFullScreen;
	public  long playlistPosition;
	public  long status;
	public  short statusProgress;
	public  short volume;
	public  short shuffleStatus;

	public  short repeatStatus;
	
	
	/**
	 * Encodes the two device ids with Utils.encodeString16 so they are stored in the same byte
	 * form as decoded ones; getLocalMediaId and getLocalPlaylistId reverse this with
	 * Utils.unEncodeString.
	 */
	public MediaPlayerStatus(short context,	long playlistId, long mediaId, String deviceMediaId, String devicePlaylistId, long currentTime,	long totalPlayingTime, long playlistPosition, long status, short statusProgress, short volume) {
		super();
		this.context = context;
		this.playlistId = playlistId;
		this.mediaId = mediaId;
		this.deviceMediaId = Utils.encodeString16(deviceMediaId);
		this.devicePlaylistId = Utils.encodeString16(devicePlaylistId);
		this.currentTime = currentTime;
		this.totalPlayingTime = totalPlayingTime;
		this.isFullScreen = 0x01;
		this.playlistPosition = playlistPosition;
		this.status = status;
		this.statusProgress = statusProgress;
		this.volume = volume;
		this.shuffleStatus = 0x00;
		this.repeatStatus = 00;
	}


	private  MediaPlayerStatus()
	{
		
	}
	
	
	public static  MediaPlayerStatus fromByteBuffer(MyByteBuffer byteb)
	{
		MediaPlayerStatus ret = new MediaPlayerStatus();
		// context, isFullScreen and the last four fields travel as single bytes even though they
		// are held in shorts.
		ret.context = byteb.readByte();
	    ret.playlistId = byteb.readLong();
	    ret.mediaId = byteb.readLong();
	    ret.deviceMediaId = byteb.readArray();
	    ret.devicePlaylistId = byteb.readArray();
	    ret.currentTime  = byteb.readLong();
	    ret.totalPlayingTime = byteb.readLong();
	    ret.isFullScreen = byteb.readByte();
	    ret.playlistPosition = byteb.readLong();
	    ret.status = byteb.readLong();
	    ret.statusProgress = byteb.readByte();
	    ret.volume = byteb.readByte();
	    ret.shuffleStatus = byteb.readByte();
	    ret.repeatStatus = byteb.readByte();		
		return ret;
	}
	
	/**
	 * Adds a length prefix of 4 to two bytes per char, so "abc" gives 10 and null gives the bare
	 * prefix 4. size() does not call this overload, because its fields are byte arrays.
	 */
	public long size(String str)
	{	
	    if (str == null) return 4;
	    
		return 4 + (str.length() * 2);	
	}
	
	public long size(byte[] str)
	{	
	    if (str == null) return 4;
	    
		return 4 + (str.length);	
	}
	
	/**
	 * The fixed terms follow toByteBuffer's order: 9 for context, playlistId and mediaId, then
	 * each length-prefixed array, then 4, 4, 1, 4, 4, 1, 1, 1, 1 for currentTime through
	 * repeatStatus. With two 10-byte arrays this gives 9 + 14 + 14 + 21 = 58; with null arrays it
	 * gives 38.
	 */
	public long size()
	{
		long sze = 9 + size(deviceMediaId) + size(devicePlaylistId) + 4 + 4 + 1 + 4 + 4 + 1 + 1 + 1 + 1;
		return sze;
	}
	/** Write the output of the object to a byte buffer
	 * @param bytes The buffer to write to */
	public void toByteBuffer(MyByteBuffer bytes)
	{
        bytes.writeByte(context);
	    bytes.writeLong(playlistId);
	    bytes.writeLong(mediaId);
	    bytes.writeByteArrayWithLength(deviceMediaId);
	    bytes.writeByteArrayWithLength(devicePlaylistId);
	    bytes.writeLong(currentTime);
	    bytes.writeLong(totalPlayingTime);
	    bytes.writeByte(isFullScreen);
	    bytes.writeLong(playlistPosition);
	    bytes.writeLong(status);
	    bytes.writeByte(statusProgress);
	    bytes.writeByte(volume);
	    bytes.writeByte(shuffleStatus);
	    bytes.writeByte(repeatStatus);		
		
	}
	/**
	 * Sets only context and mediaId; the other fields keep Java defaults, so the arrays are null
	 * and size counts each of them as 4.
	 */
	public MediaPlayerStatus(short context, long mediaId) 
	{
		super();
		this.context = context;
		this.mediaId = mediaId;
	}

	public String getLocalMediaId()
	{
		return Utils.unEncodeString(deviceMediaId);
	}
	
	public String getLocalPlaylistId()
	{
		return Utils.unEncodeString(devicePlaylistId);
	}

	/**
	 * Same as the String constructor, but it takes the device ids already encoded and stores the
	 * given arrays as they are.
	 */
	public MediaPlayerStatus(short context, long playlistId, long mediaId,  byte[] deviceMediaId, byte[] devicePlaylistId, long currentTime,	long totalPlayingTime, long playlistPosition, long status, short statusProgress, short volume) 
	{
		super();
		this.context = context;
		this.playlistId = playlistId;
		this.mediaId = mediaId;
		this.deviceMediaId = deviceMediaId;
		this.devicePlaylistId = devicePlaylistId;
		this.currentTime = currentTime;
		this.totalPlayingTime = totalPlayingTime;
		this.isFullScreen = 0x01;
		this.playlistPosition = playlistPosition;
		this.status = status;
		this.statusProgress = statusProgress;
		this.volume = volume;
		this.shuffleStatus = 0x00;
		this.repeatStatus = 00;
	}

}
