/*
 * One calendar entry, made of a main GenericCalendarEvent plus any detached GenericCalendarEvents,
 * encoded to and decoded from MyByteBuffer. The encoding is the creation time, the event id, the
 * main event, a count, then each detached event. size sums the same parts, so space can be
 * reserved before toByteBuffer. The two public constructors differ only in which
 * GenericCalendarEvent constructor builds the main event: one takes completion, due, priority and
 * status details, the other takes location, start, end and all-day details.
 */
package com.Zenvodor;

// A main calendar event together with its detached (modified) events.
public class CalendarEvent {
    public JulianDateTime creationDatetime;
    public long calendarEventId;
    public GenericCalendarEvent mainCalendarEvent;
    public GenericCalendarEvent[] detachedCalenderEvents;

    private CalendarEvent() {
    }

    // Fills out the main part of the calendar event; it starts with no
    // detached calendar events.
    public CalendarEvent(JulianDateTime creationDatetime, String title, String description,
            JulianDateTime completeTime, JulianDateTime due, byte priority, short status, byte[] ceduuid,
            long deviceId, JulianDateTime reminderA, JulianDateTime reminderB, RepeatRule repeatRule) {
        this.creationDatetime = creationDatetime;
        mainCalendarEvent = new GenericCalendarEvent(title, description, this.creationDatetime, completeTime, due,
                priority, status, ceduuid, deviceId, reminderA, reminderB, repeatRule);
        // A new event starts with id 0, while a decoded one takes its id from the stream.
        calendarEventId = 0;
        detachedCalenderEvents = new GenericCalendarEvent[0];
    }

    // Fills out the main part of the calendar event; it starts with no
    // detached calendar events.
    public CalendarEvent(JulianDateTime creationDatetime, String title, String description, String location,
            JulianDateTime dtStart, JulianDateTime dtEnd, byte allDay, byte[] ceduuid, long deviceId,
            JulianDateTime reminderA, RepeatRule repeatRule, int floating) {
        this.creationDatetime = creationDatetime;
        mainCalendarEvent = new GenericCalendarEvent(title, description, location, dtStart, dtEnd, allDay, ceduuid,
                deviceId, reminderA, repeatRule, floating);
        calendarEventId = 0;
        detachedCalenderEvents = new GenericCalendarEvent[0];
    }

    public static CalendarEvent fromByteBuffer(MyByteBuffer byteb) {
        CalendarEvent n = new CalendarEvent();
        n.creationDatetime = JulianDateTime.fromByteBuffer(byteb);
        n.calendarEventId = byteb.readLong();
        n.mainCalendarEvent = GenericCalendarEvent.fromByteBuffer(byteb);
        // The detached count comes before the detached events; a count of 0 gives an empty array,
        // the same as the constructors create.
        long len = byteb.readLong();
        n.detachedCalenderEvents = new GenericCalendarEvent[(int) len];
        for (long i = 0; i < len; i++)
            n.detachedCalenderEvents[(int) i] = GenericCalendarEvent.fromByteBuffer(byteb);
        return n;
    }

    public void toByteBuffer(MyByteBuffer byteb) {
        creationDatetime.toByteBuffer(byteb);
        byteb.writeLong(calendarEventId);
        mainCalendarEvent.toByteBuffer(byteb);
        byteb.writeLong(detachedCalenderEvents.length);
        for (int i = 0; i < detachedCalenderEvents.length; i++)
            detachedCalenderEvents[i].toByteBuffer(byteb);
    }

    public long size() {
        // Counts the encoded creation time, 4 bytes for the id and 4 for the detached count, plus
        // the main event's own size; two detached events of size 50 each raise the total by 100.
        long sze = JulianDateTime.encodedTimeDateSize + 4 + mainCalendarEvent.size() + 4;
        for (int i = 0; i < detachedCalenderEvents.length; i++)
            sze += detachedCalenderEvents[i].size();
        return sze;
    }

}
