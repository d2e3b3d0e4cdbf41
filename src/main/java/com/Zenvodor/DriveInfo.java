package com.Zenvodor;

import android.os.Environment;

import java.io.File;
import java.util.Vector;

public class DriveInfo
{
	public String driveName;
	public String drivePath;
	
	private DriveInfo(){;}
	
	private DriveInfo(String name,String path)
	{
		this.driveName=name;
		this.drivePath=path;
	}
	
	public static DriveInfo fromByteBuffer(MyByteBuffer byteb)
    {
    	DriveInfo d=new DriveInfo();
    	d.driveName=byteb.readString();
    	d.drivePath=byteb.readString();
    	return d;
    }
	
	/**
	 * Two strings at 2 bytes per char plus a 4-byte prefix each.
	 */
	public long size()
	{
		return driveName.length()*2+8+drivePath.length()*2;
	}
	
	public void toByteBuffer(MyByteBuffer byteb)
	{
		byteb.writeString(driveName);
		byteb.writeString(drivePath);
	}
	
	/**
	 * Returns at most one entry, only when external storage is mounted, read-only included;
	 * otherwise an empty Vector.
	 */
	public static Vector getDrives()
	{
		Vector v=new Vector();
	    
	    String state = Environment.getExternalStorageState();
		if ((Environment.MEDIA_MOUNTED.equals(state)) || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)))
		{
			File f=Environment.getExternalStorageDirectory();
			v.addElement(new DriveInfo("SDCard",f.getAbsolutePath()));
		}
	    
		return v;
	}
}
