/*
 * Keeps at most one indeterminate progress dialog in the static prod. show creates it, and remove,
 * forceRemove or an optional timeout close it. show, remove, forceRemove and updateProgress take
 * the one-permit semaphore before touching prod. onStart marks a dialog started, pause and
 * shutdown move it to pausing or stopping before dismissing it, and onStop then clears prod unless
 * it is pausing. handlePause and handleResume carry a dialog across a pause by dismissing it and
 * later building a fresh one with the saved message and cancel flag.
 */
package gr.RaldeBex;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Zenvodor.Logger;

import java.util.concurrent.Semaphore;

public class MyProgressDialog extends ProgressDialog {
	public static final int STATE_INIT = 0;
	public static final int STATE_STARTED = 1;
	public static final int STATE_STOPPING = 2;
	public static final int STATE_STOPPED = 3;
	public static final int STATE_PAUSING = 4;
	public static final int STATE_PAUSED = 5;

	/**
	 * Lifecycle code for this dialog, one of the STATE_ constants; it decides what shutdown,
	 * pause, onStop and handleResume do.
	 */
	int state = STATE_INIT;

	MyProgressDialog(Context c){
		super(c,ZenvodorApp.PROGRESS_THEME);


	}

	@Override
	public void onStop() {
		super.onStop();

		// A dialog dismissed for pausing is kept so it can be shown again on resume
		if (state == STATE_PAUSING){
			Logger.LogMessage(1, "Progress paused");
		} else {
			Logger.LogMessage(1, "Progress stopped");
			state = STATE_STOPPED;
			prod = null;
			cancelTimeout();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		state = STATE_STARTED;
		Logger.LogMessage(1, "Progress starting");
	}

	/**
	 * A started dialog is dismissed and finishes in onStop. A pausing one has already been
	 * dismissed, so it is cleared here directly. In any other state the call is only logged.
	 */
	public void shutdown(boolean force){
		if (state == STATE_STARTED){
			Logger.LogMessage(1, "Progress stopping");
			state = STATE_STOPPING;
			dismiss();
		} else if (state == STATE_PAUSING){
			Logger.LogMessage(1, "state is paused closing");
			state = STATE_STOPPED;
			prod = null;
			cancelTimeout();

		} else {
			Logger.LogMessage(1, "Ignoring shutdown state="+state);
		}
	}

	/**
	 * Only a started dialog can pause; marking it pausing before dismiss makes onStop keep prod
	 * for handleResume.
	 */
	public void pause(){
		if (state == STATE_STARTED){
			Logger.LogMessage(1, "Progress pausing");
			state = STATE_PAUSING;
			dismiss();
		} else {
			Logger.LogMessage(1, "Ignoring pause state="+state);

		}
	}

	/**
	 * When the current timer fires it cancels itself and removes whichever dialog is current at that
	 * moment.
	 */
	static class ProgressTimeout implements OneShotCallback {
		OneShotTimer timer;
		ProgressTimeout(long timeout){
			timer = new OneShotTimer(timeout, this);
		}

		public void oneShotCallback(){
			timer.cancel();
			// A timer that has since been cancelled, or replaced by a later show, finds another
			// object in timeout and does nothing.
			if (timeout != this) return;
			timeout = null;

			remove();

		}
	}

	public static void show(Context c, int message){
		String str = ZenvodorApp.getResourceString(message);
		show(c, str);
	}

	public static void show(Context c, int message, boolean cancel){
		String str = ZenvodorApp.getResourceString(message);
		show(c, str, cancel);
	}

	/**
	 * The new timeout is installed even when a dialog is already up and show leaves that dialog
	 * alone, so the timer then closes the existing dialog.
	 */
	public static void show(Context c, String message, long tmeout){
		// Cancels any earlier timeout before showing.
		cancelTimeout();
		timeout = new ProgressTimeout(tmeout);
		show(c,message);
	}

	public static void show(Context c, String str){
		show(c,str, true);
	}
	
	/**
	 * The single current dialog, or null when there is none; it is also kept while pausing so
	 * handleResume can read its message.
	 */
	static MyProgressDialog prod = null;
	
	/**
	 * One permit, so show, remove, forceRemove and updateProgress never run their bodies at the
	 * same time.
	 */
	static Semaphore mutex = new Semaphore(1);
	
	static ProgressTimeout timeout = null;

	private static void cancelTimeout(){
		if (timeout != null){
			timeout.timer.cancel();
			timeout = null;
		}
	}
	
	/**
	 * Kept alongside setCancelable so the key handlers and handleResume can read it back.
	 */
	boolean cancelable;
	
	CharSequence saveMessage;

	public static void show(Context c, String str, boolean cancel){
		try {
			mutex.acquire();
			// A second show while a dialog exists changes nothing, not even the message;
			// updateProgress is the way to change the text.
			if (prod == null){
				Logger.LogMessage(1, "Showing progress");
				prod = new MyProgressDialog(c);
				prod.setMessage(str);
				prod.cancelable = cancel;
				prod.setCancelable(cancel);
				prod.setIndeterminate(true);
				prod.show();
				// Runs after show, once the dialog's views exist for findViewById.
				configureProgress(prod);
			}
		} catch (Exception e){
			// If creation failed before onStart ran, prod is cleared so the next show can try
			// again; a started dialog is left in place.
			if (prod != null && prod.state == STATE_INIT) prod = null;

		} finally {
			mutex.release();

		}
	}

	public static void remove(){

		try {
			mutex.acquire();
			if (prod != null){
				prod.shutdown(false);
			}
		} catch (Exception e){

		} finally {
			mutex.release();

		}
	}

	public static void forceRemove(){
		try {
			mutex.acquire();
			if (prod != null){
				prod.shutdown(true);
			}
		} catch (Exception e){

		} finally {
			mutex.release();

		}
	}

	public static void updateProgress(String str){
		try {
			mutex.acquire();
			if (prod != null){
				prod.setMessage(str);
			}
		} catch (Exception e){

		} finally {
			mutex.release();

		}
	}


	public boolean onKeyUp(int keycode, KeyEvent event){
		boolean retval;
		String message;
		switch (event.getAction()){
		case KeyEvent.ACTION_UP:

			switch (keycode){
			case KeyEvent.KEYCODE_BACK:
				message = "Escape";
				// Back on key up only closes a cancelable dialog; returning false leaves the event
				// marked as unhandled.
				if (cancelable) 
					dismiss();
				break;
			default:
				retval = super.onKeyUp(keycode, event);
				return retval;
			}
			Logger.LogMessage(1, message+" in progress up");
			return false;
		default:
			retval = super.onKeyUp(keycode, event);
			return retval;
		}

	}

	public boolean onKeyDown(int keycode, KeyEvent event){
		boolean retval;
		String message;
		switch (event.getAction()){
		case KeyEvent.ACTION_DOWN:

			switch (keycode){
			case KeyEvent.KEYCODE_BACK:
				// A cancelable dialog closes and the same back press is passed on to the current
				// activity; otherwise returning true swallows the press.
				if (cancelable){
					message = "Escape";
					dismiss();
					Logger.LogMessage(1, message+" in progress down");
					if (MyActivity.currentActivity != null)
						MyActivity.currentActivity.onKeyDown(keycode, event);
					return false;
				} else {
					return true;
				}
			default:
				retval = super.onKeyDown(keycode, event);
			return retval;
			}

		default:
			retval = super.onKeyDown(keycode, event);
		return retval;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent t){
		return true;
	}
	
	public static void handlePause(){
		if (prod != null) {
			Logger.LogMessage(1, "Handling progress pause");

			prod.pause();
		}
	}
	
	public static void handleResume(){
		// Only a dialog dismissed by pause is rebuilt; prod is cleared first because show does
		// nothing while prod is set.
		if (prod != null && prod.state == STATE_PAUSING) {
			String was = prod.getMessage();
			boolean cancel = prod.cancelable;
			Logger.LogMessage(1, "Handling progress resume "+was + " cancel="+cancel);
			
			prod = null;
			show(MyActivity.currentActivity, was, cancel);
		} else if (prod != null){
			Logger.LogMessage(1, "ignoring  progress resume "+prod.state);

		}
	}
	
	public void setMessage(CharSequence str){
		super.setMessage(str);
		// Stored so getMessage can return the text when handleResume rebuilds the dialog.
		saveMessage = str;
	}
	
	String getMessage(){
		return saveMessage.toString();
	}
	
	public static void configureProgress(ProgressDialog prod){
		try {
			TextView t = (TextView)prod.findViewById(android.R.id.message);
			if (t != null){
				Logger.LogMessage(1, "Setting color");
				t.setTextColor(ZenvodorApp.TEXT_COLOUR);
			}
		} catch (Exception e){}
		// Separate try blocks, so a failed lookup of the message view does not skip the frame
		// styling.
		try {
			FrameLayout f = (FrameLayout)prod.findViewById(android.R.id.custom);

			if (f != null){
				Logger.LogMessage(1, "Got frame "+f);
				f.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);

				dumpChildren(f, "child");

			}
		} catch (Exception e){}

	}

	private static boolean dumpChildren(FrameLayout f, String name){
		if (f != null){
			int count = f.getChildCount();
			for (int i=0;i<count;i++){
				View v = f.getChildAt(i);
				if (v instanceof FrameLayout){
					// Stops at the first nested layout that reports a replaced progress bar.
					if (dumpChildren((FrameLayout)v,"g"+name)) return true;
				} else {
					if (v instanceof LinearLayout){
						if (dumpChildren((LinearLayout)v,"g"+name)) return true;
					}
				}
			}
		}
		return false;
	}

	// Replaces the indeterminate drawable of the first progress bar found
	private static boolean dumpChildren(LinearLayout f, String name){
		if (f != null){
			int count = f.getChildCount();
			for (int i=0;i<count;i++){
				View v = f.getChildAt(i);
				// Results of nested searches are ignored here, so a bar replaced deeper down does
				// not stop this loop; true comes back only for a direct ProgressBar child.
				if (v instanceof FrameLayout) 
					dumpChildren((FrameLayout)v,"g"+name);
				else if (v instanceof LinearLayout) 
					dumpChildren((LinearLayout)v,"g"+name);
				else if (v instanceof ProgressBar){
					ProgressBar p = (ProgressBar)v;
					Logger.LogMessage(1, "Got progress ");
					Drawable d = ZenvodorApp.getResourceDrawable(R.drawable.progresstest);
					p.setIndeterminateDrawable(d);
					return true;
				}
			}
		}
		return false;
	}

}
