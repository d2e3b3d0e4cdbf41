/*
 * A status report for one calendar, decoded from MyByteBuffer as community uuid, calendar id,
 * title, cep uuid, notes and a status byte, in that order.
 */
package com.Zenvodor;

public class CalendarStatus {

    public final static byte CREATED = 0;
    public final static byte CANNOT_CREATE = 1;
    public final static byte DELETED = 2;
    public final static byte CANNOT_ACCESS = 3;
    public final static byte CANNOT_DELETE = 4;
    public final static byte OK = 5;
    public final static byte UPDATED = 6;
    public final static byte CANNOT_UPDATE = 7;

    public byte[] communityUuid;
    public long calendarId;
    public String calendarTitle;
    public byte[] calendarCepUuid;
    public String calendarNotes;
    public short calendarStatus;

    private CalendarStatus() {
    }

    public static CalendarStatus fromByteBuffer(MyByteBuffer bytes) {
        CalendarStatus c = new CalendarStatus();
        c.communityUuid = bytes.readArray();
        c.calendarId = bytes.readLong();
        c.calendarTitle = bytes.readString();
        c.calendarCepUuid = bytes.readArray();
        c.calendarNotes = bytes.readString();
        // The status is read as a byte into a short and can be compared with the constants above,
        // which run from 0 to 7.
        c.calendarStatus = bytes.readByte();
        return c;
    }
}
