/*
 * Thread that calls the handler's begin step and then its complete step with the stored passback
 * value. If either step throws, the exception is logged and shown through ErrorHandler.
 */
package gr.RaldeBex;

import com.Zenvodor.Logger;

public class EngineAsyncOperation extends Thread {
	
	public static interface Handler {
		public void handlerBegin();
		public void handlerComplete(long passback);
	}
	
	long passback;
	Handler handler;
	
	public EngineAsyncOperation(long passback, Handler handler) {
		this.passback = passback;
		this.handler = handler;
	}
		
	@Override
	public void run() {
		try {
			handler.handlerBegin();
			// Runs only if handlerBegin returned without throwing.
			handler.handlerComplete(passback);
		} catch (Exception e) {
			Logger.LogMessage(1,"Threw " + e);
			ErrorHandler.showError(e);
		}
	}
}
