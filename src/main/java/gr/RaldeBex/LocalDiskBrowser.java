/*
 * Lists a local folder as an icon-and-name list view and runs file actions on the selected row:
 * open, play, upload, send to a contact or device, print, copy and paste, rename, delete and
 * create folder. setFolder sets iFolder, posts a width-trimmed title and calls refreshFolder,
 * which fills fileList, filters and sorts it, and turns it into list rows in showList. A
 * FileObserver on the folder re-runs refreshFolder on the UI thread when entries are created or
 * deleted. Actions that need a choice from the user store the pending kind in selecting and the
 * row in savedIndex, open a dialog, and finish in the listener callbacks selected, selectedAnswer
 * or setText. folderStack records parent folders for goBack, and getSaveState and restoreState
 * carry the stack, folder and sort order across recreation.
 */
package gr.RaldeBex;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.FileObserver;
import android.util.TypedValue;
import android.view.View;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.MyDir;
import com.Zenvodor.MyFile;
import com.Zenvodor.PrinterInfo;
import com.Zenvodor.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Stack;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

@SuppressLint("NewApi")
public class LocalDiskBrowser extends ListViewLayout implements MyDialogs.ListDialogListener,
        MyDialogs.TextEditListener, MyDialogs.QuestionDialogListener {
    /**
     * Public directory types checked by isSystemFolder, so their folders, and any folder whose
     * path is a prefix of theirs, are refused for deletion.
     */
    private static final String[] defaultFolders = {
        Environment.DIRECTORY_PICTURES,
        Environment.DIRECTORY_MUSIC,
        Environment.DIRECTORY_MOVIES,
        Environment.DIRECTORY_DOWNLOADS
    };

    /**
     * Row icons shared by every instance and loaded once when the class initialises; showList
     * gives folders folderIcon and everything else fileIcon.
     */
    public static Bitmap folderIcon = BitmapLoader.getBitmapFromAsset2("icons/folder_s.png", 
            0, 31, 31);
    public static Bitmap fileIcon   = BitmapLoader.getBitmapFromAsset2("icons/file_s.png", 0, 31, 31);
 
    /**
     * Vector shown in the most recent list dialog; selected(idx) reads element idx back from it,
     * so it must stay the same object between opening the dialog and its answer.
     */
    Vector selectList = null;
    
    /**
     * Which dialog is waiting for an answer; the listener callbacks act only when selecting
     * matches their kind, so an answer meant for another dialog does nothing.
     */
    private static final int SELECTING_NOTHING         = 0;
    private static final int SELECTING_PLANET_CONTACT  = 1;
    private static final int SELECTING_PRINTER         = 2;
    private static final int SELECTING_CREATE_FOLDER_NAME = 3;
    private static final int SELECTING_RENAME_NAME     = 4;
    private static final int SELECTING_DELETE_FILE     = 5;
    private static final int SELECTING_DEVICE          = 6;
    
    int selecting = SELECTING_NOTHING;

    /**
     * Folder being shown; null means the root view, where refreshFolder lists the primary external
     * storage plus any non-empty mounts found under /mnt.
     */
    private File iFolder = null;
    private static final byte SORT_ALPHA = 0;
    private static final byte SORT_DATE  = 1;
    /**
     * Sorting starts by date, newest first; toggleSortView flips between the two orders.
     */
    byte sorting = SORT_DATE;
    FileObserver fileObserver = null;

    /**
     * When true, the Zenvodor download folder hides the names in restrictions and refuses them as
     * paste, rename and new-folder names.
     */
    boolean justDownloads;
    /**
     * Parents pushed by selectAction before entering a subfolder; goBack pops them, and a pushed
     * null returns to the root view.
     */
    private Stack <File> folderStack = new Stack<File> ();

    /**
     * Row index remembered when a dialog opens; it is looked up in fileList again when the answer
     * comes, so it names whatever sits at that position then.
     */
    private int savedIndex;
    private File[] fileList = null;

    /**
     * Reads textSize and textStyle, in attrs order, from the platform window-title appearance into
     * ourPaint, which sizeTitle uses to measure the title text.
     */
    public LocalDiskBrowser(MyListViewActivity activity) {
       super(activity);

       Resources.Theme theme = activity.getTheme();
       TypedArray t = theme.obtainStyledAttributes(android.R.style.TextAppearance_WindowTitle, attrs);
       float textSize = getFloatValue(t, 0);
       int  textStyle = getIntValue(t, 1);
     	ourPaint = new Paint();
     	ourPaint.setTextSize(ZenvodorApp.getFontSize((int)textSize));
     	Typeface tf = Typeface.defaultFromStyle(textStyle);
     	ourPaint.setTypeface(tf);
    }

    /**
     * Reads entry index of the styled array as an int whatever the stored type: floats and
     * dimensions are truncated, hex and decimal ints come back as stored, and any other type gives
     * -1.
     */
    int getIntValue(TypedArray t, int index) {
    	int ind = t.getIndex(index);
    	TypedValue tp = t.peekValue(ind);
    	switch (tp.type) {
    	case  TypedValue.TYPE_FLOAT:
    		return (int)tp.getFloat();
    	case  TypedValue.TYPE_DIMENSION:
    		// complexToFloat gives the number without unit scaling, so a value of 18sp becomes 18.
    		return (int)TypedValue.complexToFloat(tp.data);
    	case TypedValue.TYPE_INT_HEX:
    	case TypedValue.TYPE_INT_DEC:
    		return tp.data;
    	default:
    		return -1;
    	}
    }

    /**
     * Float counterpart of getIntValue with the same type handling; unknown types give -1.0f.
     */
    float getFloatValue(TypedArray t, int index) {
    	int ind = t.getIndex(index);
    	TypedValue tp = t.peekValue(ind);
    	switch (tp.type) {
    	case  TypedValue.TYPE_FLOAT:
        	return tp.getFloat();
    	case  TypedValue.TYPE_DIMENSION:
    		return TypedValue.complexToFloat(tp.data);
    	case TypedValue.TYPE_INT_HEX:
    	case TypedValue.TYPE_INT_DEC:
    		return tp.data;
    	default:
    		return -1.0f;
    	}
    }
    
    /**
     * Stops the folder watcher; setListener starts a new one the next time a folder is listed.
     */
    public void cleanUp() {
    	if (fileObserver != null)
    		fileObserver.stopWatching();
    }
    
    /**
     * Keeps at most one watcher: the previous one is stopped before a new one is made for path.
     */
    void setListener(String path) {
    	if (fileObserver != null)
    		fileObserver.stopWatching();

    	fileObserver = new FileObserver(path) {
    		public void onEvent(int event, String path) {
    			// Masking with ALL_EVENTS drops flag bits added to the event code, such as the
    			// directory flag, so a folder creation still equals CREATE.
    			int kind = event & ALL_EVENTS;
    			if (kind == CREATE || kind == DELETE) {
    				Logger.LogMessage(1, 
    						"Directory updated");
    				// onEvent runs on the observer's own thread; post moves the refresh onto the
    				// view's UI thread, where the list is rebuilt.
    				post(new Runnable() {
    					public void run() {
    						refreshFolder(false);
    					}
    				});
    			}
    		}
    	};
    	fileObserver.startWatching();
    }

    /**
     * Returns the folder that new names are appended to, ending in "/": iFolder, else the primary
     * external storage when it is mounted, even read-only. Null means neither is available, and
     * doPaste and folder creation then do nothing.
     */
    private String getPath() {
    	String s;
    	if (iFolder != null)
    		s = iFolder.getAbsolutePath() + "/";
    	else {
    		String state = Environment.getExternalStorageState();
    		boolean mExternalStorageAvailable;

    		if (Environment.MEDIA_MOUNTED.equals(state) ||
    				Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
    			// The media can at least be read
    			mExternalStorageAvailable = true;
    		} else {
    			// Something else is wrong. It may be one of many other states, but all we need
    			//  to know is we can neither read nor write

    			mExternalStorageAvailable = false;
    		}

    		if (mExternalStorageAvailable) {
    			File f = Environment.getExternalStorageDirectory(); 
    			s = f.getAbsolutePath() + "/";
    		}
    		else 
    			s = null;
    	}

    	return s;
    }
    
    /**
     * Mount point names matched, ignoring case, against the entries of /mnt by getMountedList().
     */
    static final String mounts[] = new String[] {
        "extSdCard",
        "USBDriveA",
        "USBDriveB",
        "USBDriveC"
    };
    
    static final String store_mounts[] = new String[] {
        "external_SD",
        "USBstorage1",
        "USBstorage2",
        "USBstorage3"
    };

    /**
     * Collects the full paths, such as "/mnt/extSdCard", of the known mount names present under
     * /mnt.
     */
    Vector getMountedList() {
        Vector v = new Vector();
        getMountedList(v, "/mnt", mounts);
        return v;
    }
    
    /**
     * Adds parent + "/" + name for each entry matching one of mounts, but only when listing it
     * gives at least one entry. An unlistable folder makes list() return null, the length read
     * throws and the catch skips it. An unlistable parent adds nothing. Example: /mnt holding
     * "sdcard" and a non-empty "ExtSdCard" gives ["/mnt/ExtSdCard"].
     */
    void getMountedList(Vector v, String parent, String mounts[]) {
        File f = new File(parent);
                
        String list[] = f.list();
        if (list == null)
            return;
        for (int i = 0; i < list.length; i++) {
            String name = list[i];
            for (int j = 0; j < mounts.length; j++) {
                if (name.equalsIgnoreCase(mounts[j])) {
                    try {
                    	String full = parent + "/" + name;
                        File mountFolder = new File(full);
                        if (mountFolder != null && 
                        			mountFolder.list().length > 0)
                        	v.addElement(full);
                    } catch (Exception e) {};
                    // A name matches at most one mount, so the inner search stops at the first
                    // hit.
                    break;
                }            
            }
        }
    }
    
    /**
     * Rebuilds fileList for the current folder and redraws. Inside a folder it lists the children
     * and watches the folder. At the root with one card found it makes the two-entry list
     * [external storage, /mnt/extSdCard] without a new watcher; with no mounts it lists and
     * watches the external storage itself; with storage unavailable the list is empty.
     */
    public void refreshFolder(boolean installWatcher) {
    	if (iFolder != null) {
    		fileList = iFolder.listFiles(); 
    		setListener(iFolder.getAbsolutePath()); 
    	}
    	else {
    		String state = Environment.getExternalStorageState();
    		boolean mExternalStorageAvailable;

    		if (Environment.MEDIA_MOUNTED.equals(state) ||
    				Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
    			// The media can at least be read
    			mExternalStorageAvailable = true;
    		} else {
    			// Something else is wrong. It may be one of many other states, but all we need
    			//  to know is we can neither read nor write

    			mExternalStorageAvailable = false;
    		}

    		if (mExternalStorageAvailable) {
    			File f = Environment.getExternalStorageDirectory(); 
    			Vector v = getMountedList();
    			if (v.size() > 0) {
    			    fileList = new File[v.size() + 1];
    			    fileList[0] = f;
    			    for (int i = 0; i < v.size(); i++)
    			        fileList[i + 1] = new File((String) v.elementAt(i));
    			}
    			else {
    			    setListener(f.getAbsolutePath());
    			    fileList = f.listFiles();
    			}
    		}
    		else 
    			fileList = null;
    	}

    	// Filtering comes before sorting so removed entries take no part; a null listing skips
    	// both, and showList then shows no file rows.
    	if (fileList != null) {
    		restrictList();
    		sortFileList(fileList);
    	}
    	showList();
    }

    /**
     * Adds a trailing "/" to the folder path before comparing it, ignoring case, with
     * MyFile.ZenvodorFolder().
     */
    private boolean isDownloadFolder() {
    	if (iFolder == null)
    		return false;
    	
    	String name = MyFile.ZenvodorFolder();
    	String name2 = iFolder.getAbsolutePath();
    	if (!name2.endsWith("/"))
    		name2 += "/";
    	return name.equalsIgnoreCase(name2);
    }
    
    /**
     * Accepts any name except, inside the download folder while justDownloads is set, a
     * case-insensitive match of restrictions.
     */
    private boolean fileOK(String name) {
    	if (!justDownloads || !isDownloadFolder())
    		return true;
    	
    	for (int i = 0; i < restrictions.length; i++)
    		if (name.equalsIgnoreCase(restrictions[i]))
    			return false;
    	
    	return true;
    }
    
    /**
     * Names the download folder keeps for its own index, config and id data, plus "mtemp" and
     * "cache"; all matched ignoring case.
     */
    private static String restrictions[] = new String[] {
    	ChatIndex.chatDirName,
    	ChatIndex.chatConfigName,
    	ChatIndex.pttIndexName,
    	EventIndex.eventDirName,
    	MyFile.OBJECT_NAME,
    	AndroidContacts.linkFileName,
    	NotifierIdHandler.idFileName,
    	AutoUploadList.backupName,
    	UUIDStore.uuidIndexName,
    	RegisteredClients.idFileName,
    	"mtemp",
    	"cache" };
    
 
    /**
     * Drops restricted entries from fileList; index-- re-examines the slot the next entry shifted
     * into after remove, and the loop bound re-reads the shorter length on each pass.
     */
    private void restrictList() {
    	if (!justDownloads || !isDownloadFolder())
    		return;
    	
    	for (int index  = 0; index < fileList.length; index++) {
    		String name = fileList[index].getName();
    		for (int i = 0; i < restrictions.length; i++) {
    			if (name.equalsIgnoreCase(restrictions[i])) {
    				remove(index);
    				index--;
    				break;
    			}
    		}
    	}
    }
    
    /**
     * Builds a new array without the entry at index and swaps it in whole; an index past the end
     * leaves fileList unchanged.
     */
    private void remove(int index) {
    	File cur[] = fileList;	// the folder watcher's thread may set fileList meanwhile: a copy from two lists would hold nulls
    	if (index < cur.length) {
    		File fl[] = new File[cur.length - 1];
    		int next = 0;
    		for (int k = 0; k < cur.length; k++) {
    			if (k != index)
    				fl[next++] = cur[k];
    		}
    		fileList = fl;
    	}
    }
    
    /**
     * One row per fileList entry in the same order, so a row position is also an index into
     * fileList. With no entries and the feature on, one placeholder row is shown; getSize() stays
     * 0, so get(0) for it returns null and actions on it do nothing.
     */
    private void showList() {
    	Vector v = new Vector();
    	if (fileList != null) {
    		for (int i = 0; i < fileList.length; i++) {
    			Bitmap bm;
    			if (fileList[i].isDirectory())
    				bm = folderIcon;
    			else
    				bm = fileIcon;
    			TextWithIconListViewObject ti = new TextWithIconListViewObject(fileList[i].getName(), bm, -1, 0, false);
    			v.addElement(ti);
    		}
    	}
        if (v.size() == 0 && ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SHOW_EMPTY_FOLDER)) {
        	SimpleTextListViewObject s = new SimpleTextListViewObject(R.string.EMPTY_DIRECTORY, false);
        	v.addElement(s);
        }
        setList(v);
    }
    
    private void sortFileList(File [] file) {
    	if (sorting == SORT_ALPHA)
    		sortFileListByName(file);
    	else
    		sortFileListByDate(file);
    }

    /**
     * Orders folders first and files after, each group by name ignoring case.
     */
    private void sortFileListByName(File [] file) {
    	//move folders to top of the list
    	for (int size = file.length - 1; size > 0; size--) {
    		for (int j = 0; j < size; j++) {
    			if (file[j + 1].isDirectory()) {
    				File tmp = file[j + 1];
    				file[j + 1] = file[j];
    				file[j] = tmp;
    			}
    		}
    	}

    	//now find where files start
    	int i;
    	// i ends as the number of leading directories, 1 in the example, so the two groups sorted
    	// below are [0, i) and [i, length).
    	for (i = 0; i < file.length; i++) {
    		if (!file[i].isDirectory())
    			break;
    	}

    	sortAlphaFileList(file, 0, i);
    	sortAlphaFileList(file, i, file.length - i);
    }
    
    /**
     * Selection sort, newest lastModified first: each step swaps the newest remaining entry into
     * slot i. The strict > keeps the earlier entry on ties, and since every time beats
     * Long.MIN_VALUE, index is found whenever entries remain.
     */
    private void sortFileListByDate(File [] file) {
    	for (int i = 0; i < file.length; i++) {
    		long time = Long.MIN_VALUE;
    		int index = -1;
    		for (int j = i; j < file.length; j++) {
        		long time2 = file[j].lastModified();
        		if (time2 > time) {
        			time = time2;
        			index = j;
        		}
      		}
    		if (index != -1) {
    			File keep = file[i];
        		file[i] = file[index];
        		file[index] = keep;
    		}
    	}
    }

    /**
     * In-place bubble sort of size entries from start, by name ignoring case; each pass floats the
     * largest name to the end of the shrinking range. A size of 0 leaves the array untouched.
     */
    public void sortAlphaFileList(File [] file, int start, int size) {
    	for (; size > 0; size--) {
    		for (int j = start; j < start + size - 1; j++) {
    			if (file[j].getName().compareToIgnoreCase(file[j + 1].getName()) > 0) {
    				File tmp = file[j + 1];
    				file[j + 1] = file[j];
    				file[j] = tmp;
    			}
    		}	
    	}
    }
    
	public void doUpload() {
		int index = getSelectedIndex();
		doUpload(index);
	}

	/**
	 * Uploads the entry at index and ignores an out-of-range one. Extension type 2 has a bitmap
	 * loaded from the file and passed along; for type 3 the upload is dropped when the engine's
	 * videoRestricted(true) returns true.
	 */
	public void doUpload(int index) {
		Bitmap b = null;
		File f = get(index);
		if (f != null) {
			String path = f.getAbsolutePath();
			int type = MediaFolderInfo.getExtensionType(path);
			if (type == 2)
				b = BitmapLoader.getBitmapFromAbsoluteFile2(path, 0);
			else if (type == 3) {
				if (ZenvodorApp.getEngine().videoRestricted(true))
						return;
			}
			doUpload(f, b);
		}
	}
	
	public void openFile() {
		int index = getSelectedIndex();
		openFile(index);
	}
	
	public void openFile(int index) {
		File f = get(index);
		if (f != null) {
			String path = f.getAbsolutePath();
			ZenvodorApp.getEngine().iApp.openFile(path);
		}		
	}
	
	public void playFile() {
		int index = getSelectedIndex();
		playFile(index);
	}
	
	/**
	 * Tries the engine's player first; when startPlayer returns false the file is handed to
	 * openFile instead.
	 */
	public void playFile(int index) {
		File f = get(index);
		if (f != null) {
			String path = f.getAbsolutePath();
			if (!ZenvodorApp.getEngine().startPlayer(path, 
							"gr.RaldeBex.Media", "")) {
				openFile(index);					
			}
		}		
	}
    
    /**
     * A folder goes up as one put with the folder flag true and byte 1; a file with byte 2 and the
     * optional bitmap. An empty file only shows ZERO_UPLOAD, and null does nothing.
     */
    public static void doUpload(File f, Bitmap b) {
    	if (f != null) {
    		if (f.isDirectory()) {
    			Logger.LogMessage(1, 
    					"Dir is " + f.getAbsolutePath());
    			ZenvodorApp.getEngine().startFTPPut(f.getAbsolutePath(), true, (short) 0,
    					(byte) 1, b);
    		} else {
    	    	if (f.length() == 0)
    	    		ErrorDialog.showMessage(R.string.ZERO_UPLOAD);
    	    	else {
    	    		String filename = f.getAbsolutePath();
    	    		Logger.LogMessage(1, 
    	    					"Selected " + filename + " b=" + b);
    	    		ZenvodorApp.getEngine().startFTPPut(filename, false, (short) 0,
    	    					(byte) 2, b);
    	    	}
    	  	}	
    	}
    }
    
	/**
	 * downloads chooses the Zenvodor folder; otherwise path is opened, or the root view when path
	 * is null. Each branch goes through setFolder, which lists the folder.
	 */
	void doInit(boolean downloads, String path) {
		justDownloads = true;
		if (downloads) {
			String name = MyFile.ZenvodorFolder();
			File f = new File(name);
			setFolder(f);
		}
		else {
			if (path == null) 
				setFolder(null);
			else {
				File f = new File(path);
				setFolder(f);
			}
		}
	}
	
	/**
	 * sizeTitle returns "" while displayWidth is still 0, so the title shows only after a layout.
	 * The title change is posted to run on the UI thread, then the folder is listed directly.
	 */
	void setFolder(File aFolder) {
		iFolder = aFolder;
		String ttle;
		if (iFolder != null)
			ttle = sizeTitle(iFolder.getAbsolutePath());
		else
			ttle = "";
		
        final String s = ttle;
        Runnable updateView = new Runnable() {
            public void run() {
    	        ((LocalDiskBrowserActivity) getContext()).setTitle(s);
            }
       };

       post(updateView);
   		

		Logger.LogMessage(3, "Updating folder");
		refreshFolder(true);
	}
	
	/**
	 * Width of this view in pixels from the last layout that changed it; sizeTitle keeps 16 of it
	 * as margin.
	 */
	int displayWidth;
	/*(non-Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			displayWidth = right - left;
		}
	}

	static final int [] attrs = new int[] {
	    android.R.attr.textSize, android.R.attr.textStyle};

	Paint ourPaint;
	
	/**
	 * Shortens a path wider than displayWidth - 16 by putting "..." at the front and deleting the
	 * character right after it until the text fits, so the end of the path stays visible;
	 * "/storage/emulated/0/Music" may become "...ated/0/Music".
	 */
	String sizeTitle(String title) {
		int dwidth = displayWidth - 16;
		if (dwidth < 0)
			return "";
		int width = (int)ourPaint.measureText(title);

		if (width > dwidth) {
			StringBuffer s = new StringBuffer(title);
			int i = s.length() - 1;

			s.insert(0, "...");

			while ((int)ourPaint.measureText(s.toString()) > dwidth 
					&& s.length() > 0) {
				s.deleteCharAt(3);
			}

			title = s.toString();
		}

		return title;
	}

    /**
     * postInvalidate can be called from any thread; it only asks for a redraw and does not relist
     * the folder.
     */
    public void updateList() {
    	postInvalidate();
    }

    public int getSize() {
    	return fileList == null ? 0 : fileList.length;
    }
    
	/**
	 * Returns null for any index outside fileList, including -1 when nothing is selected; callers
	 * use that as their no-selection check.
	 */
	public File get(int index) {
		return (index < 0 || index >= getSize()) ? null : fileList[index];
	}
	
