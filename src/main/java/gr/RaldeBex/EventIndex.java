package gr.RaldeBex;

import com.Zenvodor.Event;
import com.Zenvodor.Logger;
import com.Zenvodor.MyDir;
import com.Zenvodor.MyFile;
import com.Zenvodor.Utils;

import java.io.File;
import java.util.Vector;

/**
 * Keeps only event IDs in memory. Each event lives in its own file, "event.<id>", under the events
 * folder.
 */
public class EventIndex
{
	/**
	 * Highest event ID seen so far, or -1 when none has been loaded or added.
	 */
	public  		long 		lastEvent;														// last event ID
	private static 	String 		eventConfigName = "events.db";
	private static	String		eventName = "event.";											// name of individual files
	public static	String		eventDirName = "events";										// location of files
	public static	String		eventDir = eventDirName + "/";									// location of files
	private static final long	MAGIC = 1162169940;
	private static final long	CURRENT_VERSION = 1;

	UpdateListener listener = null;

	public interface UpdateListener
	{
		public void eventsUpdated (int count);
	}

	Vector events;

	EventIndex ()
	{
		String		eName;

		//	Ensure there's a folder to store our files

		createEventFolder();

		eName = MyFile.fullZenvodorName(eventDir);

		lastEvent = -1;
		events = new Vector ();
		readEvents (eName);
		Logger.LogMessage (1, "Last event=" + lastEvent);
	}

	public void setListener (UpdateListener l)
	{
		listener = l;
	}

	public void close()
	{
	}

	/**
	 * The ID is listed only if the file was written, so the list never names an event that was not
	 * saved.
	 */
	public boolean addEvent (Event e)
	{
		boolean	worked = false;

		if (saveEvent(e) == true)
		{
			Logger.LogMessage (1, "Added event " + e.eventId);
			addEventToList(e);
			worked = true;
		}

		return worked;
	}

	public boolean saveEvent (Event e)
	{
		String		ename;
		MyFile		file;
		boolean		worked = false;

		ename = getEventFileName (e.eventId, false);
		file = MyFile.create (ename);
		if (file != null)
		{
			e.toFile (file);
			file.close();
			worked = true;
		}
		return(worked);
	}

    /**
     * The loading runs in finally, so a failed listing leaves rootList null and loads nothing.
     */
    private void readEvents (String root)
	{
		File	fc = null;
		File[] 	rootList = null;
		int		count;

		try
		{
			if (root != null)
			{
				fc = new File (root);
				rootList = fc.listFiles();
			}

			fc = null;

		}catch(Exception ex)
		{
			Logger.LogMessage (4, ex.toString());
		}	
		finally
		{
	
			count = 0;
			if (rootList != null)
			{
				File file;
				for (int i=0; i<rootList.length; i++)
				{
					file = rootList [i];
					if (file.getName().startsWith (eventName))
					{
						String fullname = file.getAbsolutePath();
						if (!file.isDirectory()) 
						{
							addEventFromFile (fullname);
							// Counts matching files, including erased or dismissed ones that are
							// not added to the list.
							count++;
						}
					}
				}
				Logger.LogMessage (1, count + " events stored");
			}
		}
	}   

	/**
	 * For example, chatid 42 with full false gives "events/event.42".
	 */
	public static String getEventFileName (long chatid, boolean full)
	{
		String	name;

		if (full)
			name = MyFile.fullZenvodorName(eventDir);
		else
			name = eventDir;

		return (name + eventName + chatid);
	}

	private void createEventFolder()
	{
		MyDir.createDir (eventDir);
	}

	void addEventFromFile (String fullname)
	{
		MyFile	file;
		Event	e;

		file = MyFile.open (fullname);
		if (file != null)
		{
			e = Event.fromFile (file);
			// skip erased (-1) and dismissed (0) events
   			if ((e.status != -1) && (e.status != 0))
			{
				addEventToList(e);
			}
			file.close();
		}
	}

