/*
 * Operations that list objects and menu items call on the remote browser: installing a fetched
 * list, reading the selection and entries, starting email, contact and printer sends, and fetching
 * or delivering thumbnails.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.Vector;

public interface RemoteDiskBrowserInterface {
	public void  setList(Vector list, GoBackObject backUp, String title, byte type);
	public int getSelectedIndex();
	public EntryInfoRemoteListObject getInfoObject(int index);
	public void doEmailSend(int index);
	public void doPlanetSend(int index);
	public void stopThumbDownloads();
	public boolean isGrid();
	public Paint getSmallPaint();
	public void processThumbnail(long deviceId, String objPath, byte []data);
	public Bitmap processThumbRequest(long deviceId, String objPath, String entryName);
	public void selectPrinter(String name, int index);
	
}
