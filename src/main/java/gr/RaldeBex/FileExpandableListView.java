/*
 * Shows file entries as groups of an expandable list, building a new FileExpandableListAdapter for
 * each list it is given and attaching it on the UI thread. Both setList overloads fill the adapter
 * one row per entry. Depending on the preview mode, each row asks for a bitmap, and a download is
 * queued when none is found. handleIconDownload, handleResume and setObjectTitle later update the
 * current adapter and post a refresh. expandedGroup is tracked across the expand and collapse
 * callbacks so that opening a group closes the previous one, and a click on the group just past
 * the last entry goes to the button listener.
 */
package gr.RaldeBex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ExpandableListView;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.RecentObjectInfo;
import com.Zenvodor.UtilsHex;

import java.lang.reflect.Method;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class FileExpandableListView extends ExpandableListView implements
	EventListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener,
	ExpandableListView.OnGroupClickListener
{
	/**
	 * Entries behind the current adapter, in row order. It is replaced only on the UI thread
	 * together with the adapter; get and onGroupClick index into it.
	 */
	Vector<ObjectInfoExtended> ourList;
	
	public void setEmptyListMessage(int messageId)
	{
		emptyListMessage = messageId;
	}
	/**
	 * String resource id shown as a single row when a list is empty; -1 means no such row is
	 * added.
	 */
	int emptyListMessage;
	FileExpandableListAdapter.ButtonListener listener;
	boolean fileView1;
	/**
	 * Position of the open group, or -1 when none is open; reset to -1 whenever a new adapter is
	 * attached.
	 */
	int expandedGroup;

	/**
	 * Passed to ZenvodorApp.getPixels and subtracted from the screen width to place the left edge
	 * of the group indicator.
	 */
	public static final int INDICATOR_POSITION = 36;
	
	public FileExpandableListView(Activity parentActivity,
			FileExpandableListAdapter.ButtonListener listener,
			int backColour, boolean fileView)
	{
		super(parentActivity);
		fileView1 = fileView;
		emptyListMessage = -1;
		parent = parentActivity;
		iconDownloader = new IconDownloader();
		this.listener = listener;
		expandedGroup = -1; 
		
		setBackgroundColor(backColour);
		// A cache colour hint of 0 lets rows draw over the background colour while scrolling
		// rather than over a solid fill.
		setCacheColorHint(0);
		setId(android.R.id.list);
		setOnGroupExpandListener(this);
		setOnGroupCollapseListener(this);
		setOnGroupClickListener(this);

		// The indicator band starts getPixels(36) from the right edge and is getPixels(30) wide;
		// on a 480-wide screen with a one-to-one conversion that is 444 to 474.
		int sw = ZenvodorApp.screenWidth();
		int left = sw - ZenvodorApp.getPixels(parent, INDICATOR_POSITION);
		Logger.LogMessage(1, "Left indicator="+left);
		int pix30 = ZenvodorApp.getPixels(parent, 30);
		moveIndicator(left, pix30+left);			
		
		setOnChildClickListener(new OnChildClickListener()
		{
			public boolean onChildClick(ExpandableListView listView, View view,
					int groupPosition, int childPosition, long id)
			{
				Logger.LogMessage(1, "onChildClick "+id+" group="+groupPosition+" item "+ childPosition);
				// Returning true marks child clicks as handled at list level.
				return true;
			}
		});
		// Gives the update methods an adapter to call before setList runs; it is not attached to
		// the view here.
		adapter = new FileExpandableListAdapter(parent, listener, false, PeerEngine.KB, fileView1);
		StateListDrawable d = ZenvodorApp.getSelector();
		Bitmap b = BitmapLoader.getScaledBitmapFromResource(ZenvodorApp.SEPERATOR, -1, -1);
		BitmapDrawable drawable = new BitmapDrawable(ZenvodorApp.getResourceHandle(), b);
		setSelector(d);
		// The separator bitmap divides groups, while child rows get a transparent ColorDrawable as
		// their divider.
		setDivider(drawable);
		ColorDrawable cd = new ColorDrawable(0);
		setChildDivider(cd);
	}

    public void updateList()
    {
    	// postInvalidate may be called off the UI thread; it only redraws and does not tell the
    	// adapter that its data changed.
    	postInvalidate();
    	
    }
    
	/**
	 * Looks up the entry at count, which is null when out of range, and reports the action as
	 * handled in every case.
	 */
	public boolean selectAction(int count)
	{
		ObjectInfoExtended oie = get(count);
		
		if (oie != null)
			Logger.LogMessage(1, "Select action "+oie.object_filename);
		
		return true;
	}
	
	private boolean goBack()
	{
		return false;
	}

	public ObjectInfoExtended getSelectedObject()
	{
		return get(getSelectedItemPosition());
	}
	
	public ObjectInfoExtended get(int index)
	{
		// Any index outside 0..size-1 gives null, so the -1 that getSelectedItemPosition returns
		// with no selection is harmless here.
		if (index >= ourList.size() || index < 0)
			return null;
		
		try
		{
			return ourList.elementAt(index);
		} 
		catch(ClassCastException cce)
		{
			Logger.LogMessage(1, "Not a proper object in list view. Must be a dummy");
		}
		return null;
	}
	
	public boolean onClose()
	{
		return true;
	}

	public void eventOcurred(byte eventType, Object bundle)
	{
	}

	FileExpandableListAdapter adapter;

	/**
	 * PREVIEW_ALWAYS asks every row for a bitmap, PREVIEW_MAYBE asks only some file types, and
	 * NO_PREVIEW asks none. porv goes to the adapter unchanged. A null oie becomes an empty
	 * vector, so this method never leaves ourList null.
	 */
	public void setList(Vector<ObjectInfoExtended> oie, byte previewMode, boolean porv)
	{
		final Vector<ObjectInfoExtended> ourList = (oie != null) ? oie : new Vector<ObjectInfoExtended>();
		boolean gotBM;
		
  		final FileExpandableListAdapter adapter = new FileExpandableListAdapter(parent, listener, porv, PeerEngine.KB, fileView1);

		if (oie != null && oie.size() > 0)
		{
			ObjectInfoExtended o;
			for (int i = 0; i < oie.size(); i++)
			{
				gotBM = false;
				o = oie.elementAt(i);
				byte[] uuid = o.cep.getImageUUID();

				if (previewMode == PREVIEW_ALWAYS)
					gotBM = getBitmap(uuid);
				else if (previewMode == PREVIEW_MAYBE)
				{
					// only image and video files get a preview
					int type = MediaFolderInfo.getExtensionType(o.object_filename);
					if (type == 2 || type == 3)
						gotBM = getBitmap(uuid);
				}
				String d = getDate(o);

				// i is the row's index in oie, which is the same index that get uses.
				adapter.addList(o.object_filename, d, o.object_data_size, o.object_uuid, false, i, uuid, gotBM);
			}
		} 
		else if (emptyListMessage != -1)
		{
			// The message row has no ourList element, so get returns null for it, and
			// onGroupClick's size check keeps it from acting as the show-all row.
			adapter.addList(ZenvodorApp.getResourceString(emptyListMessage), null, 0, null, false, 0, null, false);			
		}
		// Built in full before icon and title updates reach it; the rows follow on the UI thread.
		this.adapter = adapter;
		parent.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// ourList and the adapter change together on the UI thread, so click handlers
				// always see matching positions.
				FileExpandableListView.this.ourList = ourList;
				// Expansion state does not carry over from the previous adapter.
				expandedGroup = -1;
				setAdapter(adapter);
			}
		});
	}

	private String getDate(ObjectInfoExtended o)
	{
		return o.getDate().toString();
	}

	/**
	 * Unlike the other overload, this one copies each objectInfo into a new vector, gives preview
	 * rows a space of 60, and turns image mode on only for PREVIEW_ALWAYS. When more is true, a
	 * show-all row follows the entries. With 5 entries, that row is group 5, which equals
	 * ourList.size().
	 */
	public void setList(RecentObjectInfo[] rois, byte previewMode,
			boolean porv, boolean more)
	{
		boolean gotBM;
		Logger.LogMessage(1, "more="+more);
		
		final Vector<ObjectInfoExtended> ourList = new Vector<ObjectInfoExtended>();
		
  		final FileExpandableListAdapter adapter = new FileExpandableListAdapter(parent, listener, porv, PeerEngine.KB, fileView1);
  		if (previewMode != NO_PREVIEW)
  			adapter.setSpace(60);
  		adapter.setImageMode(previewMode == PREVIEW_ALWAYS);

		if (rois != null && rois.length > 0)
		{
			ObjectInfoExtended o;
			for (int i = 0; i < rois.length; i++)
			{
				gotBM = false;
				o = rois[i].objectInfo;
				
				ourList.addElement(o);
				
				byte[] uuid = o.cep.getImageUUID();

				if (previewMode == PREVIEW_ALWAYS)
					gotBM = getBitmap(uuid);
				else if (previewMode == PREVIEW_MAYBE)
				{
					// only image and video files get a preview
					int type = MediaFolderInfo.getExtensionType(o.object_filename);
					if (type == 2 || type == 3)
						gotBM = getBitmap(uuid);
				}
				String d = getDate(o);

				adapter.addList(o.object_filename, d, o.object_data_size, o.object_uuid, false, i, uuid, gotBM);
			}
			if (more)
				adapter.addSpecial(ZenvodorApp.getResourceString(R.string.SHOW_ALL));
		}
		else if (emptyListMessage != -1)
		{
			adapter.addList(ZenvodorApp.getResourceString(emptyListMessage), null, 0, null, false, 0, null, false);			
		}
		this.adapter = adapter;
		parent.runOnUiThread(new Runnable()
		{
			public void run()
			{
				FileExpandableListView.this.ourList = ourList;
				expandedGroup = -1;
				setAdapter(adapter);
			}
		});
	}

	/**
	 * Calls the adapter on the current thread, so it has to run on the UI thread;
	 * notifyDataChanged posts the same call instead.
	 */
	public void notifyDataChange()
	{
		adapter.notifyDataSetChanged();
	}

	public void finish()
	{
		parent.finish();
	}

	Activity parent;

	public int getSelected()
	{
		return getSelectedItemPosition();
	}
	
	public void onGroupCollapse(int groupPosition)
	{
		Logger.LogMessage(1, "Group "+groupPosition+" collapsed");
		// Clears the record only if the collapsed group is the one being tracked.
		if (groupPosition == expandedGroup)
			expandedGroup = -1; 
	}

	/**
	 * Collapsing the open group first keeps one group open at a time; the collapse callback clears
	 * expandedGroup before the new position is stored.
	 */
	public void onGroupExpand(int groupPosition)
	{
		Logger.LogMessage(1, "Group "+groupPosition+" expanded");
		if (expandedGroup != -1)
			collapseGroup(expandedGroup);
		expandedGroup = groupPosition;
	}

	/**
	 * Repeats the constructor's indicator placement using the current screen width.
	 */
	public void doAdjustment()
	{
		int sw = ZenvodorApp.screenWidth();
		int left = sw - ZenvodorApp.getPixels(parent, INDICATOR_POSITION);
		int right = left + ZenvodorApp.getPixels(parent, 30);
		Logger.LogMessage(1, "Left indicator="+left);
		moveIndicator(left, right);			
	}

	private void moveIndicator(int left, int right)
	{
        // Below API 18 the absolute bounds are set; from 18 on, the layout-direction-relative
        // variant is used.
        if (Build.VERSION.SDK_INT < 18)
        	setIndicatorBounds(left, right);
        else
        	moveIndicatorRelative(left, right);    	
	}

	// setIndicatorBoundsRelative is looked up by reflection
	private void moveIndicatorRelative(int left, int right)
	{
        try
        {

            Class cArg[] = new Class[2];
            cArg[0] = int.class;
            cArg[1] = int.class;
            // getMethod also finds inherited public methods, so the platform method is found
            // through this subclass; any failure is only logged and the indicator stays where it
            // was.
            Method method = FileExpandableListView.class.getMethod("setIndicatorBoundsRelative", cArg);

            if (method != null)
            {
            	Object[]params = new Object[] { new Integer(left), new Integer(right)};
            	method.invoke(this, params);
            }
         }
         catch (NoSuchMethodException nsme)
         {
         	Logger.LogMessage(1, "** setInd(1) threw"+nsme.toString());
         }
         catch (Exception e)
         {
         	Logger.LogMessage(1, "** setInd(2) threw"+e.toString());
         }    	
	}
	
	/**
	 * Fetches icons for rows that have no local bitmap; handleIconDownload and handleResume both
	 * consult it.
	 */
	IconDownloader iconDownloader;

	/**
	 * Returns true when PlanetDiskBrowser.getBitmap has the image; otherwise it asks
	 * iconDownloader to fetch it and returns false.
	 */
	private boolean getBitmap(byte[] imageUUID)
	{
		boolean gotBM;
		gotBM = PlanetDiskBrowser.getBitmap(imageUUID);
		if (!gotBM)
			iconDownloader.downloadIcon(imageUUID);
		return gotBM;
	}

	public void handleIconDownload(byte[] uuid)
	{  
		Logger.LogMessage(1, "Got icon uuid "+UtilsHex.toHexString(uuid));
		iconDownloader.handleIconList(uuid);
		// A refresh is posted only when the current adapter reports a row matching this image id.
		if (adapter.checkForImage(uuid))
			notifyDataChanged();
	}

	public void setObjectTitle(byte[] uuid, String title)
	{
		// Redraws only when the adapter reports that it changed a title.
		if (adapter.setTitle(uuid, title))
			notifyDataChanged();
	}

	public void notifyDataChanged()
	{
		// Posts through MyActivity.currentActivity, so callers on any thread reach the UI thread.
		MyActivity.currentActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				adapter.notifyDataSetChanged();
			}});
	}

	public void handleResume()
	{
		byte[] board = iconDownloader.handleResume();

		// A null result from iconDownloader means there is nothing to check.
		if (board != null)
		{
			if (adapter.checkForImage(board))
				notifyDataChanged();
		}					
	}

	public static final byte NO_PREVIEW = 0;
	public static final byte PREVIEW_ALWAYS = 1;
	public static final byte PREVIEW_MAYBE = 2;
	
	// the group after the last list entry is the "show all" entry
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		Logger.LogMessage(1, groupPosition+" pressed "+ourList.size());
		// The size check stops the empty-message row at position 0 of an empty list from counting
		// as show-all. Returning false for other groups lets the list expand and collapse them as
		// usual.
		if (ourList.size() > 0 && groupPosition == ourList.size())
		{
			// more button pressed
			listener.buttonPressed(4, null);
			return true;
		} 
		
		return false;
	}
}
