/*
 * Serializes one playlist item as three longs (media id, ordering and item id), and fromByteBuffer
 * reads them in the order toByteBuffer writes them.
 */
package com.Zenvodor;

public class PlaylistEntry {
	public long mediaId;
	public long ordering;
	public long playlistItemId;
	
	private PlaylistEntry() {
	}

	public PlaylistEntry(long media, long order, long play) {
		mediaId=media;
		ordering=order;
		playlistItemId=play;
	}
	
	public static PlaylistEntry fromByteBuffer(MyByteBuffer byteb){
		PlaylistEntry p=new PlaylistEntry();
		p.mediaId=byteb.readLong();
		p.ordering=byteb.readLong();
		p.playlistItemId=byteb.readLong();
		return p;
	}

	public String toString(){
		return "m:"+mediaId+" o:"+ordering+" p:"+playlistItemId;
	}

	public long size(){
		// Counts 4 bytes for each of the three longs.
		return 4+4+4;
	}
	
	public void toByteBuffer( MyByteBuffer bytes ){
		bytes.writeLong(mediaId);
		bytes.writeLong(ordering);
		bytes.writeLong(playlistItemId);	
	}

}
