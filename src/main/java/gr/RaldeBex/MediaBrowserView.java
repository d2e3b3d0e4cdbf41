package gr.RaldeBex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

/**
 * Top-level list of browsers. With FD_REMOTE_BROWSE it has four rows including the remote disk, without
 * it three.
 */
public class MediaBrowserView extends ListViewLayout {
    
    /**
     * Maps a list or menu position to one of the command constants below; it is static and set by
     * the constructor, so selectAction relies on an instance having been built.
     */
    private static int[] commands = null;

	public static final int PLANET_DISK = 0;
	public static final int LOCAL_DISK = 1;
	public static final int REMOTE_DISK = 2;
	public static final int TRANSFERS = 3;

    /**
     * Parallel to ourIDListN and ourBMIDListN; the R tables drop the REMOTE_DISK entry so each
     * position still lines up across all three arrays.
     */
    private static int[] commandsN = {PLANET_DISK, LOCAL_DISK, REMOTE_DISK, TRANSFERS};
    private static int[] commandsR = {PLANET_DISK, LOCAL_DISK, TRANSFERS};

	public static int[] ourIDList = null;
	public static int[] ourIDListN = {
				R.string.PLANET_BROWSER,
				R.string.LOCAL_BROWSER,
				R.string.REMOTE_BROWSER,
				R.string.TRANSFER_SCREEN,
	};

	public final static String[] ourBMIDListN = {
		"planet_disk_50px",
		"local_disk_50px",
		"remote_disk_50px",
		"transfer_50px",
	};
	
	public static int[] ourIDListR = {
		R.string.PLANET_BROWSER,
		R.string.LOCAL_BROWSER,
		R.string.TRANSFER_SCREEN,
	};
	
	public final static String[] ourBMIDListR = {
		"planet_disk_50px",
		"local_disk_50px",
		"transfer_50px",
	};

    String [] ourList;
    Bitmap [] ourBMList;
	String [] ourBMIDList;


    public MediaBrowserView(MyListViewActivity parent) {
		super(parent);
		
		if ( ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_REMOTE_BROWSE))
		{
			commands = commandsN;
			ourIDList = ourIDListN;
			ourBMIDList = ourBMIDListN;
		}
		else
		{
			commands = commandsR;
			ourIDList = ourIDListR;
			ourBMIDList = ourBMIDListR;
		}
		
		ourBMList = new Bitmap[ourIDList.length];
		ourList = new String[ourIDList.length];

		// Each icon is loaded from assets as icons/<name>.png, such as icons/transfer_50px.png,
		// with ICON_WIDTH passed along, and each label starts as its resource string.
		for (int inc = 0; inc < ourIDList.length; inc++) {
		    String name = "icons/" + ourBMIDList[inc] + ".png";
		    Logger.LogMessage(1, "looking for " + name);
		    ourBMList[inc] = BitmapLoader.getBitmapFromAsset(name, ZenvodorApp.ICON_WIDTH);
		    ourList[inc] = ZenvodorApp.getResourceString(ourIDList[inc]);
			Logger.LogMessage(1, "Button is " + ourBMList[inc].getWidth());
		}

