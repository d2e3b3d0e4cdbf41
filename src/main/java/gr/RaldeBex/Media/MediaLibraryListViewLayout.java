/*
 * Shows a media library list with browse history and play controls, and keeps each row's play icon
 * in step with playback. Entering a list pushes an item and the current title onto two parallel
 * stacks; goBack pops both and reloads the popped item through MediaListBackAsyncTask. The objects
 * array, kept free of nulls by checkList, is what every position-based method reads, and row
 * positions match its indexes. Play presses arrive through selected, and playback changes arrive
 * through mediaStateChanged.
 */
package gr.RaldeBex.Media;

import android.view.KeyEvent;

import com.Zenvodor.Logger;
import com.Zenvodor.PNPHeader;

import gr.RaldeBex.MyActivity;
import gr.RaldeBex.MyProgressDialog;
import gr.RaldeBex.R;

import java.util.Vector;

public class MediaLibraryListViewLayout extends ListViewLayout implements MediaLibraryItemView.PlayListener, MediaNotifier, MediaListHolder {
	private static int STATUS_TIMEOUT=10;
	int emptyListMessage = R.string.EMPTY_LIST; 

	/**
	 * Titles kept beside stack; selectAction, saveStack, goBack and showNewStartList always change
	 * both together.
	 */
	Vector<String> titleStack=new Vector<String> ();
	Vector<MediaLibraryBaseItem> stack = new Vector<MediaLibraryBaseItem>();
	MediaLibraryBaseItem objects[];


	public MediaLibraryListViewLayout(MyListViewActivity the_parent, MediaLibraryBaseItem[] the_objects,
			long listHeader, long listFooter, long listSpacing) {
		super(the_parent);
		// A null start list is treated as empty, so objects is not null after construction and the
		// empty-list message shows.
		if (the_objects == null)
			objects = new MediaLibraryBaseItem[0];
		else
			objects = the_objects;

		showList(objects);
		startTimer();
	}


	public void showList(MediaLibraryBaseItem[] the_objects) {

		objects = checkList(the_objects);
		Vector<ListViewObject> views = new Vector<ListViewObject>();
		if (objects.length == 0) {
			// put an empty list message
			if (emptyListMessage != -1) {
				SimpleTextListViewObject s = new SimpleTextListViewObject(emptyListMessage, false);
				views.addElement(s);
			}
		} else {
			// A single item with no list view returns before setList, so the old rows stay on
			// screen and the progress dialog stays open, though objects already holds the new
			// one-item list.
			if ((objects.length == 1) && (objects[0].toListViewObject(this) == null))
				return;
			for (int i = 0; i < objects.length; i++)
				if (objects[i] != null) {
					ListViewObject lvo = objects[i].toListViewObject(this);
					views.addElement(lvo);
				}
		}


		setList(views);


		removeProgress();
	}
	MediaLibraryBaseItem[] checkList(MediaLibraryBaseItem[] the_objects) {
		int count = 0;

		for (int i = 0; i < the_objects.length; i++)
			if (the_objects[i] != null)
				count++;
		if (count != the_objects.length) {
			MediaLibraryBaseItem[] newList = new MediaLibraryBaseItem[count];
			int index = 0;
			for (int i = 0; i < the_objects.length; i++)
				if (the_objects[i] != null)
					newList[index++] = the_objects[i];
			return newList;
		} 
		return the_objects;
	}
	public void cleanUp() {
	}
	public void selectAction(int action) {
		if ((action >= 0) && (action < objects.length)) {
			MediaLibraryBaseItem object = objects[action];
			// ENTER_LIST opens a child list, while LEAVE_LIST and LEAVE_LIST_VIDEO end the
			// activity with result 2 or 3; any other value does nothing.
			byte what = object.onClick();
			if (what == MediaLibraryBaseItem.ENTER_LIST) {
				// objects[0], not the chosen item, is pushed: it stands for the current list, and
				// goBack later calls performRefresh on it and shows the result.
				stack.addElement(objects[0]);
				String title=parent.getTitle().toString();
				titleStack.addElement(title);
				title=object.getName();
				parent.setTitle(title);
				// The child's empty message is set before performClick, so the child list shown
				// afterwards uses it when empty.
				emptyListMessage=object.childEmptyMessage();
				object.performClick(this);
			} else if (what == MediaLibraryBaseItem.LEAVE_LIST) {
				parent.setResult(2);
				parent.finish();
			} else if (what == MediaLibraryBaseItem.LEAVE_LIST_VIDEO){
				parent.setResult(3);
				parent.finish();
			}
		}

	}

