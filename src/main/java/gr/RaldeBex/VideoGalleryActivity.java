/*
 * Shows a grid of the device's videos read from the MediaStore and lets the user tick one or
 * several of them. In single mode it returns the chosen path to the caller. Otherwise it starts an
 * operation on the ticked files: upload, send, delete, or pick an upload folder. The int field
 * selecting records which dialog is open, so the shared callbacks (selected, selectedAnswer,
 * setText, selectedCancel) branch on it, and savedFiles carries the chosen paths from one step to
 * the next. Folder answers arrive as engine events registered in onStart and cleared in onStop.
 * The inner ImageAdapter owns the ImageItem list whose selection flags the grid rows and buttons
 * read and change.
 */
package gr.RaldeBex;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.FTPResponse;
import com.Zenvodor.FolderInfoExtended;
import com.Zenvodor.Logger;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.MyFile;
import com.Zenvodor.PrinterInfo;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.ArrayList;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * One instance serves as listener for list, question and text-edit dialogs, for engine events and
 * for upload completion, so each callback must check selecting to know which dialog answered.
 */
public class VideoGalleryActivity extends MyActivity implements MyDialogs.ListDialogListener,MyDialogs.QuestionDialogListener,MyDialogs.TextEditListener,EventListener,UploadHelper.Listener,MyDialogs.TextEditButtonListener
{
    /**
     * Gallery modes, read from the GALLERY_MODE intent extra; any value other than SINGLE_MODE and
     * MULTIPLE_MODE takes the upload path when the select button is pressed.
     */
    public static final int SINGLE_MODE = 1;
    public static final int MULTIPLE_MODE = 2;
    public static final int MULTIPLE_UPLOAD_MODE = 3;
	/**
	 * Extra key under which single mode returns the ticked path, or an empty string when nothing
	 * was ticked.
	 */
	public static final String IMAGE_EXTRA = "images";
	public static final String GALLERY_MODE = "com.Zenvodor.gmode";
    public ImageAdapter imageAdapter;
    public GridView imagegrid;
    /**
     * Position in savedFiles of the file that sendImage sends; sendNextImage advances it.
     */
    private int imageIndex;
    /**
     * Highest MediaStore _ID seen so far; checkForNewImages asks only for rows above it, so
     * earlier rows are not added twice.
     */
    private long lastId;
    private MediaScannerConnection mScanner;
    private Uri imageUri;

    int mode;
	private static final int TAKE_IMAGE = 1;

    boolean waitingForFolder = false;
    /**
     * Grid position ticked last in single mode, or -1 when none; toggleCheck uses it to untick the
     * previous item so at most one stays ticked.
     */
    private int lastCheckedId = -1;
    /**
     * Values of selecting; each names the dialog whose answer is expected next.
     */
    private static final int SELECTING_NOTHING=0;
    private static final int SELECTING_OPERATION=1;
    private static final int SELECTING_PLANET_CONTACT=2; 
    private static final int SELECTING_PRINTER=3;
    private static final int SELECTING_DEVICE=4; 
    private static final int SELECTING_CONFIRM_DELETE=5; 

    /**
     * Button numbers of the three-button folder question shown by uploadImages, in the order of
     * its labels: select, default, create.
     */
    public final static int ANSWER_SELECT_FOLDER=1; 
    public final static int ANSWER_DEFAULT_FOLDER=2; 
    public final static int ANSWER_CREATE_FOLDER=3; 
 
    private static final int SELECTING_FOLDER =7; 
    private static final int SELECTING_WHAT_TO_DO =6; 
    private static final int SELECTING_FOLDER_1ST =8; 
    private static final int SELECTING_CREATE_FOLDER =9; 

    /**
     * Album name cached by getFolderName; a non-blank name typed in setText replaces it.
     */
    private String defFolder=null;
    int selecting=SELECTING_NOTHING;
    /**
     * Items shown in the last list dialog; selected(index) reads the element at the same index, so
     * it must not change between showing the list and the answer.
     */
    Vector selectList=null;
    /**
     * Paths chosen for the current operation, in grid order; kept after the ticks are cleared so
     * later dialogs can act on them.
     */
    String[] savedFiles=null;
    /**
     * Cached folder list from event 91; null means not yet known, which makes doSelectFolder
     * request it.
     */
    FolderInfoExtended folders;
    /**
     * UUID of the folder that the upload writes to, set by a folder choice, a create answer or the
     * default folder.
     */
    private byte[] saveFolderUUID;
    /**
     * True while the folder choice for an upload is in progress; while it is set, the select
     * button only logs.
     */
    boolean creatingFolder=false;
    /**
     * Operation codes. UPLOAD_IMAGES and SEND_TO_CONTACT share the value 2, and only the codes
     * stored in options are compared in selectedAnswer.
     */
    private static final int VIEW_IMAGE = 3;
    private static final int DELETE_IMAGES = 4;
    private static final int UPLOAD_IMAGES = 2;
    private static final int UPLOAD=1;
    private static final int SEND_TO_CONTACT=2;
    private static final int SEND_TO_DEVICE=3;
    /**
     * Maps a 1-based question-dialog button number to an operation code; useImages points it at
     * the array matching the labels it shows.
     */
    private int[] options;
    /**
     * Order matches the labels upload, send, send to device, delete.
     */
    private static final int[] options4={
    	UPLOAD,SEND_TO_CONTACT,SEND_TO_DEVICE,DELETE_IMAGES};
    /**
     * Matches upload, delete, cancel; cancel maps to -1, which reaches the default case in
     * selectedAnswer and does nothing.
     */
    private static final int[] options2={
    	UPLOAD,DELETE_IMAGES,-1};    	    	

