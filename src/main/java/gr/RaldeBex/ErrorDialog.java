/*
 * Shows short or long toast messages, given as resource ids or plain strings, from any thread.
 * Each public show call starts a new thread, which posts a StringRunnable to the static handler so
 * that the toast is built on that handler's thread. The private showMessage then inflates the
 * custom layout from the current activity and shows it. Messages are silently dropped until
 * setContext has stored a context, and also while no current activity is set.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Zenvodor.Utils;

public class ErrorDialog
{
	/**
	 * Created when the class loads, so posted runnables run on the looper of the thread that first
	 * initialised the class.
	 */
	private static Handler handler  = new Handler();
	/**
	 * Null until setContext runs; while it is null, every posted message is discarded.
	 */
	private static Context ourContext = null;

	public static void setContext (Context c)
	{
		ourContext = c;
	}

	public static void showMessage (int id)
	{
		showMessage (ZenvodorApp.getResourceString(id));
	}
	
	/**
	 * Loads the resource string and combines it with ins through Utils.insertString before showing
	 * it with the short duration.
	 */
	public static void showMessage (int id, String ins)
	{
		String	str = ZenvodorApp.getResourceString(id);

		showMessage (Utils.insertString (str, ins));
	}

	public static void showMessage (final String msg)
	{
		// The false flag is carried through to select Toast.LENGTH_SHORT when the toast is built.
		StringRunnable postRunnable = new StringRunnable(msg, false) {
			public void runString(String msg, boolean time)
			{
				backgroundThread (msg, time);
			}
		};

		Thread t = new Thread(null, postRunnable, "background");

		t.start();
	}

	public static void showMessageLong (int id, String ins)
	{
		String	str = ZenvodorApp.getResourceString(id);

		showMessageLong (Utils.insertString (str, ins));
	}

	public static void showMessageLong (final String msg)
	{
		// The true flag is carried through to select Toast.LENGTH_LONG when the toast is built.
		StringRunnable postRunnable = new StringRunnable(msg, true) {
			public void runString(String msg, boolean time)
			{
				backgroundThread (msg, time);
			}
		};

		Thread t = new Thread(null, postRunnable, "background");

		t.start();
	}

	public static void backgroundThread(final String msg, final boolean time)
	{
		StringRunnable showRunnable = new StringRunnable(msg, time) {
			public void runString(String msg, boolean time)
			{
				// Checked when the runnable runs on the handler's thread, not when it is posted,
				// so a context set in between still counts.
				if (ourContext != null)
					showMessage (msg, time);
			}
		};

		handler.post (showRunnable);
	}

	/**
	 * Builds and shows the toast; it returns without showing anything when there is no current
	 * activity, and relies on the caller having checked that ourContext is non-null.
	 */
	private static void showMessage (String str, boolean time)
	{
		int					yOffset;
		DisplayMetrics		scr;
		int					wid, hei, TFont;
		GradientDrawable	d;

		// use nice custom layout

		if (MyActivity.currentActivity == null)
			return;

		LayoutInflater inflater = MyActivity.currentActivity.getLayoutInflater();

		View layout = inflater.inflate (R.layout.mytoast,
								(ViewGroup) MyActivity.currentActivity.findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.text);

		text.setText (str);

		//	look at the screen sizes. If the width is bigger
		//	than the height, use that instead of the height

		scr = new DisplayMetrics();		
		MyActivity.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(scr);
		wid = scr.widthPixels;
		hei = scr.heightPixels;
		if (wid > hei)
			hei = wid;

		TFont = (int) (14 * scr.density);
		if (TFont > 30)
			TFont = 30;
			
		// The text size is fixed at 16 dip on every screen.
		text.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 16);

		// The cast assumes the border resource is a GradientDrawable; setColor fills it with the
		// toast colour before it becomes the layout background.
		d = (GradientDrawable) ZenvodorApp.getResourceDrawable(R.drawable.border);
		d.setColor (ZenvodorApp.TOAST_COLOUR);
		layout.setBackgroundDrawable (d);

		Toast toast = new Toast (ourContext);

		// Places the toast above the bottom edge by 40, scaled through ZenvodorScreen.
		yOffset = ZenvodorScreen.getScaledValue (40);
		toast.setGravity (Gravity.BOTTOM, 0, yOffset);
		if (time)
		{
			toast.setDuration (Toast.LENGTH_LONG);
		} else
		{
			toast.setDuration (Toast.LENGTH_SHORT);
		}
		toast.setView (layout);
		toast.show();
	} 

	/**
	 * Holds the message and the long-duration flag, and run passes both to runString so each
	 * anonymous subclass gets them as arguments.
	 */
	private static abstract class StringRunnable implements java.lang.Runnable
	{
		String		iMsg;
		boolean		time;

		StringRunnable (String msg, boolean t)
		{
			iMsg = msg;
			time = t;
		}

		public void run()
		{
			runString (iMsg, time);
		}

		public abstract void runString (String msg, boolean time);
	}
}
