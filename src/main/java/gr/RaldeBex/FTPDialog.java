package gr.RaldeBex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.Utils;

/**
 * Shows one transfer's progress and registers itself as the tracker's only updater while it is
 * open.
 */
public class FTPDialog extends BaseDialog2 implements View.OnClickListener, TransferTracker.TransferUpdater
{
	Button		cancel;
	Button		hide;
	TextView	title;
	TextView	progress;
	ProgressBar	bar;

	int			sessionId;

	boolean		open;
	int			index, count;
	String		fullname;
	private TransferTracker 	tracker;

	/*! \brief Show the progress of a file transfer, with buttons to
		cancel or open the file, or to hide the dialog
	*/

	FTPDialog (Context c, int sessId, String fname, int p, int current, int count)
	{
		super (c);

		fullname = fname;

		requestWindowFeature (Window.FEATURE_NO_TITLE);

		Logger.LogMessage (1, index + " of " + count);
		open = false;
		sessionId = sessId;

		setContentView (R.layout.uploadimage);

		cancel = setupButton (R.id.cancel);
		hide = setupButton (R.id.hide);

		title = (TextView) findViewById (R.id.textView1);
		title.setTextColor (ZenvodorApp.DIALOG_TEXT);
		TextView t = (TextView) findViewById (R.id.textView2);
		t.setTextColor (ZenvodorApp.DIALOG_TEXT);

		// When count is 0 there is no "n of m" line, and the title takes the title-bar styling
		// instead.
		if (count != 0)
		{
			TextView t1 = (TextView) findViewById (R.id.textView4);
			t1.setTextColor (ZenvodorApp.DIALOG_TEXT);
			configureColour (t1);
	
			//	Determine if it's an image or video

			int		res = R.string.IMAGE_OF;

			if (MediaFolderInfo.getExtensionType (fname) == 3)
				res = R.string.VIDEO_OF;

			String str = ZenvodorApp.insertNumber (res, current);

			str = Utils.insertNumber (str, count, 42);

			t1.setText (str);
		} else
		{
			configureColour (title);
			((TextView) findViewById(R.id.textView4)).setVisibility (View.GONE);
		}

		progress = (TextView) findViewById (R.id.textView3);
		progress.setTextColor (ZenvodorApp.DIALOG_TEXT);
		bar = (ProgressBar) findViewById (R.id.progressBar1);

		Drawable d = ZenvodorApp.getResourceDrawable(ZenvodorApp.PROGRESS);

		bar.setProgressDrawable (d);

		tracker = ZenvodorApp.getTransferTracker();
		tracker.setUpdater (this);

		// This can be null when the tracker has no entry for the session. update then shows p and
		// treats the transfer as finished.
		TransferTracker.TransferObject object = tracker.getObjectBySession (sessId);

		update (object, p);
	}

	Button setupButton (int id)
	{
		Button	b;
		
		b = (Button) findViewById (id);
		b.setOnClickListener(this);
		configureButton2 (b);
		return (b);
	}

	// when cancel or open is pressed
	
	public void onClick (View v)
	{
		// Once the transfer has finished, the cancel button acts as "open". The hide button only
		// closes the dialog.
		if (v != hide)
		{
			if (open)
			{
				ZenvodorApp.getEngine().iApp.openFile (fullname);
			} else
			{
				Logger.LogMessage (1, "cancelling " + sessionId);
				// cancel active download for this dialog
				ZenvodorApp.getEngine().cancelFTP(sessionId);

				// also need to remove the corresponding FTP Notification
				Notifier.removeFTPNotification(sessionId);
			}
		}

		remove(); // remove the FTP dialog whichever button was pressed
	}

	// nothing to do when the list changes
	
	public void newList()
	{
	}

	// if the event belongs to us, update its progress if still in transit, or set the buttons to OPEN otherwise.  
	
	public void dataChanged (final TransferTracker.TransferObject object)
	{
		// update touches views, so it is posted to the current activity's UI thread.
		if (object.id == sessionId)
			MyActivity.currentActivity.runOnUiThread (new Runnable()
			{
				public void run()
				{
					update (object, 0);
				}
			});
	}

	private void update(TransferTracker.TransferObject object, int per)
	{
		if (object !=null)
		{
			// 100L forces long arithmetic. For example, 512 of 2048 gives 25. A totalSize that is
			// not positive shows 0.
			int pval = (object.totalSize > 0) ? (int)(object.currentSize * 100L / object.totalSize) : 0;
			bar.setProgress (pval);
			int		res;

			if (object.upload)
			{
				res = R.string.UPLOADING_IMAGE;
			} else
			{
				res = R.string.DOWNLOADING_IMAGE;
			} 
			String str = ZenvodorApp.insertString (res, object.name);
			// Pads the title with spaces to at least 20 characters past the inserted name.
			int pad = 20 - object.name.length();
			if (pad > 0)
			{
				for (int i=0 ; i<pad ; i++)
					str += " ";
			}

			progress.setText(pval + "%");
			title.setText (str);
			// Only an exact size match switches the button to OPEN.
			if (object.currentSize == object.totalSize)
			{
				open = true;
				cancel.setText (R.string.OPEN);
			}	
		} else
		{
			// no tracked transfer for this session

			String str = fullname;
			int pad = 20 - str.length();
			if (pad > 0)
			{
				for (int i=0 ; i<pad ; i++)
					str += " ";
			}

			bar.setProgress (per);
			progress.setText (per + "%");
			title.setText (str);
			open = true;
			cancel.setText (R.string.OPEN);
		}
	}

	/**
	 * Back closes the dialog through remove, so the shared reference is cleared as well.
	 */
	public boolean onKeyDown (int keycode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keycode)
			{
				case KeyEvent.KEYCODE_BACK:
					remove();
					return(true);
			}
		}
		return super.onKeyDown (keycode, event);
	}

	boolean isUS (String name)
	{
		Logger.LogMessage (1, "Comparing " + name + " with " + fullname);
		return (fullname.equals (name));
	}

	private void remove()
	{
		// Cleared before dismissing, so removeIfUS no longer finds this dialog.
		MyDialogs.ftpD = null;
		if (tracker.ourUpdater == this)
			tracker.setUpdater (null);
		dismiss();
	}
		
	/**
	 * Closes the open transfer dialog only if it shows this exact file name.
	 */
	public static void removeIfUS (String name)
	{
		if ((MyDialogs.ftpD != null) && MyDialogs.ftpD.isUS(name))
			MyDialogs.ftpD.remove();
	}

	private void configureColour (TextView t)
	{
		Logger.LogMessage (1, "LPAD(1) is " + t.getPaddingLeft());
		t.setBackgroundDrawable (ZenvodorApp.DIALOG_TITLEBAR());
		t.setTextColor (ZenvodorApp.DIALOG_TITLE_TEXT);
		int HPAD = ZenvodorApp.getPixels (getContext(), 5);
		int VPAD = ZenvodorApp.getPixels (getContext(), 4);

		t.setPadding (HPAD, VPAD, HPAD, VPAD);
		Logger.LogMessage (1, "LPAD(2) is " + t.getPaddingLeft());
	}
}
