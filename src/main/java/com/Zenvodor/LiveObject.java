/*
 * Decodes a data-store entry, with its dates and a list of named attributes, from a byte buffer
 * and looks attributes up by name. fromByteBuffer reads the fields in a fixed order, including two
 * JulianDateTime values in their long, long, byte layout. The getters match names without regard
 * to case and return the first match or null, and compare orders entries by lastUpdated.
 */
package com.Zenvodor;

import java.util.ArrayList;
import java.util.List;

public class LiveObject implements ComparableObject
{
	public static final int OBJECT_TYPE_BOARD =               0;
	public static final int OBJECT_TYPE_COLLECTION =          1;
	public static final int OBJECT_TYPE_COLLECTION_VIEW =     2;
	public static final int OBJECT_TYPE_DATA_OBJECT =         3;
	public static final int OBJECT_TYPE_DATA_OBJECT_VIEW =    4;
	public static final int OBJECT_TYPE_LIVE_OBJECT      =    5;
	public static final int OBJECT_TYPE_LIVE_OBJECT_VIEW =    6;

	public static final byte VISIBILITY_PRIVATE           =         0;   // data is private and not visible to public
	public static final byte VISIBILITY_PUBLISHED         =         1;   // data is published for searching

	private LiveObject(){}
	public byte updateType;
	public long revisionId;
	public byte[] communityUuid;
	public String objectURI;
	public long type;
	public byte visibility;
	public JulianDateTime created;
	public JulianDateTime lastUpdated;
	public Attribute[] attributes;

	public static LiveObject fromByteBuffer(MyByteBuffer byteb)
	{
		LiveObject a = new LiveObject();
		a.updateType = (byte) byteb.readByte();
		// The revision id is read with readLong64, unlike the other long fields.
		a.revisionId = byteb.readLong64();
		a.communityUuid = byteb.readArray();
		a.objectURI = byteb.readString();
		a.type = byteb.readLong();
		a.visibility = (byte)byteb.readByte();
		a.created = JulianDateTime.fromByteBuffer(byteb);
		a.lastUpdated = JulianDateTime.fromByteBuffer(byteb);
		long len = byteb.readLong();
		List<Attribute> list = new ArrayList<Attribute>();
		for(long i=0;i<len;i++)
		{
			list.add(Attribute.fromByteBuffer(byteb));
		}
		a.attributes = list.toArray(new Attribute[list.size()]);
		return(a);
	}

	public String toString()
	{
		String output = objectURI + " : " + type + "--" + updateType;
		for(int i=0;i<attributes.length;i++)
		{
			output += attributes[i];
		}
		return(output);
	}

	public String getFunction()
	{
		// Only data objects are searched; every other type returns null.
		if(type == OBJECT_TYPE_DATA_OBJECT)
		{
			for(int i=0; i<attributes.length; i++)
			{
				if(attributes[i].isFunction())
				{
					return(attributes[i].getStringValue());
				}
			}
		}
		return(null);
	}

	/**
	 * The first attribute whose name matches wins; case is ignored.
	 */
	private String getString(String type)
	{
		for(int i=0; i<attributes.length; i++)
		{
			if(attributes[i].name.equalsIgnoreCase(type))
			{
				return(attributes[i].getStringValue());
			}
		}
		return(null);
	}

	private byte[] getByteArray(String type)
	{
		for(int i=0; i<attributes.length; i++)
		{
			if(attributes[i].name.equalsIgnoreCase(type))
			{
				return(attributes[i].getByteArrayValue());
			}
		}
		return(null);
	}
	
	public String getNoteText()
	{
		return(getString("NOTETEXT"));
	}
	
	public String getNoteTitle()
	{
		return(getString("NOTETITLE"));
	}
	
	public String getUpdatedBy()
	{
		return(getString("UPDATEDBY"));
	}

	public String getPictureTitle()
	{
		return(getString("IMAGETITLE"));
	}
	
	public byte[] getPictureThumb()
	{
		return(getByteArray("IMAGETHUMB"));
	}
	
	public byte[] getPictureUUID()
	{
		return(getByteArray("IMAGE"));
	}
			
	
	/**
	 * Positive when this entry's lastUpdated is later than o's. o must be a LiveObject or the cast
	 * throws ClassCastException, and compareDate may convert o's lastUpdated to local time in
	 * place.
	 */
	public int compare(Object o) {
		LiveObject l = (LiveObject) o;
		return(l.lastUpdated.compareDate(lastUpdated));
	}
}
