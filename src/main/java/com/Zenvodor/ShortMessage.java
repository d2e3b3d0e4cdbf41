package com.Zenvodor;

public class ShortMessage {

    public static final byte   INBOX =   0;
    public static final byte   SENT =    1;
    public static final byte   DRAFT =   2;
    public static final byte   OUTBOX =  3;
    public static final byte   DELETED = 4;

    public byte                type;
    public String              from;
    public JulianDateTime      timestamp;
    public String              text;

    private ShortMessage() {}

    /**
     * Create a short message.
     *
     * @param typ      INBOX = 0, SENT = 1, DRAFT = 2, OUTBOX = 3, DELETED = 4
     * @param f        address of sender or recipient
     * @param t        time stamp for message
     * @param tx       message text
     */
    public ShortMessage(byte typ, String f, JulianDateTime t, String tx) {
        this.type = typ;
        this.from = f;
        this.timestamp = t;
        this.text = tx;
    }

    /**
     * Wire order is from, timestamp, text, type. Type comes last even though the constructor takes
     * it first.
     */
    public static ShortMessage fromByteBuffer(MyByteBuffer byteb) {
        ShortMessage s = new ShortMessage();
        s.from = byteb.readString();
        s.timestamp = JulianDateTime.fromByteBuffer(byteb);
        s.text = byteb.readString();
        s.type = (byte) byteb.readByte();
        return s;
    }

    /**
     * Encoded size is 9 plus the timestamp size plus 2 bytes per character of from and text. For
     * example, 3 and 5 characters give 9 + encodedTimeDateSize + 16. A null string adds nothing.
     */
    public long size() {
        long sze =  9 +
                JulianDateTime.encodedTimeDateSize;
        if (from != null) {
            sze =  sze +  //2 bytes for each char
                    (from.length() * 2);
        }
        if (text != null) {
            sze =  sze +  //2 bytes for each char
                    (text.length() * 2);
        }
        return sze;
    }

    /**
     * Must keep fromByteBuffer's order. Timestamp is dereferenced, so it must not be null here.
     */
    public void toByteBuffer(MyByteBuffer byteb) {
        byteb.writeString(from);
        timestamp.toByteBuffer(byteb);
        byteb.writeString(text);
        byteb.writeByte(type);
    }

    public String toString(){
        return "type "+type+" address is"+from+" body "+text+" date"+timestamp.toString();
    }


}
