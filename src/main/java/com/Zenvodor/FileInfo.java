/*
 * Decodes one entry's status, name bytes, directory flag, size and last-modify time from a
 * MyByteBuffer.
 */
package com.Zenvodor;

public class FileInfo
{
	public long status;
	public byte[] name;
	public short isDirectory;
	public long size;
	public long lastModifyTime;
	
	private FileInfo()
	{
		
	}
	
	public static FileInfo fromByteBuffer(MyByteBuffer byteb)
	{
		FileInfo f = new FileInfo();
		
		f.status = byteb.readLong();
		f.name = byteb.readArray();
		f.isDirectory = byteb.readByte();
		// Size is read with readLong64, unlike the readLong calls around it.
		f.size = byteb.readLong64();
		f.lastModifyTime = byteb.readLong();
		
		return f;
	}
}