	/**
	 * Pushes onto both stacks together so a later goBack pops a matching item and title.
	 */
	public void saveStack(MediaLibraryBaseItem item, String title) {
		stack.addElement(item);
		titleStack.addElement(title);
	}
	public boolean incomingPkt(PNPHeader pnp, byte[] payload) {
		return false;
	}

	public boolean selected(int action) {
		Logger.LogMessage(1, "Play clicked for " + action);
		if ((action >= 0) && (action < objects.length)) {
			MediaLibraryBaseItem object = objects[action];
			// performPlay returns bit flags. With 2 set, the activity finishes with result 3 and
			// false is returned. Otherwise, with 1 set, the rows are redrawn and the item's play
			// status is returned. For example 3 finishes, 1 redraws and 0 returns false.
			int change=object.performPlay(this);
			if ((change & 2) != 0) {
				parent.setResult(3);
				parent.finish();				
			} else if ((change & 1) != 0) {
				for (int i = 0; i < objects.length; i++)
					;
				Logger.LogMessage(1, "Data changed");
				notifyDataChanged();
				return object.getPlayMediaActionStatus();
			}
		}

		return false;
	}


	public long[][] getSongs(int action) {
		if ((action >= 0) && (action < objects.length)) {
			MediaLibraryBaseItem object = objects[action];
			if (object != null)
				return object.getSongs();
		}
		return null;
	}
	public boolean isUploadable(int action) {
		return isCapable(action, MediaLibraryBaseItem.IS_UPLOADABLE);
	}
	public boolean isDownloadable(int action) {
		return isCapable(action, MediaLibraryBaseItem.IS_DOWNLOADABLE);
	}
	public boolean isDownloadAndPlayable(int action) {
		return isCapable(action, MediaLibraryBaseItem.IS_DOWNLOADABLE);
	}
	public boolean isDeleteable(int action) {
		return isCapable(action, MediaLibraryBaseItem.IS_DELETABLE);
	}
	public boolean isCapable(int action, int capability) {
		if ((action >= 0) && (action < objects.length)) {
			MediaLibraryBaseItem object = objects[action];
			if (object != null) {
					int caps = object.capabilities();
					if ((caps & capability) != 0)
						return true;
			}
		}
		return false;
	}
	public boolean isRemote(int action) {
		return isCapable(action, MediaLibraryBaseItem.IS_REMOTE);
	}
	public boolean isPlaylistable(int action) {
		return isCapable(action, MediaLibraryBaseItem.IS_PLAYLISTABLE);
	}
	public boolean deletePlaylist(int action, boolean confirm) {
		Logger.LogMessage(1, "Play clicked for " + action);
		if ((action >= 0) && (action < objects.length)) {
			MediaLibraryBaseItem object = objects[action];
			if (object != null)
				return object.deletePlaylist(confirm);
		}
		return false;
	}


	public boolean getState(int action) {
		boolean st=false;
		if ((action >= 0) && (action < objects.length)) {
			MediaLibraryBaseItem object = objects[action];
			st=object.getPlayMediaActionStatus();
			Logger.LogMessage(1, "State for " + action + " is " + st);
		}
		return st;
	}


