package com.Zenvodor;

public class PlaylistStatus {
	// this represents either a playlist updated status or a playlist delete status
	public long playlistId;
	
	public static final short MEDIA_STATUS_NEW_OR_UPDATED=0;
	public static final short MEDIA_STATUS_DELETED=1;
	public static final short MEDIA_STATUS_ERROR=2;   
	public static final short MEDIA_STATUS_ALREADY_STORED=3;

	public short status;
	
	private PlaylistStatus(){
		
	}
	
	/**
	 * The status is one byte and takes the MEDIA_STATUS values; the id comes first.
	 */
	public static PlaylistStatus fromByteBuffer(MyByteBuffer byteb){
		PlaylistStatus p=new PlaylistStatus();
		p.playlistId=byteb.readLong();
		p.status=byteb.readByte();
		return p;
	}

}
