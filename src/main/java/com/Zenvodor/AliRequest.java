/*
 * Builds a request to add an application entry with a PNG image and one file object, and writes it
 * to a MyByteBuffer. size() walks the same fields in the same order that toByteBuffer writes them.
 */
package com.Zenvodor;

public class AliRequest
{
	public String title;
	public byte[] mime;
	public byte[] type;
	public byte[] data1;
	public byte[] data2;
	public byte[] imageData;
	public byte[] imageType;
	public byte[] bpi;
	AliObjectRequest[] objects;

	/**
	 * mime, type, data1 and data2 stay null here, yet each still costs a four-byte prefix in
	 * size().
	 */
	public AliRequest(String title,byte[] bpi,byte[] imageData,String filename,byte[] filenameUuid)
	{
		this.title = title;

		this.imageData = imageData;
		this.bpi = bpi;
		
		this.imageType = "image/png".getBytes();
		
		this.objects = new AliObjectRequest[1];
		this.objects[0] = new AliObjectRequest(filename,filenameUuid);
	}

	long size(byte[] data)
	{
		long sze = 4;
		if (data != null)
			sze += data.length;
		return sze; 		
	}
	
	public long size()
	{
		// A title of "Map" counts 3*2+4 = 10 bytes. The fixed 4 further down covers the object
		// count that is written before the objects.
		long sze = this.title.length()*2 + 4;
		sze += size(this.mime);
		sze += size(this.type);
		sze += size(this.data1);
		sze += size(this.data2);
		sze += size(this.imageType);
		sze += size(this.imageData);
		sze += size(this.bpi);
		sze += 4;
		for (int i = 0; i < this.objects.length; i++)
		{
			sze += objects[i].size();
		}
		return sze;
	}
	
	public void toByteBuffer(MyByteBuffer bytes)
	{
		bytes.writeString(this.title);
		bytes.writeByteArrayWithLength(this.mime);
		bytes.writeByteArrayWithLength(this.type);
		bytes.writeByteArrayWithLength(this.data1);
		bytes.writeByteArrayWithLength(this.data2);
		bytes.writeByteArrayWithLength(this.imageType);
		bytes.writeByteArrayWithLength(this.imageData);
		bytes.writeByteArrayWithLength(this.bpi);
		bytes.writeLong(this.objects.length);
		for(int i = 0; i < this.objects.length;i++)
			this.objects[i].toByteBuffer(bytes);
	}
}
