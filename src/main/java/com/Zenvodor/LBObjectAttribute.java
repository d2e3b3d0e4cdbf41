package com.Zenvodor;

// associated with each LBObjectData object

public class LBObjectAttribute {

	private LBObjectAttribute(){}
	
	public static final int OBJECT_ATTRIBUTE_TEXT             =0;     // Text Information (is string)
	public static final int OBJECT_ATTRIBUTE_BUTTON_VALUE     =1;     // Button Value
	public static final int OBJECT_ATTRIBUTE_BUTTON_LINK      =2;     // Button Link (is string)
	public static final int OBJECT_ATTRIBUTE_SUB_TEXT         =3;     // Additional Text Information (is string)
	public static final int OBJECT_ATTRIBUTE_BUTTON_HIGHLIGHT =4;     // Button Highlight
	
	public int attributeId;
	public byte[] value;

	/**
	 * These three types carry UTF-16 text; the others are shown as hex.
	 */
	private boolean isString()
	{
		return(attributeId == OBJECT_ATTRIBUTE_TEXT || attributeId == OBJECT_ATTRIBUTE_BUTTON_LINK || attributeId == OBJECT_ATTRIBUTE_SUB_TEXT);
	}
	
	/**
	 * The string types have an extra long before the array, which is read and discarded so that
	 * the array read stays aligned.
	 */
	public static LBObjectAttribute fromByteBuffer(MyByteBuffer byteb)
	{
		LBObjectAttribute o = new LBObjectAttribute();
		
		o.attributeId = byteb.readShort();
		if(o.isString())
		{
			byteb.readLong(); // extra len special case for string
		}
		o.value = byteb.readArray();

		return(o);
	}

	public String toString()
	{
		return("type: " + attributeId + " value:" + unEncoded());
	}
	
	public String unEncoded()
	{
		return((isString()) ? Utils.unEncodeString16(value) : UtilsHex.toHexString(value));
	}
	
}
