/*
 * Shows search results as a list and plays the one the user picks. Results arrive through
 * handleMedia or showListOnUI and are posted to the UI thread. There they are turned into
 * MediaLibraryBaseItem entries, kept in objects and rendered through setList. selected, getState
 * and updateProgress later index that same array, so it must be rebuilt before any of them act on
 * new data. A one-second AnimTimer, started by resume and cancelled by pause, counts statusTimer
 * down. The updateProgress and showProgress family forwards messages to MyProgressDialog on the UI
 * thread.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaInfoResult;
import com.Zenvodor.PNPHeader;

import gr.RaldeBex.MyActivity;
import gr.RaldeBex.MyProgressDialog;
import gr.RaldeBex.R;

import java.util.Vector;

public class SearchListViewLayout extends ListViewLayout
implements
gr.RaldeBex.Media.Animator,
MediaNotifier,
gr.RaldeBex.Media.MediaLibraryItemView.PlayListener,
gr.RaldeBex.Media.MediaListHolder
{
	private static int STATUS_TIMEOUT = 10;
	/**
	 * Filled by the item-based showList calls; null until the first list arrives, and built from a
	 * MediaInfoResult it can hold null slots.
	 */
	MediaLibraryBaseItem[] objects;
	private AnimTimer timer;
	private int tabId;
	private String searchString;
	int statusTimer;

	public SearchListViewLayout(SearchActivity a, int itemKind) {
		super(a);
		tabId = itemKind;
		searchString = "";
		statusTimer = STATUS_TIMEOUT;
	}

	public int getTab()
	{
		return tabId;
	}

	/**
	 * Each string becomes a row with an empty second line, and objects is left untouched, so
	 * selected still refers to any earlier item array.
	 */
	private void showList(String []objects) {
		Vector v = new Vector();
		for(int i=0; i<objects.length; i++)
		{
			Logger.LogMessage(1, "Object Data " + (i+1) + " is " + objects[i].toString());
			TwoTextListViewObject lvo = new TwoTextListViewObject(objects[i], "",-1);
			v.addElement(lvo);
		}

		setList(v);
	}
	public void cleanUp()
	{

	}

	public void selectAction(int n)
	{
		Logger.LogMessage(1, "Selected item " + n);
	}

	public boolean incomingPkt(PNPHeader h, byte[] data)
	{
		return false;
	}

	/**
	 * Bit 2 of the play action finishes the activity; otherwise bit 1 redraws the list and returns
	 * the item's own play status, and with neither bit set the result is false.
	 */
	public boolean selected(int which) {
		Logger.LogMessage(1, "Play clicked for " + which);
		MediaLibraryBaseItem what = objects[which];
		int action = what.performPlay(this);
		if((action & 2) != 0)
		{
			parent.finish();
		}
		else
		{
			if((action & 1) != 0)
			{
				for(int i=0; i<objects.length;i++)
				{
				}
				notifyDataChanged();
				return what.getPlayMediaActionStatus();
			}
		}
		return false;
	}

	/**
	 * go back up the chain of nodes.
	 * return true if this handled the backkey.
	 */
	public boolean goBack() {
		return false;
	}

	/**
	 * Back is consumed only when goBack handles it, which here it never does, so every key reaches
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.LogMessage(1, "View got key" + keyCode);
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				if(goBack())return true;

				break;

			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Unlike onKeyDown, this skips the action check and back handling.
	 */
	public boolean onKey(int code, KeyEvent key)
	{
		Logger.LogMessage(1, "View got key" + code);
		return super.onKeyDown(code, key);
	}

	public void showListOnUI(MediaInfoResult result)
	{
		parent.runOnUiThread(new Runnable() {
			public void run() {
				showList(result);
			}
		});
	}


	/**
	 * With STATUS_TIMEOUT at 10 and one tick per second, statusTimer goes 10 down to 1, then on
	 * reaching 0 reloads to 10/5 = 2 and cycles 2, 1, 2, 1; a value already at 0 stays there.
	 */
	public void animTimeout(Object t)
	{
		if(statusTimer > 0)
		{
			statusTimer--;
			if(statusTimer == 0)
			{
				statusTimer = STATUS_TIMEOUT/5;
			}
		}
	}

	/**
	 * Dropping the reference lets resume tell the timer is stopped and create a new one.
	 */
	public void pause()
	{
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	public void resume()
	{
		if(timer == null)
		{
			startTimer();
		}
	}
	private void startTimer() {
		timer = new AnimTimer(1000, this, null);
	}

	public void mediaProgressUpdate(int progress)
	{
	}

	public void mediaStateChanged(int state)
	{
		boolean update = false;
		if(update)
		{
		notifyDataChanged();
		}
	}

	public void handleMedia(MediaInfoResult result) {
		showListOnUI(result);
	}


	/**
	 * objects is sized to every result, but entries whose mediaType is 0 get no row and leave
	 * their slot null, so a row's position equals its slot only when no earlier entry was skipped.
	 */
	private void showList(MediaInfoResult result)
	{
		Vector v = new Vector();
		objects = new MediaLibraryBaseItem[result.media.length];
		for(int i=0; i<result.media.length; i++)
		{
			Logger.LogMessage(1, "Got media " + result.media[i]);
			if(result.media[i].mediaType != 0L)
			{
				String unknown = MediaPlayerApp.getResourceString(R.string.UNKNOWN);
				String name = result.media[i].getTitle(unknown);
				String artist = result.media[i].getArtist(unknown);
				long tLong = result.media[i].getDuration();
				int time = (int)tLong;
				boolean isPlaying =
					PPMediaPlayer.isPlaying((short)0, result.media[i].getMediaId(), result.media[i].mediaType);
				Bitmap artwork = null;
				int status = 0;
				PlanetMediaDBAdapter.MediaBlock mb =
					MediaService.mediaDB.getMedia(result.media[i].getMediaId());
				if(mb != null)
				{
					artwork = MediaLibraryListActivity.getPlanetArtwork(mb.image, mb.mediaType);
					// a local copy means the media is fully available
					if(mb.local != null && mb.local.length() > 0)status = 100;
				}
				else
				{
					artwork = MediaLibraryListActivity.getPlanetArtwork(null, 0L);
				}

				String.format("%2d:%02d",
						tLong / 60L,
						tLong % 60L );

				// The item is editable only when its media is not playing; progress is 100 for a
				// local copy, else 0.
				objects[i] = new SearchListSong(artwork, name, artist, i , ! isPlaying, result.media[i].getMediaId(), time, status);
				PlanetMediaLibraryItemListViewObject lvo = 
					(PlanetMediaLibraryItemListViewObject)objects[i].toListViewObject(this);
				v.addElement(lvo);
			}
		}

		 setList(v);
	}


	public void setSearchString(String searchString)
	{
		this.searchString = searchString;
	}
	public String getSearchString()
	{
		return searchString;
	}

	public int getSelectedIndex() {
		int sel = 
			this.list.getSelectedItemPosition();
		return sel;
	}

	public boolean getState(int id) {
		MediaLibraryBaseItem mb = objects[id];
		boolean state = mb.getPlayMediaActionStatus();
		Logger.LogMessage(1, "State for " + id + " is " + state);
		return state;
	}


	/**
	 * Thread safe method to update the visual elements of the view.
	 */
	public void showListOnUI(final MediaLibraryBaseItem [] objects)
	{
		parent.runOnUiThread(new Runnable() {
			public void run() {
				showList(objects);
			}
		});
	}

	/**
	 * Replacing objects here means later indexes from selected and getState refer to this array.
	 */
	private void showList(MediaLibraryBaseItem[] o) {
		objects = o;
		Vector v = new Vector();
		for(int i=0; i<objects.length; i++)
		{
			Logger.LogMessage(1, "Object Data " + (i+1) + " is " + objects[i].toString());
			ListViewObject lvo = objects[i].toListViewObject(this);
			v.addElement(lvo);
		}
		setList(v);
	}

	/**
	 * Every matching item is updated, with a redraw each time; an item that is not a
	 * ProgressMediaLibraryBaseItem makes the cast throw, which is logged and the scan continues.
	 */
	public void updateProgress(long mediaId, int percent, boolean isLocal)
	{
		for(int i = 0; objects != null && i<objects.length; i++)
		{
			if(objects[i] != null && objects[i].isSong(mediaId, isLocal))
			{
				try
				{
				ProgressMediaLibraryBaseItem mb = (ProgressMediaLibraryBaseItem)objects[i];
				mb.setNewProgress(percent);
				notifyDataChanged();
				}
				catch(Exception e)
				{
					Logger.LogMessage(1, "Update progress threw " + e.toString());
				}
			}
		}
	}


	public void setVideoSize(int w, int h)
	{
		// ignored for now.
	}


	public static class SongProgress
	{
		long songId;
		int progress;
		public SongProgress(long id, int p)
		{
			songId = id;
			progress = p;
		}
	}


	public void showProgress() {
		MyProgressDialog.show(parent, R.string.COLLECTING_MEDIA);
	}


	public void updateProgress(int id)
	{
		String text = MediaPlayerApp.getResourceString(id);
		updateProgress(text);
	}

	/**
	 * pass hands the text to the anonymous Runnable before it is queued; this posts through
	 * MyActivity.currentActivity rather than parent.
	 */
	public void updateProgress(String updateVal) {
		MyActivity.currentActivity.runOnUiThread(new Runnable() {
			String text;

			public Runnable pass (String t)
			{
				text = t;
				return(this);
			}

			public void run() {
				updateProgressUI(text);
			}
		}.pass(updateVal));
	}


	public void updateProgressUI(String t) {
		MyProgressDialog.updateProgress(t);
	}


	public void removeProgress() {
		MyProgressDialog.remove();
	}
}
