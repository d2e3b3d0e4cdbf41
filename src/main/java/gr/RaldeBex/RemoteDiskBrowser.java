/*
 * List view that browses devices, drives and directories, filled by the engine through setList and
 * navigated back through the GoBackObject that comes with each list. mType decides which list
 * subtype is accepted, and accepted lists get a placeholder row when empty and are sorted by date
 * or by name. Sharing an entry by printer, email or contact follows one pattern: the action stores
 * the entry index in savedIndex and a mode in selecting, shows a dialog, and the dialog's
 * callback, selected or setEmailAddress, builds the matching operation and uploads the entry's
 * path with it.
 */
package gr.RaldeBex;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.provider.ContactsContract;
import android.view.View;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.PrinterInfo;
import com.Zenvodor.Utils;

import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

public class RemoteDiskBrowser extends ListViewLayout
	implements 	RemoteListObject.ProgressShower, MyDialogs.ListDialogListener, RemoteDiskBrowserInterface, MyDialogs.EmailSelectListener
{
	public static final byte TYPE_ANY = 0;
	public static final byte TYPE_DEVICE = 1;
	public static final byte TYPE_DRIVE = 2;
	public static final byte TYPE_DIR = 3;
	/**
	 * Lists start sorted by date; toggleSortView switches between the two orders.
	 */
	byte sorting =SORT_DATE;
	/**
	 * Subtype that setList accepts; TYPE_ANY accepts all. selectAction and goBack reset it, and
	 * setType narrows it.
	 */
	byte mType = TYPE_ANY;
	private static final byte SORT_ALPHA = 0;
	private static final byte SORT_DATE = 1;
	
	/**
	 * Values for selecting, which tells selected what the current dialog is choosing.
	 */
	private static final int SELECTING_NOTHING = 0;
	private static final int SELECTING_PRINTER = 1;
	private static final int SELECTING_EMAIL_CONTACT = 2;
	private static final int SELECTING_EMAIL_CONTACT2 = 3;
	private static final int SELECTING_PLANET_CONTACT = 4;
	
	Cursor selectCursor;
	
    /**
     * item is -1 when nothing was chosen; each branch reads back the entry stored in savedIndex
     * when the action began.
     */
    public void selected(int item)
    {
    	if(selecting == SELECTING_PRINTER)
    	{
	    	if(item != -1)
	    	{
	    		if(selectList != null)
	    		{
		    		// In printer mode selectList holds PrinterInfo objects filled in by
		    		// selectPrinter.
		    		PrinterInfo PI = (PrinterInfo)selectList.elementAt(item);
		    		
		    		if(PI != null)
		    		{
		    			PrintToPlanetOperation op = new PrintToPlanetOperation(PI);
		    			EntryInfoRemoteListObject RLO = (EntryInfoRemoteListObject)get(savedIndex);
		    			ZenvodorApp.getEngine().sendUploadToPlanet(RLO.device, RLO.anEntry.entryPath, op);	
		    		}
	    		}
	    	}
    	}
    	else if(selecting == SELECTING_EMAIL_CONTACT)
    	{
    		if(item != -1)
    		{
    			// The chosen row's address comes from the Email DATA1 column; the cursor is closed
    			// only when an item was picked.
    			selectCursor.moveToPosition(item);
    			
    			String address = selectCursor.getString(
    					selectCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA1)); 
    			
    			Logger.LogMessage(1, "Selected " + item + " " + address);
    			
    			sendFileToEmail(address);
    			
    			selectCursor.close();
    		}
    	}
    	else if(selecting == SELECTING_EMAIL_CONTACT2)
    	{
    		if(item != -1 && selectList != null)
    		{
    			// In this mode selectList must hold address strings.
    			String address = (String)selectList.elementAt(item);
    			
    			sendFileToEmail(address);
    		}
    	}
    	else if(selecting == SELECTING_PLANET_CONTACT)
    	{
    		if(item != -1 && selectList != null)
    		{
    			// selectList comes from the engine's contactList here, and the chosen contact's
    			// zenvodorId addresses the upload.
    			EntryInfoRemoteListObject RLO = (EntryInfoRemoteListObject)get(savedIndex);
    			ZenvodorListObject PLO = (ZenvodorListObject)selectList.elementAt(item);
    			
    			if(PLO != null)
    			{
    				SendToContactOperation op = new SendToContactOperation(PLO.zenvodorId());
    	    		ZenvodorApp.getEngine().sendUploadToPlanet(RLO.device, RLO.anEntry.entryPath, op);
    			}
    		}
    	}
    }
    
    /**
     * Subject is the ATTACHED_FILE text, a space and the entry name; for an entry named report.pdf
     * it ends in " report.pdf".
     */
    private void sendFileToEmail(String address)
    {
		EntryInfoRemoteListObject RLO = (EntryInfoRemoteListObject)get(savedIndex);
		
		String subject = ZenvodorApp.getResourceString(R.string.ATTACHED_FILE) + " " + RLO.anEntry.entryName;
		
		EmailToPlanetOperation op = new EmailToPlanetOperation(address, subject);
		ZenvodorApp.getEngine().sendUploadToPlanet(RLO.device, RLO.anEntry.entryPath, op);	
    }
    
    
    // implement EmailSelectListener
	
    public void setEmailAddress(String address)
	{
		// Only acts in email-contact mode, so a callback arriving in any other mode is ignored.
		if(selecting == SELECTING_EMAIL_CONTACT)
    	{
				sendFileToEmail(address);
    	}
	}
	
	
	public void doEmailSend(int item)
	{
		// Does nothing unless engineUp(false) holds and the index is inside ourList.
		if(ZenvodorApp.getEngine().engineUp(false))
		{
			if(item >= 0 && item < ourList.size())
			{
				selecting = SELECTING_EMAIL_CONTACT;
				savedIndex = item;
			
				MyDialogs.showSelectEmailDialog(ZenvodorApp.getResourceString(R.string.CHOOSE_CONTACT), this); 
			}
		}
	}
	
	public void doPlanetSend(int item)
	{
		if(ZenvodorApp.getEngine().engineUp(false))
		{
			if(item >= 0 && item < ourList.size())
			{
				selecting = SELECTING_PLANET_CONTACT;
				savedIndex = item;
				
				selectList = ZenvodorApp.getEngine().contactList();
				
				if(selectList != null && selectList.size() > 0)
				{
					MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT, selectList, RemoteDiskBrowser.this);
				}
				else
				{
					MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
				}
			}
		}
	}
	
	/**
	 * Resetting the filter lets whatever list the selection brings back be accepted; always
	 * returns true.
	 */
	public boolean selectAction(View v, int index)
	{
    	RemoteListObject RLO = get(index);
   	
    	if(RLO != null)
    	{
    		mType = TYPE_ANY;
    		RLO.doSelect(v, ZenvodorApp.getEngine(), this);
    	}
    	return(true);
	}
	
	
    Vector selectList = null;
    int selecting = SELECTING_NOTHING;
    GoBackObject backup;
    
    boolean fromDevice;
    
    public RemoteDiskBrowser(MyListViewActivity parent, long deviceId)
    {
    	super(parent);
    	
        // A deviceId of -1 means no specific device, and goBack passes the inverse of this flag to
        // doBackUp.
        fromDevice = (deviceId != -1);
    }
    
	public boolean goBack()
	{
		boolean result = false;
		
    	mType = TYPE_ANY;
    	
		if(backup != null)
		{
			showProgress();
			// The progress dialog is removed when the next list comes through setList; with no
			// backup, nothing is shown and false is returned.
			result = backup.doBackUp(ZenvodorApp.getEngine(), fromDevice != true);
		}
		return(result);
	}
       
  	public int getSelectedIndex()
  	{
  		int position = list.getSelectedItemPosition();

  		return(position);
  	}
    
    /**
     * Returns null when there is no list or the position is out of range.
     */
    public RemoteListObject get(int position)
    {
    	RemoteListObject RLO = null;
    	
    	if(ourList != null)
    	{
           	if(position < ourList.size() && position >= 0)
           	{
           		RLO = (RemoteListObject)ourList.elementAt(position);
           		
           	}
    	}
    	
    	return(RLO);
    }
   
    public EntryInfoRemoteListObject getInfoObject(int index)
    {
    	EntryInfoRemoteListObject result = null;

    	// If the entry is of another kind, such as a placeholder row, the failed cast is caught
    	// and null is returned.
    	try
    	{
    		result = (EntryInfoRemoteListObject)get(index);
    	}
    	catch(Exception E)
    	{
    		
    	}
    	
    	return(result);
    }
    
    public RemoteListObject getSelectedObject()
    {
    	int position = getSelectedIndex();
    	
    	return(get(position));
    }
    
    public void cleanUp()
   	{
   		
   	}
       
    public void showProgress()
    {
    	MyProgressDialog.show(MyActivity.currentActivity, R.string.CONTACTING_SERVER);
    }
    
    public void removeProgress()
    {
    	
    	 MyProgressDialog.remove();
    }
       
    public void setList(Vector contents, GoBackObject gback, String title, byte subType)
    {
    	// The dialog is removed even when the list is then rejected.
    	removeProgress();

    	Logger.LogMessage(1, "List is " + contents.size() + " type is " + subType + " mtype=" + mType);
    	
    	// Example: with mType TYPE_DIR, a TYPE_DEVICE list is ignored, leaving the title, backup
    	// and rows as they were.
    	if(mType == TYPE_ANY || mType ==  subType)
    	{
	    	if(title != null)
	    	{
	    		// sizeTitle is applied only when mType is TYPE_DIR, and it returns the string
	    		// unchanged.
	    		setTitleString( mType==TYPE_DIR? sizeTitle(title): title);
	    	}
	    	
    		backup = gback;
    	
	    	// An empty device list gets a placeholder row, an empty drive list gets none, and an
	    	// empty directory gets one only if the feature flag is on; placeholders are then
	    	// sorted like any entry.
	    	if(contents.size() == 0)
	    	{
	    		if(subType == TYPE_DEVICE)
	    		{
	    			contents.addElement(new DummyRemoteListObject(this, R.string.NO_DEVICES_ONLINE));
	    		}
	    		else if(subType == TYPE_DRIVE)
	    		{
	    			// nothing is added for drives
	    		}
	    		else if(subType == TYPE_DIR)
	    		{
	    			if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SHOW_EMPTY_FOLDER))
	    				contents.addElement(new DummyRemoteListObject(this, R.string.EMPTY_DIRECTORY));
	    		}
	    	}
	    	
	       	refreshFolder(contents);
    	 }
    }
    
    public void setTitleString(String s)
    {
    	final String ttle = s;
    	
    	// post runs the title change on the view's UI thread; the context must be a
    	// RemoteDiskBrowserActivity or the cast throws.
    	post(new Runnable()
    	{
    		public void run()
    		{
    			RemoteDiskBrowserActivity rdba = ((RemoteDiskBrowserActivity)getContext() );
    			rdba.setTitle(ttle);
    		}
    	});
    }
    
    public void setType(byte t)
    {
    	mType = t;
    }
    
    
    String sizeTitle(String s)
    {
    	String result = s;
    
    	return((result));
    }
    
    
    /**
     * With no file extension nothing is stored and no dialog appears; otherwise the engine is
     * asked for printers for that extension.
     */
    public void selectPrinter(String path, int index)
    {
    	String typeStr = MyFile.fileExtension(path);
    			
		if(typeStr != null)
		{
			savedIndex = index;
			selecting = SELECTING_PRINTER;
			selectList = ZenvodorApp.getEngine().getPrinterList(typeStr);
			
			if(selectList != null && selectList.size() > 0)
			{
				MyDialogs.showListDialog(R.string.SELECT_PRINTER, selectList, RemoteDiskBrowser.this);
			}
			else
			{
				MyDialogs.showInfoDialog(R.string.NO_PRINTERS_FOR_TYPE);
			}
		}
    	
    }
    
    /**
     * Index into ourList of the entry a share action works on; -1 until an action sets it.
     */
    int savedIndex = -1;
    
    private void refreshFolder(Vector contents)
   	{
   		// Sorts the given vector in place before handing it to the superclass's setList.
   		if(sorting == SORT_ALPHA)
    	{  		
        	Utils.sortVector(contents);
    	}
    	else
    	{
    		sortFileListByDate(contents);
    	}
   		
   		setList(contents);
   	}
    
    boolean isOnFile()
    {
        return(true);
    }
    
	public int toggleSortView()
	{
		if(sorting == SORT_ALPHA)
    	{
    		sorting = SORT_DATE;
    	}
    	else
    	{
    		sorting = SORT_ALPHA;
    	}
    	
		// Re-sorts the current list in place and returns the label for the sort button.
		refreshFolder(ourList);
    	
		return(getSortResource()); 
	}

	/**
	 * Sorting by name yields SORT_BY_DATE and sorting by date yields SORT_BY_NAME, the order the
	 * next toggle switches to.
	 */
	public int getSortResource()
	{
		int id = R.string.SORT_BY_DATE;
		
		if(sorting == SORT_ALPHA)
    	{
    		id = R.string.SORT_BY_DATE;
    	}
    	else
    	{
    		id = R.string.SORT_BY_NAME;
    	}
    	
		return(id);
	}
    
	/**
	 * Each pass moves the newest remaining entry to slot i; for dates [5, 9, 7], pass 0 gives [9,
	 * 5, 7] and pass 1 gives [9, 7, 5]. The strict comparison keeps equal dates in their original
	 * order, and a pass where every remaining date is Long.MIN_VALUE moves nothing.
	 */
	private void sortFileListByDate(Vector contents)
	{
		int i, c, where;
	    
	    // selection sort, most recent first
		for(i = 0; i < contents.size(); i++)
	    {  
	    	long mostRecent = Long.MIN_VALUE;
	    	where = -1;
	    	RemoteListObject RLO;
	    	
	    	for(c = i; c < contents.size(); c++)
	    	{  
	    		RLO = (RemoteListObject)contents.elementAt(c);
	    		
				long date = RLO.getLastModified();
				
	    		if(date > mostRecent)
	    		{
	    			mostRecent = date;
	    			where = c;
	    		}	    
	    	}
	    	
	    	if(where != -1)
	    	{  
	    		RLO = (RemoteListObject)contents.elementAt(where);
	    		contents.removeElementAt(where);
	    		contents.insertElementAt(RLO, i);
	    	}
	    }
	}

	/**
	 * Thumbnails are not used in this list: requests return null and delivered thumbnails are
	 * dropped.
	 */
	@Override
	public void stopThumbDownloads()
	{
		
	}

	@Override
	public Bitmap processThumbRequest(long deviceId, String path, String pathHint)
	{
		return null;
	}

	@Override
	public void processThumbnail(long deviceId, String path, byte[] contents)
	{
		
	}

	@Override
	public boolean isGrid()
	{
		return false;
	}

	/**
	 * Returns no paint; isGrid above keeps this view in list form.
	 */
	@Override
	public Paint getSmallPaint()
	{
		return null;
	}

}
