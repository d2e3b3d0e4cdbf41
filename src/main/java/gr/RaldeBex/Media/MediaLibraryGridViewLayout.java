/*
 * Shows media library items as a grid and answers questions about the item at a given grid
 * position. showList drops null entries, turns each item into a cell with toGridViewObject, hands
 * the cells to setList and closes the progress dialog. showListOnUI posts the same work to the UI
 * thread so background tasks can call it. The objects array is the state every position lookup
 * reads. So showList must run before getItem, getSongs or any capability check, since they all
 * read objects.length.
 */
package gr.RaldeBex.Media;

import com.Zenvodor.Logger;

import gr.RaldeBex.MyActivity;
import gr.RaldeBex.MyProgressDialog;
import gr.RaldeBex.R;

import java.util.Vector;

public class MediaLibraryGridViewLayout extends GridViewLayout implements MediaListHolder {
	/**
	 * Resource id of the text shown for an empty list; at -1 an empty list shows no cells at all.
	 */
	int emptyListMessage = -1; 

	MediaLibraryBaseItem objects[];


	public MediaLibraryGridViewLayout(MyGridViewActivity the_parent) {
		super(the_parent);

	}

	public void showProgress() {

		MyProgressDialog.show(parent, R.string.COLLECTING_MEDIA);
	}

	public void updateProgress(int position) {
		// The int is looked up as a string with MediaPlayerApp.getResourceString, then shown
		// through the String overload.
		String message=MediaPlayerApp.getResourceString(position);
		updateProgress(message);
	}

	public void updateProgress(final String message) {
		// Posts to the UI thread of MyActivity.currentActivity rather than parent, so this may be
		// called from a background thread.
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

	public MediaLibraryBaseItem getItem(int action) {
		MediaLibraryBaseItem object = null;
		// Negative or too-large positions give null.
		if ((action >= 0) && (action < objects.length))
			object = objects[action];
		return object;
	}

	public void showList(MediaLibraryBaseItem[] the_objects) {

		MediaLibraryBaseItem previous[] = objects;
		// From here on objects holds no nulls, and cells are added in its order, so the cell at
		// position i comes from objects[i]; that is why every lookup indexes objects directly.
		objects = checkList(the_objects);
		Vector<ListViewObject> views = new Vector<ListViewObject>();
		if (objects.length == 0) {
			// put an empty list message
			if (emptyListMessage != -1) {
				SimpleTextListViewObject s = new SimpleTextListViewObject(emptyListMessage, false);
				views.addElement(s);
			}
		} else {
			// A single item with no grid view returns early. The previous grid, its items and the
			// progress dialog stay as they are.
			if ((objects.length == 1) && (objects[0].toGridViewObject() == null)) {
				if (previous != null)
					objects = previous;
				return;
			}
			for (int i = 0; i < objects.length; i++)
				if (objects[i] != null) {
					ListViewObject lvo = objects[i].toGridViewObject();
					views.addElement(lvo);
				}
		}

		setList(views);


		removeProgress();
	}
	/**
	 * Returns a copy without nulls, or the same array when it has none: [a, null, b] gives a new
	 * [a, b], while [a, b] comes back as is. the_objects must not be null, since its length is
	 * read first.
	 */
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
	public void showNewStartList(MediaLibraryBaseItem[] the_objects) {


		showListOnUI(the_objects);

	}
	public void showListOnUI(final MediaLibraryBaseItem[] the_objects) {
		parent.runOnUiThread(new Runnable() {
			public void run() {
				showList(the_objects);
			}
		});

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
	/**
	 * Tests one capability bit against the item's capabilities mask; any shared bit gives true,
	 * and a bad position gives false.
	 */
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
	}
