/*
 * A status report for one calendar event, decoded from MyByteBuffer as community uuid, calendar
 * id, event id, creation time and a status byte, in that order. The STATUS_ constants are the
 * codes the status byte can be compared with. The class has no encoder, and within this code only
 * fromByteBuffer creates instances.
 */
package com.Zenvodor;

public class CalendarEventStatus {

    public final static byte STATUS_CREATED = 0;
    public final static byte STATUS_CANNOT_CREATE = 1;
    public final static byte STATUS_DELETED = 2;
    public final static byte STATUS_CANNOT_ACCESS = 3;
    public final static byte STATUS_CANNOT_DELETE = 4;
    public final static byte STATUS_OK = 5;
    public final static byte STATUS_UPDATED = 6;
    public final static byte STATUS_CANNOT_UPDATE = 7;
    public final static byte STATUS_MOVED = 8;
    public final static byte STATUS_CANNOT_MOVE = 9;

    public byte[] communityUuid;
    public long calendarId;
    public long calendarEventId;
    public JulianDateTime creationDatetime;
    public short calendarEventStatus;

    private CalendarEventStatus() {
    }

    public static CalendarEventStatus fromByteBuffer(MyByteBuffer byteb) {
        CalendarEventStatus n = new CalendarEventStatus();
        n.communityUuid = byteb.readArray();
        n.calendarId = byteb.readLong();
        n.calendarEventId = byteb.readLong();
        n.creationDatetime = JulianDateTime.fromByteBuffer(byteb);
        n.calendarEventStatus = byteb.readByte();
        return n;
    }
}