	/**
	 * Static, so at most one helper exists across instances; a new upload starts only while it is
	 * null, and finishUpload clears it.
	 */
	public static UploadHelper uploadHelper=null;
	
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or the window rejects it.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        folders=null;
        waitingForFolder=false;
        Intent i=getIntent();
        // Falls back to multiple mode when there is no intent or it lacks the extra.
        mode=MULTIPLE_MODE;
        if (i != null)
        {
        	mode=i.getIntExtra(GALLERY_MODE,MULTIPLE_MODE);
        }
        // A non-zero BACK_BUTTON selects the alternative layout; both layouts must contain the ids
        // looked up below.
        if (ZenvodorApp.BACK_BUTTON != 0)
        {
        	setContentView(R.layout.gallery2);
        }
        else
        {
        	setContentView(R.layout.gallery);        	
        }
        
        LinearLayout ly=(LinearLayout)findViewById(R.id.titleBar);
        ly.setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());
        TextView t=(TextView)findViewById(R.id.title);
        t.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
        t.setTextSize(18);
        t.setText(R.string.MY_VIDEO);
        // initialize fills the list from the MediaStore before the grid is attached, so the first
        // layout pass already has every row.
        imageAdapter = new ImageAdapter();
        imageAdapter.initialize();
        
        imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
        imagegrid.setAdapter(imageAdapter); 
        View button=findViewById(R.id.back);
        button.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				finish();
			}
        });
        ImageButton selectBtn=(ImageButton)findViewById(R.id.selectBtn);
        selectBtn.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				// Single mode returns the first ticked path in grid order and finishes; with
				// nothing ticked the extra is an empty string.
				if (mode == SINGLE_MODE)
				{
		            String select="";
	            	int len=imageAdapter.images.size();
	            	for (int i=0; i<len; i++)
	            	{
	            		ImageItem im=imageAdapter.images.get(i);
	            		if (im.selection)
	            		{
	            			select=im.path;
	            			break;
	            		}
	            	}
	            	
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(IMAGE_EXTRA, select);
                    setResult(RESULT_OK, returnIntent);                        
                    finish();
				}
				else
				{
		        	if (creatingFolder)
		        	{
		        		Logger.LogMessage(1,"Folder flag on");           		
		        	}
		        	else
		        	{
		            	// Two passes, first counting and then filling, size the array exactly; for
		            	// example, 3 ticked of 10 rows gives a length-3 array in grid order.
		            	int len=imageAdapter.images.size();
		            	int cnt=0;
		            	
		            	for (int i=0; i<len; i++)
		            	{
		            		if (imageAdapter.images.get(i).selection)
		            		{
		            			cnt++;
		            		}
		            	}
		            	savedFiles=new String[cnt];
		            	int index=0;
		            	for (int i=0; i<len; i++)
		            	{
		            		ImageItem im=imageAdapter.images.get(i);
		            		if (im.selection)
		            		{
		            			savedFiles[index++]=im.path;
		            		}
		            	}
		            	
		            	// Multiple mode asks which operation to run; the other mode goes straight
		            	// to choosing an upload folder.
		            	if (mode == MULTIPLE_MODE)
		            	{
		                	useImages();
		            	}
		            	else
		            	{
		            		uploadImages();
		            	}
		            	// Ticks are cleared only after the paths are copied into savedFiles, which
		            	// the following dialogs still use.
		            	setAll(false);            	
		            }                                          
				}
			} });
        // Select-all and clear-all make no sense when only one item may be ticked, so they are
        // hidden.
        if (mode == SINGLE_MODE)
        {
        	setVisibility(R.id.selectAll,false);
           	setVisibility(R.id.clearAll,false);
        }
        else
        {
	        Button selectAll=(Button)findViewById(R.id.selectAll);
	        selectAll.setOnClickListener(new View.OnClickListener()
	        {
				public void onClick(View v)
				{
					setAll(true);
				} });        
	        configureButton(selectAll);
	        Button clearAll=(Button)findViewById(R.id.clearAll);
	        clearAll.setOnClickListener(new View.OnClickListener()
	        {
				public void onClick(View v)
				{
					setAll(false);
				} });        
	        configureButton(clearAll);
        }       
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        // Removes the three listeners added in onStart, so folder events no longer reach this
        // activity once it is stopped.
        ZenvodorApp.getEngine().clearEventListener((byte)34, this);
        ZenvodorApp.getEngine().clearEventListener((byte)91, this);
        ZenvodorApp.getEngine().clearEventListener((byte)37, this);
    }
    
    /**
     * Sets every item's tick to the same state and redraws the grid once.
     */
    private void setAll(boolean state)
    {
        Logger.LogMessage(1,"Set all "+state);
    	for (int i=0; i<imageAdapter.images.size(); i++)
    	{
    		imageAdapter.images.get(i).selection=state;
    	}
    	imageAdapter.notifyDataSetChanged();
    }
    
    /**
     * id is a position in the adapter list, not a MediaStore id.
     */
    private void setItem(int id,boolean state)
    {
		imageAdapter.images.get(id).selection=state;
    	imageAdapter.notifyDataSetChanged();
    }
    
    protected void onStart()
    {
       super.onStart();
        // Folder create answer, folder list received, folder changed
		ZenvodorApp.getEngine().addEventListener((byte)34, this);
        ZenvodorApp.getEngine().addEventListener((byte)91, this);
        ZenvodorApp.getEngine().addEventListener((byte)37, this);
    }
    
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        switch (requestCode)
        {
        case TAKE_IMAGE:
            if (resultCode == RESULT_OK)
            {
                 try
                 {
                        // The new file is scanned first so that the MediaStore has a row for it
                        // before checkForNewImages queries for ids above lastId.
                        mScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient()
                        {
                          public void onMediaScannerConnected()
                          {
                            mScanner.scanFile(
                                imageUri.getPath(),
                                null);
                          }

                          public void onScanCompleted(String path, Uri uri)
                          {
                             // Only the scan of the expected path disconnects and refreshes;
                             // scanner callbacks may arrive off the UI thread, so the adapter
                             // update is posted to it.
                             if (path.equals(imageUri.getPath()))
                             {
                                  mScanner.disconnect();
                                  runOnUiThread(new Runnable()
                                  {
                                    public void run(){
                                    	updateUI();
                                     }
                                  });
                             }
                          }
                      });
                 mScanner.connect();
           }
           catch (Exception ex)
           {
        	   ex.printStackTrace();
           }
            }
            break;
        default:
            break;
        }
    }
    /**
     * Appends videos added since the last query; they come in ticked.
     */
    public void updateUI()
    {
    	imageAdapter.checkForNewImages();
    }
    
    /**
     * Chooses the option array that matches the labels shown, because selectedAnswer reads
     * options[answer-1]; nothing is shown when savedFiles is empty.
     */
    private void useImages()
    {
        if (savedFiles != null && savedFiles.length > 0)
        {
            String question=ZenvodorApp.getResourceString(R.string.WHAT_TO_DO);
            Logger.LogMessage(1,"Got "+savedFiles.length+" files");

            selecting=SELECTING_OPERATION; 
            String t1=ZenvodorApp.getResourceString(R.string.MENU_UPLOAD);
            String t4=ZenvodorApp.getResourceString(R.string.DELETE_IMAGES);
            if (PlanetDiskBrowserActivity.sendEnabled())
            {
                options=options4; 
                String t2=ZenvodorApp.getResourceString(R.string.MENU_SEND);
                String t3=ZenvodorApp.getResourceString(R.string.SEND_TO_DEVICE);
                MyDialogs.showQuestionDialog(question,t1,t2,t3,t4, VideoGalleryActivity.this);                
            }
            else
            {
                String t3=ZenvodorApp.getResourceString(R.string.CANCEL);
                options=options2; 
                MyDialogs.showQuestionDialog(question,t1,t4,t3, VideoGalleryActivity.this);                
            }
		}
    }
    // Send to some planet contacts
    public void doSend(String[] path)
    {
        // selecting is set before the dialog so that selected() treats the index as a contact;
        // with no contacts only an info dialog appears.
        selecting=SELECTING_PLANET_CONTACT;
    	savedFiles=path;
	    selectList=ZenvodorApp.getEngine().contactList();
	    if (selectList != null && selectList.size() > 0)
	    {
	    	MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT,selectList,this);
	    }
	    else
	    {
	    	MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
	    }
    }
    // Send to device
    public void doSendToDevice(String[] path)
    {
        // The answer index is read against the device list stored in selectList.
        selecting=SELECTING_DEVICE;
    	savedFiles=path;
    	selectList=ZenvodorApp.getEngine().connectedDeviceList();
    	if (selectList != null && selectList.size() > 0)
    	{
        	MyDialogs.showListDialog(R.string.CHOOSE_A_DEVICE,selectList,this);
    	}
    	else
    	{
    		ErrorDialog.showMessage(R.string.NO_DEVICES_ONLINE);
    	}
    }
    // Send to a printer
    public void doPrint(String[] path)
    {
    	selectPrinter(path);
    }
    /**
     * The printer list is filtered by the extension of the first path only, and all files go to
     * the chosen printer; a path without an extension shows nothing.
     */
    void selectPrinter(String[] path)
    {
    	String ext=MyFile.fileExtension(path[0]);
    	if (ext != null)
    	{
	    	savedFiles=path;
	        selecting=SELECTING_PRINTER;
	    	selectList=ZenvodorApp.getEngine().getPrinterList(ext);
	    	if (selectList != null && selectList.size() > 0)
	    	{
	    		MyDialogs.showListDialog(R.string.SELECT_PRINTER,selectList, VideoGalleryActivity.this); 
	    	}
	    	else
	    	{
	    		MyDialogs.showInfoDialog(R.string.NO_PRINTERS_FOR_TYPE);
	    	}
    	}
    }
    /**
     * Handles a list-dialog choice according to selecting; an index of -1 means no choice and
     * leaves everything unchanged.
     */
    public void selected(int index)
    {
    	if (selecting == SELECTING_PLANET_CONTACT)
    	{
        	if (index != -1 && selectList != null)
        	{
        		// Each saved file starts its own transfer to the chosen contact.
        		for (int i=0; i<savedFiles.length; i++)
        		{
                	ZenvodorListObject ec = (ZenvodorListObject)selectList.elementAt(index);
                	if (ec != null)
                	{
                    	String filename=savedFiles[i];
                        Logger.LogMessage(1,"Selected " + filename);
                 		ZenvodorApp.getEngine().startFTPPutForSend(filename,ec.zenvodorId(),null);
                	}
        		}
        	}
    	}
    	else if (selecting == SELECTING_PRINTER)
    	{
        	if (index != -1 && selectList != null)
        	{
				PrinterInfo pi=(PrinterInfo)selectList.elementAt(index);
				if (pi != null)
				{
	        		for (int i=0; i<savedFiles.length; i++)
	        		{
					ZenvodorApp.getEngine().startFTPPutForPrint(savedFiles[i],pi,null);
	        		}
        		}
        	}
    	}
    	else if (selecting == SELECTING_DEVICE)
    	{
        	if (index != -1)
        	{
        		// selectList holds device objects here, and each file is sent to that device id.
        		long device=((ZenvodorDeviceRemoteListObject)selectList.elementAt(index)).deviceId();
	            Logger.LogMessage(1,"Send to device "+device);
	        	for (int i=0; i<savedFiles.length; i++)
	        	{
	            	ZenvodorApp.getEngine().doSnypGet(savedFiles[i],device);
	        	}
        	}                	
    	}
    	else if (selecting == SELECTING_FOLDER )
    	{        		
       		// The index is valid for folders.folders because selectFolder built the name list from
       		// that array in the same order.
       		if (index != -1)
       		{
      			FolderInfoExtended f=folders.folders[index];
           		Logger.LogMessage(1,"Chose folder "+f.community_folder_name);
      			saveFolderUUID=f.community_folder_uuid;
       			sendFirstImage();
       		}
       	}
    }
   
    /**
     * Cancelling the first folder question ends the folder choice, which lets the select button
     * work again.
     */
    public void selectedCancel()
    {
        if (selecting == SELECTING_FOLDER_1ST)
        {
            creatingFolder=false;

        }
    }
    
    /**
     * answer is the 1-based button number of the dialog that selecting names.
     */
    public void selectedAnswer(int answer)
    {
        Logger.LogMessage(1,"Answer is " + answer);
        if (selecting == SELECTING_WHAT_TO_DO)
        {
            // The dialog from askReplaceFile orders its buttons rename, replace, cancel; replace
            // resends with action 1, rename with action 3, and cancel skips to the next file.
            if (answer == 2)
            {
                sendImage((short)1);
                Logger.LogMessage(1,"Overwriting");
            }
            else if (answer == 1)
            {
                sendImage((short)3);                     
                Logger.LogMessage(1,"Renaming");
            }
            else if (answer == 3)
            {
                sendNextImage();
            }
        }
        else if (selecting == SELECTING_FOLDER_1ST)
        {
            handleFolderAnswer(answer);
        }
        else if (selecting == SELECTING_OPERATION)
        {
            // Maps the button to an operation; for example, with options4 answer 4 gives
            // DELETE_IMAGES, and with options2 answer 2 gives DELETE_IMAGES.
            switch(options[answer-1])
            {
            case UPLOAD:
			if (!ZenvodorApp.getEngine().videoRestricted(true))
			{
			// The upload target is the folder the engine returns for the first file's path; no
			// helper is created while another upload is still running.
			byte[] pictFolder=ZenvodorApp.getEngine().getFolder(savedFiles[0]);
    		if (uploadHelper == null)
    		{
    			uploadHelper=new UploadHelper(pictFolder,savedFiles,false,this);
    		}
			}
			break;
            case SEND_TO_CONTACT:// Send to some planet contacts
                if (!ZenvodorApp.getEngine().sharingRestricted())
                {
                    doSend(savedFiles);                           
                }
                break;
            case SEND_TO_DEVICE:// Send to device
                if (!ZenvodorApp.getEngine().sharingRestricted())
                {
                    doSendToDevice(savedFiles);                        	    
                }
                break;
            case DELETE_IMAGES:
                doDelete(savedFiles);                    	
                break;
            default:
                break;
            }
        }
        else if (selecting == SELECTING_CONFIRM_DELETE)
        {
            // Only the first button confirms; any other answer leaves the files in place.
            if (answer == 1)
            {
                actuallyDelete(savedFiles);
            }
        }
    }
    /**
     * Picks the singular or counted message, then waits for confirmation in selectedAnswer.
     */
    private void doDelete(String[] files)
    {
        selecting=SELECTING_CONFIRM_DELETE;
        String question;
        if (files.length == 1)
        {
        	question=ZenvodorApp.getResourceString(R.string.DELETE_ONE_IMAGE);        	
        }
        else
        {
        	question=ZenvodorApp.insertNumber(R.string.DELETE_X_IMAGES, files.length);        	
        }
        MyDialogs.showQuestionDialog(question,this);
    }
    private void actuallyDelete(String[] files)
    {
        MyFile.getMediaDestination(files[0]);
        // deleteImage finds the MediaStore id by path in the adapter list, so it must run before
        // deleteImages drops those entries.
        for (int i=0; i<files.length; i++)
        {
            MyFile.delete(files[i]);
            imageAdapter.deleteImage(files[i]);
        }
        imageAdapter.deleteImages(files);
    }
    /**
     * INVISIBLE keeps the view's space in the layout; an id not found in the current layout is
     * ignored.
     */
    private void setVisibility(int id,boolean state)
    {
        View v=findViewById(id);
        if (v != null)
        {
            v.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
        }
    }
    private void uploadImages()
    {   
        if (savedFiles != null && savedFiles.length > 0)
        {
            // Calling getFolderName here sets defFolder, so the later text-edit dialogs offer the
            // same default name.
            creatingFolder=true;
            getFolderName();
        	selecting=SELECTING_FOLDER_1ST;
        	MyDialogs.showQuestionDialog(R.string.CREATE_ALBUM,R.string.SELECT_FOLDER,R.string.DEFAULT_FOLDER,R.string.CREATE_FOLDER,this);
        }
    }
    /**
     * Answer from both folder-name dialogs. A blank name falls back to the default, and a
     * non-blank one becomes the new default. A create request goes under folder type 3, and the
     * result arrives as event 34.
     */
    public void setText(String[] text)
    {
        if (text != null && text.length > 0)
        {
        	String name=text[0].trim();
        	if (name.length() == 0 ) 
        	{
        		name=getFolderName();
        	}
        	else
        	{
        		defFolder=name;
        	}
            Logger.LogMessage(1,"Folder is "+name);
           
            byte[] picFolder=ZenvodorApp.getEngine().getFolderType(3);                        
            ZenvodorApp.getEngine().sendCreateFolder((short)0,picFolder,name,null);
        }
    }
    /**
     * Dropping the flag lets the select button start a new operation.
     */
    public void cancelText()
    {
        creatingFolder=false;
    }
    
	/**
	 * Engine events: 37 carries a folder change, 34 a create-folder response, and 91 the folder
	 * list.
	 */
	public void eventOcurred(byte type, Object value)
	{
		if (type == 37)
		{
			handleFolderChange(value);
		}
		else if (type == 34)
        {
            creatingFolder=false;
            FTPResponse f=(FTPResponse)value;
            // Status 0 (created) and status 7 (already exists) both carry the folder UUID in data
            // and start the upload; any other status is only logged, and no upload starts.
            if (f.status == 0)
            {
                Logger.LogMessage(1,"Created folder "+f.status);
                saveFolderUUID=f.data;
                sendFirstImage();
            }
            else if (f.status == 7)
            {
                Logger.LogMessage(1,"Folder exists "+UtilsHex.toHexString(f.data)+" "+f.name);
                saveFolderUUID=f.data;
                sendFirstImage();
            }                            	
            else
            {
                Logger.LogMessage(1,"Created folder returned "+f.status);
            }
        }
	   else if (type == 91)
	   {
	   		// The list replaces the cache and is sorted. If doSelectFolder was waiting for it, the
	   		// folder choice is shown now; a null list ends the wait without a dialog.
	   		folders=(FolderInfoExtended)value;
       		removeProgress();
		    if (folders != null)
		    {
		    	Utils.sortArray2(folders.folders);	
		        Logger.LogMessage(1,"Got folders for " + folders.community_folder_name);
	    	}
	    	if (waitingForFolder)
	    	{
	    		waitingForFolder=false;
	    		if (folders != null)
	    			selectFolder();
	    	}
	    }
	}

	/**
	 * Finds the pending put by session, drops its tracker entry and asks the user whether to
	 * replace the file of that name.
	 */
	private void handleOverwrite(long session,long internalid)
	{
	      PeerEngine.FTPPutBlock p=ZenvodorApp.getEngine().getFTPPutBlock(session);              
	      Logger.LogMessage(1,"looking for "+session);
	      if (p != null)
	      {
	    	  TransferTracker t=ZenvodorApp.getTransferTracker();
	    	  if (t != null)
	    	  {
	    		  t.removeTransfer(internalid);	    		  
	    	  }
	    	  Logger.LogMessage(1,"Got block id"+p.name);
	          askReplaceFile(p.name,p.image,internalid);
	      }
	}
    /**
     * Offers a renamed name made by Utils.getRename; the answer is handled under
     * SELECTING_WHAT_TO_DO in selectedAnswer.
     */
    public void askReplaceFile(String file,Bitmap image,long notifierId)
    {
        MyDialogs.removeFTPDialog();
        selecting=SELECTING_WHAT_TO_DO; 
        String name=MyFile.removeDriveAndPath(file);
        String filee=ZenvodorApp.getResourceString(R.string.FILE_EXISTS);
        filee=Utils.insertString(filee, name);
        String filer=ZenvodorApp.getResourceString(R.string.RENAME_FILE2);
        filer=Utils.insertString(filer,Utils.getRename(name));
        String cancel=ZenvodorApp.getResourceString(R.string.CANCEL_ACTION);
        String replace=ZenvodorApp.getResourceString(R.string.REPLACE_FILE);
        MyDialogs.showQuestionDialog(filee,filer,replace,cancel,this);
    }   
	/**
	 * Starts the helper with the chosen folder and all saved paths unless one is already running.
	 */
	private void sendFirstImage()
	{
		if (uploadHelper == null)
		{
			uploadHelper=new UploadHelper(saveFolderUUID,savedFiles,false,this);
		}
	}
    /**
     * Moves to the next file and sends it with action 0; past the last file, or without a folder,
     * it closes the transfer dialog instead. For example, 3 files at index 2 reach index 3 and
     * stop.
     */
    private void sendNextImage()
    {
        imageIndex++;
        if (savedFiles != null && imageIndex < savedFiles.length && saveFolderUUID != null)
        {
            Logger.LogMessage(1,"Sending image "+savedFiles[imageIndex]);
            sendImage((short)0);
        }
        else
        {
            MyDialogs.removeFTPDialog();
        }
    }

    private void sendImage(short action)
    {
    	// The counter gets the 1-based position and the total; for example, index 0 of 3 files
    	// passes 1 and 3.
    	MultipleCounter c=new MultipleCounter(imageIndex+1, savedFiles.length);
        ZenvodorApp.getEngine().startFTPPut(savedFiles[imageIndex],null,saveFolderUUID,0L,0L,(byte)31, c,null,action,(byte)2,null);
    }

	/**
	 * Called by UploadHelper when it is done; clearing the field allows the next upload.
	 */
	@Override
	public void finishUpload()
	{
		uploadHelper=null;
	}

    /**
     * Needs folders to be non-null. It lists folder names in array order for selected(); with no
     * folders it asks for a new album name, whose answer goes to setText.
     */
    private void selectFolder()
    {
	    selectList=new Vector();
	    if (selectList != null)
	    {
	    	if (folders.folders.length > 0)
	    	{
	    		for (int i=0; i<folders.folders.length; i++)
	    		{
					selectList.addElement(folders.folders[i].community_folder_name);
	    		}
	            selecting=SELECTING_FOLDER;
     	    	MyDialogs.showListDialog(R.string.SELECT_FOLDER,selectList,this);
	    	}
	    	else
	    	{
	            selecting=SELECTING_FOLDER_1ST;
	            String def=getFolderName();
	            MyDialogs.showTextEditDialog1(R.string.NO_FOLDERS_MESSAGE,R.string.ALBUM_NAME,def,this,false);
	    	}
	    }
    }
    /**
     * Extra button on the text-edit dialog, which switches to choosing an existing folder.
     */
    public void buttonPressed()
    {
    	doSelectFolder();
    }
    /**
     * Uses the cached list when present; otherwise it requests one and sets waitingForFolder so
     * that event 91 opens the choice.
     */
    private void doSelectFolder()
    {
        Logger.LogMessage(1,"Select folder button pressed");
        creatingFolder=false;       
        if (folders != null)
        {
    		selectFolder();
    	}
    	else
    	{
    		waitingForFolder=true;
            requestFolders();
    	}	
    }
    public void requestFolders()
    {
        // With no folder of type 3 nothing is requested, and waitingForFolder stays set.
        byte[] picFolder=ZenvodorApp.getEngine().getFolderType(3);
		if (picFolder != null)
		{
			showProgressUI();
            Logger.LogMessage(1,"Requesting folders");
			ZenvodorApp.getEngine().sendGetFolderFTP(picFolder);
		}
    }
	public void removeProgress()
	{
		MyProgressDialog.remove();
	}
	public void showProgress()
	{
		MyProgressDialog.show(this,R.string.CONTACTING_SERVER);
    }
	/**
	 * Posts the dialog to the UI thread so that it can be called from any thread.
	 */
	public void showProgressUI()
	{
		currentActivity.runOnUiThread(new Runnable()
		{	
			public void run()
			{
				showProgress();
			} });
	}    
	/**
	 * Acts only while a folder list is cached. It reads four longs (session, action, error,
	 * count), then count arrays of which only the first, the folder, is kept, then the object
	 * array and the change code. For example, with count 1 the skip loop does not run.
	 */
	private void handleFolderChange(Object value)
	{
		if (folders != null)
		{
		MyByteBuffer  bytes=(MyByteBuffer)value;
		long session=bytes.readLong();
		long action=bytes.readLong();
		long error=bytes.readLong();
		long count=bytes.readLong();
		
		Logger.LogMessage(1,"xx "+count+" folder changes");
		byte[] folder=bytes.readArray();
		for (int i=0; i<count-1; i++)
		{
			bytes.readArray();
		}
		byte[]  object=bytes.readArray();
		long change=bytes.readLong();
		byte[] ourFolder=ZenvodorApp.getEngine().getFolderType(3);	
		Logger.LogMessage(1,"Change "+change);
		// Change 5 on the type-3 folder drops the cache so the next choice fetches a fresh list;
		// change 6 removes the matching entry from the cached list.
		if (change == 5)
		{
			Logger.LogMessage(1,"Comparing "+UtilsHex.toHexString(folder)+" with "+UtilsHex.toHexString(ourFolder));
			if (Utils.compareUUID(ourFolder,folder))
			{
				folders=null;				
			}
		}
		else if (change == 6)
		{
			if (Utils.UUIDValue(object,(byte)0))
			{// Empty object id: use the folder itself
				object=folder;
			}
			Logger.LogMessage(1,"Looking for "+UtilsHex.toHexString(object));
			removeObject(folders,object);
		}			
		}
	}
	/**
	 * Compares each entry's UUID with object and removes matches from the cached list.
	 */
	private void removeObject(FolderInfoExtended folder,byte[] object)
	{
		for (int i=0; i<folder.folders.length; i++)
		{
			FolderInfoExtended f=folder.folders[i];
			if (Utils.compareUUID(object,f.community_folder_uuid))
			{
				Logger.LogMessage(1,"Removing "+f.community_folder_name);
				deleteFolder(folder,i);
			}
		}
	}
	/**
	 * Copies every entry except index into an array one shorter; for example, length 4 with index
	 * 1 keeps entries 0, 2 and 3.
	 */
	private void deleteFolder(FolderInfoExtended folder,int index)
	{
		if (index < folder.folders.length)
		{
			FolderInfoExtended[] f=new FolderInfoExtended[folder.folders.length-1];
			if (f != null)
			{			
				int j=0;
				for (int i=0; i<folder.folders.length; i++)
				{		
					if (i != index)
					{
						f[j++]=folder.folders[i];
					}
				}		
				folder.folders=f;
			}
		}
	}
	/**
	 * Builds the name once from the template and the current time, and then returns the cached
	 * value for this instance.
	 */
	private String getFolderName()
	{
		Logger.LogMessage(1,"defFolder is "+defFolder);
		if (defFolder == null)
		{
			defFolder=ZenvodorApp.insertString(R.string.ALBUM_NAME_TEMPLATE,Utils.formatDate(System.currentTimeMillis(),1));
		}
		return defFolder;
	}    
    /**
     * Answers outside 1 to 3 are ignored.
     */
    private void handleFolderAnswer(int answer)
    {
        Logger.LogMessage(1,"Answer was " + answer);
        if (answer == ANSWER_SELECT_FOLDER)
        {
        	doSelectFolder();
        }
        else if (answer == ANSWER_DEFAULT_FOLDER)
        {
            doDefaultFolder();                               
        }
        else if (answer == ANSWER_CREATE_FOLDER)
        {
        	doCreateFolder();
        }
    }
    private void doDefaultFolder()
    {
        creatingFolder=false;       
        // The folder-type UUID itself is used as the upload target.
        saveFolderUUID=ZenvodorApp.getEngine().getFolderType(3);

        sendFirstImage();
    }
    /**
     * The typed name is handled by setText.
     */
    private void doCreateFolder()
    {
        selecting=SELECTING_CREATE_FOLDER; 
        String def=getFolderName();
        MyDialogs.showTextEditDialog1(R.string.CREATE_FOLDER,R.string.FOLDERNAME,def,this,false);
    }    
    /**
     * Holds one ImageItem per video and builds the grid cells; positions in images are the ids
     * that the check boxes and selection code use.
     */
    public class ImageAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
    	public ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        public ImageAdapter()
        {
            mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        
        /**
         * Loads all videos newest-modified first. Because that order is not by id, lastId is taken
         * as a running maximum. Thumbnails are not read here; getView reads them.
         */
        public void initialize()
        {
        	images.clear();
            final String[] columns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA };
            final String orderBy = MediaStore.Video.Media.DATE_MODIFIED+ " DESC";
            Cursor imagecursor = managedQuery(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null,
                    null, orderBy);
            if (imagecursor != null)
        	{
	            int image_column_index = imagecursor.getColumnIndex(MediaStore.Video.Media._ID);
	            int image_column_index2 = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);
	            int count = imagecursor.getCount();
	            for (int i = 0; i < count; i++)
	            {
	                imagecursor.moveToPosition(i);
	                int id = imagecursor.getInt(image_column_index);
	                String path=imagecursor.getString(image_column_index2);
	                ImageItem imageItem = new ImageItem(id);
	                imageItem.path=path;	
	                // Ends as the highest id read.
	                lastId=Math.max(lastId,id);
	                imageItem.image=null;
	                images.add(imageItem);
	            }
	            // The cursor is released from activity management before it is closed, so the
	            // activity will not use it again.
	            stopManagingCursor(imagecursor);
	            imagecursor.close();
        	}
            MyProgressDialog.forceRemove();
       		notifyDataSetChanged();                        
        }
        
        /**
         * Removes entries whose path equals one in list exactly, and redraws only if something was
         * removed.
         */
        public void deleteImages(String[] list)
        {
        	boolean changed=false;
        	for (int i=0; i<list.length; i++)
        	{
            	for (int j=0; j<images.size(); j++)
            	{	
            		ImageItem img=images.get(j);
        			if (img.path.equals(list[i]))
        			{
        				changed=true;
        				images.remove(j);
        			}
            	}
        	}
        	if (changed)
        	{
        		notifyDataSetChanged();
        	}
        }
        /**
         * Finds the first entry whose path matches ignoring case and deletes its MediaStore row by
         * _ID. It returns true once the delete call returns, and false when no entry matches or
         * the call throws.
         */
        public boolean deleteImage(String name)
        {
        	int id=-1;
        	for (int i=0; i<images.size(); i++)
        	{
        		ImageItem img=images.get(i);
        		if (img.path.equalsIgnoreCase(name))
        		{
        			id=img.imageId;
        			break;
        		}
        	}
        	if (id != -1)
        	{
        		try
        		{
        			ContentResolver cr = getApplicationContext().getContentResolver();
        			cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,  MediaStore.Video.Media._ID+"="+id, null);
        			return true;
        		}
        		catch(Exception ex)
        		{
        			Logger.LogLongMessage(1,"Gallery threw "+ex.toString()+" for "+id);
        		}
            	catch(Error err)
            	{
        			Logger.LogLongMessage(1,"Gallery threw "+err.toString()+" for "+id);
        		}
        	}
        	return false;
        }
        /**
         * Fetches the micro thumbnail; a null result is replaced by the broken-image resource, and
         * any exception or error gives null.
         */
        private Bitmap getImage(int id)
        {
            try{
            	Bitmap image= MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
	                if (image == null)
	                {
	                	image=BitmapLoader.getBitmapFromResource(R.raw.broken_image);
	                }        
	                return image;
            	}
            	catch(Exception ex)
            	{
            		Logger.LogLongMessage(1,"Gallery threw "+ex.toString()+" for "+id);
            	}
            	catch(Error err)
            	{
        			Logger.LogLongMessage(1,"Gallery threw "+err.toString()+" for "+id);
        		}
            return null;        	
        }
        /**
         * Queries rows with _ID above lastId in ascending id order, so lastId ends at the largest.
         * The new items are appended ticked at the end, after the newest-first rows loaded by
         * initialize.
         */
        public void checkForNewImages()
        {
            final String[] columns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA };
            Cursor imagecursor = managedQuery(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Video.Media._ID+" > "+lastId ,
                    null, MediaStore.Video.Media._ID);
            int image_column_index = imagecursor.getColumnIndex(MediaStore.Video.Media._ID);
            int image_column_index2 = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int count = imagecursor.getCount();
            for (int i = 0; i < count; i++)
            {
                imagecursor.moveToPosition(i);
                int id = imagecursor.getInt(image_column_index);
                ImageItem imageItem = new ImageItem(id);
                String path=imagecursor.getString(image_column_index2);
                imageItem.path=path;                
                lastId=id;
                imageItem.image=null;
                imageItem.selection=true;
                images.add(imageItem);
            }
            stopManagingCursor(imagecursor);
            imagecursor.close();
            MyProgressDialog.remove();
            notifyDataSetChanged();
        }

        public int getCount()
        {
            return images.size();
        }

        /**
         * Returns the position itself; callers use images directly.
         */
        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Flips the item's tick and its check mark. In single mode, ticking also unticks the
         * previous item; for example, ticking 2 and then 5 clears 2 and sets lastCheckedId to 5.
         */
        private void toggleCheck(MyCheckBox cb,int id)
        {
        	ImageItem item=images.get(id);
        	if (item.selection)
        	{
    			cb.setChecked(false);
        		item.selection=false;
        		lastCheckedId=-1;
        	}
        	else
        	{
    			cb.setChecked(true);					
        		item.selection=true;
        		if (mode == SINGLE_MODE)
        		{
        			if (lastCheckedId != -1)
        			{
        				setItem(lastCheckedId,false);						
        			}
                	lastCheckedId=id;        			
        		}	
        	}							
        }
        /**
         * Reuses the holder of a recycled view. The check box id is set to the position so the
         * click listener can read it back, and the thumbnail is loaded on each bind.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	ViewHolder holder;
            if (convertView == null)
            {
            	holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.galleryitem, null);                
                holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);                
                ImageView im=(ImageView)convertView.findViewById(R.id.itemCheckBox);
                holder.checkbox=new MyCheckBox(im,false);
                convertView.setTag(holder);
            }
            else
            {
            	holder = (ViewHolder)convertView.getTag();
            }
        	ImageItem item=images.get(position);
            holder.checkbox.setId(position);
            // A new listener per bind, tied to this row's check box, whose id now holds the
            // current position.
            holder.imageview.setOnClickListener(new ImageListener(holder.checkbox));
        	
        	Bitmap image=getImage(item.imageId);                                
            holder.imageview.setImageBitmap(image);
            holder.checkbox.setChecked(item.selection);
            return convertView;
        }
        /**
         * Toggles the item whose position is stored in the check box's view id.
         */
        public class ImageListener implements View.OnClickListener
        {
        	MyCheckBox box;
            ImageListener(MyCheckBox b)
    		{
            	box=b;
    		}
            public void onClick(View v)
            {
            	box.isChecked();
            	int id=box.getId();
            	toggleCheck(box, id);
            }
        }
    }
    /**
     * One grid entry; imageId is the MediaStore _ID, and selection is the tick state the adapter
     * keeps.
     */
    class ImageItem
    {
        int imageId;
        Bitmap image;
        boolean selection;
        String path;
        ImageItem(int id)
        {
        	imageId=id;
        }
    }
    /**
     * Check box drawn with an ImageView: checked shows the tick drawable and unchecked clears the
     * image; its id is the ImageView's view id.
     */
    class MyCheckBox
    {
    	ImageView image;
    	boolean checked;
    	MyCheckBox(ImageView image,boolean checked)
    	{
    		this.image=image;
    		this.checked=checked;
    	}
    	public int getId()
    	{
    		return image.getId();
    	}
    	public void setId(int id)
    	{
    		image.setId(id);
    	}
    	public void setChecked(boolean state)
    	{
    		checked=state;
    		if (checked)
    		{
    			image.setImageResource(R.drawable.picture_tick);
    		}
    		else
    		{
    			image.setImageBitmap(null);
    		}
    	}
    	public boolean isChecked()
    	{
    		return checked;
    	}
    }
    /**
     * Cached views of one grid cell, stored as the view tag.
     */
    class ViewHolder
    {
    	MyCheckBox checkbox;
    	ImageView imageview;
    }

}
