/*
 * Shows the files of one local folder under a custom title bar and turns options-menu,
 * context-menu, back-key and title-bar events into calls on a LocalDiskBrowser view. The intent
 * extras choose the folder, the title, the downloads flag and the mode. In select mode, tapping a
 * file sends its absolute path back to the caller and finishes instead of acting on the file.
 * Browser state survives configuration changes: onRetainNonConfigurationInstance hands it over and
 * onCreate restores it. Option commands come either from the system options menu or from the list
 * dialog built by PrepareMenu, and both paths end in ProcessMenu.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;

import java.io.File;
import java.util.List;
import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

/**
 * Lists files in a local directory
 */


public class LocalDiskBrowserActivity 
    extends MyListViewActivity 
    implements OnInstalledPackage, TitleBarAndTwoButtons.TitleListener, MyDialogs.ListDialogListener
{
	/**
	 * Created in onCreate and added below the title bar. It holds the listing and the current
	 * selection, and every file action in this activity is delegated to it.
	 */
	private LocalDiskBrowser localBrowser;
	/**
	 * Title bar with two buttons. Its presses come back through pressedButton, where 0 opens the
	 * menu and 1 finishes the activity.
	 */
	TitleBarAndTwoButtons title;

	
	/**
	 * If we are a file selector, return chosen filename to caller 
	 */
	public final static String FILE_EXTRA = "com.zenvodor.file";
	
	/**
	 * Set if we are called from the download menu
	 */
	public final static String DOWNLOAD_EXTRA = "com.zenvodor.downloads";

	/**
	 * Set the local folder to display 
	 */
	public final static String PATH_EXTRA = "com.zenvodor.path";

	/**
	 * Title to show in the title bar
	 */
	public final static String TITLE_EXTRA = "com.zenvodor.title";
	
	/**
	 * Browse mode, MODE_NORMAL or MODE_SELECT
	 */
	public final static String MODE_EXTRA = "com.zenvodor.mode";
	
	/**
	 * Values for the mode field. Only these two change behaviour; any other MODE_EXTRA value gives
	 * no menus and makes taps do nothing.
	 */
	public final static int MODE_NORMAL = 0;
	public final static int MODE_SELECT = 1;
	
	
	
	/**
	 * Set in onCreate and onResume and cleared in onPause, so other code sees null while this
	 * activity is paused.
	 */
	public static LocalDiskBrowserActivity localBrowserActivity = null;


	/**
	 * Ids 1–16 identify options-menu and list-dialog commands, and all of them end up in
	 * ProcessMenu. SELECTING_MENU is not a command; it is the value stored in selecting while the
	 * menu dialog is open.
	 */
	private static final int MENU_UPLOAD = 1;
	private static final int MENU_SEND = 2;
	private static final int MENU_PRINT = 3;
	private static final int MENU_TRANSFER = 4;
	public static final int SELECTING_MENU = 0;
	private static final int MENU_DELETE_FILE = 6;
	private static final int MENU_DELETE_FOLDER = 7;
	private static final int MENU_RENAME_FILE = 8;
	private static final int MENU_RENAME_FOLDER = 9;
	private static final int MENU_COPY_OBJECT = 10;
	private static final int MENU_PASTE_OBJECT = 11;
	private static final int MENU_CREATE_FOLDER = 12;
	private static final int MENU_SEND_DEVICE = 13;
	private static final int MENU_OPEN = 14;
	private static final int MENU_PLAY = 15;
	private static final int MENU_SORT = 16;
	
	/**
	 * A separate range, 101–116, used only by the long-press context menu and handled in
	 * onContextItemSelected, which acts on the pressed row rather than the current selection.
	 */
	private static final int MENU_UPLOAD2=101;
	private static final int MENU_SEND2 = 102;
	private static final int MENU_PRINT2 = 103;
	private static final int MENU_FILE_INFO2 = 104;
	private static final int MENU_INSTALL2 = 105;
	private static final int MENU_DELETE_FILE2 = 106;
	private static final int MENU_DELETE_FOLDER2 = 107;
	private static final int MENU_RENAME_FILE2 = 108;
	private static final int MENU_RENAME_FOLDER2 = 109;
	private static final int MENU_COPY_OBJECT2 = 110;
	private static final int MENU_PASTE_OBJECT2 = 111;
	private static final int MENU_CREATE_FOLDER2 = 112;
	private static final int MENU_SEND_DEVICE2 = 113;
	private static final int MENU_UNINSTALL2 = 114;
	private static final int MENU_OPEN2 = 115;
	private static final int MENU_PLAY2 = 116;
	
	private static final int MENU_ZOOM =5;
	/**
	 * Read from MODE_EXTRA in onCreate, defaulting to MODE_NORMAL. In MODE_SELECT no options or
	 * context menu items are ever added.
	 */
	int mode = MODE_NORMAL;

	private static int [] attrs = new int []{android.R.attr.textSize};
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Android requires this call before setContentView. It drops the system title because
        // TitleBarAndTwoButtons draws its own.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Intent intent = getIntent();
        boolean downloads = intent.getBooleanExtra(DOWNLOAD_EXTRA, false);
        String Path = intent.getStringExtra(PATH_EXTRA);
        String titleString = intent.getStringExtra(TITLE_EXTRA);
        
        mode = intent.getIntExtra(MODE_EXTRA, MODE_NORMAL);
        
        // Non-null only when the activity is recreated after a configuration change; it is the
        // object returned by onRetainNonConfigurationInstance. In that case restoreState is used
        // and the path and downloads extras are not applied again.
        Object savedState = getLastNonConfigurationInstance();
        
        localBrowser = new LocalDiskBrowser(this);
        if (savedState == null)
        	localBrowser.doInit(downloads, Path);
        else
        	localBrowser.restoreState(savedState);
                

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);
                
        localBrowser.getSortResource();
                
        // With no TITLE_EXTRA, the application's default local-browser name is shown.
        if (titleString == null)
        	titleString = ZenvodorApp.getLocalBrowserName();
        
        int hasBackButton = ZenvodorApp.BACK_BUTTON;
        int menuResource = ZenvodorApp.MENU_ICON;
        
        // A non-zero ZenvodorApp.BACK_BUTTON is passed as the first button's resource and the
        // seventh argument is true. When it is zero, the R.string.BACK string is passed instead
        // and that argument is false.
        if (hasBackButton != 0)
        {
        	title = new TitleBarAndTwoButtons (this, titleString, hasBackButton, menuResource, this, false, true, true);
        }
        else
        {
        	title = new TitleBarAndTwoButtons(this, titleString, R.string.BACK, menuResource, this, false, false, true);
        }
        linear.addView(title);
        
        linear.addView(localBrowser);
        
        setContentView( linear );
        
        localBrowserActivity = this;
       
        // Long presses on the browser's list now call onCreateContextMenu. This must run after
        // localBrowser is built, since its list is the registered view.
        registerForContextMenu(localBrowser.list);
    }
    
    @Override
    public void onPause() {
	    	// Cleared before the superclass call so the static reference never points at a paused
	    	// activity.
	    	localBrowserActivity = null;
	    	super.onPause();
	}


	@Override
	public void onResume() {
		localBrowserActivity = this;
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public LocalDiskBrowser getLocalBrowser()
	{
		return localBrowser;
	}

	/**
	 * Takes a String and returns at once, so callers of this overload never change the title bar
	 * text set in onCreate.
	 */
	public void setTitle(String newTitle)
	{
		return;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		super.onCreateOptionsMenu(menu);
		
		// Select mode gets no options at all. Send and send-to-device appear only when
		// PlanetDiskBrowserActivity.sendEnabled() is true at creation time.
		if (mode == MODE_NORMAL)
		{
			menu.add(0, MENU_UPLOAD, 0, R.string.MENU_UPLOAD);
			menu.add(0, MENU_OPEN,   0, R.string.OPEN);
			menu.add(0, MENU_TRANSFER, 0, R.string.SHOW_TRANSFER);
					
	
			if (PlanetDiskBrowserActivity.sendEnabled())
			{
				menu.add(0, MENU_SEND, 0, R.string.MENU_SEND);
	        	menu.add(0, MENU_SEND_DEVICE, 0, R.string.SEND_TO_DEVICE);
			}
			
		}
		return true;
	}
	
	/**
	 * Runs before every display of the options menu. It reconciles the existing menu with the
	 * current selection: items found by findItem are removed when they no longer apply and added
	 * only when missing, so each id appears at most once.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		
		if (mode == MODE_NORMAL)
		{
			MenuItem sendItem = menu.findItem(MENU_SEND);
			MenuItem printItem = menu.findItem(MENU_PRINT);
			MenuItem uploadItem = menu.findItem(MENU_UPLOAD);
			MenuItem sendDeviceItem = menu.findItem(MENU_SEND_DEVICE);
			MenuItem openItem = menu.findItem(MENU_OPEN);
			MenuItem playItem = menu.findItem(MENU_PLAY);
			MenuItem deleteFileItem=menu.findItem(MENU_DELETE_FILE);
			MenuItem deleteFolderItem=menu.findItem(MENU_DELETE_FOLDER);
			MenuItem renameFileItem=menu.findItem(MENU_RENAME_FILE);
			MenuItem renameFolderItem=menu.findItem(MENU_RENAME_FOLDER);
			MenuItem copyItem=menu.findItem(MENU_COPY_OBJECT);
			MenuItem pasteItem=menu.findItem(MENU_PASTE_OBJECT);
			MenuItem createItem=menu.findItem(MENU_CREATE_FOLDER);
			
			// Both items are removed unconditionally and re-added at the end of each branch, so
			// the sort label always reflects the current getSortResource() value.
			menu.removeItem(MENU_CREATE_FOLDER);
			menu.removeItem(MENU_SORT);
			
			// A non-empty listing makes upload and open available again if an earlier call removed
			// them.
			if (localBrowser.getSize() != 0)
			{
				if (uploadItem == null)
				{
					menu.add(0, MENU_UPLOAD, 0, R.string.MENU_UPLOAD);
				}
				
				if (openItem == null)
				{
					menu.add(0, MENU_OPEN, 0, R.string.OPEN);
				}
				
				// The selection is not a file, so every file-only item is removed. Folder items
				// are added only when isOnFolder() is true; otherwise they are removed too.
				if (!localBrowser.isOnFile()) 
				{
					// not on a file
					// no file options
	
					
					if (deleteFileItem != null)
					{
						menu.removeItem(MENU_DELETE_FILE);
					}
					if (renameFileItem != null)
					{
						menu.removeItem(MENU_RENAME_FILE);
					}
					if (sendItem != null)
					{
						menu.removeItem(MENU_SEND);
					}
					
					if (sendDeviceItem!=null)
					{
						menu.removeItem(MENU_SEND_DEVICE);
					}
					
					if (printItem != null)
					{
						menu.removeItem(MENU_PRINT);
					}
					
					if (copyItem != null)
					{
						menu.removeItem(MENU_COPY_OBJECT);
					}
				
					// Paste is offered whenever the shared LocalBrowserTopView.copyItem is
					// non-null, whatever kind of entry is selected.
					if ((LocalBrowserTopView.copyItem != null) && 
							(pasteItem == null))
					{
						menu.add(0, MENU_PASTE_OBJECT, 0, R.string.PASTE_OBJECT);
					}
					
					
					if (localBrowser.isOnFolder())
					{
						if (deleteFolderItem == null)
						{
							menu.add(0, MENU_DELETE_FOLDER, 0, R.string.MENU_DELETE_FOLDER);
						}
						
						if (renameFolderItem == null)
						{
							menu.add(0, MENU_RENAME_FOLDER, 0, R.string.RENAME_FOLDER);
						}		
					}
					else
					{
						if (deleteFolderItem != null)
						{
							menu.removeItem(MENU_DELETE_FOLDER);
						}
						
						if (renameFolderItem != null)
						{
							menu.removeItem(MENU_RENAME_FOLDER);
						}					
					}
				}
				else
				{
					// on a file
					// add the file options, remove the folder options
					
					
					if (copyItem == null)
					{
						menu.add(0, MENU_COPY_OBJECT, 0, R.string.COPY_OBJECT);
					}
					
					if ((LocalBrowserTopView.copyItem != null) && 
							(pasteItem == null))
					{
						menu.add(0, MENU_PASTE_OBJECT, 0, R.string.PASTE_OBJECT);
					}
					
					if (deleteFolderItem != null)
					{
						menu.removeItem(MENU_DELETE_FOLDER);
					}
					
					if (renameFolderItem != null)
					{
						menu.removeItem(MENU_RENAME_FOLDER);
					}		
									
					if (PlanetDiskBrowserActivity.sendEnabled())
					{
						if (sendItem == null)
							menu.add(0, MENU_SEND, 0, R.string.MENU_SEND);
					
						if (sendDeviceItem == null)
							menu.add(0, MENU_SEND_DEVICE, 0, R.string.SEND_TO_DEVICE);
					}
					
					// Print is never added by onCreateOptionsMenu, so it first appears here, and
					// only while a file is selected and printing is enabled.
					if (printItem == null)
					{
						if (PlanetDiskBrowserActivity.printEnabled())
						{
							menu.add(0, MENU_PRINT, 0, R.string.MENU_PRINT);
						}
					}		
					if (deleteFileItem == null)
					{
						menu.add(0, MENU_DELETE_FILE, 0, R.string.MENU_DELETE);
					}
					
					if (renameFileItem == null)
					{
						menu.add(0, MENU_RENAME_FILE, 0, R.string.RENAME_FILE);
					}
				}
				
	
				
				menu.add(0, MENU_CREATE_FOLDER, 0, R.string.CREATE_FOLDER);
				int res = localBrowser.getSortResource();
				menu.add(0, MENU_SORT, 0, res);
				
			}
			else
			{
				// localBrowser.getSize() == 0
				
				if (uploadItem != null)
				{
					// An empty listing removes every selection-based item, leaving transfer, plus
					// paste when copyItem is set, create folder and sort.
					menu.removeItem(MENU_UPLOAD);
				}
				
				if (openItem != null)
				{
					menu.removeItem(MENU_OPEN);
				}
				if (playItem != null)
				{
				menu.removeItem(MENU_PLAY);
				}
				
				if (sendItem != null)
				{
					menu.removeItem(MENU_SEND);
				}
				
				if (sendDeviceItem!=null)
				{
					menu.removeItem(MENU_SEND_DEVICE);
				}
				
				if (printItem != null)
				{
					menu.removeItem(MENU_PRINT);
				}
				
				if (deleteFolderItem != null)
				{
					menu.removeItem(MENU_DELETE_FOLDER);
				}
				
				if (renameFolderItem != null)
				{
					menu.removeItem(MENU_RENAME_FOLDER);
				}
				
				if (deleteFileItem != null)
				{
					menu.removeItem(MENU_DELETE_FILE);
				}
				
				if (renameFileItem != null)
				{
					menu.removeItem(MENU_RENAME_FILE);
				}
				
				if (copyItem != null)
				{
					menu.removeItem(MENU_COPY_OBJECT);
				}
				
				if ((LocalBrowserTopView.copyItem != null) && 
						(pasteItem == null))
				{
					menu.add(0, MENU_PASTE_OBJECT, 0, R.string.PASTE_OBJECT);
				}
				
				menu.add(0, MENU_CREATE_FOLDER, 0, R.string.CREATE_FOLDER);
				int res = localBrowser.getSortResource();
				menu.add(0, MENU_SORT, 0, res);
			}
		}
			
		return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
    	
    	// The superclass result is ignored; the returned value says whether ProcessMenu recognised
    	// the id.
    	return ProcessMenu(item.getItemId());
    }

	/**
	 * Shared by the options menu and the list dialog. Delete, rename and copy act on the browser's
	 * current selected index. Send and print check the engine restrictions again at click time and
	 * do nothing when restricted, yet still report the command as handled. Ids not listed, such as
	 * MENU_ZOOM (5), return false.
	 */
	private boolean ProcessMenu(int itemId) {
		int index;
		
		boolean handled =  true;
		
		
		Logger.LogMessage(1, "Processing menu "+itemId);
		switch (itemId) {
		case MENU_UPLOAD:
			localBrowser.doUpload();	
			break;
			
		case MENU_SEND:
			if (!ZenvodorApp.getEngine().sharingRestricted())
			{				
				localBrowser.doSend();
			}
			break;
			
		case MENU_SEND_DEVICE:
			if (!ZenvodorApp.getEngine().sharingRestricted())
			{							
				localBrowser.doSendToDevice();
			}
			break;
				
		case MENU_PRINT:
			if (!ZenvodorApp.getEngine().printRestricted())
			{							
				localBrowser.doPrint();
			}
			break;
		
		case MENU_OPEN:
			localBrowser.openFile();
			break;
			
		case MENU_PLAY:
			localBrowser.playFile();
			break;
			
		case MENU_TRANSFER:
			Intent myIntent = new Intent(this, TransferActivity.class);
			// Opens the transfer list with request code 0.
			startActivityForResult(myIntent, 0);
			break;
				
		// The file and folder variants map to the same browser call on the selected index; the
		// browser handles the difference.
		case MENU_DELETE_FILE:
		case MENU_DELETE_FOLDER:
			index = localBrowser.getSelectedIndex();
			localBrowser.doDelete(index);
			break;
		case MENU_RENAME_FILE:
		case MENU_RENAME_FOLDER:
			index = localBrowser.getSelectedIndex();
			localBrowser.doRename(index);
			break;

		case MENU_COPY_OBJECT:
			index = localBrowser.getSelectedIndex();
			localBrowser.doCopy(index);
			break;
			
		case MENU_PASTE_OBJECT:
			localBrowser.doPaste();
			break;
			
		case MENU_SORT:
			localBrowser.toggleSortView();
			break;
			
		case MENU_CREATE_FOLDER:
			localBrowser.doCreateFolder();
			break;
				
			
		default:
			handled = false;
			break;
			
		}
		return handled;
	}
	
	/**
	 * In normal mode, every tap goes to the browser. In select mode, a tapped directory is still
	 * opened through selectAction, while a file such as /sdcard/a.txt is put in FILE_EXTRA with
	 * RESULT_OK and the activity closes. A null entry is ignored.
	 */
	@Override
	public void selectItem(View v, int index)
	{
		File fileObj;
		
    	if (mode == MODE_NORMAL)
    	{
    		localBrowser.selectAction(v, index);    	
    	}
    	
    	else if (mode == MODE_SELECT)
    	{

    		fileObj = localBrowser.get(index);
    		if (fileObj != null)
    		{
    			if (fileObj.isDirectory())
    				localBrowser.selectAction(v, index);
    			else
    			{
    				Logger.LogMessage(1, "Got "+fileObj.getAbsolutePath());
    				Intent returnIntent = new Intent();
    				returnIntent.putExtra(FILE_EXTRA, fileObj.getAbsolutePath());
    				setResult(RESULT_OK, returnIntent);
    				finish();
    			}
    		}
    	}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        int action = event.getAction();

        /* handle the hardware keys */
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {

	            case KeyEvent.KEYCODE_BACK:
	            	// Back first asks the browser to step back; true means the browser consumed
	            	// it. Otherwise the default handling runs, which closes the activity.
	            	if (localBrowser.goBack())
	            		return true;
	            	break;
	        }
         }
        return super.onKeyDown(keyCode, event);
    }


   @Override
	public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
	   
	    // Built only in normal mode. info.position is the pressed row, and isOnFile(position)
	    // picks between the file items and the folder items.
	    if (mode == MODE_NORMAL)
	    {
	    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    	Logger.LogMessage(1, "View "+info.position+" caused context menu");
	    	menu.setHeaderTitle(R.string.CONTEXT_MENU);
	    	if (localBrowser.getSize() != 0)
	    	menu.add(0,MENU_UPLOAD2, 0,R.string.MENU_UPLOAD);
	    	
	    	if (localBrowser.isOnFile(info.position))
	    	{
	    		menu.add(0,MENU_OPEN2, 0,R.string.OPEN); 
	    		menu.add(0, MENU_COPY_OBJECT2, 0, R.string.COPY_OBJECT);
	    		
	    		if (PlanetDiskBrowserActivity.sendEnabled())
	            {
	    			menu.add(0, MENU_SEND2, 0, R.string.MENU_SEND);
	    			menu.add(0, MENU_SEND_DEVICE2, 0, R.string.SEND_TO_DEVICE); 
	            }
	    		
	    		if (PlanetDiskBrowserActivity.printEnabled())
	    		{
	    			menu.add(0, MENU_PRINT2, 0, R.string.MENU_PRINT);
	    		}
	    		menu.add(0,MENU_FILE_INFO2, 0,R.string.FILE_INFORMATION);
	    		
	    		menu.add(0, MENU_INSTALL2, 0, "Install!"); 
	
	    		menu.add(0, MENU_DELETE_FILE2, 0, R.string.MENU_DELETE);
	    		menu.add(0, MENU_RENAME_FILE2, 0, R.string.RENAME_FILE);
	    	}
	    	else
	    	{
	    		menu.add(0, MENU_DELETE_FOLDER2, 0, R.string.MENU_DELETE_FOLDER);
	    		menu.add(0, MENU_RENAME_FOLDER2, 0, R.string.RENAME_FOLDER);
	    	}
	    }
    }

	 /**
	  * Acts on the long-pressed row (info.position), not on the current selection. The install and
	  * uninstall cases break out of the switch, so they report false after starting their action;
	  * unknown ids also return false.
	  */
	 @Override
	 public boolean onContextItemSelected(MenuItem item)
	    {
	    	
	    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	
    		int menuItemIndex = item.getItemId();
    	    Logger.LogMessage(1, "Doing "+menuItemIndex+" for "+info.position);
    	   
    	    switch (menuItemIndex)
    	    {
	    	    case MENU_UPLOAD2:
					localBrowser.doUpload(info.position);
			    	return true;
			    	
			    case MENU_SEND2:
			    	if (!ZenvodorApp.getEngine().sharingRestricted())
					{							
						localBrowser.doSend(info.position);
					}				    
			    	return true;
	    	    	
	    	    case MENU_PRINT2:
	    	    	if (!ZenvodorApp.getEngine().printRestricted())
					{							
						localBrowser.doPrint(info.position);
					}
	    	    	return true;
	    	    	
			    case MENU_SEND_DEVICE2:
			    	if (!ZenvodorApp.getEngine().sharingRestricted())
					{							
						localBrowser.doSendToDevice(info.position);
					}			
			    	
			    	return true;
			    case MENU_PLAY2:
					localBrowser.playFile(info.position);
		    		return true;
	
				case MENU_FILE_INFO2:
					localBrowser.showFileInfo(info.position);
					return true;
					
				case MENU_INSTALL2:
					doInstall(info.position);
					break;
	
	
				case MENU_DELETE_FILE2:
				case MENU_DELETE_FOLDER2:
					localBrowser.doDelete(info.position);
					return true;
					
				case MENU_RENAME_FILE2:
				case MENU_RENAME_FOLDER2:
					localBrowser.doRename(info.position);
					return true;
					
				case MENU_UNINSTALL2:
					doUnInstall(info.position);
					break;
				case MENU_COPY_OBJECT2:
					localBrowser.doCopy(info.position);
					return true;
					
				case MENU_OPEN2:
					localBrowser.openFile(info.position);	
					return true;
		    }
		    return false;
	 }
	

	 /**
	  * Turns a row position into its File and starts the install; a null entry is ignored.
	  */
	 public void doInstall(int file)
	 {
		 File targetFile = localBrowser.get(file);
		 if (targetFile != null)
		 {
			 doInstall(targetFile);
		 }
	 }
	 
	 public void doUnInstall(int file)
	 {
		 File targetFile = localBrowser.get(file);
		 if (targetFile != null)
		 {
			 doUnInstall(targetFile);
		 }
	 }
	 
	/**
	 * Callback registered by doInstall2. A return code of 1 is logged as success, and any other
	 * code is logged with its value.
	 */
	@Override
	public void packageInstalled(String packageName, int returnCode) 
	{
		if (returnCode == 1)
		{
			Logger.LogMessage(1, "Install succeeded");
		}
		else
		{
			Logger.LogMessage(1, "Install failed: "+returnCode);
		}
		
	}
	
	 /**
	  * Installs through ApplicationManager with this activity as listener, so the outcome arrives
	  * in packageInstalled. Any exception is logged, reported through ErrorHandler and shown as a
	  * long error message.
	  */
	 public void doInstall2(File file)
	 {	 
		 try
		 {
			ApplicationManager am = new ApplicationManager(this);
			am.setOnInstalledPackaged(this);
			am.installPackage(file.getAbsoluteFile());
		 }
		 catch (Exception e)
		 {
			 Logger.LogMessage(1, "Install threw "+e.toString());
			 ErrorHandler.showError(e);
			 ErrorDialog.showMessageLong("Install failed");
		 }
	 }
		
	 public void doInstall(File file)
	 {	 
		Logger.LogMessage(1, "Installing ..."+file.getAbsolutePath());	
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	 /**
	  * The file argument is only logged. The method scans the installed packages and opens the
	  * system uninstall prompt for the first eligible package whose name starts with com.example,
	  * then stops.
	  */
	 public void doUnInstall(File file)
	 {	 
		 Logger.LogMessage(1, "UnInstalling ..."+file.getAbsolutePath());
	
	
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
		
		int count = packages.size();
		
		Log.d("Test", count + " packages are installed ");
		
		for (int f = 0; f < count; f++) 
		{
			PackageInfo pi = packages.get(f);
			
			int flag=pi.applicationInfo.flags;
			
			// Keeps user-installed apps (FLAG_SYSTEM clear) and system apps that were updated
			// (FLAG_UPDATED_SYSTEM_APP set). A system app without updates fails both tests and is
			// skipped.
			if (((flag&ApplicationInfo.FLAG_SYSTEM)==0)||((flag&ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)!=0))
			{
			  // Just get the package name from the package Info object
			  String packagen = pi.packageName;
			  Logger.LogMessage(1, "Package is "+packagen);
			  if (packagen.startsWith("com.example"))
			  {
				  Logger.LogMessage(1, "Killing "+packagen);
				  try
				  {
				  Uri packageURI = Uri.parse("package:" + packagen);			  
			      Intent uIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			      startActivity(uIntent);
			      // Only the first match gets an uninstall prompt. If startActivity throws, the
			      // error is logged and the method returns.
			      break;
			  }
				  catch (Exception e)
				  {
					  Logger.LogMessage(1, "Attemtpt to uninstall threw "+e.toString());
					  return;
				  }
				  
			   }
			}
			
		}
	
	}
	 	 
		@Override
		public void pressedButton(int which) {
			// Button 0 opens either the system options menu or the list dialog, depending on
			// ZenvodorApp.USE_SYSTEM_MENU. Button 1 closes the activity, and other values are
			// ignored.
			if (which == 0)
			{				
				if (ZenvodorApp.USE_SYSTEM_MENU)
				{
					openOptionsMenu();
				}
				else
				{
					PrepareMenu();
				}
			}
			else if (which == 1)
			{
				finish();
			}
		}
		
		
		/**
		 * @return the browser state, for restoreState() when the activity is recreated
		 */
		    @Override
		public Object onRetainNonConfigurationInstance() {
		    	Object retained = localBrowser.getSaveState();
		    	Logger.LogMessage(1, "Returning "+retained);
		    	return retained;
		 }
		

		/**
		 * Mirrors the Menu.add argument list, but group and order are ignored. The order of calls
		 * sets the dialog row order, and selected() relies on that order to map a row back to its
		 * command.
		 */
		private void add(Vector<MyMenuItem>menu, int group, int command, int order, int legend)
		{
			String str = ZenvodorApp.getResourceString(legend);
			menu.addElement(new MyMenuItem(str, command));
		}
		

			/**
			 * Builds the same choices as onPrepareOptionsMenu as a flat list for a dialog.
			 * Transfer is included only when the listing is non-empty. In select mode nothing is
			 * built or shown.
			 */
			public void PrepareMenu()
			{
				Vector<MyMenuItem> menu = new Vector<MyMenuItem>();
				
			if (mode == LocalDiskBrowserActivity.MODE_NORMAL)
			{
				int res;
				
				if (localBrowser.getSize() != 0)
				{
					add(menu, 0,MENU_UPLOAD, 0, R.string.MENU_UPLOAD);
					add(menu, 0, MENU_OPEN, 0, R.string.OPEN);
					add(menu, 0, MENU_TRANSFER, 0, R.string.SHOW_TRANSFER);
	
					if (!localBrowser.isOnFile()) 
					{
						// not on a file
						// no file options
						
						if (LocalBrowserTopView.copyItem != null)
						{
							add(menu, 0, MENU_PASTE_OBJECT, 0, R.string.PASTE_OBJECT);
						}
						
						if (localBrowser.isOnFolder())
						{
							
							add(menu, 0, MENU_DELETE_FOLDER, 0, R.string.MENU_DELETE_FOLDER);
							add(menu, 0, MENU_RENAME_FOLDER, 0, R.string.RENAME_FOLDER);
						}
					}
					else
					{
						// on a file
						// add the file options
	
							add(menu, 0, MENU_COPY_OBJECT, 0, R.string.COPY_OBJECT);
							
						if (LocalBrowserTopView.copyItem != null)
						{
							add( menu, 0, MENU_PASTE_OBJECT, 0, R.string.PASTE_OBJECT);
						}
						
					
						if (PlanetDiskBrowserActivity.sendEnabled())
						{
							add(menu, 0, MENU_SEND, 0, R.string.MENU_SEND);
						
							
				        	add(menu, 0, MENU_SEND_DEVICE, 0, R.string.SEND_TO_DEVICE);
						}
						
						if (PlanetDiskBrowserActivity.printEnabled())
						{
							add(menu, 0, MENU_PRINT, 0, R.string.MENU_PRINT);
						}
							
						add(menu, 0, MENU_DELETE_FILE, 0, R.string.MENU_DELETE);
					       
						add(menu, 0, MENU_RENAME_FILE, 0, R.string.RENAME_FILE);
					}
						
						
					add(menu, 0, MENU_CREATE_FOLDER, 0, R.string.CREATE_FOLDER);
					res = localBrowser.getSortResource();
					add(menu, 0, MENU_SORT, 0, res);
				}
				else
				{
					// localBrowser.getSize() == 0
					
					if (LocalBrowserTopView.copyItem != null)
					{
						add(menu, 0,MENU_PASTE_OBJECT, 0, R.string.PASTE_OBJECT);
					}
				
					add(menu, 0,MENU_CREATE_FOLDER, 0, R.string.CREATE_FOLDER);
					
					res = localBrowser.getSortResource();
					add(menu, 0, MENU_SORT, 0, res);
				}
	
				// Must be set before the dialog opens, because selected() reads both fields to
				// turn the chosen row back into a command.
				selecting = SELECTING_MENU;
				selectList = menu;
				
				MyDialogs.showListDialog(R.string.CONTEXT_MENU, menu, this);
			}
		}
	
			// for menu dialog
		int selecting;
		/**
		 * Holds the MyMenuItem rows from the most recent PrepareMenu, in display order.
		 */
		Vector selectList;
		
		

		@Override
		public void selected(int which) 
		{
			int command;
			
			// Example: with rows Upload, Open, Transfer, choosing which = 1 gets the MENU_OPEN
			// item and calls ProcessMenu(14). Indexes outside the list are ignored.
			if (selecting == SELECTING_MENU)
			{
				Logger.LogMessage(1, "Got item "+which+ " for menu");

				if ((which < 0) ||
		        	(which >= selectList.size()))
		        	return;
				
				MyMenuItem m = (MyMenuItem) selectList.elementAt(which);
	        	if (m == null)
	        		return;
	        				
	        	command = m.command;
	        	ProcessMenu(command);
			}
		}
		
}
