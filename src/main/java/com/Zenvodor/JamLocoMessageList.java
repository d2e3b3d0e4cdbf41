package com.Zenvodor;

public class JamLocoMessageList {
	
	/*
	  version:byte;
	   mode:byte;
	   otherPartyUuid:Array;
	   fromDt:JulianDateTime;
	   offset:long;
	   maxResults:long;
	   msg:JamLocoMessage[];
	 */
	public byte version;
	public byte mode;
	public byte[] otherPartyUuid;
	public JulianDateTime fromDt;
	public long offset;
	public long maxResults;
	public JamLocoMessage[] msg;
	
	private JamLocoMessageList () {
		
	}
	/*
	 version:byte;
    mode:byte;            
    otherPartyUuid:Array; if defined fetch all messages to and  from this party
 	 */
	static public JamLocoMessageList fromByteBuffer(MyByteBuffer bytes) {
		JamLocoMessageList  l=new JamLocoMessageList();
		l.version = (byte) bytes.readByte();
	    l.mode = (byte) bytes.readByte();            
	    l.otherPartyUuid = bytes.readArray(); // if defined fetch all messages to and  from this party
	    l.fromDt=JulianDateTime.fromByteBuffer(bytes);
	    l.offset = bytes.readLong();
	    l.maxResults = bytes.readLong();
	    int len=(int) bytes.readLong();
	    l.msg=new JamLocoMessage[len];
	    for (int i=0;i<len;i++)
	    	l.msg[i]=JamLocoMessage.fromByteBuffer(bytes);
	    return l;
	}
	
}
