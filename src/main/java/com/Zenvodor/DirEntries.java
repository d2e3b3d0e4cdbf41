package com.Zenvodor;

public class DirEntries
{
	public static byte RESP_STATUS_OK=0;
    public static byte RESP_STATUS_ERROR=1;
	
	public byte response_status;
	public String currentDir;
	public String upDir;
	
	private DirEntries(){;}
	
	/**
	 * Status is one byte, compared against RESP_STATUS_OK or RESP_STATUS_ERROR.
	 */
	public static DirEntries fromByteBuffer(MyByteBuffer byteb)
    {
    	DirEntries d=new DirEntries();
    	d.response_status=(byte)byteb.readByte();
    	d.currentDir=byteb.readString();
    	d.upDir=byteb.readString();
    	return d;
    }
}
