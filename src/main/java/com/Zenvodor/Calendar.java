/*
 * A calendar record encoded to and decoded from MyByteBuffer. fromByteBuffer reads the fields in
 * the same order toByteBuffer writes them, with each CalendarEvent's own encoding placed after the
 * event count. size predicts the encoded length from the same field list. The public constructor
 * builds a new empty calendar with id 0, while the private one lets fromByteBuffer fill every
 * field from the stream, so any new field must go into all three methods at the same position.
 */
package com.Zenvodor;

public class Calendar {
    public long calendarId;
    public String title;
    public long color;
    public byte[] communityUuid;
    public byte[] calendarCepUuid;
    public byte readOnly;
    public CalendarEvent[] events;

    private Calendar() {
    }

    public Calendar(String title, byte[] communityUuid, byte[] ceduuid) {
        version = 1;
        color = 0x0;
        notes = "";
        readOnly = 0x0; // means read and write
        subscriptionUrl = "";
        this.title = title;
        url = "";
        events = new CalendarEvent[0];
        this.communityUuid = communityUuid;
        if (ceduuid == null) {
            // A null ceduuid is replaced by PNPHeader.zeroUUID(), so calendarCepUuid is not null
            // when size reads its length.
            calendarCepUuid = PNPHeader.zeroUUID();
        } else {
            calendarCepUuid = ceduuid;
        }
        this.calendarId = 0;
    }

    public static Calendar fromByteBuffer(MyByteBuffer byteb) {
        Calendar n = new Calendar();
        n.version = byteb.readByte();
        n.color = byteb.readLong();
        n.notes = byteb.readString();
        n.readOnly = (byte) byteb.readByte();
        n.subscriptionUrl = byteb.readString();
        n.title = byteb.readString();
        n.url = byteb.readString();
        // The event count is written as a long and narrowed to int here to size the array.
        int len = (int) byteb.readLong();
        n.events = new CalendarEvent[len];
        for (int i = 0; i < len; i++)
            n.events[i] = CalendarEvent.fromByteBuffer(byteb);
        n.communityUuid = byteb.readArray();
        n.calendarCepUuid = byteb.readArray();
        n.calendarId = byteb.readLong();
        return n;
    }

    public void toByteBuffer(MyByteBuffer byteb) {
        byteb.writeByte(version);
        byteb.writeLong(color);
        byteb.writeString(notes);
        byteb.writeByte(readOnly);
        byteb.writeString(subscriptionUrl);
        byteb.writeString(title);
        byteb.writeString(url);
        byteb.writeLong(events.length);
        for (int i = 0; i < events.length; i++)
            events[i].toByteBuffer(byteb);
        byteb.writeByteArrayWithLength(communityUuid);
        byteb.writeByteArrayWithLength(calendarCepUuid);
        byteb.writeLong(calendarId);
    }

    public long size() {
        // Counts version as 1 byte, color as 4, readOnly as 1 and each string as a 4-byte prefix
        // plus two bytes per char; for example, notes "ab" adds 4 + 2 * 2 = 8.
        long sze = 1 + 4 + 4 + notes.length() * 2 + 1 + 4
                + subscriptionUrl.length() * 2 + 4
                + title.length() * 2 + 4 + url.length() * 2;
        sze += 4; // size of array in header
        for (int i = 0; i < events.length; i++) {
            sze += events[i].size();
        }
        sze += +4 // community uuid array size
                + communityUuid.length + 4 // cep uuid array size
                + calendarCepUuid.length + 4; // calendarId
        return sze;
    }

    public short version;
    public String notes;
    public String url;
    public String subscriptionUrl;
}