		// The first two rows always take app-supplied names; row 2 is renamed only when it is the
		// remote disk, because without the feature it is the transfers row and keeps its resource
		// label.
		ourList[0] = ZenvodorApp.getPlanetBrowserName();
		ourList[1] = ZenvodorApp.getLocalBrowserName();
		if ( ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_REMOTE_BROWSE))
			ourList[2] = ZenvodorApp.getRemoteBrowserName();

		showList();
    }	

    /**
     * Rows are built in table order, so a list position equals its index into commands.
     */
    private void showList() {
		Vector arr = new Vector();
		ListViewObject lvo;
		
		for (int inc = 0; inc < ourList.length; inc++) {
		    lvo = new TextWithIconListViewObject(ourList[inc], ourBMList[inc], ZenvodorApp.ITEM_HEIGHT, ZenvodorApp.NOTE_ARROW, false);
		    arr.addElement(lvo);
		}

		setList(arr);
	}
	
	public void cleanUp() {

	}
	
	public static Intent makeIntent(Context parent) {
	    Intent i;
	    // FD_BROWSER_TOP_LEVEL chooses the top-level planet screen over the plain browser.
	    if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_BROWSER_TOP_LEVEL)) {
		i = new Intent(parent, PlanetDiskTopActivity.class);
	    } else {
		i = new Intent(parent, PlanetDiskBrowserActivity.class);
	    }
	    return i;
	}

		public static void doPlanetDisk(Context c, int mode, String uuid) {
			if (!ZenvodorApp.getEngine().getConnectedStatus()) {
				MyDialogs.showInfoDialog(R.string.GO_ONLINE);
			} else if (ZenvodorApp.getEngine().todoHandler.isLocked() ||
			ZenvodorApp.getEngine().noteHandler.isLocked()) {
				MyDialogs.showInfoDialog(R.string.SAYING_SYNCING);
			} else {
				Intent i = makeIntent(c);
					
				i.putExtra("com.Zenvodor.mode", mode);
				i.putExtra("com.Zenvodor.uuid", uuid);
					
				c.startActivity(i);
			}
		}
		
	public static void doPlanetDisk(Context c) {
	    doPlanetDisk(c, PlanetDiskBrowserActivity.MODE_NORMAL, null);
	}
	
	/**
	 * Local disk starts without the online and lock checks the other launchers make.
	 */
	public static void doLocalDisk(Activity c, int requestCode) {
	    Intent i;
	    i = new Intent(c, LocalBrowserTopActivity.class);
	    c.startActivityForResult(i, requestCode);
	}

	public static void doRemoteDisk(Activity c, int requestCode) {
		if (!ZenvodorApp.getEngine().getConnectedStatus()) {
				MyDialogs.showInfoDialog(R.string.GO_ONLINE);
			} else if (ZenvodorApp.getEngine().todoHandler.isLocked() ||
			ZenvodorApp.getEngine().noteHandler.isLocked()) {
				MyDialogs.showInfoDialog(R.string.SAYING_SYNCING);
			} else {
				Intent i = new Intent(c, RemoteDiskBrowserActivity.class);

				c.startActivityForResult(i, requestCode);
			}
	}

		/**
		 * Makes the same checks as the three-argument doPlanetDisk but starts for a result, with
		 * MODE_NORMAL and a null uuid.
		 */
		public static void doPlanetDisk(Activity c, int requestCode) {
			if (!ZenvodorApp.getEngine().getConnectedStatus()) {
					MyDialogs.showInfoDialog(R.string.GO_ONLINE);
			} else if (ZenvodorApp.getEngine().todoHandler.isLocked() ||
					ZenvodorApp.getEngine().noteHandler.isLocked()) {
					MyDialogs.showInfoDialog(R.string.SAYING_SYNCING);
			} else {
				Intent i = makeIntent(c);

				i.putExtra("com.Zenvodor.mode", PlanetDiskBrowserActivity.MODE_NORMAL);
				i.putExtra("com.Zenvodor.uuid", (String) null);
				c.startActivityForResult(i, requestCode);
			}
		}
		
		/**
		 * Select the selected object
		 * 
		 * @param pos position of object selected in list
		 */
		public boolean selectAction(int pos) {
			Activity parent = (Activity)this.parent;
			
			// The position is mapped through commands, so without remote browsing position 2 is
			// TRANSFERS rather than REMOTE_DISK; every launch uses request code 100, which
			// MediaBrowserActivity.MB_REQUEST matches.
			switch(commands[pos]) {
			case PLANET_DISK:{
				doPlanetDisk(parent, 100);
				return true;
			}
			case REMOTE_DISK:{
				doRemoteDisk(parent, 100);
				return true;
			}
			case LOCAL_DISK:{
				doLocalDisk(parent, 100);
				return true;
			}
			case TRANSFERS:{
				Intent i = new Intent(parent, TransferActivity.class);
				parent.startActivityForResult(i, 100);
				return true;
			}
			}
			
			// Reached only for a command value outside the four constants.
			return false;
		}
		
		/**
		 * Resets the shared ourIDList from the feature flag, so the options menu is built from the
		 * same table the constructor chooses, even before an instance exists.
		 */
		public static int[] getIDList() {
			if ( ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_REMOTE_BROWSE))
			{
				ourIDList = ourIDListN;
			}
			else
			{
				ourIDList = ourIDListR;
			} 
			
			return ourIDList;
		}
}
