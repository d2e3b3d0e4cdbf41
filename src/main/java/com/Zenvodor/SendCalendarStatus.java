/*
 * Decodes the delivery status of a calendar event sent to another user: calendar id, event id, the
 * receiver's uuid bytes and a status byte, read in that order. The STATUS_ constants name the
 * status values 1 to 4.
 */
package com.Zenvodor;

public class SendCalendarStatus  
{
    public static final  short STATUS_ACCEPTED                = 1;
    public static final short  STATUS_REJECTED                = 2;
    public static final short  STATUS_WAITING_FOR_USER_APPROVAL = 3;
    public static final short STATUS_UNKNOWN = 4;
    
    public long calendarId;
    public long calendarEventId;
    public byte[] receiverUUID;
    public short status;
    
    private SendCalendarStatus()
    {
        
    }
    
    public static SendCalendarStatus fromByteBuffer(MyByteBuffer bytes)
    {
        SendCalendarStatus c = new SendCalendarStatus();
        c.calendarId = bytes.readLong();
        c.calendarEventId = bytes.readLong();
        c.receiverUUID = bytes.readArray();
        // Status comes last and is stored as read, without being checked against the constants.
        c.status = bytes.readByte();
        return(c);
    }
}
