package gr.RaldeBex.Media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;

import com.Zenvodor.Logger;

import gr.RaldeBex.MyActivity;
import gr.RaldeBex.MyProgressDialog;
import gr.RaldeBex.ZenvodorApp;
import gr.RaldeBex.R;

/**
 * Expandable list of MediaLibraryBaseItem entries shown through one adapter. Every "action" or
 * index argument is a position in ourList, so those methods assume setList has already stored a
 * non-null array.
 */
public class MyExpandableListView extends ExpandableListView implements MediaLibraryItemView.PlayListener, MediaNotifier,MediaListHolder {
	MediaLibraryBaseItem[] ourList;
	int emptyListMessage = -1;
	MyExpandableListActivity parent;
	MyExpandableListAdapter adapter;
	public void setEmptyListMessage(int id)
	{
		emptyListMessage = id;
	}
	MyExpandableListView(MyExpandableListActivity activity)
	{
		super(activity);
		parent = activity;
		setCacheColorHint(Color.TRANSPARENT);
		setId(android.R.id.list);
		setBackgroundColor(PPMediaPlayer.LIST_BACK_COLOUR);
		
		setGroupIndicator(null);
		
		// An empty footer, together with footer dividers, makes a divider appear under the last
		// row.
		View sep = new View(parent);
		this.addFooterView(sep);
		
		adapter = new MyExpandableListAdapter(parent);
		Drawable dselected = ZenvodorApp.getSelector();
		Bitmap listOdd = BitmapLoader.getScaledBitmapFromResource(PPMediaPlayer.SEPERATOR,-1, -1);
		BitmapDrawable divider = new BitmapDrawable(MediaPlayerApp.getResourceHandle(),listOdd);
		this.setSelector(dselected);
		
		setDivider(divider);	
		setChildDivider(divider);
		setFooterDividersEnabled(true);
	}
	
	
	public void addGroup(MediaLibraryGroupViewLayout p,long groupid)
	{
		adapter.addGroup(p, groupid);
	}
	public boolean haveGroup(long groupid)
	{
		return adapter.haveGroup(groupid);
	}



	public void updateList()
	{
		postInvalidate();
	}
	
	public void selectAction(int action)
	{
		// Indices outside ourList are ignored. onClick result 1 opens the item, 2 finishes with
		// result 3, and 3 finishes with result 4.
		if (action >=0 && action < ourList.length) {

			MediaLibraryBaseItem object = ourList[action];
			byte what = object.onClick();
			Logger.LogMessage(1,"Select Action "+what);
			if (what == MediaLibraryBaseItem.ENTER_LIST)
			{
				// update title
				parent.getTitle().toString();
				String title = object.getName();
				parent.setTitle(title);
				// walk down ...
				emptyListMessage = object.childEmptyMessage();
				object.performClick(this);
			}
			else if (what == MediaLibraryBaseItem.LEAVE_LIST)
			{
				parent.setResult(3);
				parent.finish();
			} else if (what == MediaLibraryBaseItem.LEAVE_LIST_VIDEO)
			{
				parent.setResult(4);
				parent.finish();
			}
		}
	}
	
	private boolean goBack()
	{
		return false;
	}

	public MediaLibraryBaseItem getSelectedObject()
	{
		return get(getSelectedItemPosition());
	}
	
	public MediaLibraryBaseItem get(int index)
	{
		// Returns null for an index out of range as well as for a null entry.
		if (index < ourList.length && index >= 0) {
			try {
				return ourList[index];
			}  catch (ClassCastException e)
			{
				Logger.LogMessage(1,"Not a proper object in list view. Must be a dummy");
			}
		}
		return null;
	}
	
	public boolean onClose()
	{
		return true;
	}
	
	/**
	 * The list is in fact a textual representation of the nodes currently under the selected node (in the tree-sense). Here we must make it
	 * visual and attribute it the list elements
	 */

