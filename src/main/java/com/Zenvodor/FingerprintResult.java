/*
 * Decodes two count-prefixed lists from a MyByteBuffer: MediaInfo records, then raw byte arrays.
 */
package com.Zenvodor;

public class FingerprintResult
{
	public MediaInfo [] myMedia;
	public byte [][] externalMedia;
	
	
	FingerprintResult()
	{
		
	}
	
	public static FingerprintResult fromByteBuffer(MyByteBuffer bytes)
	{
		FingerprintResult f = new FingerprintResult();
		
		// Each count is read as a long and cast to int; a count of 0 gives an empty array, not
		// null.
		int len = (int) bytes.readLong();
		f.myMedia = new MediaInfo [len];
		for (int i = 0; i < len; i++)
			f.myMedia[i] = MediaInfo.fromByteBuffer(bytes);
		
		len = (int) bytes.readLong();
		f.externalMedia = new byte [len][];
		for (int i = 0; i < len; i++)
			f.externalMedia[i] = bytes.readArray();

		return f;
	}
}
