/*
 * Decodes one typed attribute of an object record and renders its value as text or hex. The
 * attribute id decides both how many bytes fromByteBuffer consumes and how unEncoded presents the
 * value.
 */
package com.Zenvodor;

// Decoded objectdata attribute 
public class ObjectAttribute
{
    public int attributeId;
    public byte [] value;

    public static final int OBJECT_ATTRIBUTE_TEXT             = 0;
    public static final int OBJECT_ATTRIBUTE_BUTTON_VALUE     = 1;
    public static final int OBJECT_ATTRIBUTE_BUTTON_LINK      = 2;
    public static final int OBJECT_ATTRIBUTE_SUB_TEXT         = 3;
    public static final int OBJECT_ATTRIBUTE_BUTTON_HIGHLIGHT = 4;
    
    
    private ObjectAttribute( ) { }
    
    public static ObjectAttribute fromByteBuffer( MyByteBuffer byteb )
    {
        ObjectAttribute o = new ObjectAttribute();

        o.attributeId = byteb.readShort();
        // The text-like ids 0, 2 and 3 carry an extra long before the array. It is read and
        // discarded so that the following readArray starts at the value.
        if (( o.attributeId == OBJECT_ATTRIBUTE_TEXT ) ||
        	( o.attributeId == OBJECT_ATTRIBUTE_BUTTON_LINK ) ||
        	( o.attributeId == OBJECT_ATTRIBUTE_SUB_TEXT ))
        {
        	// skip the attribute value size
        	byteb.readLong();
        }
        
        o.value = byteb.readArray( );
        return o;
    }
    
    public String toString( )
    {
        return "type: " + this.attributeId + " value:" + unEncoded( );
    }
    
    public String unEncoded( )
    {
        String s;
        
        // The text-like ids decode through Utils.unEncodeString16. Every other id, including
        // button values and highlights, is shown as hex.
        switch( this.attributeId )
        {
        case OBJECT_ATTRIBUTE_TEXT:
        case OBJECT_ATTRIBUTE_BUTTON_LINK:
        case OBJECT_ATTRIBUTE_SUB_TEXT:
            s = Utils.unEncodeString16( this.value );
            break;
        default:
            s = UtilsHex.toHexString( this.value );
            break;
        }
        return s;
    }
}
