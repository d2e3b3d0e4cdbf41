/*
 * Decodes object records, each an id, a type and a list of ObjectAttribute entries, either one at
 * a time or as a counted array. Lookups return the first attribute with a given id, decoded as
 * text or as raw bytes, and show logs an object with its attributes.
 */
package com.Zenvodor;

import java.util.Vector;

public class ObjectData {

    public int objectId;
    public int objectType;

    // Decoded object data attributes
    public ObjectAttribute[] objectAttributes;

    public static final int OBJECT_TYPE_CRITICAL_SYS_MSG_TITLE = 0;
    public static final int OBJECT_TYPE_WARNING_SYS_MSG_TITLE = 1;
    public static final int OBJECT_TYPE_INFO_SYS_MSG_TITLE = 2;
    public static final int OBJECT_TYPE_MAIN_TEXT = 3;
    public static final int OBJECT_TYPE_SIMPLE_BUTTON = 4;
    public static final int OBJECT_TYPE_PASSWORD_ENTRY = 5;
    public static final int OBJECT_TYPE_HIGHLIGHTED_TEXT_ENTRY = 6;

    private ObjectData() {
    }

    public static ObjectData fromByteBuffer(MyByteBuffer byteb) {

        ObjectData o = new ObjectData();
        o.objectId = byteb.readShort();
        o.objectType = byteb.readShort();

        // The count is read as a long. Attributes are gathered in a Vector and copied into an
        // exact-size array, so a count of 0 gives an empty array, not null.
        long len = byteb.readLong();
        Vector attrs = new Vector();
        for (long i = 0; i < len; i++) {
            attrs.addElement(ObjectAttribute.fromByteBuffer(byteb));
        }
        o.objectAttributes = new ObjectAttribute[attrs.size()];
        attrs.copyInto(o.objectAttributes);
        return o;
    }

    public static ObjectData[] arrayFromByteBuffer(MyByteBuffer byteb) {
        // A long count followed by that many records, each decoded in turn by fromByteBuffer.
        long len = byteb.readLong();
        Vector items = new Vector();
        for (long i = 0; i < len; i++) {
            items.addElement(ObjectData.fromByteBuffer(byteb));
        }
        ObjectData[] array = new ObjectData[items.size()];
        items.copyInto(array);
        return array;
    }
    public void show()
    {
        Logger.LogMessage(1, "Object id " + this.objectId + " is type " + this.objectType);
        // Attributes are numbered from 1 in the log output.
        for (int i = 0; i < this.objectAttributes.length; i++) {
            Logger.LogMessage(1, "    Attribute " + (i + 1) + " " + this.objectAttributes[i].toString());
        }
    }

    /**
     * Returns the first attribute with the given id as text, or null when none matches; later
     * duplicates are ignored. Needs objectAttributes to be set, which fromByteBuffer does.
     */
    private String getText(int type)
    {
        String s = null;
        for ( int i = 0; i < this.objectAttributes.length; i++ )
        {
            if ( this.objectAttributes[i].attributeId == type )
            {
                s = this.objectAttributes[i].unEncoded();
                break;
            }
        }
        return s;        
    }

    public String getSubText()
    {
        return getText(ObjectAttribute.OBJECT_ATTRIBUTE_SUB_TEXT);
    }

    public String getText()
    {
        return getText(ObjectAttribute.OBJECT_ATTRIBUTE_TEXT);
    }

    public String getButtonLink()
    {
        return getText(ObjectAttribute.OBJECT_ATTRIBUTE_BUTTON_LINK);
    }

    public byte [] getButtonValue()
    {
        return getButtonArray(ObjectAttribute.OBJECT_ATTRIBUTE_BUTTON_VALUE);
    }

    public byte [] getButtonHighlight()
    {
        return getButtonArray(ObjectAttribute.OBJECT_ATTRIBUTE_BUTTON_HIGHLIGHT);
    }

    /**
     * Returns the value array of the first matching attribute itself, not a copy, so changes to it
     * show in the attribute. Returns null when no attribute matches.
     */
    public byte[] getButtonArray(int type )
    {
        byte [] value = null;
        for ( int i = 0; i < this.objectAttributes.length; i++ )
        {
            if ( this.objectAttributes[i].attributeId == type )
            {
                value = this.objectAttributes[i].value;
                break;
            }
        }
        return value;
    }
}
