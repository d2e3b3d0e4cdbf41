/*
 * Reads one named attribute from a MyByteBuffer: the update type, name, value type, owner service,
 * id and variant type, followed by a value whose form depends on the value type. Text values land
 * in values and every other type lands in valueb. Each getter returns null for the form that was
 * not read.
 */
package com.Zenvodor;

public class Attribute
{
	public static final String UPDATEDBY = "UPDATEDBY";
	public static final String TYPE_NAME = "FUNCTION";
	public static final String TYPE_VALUE_NOTE = "NOTE";
	public static final String TYPE_VALUE_IMAGE = "PICTURE";
	public static final String NOTE_TITLE = "NOTETITLE";      
	public static final String NOTE_TEXT = "NOTETEXT";        
	public static final String IMAGE_UUID = "IMAGE";          
	public static final String IMAGE_TITLE = "IMAGETITLE";    
	public static final String IMAGE_THUMB = "IMAGETHUMB";    

	public static final int ATTRIBUTE_TYPE_TEXT = 0;
	public static final int ATTRIBUTE_TYPE_UUID = 1;
	public static final int ATTRIBUTE_TYPE_IMAGE = 2;
	public static final int ATTRIBUTE_TYPE_SOUND = 3;
	
	public byte updateType;
	public String name;
	public int type;
	public long ownerServiceId;
	public long attributeId;
	public long qVarientType;
	public String values;
	public byte[] valueb;
	
	private Attribute() { }

	public static Attribute fromByteBuffer(MyByteBuffer byteb)
	{
		Attribute attribute = new Attribute();
		
		attribute.updateType = (byte)byteb.readByte();
		attribute.name = byteb.readString();
		attribute.type = (int)byteb.readLong();
		attribute.ownerServiceId = byteb.readLong();
		attribute.attributeId = byteb.readLong();
		attribute.qVarientType = byteb.readLong();
		
		// Only ATTRIBUTE_TYPE_TEXT reads a string. default falls through with the other cases, so
		// any other type, such as 7, reads a byte array.
		switch (attribute.type)
		{
			case ATTRIBUTE_TYPE_TEXT:
				attribute.values = byteb.readString();
				break;
			default:
			case ATTRIBUTE_TYPE_UUID:
			case ATTRIBUTE_TYPE_IMAGE:
			case ATTRIBUTE_TYPE_SOUND:
				attribute.valueb = byteb.readArray();
		}
		
		return attribute;
	}
	
	/**
	 * True only for a text attribute whose name is FUNCTION in any letter case.
	 */
	public boolean isFunction()
	{
		return (type == ATTRIBUTE_TYPE_TEXT) && this.name.equalsIgnoreCase(TYPE_NAME);
	}
	
	public String getStringValue()
	{
		return (type == ATTRIBUTE_TYPE_TEXT) ? this.values : null;
	}

	public byte[] getByteArrayValue()
	{
		return (type != ATTRIBUTE_TYPE_TEXT) ? this.valueb : null;
	}
	
	public String toString()
	{
		// The literal 0 is ATTRIBUTE_TYPE_TEXT; byte values are not printed.
		return (type == 0) ? "N:"+this.name+" V:"+this.values : "N:"+this.name+" V:[BYTEARRAY]"; 
	}
}
