/*
 * Shows remote devices, drives and folders as a list or grid and carries out actions on their
 * entries. setList takes a fetched level, adds a placeholder row to empty device or folder lists,
 * switches to grid mode when any folder entry can be shown there, sorts and displays it. Email,
 * contact and printer sends take two steps: a send or selectPrinter call stores the index and a
 * selecting mode, then selected or setEmailAddress uses them when the dialog returns. Thumbnails
 * are read from files under the cache folder, and a missing one is downloaded and saved by
 * processThumbnail.
 */
package gr.RaldeBex;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.MyDir;
import com.Zenvodor.MyFile;
import com.Zenvodor.PrinterInfo;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

public class RemoteDiskGridBrowser extends GridViewScreen
				implements MyDialogs.ListDialogListener,
				MyDialogs.EmailSelectListener,  RemoteListObject.ProgressShower,
				RemoteDiskBrowserInterface {

	
	/**
	 * The activity deletes this thumbnail folder on pause.
	 */
	public static final String FOLDER_NAME = "cache";
	public static final String FOLDER_NAME_DIR = FOLDER_NAME+"/";
	
	
	/**
	 * Returns to the parent level and is replaced on each accepted setList; null makes goBack
	 * return false.
	 */
	GoBackObject backup;
	Cursor selectCursor;
	Vector selectList = null;
	
	public final static byte TYPE_ANY = 0;
	public final static byte TYPE_DEVICE = 1;
	public final static byte TYPE_DRIVE = 2;
	public final static byte TYPE_DIR = 3;
	
	private final static byte SORT_ALPHA = 0;
	private final static byte SORT_DATE = 1;
	
	
	private final static int SELECTING_NOTHING = 0;
	private final static int SELECTING_PRINTER = 1;
	private final static int SELECTING_EMAIL_CONTACT = 2;
	private final static int SELECTING_EMAIL_CONTACT2 = 3;
	private final static int SELECTING_PLANET_CONTACT = 4;
	
	/**
	 * Pending dialog mode and the list index the choice applies to, both set before a dialog is
	 * shown.
	 */
	int selecting = SELECTING_NOTHING;
	int savedIndex = -1;
	byte sorting = SORT_DATE;
	
	/**
	 * When not TYPE_ANY, setList ignores lists of other types; selectAction and goBack reset it.
	 */
	byte mType = TYPE_ANY;
	/**
	 * True when opened for a given device; its negation is passed to doBackUp.
	 */
	boolean fromDevice;
	public RemoteDiskGridBrowser(MyListViewActivity parent,
			long deviceId) {
		
		super(parent, false, false, false, null);
		
		MyDir.createDir(FOLDER_NAME_DIR);
		
		fromDevice = deviceId != -1;
		
		downloader = new RemoteThumbnailDownloader();
	}
	
	public void cleanUp() {
		
	}

	
	public void setList(Vector list,
			GoBackObject backUp, String additionalTitle, byte type) {
		// Progress is removed even when the list is then rejected by the type check.
		removeProgress();
		
		Logger.LogMessage(1, "List is " + list.size() + " type is " + type + " mtype=" + mType);
		if (mType == TYPE_ANY || mType == type) {
			if (additionalTitle != null)
				setTitleString((mType == TYPE_DIR) ? sizeTitle(additionalTitle) : additionalTitle);
			backup = backUp;
			
			
			boolean grid = false;
			// An empty device list gets a no-devices row, and an empty folder gets a row only with
			// the feature enabled; other empty lists stay empty.
			if (list.size() == 0) {
				if (type == TYPE_DEVICE)
					list.addElement(new DummyRemoteListObject(this,R.string.NO_DEVICES_ONLINE));
				else if (type == TYPE_DIR && ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SHOW_EMPTY_FOLDER)) {
					int x = R.string.EMPTY_DIRECTORY;
					list.addElement(new DummyRemoteListObject(this,x));
				}
					
			}
			else {
				if (type == TYPE_DIR) // grid view if any entry can be shown in the grid
				{
					for(int i = 0; i < list.size(); i++) {
						RemoteListObject r = (RemoteListObject)list.elementAt(i);
						if (r.inGrid()) {
							grid = true;
							break;
						}
					}
				}
			}
			
			// The grid choice also updates the title toggle through the activity.
			setIsGrid(grid);
			((RemoteDiskBrowserActivity)parent).setToggleState(grid);
			refreshFolder(list);
			
		}
	}
	
	public void setTitleString(final String title) {
		post(new Runnable(){	
			public void run() {
				((RemoteDiskBrowserActivity)getContext()).setTitle(title);
			}
		});
	}
	
	public void setType(byte type) {
		mType = type;
	}
	
	String sizeTitle(String title) {
		return title;
	}
	
	boolean isOnFile() {
		return true;
	}

	public void selectPrinter(final String fileName, final int index) {
		// Without an extension nothing is stored or shown.
		String extension = MyFile.fileExtension(fileName);
		if (extension != null) {
			savedIndex = index;
			selecting = SELECTING_PRINTER;
			selectList = ZenvodorApp.getEngine().getPrinterList(extension);
			if (selectList != null && selectList.size() > 0)
				MyDialogs.showListDialog(R.string.SELECT_PRINTER,
							selectList, this);
			else
				MyDialogs.showInfoDialog(R.string.NO_PRINTERS_FOR_TYPE);
		}
	}
	
	
	public void selected(int chosen) {
		if (selecting == SELECTING_PRINTER) {
			// chosen is -1 when the dialog is cancelled.
			if (chosen != -1 &&
							selectList != null) {
				PrinterInfo pi = (PrinterInfo)	selectList.elementAt(chosen);
				
				if (pi != null) {
					
					PrintToPlanetOperation op = new PrintToPlanetOperation(pi);
					EntryInfoRemoteListObject object = (EntryInfoRemoteListObject)get(savedIndex);
					ZenvodorApp.getEngine().sendUploadToPlanet(object.device,
										object.anEntry.entryPath, op);
					
				}
			}
		}
		else if (selecting == SELECTING_EMAIL_CONTACT) {
			if (chosen != -1) {
				// Reads column data1 at the chosen row, then closes the cursor after sending.
				selectCursor.moveToPosition(chosen);
				String email = selectCursor.getString(selectCursor.getColumnIndexOrThrow
						("data1"));
				Logger.LogMessage(1, "Selected " + chosen + " " + email);
				sendFileToEmail(email);
				selectCursor.close();
			}
		}
		else if (selecting == SELECTING_EMAIL_CONTACT2) {
			if (chosen != -1 &&
							selectList != null) {
				// In this mode the list entries are address strings.
				String email = (String)selectList.elementAt(chosen);
				sendFileToEmail(email);
		}
		}
		
		else if (selecting == SELECTING_PLANET_CONTACT) {
			if (chosen != -1 &&
							selectList != null) {
				EntryInfoRemoteListObject object = (EntryInfoRemoteListObject)get(savedIndex);
				ZenvodorListObject ec = 
					(ZenvodorListObject)selectList.elementAt(chosen);
			
				if (ec != null) {
					SendToContactOperation op = new SendToContactOperation(ec.zenvodorId());
					
					ZenvodorApp.getEngine().sendUploadToPlanet(object.device, 
							object.anEntry.entryPath, op);
				}
			}
		}

	}
		
	private void sendFileToEmail(String email) {
		EntryInfoRemoteListObject object = (EntryInfoRemoteListObject)get(savedIndex);
		String title = ZenvodorApp.getResourceString(R.string.ATTACHED_FILE);
		// The subject is the ATTACHED_FILE text, a space and the entry name.
		EmailToPlanetOperation op = new EmailToPlanetOperation(email, title + " " +
								object.anEntry.entryName);
		ZenvodorApp.getEngine().sendUploadToPlanet(object.device, 
				object.anEntry.entryPath,op);
	}
	
	public void setEmailAddress(String email) {
		// Acts only in email-contact mode.
		if (selecting == SELECTING_EMAIL_CONTACT)
			sendFileToEmail(email);
	}
	
	
	public void doEmailSend(int index) {
		// Needs the engine up and an index in range; otherwise no state changes and no dialog
		// appears.
		if (ZenvodorApp.getEngine().engineUp(false) &&
						index >= 0 &&
						index < ourList.size()) {
			selecting = SELECTING_EMAIL_CONTACT;
			savedIndex = index;
			MyDialogs.showSelectEmailDialog(ZenvodorApp.getResourceString(R.string.CHOOSE_CONTACT),
						this);
		}
	}
	
	
	public void doPlanetSend(int index) {
		if (ZenvodorApp.getEngine().engineUp(false) &&
						index >= 0 &&
						index < ourList.size()) {
			selecting = SELECTING_PLANET_CONTACT;
			savedIndex = index;
			selectList = ZenvodorApp.getEngine().contactList();
			if (selectList != null && selectList.size() > 0)
				MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT,
							selectList, this);
			else
				MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
		}
	
	}
	

	public boolean selectAction(View v, int index) {
		RemoteListObject l = get(index);
		if (l != null) {
			// Clears the type filter so any list produced by the select is accepted; the result is
			// always true.
			mType = TYPE_ANY;
			l.doSelect(v, ZenvodorApp.getEngine(), this);
		}
		
		
		
		return true;
	}
	public boolean goBack() {
		mType = TYPE_ANY;
		if (backup != null) {
			// Progress is shown and thumbnail downloads are stopped before stepping back.
			showProgress();
			stopThumbDownloads();
			return backup.doBackUp(ZenvodorApp.getEngine(), !fromDevice);
		}
		else
			return false;
	}
	
	RemoteThumbnailDownloader downloader;
	public void stopThumbDownloads() {
		downloader.clearList();
	}
	
	public int getSelectedIndex() {
		int index = this.getSelected();
		return index;
		}
	
	public RemoteListObject get(int index) {
		RemoteListObject result = null;
		// Returns null with no list or an index out of range.
		if (ourList != null && index < ourList.size() &&
				index >= 0) {
			result =  (RemoteListObject)ourList.elementAt(index);
			
		}
		return result;		
	}	
	
	public EntryInfoRemoteListObject getInfoObject(int index) {
		EntryInfoRemoteListObject object = null;
		
		// The catch returns null when the entry is not an EntryInfoRemoteListObject.
		try {
			object = (EntryInfoRemoteListObject)get(index);
		}
		catch(Exception e) {
			object = null;
		}
		
		return object;
	}
	
	public RemoteListObject getSelectedObject() {
		return get(getSelectedIndex());
	}
	
	public void showProgress() {
		MyProgressDialog.show(MyActivity.currentActivity, R.string.CONTACTING_SERVER);
	}
	
	public void removeProgress() {
		MyProgressDialog.remove();
	}
	
	public boolean handleDeviceConnectionChange(long deviceId, boolean connect)  {
		RemoteListObject l = get(0);
		// Only the first row is checked; an empty list returns true so a refresh is requested.
		return l != null ? l.isAssociatedWithDevice(deviceId, connect) : true;
	
	}
	
	
	public int toggleSortView() {
		// Flips the order, re-sorts the current list and returns the label for the next toggle.
		if (sorting == SORT_ALPHA)
			sorting = SORT_DATE;
		else
			sorting = SORT_ALPHA;
		refreshFolder(ourList);	
		return getSortResource();
	}
	
	public int getSortResource() {
		// Returns the label of the other order, such as SORT_BY_DATE while sorting by name.
		return sorting == SORT_ALPHA ? R.string.SORT_BY_DATE : 
							R.string.SORT_BY_NAME;
	}
	
	
	private void refreshFolder(Vector list) {
		if (sorting == SORT_ALPHA)
			Utils.sortVector(list);
		else
			sortFileListByDate(list);
		setLisViewObjectList(list);
	}
	
	private void sortFileListByDate(Vector list) {
		// Selection sort, newest first: each pass moves the newest remaining entry to i. Times
		// [5,9,7] become [9,5,7], then [9,7,5]; the strict comparison keeps the earlier of equal
		// times.
		for(int i = 0; i < list.size(); i++) {
			long maxTime = Long.MIN_VALUE;
			int index = -1;
			for(int j = i; j < list.size(); j++) {
				RemoteListObject r = (RemoteListObject)list.elementAt(j);
				long time = r.getLastModified();
				if (time > maxTime) {
					maxTime = time;
					index = j;
				}
			}
			if (index != -1) {
				RemoteListObject r = (RemoteListObject)list.elementAt(index);
				list.removeElementAt(index);
				list.insertElementAt(r, i);
			}
		}
	}
	
	public boolean isGrid() {
		return isGrid;
	}
	
	public Paint getSmallPaint() {
		return smallTextPaint;
	}
	
	public void processThumbnail(long device, String path,byte[] data) {
		// The downloader is told first; only the first object that accepts the data gets it, and
		// then the data is saved to the cache file and the view is notified.
		downloader.handleIconList(device, path);
		
		for(int i = 0; i < ourList.size(); i++) {
			RemoteListObject r = (RemoteListObject)ourList.elementAt(i);
			if (r.offerBitmap(device, path, data)) {
				String name = getThumbName(device, path);
				Utils.saveFile(name, data);
				notifyChange();
				
				break;
				
			}
		}
	}
	
	public Bitmap processThumbRequest(long device, String path, String name) {
		// Only extension type 2 is handled; a cached file is used when present, or a download
		// starts and null is returned until processThumbnail delivers the data.
		if (MediaFolderInfo.getExtensionType(name) == 2) {
			String cachedFile = getThumbName(device, path);
			Bitmap b = BitmapLoader.getBitmapFromFile(cachedFile, 3);
			if (b != null)
				return b;
			downloader.downloadThumb(device, path);
		}
			
		return null;
	}
	
	
	private static final String THUMB_PREFIX = "rtb";
	/**
	 * Device 255 with path "ab" gives "cache/rtbff_ab". Other characters in the path are escaped by
	 * escapeName.
	 */
	private String getThumbName(long device, String path) {
		String name = escapeName(path);
		String fileName = FOLDER_NAME_DIR + THUMB_PREFIX +  
							Long.toHexString(device) + "_" + name;
		return fileName;
	}
	
	private boolean isValid(char ch) {
		// ASCII letters, digits, underscore and hyphen are kept as they are.
		return (ch >= '0' && ch <= '9')  ||
				(ch >= 'a' && ch <= 'z') ||
				(ch >= 'A' && ch <= 'Z') ||
				ch == '_' || ch == '-';
	}
	
	private String escapeName(String name) {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if (isValid(ch)) {
				sb.append(ch);
			}
			else {
				// Every other character becomes '$' followed by the output of displayHexChar.
				sb.append('$').append(UtilsHex.displayHexChar(ch));
			}
		}
		return sb.toString();
	}
}
