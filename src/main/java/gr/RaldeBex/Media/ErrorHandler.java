/*
 * Logs a throwable at level 4: its message when not null, then a header, then one line per stack
 * frame.
 */
package gr.RaldeBex.Media;

import com.Zenvodor.Logger;

public class ErrorHandler
{
	public static void showError(Throwable e)
	{
		String errorMessage = e.getMessage();
		if(errorMessage != null)
		{
			Logger.LogMessage(4, errorMessage);
		}
		
		StackTraceElement[] stackTrace = e.getStackTrace();
		
		Logger.LogMessage(4, "Stack Trace\n=============");
		for(int i = 0; i < stackTrace.length; i++)
		{
			Logger.LogMessage(4, stackTrace[i].toString());
		}
	}
}
