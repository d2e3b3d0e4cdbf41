/*
 * Decodes a response to a UI event: object id and event id as shorts, then the result as a
 * length-prefixed byte array.
 */
package com.Zenvodor;

public class UIEventResponse {
	
	private UIEventResponse() {};
	
	public int objectId;
	public int eventId;
	public byte[] value;
	
	public static UIEventResponse fromByteBuffer(final MyByteBuffer byteb)
	{
		 UIEventResponse uie = new UIEventResponse();
		
		 uie.objectId = byteb.readShort();
		 uie.eventId  = byteb.readShort();
		 uie.value = byteb.readArray();
		 
		 return uie;
	}
}
