/*
 * Bridges calendar events coming from the engine to a local database of to-dos and calendar
 * entries, and to the engine's alarm handler. createToDoOrEv looks up a row by peer id and either
 * updates it or creates a new one, then schedules an alarm for to-do items. The lookup methods
 * each read a single row by peer id and close their cursor. A pending list pairs session ids with
 * database row ids until completeNoteCreation or removeBySessionId drops the entry. A lock counter
 * and a one-shot timer mark the calendar as busy during a batch of updates: setLock starts the
 * lock, decCount counts it down, and the timer callback clears it if the updates stop arriving.
 */
package gr.RaldeBex;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.Zenvodor.Alarm;
import com.Zenvodor.CalendarEvent;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;

import java.util.Vector;

public class ToDoHandler implements  OneShotCallback {

    /**
     * Opened in the constructor with mode 0 and set to null by close(). Several methods test it
     * for null and return their default value once it has been closed.
     */
    PlanetToDoDBAdapter calHelper;
    Vector pending; // notes created but not yet saved since they haven't obtained zenvodor ids yet
    /**
     * Number of updates still expected while the lock is held. Zero means unlocked.
     */
    int lockCount;
    /**
     * Restarted by setLock and decCount while the count is nonzero. When it expires,
     * oneShotCallback clears the lock.
     */
    OneShotTimer  lockTimer;

    /**
     * Delay passed to each OneShotTimer. If no decCount arrives within it, the lock is forced
     * open.
     */
    private static long LOCK_TIMEOUT = 60000;

    ToDoHandler()  {
        calHelper = new PlanetToDoDBAdapter(ZenvodorApp.getContext(), (byte) 0);
        calHelper.open();
        pending = new Vector();
        lockCount = 0;
    }

    public void close() {
        calHelper.close();
        calHelper = null;
    }

    public void reset(byte mode) {
        calHelper.reset(mode);
    }

    /**
     * Pairs a session id with the local row id of an item that has not yet been confirmed with a
     * peer id.
     */
    private class AToDo {

        public long sessionId;
        public long dbId;
        AToDo( long s, long db) {
            sessionId = s;
            dbId = db;
        }
    }

    /**
     * Duplicate session ids are appended as well. Lookups only ever see the earliest matching
     * entry.
     */
    public void addPendingToDo(long sessionId, long db) {
        pending.addElement(new AToDo(sessionId, db));
    }

    /**
     * Linear scan in insertion order. Returns the first entry whose session id matches, or null.
     */
    private AToDo getNoteFromSessionId(long sess) {
        AToDo a;

        for (int i = 0; i < pending.size(); i++) {
            a = (AToDo) pending.elementAt(i);
            if (a.sessionId == sess) {
                return a;
            }
        }

        return null;
    }

    /**
     * Removes the pending entry once a peer id has been assigned. An unknown session id is
     * ignored. The peer id is only logged; nothing is written to the database here.
     */
    public void completeNoteCreation(long sessionId, long peerid) {
        AToDo a = getNoteFromSessionId(sessionId);

        if (a != null) {
            pending.remove(a);
            Logger.LogMessage(1, "DB id "+a.dbId+" has been assigned zenvodor id"+peerid);
        }
    }

    /**
     * Same removal as completeNoteCreation, but without logging.
     */
    public void removeBySessionId(long sessionId) {
        AToDo a = getNoteFromSessionId(sessionId);

        if (a != null) {
            pending.remove(a);
        }
    }

    /**
     * Deletes the row with this peer id and cancels the alarm keyed by the same id. Does nothing
     * after close().
     */
    public int removeByPeerId(long peerId) {

        int res = 0;

        if ( calHelper != null )   {
            calHelper.deleteToDoByPeerId(peerId);
            ZenvodorApp.getEngine().alarmHandler.cancelAlarm(peerId);

        }

        return res;
    }


    /**
     * True only if the peer-id query returns at least one row. The cursor is closed on every path
     * where it is non-null.
     */
    public boolean doWeHaveToDo(long peerId) {

        boolean have = false;
        Cursor c;

        if ( calHelper != null )   {

            c = calHelper.fetchToDoByPeerId(peerId);
            if ( c != null && c.getCount() > 0) {
                have = true;
            }
            if (c != null) {
                c.close();
            }
        }

        return have;
    }

    /**
     * Result is -2 when the adapter is closed, the cursor is null, or reading the row throws.
     * Otherwise it is time.compareDate applied to the stored "cdate" value; the cursor is closed
     * before that comparison.
     */
    public int compareTimeByZenvodorId(long peerid, JulianDateTime time) {

        Cursor c;
        int res = -2;
        long date;

        if (calHelper != null) {
            c = calHelper.fetchToDoByPeerId(peerid);
            // This if has no braces, so it governs the whole try statement that follows.
            if ( c != null )
            try {
                date = c.getLong(c.getColumnIndexOrThrow("cdate"));
                c.close();
                res = time.compareDate(date);

            } catch ( CursorIndexOutOfBoundsException e) {
                c.close();
            }
        }

        return res;
    }

