/*
 * Runs as a low-priority thread that deletes entries in one directory last modified over fourteen
 * days ago; any exception ends the run silently.
 */
package gr.RaldeBex;

import com.Zenvodor.JulianDateTime;

import java.io.File;
import java.util.Date;

/**
 * Thread to delete files older than two weeks in the given directory
 */
public class LogCleaner extends Thread {

	String ourDir;

	public final static long TWO_WEEKS = 14 * JulianDateTime.MS_PER_DAY; 


	public LogCleaner(String theDir)
	{
		super();

		ourDir = theDir;
		setPriority(Thread.MIN_PRIORITY);
	}

	public void run()
	{
		try
		{
			File ourDirectory = new File(ourDir);
			if (ourDirectory != null)
			{
				File [] files = ourDirectory.listFiles();
				if (files == null)
					return;

				// Example: an entry modified fifteen days ago is deleted. Subdirectories are
				// included, but File.delete fails on a non-empty one.
				long cutOff = new Date().getTime() - TWO_WEEKS; 

				int deleted = 0;
				for (int f = 0; f < files.length; f++)
				{
					if (files[f].lastModified() < cutOff)
					{
						boolean ret = files[f].delete();
						if (ret)
							++deleted;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

}
