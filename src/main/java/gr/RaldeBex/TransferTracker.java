/*
 * Keeps an in-memory list of file transfers keyed by session id and passes changes to one optional
 * TransferUpdater listener. Adding, removing and clearing call newList, while updateTransfer calls
 * dataChanged with just the changed entry. Every lookup is a linear scan through getBySession,
 * which returns the first match, and addNewTransfer reuses an existing entry so ids stay unique.
 * The two clear methods also call Notifier.removeFTPNotification for each entry they drop, passing
 * the id cast to int.
 */
package gr.RaldeBex;

import java.util.Vector;

public class TransferTracker
{

	/**
	 * Progress of one transfer, where rateFlag also acts as a status: a positive value is the rate
	 * that getRate reports, and a negative value makes isComplete true.
	 */
	public class TransferObject
	{
		public long id, userId, totalSize, currentSize;
		public boolean upload;
		public String name;
		public int currentOP, totalOps;
		public long date;
		public long rateFlag;

		public TransferObject(long iD, long user, String nm, long ts, boolean up, int current, int total, long date)
		{
			this.date = date;
			id = iD;
			userId = user;
			name = nm;
			totalSize = ts;
			currentSize = 0;
			rateFlag = 0;
			upload = up;
			currentOP = current;
			totalOps = total;
		}

		public boolean isComplete()
		{
			boolean result = false;
			// Complete when rateFlag is negative or the byte counts match; for example, an entry
			// created with totalSize 0 counts as complete at once, because currentSize starts at
			// 0.
			if (rateFlag < 0 || totalSize == currentSize)
				result = true;

			return result;
		}

		public long getRate()
		{
			long r = 0;
			if (rateFlag > 0)
				r = rateFlag;
			return r;
		}
	}

	Vector transfers = new Vector();

	public interface TransferUpdater
	{
		public void newList();

		public void dataChanged(TransferObject t);
	}

	;

	TransferTracker()
	{
	}

	TransferUpdater ourUpdater = null;

	public void setUpdater(TransferUpdater updater)
	{
		ourUpdater = updater;
	}

	/**
	 * Returns the index of the first entry whose id equals sessionId, or -1 when no entry does.
	 */
	private int getBySession(long sessionId)
	{
		int result = -1;
		int size = transfers.size();
		for (int i = 0; i < size; i++)
		{
			TransferObject t = (TransferObject) transfers.elementAt(i);
			if (t.id == sessionId)
			{
				result = i;
				break;
			}
		}
		return result;
	}

	public void addNewTransfer(long sessionId, long user, String name, long totalSize, boolean up, int current, int total, long date)
	{
		TransferObject t;
		int index = getBySession(sessionId);
		// An unknown session goes to the front, so index 0 is the newest. A known session is reset
		// in place with progress and rateFlag back to 0, while user, direction and date are kept.
		if (index == -1)
		{
			transfers.insertElementAt(new TransferObject(sessionId, user, name, totalSize, up, current, total, date), 0);
		}
		else
		{
			t = (TransferObject) transfers.elementAt(index);
			t.name = name;
			t.totalSize = totalSize;
			t.currentSize = 0;
			t.rateFlag = 0;
			t.totalOps = total;
			t.currentOP = current;
		}
		newList();
	}

	public void newList()
	{
		if (ourUpdater != null)
			ourUpdater.newList();
	}

	public void dataChanged(TransferObject t)
	{
		if (ourUpdater != null)
			ourUpdater.dataChanged(t);
	}

	public void updateTransfer(long sessionId, long newSize, long rate)
	{
		int index = getBySession(sessionId);
		// Unknown session ids are ignored, so an update that arrives after removeTransfer or a
		// clear changes nothing and notifies no one.
		if (index != -1)
		{
			TransferObject t = (TransferObject) transfers.elementAt(index);
			t.currentSize = newSize;
			t.rateFlag = rate;
			dataChanged(t);
		}
	}

	public void removeTransfer(long sessionId)
	{
		int index = getBySession(sessionId);
		if (index != -1)
		{
			transfers.removeElementAt(index);
			newList();
		}
	}

	public void clearComplete()
	{
		// i only moves on when nothing was removed, because removeElementAt shifts the next entry
		// down into slot i.
		int i = 0;
		while (i < transfers.size())
		{
			TransferObject t = (TransferObject) transfers.elementAt(i);
			if (t.isComplete())
			{
				Notifier.removeFTPNotification((int)t.id);
				transfers.removeElementAt(i);
			}
			else
				i++;
		}
		newList();
	}

	public void clearAll()
	{
		// i is never incremented, so each pass removes the current first element until the size
		// reaches 0.
		int i = 0;
		while (i < transfers.size())
		{
			TransferObject t = (TransferObject) transfers.elementAt(i);
			Notifier.removeFTPNotification((int)t.id);
			transfers.removeElementAt(i);
		}
		newList();
	}

	/**
	 * Returns null for an unknown session. The returned object is the stored entry, so changing
	 * its fields changes the list, but no listener is told.
	 */
	public TransferObject getObjectBySession(long session) {
		TransferObject t = null;
		int index = getBySession(session);
		if (index != -1)
		{
			t = (TransferObject) transfers.elementAt(index);
		}
		return t;
		
	}

}
