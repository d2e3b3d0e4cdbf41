/*
 * Decodes a file's uuid, receiver uuid, status and filename bytes from a MyByteBuffer; sessionId
 * is not read and stays 0.
 */
package com.Zenvodor;

public class FileStatus
{
	public byte [] fileUuid;
	public byte [] receiverUuid;
	public short status;
	public byte [] filename;
	public long sessionId;

	

	/**
	 * After decoding, the status field holds one of these byte codes, read through readByte.
	 */
	public static final byte STATUS_WAITING_FOR_USER_APPROVAL = 3;
	public static final byte STATUS_REJECTED = 2;
	public static final byte STATUS_ACCEPTED = 1;
	public static final byte STATUS_UNKNOWN = 4;

	
	private FileStatus()
	{
		
	}
	
	
	public static FileStatus fromByteBuffer(MyByteBuffer byteb)
	{
		FileStatus f = new FileStatus();
		
		f.fileUuid = byteb.readArray();
		f.receiverUuid = byteb.readArray();
		f.status = byteb.readByte();
		f.filename = byteb.readArray();
		
		return f;
	}  // fromByteBuffer
}  // FileStatus
