/*
 * Owns a note database adapter opened at construction, tracks locally created notes that still
 * wait for a remote id, and keeps a lock counter guarded by a timer. Pending entries pair a
 * session id with a database row id and are dropped by session id. createNote updates the row that
 * matches the note's peer id, or inserts a new one. setLock sets a count of expected notes,
 * decCount counts it down and restarts the timer, and oneShotCallback clears the lock when the
 * timer fires. After close the adapter is null, and the peer-id lookups return false, -2 or
 * nothing.
 */
package gr.RaldeBex;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.Note;

import java.util.Vector;

public class NoteHandler implements OneShotCallback {

	private class ANote
	{
		public long sessionId;
		public long dbId;
		ANote ( long sessionId, long dbId )
		{
			this.sessionId = sessionId;
			this.dbId = dbId;
		}
	}

	PlanetNotesDBAdapter noteHelper = new PlanetNotesDBAdapter(ZenvodorApp.getContext());

	// Maps sessionid to db id
	Vector pending;
	int lockCount;
	/**
	 * Delay passed to every OneShotTimer that guards the lock.
	 */
	private static long LOCK_TIMEOUT = 60000;
    OneShotTimer lockTimer;



	NoteHandler()
	{
		noteHelper.open();
		pending = new Vector();
		lockCount = 0;
	}

	public PlanetNotesDBAdapter getDBAdapter()
	{
		return noteHelper;
	}
	
	public void close()
	{
	   noteHelper.close();
	   noteHelper = null;
	}
		
	public void reset() 
	{
			noteHelper.reset();
	}

	public void addPendingNote(long sessionId, long db )
	{
		pending.addElement(new ANote(sessionId,db));
	}

	/**
	 * Returns the first pending entry with this session id, or null.
	 */
	private ANote getNoteFromSessionId ( long sess )
	{
		for ( int i = 0; i < pending.size(); i++ )
		{
			ANote a = (ANote)pending.elementAt(i);
			if ( a.sessionId == sess )
				return a;
		}
		return null;
	}

	public void completeNoteCreation ( long sessionId, long peerid )
	{
		ANote a = getNoteFromSessionId(sessionId);
		if ( a != null )
		{
			pending.remove(a);
			Logger.LogMessage(1,"DB id " + a.dbId + " has been assigned zenvodor id" + peerid);
		}
	}
	public void removeBySessionId(long sessionId)
	{
		ANote a = getNoteFromSessionId(sessionId);
		if ( a != null )
			pending.remove(a);
	}

	public void removeByPeerId ( long peerId )
	{
		if ( noteHelper != null )
			noteHelper.deleteNoteByPeerId(peerId);
	}

	public boolean doWeHaveNote(long peerId)
	{

		boolean have = false;
		if ( noteHelper == null )
			return have;
		Cursor c = noteHelper.fetchNoteByPeerId(peerId,PlanetNotesDBAdapter.COLUMN_ROWID);
		// Any returned row means the note exists.
		if ( c != null && c.getCount() > 0 )
			have = true;
		c.close();
		return have;
	}

	public int compareTimeByZenvodorId(long peerid, JulianDateTime time)
	{
		// Returns -2 if the note is not there

		if ( noteHelper == null )
			return -2;
		Cursor c = noteHelper.fetchNoteByPeerId(peerid,PlanetNotesDBAdapter.COLUMN_DATE);
		if ( c != null )
		{
			// A cursor with no row throws here, which is mapped to -2 like a missing note;
			// otherwise JulianDateTime.compareDate gives the result.
			try {
				long date = c.getLong(c.getColumnIndexOrThrow("date"));

				c.close();
				return time.compareDate(date);
			} catch ( CursorIndexOutOfBoundsException e)
			{
				c.close(); 
				return -2;
			}
		}
		else
			return -2;

	}

	public boolean createNote(Note n)
	{
	   if ( noteHelper == null )
	     return false;

	   Cursor c = null;
	   try
	   {
	   // If reading the matching row throws, e.g. because there is none, the exception is
	   // swallowed and a new row is inserted below.
	   c = noteHelper.fetchNoteByPeerId(n.info.noteId,PlanetNotesDBAdapter.COLUMN_ROWID);
	   if ( c != null && c.getColumnCount() > 0 )
	   {
		   long dbId = c.getLong(c.getColumnIndexOrThrow("_id"));
	       c.close();
		   noteHelper.updateNote(dbId, n.getTitle(),n.getText(),n.info.creationDatetime.getDateAsMs(),n.info.creationDeviceId);
		   return true;
	   }
       } catch (Exception e){}
       if ( c != null )
          c.close();
	       
	   noteHelper.createNote(n.getTitle(),n.getText(),n.info.creationDatetime.getDateAsMs(),1,n.info.noteId,n.info.creationDeviceId);
	   return true;
	}

    /**
     * Any earlier timer is cancelled; a count of zero leaves no timer running.
     */
    public void setLock(int count)
	{
		Logger.LogMessage(1,"Initial Note count is " + count);
		lockCount = count;
		if ( lockTimer != null )
			lockTimer.cancel();
		if ( lockCount != 0 )
	      lockTimer = new OneShotTimer(LOCK_TIMEOUT,this);
	}

    /**
     * Returns true once the count reaches zero. With a count of 2, the first call returns false
     * and the second returns true. The timer restarts after each decrement, so the lock only
     * lapses after a full timeout with no decrement.
     */
    public boolean decCount()
    {
		if ( lockCount != 0 )
          lockCount--;
		lockTimer.cancel();
		if ( lockCount != 0 )
    		lockTimer = new OneShotTimer(LOCK_TIMEOUT,this);
		return (lockCount == 0);
	}

	public boolean isLocked()
	{
		Logger.LogMessage(1,"Note lcount=" + lockCount);
		return (lockCount != 0);
	}

	/**
	 * Clears the lock whatever count remains.
	 */
	public void oneShotCallback()
   	{
		Logger.LogMessage(1,"Note timer expired ");
		lockTimer.cancel();
   		lockCount = 0;	
	}
}
