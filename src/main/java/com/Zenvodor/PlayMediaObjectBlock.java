/*
 * Holds the parameters of one media-play request and converts them to and from a MyByteBuffer.
 * Three constructors fill the fields from numeric ids, string names or raw byte ids, always
 * starting shuffle and repeat at 0, and fromByteBuffer rebuilds an instance through the private
 * constructor. toByteBuffer writes the fields in the same order that fromByteBuffer reads them,
 * and size() reports the byte count the class expects for that layout.
 */
package com.Zenvodor;

public class PlayMediaObjectBlock {
	public short context;
	public long playlistId;
	public long mediaId;
	private byte [] deviceMediaId;
	private byte [] devicePlaylistId;
	public long playlistPosition;
	public long timeOffset;
	public short fullScreen;
	public short volume;
	public short shuffleStatus;
	public short repeatStatus;
	
	private PlayMediaObjectBlock(){
		
	}
	public PlayMediaObjectBlock(short contxt,long playlist,long mediaid,
			String localname,String playlistname,long playlistpos, 
			long timeoffset,short fullscreen,short vol) {
		context=contxt;
		playlistId=playlist;
		mediaId=mediaid;
		// The names are encoded by Utils.encodeString16 so they are kept as byte arrays, the form
		// the other constructors take directly.
		deviceMediaId=Utils.encodeString16(localname);
		devicePlaylistId=Utils.encodeString16( playlistname);
		playlistPosition=playlistpos;
		timeOffset=timeoffset;
		fullScreen=fullscreen;
		volume=vol;
		shuffleStatus=0;
		repeatStatus=0;

	}
	
	public PlayMediaObjectBlock(short contxt,long playlist,long mediaid, 
			byte [] localname,byte [] playlistname,long playlistpos, long timeoffset,short fullscreen,short vol){
		context=contxt;
		playlistId=playlist;
		mediaId=mediaid;
		deviceMediaId=localname;
		devicePlaylistId=playlistname;
		playlistPosition=playlistpos;
		timeOffset=timeoffset;
		fullScreen=fullscreen;
		volume=vol;
		shuffleStatus=0;
		repeatStatus=0;
	}
	
	public PlayMediaObjectBlock(byte [] devMediaId,byte [] devPlayId,long playlistpos, long timeoffset,short fullscreen,short vol){
		// Context is fixed at 2 and both numeric ids at 0, which leaves the two byte-array ids as
		// the only identifiers set.
		context=2;
		playlistId=0;
		mediaId=0;
		deviceMediaId=devMediaId;
		devicePlaylistId=devPlayId;
		playlistPosition=playlistpos;
		timeOffset=timeoffset;
		fullScreen=fullscreen;
		volume=vol;
		shuffleStatus=0; 
		repeatStatus=0; 
	}

	public static PlayMediaObjectBlock fromByteBuffer(MyByteBuffer byteb){
		PlayMediaObjectBlock p=new PlayMediaObjectBlock();
		p.context=byteb.readByte();
		p.playlistId=byteb.readLong();
		p.mediaId=byteb.readLong();
		p.deviceMediaId=byteb.readArray();
		p.devicePlaylistId=byteb.readArray();
		p.playlistPosition=byteb.readLong();
		p.timeOffset=byteb.readLong();
		p.fullScreen=byteb.readByte();
		p.volume=byteb.readByte();
		p.shuffleStatus=byteb.readByte();
		p.repeatStatus=byteb.readByte();
		return p;
	}
	
	private long size(String s){
		return (s==null)?4:s.length()*2+4;
	}
	long size(byte [] s){
		return (s==null)?4:s.length+4;
	}
	public long size(){
		// Counts 1 for each byte field and 4 for each long, and counts each array as its length
		// plus 4, or 4 when null; a 10-byte media id and a null playlist id give 9+14+4+8+4 = 39.
		long sz= 1+4+4+
			size(deviceMediaId)+size(devicePlaylistId)+4+4+
			1+1+1+1;
		return sz;
	}
	public void toByteBuffer( MyByteBuffer bytes ) {
		bytes.writeByte(context);
		bytes.writeLong(playlistId);
		bytes.writeLong(mediaId);
		bytes.writeByteArrayWithLength(deviceMediaId);
		bytes.writeByteArrayWithLength(devicePlaylistId);
		bytes.writeLong(playlistPosition);
		bytes.writeLong(timeOffset);
		bytes.writeByte(fullScreen);
		bytes.writeByte(volume);
		bytes.writeByte(shuffleStatus);
		bytes.writeByte(repeatStatus);	
	}
	public byte[] getLocalMediaId() {
		return deviceMediaId;
	}
	/**
	 * Decodes the stored bytes with the platform default charset.
	 */
	public String getLocalMediaIdString() {return new String(deviceMediaId);}
	public byte[] getLocalPlaylistId() {return devicePlaylistId;}
}