    // returns the type of object
    public int getTypeForPeerId(long peerid) {

        Cursor c;
        int res = -1;


        // Result is -1 when the cursor is null, -2 when the row can't be read, and otherwise the
        // stored "type" column.
        c = calHelper.fetchToDoByPeerId(peerid);
        if ( c != null) {
            try {
                res = c.getInt(c.getColumnIndexOrThrow("type"));
                c.close();
            } catch ( CursorIndexOutOfBoundsException e) {
                c.close();
                res = -2; // error
            }
        }

        return res;
    }

    /**
     * Upserts the event by peer id, then refreshes its alarm. Returns false only when the adapter
     * is closed; otherwise it reaches true through either the update path or the create path.
     */
    public boolean createToDoOrEv(CalendarEvent e) {


        Cursor c;
        boolean rv = false;
        long dbId;
        // Zero date-times are the values stored when the event carries no alarm.
        JulianDateTime reminder1 = JulianDateTime.zeroDateTime();
        JulianDateTime reminder2 = JulianDateTime.zeroDateTime();

        if (calHelper == null) {
            return false;
        }

        // first see if it already exists (can happen on updates)

        if (e.mainCalendarEvent.alarms.size() > 0) {
            // Only the first alarm is used. reminder2 is the trigger date plus triggerDuration
            // days; for example, a triggerDuration of 2 gives triggerDate + 2 × MS_PER_DAY.
            Alarm a = (Alarm)e.mainCalendarEvent.alarms.elementAt(0);
            reminder1 = a.triggerDate;
            reminder2 = JulianDateTime.fromTimeStamp(reminder1.getDateAsMs()+(a.triggerDuration*JulianDateTime.MS_PER_DAY));


            Logger.LogMessage(1, " alarm duration "+a.triggerDuration+" repeat "+a.repeatCount+" interval "+a.repeatInterval);
        }

        c=null;
        try {
            c = calHelper.fetchToDoByPeerId(e.calendarEventId);
            // If anything in this block throws, rv stays false and control falls through to the
            // create path below.
            if (c != null && c.getColumnCount() > 0) {
                dbId = c.getLong(c.getColumnIndexOrThrow("_id"));

                // Type 1 is stored as a to-do with status, priority, completion and due dates, and
                // both reminders. Any other type is stored as a calendar entry with all-day flag,
                // location, start and end, and reminder1 only.
                if (e.mainCalendarEvent.eventType == 1) {
                    calHelper.updateToDo(dbId, e.mainCalendarEvent.summary, e.mainCalendarEvent.description, e.mainCalendarEvent.genericEventStatus, e.mainCalendarEvent.priority,
                            e.mainCalendarEvent.completionDate.getDateAsMs(), e.mainCalendarEvent.dueDate.getDateAsMs(),
                            reminder1.getDateAsMs(), reminder2.getDateAsMs());
                } else {
                    calHelper.updateCalendar(dbId, e.mainCalendarEvent.summary, e.mainCalendarEvent.description,
                            e.mainCalendarEvent.allDay, e.mainCalendarEvent.location, e.mainCalendarEvent.getStartDateInMs(), e.mainCalendarEvent.getEndDateInMs(), reminder1.getDateAsMs(), e.mainCalendarEvent.getFloatValue());
                }
                // Nulled after closing so that the close after the catch does not close it a
                // second time.
                c.close();
                c = null;

                // refresh the alarm
                addAlarmNotifier(e);
                rv = true;
            }
        } catch (Exception ex) { }

        // Closes the cursor when the try block threw before reaching its own close.
        if (c!=null) c.close();

        if (rv==false)
        // we didnt find it
        {
            // Same type split as the update path. New rows also record the peer id and the
            // creation time.
            if (e.mainCalendarEvent.eventType == 1) {
                calHelper.createToDo(e.calendarEventId, e.creationDatetime.getDateAsMs(), e.mainCalendarEvent.summary, e.mainCalendarEvent.description, e.mainCalendarEvent.genericEventStatus, e.mainCalendarEvent.priority,
                        e.mainCalendarEvent.dueDate.getDateAsMs(), reminder1.getDateAsMs(), reminder2.getDateAsMs());
                Logger.LogMessage(1, "TODO: reminder1 " + reminder1 + " reminder2 " + reminder2 + " due " + e.mainCalendarEvent.dueDate);
            } else {
                calHelper.createCalendar(e.calendarEventId, e.creationDatetime.getDateAsMs(), e.mainCalendarEvent.summary, e.mainCalendarEvent.description, e.mainCalendarEvent.allDay,
                        e.mainCalendarEvent.location, e.mainCalendarEvent.getStartDateInMs(), e.mainCalendarEvent.getEndDateInMs(), reminder1.getDateAsMs(), e.mainCalendarEvent.getFloatValue());
            }
            addAlarmNotifier(e);
            rv = true;
        }

        return rv;
    }

