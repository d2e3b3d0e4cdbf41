/*
 * Decodes a status update for one event from a MyByteBuffer: its id followed by one status byte.
 */
package com.Zenvodor;

public class EventStatus {
    public long eventId;
    public byte status;

    public static EventStatus fromByteBuffer(MyByteBuffer bytes) {
        EventStatus e = new EventStatus();
        e.eventId = bytes.readLong();
        e.status = (byte) bytes.readByte();
        return e;
    }

    private EventStatus() {
    }
}
