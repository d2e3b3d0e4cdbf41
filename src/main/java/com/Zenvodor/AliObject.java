/*
 * Parses one file object of an application record from a MyByteBuffer: a 64-bit id, then the uuid
 * bytes, the filename and two data arrays, in that order.
 */
package com.Zenvodor;

public class AliObject
{
	public long aliObjId;
	public byte[] aliObjectUuid;
	public String aliFilename;
	public byte[] aliData1;
	public byte[] aliData2;
	
	private AliObject()
	{
	}
	
	public static AliObject fromByteBuffer(MyByteBuffer byteb)
	{
		AliObject aliObject = new AliObject();
		
		aliObject.aliObjId = byteb.readLong64();
		aliObject.aliObjectUuid = byteb.readArray();
		aliObject.aliFilename = byteb.readString();
		aliObject.aliData1 = byteb.readArray();
		aliObject.aliData2 = byteb.readArray();
		
		return aliObject;
	}
}