	/**
	 * There is no duplicate check, so the same ID can be listed twice.
	 */
	void addEventToList (Event e)
	{
		if (e.eventId > lastEvent)
			lastEvent = e.eventId;
		events.addElement (new Long(e.eventId));
			
		updateEventCount();
	}

	public Vector getEvents()
	{
		return(events);
	}	
	
	/**
	 * Linear search that returns the first matching position, or -1.
	 */
	public int findEvent (long eventid)
	{
		int		i, tot, now;
		Long	id;

		tot = events.size();
		now = -1;

		for (i=0 ; i<tot ; i++)
		{
			id = (Long) events.elementAt(i);
			if (id.longValue() == eventid)
			{
				now = i;
				break;
			}
		}
		return (now);
	}

	/**
	 * Returns the list position, not whether the save worked. The file is rewritten only if the ID
	 * is listed and its file can be read.
	 */
	public int setEventStatus (long eventid, byte status)
	{
		int		now;
		Event	e;

		now = findEvent(eventid);
		if (now != -1)
		{
			e = getEvent (eventid);
			if (e != null)
			{
				e.status = status;
				saveEvent(e);
			}
		}
		return(now);
	}

	/**
	 * The file is kept with status -1, so a later reload skips it.
	 */
	public boolean deleteEvent (long eventid)
	{
		int		now;
		boolean	found = false;

		//	mark it as erased, and remove from our list

		now = setEventStatus (eventid, (byte) -1);
		if (now != -1) 
		{
			events.removeElementAt(now);
			updateEventCount();
			found = true;
		}
		return(found);
	}

	public boolean dismissEvent (long eventid)
	{
		int		now;
		boolean	found = false;

		//	mark it as dismissed, and remove from our list

		now = setEventStatus (eventid, (byte) 0);
		if (now != -1)
		{
			events.removeElementAt (now);
			updateEventCount();
			found = true;
		} 
		return(found);
	}

	public boolean updateEvent (Event e)
	{
		boolean		found = false;

		if (e != null)
		{
			if (findEvent(e.eventId) != -1)
			{
				//	Completely replace this event
	
				found = saveEvent (e);
			} else
			{
				//	We didn't know about this event. Add it.

				found = addEvent (e);
			}
		}
		return(found);
	}	

	public Event getEvent (long eventid)
	{
		String	fname;
		MyFile	file;
		Event	ev;

		fname = getEventFileName (eventid, true);
		file = MyFile.open (fname);
		if (file != null)
		{
			ev = Event.fromFile (file);
			file.close();
		} else
		{
			ev = null;
		}

		return(ev);
	}

	/**
	 * Events whose files cannot be opened are left out, so the result can be shorter than the ID
	 * list.
	 */
	public Vector getEventList()
	{
		Vector 	ev;
		Long	l;
		Event	e;

		ev = new Vector();
		
		for (int i=0 ; i<events.size() ; i++)
		{
			l = (Long) events.elementAt(i);
			e = getEvent (l);
			if (e != null)
				ev.addElement(e);
		}
		return(ev);
	}	

	public void updateEventCount()
	{
		int num = events.size();

		if (listener != null)
		{
			// A throwing listener is only logged, so the alert, widget text and notification still
			// refresh.
			try
			{
				listener.eventsUpdated (num);
			}catch(Exception e)
			{
				Logger.LogMessage (4, "Now listener threw" + e);
			}
		}

		ZenvodorApp.setScreenAlert ((byte) 3, (byte) 1, num);

		String str;

		// Only exactly one event takes the singular string. Zero takes the counted form.
		if (num != 1)
			str = Utils.insertNumber (ZenvodorApp.getResourceString(R.string.UNREAD_EVENTS), events.size());
		else
			str = ZenvodorApp.getResourceString(R.string.SINGLE_UNREAD_EVENT);
		ZenvodorApp.updateWidgetText (str);
		PeerEngine e = ZenvodorApp.getEngine();
		if (e != null)
			e.updateMainNotification();
	}

	public void clearCache()
	{
		MyDir.delete (MyFile.fullZenvodorName(eventDir), false);
		lastEvent = -1;
		events = new Vector ();	
	}
}