//Below here, the index is selected index of the file list
	
	boolean isOnFile() {
		int index = getSelectedIndex();
		return isOnFile(index); 
	}
	
	/**
	 * False for a missing list or an out-of-range index, true only for an entry that is not a
	 * directory.
	 */
	public boolean isOnFile(int index) {
		return (fileList != null && index < fileList.length && index >= 0) ?
				!fileList[index].isDirectory() : false; 
	}
	
	boolean isOnFolder() {
		int index = getSelectedIndex();
		return isOnFolder(index); 
	}
	
	public boolean isOnFolder(int index) {
		return (fileList != null && index < fileList.length && index >= 0) ?
				fileList[index].isDirectory() : false; 
	}

	public void doSend() {
		doSend(getSelectedIndex());
	}
	
	/**
	 * Opens a contact chooser for a non-empty file; the chosen contact is handled in selected().
	 * With no contacts only an info message is shown.
	 */
	public void doSend(int index) {
		File fileholder = get(index);
    	if (!fileholder.isDirectory()) {
        	if (fileholder.length() == 0)
        		ErrorDialog.showMessage(R.string.ZERO_UPLOAD);
        	else {
                selecting = SELECTING_PLANET_CONTACT;
                savedIndex = index;
                selectList = ZenvodorApp.getEngine().contactList();
                if (selectList != null && selectList.size() > 0) {
                    MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT, selectList, this);
                }
                else {
                    MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
                }
    		}
		}
	}

	public void doSendToDevice() {
		doSendToDevice(getSelectedIndex());
	}
	
	/**
	 * Same flow as doSend over the engine's connected devices; selected() sends the file to the
	 * chosen device's id.
	 */
	public void doSendToDevice(int index) {
		File fileholder = get(index);
    	if (!fileholder.isDirectory()) {
        	if (fileholder.length() == 0)
        		ErrorDialog.showMessage(R.string.ZERO_UPLOAD);
        	else {
        		selecting = SELECTING_DEVICE;
                savedIndex = index;
                selectList = ZenvodorApp.getEngine().connectedDeviceList();
                if (selectList != null && selectList.size() > 0) {
                    MyDialogs.showListDialog(R.string.CHOOSE_A_DEVICE, selectList, this);
                }
                else {
            		ErrorDialog.showMessage(R.string.NO_DEVICES_ONLINE);                	
                }
    		}
		}
	}
	
	public void doPrint() {
		int index = getSelectedIndex();
		doPrint(index);
	}
	
	public void doPrint(int item) {
		File fileholder = get(item);
		if (fileholder != null && !fileholder.isDirectory())
			selectPrinter(fileholder.getAbsolutePath(), item);
	}
	
    /**
     * A file without an extension gets no dialog. Otherwise the printers the engine lists for that
     * extension are offered, and selected() sends the file with the chosen PrinterInfo.
     */
    void selectPrinter(String filename, int item) {
    	String ext = MyFile.fileExtension(filename);
    	if (ext != null) {
    		savedIndex = item;
        	selecting = SELECTING_PRINTER;
        	selectList = ZenvodorApp.getEngine().getPrinterList(ext);
        	if (selectList != null && selectList.size() > 0) {
            MyDialogs.showListDialog(R.string.SELECT_PRINTER, selectList, this);
        	}
        	else
            MyDialogs.showInfoDialog(R.string.NO_PRINTERS_FOR_TYPE);  		
    	}
    }
	
	/**
	 * Callback of the list dialogs: selecting says which action opened it, idx is the chosen
	 * element of selectList, and -1 means none was chosen. The file is fetched again by savedIndex
	 * at this point.
	 */
	public void selected(int idx) {
		if (selecting == SELECTING_PLANET_CONTACT) {
			if (idx != -1 && selectList != null) {
				File fileholder = get(savedIndex);
				ZenvodorListObject ec = 
					(ZenvodorListObject)selectList.elementAt(idx);
				if (ec != null) {
					String filename = fileholder.getAbsolutePath();
					Logger.LogMessage(1, "Selected " + filename);
					ZenvodorApp.getEngine().startFTPPutForSend(filename, ec.zenvodorId(), null);
				}
			}
		}
		else if (selecting == SELECTING_DEVICE) {
			if (idx != -1 && selectList != null) {
				File fileholder = get(savedIndex);
				String filename = fileholder.getAbsolutePath();
				long device = ((ZenvodorDeviceRemoteListObject)selectList.elementAt(idx)).deviceId();
				Logger.LogMessage(1, "Send to device " + device);
				ZenvodorApp.getEngine().doSnypGet(filename, device);
			}
		}
		else if (selecting == SELECTING_PRINTER) {
			if (idx != -1 && selectList != null) {
				PrinterInfo pi = (PrinterInfo)selectList.elementAt(idx);
				if (pi != null) {
					File object = get(savedIndex);
					ZenvodorApp.getEngine().startFTPPutForPrint(object.getAbsolutePath(), pi, null);
				}
			}
		}
	}
	
	/**
	 * Returns false at the first folder so the caller can handle back itself; otherwise reopens
	 * the parent, which may be the root view when null was pushed.
	 */
	public boolean goBack() {
		if (!folderStack.empty()) {
			File f = folderStack.pop();
			setFolder(f);
			return true;
		}
		else
			return false;
	}	

	/**
	 * list is the parent's list view; its selected position is -1 when nothing is selected, which
	 * get() maps to null.
	 */
	public int getSelectedIndex() {
		int index = list.getSelectedItemPosition();
		return index;
	}
	
	public File getSelectedObject() {
		return get(getSelectedIndex());
	}
	
	/**
	 * Folders are entered after pushing the current one on folderStack; files open the current
	 * activity's context menu for this view. The tap is always reported as handled.
	 */
	public boolean selectAction(View v, int index) {
		if (index >= 0) {
			File object = get(index);
			if (object != null) {
				if (object.isDirectory()) {
					folderStack.push(iFolder);
					setFolder(object);
				}
				else
					MyActivity.currentActivity.openContextMenu(v);
			}
		}
		return true;
	}
	
	public void showFileInfo(int index) {
		File object = get(index);
		MyDialogs.showFileIno(object.getName(), object.length(), 
				new Date(object.lastModified()).toString());
	}
	
	/**
	 * Asks before deleting. For a folder that isSystemFolder protects, it shows PROTECTED_FOLDER
	 * with only OK and sets selecting to nothing, so the answer deletes nothing.
	 */
	public void doDelete(int index) {
		if (index != -1) {
			int title;
			String name;
			File f = get(index);
			if (!f.isDirectory()) {
				name = f.getName();
				title = R.string.DELETE_FILE;
			}
			else {
				name = f.getName();
				boolean res = isSystemFolder(f.getAbsolutePath());
				Logger.LogMessage(1, 
						"Returned " + res);
				if (res) {
					selecting = SELECTING_NOTHING;
					String str = ZenvodorApp.getResourceString(R.string.PROTECTED_FOLDER);
					MyDialogs.showQuestionDialog(Utils.insertString(str, name), R.string.OK, 
						this);
					return;
				}
				
				title = R.string.DELETE_FOLDER;
			}
			
			String str = ZenvodorApp.getResourceString(title);
			str = Utils.insertString(str, name);
			savedIndex = index;
			selecting = SELECTING_DELETE_FILE;
			MyDialogs.showQuestionDialog(str, this);
		}
	}
	
	/**
	 * answer 1 confirms the delete question. The entry at savedIndex is deleted with all its
	 * contents, failures are only logged, and the list is rebuilt either way.
	 */
	public void selectedAnswer(int answer) {
		if (selecting == SELECTING_DELETE_FILE && answer == 1) {
			File f = get(savedIndex);
			f.isFile();
			f.getAbsolutePath();
			try {
				if (!deleteTree(f))
					Logger.LogMessage(1, "Delete failed for " + f.getAbsolutePath());
			} catch (Exception e) {
				Logger.LogMessage(1,
					"Exception " + e.toString() + " on delete");
			};
			refreshFolder(true);
		}
    }
    
    /**
     * Depth-first: children go before their folder, since File.delete fails on a non-empty folder.
     * A child whose canonical path differs from base plus its name is not descended into. Returns
     * whether f itself was deleted.
     */
    private static boolean deleteTree(File f) throws IOException {
    	File[] children = f.listFiles();
    	if (children != null) {
    		String base = f.getCanonicalPath();
    		for (int i = 0; i < children.length; i++) {
    			File c = children[i];
    			if (c.getCanonicalPath().equals(new File(base, c.getName()).getPath()))
    				deleteTree(c);
    			else
    				c.delete();	// a link: only the link itself is removed
    		}
    	}
    	return f.delete();
    }

    public void selectedCancel() {
	};
	
	/**
	 * Prefills the dialog with the current name; setText() then builds the new path in the same
	 * parent folder.
	 */
	public void doRename(int index) {
		Logger.LogMessage(1, "Rename " + index);
		int title;
		int [] legend = new int[1];
		String [] initial = new String[] { "" };
		
		savedIndex = index;
		if (index != -1) {
			selecting = SELECTING_RENAME_NAME;
			if (isOnFile(index)) {
				File f = get(savedIndex);
				initial[0] = f.getName();
			    title = R.string.RENAME_FILE;
				legend[0] = R.string.FILE_NAME;
			}
			else {
				File f = get(savedIndex);
				initial[0] = f.getName();
				title = R.string.RENAME_FOLDER;
				legend[0] = R.string.FOLDER_NAME;
			}
			MyDialogs.showTextEditDialog(title, legend, initial, this);	
		}
	}
	
	/**
	 * Only records the absolute path in the static copyItem shared with LocalBrowserTopView;
	 * doPaste copies it later, possibly into another folder.
	 */
	public void doCopy(int index) {
		File copyFile = get(index);
		LocalBrowserTopView.copyItem = copyFile.getAbsolutePath();
		Logger.LogMessage(1, "Copy " + index);
	}
	
	/**
	 * Copies the recorded item into the getPath() folder under the same name, unless that name is
	 * restricted there. copyItem stays set, so the same item can be pasted again.
	 */
	public void doPaste() {
		Logger.LogMessage(1, "Paste");
		if (LocalBrowserTopView.copyItem != null) {
			File copyItem = new File(LocalBrowserTopView.copyItem);
			String from = copyItem.getAbsolutePath();
    	    String p = getPath();
    	    if (p != null) {
    	    	String to = p + copyItem.getName();
    	    	if (fileOK(copyItem.getName())) {
    	    		Logger.LogMessage(1, "Copy " + from + "-->" + 
    	    				to);
    	    		Utils.copyFile(from, to, true);	
    	    		refreshFolder(true);
    	    	}
    	    	else {
    	    		showInvalid(copyItem.getName());
    	    	}
    	    }
		}
	}
	
	public void doCreateFolder() {
		Logger.LogMessage(1, "Create");
		selecting = SELECTING_CREATE_FOLDER_NAME;
		MyDialogs.showTextEditDialog1(R.string.CREATE_FOLDER, R.string.FOLDER_NAME, this);
	}
	
	/**
	 * Callback of the text dialogs, which must return exactly one field. A new folder name is
	 * appended to getPath(); a rename targets the entry's parent plus the new name. A restricted
	 * name shows INVALID_FILENAME and changes nothing.
	 */
	public void setText(String[] msg) {
		if (selecting == SELECTING_CREATE_FOLDER_NAME) {
			if (msg != null && msg.length == 1) {
				if (fileOK(msg[0])) {
					String p = getPath();
					if (p != null) {
						String to = p + msg[0];
						Logger.LogMessage(1, "Creating " + to);
						MyDir.createFullDir(to);
						refreshFolder(true);
					}
				}
				else {
					showInvalid(msg[0]);
				}
			}
		}
		else if (selecting == SELECTING_RENAME_NAME) {
			if (msg != null && msg.length == 1) {
				if (fileOK(msg[0])) {
					File object = get(savedIndex);
					String from = object.getAbsolutePath();
					String to = object.getParent() + "/" + msg[0];
					Logger.LogMessage(1, "renaming " + from + 
								" to " + to);
					MyFile.rename(from, to);
					refreshFolder(true);
				}
				else {
					showInvalid(msg[0]);
				}
			}
		}
	}
	
    public void cancelText() {
    }
    
    private void showInvalid(String name) {
    	String str = ZenvodorApp.getResourceString(R.string.INVALID_FILENAME);
    	MyDialogs.showInfoDialog(Utils.insertString(str, name));
    }

	/**
	 * Returns the label for the menu action, naming the order toggleSortView would switch to
	 * rather than the current one.
	 */
	public int getSortResource() {
		return sorting == SORT_ALPHA ? R.string.SORT_BY_DATE : 
			R.string.SORT_BY_NAME;
	}
	
	public int toggleSortView() {
		if (sorting == SORT_ALPHA)
			sorting = SORT_DATE;
		else
			sorting = SORT_ALPHA;
		refreshFolder(true);
		return getSortResource();
	}

	public boolean isOnMediaFile() {
		int index = getSelectedIndex();
		return isOnMediaFile(index);
	}
	
	/**
	 * Only extension type 5 is reported as media; a missing entry gives false.
	 */
	public boolean isOnMediaFile(int index) {
		File f = get(index);
		if (f != null) {
			String path = f.getAbsolutePath();
			int type = MediaFolderInfo.getExtensionType(path);
			if (type == 5 ||
					type == 5)
				return true;
		}
		return false;
	}
	
	/**
	 * Logs the name of each child of f together with whether it is a folder.
	 */
	public static void showDir(File f) {
		File list[] = f.listFiles();
		for (int i = 0; i < list.length; i++)
				Logger.LogMessage(1, 
						list[i].getName() + " = " + list[i].isDirectory());
	}
	
	/**
	 * Snapshot from getSaveState; it holds the same Stack object, not a copy, so navigation after
	 * the snapshot also changes the saved stack.
	 */
	private class SaveState {
		Stack fs;
		File f;
		byte sort;
		
		SaveState(Stack fs, File f, byte sort) {
			this.fs = fs;
			this.f = f;
			this.sort = sort;
		}
	}

	@SuppressLint("NewApi")
    static public boolean isSystemFolder(String folder) {
		Logger.LogMessage(1, 
				"Comparing folder " + folder);
		
		String ours =  MyFile.ZenvodorFolder();
		Logger.LogMessage(1, 
				"with " + ours);
		
		if (ours.startsWith(folder))
			return true;
		
		ours =  MyFile.ZenvodorSDFolder();
		Logger.LogMessage(1, 
				"with " + ours);
		
		if (ours.startsWith(folder))
			return true;
	
		if (ZenvodorApp.getApiLevel() >= 8) {
			for (int i = 0; i < defaultFolders.length; i++) {
		        File f = Environment.getExternalStoragePublicDirectory(defaultFolders[i]);
		        String path = f.getAbsolutePath();
 		        Logger.LogMessage(1, "with " + path);
		        if (path.startsWith(folder))
		        	return true;
			}
		}
		
		return false;
	}

	public Object getSaveState() {
		return new SaveState(folderStack, iFolder, sorting);
	}

	/**
	 * Restores stack, sort order and folder, then relists the folder; justDownloads is set so
	 * download-folder filtering applies.
	 */
	public void restoreState(Object saved) {
		justDownloads = true;
		SaveState s = (SaveState)saved;
		folderStack = s.fs;
		sorting = s.sort;
		setFolder(s.f);
	}
}
