package gr.RaldeBex;

import com.Zenvodor.FolderInfoExtended;
import com.Zenvodor.Logger;

import java.util.Vector;

/**
 * Background pump for queued transfers. It runs at the lowest thread priority.
 */
public class FTPStarter extends Thread
{
	PeerEngine	iEngine;

	Vector	iRecursiveFtps = new Vector();

	volatile boolean	active;

	FTPStarter (PeerEngine aEngine)
	{
		iEngine = aEngine;
		setPriority (Thread.MIN_PRIORITY);
		active = true;
	}

	public void run()
	{
		// start queued FTPs once a second, feeding in recursive ones when the queue is short

		// Runs at least once. The loop ends after stopThread or an interrupt, within about a
		// second.
		do
		{
			iEngine.startNewFTP();
			// Recursive transfers add work only while fewer than 5 are queued, one element per
			// pass.
			if (iEngine.numQueuedFTPs() < 5)
				processRecursiveFtps();
			try
			{
				Thread.sleep (1000);

			}catch (InterruptedException e)
			{
				active = false;
			}
		} while (active);
	}

	public void stopThread()
	{
		active = false;
	}

	public void addRecursiveFTP (RecursiveFTP p)
	{
		iRecursiveFtps.addElement (p);
	}

	private void processRecursiveFtps()
	{
		// Only the head entry is worked on. It is dropped once processNextElement returns false.
		if (!iRecursiveFtps.isEmpty())
		{
			RecursiveFTP p = (RecursiveFTP) iRecursiveFtps.firstElement();
	
			if (p.processNextElement() == false)
			{
				Logger.LogMessage (1, "Purging recursive ftp");
				iRecursiveFtps.removeElementAt (0);
			}
		}
	}

	public void checkFolderCreationUUID (byte[] uuid)
	{
		for (Object o : iRecursiveFtps.toArray ())
		{
			RecursiveFTP p = (RecursiveFTP) o;

			// Folder-creation UUIDs go to every put, not only the head: one waiting behind it made its first folder when it was added.
			if (p.isGet() == false)
			{
				((RecursivePut) p).checkFolderCreationUUID (uuid);
			}
		}
	}

	public boolean checkFolderGet (FolderInfoExtended f)
	{
		boolean		ret = false;

		if (!iRecursiveFtps.isEmpty())
		{
			RecursiveFTP p = (RecursiveFTP) iRecursiveFtps.firstElement();

			if (p.isGet() == true)
			{
				ret = ((RecursiveGet) p).checkFolderGet (f);
			}
		}
		return (ret);
	}
}
