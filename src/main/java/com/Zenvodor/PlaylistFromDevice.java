/*
 * Parses a playlist reported by a device: its id, name and device id, then a counted list of
 * object ids as byte arrays, and last a download status that the class constants name as
 * requested, timeout error or complete.
 */
package com.Zenvodor;

import java.util.ArrayList;

public class PlaylistFromDevice {
	public long playlistId;
	public String playlistName;
	public long deviceId;
	public byte [] [] objectUuid;
	
	public static final long PLAYLIST_DOWNLOAD_STATUS_PLAYLIST_REQUESTED=0;
	public static final long PLAYLIST_DOWNLOAD_STATUS_TIMEOUT_ERROR=1;
	public static final long PLAYLIST_DOWNLOAD_STATUS_OPERATION_COMPLETE=99;
	
	public long playlistDownloadStatus;

	private PlaylistFromDevice(){}

	public static PlaylistFromDevice fromByteBuffer(MyByteBuffer byteb){
		PlaylistFromDevice p= new PlaylistFromDevice();
		p.playlistId=byteb.readLong();
		p.playlistName=byteb.readString();
		p.deviceId=byteb.readLong();
		// The count is narrowed to int and rejected when negative, so a bad count stops parsing
		// before any id is read.
		int len=(int)byteb.readLong();
		if (len<0) throw new IllegalArgumentException("negative object count: "+len);
		ArrayList<byte []> uuids=new ArrayList<byte []>();
		for (int i=0;i<len;i++){
			uuids.add(byteb.readArray());
		}
		p.objectUuid=uuids.toArray(new byte [uuids.size()] []);
		p.playlistDownloadStatus=byteb.readLong();
		return p;
	}
}