	public void setList(MediaLibraryBaseItem[] v)
	{
		// shallow copy ...
		ourList = v;
		
		if (v == null)
		{
			Logger.LogMessage(1,"SetList with null ");
		} else {
			Logger.LogMessage(1,"SetList with "+v.length+" items");
		}		
	
		// Old children are cleared first. Null entries and items with no list view object are
		// skipped. For a null or empty array, only the empty message row is added, under group 0,
		// and only if one is set.
		adapter.clearChildren();
		if (v != null && v.length > 0)
		{		
			
			for (int i = 0; i < v.length; i++) {
				// index list of objects ...

				MediaLibraryBaseItem lo = v[i];
				if (lo != null)
				{
					ListViewObject li = lo.toSplitListViewObject(this);
					if (li != null)
					{
						adapter.addItem(li, lo.getGroupID());
						
					}
				} else Logger.LogMessage(1,"Missing song ");
			}
		} else { // if no songs, show only the empty list message (if any)
			if (emptyListMessage != -1)
			{
				SimpleTextListViewObject s = new SimpleTextListViewObject(emptyListMessage,false);
				adapter.addItem(s, 0L);
			}
		}

		adapter.removeEmpty();

		
		// Setting the adapter and expanding the groups are posted to the view's queue, so every
		// group starts expanded. removeProgress runs before this posted work does.
		post(new Runnable() {
			public void run() {

				MyExpandableListView.this.setAdapter(adapter);
				
				for(int i = 0; i < adapter.getGroupCount(); i++)
					expandGroup(i);
			}


		});
		removeProgress();
	}
	
	
	
	public void finish()
	{
		parent.finish();
	}


	public int getSelected() {
		return getSelectedItemPosition();
	}


	/**
	 * Called when the play button of a list item is clicked.
	 * @param action The index of the item in the list
	 * @return the play status of the item if the data changed, false otherwise
	 */
	public boolean selected(int action) {
		Logger.LogMessage(1,"MELV Play clicked for "+action);
		// get the item
		if (action >=0 && action < ourList.length) {
			MediaLibraryBaseItem object = ourList[action];
	
			// this should tell us how to play the song and let us know if it becomes playing or not
			int change = object.performPlay(this);
			Logger.LogMessage(1,"change is "+change );
			// Bit 2 of the performPlay result wins over bit 1 and finishes the activity with
			// result 4. Bit 1 alone redraws the rows and returns the item's new play status.
			if ( (change & 2) != 0)
			{
				parent.setResult(4);
				parent.finish();
			}
			else if ((change & 1) != 0)
			{
				// need to update
				for(int i = 0; i < ourList.length; i++)
				{
				}

				Logger.LogMessage(1,"Data changed");
				notifyDataChanged();	
				return object.getPlayMediaActionStatus();	
			}
			
		}
		return false;
	}


	public boolean getState(int item) {
		return false;
	}


	public void mediaProgressUpdate(int percent) {
		// Nothing really to do ...
		
	}


	/**
	 * State 0 sets every item's play status to true. State 2 sets each item's status to the
	 * opposite of checkPlaying. Other states change nothing, and rows redraw only if some item
	 * changed. Null entries are skipped, as in setList.
	 */
	public void mediaStateChanged(int newState) {
		// The category view we should update our play/pause buttons ...
		boolean changed = false;
		if (newState == 0)
		{
			for(int i = 0; i < ourList.length; i++)
			{
				if (ourList[i] != null && !ourList[i].getPlayMediaActionStatus())
				{
					ourList[i].setPlayMediaActionStatus(true);
					changed = true;
				}
			}
		} else if (newState == 2)
		{
			// check if it's in playlist ...
			for(int i = 0; i < ourList.length; i++)
			{
				if (ourList[i] == null) continue;
				if (!ourList[i].getPlayMediaActionStatus())
				{
					// check if it's playing
					if (!ourList[i].checkPlaying())
					{
						ourList[i].setPlayMediaActionStatus(true);
						changed = true;
					}
				} else
				{
					// check if it's not ...
					if (ourList[i].checkPlaying())
					{
						ourList[i].setPlayMediaActionStatus(false);
						changed = true;
					}
				}
			}
		}
		if (changed) notifyDataChanged();
	}


	public void setVideoSize(int x, int y) {
		// Doesn't need to do anything
		
	}
	
