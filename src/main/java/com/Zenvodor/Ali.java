/*
 * Reads an application record, with its file objects and device links, from a MyByteBuffer.
 * fromByteBuffer reads the ids and the version as 64-bit values and the status as a 32-bit value,
 * then the title, the byte arrays, the common property record and two counted lists. getFilename
 * and getFileUUID look only at the first object. An Ali with no objects therefore returns null
 * from both, and that includes one built with the public constructor, which never sets objects.
 */
package com.Zenvodor;

public class Ali
{
	
	public static final long APPLICATION_STATUS_OK = 0x00;
	public static final long APPLICATION_STATUS_REMOVED = 0x01;
	public static final long APPLICATION_STATUS_INSTALLED = 0x02;
	public static final long APPLICATION_STATUS_BACKUP_NOT_PRESENT = 0x03;
	public static final long APPLICATION_STATUS_ERROR = 0x04;
	public static final long APPLICATION_STATUS_ERROR_BACKUP_ALREADY_PRESENT = 0x05;

	public long aliId;
	public CommonEntityPropertyRecord aliCep;
	public long productId;
	public long productVersion;
	public long aliStatus;
	public String title;
	public byte[] mime;
	public byte[] type;
	public byte[] data1;
	public byte[] data2;
	public long ppi;
	public byte[] bpi;
	public byte[] zenvodorUuid;
	AliObject[] objects;
	AliZenvodorDeviceAssociation[] deviceAssociation;

	private Ali()
	{
	}
	
	public Ali(String title,long aliId)
	{
		this.title = title;
		this.aliId = aliId;
	}
	
	public static Ali fromByteBuffer(MyByteBuffer byteb)
	{
		Ali ali = new Ali();
		long len;
		
		ali.aliId = byteb.readLong64();
		ali.productId = byteb.readLong64();
		ali.productVersion = byteb.readLong64();
		ali.aliStatus = byteb.readLong();
		ali.title = byteb.readString();
		
		ali.mime = byteb.readArray();
		ali.type = byteb.readArray();
		ali.data1 = byteb.readArray();
		ali.data2 = byteb.readArray();
		
		ali.ppi = byteb.readLong64();
		ali.bpi = byteb.readArray();
		ali.zenvodorUuid = byteb.readArray();
		
		ali.aliCep = CommonEntityPropertyRecord.fromByteBuffer(byteb);
		
		// Each list is preceded by its element count, which is read as a long and cast to int for
		// both the array size and the loop bound.
		len = byteb.readLong();
		ali.objects = new AliObject[(int)len];
		for (int i = 0; i < (int)len; i++)
		{
			ali.objects[i] = AliObject.fromByteBuffer(byteb);
		}
		
		len = byteb.readLong();
		ali.deviceAssociation = new AliZenvodorDeviceAssociation[(int)len];
		for (int i = 0; i < (int)len; i++)
		{
			ali.deviceAssociation[i] = AliZenvodorDeviceAssociation.fromByteBuffer(byteb);
		}
		
		return ali;
	}

	public String toString()
	{
		return this.title;
	}
	
	public String getFilename()
	{
		String fname = null;
		
		if (this.objects != null && this.objects.length > 0)
		{
			fname = this.objects[0].aliFilename;			
		}
		
		return fname;
	}
	
	public byte[] getFileUUID()
	{
		byte[] uuid = null;
		
		if (this.objects != null && this.objects.length > 0)
		{
			uuid = this.objects[0].aliObjectUuid;			
		}
		
		return uuid;
		
	}

	/**
	 * True only when bpi is present and holds at least one byte; null and empty arrays both give
	 * false.
	 */
	public boolean gotBpi()
	{
		boolean got = false;
		
		if (this.bpi != null && this.bpi.length != 0)
		{
			got = true;
		}
		
		return got;
		
	}
}