    /**
     * Schedules an alarm at the first alarm's trigger date, keyed by peer id, and only for
     * eventType 1. Calendar entries and events without alarms get no alarm here.
     */
    void addAlarmNotifier(CalendarEvent e) {
        Alarm a;

        if (e.mainCalendarEvent.alarms.size() > 0) {
            a = (Alarm) e.mainCalendarEvent.alarms.elementAt(0);

            if (e.mainCalendarEvent.eventType == 1) {

                ZenvodorApp.getEngine().alarmHandler.setAlarm(e.calendarEventId, a.triggerDate.getDateAsMs(), e.mainCalendarEvent.summary, e.mainCalendarEvent.eventType, null);
            }
        }

    }

    /**
     * Rebuilds a to-do event from row mRowId. "date1" supplies both date arguments, "reminder" and
     * "date2" become the two reminders, and the stored peer id is copied onto the result. The
     * finally block closes the cursor even when a read or parse throws; the exception still
     * propagates.
     */
    public CalendarEvent getEventFromDb(long mRowId) {

        Cursor todo;
        CalendarEvent e;

        if (calHelper == null) return null;

            todo = calHelper.fetchToDo(mRowId);
            try {
            String title = todo.getString(todo.getColumnIndexOrThrow("title"));
            String body = todo.getString(todo.getColumnIndexOrThrow("note"));
            long peerid = todo.getLong(todo.getColumnIndexOrThrow("peerid"));
            long l1 =        todo.getLong(todo.getColumnIndexOrThrow("date1"));
            JulianDateTime due = JulianDateTime.fromTimeStamp(l1);
            l1 =        todo.getLong(todo.getColumnIndexOrThrow("reminder"));
            JulianDateTime reminder1 = JulianDateTime.fromTimeStamp(l1);

            l1 =        todo.getLong(todo.getColumnIndexOrThrow("date2"));
            JulianDateTime reminder2 = JulianDateTime.fromTimeStamp(l1);

            int status = todo.getInt(todo.getColumnIndexOrThrow("status"));
            String s = todo.getString(todo.getColumnIndexOrThrow("priloc"));
            // "priloc" must hold numeric text, otherwise parseInt throws NumberFormatException.
            int priority = Integer.parseInt(s);

            e = ZenvodorApp.getEngine().newToDo(title,body,due, due,(byte) priority,(short) status,reminder1,reminder2,null);
            e.calendarEventId = peerid;
            } finally {
            // close
            todo.close();
            }
        return e;
            }


    // lock the whole calendar while we wait for a calendar update


    public void setLock(int count) {
        Logger.LogMessage(1, "Initial ToDo count is "+count);
        // Any running timer is cancelled before a new one starts, so at most one timeout is
        // pending. A count of 0 unlocks with no timer.
        lockCount = count;
        if (lockTimer != null) {
            lockTimer.cancel();
        }
        if (count != 0)  {
            lockTimer = new OneShotTimer(LOCK_TIMEOUT, this);
        }
    }

    /**
     * Counts one update, never going below zero, and restarts the timeout window while updates
     * remain. Returns true once unlocked. Example: after setLock(2), the first call leaves 1 and
     * returns false; the second leaves 0 and returns true.
     */
    public boolean decCount() {
        if (lockCount != 0) {
            lockCount--;
        }
        lockTimer.cancel();
        if (lockCount != 0) {
           lockTimer = new OneShotTimer(LOCK_TIMEOUT, this);
        }
        return (lockCount == 0);
    }

    public boolean isLocked() {
        Logger.LogMessage(1, "todo lcount="+lockCount);
        return (lockCount != 0);
    }


    /**
     * On expiry the lock is released no matter how many updates are still outstanding.
     */
    public void oneShotCallback() {
        Logger.LogMessage(1, "ToDo timer expired ");
        lockTimer.cancel();
        lockCount = 0;
    }


    /**
     * Passes the item count through to the adapter. Returns null after close().
     */
    PlanetToDoDBAdapter.CalendarItem[] getCalendarWidgetItems(int number) {
        if (calHelper != null) {
            return calHelper.getItemsForCalendarWidget(number);
        }
        return null;
    }
}