    public void showProgress() {
    	MyProgressDialog.show(parent, R.string.COLLECTING_MEDIA);
    }
    

    
    public void updateProgress(int res)
    {
    	String str = MediaPlayerApp.getResourceString(res); 
    	updateProgress(str);
    }
    
    // MUST run these in UI thread

    public void updateProgress(final String str)
    {
		MyActivity.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				updateProgressUI(str);
			}
		});
    }
    
    public void updateProgressUI(String str)
    {
    	MyProgressDialog.updateProgress(str);
    }
    

    
    public void removeProgress()
    {
      	MyProgressDialog.remove();
    }
    
    /**
     * Change the list view to show these instead.
     * This just creates a runnable and calls that on the UI thread
     * @param m
     */
    
    public void showListOnUI(final MediaLibraryBaseItem[] m)
    {
    	parent.runOnUiThread(new Runnable() {
			public void run() {
				setList(m);
			}
		});
    }
    

	
	public void notifyDataChanged()
	{
		// Runs on the current activity's UI thread, so it can be called from any thread.
		MyActivity.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
				
			}
		});
	}
	
	public void refresh() {
		// The first item supplies the replacement list; a null result keeps the current one.
		if (ourList.length > 0)
		{
			Logger.LogMessage(1,"Doing refresh "+ourList[0]);
			
			MediaLibraryBaseItem[] m = ourList[0].performRefresh(this);
			if (m != null) showListOnUI(m);
			
		} else
			Logger.LogMessage(1,"List is empty");
		
	}


	public void updateProgress(long songid, int progress,boolean local) {
		if (ourList != null)
		{
			// Only the first matching item that accepts the cast gets the progress. A failed cast
			// is logged and the search goes on.
			for(int i = 0; i < ourList.length; i++)
			{
				if (ourList[i] != null && ourList[i].isSong(songid,local))
				{
					Logger.LogMessage(1,"UpdateProgress for "+songid);
					try {
						ProgressMediaLibraryBaseItem p = (ProgressMediaLibraryBaseItem)ourList[i];
						p.setNewProgress(progress);
						notifyDataChanged();
						return;
					} catch (Exception e)
					{
						Logger.LogMessage(1,"Update progress threw "+e.toString());
					}
				}
			}
		}
	}
	
	public long[][] getSongs(int action)
	{
		if (action >=0 && action < ourList.length) {

			MediaLibraryBaseItem object = ourList[action];
			if (object != null) return object.getSongs();
		}
		return null;
	}

	/**
	 * Capability bits: 1 delete, 2 upload, 4 playlist, 8 remote, 16 download. The two download
	 * checks test the same bit.
	 */
	public boolean isUploadable(int action) {
		return isCapable(action,MediaLibraryBaseItem.IS_UPLOADABLE);
	}


	public boolean isDownloadable(int action) {
		return isCapable(action,MediaLibraryBaseItem.IS_DOWNLOADABLE);
	}


	public boolean isDownloadAndPlayable(int action) {
		return isCapable(action,MediaLibraryBaseItem.IS_DOWNLOADABLE);
	}
	
	public boolean isDeleteable(int action) {
		return isCapable(action,MediaLibraryBaseItem.IS_DELETABLE);
	}
	
	public boolean isCapable(int objectId,int requestCap)
	{
		// Gives false for an index out of range or a null entry.
		if (objectId >=0 && objectId < ourList.length) {
			MediaLibraryBaseItem object = ourList[objectId];
			if (object != null)
			{
				int cap = object.capabilities();
				if ((cap & requestCap) != 0) return true;
			}
		}
		return false;
		
	}
	public boolean isRemote(int action)
	{
		return isCapable(action,MediaLibraryBaseItem.IS_REMOTE);
	}
	
	public boolean isPlaylistable(int action)
	{
		return isCapable(action,MediaLibraryBaseItem.IS_PLAYLISTABLE);
	}


	public boolean deletePlaylist(int action,boolean test) {
		if (action >=0 && action < ourList.length) {
			MediaLibraryBaseItem object = ourList[action];
			if (object != null) return object.deletePlaylist(test);
		}
		return false;
	}


}
