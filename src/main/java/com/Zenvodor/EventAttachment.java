/*
 * Models one attachment of an event body: a type code, a list of properties and a list of actions,
 * read from and written to MyByteBuffer in that order. The getters interpret the properties
 * according to the type and return null when the attachment is of another kind. The get*Items
 * methods collect the actions of one kind and tag each with the attachment index the caller
 * passes.
 */
package com.Zenvodor;

import java.util.Arrays;
import java.util.Vector;

public class EventAttachment {
    public short attachmentType;
    public Property[] props;
    public Action[] actions;

    private EventAttachment() {
    }

    public static EventAttachment fromByteBuffer(MyByteBuffer bytes) {
        EventAttachment e = new EventAttachment();
        e.attachmentType = bytes.readByte();
        long len = bytes.readLong();
        // Rejects a negative count, or one larger than the whole buffer, before allocating, so a
        // corrupt count throws IllegalArgumentException instead of sizing a huge array.
        if (len < 0 || len > bytes.array().length)
            throw new IllegalArgumentException("Invalid property count: " + len);
        e.props = new Property[(int) len];
        for (int i = 0; i < (int) len; i++) {
            e.props[i] = Property.fromByteBuffer(bytes);
        }
        len = bytes.readLong();
        if (len < 0 || len > bytes.array().length)
            throw new IllegalArgumentException("Invalid action count: " + len);
        e.actions = new Action[(int) len];
        for (int i = 0; i < (int) len; i++) {
            e.actions[i] = Action.fromByteBuffer(bytes);
        }
        return e;
    }

    public long size() {
        // 9 is 1 byte for the type and 4 for each of the two counts written by toByteBuffer.
        long sze = 9;
        for (int i = 0; i < props.length; i++)
            sze += props[i].size();
        for (int i = 0; i < actions.length; i++)
            sze += actions[i].size();
        return sze;
    }

    public void toByteBuffer(MyByteBuffer byteb) {
        byteb.writeByte(attachmentType);
        byteb.writeLong(props.length);
        for (int i = 0; i < props.length; i++)
            props[i].toByteBuffer(byteb);
        byteb.writeLong(actions.length);
        for (int i = 0; i < actions.length; i++)
            actions[i].toByteBuffer(byteb);
    }

    public String getString() {
        switch (attachmentType) {
            case Event.ATTACHMENT_TYPE_TEXT: {
                for (int i = 0; i < props.length; i++) {
                    String str = props[i].getString();
                    if (str != null)
                        return str;
                }
                // A text attachment with no string property yields this placeholder rather than
                // null, so EventBody.getString stops at it.
                return "<Empty String>";
            }
            default: {
                return null;
            }
        }
    }

    public String getHtml() {
        switch (attachmentType) {
            case Event.ATTACHMENT_TYPE_HTML_OBJECT: {
                for (int i = 0; i < props.length; i++) {
                    String str = props[i].getHtml();
                    if (str != null)
                        return str;
                }
                // An HTML attachment with no HTML property gives an empty string; null is returned
                // only for other types.
                return "";
            }
            default: {
                return null;
            }
        }
    }


    /**
     * Non-static inner class, so instances need an enclosing EventAttachment; each field stays
     * null when its matching property is absent.
     */
    public class BitmapInfo {
        public byte[] uuid;
        public byte[] thumbuuid;
        public String localName;
    }

    public BitmapInfo getBitmapInfo() {
        switch (attachmentType) {
            case Event.ATTACHMENT_TYPE_PICTURE: {
                BitmapInfo b = new BitmapInfo();
                for (int i = 0; i < props.length; i++) {
                    // Names are compared as raw bytes against the platform-default encoding of
                    // each literal; if a name repeats, the later property wins.
                    if (Arrays.equals(props[i].propertyName, "fileName_string16".getBytes())) {
                        b.localName = Utils.unEncodeString(props[i].propertyName, props[i].propertyValue);
                    } else if (Arrays.equals(props[i].propertyName, "object_uuid".getBytes())) {
                        b.uuid = props[i].propertyValue;
                    } else if (Arrays.equals(props[i].propertyName, "pictureThumbnail_uuid".getBytes())) {
                        b.thumbuuid = props[i].propertyValue;

                    }
                }
                return b;
            }
            default:
                return null;
        }
    }


    public Vector getButtons(int aNo) {
        Vector v = new Vector();
        for (int i = 0; i < actions.length; i++) {
            Action.EventButton e = actions[i].getButton();
            if (e != null) {
                // Overwrites attachmentNumber on the object returned by getButton with the
                // caller's index aNo; the Vector is empty, not null, when no action is a button.
                e.attachmentNumber = aNo;
                v.addElement(e);
            }
        }
        return v;
    }

    public Vector getMenuItems(int ano) {
        Vector v = new Vector();
        for (int i = 0; i < actions.length; i++) {
            Action.EventMenuItem m = actions[i].getMenuItem();
            if (m != null) {
                m.attachmentNumber = ano;
                v.addElement(m);
            }
        }
        return v;
    }

    public Vector getInvisbleItems(int ano) {
        Vector v = new Vector();
        for (int i = 0; i < actions.length; i++) {
            Action.EventInvisibleItem m = actions[i].getInvisibleItem();
            if (m != null) {
                m.attachmentNumber = ano;
                v.addElement(m);
            }
        }
        return v;
    }
}
