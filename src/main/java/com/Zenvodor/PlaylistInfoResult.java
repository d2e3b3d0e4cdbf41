/*
 * Parses a reply holding a maxSize value and a counted list of playlists, and rejects a negative
 * count with IllegalArgumentException.
 */
package com.Zenvodor;

import java.util.ArrayList;

public class PlaylistInfoResult {
	public long maxSize;
	public PlaylistInfo [] playlist;
	
	private PlaylistInfoResult(){
	}
	
	public static PlaylistInfoResult fromByteBuffer(MyByteBuffer byteb){
		PlaylistInfoResult p=new PlaylistInfoResult();
		p.maxSize=byteb.readLong();
		int len=(int)byteb.readLong();
		if (len<0) throw new IllegalArgumentException("negative playlist count: "+len);
		ArrayList<PlaylistInfo> list=new ArrayList<PlaylistInfo>();
		for (int i=0;i<len;i++){
			// Each PlaylistInfo reads its own entries from the shared buffer, so the playlists
			// must be read one after another.
			list.add(PlaylistInfo.fromByteBuffer(byteb));
		}
		p.playlist=list.toArray(new PlaylistInfo[list.size()]);
		return p;
	}
}
