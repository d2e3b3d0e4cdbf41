/*
 * Describes a file to send with an application request and writes it to a MyByteBuffer as the
 * uuid, the filename and two data arrays. Unlike AliObject, its wire form has no leading object
 * id.
 */
package com.Zenvodor;

public class AliObjectRequest
{
	public String aliFilename;
	public byte[] aliData1;
	public byte[] aliData2;
	public byte[] aliObjectUuid;
	
	private AliObjectRequest()
	{
	}
	
	public AliObjectRequest(String filename,byte[] uuid)
	{
		this.aliObjectUuid = uuid;
		this.aliFilename = filename;
	}
	
	public static AliObjectRequest fromByteBuffer(MyByteBuffer byteb)
	{
		AliObjectRequest aliObject = new AliObjectRequest();
		
		aliObject.aliObjectUuid = byteb.readArray();
		aliObject.aliFilename = byteb.readString();
		aliObject.aliData1 = byteb.readArray();
		aliObject.aliData2 = byteb.readArray();
		
		return aliObject;
	}
	
	/**
	 * Counts the four-byte length prefix even when data is null, so a null array adds 4.
	 */
	long size(byte[] data)
	{
		long sze = 4;
		if (data != null)
			sze += data.length;
		return sze; 		
	}
	
	/**
	 * aliObjectUuid and aliFilename must be non-null here, because their lengths are read
	 * directly.
	 */
	public long size()
	{
		long sze = this.aliObjectUuid.length + 4;
		sze += this.aliFilename.length() * 2 + 4;
		sze += size(this.aliData1);
		sze += size(this.aliData2);
		return sze;
	}
	
	public void toByteBuffer(MyByteBuffer bytes)
	{
		bytes.writeByteArrayWithLength(this.aliObjectUuid);
		bytes.writeString(this.aliFilename);
		bytes.writeByteArrayWithLength(this.aliData1);
		bytes.writeByteArrayWithLength(this.aliData2);
	}
	
}
