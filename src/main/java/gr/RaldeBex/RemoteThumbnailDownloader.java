package gr.RaldeBex;

import com.Zenvodor.Logger;

import java.util.Vector;

/**
 * Sends one thumbnail request at a time. Only the queue head is requested, and the next request
 * goes out when handleIconList removes a matching entry.
 */
public class RemoteThumbnailDownloader
{
	/**
	 * Guards iconList. A null list means no requests are pending.
	 */
	Object iconSemaphore;
	Vector<Entry> iconList;

	public class Entry
	{
		String path;
		long device;

		Entry(String p, long d)
		{
			path = p;
			device = d;
		}
	}

	public RemoteThumbnailDownloader()
	{
		iconSemaphore = new Object();
		iconList = null;
	}

	/**
	 * Drops all pending requests. A reply for the one already in flight is then ignored by
	 * handleIconList.
	 */
	public void clearList()
	{
		synchronized(iconSemaphore)
		{
			iconList = null;
		}
	}

	public void downloadThumb(long friendId, String path)
	{
		synchronized(iconSemaphore)
		{
			// If we're downloading something already, add this to the queue
			if (iconList != null)
			{
				for (int i=0; i < iconList.size(); i++)
				{
					Entry e = iconList.elementAt(i);
					// A repeated (device, path) pair is not queued twice.
					if (friendId == e.device  && path.equals(e.path))
						return;  // Already in list
				}
			}
			else
			{
				iconList = new Vector<Entry>();
			}

			iconList.addElement(new Entry(path, friendId));

			// Only entry in the queue, so request it now
			if (iconList.size() == 1)
			{
				Entry e = iconList.elementAt(0);
				Logger.LogMessage(1, "(RTD) Asking for thumbnail for " + e.path);
				ZenvodorApp.getEngine().sendGetDeviceFileThumbnail(e.device, e.path);
			}
		}
	}

	/**
	 * The caller must hold iconSemaphore, and iconList must be non-null.
	 */
	private boolean removeThumb(String path, long device)
	{
		boolean dequeued = true;
		int found = -1;
		for (int i=0; i < iconList.size(); i++)
		{
			Entry e = iconList.elementAt(i);
			if (device == e.device && path.equals(e.path))
			{
				found = i;
				break;
			}
		}
		if (found != -1)
		{
			Logger.LogMessage(1, "(RTD) Removed icon download " + path);
			iconList.removeElementAt(found);
		}
		else
		{
			dequeued = false;
			Logger.LogMessage(1, "(RTD) icon " + path + " not in dlist");
		}

		return dequeued;
	}

	// Removes a received thumbnail from the queue and requests the next one
	public void handleIconList(long device, String path)
	{
		synchronized(iconSemaphore)
		{
			if (iconList != null)
			{
				boolean dequeued = removeThumb(path, device);
				// The next request goes out only if the reply matched a queued entry, so
				// unexpected replies do not cause duplicate requests.
				if (dequeued && iconList.size() > 0)
				{
					Entry e = iconList.elementAt(0);
					Logger.LogMessage(1, "(RTD) Asking for thumbnail for " + e.path);
					ZenvodorApp.getEngine().sendGetDeviceFileThumbnail(e.device, e.path);
				}
			}
		}
	}
}
