/*
 * Carries a transcoded audio result for a message; fromByteBuffer and toByteBuffer use the same
 * field order: id, status byte, then length-prefixed data.
 */
package com.Zenvodor;

public class TranscodedAudio {


	private TranscodedAudio()
	{}
	
	public long    msgid;
	public byte status;
	public byte[] transcodedAudioData;
	
	
	public static TranscodedAudio fromByteBuffer(final MyByteBuffer byteb)
	{
		TranscodedAudio ta = new TranscodedAudio();
		ta.msgid = byteb.readLong();
		ta.status = (byte)byteb.readByte();
		ta.transcodedAudioData = byteb.readArray();
		
		return ta;
	}
	
	public long size()
	{
		// Adds 9 bytes for the fixed fields to the data length; null data throws
		// NullPointerException.
		return transcodedAudioData.length + 8 + 1;
	}
	
	public void toByteBuffer(MyByteBuffer byteb)
	{
		byteb.writeLong(msgid);
		byteb.writeByte(status);
		byteb.writeByteArrayWithLength(transcodedAudioData);
	}
}
