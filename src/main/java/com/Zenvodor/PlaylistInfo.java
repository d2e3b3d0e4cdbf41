/*
 * Describes a playlist, with its id, name, type, last-update time and ordered entries, and moves
 * it to and from a MyByteBuffer. The public constructors stamp lastUpdated with the current time,
 * while fromByteBuffer reads that time from the buffer. toByteBuffer writes the fields in the
 * order fromByteBuffer reads them, and size() sums the byte counts of that layout.
 */
package com.Zenvodor;

import java.util.ArrayList;

public class PlaylistInfo {
	public long playlistId;
	public String name;
	public JulianDateTime lastUpdated;
	public long type;
	
	public PlaylistEntry entries[];
	
	public static final long NEW_PLAYLIST_ID=-1;
	
	private PlaylistInfo(){
	}
	@Override
	public String toString() {
		return "id:"+playlistId+" "+name+" type: "+type;
	}
	public PlaylistInfo(long playlistId, long type) {
		this.playlistId=playlistId;
		this.type=type;
		name="";
		lastUpdated = JulianDateTime.now();
		entries=new PlaylistEntry [0];
	}
	/**
	 * Uses only the first column of each row as the media id and sets both ordering and item id to
	 * the row index, so {{7},{9}} gives entries (7,0,0) and (9,1,1).
	 */
	public PlaylistInfo(long playlistId, String name, long type, long [] [] mediaId) {
		this.playlistId=playlistId;
		this.name=name;
		this.type=type;
		lastUpdated = JulianDateTime.now();
		entries=new PlaylistEntry [mediaId.length]; 
		
		for (int i=0;i<mediaId.length;i++){
			entries[i]=new PlaylistEntry(mediaId[i][0],i,i);
		}
		
	}
	
	public PlaylistInfo(long playlistId, String name, long type, PlaylistEntry [] mediaId) {
		this.playlistId=playlistId;
		this.name=name;
		this.type=type;
		lastUpdated = JulianDateTime.now();
		// Keeps the caller's array itself, so later changes to that array show in this playlist.
		entries=mediaId; 
	}

	public static PlaylistInfo fromByteBuffer(MyByteBuffer byteb){
		PlaylistInfo p= new PlaylistInfo();
		p.playlistId=byteb.readLong();
		p.name=byteb.readString();
		p.type=byteb.readLong();
		p.lastUpdated=JulianDateTime.fromByteBuffer(byteb);
		int len=(int)byteb.readLong();
		if (len<0) throw new IllegalArgumentException("negative entry count: "+len);
		ArrayList<PlaylistEntry> list=new ArrayList<PlaylistEntry>();
		for (int i=0;i<len;i++){
			list.add(PlaylistEntry.fromByteBuffer(byteb));
		}
		p.entries=list.toArray(new PlaylistEntry[list.size()]);
		return p;
	}
	
	public long size(){
		// Needs a non-null name; with name "Mix" and two entries the result is 4+10+4+4+24 = 46
		// plus JulianDateTime.encodedTimeDateSize.
		long sze= 4+ (name.length()*2+4)+4+
		JulianDateTime.encodedTimeDateSize+4; // 4 for # of entries
		for (int i=0;i<entries.length;i++) { sze+=entries[i].size(); }
		return sze;
	}
	
	public void toByteBuffer( MyByteBuffer bytes ){
		bytes.writeLong(playlistId);
		bytes.writeString(name);
		bytes.writeLong(type);
		lastUpdated.toByteBuffer(bytes);
		bytes.writeLong(entries.length);
		for (int i=0;i<entries.length;i++) { entries[i].toByteBuffer(bytes); }
	}	
}
