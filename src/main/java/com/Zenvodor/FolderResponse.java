/*
 * Decodes a status (STATUS_OK is 0, STATUS_ERROR is 1) and a folder uuid from a MyByteBuffer; no
 * other way to construct one is available.
 */
package com.Zenvodor;

public class FolderResponse
{
	public static final short STATUS_OK = 0;
	public static final short STATUS_ERROR = 1;
	
	public short status;
	public byte [] folderUuid;
	
	
	private FolderResponse()
	{
		
	}
	
	
	public static FolderResponse fromByteBuffer(MyByteBuffer byteb)
	{
		FolderResponse f = new FolderResponse();
		
		f.status = byteb.readByte();
		f.folderUuid = byteb.readArray();
		
		return f;
	}

}
