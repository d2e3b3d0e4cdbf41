/*
 * Parses a codec's list of supported formats from a MyByteBuffer: the codec name bytes, a status
 * byte, then a counted list of SupportedFormat entries. toString shows the codec name decoded by
 * Utils.unEncodeString.
 */
package com.Zenvodor;

public class AvailableFormats
{
	public static final short FORMAT_STATUS_KNOWN = 0x00;
	public static final short FORMAT_STATUS_UNKNOWN = 0x01;
	public byte[] sourceCodecName;
	public SupportedFormat[] availableFormats;
	public short status;
	
	private AvailableFormats()
	{
		
	}
	
	public static AvailableFormats fromByteBuffer(MyByteBuffer byteb)
	{
		AvailableFormats af = new AvailableFormats();
		long len;
		
		af.sourceCodecName = byteb.readArray();
		af.status = byteb.readByte();

		len = byteb.readLong();
		af.availableFormats = new SupportedFormat[(int)len];
		
		for (int i=0;i<(int)len;i++)
		{
			af.availableFormats[i] = SupportedFormat.fromByteBuffer(byteb);		
		}
		
		return af;
	}

	public String toString()
	{
		return Utils.unEncodeString(sourceCodecName);
	}
}
