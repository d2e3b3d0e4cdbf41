/*
 * Decodes displayable objects from a byte buffer and answers lookups on their attributes. Each
 * object holds an id, a type and an attribute array read through LBObjectAttribute.fromByteBuffer,
 * and arrayFromByteBuffer reads a count followed by that many objects. The getters scan the
 * attributes in order and return the first whose attributeId matches, or null when none does.
 */
package com.Zenvodor;

import java.util.ArrayList;
import java.util.List;

/*
** LiveBoard objects:
** These objects define the information displayed on the user's LiveBoard, e.g. messages, text and buttons.
*/

public class LBObjectData {
	
	private LBObjectData(){}
	
	public static final int OBJECT_TYPE_CRITICAL_SYS_MSG_TITLE    =0;     // Critical Message title
	public static final int OBJECT_TYPE_WARNING_SYS_MSG_TITLE      =1;     // Warning System Message title
	public static final int OBJECT_TYPE_INFO_SYS_MSG_TITLE         =2;     // Information System Message title
	public static final int OBJECT_TYPE_MAIN_TEXT                  =3;     // Main Text
	public static final int OBJECT_TYPE_SIMPLE_BUTTON              =4;     // Simple Button
	public static final int OBJECT_TYPE_PASSWORD_ENTRY             =5;     // Password Entry
	public static final int OBJECT_TYPE_HIGHLIGHTED_TEXT_ENTRY     =6;

    /**
     * Read from the buffer as shorts but held as ints.
     */
    int objectId;
    int objectType;    // one of above constants
    LBObjectAttribute[] objectAttributes;
    
    public static LBObjectData fromByteBuffer(MyByteBuffer byteb)
    {
    	LBObjectData o = new LBObjectData();
    	
    	o.objectId = byteb.readShort();
    	o.objectType = byteb.readShort();
    	
    	// Attribute count read as a long; a count of zero gives an empty array, not null.
    	long len = byteb.readLong();
    	List<LBObjectAttribute> attributes = new ArrayList<LBObjectAttribute>();
    	for(long i=0; i<len;i++)
    	{
    		attributes.add(LBObjectAttribute.fromByteBuffer(byteb));
    	}
    	o.objectAttributes = attributes.toArray(new LBObjectAttribute[attributes.size()]);
    	return(o);
    }
    
    /**
     * Reads a count and then that many objects back to back from the same buffer position.
     */
    public static LBObjectData[] arrayFromByteBuffer(MyByteBuffer byteb)
    {   	
    	long len = byteb.readLong();
    	List<LBObjectData> list = new ArrayList<LBObjectData>();
    	for(long i=0;i<len;i++)
    	{
    		list.add(LBObjectData.fromByteBuffer(byteb));
    	}       	
    	return(list.toArray(new LBObjectData[list.size()]));
    }
    
    public void show()
    {
    	Logger.LogMessage(1, "Object id " + objectId + " is type " + objectType);
    	// Attributes are numbered from 1 in the log output.
    	for(int i=0;i<objectAttributes.length;i++)
    	{
    		Logger.LogMessage(1, "    Attribute " + (i+1) + " " + objectAttributes[i].toString());
    	}
    }
    
    /**
     * Text goes through unEncoded, so string attributes come out decoded and others as hex.
     */
    private String getText(int type)
    {
    	for(int i=0;i<objectAttributes.length;i++)
    	{
    		if(objectAttributes[i].attributeId == type)
    		{
    			return(objectAttributes[i].unEncoded());
    		}
    	}
    	return(null);
    }
    
    public String getSubText()
    {
    	return(getText(LBObjectAttribute.OBJECT_ATTRIBUTE_SUB_TEXT));
    }
    
    public String getText()
    {
    	return(getText(LBObjectAttribute.OBJECT_ATTRIBUTE_TEXT));
    }
    
    public String getButtonLink()
    {
    	return(getText(LBObjectAttribute.OBJECT_ATTRIBUTE_BUTTON_LINK));
    }
    
    public byte[] getButtonValue()
    {
    	return(getButtonArray(LBObjectAttribute.OBJECT_ATTRIBUTE_BUTTON_VALUE));
    }

    public byte[] getButtonHighlight()
    {
    	return(getButtonArray(LBObjectAttribute.OBJECT_ATTRIBUTE_BUTTON_HIGHLIGHT));
    }
   	
    /**
     * Returns the stored value array itself rather than a copy, so a caller's changes show up in
     * this object.
     */
    public byte[] getButtonArray(int type)
    {
    	for(int i=0;i<objectAttributes.length;i++)
    	{
    		if(objectAttributes[i].attributeId == type)
    		{
    			return(objectAttributes[i].value);
    		}
    	}
    	return(null);	
    }
    
}
