package com.Zenvodor;

import java.io.File;
import java.util.Vector;

public class EntryInfo 
{
	public static byte ENTRY_TYPE_FILE=0;
	public static byte ENTRY_TYPE_DIRECTORY=1;
	public static byte ENTRY_TYPE_SHORTCUT=2;
	
	public String entryName;
	public String entryPath;
	/**
	 * Only file or directory are produced by getDirEntries; shortcut is never set here.
	 */
	public byte entryType; //0 - file, 1 - directory
	public long entrySize;
	public JulianDateTime entryLastTime;
	
	private EntryInfo() {
	}
	
	private EntryInfo(String name,String path,byte type,long size,JulianDateTime time)
	{
		this.entryName=name;
		this.entryPath=path;
		this.entryType=type;
		this.entrySize=size;
		this.entryLastTime=time;
	}
	
	public static EntryInfo fromByteBuffer(MyByteBuffer byteb)
    {
		EntryInfo e=new EntryInfo();
		e.entryName=byteb.readString();
		e.entryPath=byteb.readString();
		e.entryType=(byte)byteb.readByte();
		e.entrySize=byteb.readLong64();
		e.entryLastTime=JulianDateTime.fromByteBuffer(byteb);
    	return e;
    }
	
	/**
	 * Two strings, 1 type byte, 8 for the 64-bit size and the fixed date size.
	 */
	public long size()
	{
		return entryName.length()*2+8+entryPath.length()*2+1+8+JulianDateTime.encodedTimeDateSize;
	}
	
	public void toByteBuffer(MyByteBuffer byteb)
	{
		byteb.writeString(entryName);
		byteb.writeString(entryPath);
		byteb.writeByte(entryType);
		byteb.writeLong64(entrySize);
		entryLastTime.toByteBuffer(byteb);
	}
	
	/**
	 * Hidden entries and zero-length files are skipped; directories are kept at any size.
	 */
	public static Vector getDirEntries(String root)
	{
		Vector v=new Vector();
		File froot=new File(root);
		if (froot!=null)
		{
			File filelist[]=froot.listFiles();
			// listFiles gives null when root is not a readable directory, leaving the Vector
			// empty.
			if (filelist!=null)
			{
				for (int i=0;i<filelist.length;i++)
				{
					File fc=filelist[i];
					String fullname=fc.getAbsolutePath();
                    if (fc.isHidden())
                        continue;
					byte type;
					if (fc.isDirectory())
						type=ENTRY_TYPE_DIRECTORY;
					else
						type=ENTRY_TYPE_FILE;
                    long size=fc.length();
                    // empty files are skipped
                    if ((type!=ENTRY_TYPE_DIRECTORY) && (size==0))
                        continue;
					JulianDateTime date=JulianDateTime.fromTimeStamp(fc.lastModified());
					v.addElement(new EntryInfo(fc.getName(),fullname,type,size,date));
				}
			}
		}
		return v;
	}
}