	/**
	 * Returns false when there is no history, so onKeyDown hands Back to the superclass.
	 */
	public boolean goBack() {
		boolean wentBack = true;
		int size=stack.size();
		if (size>0) {
			MediaLibraryBaseItem last=stack.elementAt(size-1);
			stack.removeElementAt(size-1);
			// The previous list is rebuilt off the UI thread, while the title is restored at once,
			// before that task finishes.
			new MediaListBackAsyncTask(this).execute(last);
			int sz=titleStack.size();
			String title=titleStack.elementAt(sz-1);
			titleStack.removeElementAt(sz-1);
			parent.setTitle(title);
		} else
			wentBack = false;
		return wentBack;

	}
	public void refresh() {
		if (objects.length > 0) {
			// performRefresh runs on the calling thread; only showing the result is posted to the
			// UI thread, and a null result leaves the list as it is.
			MediaLibraryBaseItem[] items=objects[0].performRefresh(this);
			if (items != null)
				showListOnUI(items);
		}


	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				if (goBack() == true)
					return true;
				break;

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void pause() {

	}

	public void resume() {

	}
	public void showNewStartList(final MediaLibraryBaseItem[] the_objects) {
		// A new start list drops all history, so Back cannot return to lists shown before it.
		titleStack.removeAllElements();
		stack.removeAllElements();
		showListOnUI(the_objects);

	}
	public void showListOnUI(final MediaLibraryBaseItem[] the_objects) {
		parent.runOnUiThread(new Runnable() {
			public void run() {
				showList(the_objects);
			}
		});

	}



	public static class SongProgress {
		long songId;
		int progress;
		boolean local;
		public SongProgress(long s, int p, boolean loc) {
			songId=s;
			progress=p;
			local=loc;
		}

	}

	/**
	 * Sets the progress of every item matching the song and location. A match that is not a
	 * ProgressMediaLibraryBaseItem throws ClassCastException, which is caught and logged, and the
	 * loop goes on.
	 */
	public void updateProgress(long songId, int progress, boolean local) {
			
		Logger.LogMessage(1, "Got progress for " + songId + " local is " + local);
		for (int i=0; i < objects.length; i++) {
			if (objects[i].isSong(songId, local)) {
				try {
					ProgressMediaLibraryBaseItem p=(ProgressMediaLibraryBaseItem)objects[i];
					p.setNewProgress(progress);
					notifyDataChanged();
				} catch (Exception e) {
					Logger.LogMessage(1, "Update progress threw " + e.toString());
				}
			
			}
		}
	}
	private void startTimer () {
	}


	public void mediaProgressUpdate(int progress) {
	}
	/**
	 * State 0 turns every row to the play icon. State 2 compares each row's status with
	 * checkPlaying and flips only those that disagree, and other states change nothing. Rows are
	 * redrawn once, and only if something changed.
	 */
	public void mediaStateChanged(int newState) {
		boolean changed=false;
		if (newState==0) {
			for (int i=0; i < objects.length; i++)
				if (objects[i].getPlayMediaActionStatus() == false) {
					objects[i].setPlayMediaActionStatus(true);
					changed=true;
				}
		} else if (newState == 2) {
			for (int i=0; i < objects.length; i++) {
				if (objects[i].getPlayMediaActionStatus() == false) {
					// It was playing (we were showing a pause icon)
					if (objects[i].checkPlaying() == false) {
						// it is now paused
						objects[i].setPlayMediaActionStatus(true);
						changed=true;
					}
				} else {
					// It was not playing
					if (objects[i].checkPlaying() == true) {
						// but now it is
						objects[i].setPlayMediaActionStatus(false);
						changed=true;
					}
				}
			}
		}
		if (changed)
			notifyDataChanged();
	}

	public void setVideoSize(int width, int height) {
	}
	public void savePosition(byte listType, int type) {
		// Builds a semicolon-separated string of type, listType, every saved title and the current
		// title: type 1, listType 2 and titles Music then Albums give 1;2;Music;Albums;.
		String output=type + ";" + listType + ";";
		for (int i = 0; i  < titleStack.size(); i++)
			output += titleStack.elementAt(i) + ";";
		output += parent.getTitle() + ";";
		Logger.LogMessage(1, "Saving " + output);
		MediaPlayerApp.putPreferenceString("MEDIA_LP", output);
	}


	public void showProgress() {

		MyProgressDialog.show(parent, R.string.COLLECTING_MEDIA);
	}

	public void updateProgress(int position) {
		String message=MediaPlayerApp.getResourceString(position);
		updateProgress(message);
	}

	public void updateProgress(final String message) {
		MyActivity.currentActivity.runOnUiThread(new Runnable() {

			public void run() {
				updateProgressUI(message);
				
			}
		});
	}
	public void updateProgressUI(final String message) {

		MyProgressDialog.updateProgress(message);
	}

	public void removeProgress() {

		MyProgressDialog.remove();
	}
}
