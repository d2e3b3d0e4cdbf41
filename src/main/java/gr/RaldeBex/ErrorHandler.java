/*
 * Logs a throwable's message if it has one, then a header and each stack frame, all at level 4.
 */
package gr.RaldeBex;

import com.Zenvodor.Logger;

public class ErrorHandler
{
	public static void showError (Throwable e)
	{						
			String s = e.getMessage();

			if (s != null)
			{
				Logger.LogMessage (4, s);
			}

			StackTraceElement [] es = e.getStackTrace();

			Logger.LogMessage (4, "Stack Trace\n=============");
			for (int i=0 ; i < es.length ; i++)
				Logger.LogMessage (4, es [i].toString());
	}
}
