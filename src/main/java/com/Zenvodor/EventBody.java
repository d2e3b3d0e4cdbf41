/*
 * Holds an event's body type, its attachments and its body-level properties, and reads, sizes and
 * writes them in that order; Event embeds it after the creation date and EventRequest after the
 * update key.
 */
package com.Zenvodor;

public class EventBody {
    public short bodyType;
    public EventAttachment[] attachments;
    public Property[] props;

    private EventBody(){
    }

    public static EventBody fromByteBuffer (MyByteBuffer bytes) {
        EventBody e = new EventBody();
        e.bodyType = bytes.readByte();
        long len = bytes.readLong();
        // Same guard as EventAttachment: a negative count or one above the buffer length throws
        // before the array is allocated.
        if (len < 0 || len > bytes.array().length)
            throw new IllegalArgumentException("Invalid attachment count: " + len);
        e.attachments = new EventAttachment [(int)len];
        for (int i=0; i<(int)len; i++) {
            e.attachments[i] = EventAttachment.fromByteBuffer(bytes);
        }
        len = bytes.readLong();
        if (len < 0 || len > bytes.array().length)
            throw new IllegalArgumentException("Invalid property count: " + len);
        e.props = new Property [(int)len];
        for (int i=0; i<(int)len; i++) {
            e.props[i] = Property.fromByteBuffer(bytes);
        }
        return e;
    }

    public String getString() {
        String str;
        // Returns the first non-null text from the attachments; a text attachment without a string
        // property still returns "<Empty String>", so null comes back only when no attachment is
        // of text type.
        for (int i = 0; i < attachments.length; i++) {
            str = attachments[i].getString();
            if (str != null)
                return str;
        }
        return null;
    }

    public long size() {
        // 9 covers the body type byte and the two 4-byte counts.
        long sze = 9;
        for (int i=0; i<attachments.length; i++) sze+=attachments[i].size();
        for (int i=0; i<props.length; i++) sze+=props[i].size();
        return sze;
    }
    public void toByteBuffer(MyByteBuffer byteb) {
        byteb.writeByte(bodyType);
        byteb.writeLong(attachments.length);
        for (int i=0; i<attachments.length; i++) attachments[i].toByteBuffer(byteb);
        byteb.writeLong(props.length);
        for (int i=0; i<props.length; i++) props[i].toByteBuffer(byteb);
    }
}
