/*
 * Decodes a status code and data bytes from a MyByteBuffer; fromByteBufferOD also reads a name
 * string after the data.
 */
package com.Zenvodor;

public class FTPResponse
{
	public static final long STATUS_OK = 0;
	
	public long status;
	public byte [] data;
	public long sessionId;
	/**
	 * Stays null when decoded by fromByteBuffer; sessionId is set by neither decoder.
	 */
	public String name;
	
	public static final long EOD = 1;
	public static final long NOT_EXISTS = 2;
	public static final long BAD_PATH = 3;
	public static final long INVALID_DIRECTORY = 4;
	public static final long CANNOT_READ = 5;
	public static final long CANNOT_WRITE = 6;
	public static final long CANNOT_OVERWRITE = 7;

	
	public static final short ON_DUPLICATE_FAIL = 0;
	public static final short ON_DUPLICATE_OVERWRITE = 1;
	public static final short ON_DUPLICATE_REPLACE = 2;
	public static final short ON_DUPLICATE_RENAME = 3;
	
	private FTPResponse()
	{
		
	}
	
	public static FTPResponse fromByteBuffer(MyByteBuffer byteb)
	{
		FTPResponse f = new FTPResponse();
		
		f.status = byteb.readLong();
		f.data = byteb.readArray();
		
		return f;
	}
	
	
	public static FTPResponse fromByteBufferOD(MyByteBuffer byteb)
	{
		FTPResponse f = new FTPResponse();
		
		f.status = byteb.readLong();
		f.data = byteb.readArray();
		f.name = byteb.readString();
		
		return f;
	}
	
	/**
	 * Joins status and name with a space; after fromByteBuffer, status 0 prints as "0 null".
	 */
	public String toString()
	{
		return new StringBuilder().append(status).append(" ").append(name).toString();
	}

}
