package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.Zenvodor.ComparableObject;

/**
 * Base list entry for the remote browser. Its text and bitmap hooks return null, so a row built
 * from it shows only toString() as one line, with no icon.
 */
public class RemoteListObject extends ListViewObject implements ComparableObject
{
	RemoteDiskBrowserInterface rbrowser;
	int arrow;

	public RemoteListObject(RemoteDiskBrowserInterface browser, int newArrow)
	{
		rbrowser = browser;
		arrow = newArrow;
	}

	public boolean inGrid()
	{
		return true;
	}

	public Bitmap toBitmap()
	{
		return null;
	}

	public String toString2()
	{
		return null;
	}

	public String toString3()
	{
		return null;
	}

	public View convertToView(Context context, int pos)
	{

		View lv = new RemoteListObjectView(rbrowser, context, this.toString(), this.toString2(), this.toString3(), this.toBitmap(), -1, arrow, false);
		return lv;
	}

	public void fillInView(View v, int pos)
	{
		// v must be a RemoteListObjectView, as made by convertToView. A recycled view is reset
		// with this entry's text, icon and arrow.
		RemoteListObjectView lov = (RemoteListObjectView) v;
		lov.setTextAndIcon(rbrowser, this.toString(), this.toString2(), this.toString3(), this.toBitmap(), arrow, false);
	}

	public RemoteDiskBrowserMenuItem [] addMenuItems(RemoteDiskBrowserInterface browser)
	{
		return null;
	}

	public void doSelect(View selection, PeerEngine aEngine, ProgressShower ps)
	{
	}
	public boolean isAssociatedWithDevice(long deviceId, boolean partial)
	{
		return true;
	}
	/**
	 * Orders entries by toString(), ignoring case. rlo2 must be a RemoteListObject or the cast
	 * throws ClassCastException.
	 */
	public int compare(Object rlo2)
	{
		RemoteListObject rlo = (RemoteListObject) rlo2;
		int cr = this.toString().toUpperCase().compareTo(rlo.toString().toUpperCase());
		return cr;
	}
	public long getLastModified()
	{
		return 0;
	}
	public boolean offerBitmap(long from, String path, byte[] value)
	{
		return false;
	}

	public static interface ProgressShower
	{
		public void showProgress();
	}
}
