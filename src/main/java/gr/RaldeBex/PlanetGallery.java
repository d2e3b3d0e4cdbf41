/*
 * Shows the objects held in the shared PlanetBrowserSingleton as a swipeable Gallery with a
 * caption, and runs file actions on the item at a chosen position: download, view, print, publish,
 * send, rename, delete, info and Facebook upload. Both menus offer only the actions whose TYPE_*
 * bit is set in the mode extra. Many actions open a shared dialog and finish in a callback
 * (selected, setText, selectedAnswer), so each sets `selecting` and savedIndex before the dialog
 * opens. Engine results come back through eventOcurred for the ids listed in register(); that
 * handler updates published flags and names, drops deleted items, and completes sends and
 * publishes. Credential flows store opAfter and the save* fields so operationAfterPluginSet can
 * resume the held operation once event 14 reports success.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Zenvodor.AdvancedPublicationInstance;
import com.Zenvodor.CredentialObject;
import com.Zenvodor.ExportedObject2;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.NameValue;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.PrinterInfo;
import com.Zenvodor.PublicationInstance;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Vector;

public class PlanetGallery extends MyActivity implements AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener,PackageListListener,PublishPinDialog.PublishListener,EventListener,MyDialogs.TextEditListener,MyDialogs.QuestionDialogListener,MyDialogs.EmailSelectListener
{
    /**
     * Answers to the duplicate-file question from handleDuplicate, read by continueDownloadAndView
     * and handleKnownPackageAndAnswer. NO_QUESTION is passed when no local copy exists.
     * NO_QUESTION and ANSWER_OVERWRITE_FILE both keep the object's own name. ANSWER_RENAME_FILE
     * switches to Utils.getLocalRename. ANSWER_CANCEL skips downloading; for download-and-view it
     * opens the existing local copy instead.
     */
    private static final int ANSWER_CANCEL = 3;
    private static final int ANSWER_OVERWRITE_FILE = 2;
    private static final int ANSWER_RENAME_FILE = 1;
    private static final int NO_QUESTION = 0;
    
    /**
     * Menu item ids; both menus here add only the 1xx ids and 123 to 126, and both item handlers
     * switch on those same values.
     */
    private static final int MENU_DOWNLOAD = 1;
    private static final int MENU_DOWNLOAD2 = 101;
    private static final int MENU_PRINT=2;
    private static final int MENU_PRINT2=102;
    private static final int MENU_SEND_FILE = 6;
     private static final int MENU_SEND_FILE2 = 104;
    private static final int MENU_PDF_PREVIEW = 21;
    private static final int MENU_PDF_PREVIEW2 = 120;
    private static final int MENU_DELETE_FILE = 10;
    private static final int MENU_DELETE_FILE2 = 109;
    private static final int MENU_CREATE_FOLDER = 16;
    private static final int MENU_CREATE_FOLDER2 = 115;
    private static final int MENU_SHARE_FOLDER = 17;
    private static final int MENU_SHARE_FOLDER2 = 116;
    private static final int MENU_PUBLISH = 7;
    private static final int MENU_PUBLISH2 = 105;
    private static final int MENU_UNPUBLISH = 8;
    private static final int MENU_UNPUBLISH2 = 106;
    private static final int MENU_RENAME_FILE = 12;
    private static final int MENU_RENAME_FILE2 = 111;
    private static final int MENU_COPY_OBJECT = 14;
    private static final int MENU_COPY_OBJECT2 = 113;
    private static final int MENU_INFO = 9;
    private static final int MENU_FILE_INFO2 = 107;
    private static final int MENU_INSTALL2 = 108;
    private static final int MENU_TRANSFER = 3;
    private static final int MENU_EMAIL = 5;
    private static final int MENU_EMAIL2 = 103;
    private static final int MENU_ZOOM = 4;
    private static final int MENU_RENAME_FOLDER = 13;
    private static final int MENU_RENAME_FOLDER2 = 112;
    private static final int MENU_DELETE_FOLDER = 11;
    private static final int MENU_DELETE_FOLDER2 = 110;
    private static final int MENU_PASTE_OBJECT = 15;
    private static final int MENU_PASTE_OBJECT2 = 114;
    private static final int MENU_STOP_SHARE_FOLDER = 18;
    private static final int MENU_STOP_SHARE_FOLDER2 = 117;
    private static final int MENU_SHOW_SHARERS = 19;
    private static final int MENU_SHOW_SHARERS2 = 118;
    private static final int MENU_SHARE_FOLDER_BY_EMAIL = 20;
    private static final int MENU_SHARE_FOLDER_BY_EMAIL2 = 119;
    private static final int MENU_DOWNLOAD_AND_VIEW = 22;
    private static final int MENU_DOWNLOAD_AND_VIEW2 = 121;
    private static final int MENU_PLAY = 23;
    private static final int MENU_PLAY2 = 122;
    private static final int MENU_FACEBOOK_UPLOAD = 123;
    private static final int MENU_SEND_BY_SMS2 = 124;
    private static final int MENU_SEND_BY_EMAIL2 = 125;
    private static final int MENU_SEND_DEVICE2 = 126;
    
    /**
     * Values of `selecting`, which tells the shared dialog callbacks which pending action the next
     * answer belongs to; a callback whose branch does not match the current value does nothing.
     */
    private static final int SELECTING_PRINTER=1;

    private static final int SELECTING_NOTHING = 0;
    private static final int SELECTING_CONTACT = 2;
    private static final int SELECTING_CONTACT2 = 3;
    private static final int SELECTING_PLANET_CONTACT = 4;
    private static final int SELECTING_DELETE_FILE = 5;
    private static final int SELECTING_UNPUBLISH = 6;
    private static final int SELECTING_PLANET_PUBLISH_MESSAGE = 7;
    private static final int SELECTING_SERVICE_PUBLISH_MESSAGE = 8;
    private static final int SELECTING_SERVICE_LOGIN=9;
    private static final int SELECTING_SERVICE_LOGIN_FACEBOOK=17;
    private static final int SELECTING_CREATE_FOLDER_NAME = 10;
    private static final int SELECTING_RENAME_NAME = 11;
    private static final int SELECTING_CONTACT_FOR_SHARE = 12;
    private static final int SELECTING_DEVICE = 13;
    private static final int SELECTING_PUBLISH_DEST = 18;
    private static final int SELECTING_DELETE_FOLDER = 14;
    private static final int SELECTING_VIEWER=15;
    private static final int SELECTING_WHAT_TO_DO=16;

    /**
     * Bit flags tested against `mode` in myMenuAdd and conMenuAdd; an item appears only if its
     * flag is set, e.g. mode 3 (TYPE_FTP|TYPE_OP) gives the two download items plus delete and
     * rename. TYPE_SEND_SMS and TYPE_SEND_EMAIL are also used as pmode values.
     */
    public static final int TYPE_FTP = 1;
    public static final int TYPE_OP = 2;
    public static final int TYPE_SEND = 4;
    public static final int TYPE_PUBLISH = 8;
    public static final int TYPE_INFO = 16;
    public static final int TYPE_SHARE_FOLDER = 32;
    public static final int TYPE_SEND_SMS = 64;
    public static final int TYPE_SEND_EMAIL = 128;
    public static final int TYPE_PRINT = 256;
    public static final int TYPE_SENDP = 512;
    
    /**
     * selectList holds the entries of the last list dialog, and the index passed to selected()
     * points into it; selectCursor is read and closed only in the SELECTING_CONTACT branch.
     */
    Cursor selectCursor;
    Vector selectList;
    int selecting=SELECTING_NOTHING;
    /**
     * Gallery position of the action waiting on a dialog or engine event; -1 until an action sets
     * it.
     */
    int savedIndex=-1;
    /**
     * Recipient used by completeSend; both send-by-link paths set it to "", which makes
     * completeSend pick an app through a handler lookup instead of sending directly.
     */
    String saveEmail;


    /**
     * Bitmask from the launching intent that filters menu items against the TYPE_* flags.
     */
    int mode;
    /**
     * 0 while publishing; TYPE_SEND_SMS or TYPE_SEND_EMAIL while a send-by-link is pending, which
     * makes events 12 and 13 call completeSend.
     */
    int pmode;
    Gallery gallery;
    TextView text;
    /**
     * Passed through to the view downloads in continueDownloadAndView and
     * handleKnownPackageAndAnswer.
     */
    byte community[];
    /**
     * Set by handleDuplicate; true picks the plain download branch of continueDownloadAndView,
     * false the download-then-view branch.
     */
    boolean justDownload;

    
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Android requires requestFeature before setContentView; called after it, the call throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        
        setContentView(R.layout.planet_gallery);
        gallery= (Gallery) findViewById(R.id.gallery1);
        text=(TextView) findViewById(R.id.textView1);
        text.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
        View v=findViewById(R.id.titleBar);
        v.setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());

        Intent i=getIntent();
        // Without the extra, mode falls back to PlanetDiskBrowserActivity.MODE_NORMAL.
        mode=i.getIntExtra("com.Zenvodor.mode", PlanetDiskBrowserActivity.MODE_NORMAL);
        community = i.getByteArrayExtra("com.Zenvodor.community");
        Logger.LogMessage(1,"GMode is "+mode+" comm is "+UtilsHex.toHexString(community));
        // A failure here is only logged, and the activity carries on without a working adapter or
        // gallery listeners.
        try
        {
        	psingleton=PlanetBrowserSingleton.getInstannce();
            gallery.setAdapter(new UUIDImageAdapter(this,psingleton));
            // uuid_index picks the item shown first; it defaults to 0.
            int index=i.getIntExtra("uuid_index", 0);
            gallery.setSelection(index);
            
            gallery.setOnItemSelectedListener(this);
            gallery.setOnItemClickListener(this);
            // A long press on an item opens the context menu with adapter info for that position;
            // onItemClick opens it on a plain tap too.
            registerForContextMenu(gallery);
        }
        catch(Exception e)
        {
            Logger.LogMessage(1,"Gallery threw"+e.toString());
        }
        
        ImageButton b=(ImageButton) findViewById(R.id.selectBtn);
        // The select button is not an AdapterView, so its context menu has no adapter info and
        // onCreateContextMenu falls back to the gallery's selected item.
        b.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Logger.LogMessage(1,"Select clicked");
                openContextMenu(v);
                
            }
        });
        registerForContextMenu(b);
        // publishHelper is a static on PlanetDiskBrowser shared across screens. It is created here
        // only if absent, and then the engine is asked for the publishing services. eventOcurred
        // calls it for any event not handled earlier, so it must exist before events arrive.
        if(PlanetDiskBrowser.publishHelper==null)
        {
            PlanetDiskBrowser.publishHelper = new PublishHelper();
        	ZenvodorApp.getEngine().sendGetPublishingService(false);
        }
        // onResume calls register() as well.
        register();
        // Stays RESULT_CANCELED unless updateObjectPublishedStatus or renameObject changes an
        // object in the list; both set RESULT_FIRST_USER.
        setResult(RESULT_CANCELED);
        
    }

    public void onItemSelected(AdapterView<?> view, View v, int position, long id) 
    {
        Logger.LogMessage(1,position+" selected");
        updateText(position);
        
    }

    /**
     * Posts updateText through currentActivity.runOnUiThread so eventOcurred handlers can refresh
     * the caption; updateText writes the TextView directly, and Android only allows that on the UI
     * thread.
     */
    public void updateTextUI(final int position)
    {
        currentActivity.runOnUiThread(new Runnable ()
        {
            public void run()
            {
                updateText(position);
            }
        });
    }
    /**
     * Caption is the name alone, or the NO_PREVIEW string filled with the name when the object has
     * no image UUID; a PUBLISHED suffix is added for published objects.
     */
    public void updateText(int position)
    {
        ObjectInfoExtended u=(ObjectInfoExtended) psingleton.get(position);
        String str;
        if(u.getImageUUID()==null)
        {
            str=ZenvodorApp.insertString(R.string.NO_PREVIEW,u.getName());
        }
        else
        {
            str=u.getName();
        }
        if(u.isPublished())
        {
            str=str+" "+ZenvodorApp.getResourceString(R.string.PUBLISHED);
        }
        
        text.setText(str);
        
    }
    public void onNothingSelected(AdapterView<?> view) 
    {
        
    }
    
    /**
     * A tap opens the same context menu as a long press.
     */
    public void onItemClick(AdapterView<?> view, View v, int position,long id) 
    {
        ObjectInfoExtended u=(ObjectInfoExtended) psingleton.get(position);
        Logger.LogMessage(1,u.getName()+" clicked");
        openContextMenu(v);
        
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
    {
        // The adapter info gives the position when the gallery itself raised the menu; if it is
        // null, the gallery's selected position is used.
        int position;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if(info!=null)
        	position = info.position;
        else
            position = gallery.getSelectedItemPosition();

        Logger.LogMessage(1,"View "+position+" caused context menu. mod is "+mode);
        menu.setHeaderTitle(R.string.CONTEXT_MENU);
        ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(position);
        // Each conMenuAdd adds its item only when `mode` has the given flag. Publish is offered in
        // both branches, and Unpublish only when the object is already published.
        conMenuAdd(menu, MENU_DOWNLOAD2, 0, R.string.MENU_DOWNLOAD, TYPE_FTP);
        conMenuAdd(menu, MENU_DOWNLOAD_AND_VIEW2, 0, R.string.DOWNLOAD_AND_VIEW, TYPE_FTP);
        if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FACEBOOK_PHOTO_UPLOAD))
        {
            conMenuAdd(menu, MENU_FACEBOOK_UPLOAD, 0, R.string.UPLOAD_TO_FACEBOOK, TYPE_PUBLISH);
        }
        
        conMenuAdd(menu, MENU_PRINT2, 0, R.string.MENU_PRINT, TYPE_PRINT);
       if(!object.isPublished())
       {
           conMenuAdd(menu, MENU_PUBLISH2, 0, R.string.MENU_PUBLISH, TYPE_PUBLISH);
       }
       else
       {
           conMenuAdd(menu, MENU_PUBLISH2, 0, R.string.MENU_PUBLISH, TYPE_PUBLISH);
           conMenuAdd(menu, MENU_UNPUBLISH2, 0, R.string.MENU_UNPUBLISH, TYPE_PUBLISH);
       }
       conMenuAdd(menu, MENU_SEND_FILE2, 0, R.string.MENU_SEND, TYPE_SENDP);
       conMenuAdd(menu, MENU_SEND_DEVICE2, 0, R.string.SEND_TO_DEVICE, TYPE_SENDP);
       conMenuAdd(menu, MENU_SEND_BY_SMS2, 0, R.string.SEND_BY_SMS, TYPE_SENDP);
       conMenuAdd(menu, MENU_SEND_BY_EMAIL2, 0, R.string.SEND_BY_EMAIL, TYPE_SENDP);


       conMenuAdd(menu, MENU_DELETE_FILE2, 0, R.string.MENU_DELETE, TYPE_OP);
       conMenuAdd(menu, MENU_RENAME_FILE2, 0, R.string.RENAME_FILE, TYPE_OP);
       conMenuAdd(menu, MENU_FILE_INFO2, 0, R.string.FILE_INFORMATION, TYPE_INFO);
       
    }
    

    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Stays true for every listed id, including those that do nothing; only unknown ids return
        // false, which lets the framework go on handling the item.
        boolean result=true;
        int position ;

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int sel=item.getItemId();
        
        if(info != null)
            position = info.position;
        else
            position = gallery.getSelectedItemPosition();

        Logger.LogMessage(1,"Doing "+sel+" for "+position);
        switch (sel)
        {
        case (MENU_PDF_PREVIEW2):
        case (MENU_PLAY2):
        	break;
        case (MENU_DOWNLOAD2):
        	
            doDownload(position);

            break;
        case (MENU_DOWNLOAD_AND_VIEW2):
        	
            doDownloadAndView(position);

            break;
        case (MENU_PRINT2):
        	// Print is skipped when the engine reports printing restricted, and the sharing
        	// actions below check sharingRestricted in the same way. The menu item stays visible
        	// either way, and choosing it simply does nothing.
        	if(!ZenvodorApp.getEngine().printRestricted())
        	{
        		doPrint(position);
        	}

            
            break;
        case (MENU_SEND_FILE2):
        	if(!ZenvodorApp.getEngine().sharingRestricted())
        	{
        		doSendFile(position);
        	}

            
            break;
        case (MENU_EMAIL2):
        	doSend(position);

            
            break;
        case (MENU_PUBLISH2):
        	if(!ZenvodorApp.getEngine().sharingRestricted())
        	{
        		doPublish(position);
        	}

            
            break;
        case (MENU_UNPUBLISH2):
        	if(!ZenvodorApp.getEngine().sharingRestricted())
        	{
        		doUnPublish(position);
        	}

            
            break;

        case (MENU_DELETE_FILE2):
            doDelete(position);
            
            break;

       
       case (MENU_RENAME_FILE2):
            doRename(position);
            
            break;
       case (MENU_FILE_INFO2):
            showFileInfoConverted(position,null);
           
            break;

       case (MENU_FACEBOOK_UPLOAD):
    	   if(!ZenvodorApp.getEngine().sharingRestricted())
    	   {
    		   doFacebookUpload(position);
    	   }
    	   
           break;

       case (MENU_SEND_BY_SMS2):
    	   if(!ZenvodorApp.getEngine().sharingRestricted())
    	   {
    		   doSendBySms(position);
    	   }
    	   
    	   break;
       case (MENU_SEND_BY_EMAIL2):
    	   if(!ZenvodorApp.getEngine().sharingRestricted())
    	   {
    		   doSendByEmail(position);
    	   }
    	   
    	   break;
       case (MENU_SEND_DEVICE2):
    	   if(!ZenvodorApp.getEngine().sharingRestricted())
    	   {
    		   doSendDevice(position);
    	   }
    	   
    	   break;


   
            default:
                
                result=false;
                break;

        }
        return result;
    }

    /**
     * doDownload and doDownloadAndView differ only in the flag passed to handleDuplicate: true
     * means download only.
     */
    private void doDownload(int position)
    {
        ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(position);
        if(object!=null)
        {
            handleDuplicate(position,true);
        }                                   
    }

    private void doDownloadAndView(int position)
    {
        ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(position);
        if(object!=null)
        {
            handleDuplicate(position,false);
        }                                   
    }
    
   
    /**
     * PackageListListener callback when a list of viewer apps is offered. It switches `selecting`
     * to SELECTING_VIEWER so the next selected() opens savedIndex with the chosen app.
     */
    public void initListSelection(Vector v)
    {
        selecting=SELECTING_VIEWER;
        selectList=v;
    }
    
    /**
     * Dispatches a list choice by `selecting`; -1 means nothing was chosen and is ignored in every
     * branch. Each branch acts on the object at savedIndex, which the action that opened the list
     * stored.
     */
    public void selected(int select) 
    {
        if(selecting==SELECTING_DEVICE)
        {
            if(select != -1 && selectList !=null)
            {
                ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(savedIndex);
                ZenvodorDeviceRemoteListObject device;
                // The index comes from the list shown by doSendDevice, which is
                // connectedDeviceList().
                device=(ZenvodorDeviceRemoteListObject) selectList.elementAt(select);
                long deviceId=device.deviceId();
                Logger.LogMessage(1,"Send "+object.object_filename+" to device "+deviceId);
                
             	ZenvodorApp.getEngine().sendSynpGet((short) 0, null, deviceId, object.object_uuid, object.object_data_size, -1L, object.object_filename);
               
            }
        }
        else if(selecting==SELECTING_VIEWER)
        {
            if(select!=-1 && selectList!=null)
            {
                PlanetDiskBrowser.FileViewer f=(PlanetDiskBrowser.FileViewer) selectList.elementAt(select);
                ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(savedIndex);
                // saveAnswer is the duplicate-file answer kept by continueDownloadAndView, so the
                // rename/overwrite/open choice made before the app list still applies.
                handleKnownPackageAndAnswer(saveAnswer,f.packagen,object);
                Logger.LogMessage(1,"Would open with "+f.packagen);
            }
        }
        else if(selecting==SELECTING_PRINTER)
        {
            if(select!=-1 && selectList!=null)
            {
                PrinterInfo printer = (PrinterInfo) selectList.elementAt(select);
                ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(savedIndex);                
                ZenvodorApp.getEngine().sendToPrint(printer,object.object_uuid,object.object_filename);

                // The PRINT_TO confirmation is shown after the job is handed to the engine; it
                // reports no outcome.
                String str=ZenvodorApp.insertString(R.string.PRINT_TO,printer.printerName);
                ErrorDialog.showMessage(str);
            }
        	
        }
        else if (selecting==SELECTING_PUBLISH_DEST)
        {
        	// select indexes the destination list built in doPublish, and handlePublish maps it
        	// through publishDestFlag; selectList is not read here.
        	if(select!=-1)
        	{
        		handlePublish(select);
        	}
        }
        else if(selecting==SELECTING_CONTACT)
        {
            if(select!=-1)
            {
                // Reads the email column at the chosen row and closes the cursor afterwards, so
                // the cursor serves one choice only.
                selectCursor.moveToPosition(select);
                int idx=selectCursor.getColumnIndexOrThrow(Email.DATA);
                String email=selectCursor.getString(idx);
                Logger.LogMessage(1,"Selected "+select+" "+email);
                sendFileToEmail(email);
                selectCursor.close();
            }
        }
        else if(selecting==SELECTING_CONTACT2)
        {
            if(select!=-1 && selectList!=null)
            {
               // SELECTING_CONTACT2 expects selectList to hold email strings.
               String email=(String) selectList.elementAt(select); 
               sendFileToEmail(email);
            }
        }
        else if(selecting==SELECTING_PLANET_CONTACT)
        {
            if(select!=-1 && selectList!=null)
            {
                // Entries come from the engine's contactList(), as loaded by doSendFile.
                ZenvodorListObject ec=(ZenvodorListObject) selectList.elementAt(select);
                ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(savedIndex);
                ZenvodorApp.getEngine().sendFile(object.getObjectUUID(), ec.zenvodorId());
            }
        }
    }
    
    /**
     * Uses the object at savedIndex: the subject is the ATTACHED_FILE string, a space and the
     * object name, and the attachment name is the object name.
     */
    private void sendFileToEmail(String email)
    {
        ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(savedIndex);
        String subject=ZenvodorApp.getResourceString(R.string.ATTACHED_FILE);
        
        ZenvodorApp.getEngine().startSendEmail(object.getObjectUUID(),email,subject+" "+object.getName(),object.getName());
        PlanetDiskBrowser.showEmailDialog(object.getName(),email);
        
    }
    
    void doSendFile(int position)
    {
        // Nothing happens while engineUp(false) reports the engine down; the other actions use the
        // same guard.
        if(ZenvodorApp.getEngine().engineUp(false))
        {

            ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(position);
            savedIndex=position; 
            selecting=SELECTING_PLANET_CONTACT;

            selectList=ZenvodorApp.getEngine().contactList();
            // True when the list is null or empty; in that case an info dialog appears instead of
            // the chooser.
            if(selectList==null || (selectList!=null && selectList.size()<=0))
            {
                MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
            }
            else
            {
                MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT, selectList, this);
            }
        }
    }

    /**
     * EmailSelectListener callback from the dialog opened by doSend. The address is used only
     * while SELECTING_CONTACT is still current, so if another action has started, it is ignored.
     */
    public void setEmailAddress(String email)
    {
        if(selecting==SELECTING_CONTACT)
        {
            sendFileToEmail(email);
        }
    }
            
    void doSend(int position)
    {
        if(ZenvodorApp.getEngine().engineUp(false))
        {

            ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(position);
            savedIndex=position; 
            if(object!=null)
            {
                selecting=SELECTING_CONTACT;
                MyDialogs.showSelectEmailDialog(ZenvodorApp.getResourceString(R.string.CHOOSE_CONTACT), this);
            }
        }
    }

    /**
     * Unless FD_PUBLISH_BIG_DIALOG is set, the user first picks a destination from publishDestString and
     * handlePublish follows. Otherwise the publish dialog opens directly.
     */
    void doPublish(int position)
    {
    	
        if(ZenvodorApp.getEngine().engineUp(false))
        {
        	// Cleared so that publish results arriving as event 12 or 13 are not treated as an SMS
        	// or email send.
        	pmode = 0;
        	if(!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_PUBLISH_BIG_DIALOG))
    		{
        		savedIndex=position; 
        		selecting=SELECTING_PUBLISH_DEST;
        		selectList = new Vector();
        		// One entry per publishDestString, in the same order as publishDestFlag, so a list
        		// index maps directly to a flag in handlePublish.
        		for(int x=0;x<PlanetDiskBrowser.publishDestString.length;x++)
        		{
        			String str;
        			str = ZenvodorApp.insertString(R.string.PUBLISH_VIA_SERVICE,ZenvodorApp.getResourceString(PlanetDiskBrowser.publishDestString[x]));
        			selectList.add(str);
        		}
        		MyDialogs.showListDialog(R.string.MENU_PUBLISH, selectList, this);
    		}
    		else
    		{
    			savedIndex=position; 
    			selecting=SELECTING_PLANET_PUBLISH_MESSAGE;
    			MyDialogs.showPublishDialog(this, 15, false);
    		}

            
        }
    }

    /**
     * The engine's answer comes back as event 12 with status 3, which clears the published flag in
     * updateObjectPublishedStatus.
     */
    void doUnPublish(int position)
    {
        if(ZenvodorApp.getEngine().engineUp(false))
        {

            ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(position);
            if(object!=null)
            {
            	ZenvodorApp.getEngine().sendUnpublishObject(object.getObjectUUID());
            }	
        }
    }

	/**
	 * PublishListener callback from the publish dialog; it publishes the object at savedIndex.
	 * When `what` is not 1, the session is recorded as a social publish, so the event 12 success
	 * for that session goes to handleSocialPublish instead of the info dialog.
	 */
	public void setDetails(String pin, String message, boolean usePin,boolean useTLS,int what,boolean allowUpload,int files, String upin) 
	{
		long sessionId = publishToWeb(pin,message,usePin,useTLS,allowUpload,files,upin);
    	if(what !=1)
    	{
    		PlanetDiskBrowser.publishHelper.addSocialPublishRecord(sessionId,what,message);
    	}        

	}
    
    /**
     * Returns -1 when no object sits at savedIndex; otherwise it returns the session id from
     * exportObjectToWeb2, with the presentation mode PlanetDiskBrowser picks for the object.
     */
    public long publishToWeb(String pin, String message, boolean usePin,boolean useTls,boolean allowupload,int files, String upin)
    {
    	long sid=-1;
        ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(savedIndex);        
        if(object!=null)
        {
        	short presentationMode = PlanetDiskBrowser.getPresentationMode(object);
        	sid=ZenvodorApp.getEngine().exportObjectToWeb2((short) 0,object.getObjectUUID(), message, pin, usePin, useTls, presentationMode, allowupload, files, upin);
        }
        return sid;
        
    }


    /**
     * Registers this activity for the event ids handled in eventOcurred; onPause clears the same
     * 13 ids, so events reach it only while it is resumed.
     */
    public void register()
    {
        // event ids handled in eventOcurred
        ZenvodorApp.getEngine().addEventListener((byte) 46,this);
        ZenvodorApp.getEngine().addEventListener((byte) 12,this);
        ZenvodorApp.getEngine().addEventListener((byte) 13,this);
        ZenvodorApp.getEngine().addEventListener((byte) 50,this);
        ZenvodorApp.getEngine().addEventListener((byte) 62,this);
        
        ZenvodorApp.getEngine().addEventListener((byte) 9, this);
        ZenvodorApp.getEngine().addEventListener((byte) 10, this);
    	ZenvodorApp.getEngine().addEventListener((byte) 14, this);
    	ZenvodorApp.getEngine().addEventListener((byte) 31, this);
    	ZenvodorApp.getEngine().addEventListener((byte) 32, this);
    	ZenvodorApp.getEngine().addEventListener((byte) 33, this);
    	ZenvodorApp.getEngine().addEventListener((byte) 39,this);
    	ZenvodorApp.getEngine().addEventListener((byte) 51,this);

    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        register();
        Logger.LogMessage(1,"In resume");
        
    }

    /**
     * Stops event delivery while paused; onResume registers again.
     */
    public void onPause() 
    { 
        super.onPause();
        Logger.LogMessage(1,"In pause");
        ZenvodorApp.getEngine().clearEventListener((byte) 46,this);
        ZenvodorApp.getEngine().clearEventListener((byte) 12,this);
        ZenvodorApp.getEngine().clearEventListener((byte) 13,this);
        ZenvodorApp.getEngine().clearEventListener((byte) 50,this);
        ZenvodorApp.getEngine().clearEventListener((byte) 9, this);
        ZenvodorApp.getEngine().clearEventListener((byte) 10, this);
        ZenvodorApp.getEngine().clearEventListener((byte) 14, this);
        ZenvodorApp.getEngine().clearEventListener((byte) 31, this);
        ZenvodorApp.getEngine().clearEventListener((byte) 32, this);
        ZenvodorApp.getEngine().clearEventListener((byte) 33, this);
        ZenvodorApp.getEngine().clearEventListener((byte) 39,this);
        ZenvodorApp.getEngine().clearEventListener((byte) 51,this);
        ZenvodorApp.getEngine().clearEventListener((byte) 62,this);
}

	public void eventOcurred(byte eventId, Object object) 
	{
		// Event 13 carries an ExportedObject2; it finishes a pending SMS or email send and is
		// otherwise ignored.
		if(eventId==13)
		{
            ExportedObject2 e=(ExportedObject2) object;  
			if(pmode==TYPE_SEND_EMAIL || pmode == TYPE_SEND_SMS)
			{
				completeSend(e);
			}
		}
		else if(eventId==50)
		{
			PublicationInstance p = (PublicationInstance) object;
			if(p!=null)
			{
				
				// Status 2 is success: the pending publish record is dropped, and a message names
				// the object and service, but only if the object is still in this list. Any other
				// status goes to handlePublicationError, which asks for credentials again and then
				// retries.
				if(p.status==2)
				{
					PlanetDiskBrowser.publishHelper.getPendingPublish(p.sessionId,true);
					PublishHelper.MyPublicationService mp=PlanetDiskBrowser.publishHelper.getPublishingService(p.publishingServiceUuid);
					String objName=getObjectName(p.publishedObjectUuid);
					if(objName!=null)
					{
						String str=ZenvodorApp.insertString(R.string.PUBLISHED_OBJECT,objName);
						ErrorDialog.showMessage(Utils.insertString(str,mp.name,42));
					}
				}
				else
				{
					handlePublicationError(p);
				}
			}
		}
		else if(eventId==62)
		{
			// Event 62 answers sendAdvancedPublishAction: the progress dialog opened with the
			// request is closed, and the returned parameters are logged.
			AdvancedPublicationInstance a = (AdvancedPublicationInstance) object;
			removeProgress();
			Logger.LogMessage(1,"Returned "+a.status+" from publish advance");
			for(int x=0;x<a.returnedParms.length;x++)
			{
				Logger.LogMessage(1,"param "+(x+1)+" is "+a.returnedParms[x]);
			}
			PublishHelper.PendingSocialUpload u;
			// Passing true removes the pending upload record before the status is checked, so it
			// is consumed on every outcome. A re-login later sends a new action, which adds a new
			// record.
			u = PlanetDiskBrowser.publishHelper.getPendingUpload(a.sessionId, true);
			
			// Status 1 reports the upload under the file's name, statuses 6 and 7 restart the
			// Facebook login with OP_PHOTO_UPLOAD, and any other status reports an error. Both
			// messages appear only when the session's record was found.
			if(a.status==1)
			{
				if(u!=null)
				{
					String output=ZenvodorApp.insertString(R.string.FACEBOOK_UPLOAD,u.name);
					ErrorDialog.showMessage(output);
				}

			}
			else if(a.status ==7 || a.status == 6)
			{
				getFacebookCredentials(OP_PHOTO_UPLOAD);
			}
			else
			{
				if(u!=null)
				{
					String output = ZenvodorApp.insertString(R.string.FACEBOOK_ERROR,u.name);
					ErrorDialog.showMessage(output);
					
				}
				
			}
		}
		else if(eventId==12)
		{
            // Event 12 reports a change to published state. Status 2 marks the object published.
            // It then goes to the social services if the session was recorded by setDetails or
            // publishFile; otherwise it finishes a pending send or shows file info with the export
            // details. Status 3 marks the object unpublished. Any other status shows
            // PUBLISH_FAILED.
            ExportedObject2 e=(ExportedObject2) object;
			if(e.status==2)
			{
				PublishHelper.PendingSocialPublish p;
				p=PlanetDiskBrowser.publishHelper.getPendingPublish(e.sessionId,true);
				// Returns -1 when the object is not in this list.
				int index=updateObjectPublishedStatus(e);
				if(p==null)
				{
					Logger.LogMessage(1,"Using index "+index);
					if(pmode==TYPE_SEND_EMAIL || pmode == TYPE_SEND_SMS)
					{
						completeSend(e);
					}
					else
					{
						showFileInfoConverted(index,e);
					}
				}
				else
				{
					handleSocialPublish(e.objectUuid,p.what,p.message);
				}
			}
			else if(e.status==3)
			{
				updateObjectPublishedStatus(e);
			}
			else
			{
				ErrorDialog.showMessage(R.string.PUBLISH_FAILED,e.objectName);
			}
		}
		else if(PlanetDiskBrowser.publishHelper.handleEvent(eventId,object))
		{
            // handled by the publish helper
		}
		else if(eventId==14)
		{
			CredentialObject c = (CredentialObject)object;
			// Status 1 means the plugin credentials were accepted, so the operation stored in
			// opAfter resumes.
			if(c.status ==1)
			{
				operationAfterPluginSet();
			}
		}
		else if(eventId==32)
		{
			// Rename confirmed by the engine; the local entry takes the new name only now, not
			// when the request is sent.
			PeerEngine.RenameBlock r = (PeerEngine.RenameBlock) object;
			Logger.LogMessage(1,"Renaming to "+r.newname);
			renameObject(r.uuid,r.newname,r.isFile);
			
		}
		else if(eventId == 31)
		{
			// Event 31 carries the UUID of a deleted object; it leaves the gallery only here,
			// after doDelete's request is answered.
			byte[] guid = (byte[])object;
			removeObject(guid);
		}
	}
    /**
     * Linear scan by UUID; only the first match is updated. It sets RESULT_FIRST_USER and
     * refreshes the caption with the matched item's text, on the UI thread.
     */
    private int updateObjectPublishedStatus(ExportedObject2 e)
    {
    	boolean found=false;
    	int foundindex=-1;
		for(int i=0;i<psingleton.getCount();i++)
		{
			ObjectInfoExtended u=(ObjectInfoExtended) psingleton.get(i);
			if(Utils.compareUUID(u.getObjectUUID(),e.objectUuid))
			{
				setResult(RESULT_FIRST_USER);
				found=true;
				foundindex=i;
				if(e.status==2)
				{
					u.setPublished(true);		
				}
				else if(e.status==3)
				{
					u.setPublished(false);
				}
				break;
				
			}
		}
		if(found)
		{
			updateTextUI(foundindex);
		}
		return foundindex;
    }
    /**
     * Returns the name of the first object with this UUID, or null when none matches; event 50
     * then shows no message.
     */
    private String getObjectName(byte[] b)
    {
        String n=null;
    	for(int i=0;i<psingleton.getCount();i++)
		{
			ObjectInfoExtended u=(ObjectInfoExtended) psingleton.get(i);
			if(Utils.compareUUID(u.getObjectUUID(),b))
			{
				n=u.getName();
				break;
			}
		}
    	return n;
    }
	/**
	 * r is null when opened from a menu; event 12 passes the export details so the dialog can
	 * include them.
	 */
	public void showFileInfoConverted(int index,ExportedObject2 r)
	{
		ObjectInfoExtended o=(ObjectInfoExtended) psingleton.get(index);
		if(o != null)
		{
        	InfoDialogObject object = new FileInfoDialogObject(o,r);
        	if(object!=null)
        	{
        		MyDialogs.showFileInfo(object);
        	}
		}
	}
	
	/**
	 * For each publishing service that publishToSocialService accepts for `what`, publishes with
	 * the message prefilled, so no message dialog appears for those services.
	 */
	public void handleSocialPublish(byte[] objectUuid,int what, String message)
    {
        	for(int i=0;i<PlanetDiskBrowser.publishHelper.getNumPublishingServices();i++)
        	{
        		
        		if(PlanetDiskBrowser.publishHelper.publishToSocialService(i,what))
        		{	
        			Logger.LogMessage(1,"Publishing "+UtilsHex.toHexString(objectUuid)+" to "+i);
        			doServicePublish(objectUuid,i,message);
        		}
        	}
    }
	
    /**
     * saveService and saveUUID hold the service index and object of a publish waiting on a message
     * or credentials. saveAnswer holds the duplicate-file answer for the viewer list, -1 until one
     * is given.
     */
    int saveService=-1;
    byte[] saveUUID;
    int saveAnswer=-1;
    
    /**
     * Resolves a gallery position to the object UUID; getUUID returns null for a missing object,
     * which the overload below rejects.
     */
    public void doServicePublish(int id,int service,String prepopulate)
    {
    	byte[] objectId;
    	objectId = getUUID(id);
    	doServicePublish(objectId, service, prepopulate);
    }
    public void doServicePublish(byte[] objectId,int service,String prepopulate)
    {
    	if(ZenvodorApp.getEngine().engineUp(false))
        {

    		// Requires an object UUID and a service index below the service count; otherwise
    		// nothing happens.
    		if(objectId !=null && service < PlanetDiskBrowser.publishHelper.getNumPublishingServices())
    		{
    			PublishHelper.MyPublicationService p = PlanetDiskBrowser.publishHelper.getPublishingService(service);
               	saveService=service;
               	saveUUID=objectId;
    			// A provisioned service publishes at once when a message is given; otherwise it
    			// asks for one and setText finishes the publish. An unprovisioned service first
    			// goes through a credential flow.
    			if(p.userProvisioned)
    			{
    				if(prepopulate!=null)
    				{
                    	publishFile(p.uuid,objectId,prepopulate);
                	}
    				else
    				{
    					selecting=SELECTING_SERVICE_PUBLISH_MESSAGE;    	
    					MyDialogs.showTextEditDialog1(R.string.MENU_PUBLISH, R.string.ENTER_A_MESSAGE, this);
                	}                                    		
    			}
    			else
    			{
    				selectCredentialMethodForService(R.string.MENU_PUBLISH,p,prepopulate);
    			}
            }
    	}
    }
    
    /**
     * Facebook, matched by exact name, logs in through FacebookActivity with OP_PUBLISH; every
     * other service gets the text-entry login dialog. saveMsg is stored in both cases so the
     * publish can resume after login.
     */
    private void selectCredentialMethodForService(int tag, PublishHelper.MyPublicationService p,String prepopulate)
    {
		if(p.name.equals("Facebook"))
		{
			saveMsg=prepopulate;
			getFacebookCredentials(OP_PUBLISH);
		}
		else
		{
			getCredentialsForService(tag,p,prepopulate);
		}

    }

    /**
     * WordPress, matched ignoring case, gets its own fields, flags and defaults; other services
     * get the normal login fields with no defaults. The entered values come back to setText under
     * SELECTING_SERVICE_LOGIN.
     */
    private void getCredentialsForService(int tag, PublishHelper.MyPublicationService p,String prepopulate)
    {
		selecting=SELECTING_SERVICE_LOGIN;
		saveMsg=prepopulate;
		byte[] flags;
		int[] login;
		String[] def=null;
		if(p.name.equalsIgnoreCase("WordPress"))
		{
			flags=PlanetDiskBrowser.flagsWordPress;
			login=PlanetDiskBrowser.loginWordPress;
			def=PlanetDiskBrowser.wordPDefault;
		}
		else
		{
			
			login=PlanetDiskBrowser.loginNormal;
			flags=PlanetDiskBrowser.flagsNormal;
		}
		MyDialogs.showTextEditDialog(tag, login, def, flags, this);	
    }
    /**
     * Returns null when no object exists at the index.
     */
    private byte[] getUUID(int index)
    {
    	byte[] u = null;
		ObjectInfoExtended o=(ObjectInfoExtended) psingleton.get(index);
		if(o!=null)
		{
			u=o.getObjectUUID();
		}
		return u;
    	
    }
	/**
	 * Message for a publish waiting on credentials; null means the message is asked for after
	 * login.
	 */
	String saveMsg;
	
	/**
	 * TextEditListener callback; which dialog produced the fields is known only from `selecting`.
	 */
	public void setText(String[] info) 
	{
		if(selecting==SELECTING_SERVICE_PUBLISH_MESSAGE)
		{
			// The message dialog must return exactly one field; any other shape is ignored.
			if(info != null && info.length==1)
			{
				PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService(saveService);
				publishFile(p.uuid,saveUUID,info[0]);
			}
		}
		else if(selecting==SELECTING_RENAME_NAME)
		{
			if(info != null && info.length==1)
			{
				// Trimmed first; a name that is empty after trimming is only logged. The request
				// names the object by UUID, and the gallery changes when event 32 arrives.
				String nname=info[0].trim();
				if(nname.length()!=0)
				{
                    ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(savedIndex);
					byte[] uuid = object.getObjectUUID();
					object.getName();
					ZenvodorApp.getEngine().sendRenameObject(uuid, nname, true);
				}
				else
				{
					Logger.LogMessage(1,"name is empty");
				}
			}
			
		}
		else if(selecting==SELECTING_SERVICE_LOGIN)
		{
			if(info != null)
			{
				PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService(saveService);
				// Fields 0 and 1 are required, fields 2 and 3 are optional and passed as bytes in
				// the platform default charset, and fewer than two fields send nothing.
				if(info.length>=2)
				{
					byte[] b1=null;
					byte[] b2=null;
					if(info.length>2)
					{
						b1=info[2].getBytes();
						if(info.length>3)
						{
							b2=info[3].getBytes();
						}
					}
					
            		ZenvodorApp.getEngine().setPluginCredentials(p.uuid,info[0],info[1],b1,b2);
					// When the message is already known, the publish waits for event 14 through
					// opAfter; otherwise the message dialog opens right away.
					if(saveMsg!=null)
					{
						opAfter=OP_PUBLISH;
					}
					else
					{
               	 		selecting=SELECTING_SERVICE_PUBLISH_MESSAGE;	
               	 		MyDialogs.showTextEditDialog1(R.string.MENU_PUBLISH, R.string.ENTER_A_MESSAGE, this);	
					}

				}
                
			}
		}
		else if(selecting==SELECTING_SERVICE_LOGIN_FACEBOOK)
		{
			// Same field layout as the general login, with the service looked up by the name
			// "Facebook"; after event 14 confirms, the upload of savedIndex resumes. Only field
			// indexes are logged, not their contents.
			if(info!=null)
			{
				for(int x=0;x<info.length;x++)
				{
					Logger.LogMessage(1,"text "+x+" entered");
				}
				PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
				if(info.length>=2)
				{
					byte[] b1=null;
					byte[] b2=null;
					if(info.length>2)
					{
						b1=info[2].getBytes();
						if(info.length>3)
						{
							b2=info[3].getBytes();
						}
					}
					
					ZenvodorApp.getEngine().setPluginCredentials(p.uuid,info[0],info[1],b1,b2);
					opAfter = OP_PHOTO_UPLOAD;
				}
				
			}
		}
		
		
	}

	public void cancelText() 
	{
        
		
	}

    /**
     * OP_* values are stored in opAfter and are also the request codes given to FacebookActivity,
     * so onActivityResult knows which operation to resume. opAfter starts at the byte default 0,
     * which, like OP_NONE, matches no operation.
     */
    public static final byte OP_NONE=-1;
    public static final byte OP_PHOTO_UPLOAD=1;
    public static final byte OP_PUBLISH=2;
 
    byte opAfter;
    

	/**
	 * The dialog is prefilled with the current name; setText under SELECTING_RENAME_NAME sends the
	 * rename request.
	 */
	public void doRename(int position) 
	{
		
        if(ZenvodorApp.getEngine().engineUp(false))
        {
            selecting=SELECTING_RENAME_NAME;
            int[] legend =new int[1];
            String[] content=new String[1];
            content[0]="";
            savedIndex=position;
            ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(position);
            content[0]=object.getName();
            legend[0]=R.string.FILE_NAME;
            MyDialogs.showTextEditDialog(R.string.RENAME_FILE,legend,content,this);
        }
		
	}
	
	/**
	 * Only file renames are applied, and only to the first UUID match. The caption is refreshed
	 * only when the renamed item is the selected one.
	 */
	private void renameObject(byte[] uuid,String name,boolean isFile)
	{
		if(isFile)
		{	
			for(int i=0;i<psingleton.getCount();i++)
			{
				ObjectInfoExtended o = (ObjectInfoExtended) psingleton.get(i);
				if(Utils.compareUUID(uuid, o.getObjectUUID()))
				{
					setResult(RESULT_FIRST_USER);
					o.object_filename = name;
					Gallery gallery= (Gallery) findViewById(R.id.gallery1);
					int current = gallery.getSelectedItemPosition();
					Logger.LogMessage(1,"Renamed "+i+" current="+current);
					if(i==current)
					{
						updateTextUI(current);
					}
					return;
				}
			}
		}
	}
    /**
     * Asks for confirmation first; selectedAnswer sends the delete only for answer 1.
     */
    public void doDelete(int position)
    {
    	ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(position);
		String objectName=object.getName();
        String str=ZenvodorApp.getResourceString(R.string.DELETE_FILE);
        str=Utils.insertString(str,objectName);
        savedIndex=position;
        selecting=SELECTING_DELETE_FILE;
        MyDialogs.showQuestionDialog(str,this);
        
    }
	/**
	 * QuestionDialogListener callback shared by the duplicate-file question and the delete
	 * confirmation, told apart by `selecting`.
	 */
	public void selectedAnswer(int answer) 
	{
        if(selecting==SELECTING_WHAT_TO_DO)
        {
        	continueDownloadAndView(answer);
        }
		else if(selecting==SELECTING_DELETE_FILE && answer==1)
        {
            
            ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(savedIndex);
			byte[] uuid = object.getObjectUUID();
            String name = object.getName();
            ZenvodorApp.getEngine().sendDeleteObject(uuid, name, true);
        }
		
	}
    
    /**
     * Shared list that backs the gallery adapter; every position used in this activity is an index
     * into it.
     */
    PlanetBrowserSingleton psingleton;

    
    /**
     * After a removal, the selection is clamped to the new last index. With 5 items and index 4
     * selected, deleting leaves count 4, so the index becomes 3. An emptied list gives -1.
     */
    private void removeObject(byte[] uuid)
    {
    	if(psingleton.removeObject(uuid))
        {
            Gallery gallery= (Gallery) findViewById(R.id.gallery1);
            int index=gallery.getSelectedItemPosition();
            int count=psingleton.getCount();
            if(index>=count)
            {
                index = count -1;
            }
            Logger.LogMessage(1,"Setting gallery to "+index+" of "+count);
            setGalleryPosition(gallery,index);
        }
    }
    
    
    public void setGalleryPosition(final Gallery gallery,final int position)
    {
        currentActivity.runOnUiThread(new Runnable ()
        {
            public void run()
            {
                // A new adapter is set so the gallery drops the removed item; the selection is
                // then restored on the UI thread.
                gallery.setAdapter(new UUIDImageAdapter(PlanetGallery.this,psingleton));
                gallery.setSelection(position);
            }
        });
    }


    private void continueDownloadAndView(int answer)
    {
        ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(savedIndex);        	
    	
        String local;
        if(justDownload)
        {
            // Download only: cancel does nothing; any other answer downloads under the object's
            // name, or under the rename from getLocalRename.
            if(answer!=ANSWER_CANCEL && object!=null)
            {
            	local=object.getName();
            	if(answer==ANSWER_RENAME_FILE)
            	{
            		local = Utils.getLocalRename(local);
            	}
            	ZenvodorApp.getEngine().browserFTPDownloadNoCheck(local, object.getObjectUUID(), object.getObjectOwnerUUID(),null,null);
            }
        }
        else
        {
        	
        	// Kept for selected(), which needs the same answer if the handler is chosen later from
        	// a list.
        	saveAnswer=answer;
            String packagen=null;
            // The activity passes itself as the PackageListListener. A null result ends this path
            // here, and if a viewer list is offered instead, selected() continues through
            // handleKnownPackageAndAnswer.
            packagen=PlanetDiskBrowser.findFileHandler(object.getName(),this);
            if(packagen!=null)
            {
                local=object.getName();
                // Here cancel means no download: the existing local copy found by checkIfGot is
                // opened with the handler.
                if(answer==ANSWER_CANCEL)
                {
                    local=PeerEngine.checkIfGot(local);
                	ZenvodorApp.getEngine().handleViewFile(local, packagen);
                }
                else
                {
                	if(answer==ANSWER_RENAME_FILE)
                	{
                		local = Utils.getLocalRename(local);
                	}
                	ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, object.getObjectUUID(), object.getObjectOwnerUUID(),community,packagen,null);
                }
            }
        
        }
    }
    
    /**
     * Same rules as the view branch of continueDownloadAndView, but for a handler chosen from a
     * list; it reads the UUID fields of the object directly.
     */
    private void handleKnownPackageAndAnswer(int answer,String packagen,ObjectInfoExtended object)
    {
        String local=object.getName();
        if(answer==ANSWER_CANCEL)
        {
            local=PeerEngine.checkIfGot(local);
        	ZenvodorApp.getEngine().handleViewFile(local, packagen);
        }
        else
        {
        	if(answer==ANSWER_RENAME_FILE)
        	{
        		local = Utils.getLocalRename(local);
        	}
        	ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, object.object_uuid, object.owner_zenvodor_uuid, community, packagen,null);
        }
    }

    
    /**
     * Stores savedIndex and justDownload for the later steps. With no local copy, it continues at
     * once with NO_QUESTION. Otherwise it asks a four-way question whose rename option shows the
     * name getLocalRename would produce.
     */
    private void handleDuplicate(int position,boolean download)
    {
        savedIndex=position;
        justDownload=download;
    	ObjectInfoExtended o = (ObjectInfoExtended) psingleton.get(position);
    	String local = PeerEngine.checkIfGot(o.getName());
    	if(local == null)
    	{
    		continueDownloadAndView(NO_QUESTION);
    	}
    	else
    	{
    		selecting=SELECTING_WHAT_TO_DO;
    		String filee = ZenvodorApp.insertString(R.string.FILE_EXISTS2,o.getName());
    		String filer = ZenvodorApp.insertString(R.string.RENAME_FILE2,Utils.getLocalRename(o.getName()));
    		String cancel=ZenvodorApp.getResourceString(R.string.CANCEL_DOWNLOAD);
    		String overwr = ZenvodorApp.getResourceString(R.string.REPLACE_FILE);
    		
    		MyDialogs.showQuestionDialog(filee, filer, overwr, cancel, this);
    	}
    	
    }

	public void selectedCancel() 
	{
        
		
	}

    /**
     * Uses the service named "Facebook". If it is not provisioned, a login starts with
     * OP_PHOTO_UPLOAD, and savedIndex tells operationAfterPluginSet what to upload after event 14.
     */
    private void doFacebookUpload(int pos)
    {
		if(ZenvodorApp.getEngine().engineUp(false))
        {
			PublishHelper.MyPublicationService mp=PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
			savedIndex=pos;
			if(mp.userProvisioned)
			{

                ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(pos);
                String localname = object.getName();
                sendAdvancedPublishAction(mp.uuid,object.getObjectUUID(),localname,false);			
			}
			else
			{
				getFacebookCredentials(OP_PHOTO_UPLOAD);
			}
        }
    }
    
	
	/**
	 * Handles only results for OP_PHOTO_UPLOAD or OP_PUBLISH with RESULT_OK and a non-empty token.
	 * The token is set as the third credential, with empty user and password, and the operation
	 * resumes when event 14 reports success.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		Logger.LogMessage(1,"In Result "+requestCode+" "+resultCode);

		// the request code is the operation to run once the credentials are set
		if((requestCode==OP_PHOTO_UPLOAD || requestCode == OP_PUBLISH) && resultCode==RESULT_OK)
		{
			if(data!=null)
			{
				MyActivity.setActivity(this);
				String token=data.getStringExtra("token");
				
				
				if(token!=null && token.length()!=0)
				{
					Logger.LogMessage(1,"Got token from facebook");
					PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
					
            		ZenvodorApp.getEngine().setPluginCredentials(p.uuid,"","",token.getBytes(),null);
            		Logger.LogMessage(1,"Current activity is "+currentActivity);
            		if(requestCode == OP_PHOTO_UPLOAD)
            		{
            			opAfter = OP_PHOTO_UPLOAD;
            		}
            		else
            		{
            			opAfter= OP_PUBLISH;
            		}
						
				}
			}
		}
	}
	
	/**
	 * The session is recorded with the file name so event 62 can name the file in its message.
	 * immediate posts the progress dialog through the UI thread, for the event path; false shows
	 * it directly, for the menu path.
	 */
	private void sendAdvancedPublishAction(byte[] serviceUuid,byte[] fileUuid,String filename,boolean immediate)
	{
		
		NameValue nv[] = NameValue.defaultPictureUpload(fileUuid, filename);
		long sess = ZenvodorApp.getEngine().sendAdvancedPublishAction(serviceUuid, nv);
		PlanetDiskBrowser.publishHelper.addSocialUploadRecord(sess, filename);
		if(immediate)
		{
			showProgressUI();
		}
		else
		{
			showProgress();
		}

	}
	public void showProgressUI()
	{
        currentActivity.runOnUiThread(new Runnable ()
        {
            public void run()
            {
            	showProgress();
            }
        });

	}
	/**
	 * The dialog stays open until removeProgress runs on event 62.
	 */
	public void showProgress()
	{
		MyProgressDialog.show(this,R.string.CONTACTING_SERVER);
	}
	/**
	 * Resolves the string resource, then posts the update to the UI thread.
	 */
	public void updateProgress(int id)
	{
		String s=ZenvodorApp.getResourceString(id);
		updateProgress(s);
	}
	public void updateProgress(final String out)
	{
        currentActivity.runOnUiThread(new Runnable ()
        {
            public void run()
            {
            	updateProgressUI(out);
            }
        });
	}
	public void updateProgressUI(String out)
	{
		MyProgressDialog.updateProgress(out);
	}
	public void removeProgress()
	{
		MyProgressDialog.remove();
	}

 	/**
 	 * The session is recorded with what 0 and the message, so a failure reported by event 50 can
 	 * be retried with the same message in handlePublicationError.
 	 */
 	private void publishFile(byte[] service,byte[] objectId,String message)
    {
		long sess = ZenvodorApp.getEngine().sendUsePublishingService(service,(short) 0, objectId, message);
		PlanetDiskBrowser.publishHelper.addSocialPublishRecord(sess,0,message);	
	}
	 
	/**
	 * `what` becomes the request code, so onActivityResult and then opAfter know whether to
	 * publish or upload.
	 */
	private void getFacebookCredentials(int what)
    {
    	
		Intent i = new Intent(this,FacebookActivity.class);
		startActivityForResult(i,what);
		
    }
    
    /**
     * Consumes the pending record and restores saveService, saveUUID and saveMsg from the failed
     * publication. It then restarts login: FacebookActivity for Facebook, or the login dialog
     * titled PUBLICATION_FAILED for other services. Because saveMsg is set, the publish resumes
     * after event 14.
     */
    private void handlePublicationError(PublicationInstance p)
    {
    	PublishHelper.PendingSocialPublish pp = PlanetDiskBrowser.publishHelper.getPendingPublish(p.sessionId,true);
    	PublishHelper.MyPublicationService ps = PlanetDiskBrowser.publishHelper.getPublishingService(p.publishingServiceUuid);
    	saveService = PlanetDiskBrowser.publishHelper.getPublishServiceIndexAndClear(p.publishingServiceUuid);
		Logger.LogMessage(1,"Handling error for "+ps.name+" msg="+pp.message);
		saveUUID = p.publishedObjectUuid;
		saveMsg=pp.message;
		if(ps.name.equals("Facebook"))
		{
			getFacebookCredentials(OP_PUBLISH);
		}
		else
		{
        	getCredentialsForService(R.string.PUBLICATION_FAILED,ps,pp.message);
		}
    }
    /**
     * Runs after event 14 reports accepted credentials; opAfter is reset to OP_NONE afterwards, so
     * a later event 14 triggers nothing.
     */
    private void operationAfterPluginSet()
    {
    	if(opAfter==OP_PUBLISH)
		{
			Logger.LogMessage(1,"Doing publish for service "+saveService);
			PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService(saveService);
			publishFile(p.uuid,saveUUID,saveMsg);
			
		}
		else if(opAfter==OP_PHOTO_UPLOAD)
		{
			Logger.LogMessage(1,"Doing upload of "+savedIndex);
			PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
	        ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(savedIndex);
			String localname = object.getName();
			sendAdvancedPublishAction(p.uuid,object.getObjectUUID(),localname,true);
		}
		else
		{
			Logger.LogMessage(1,"Op is "+opAfter);
		}
		opAfter=OP_NONE;
		
    }
    /**
     * If the object is already published, its export details are requested. Otherwise it is
     * published with no pin or message, which is not recorded as a social publish. So the event 12
     * success reaches completeSend, since pmode is TYPE_SEND_SMS.
     */
    public void doSendBySms(int position)
    {
    	if(ZenvodorApp.getEngine().engineUp(false))
        {
    		pmode = TYPE_SEND_SMS;
    		saveEmail="";
    		ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(position);
            if(object.isPublished())
            {
        		savedIndex=position; 
        		Logger.LogMessage(1,"Requesting info");
        		byte[] uuid=getUUID(position);
        		ZenvodorApp.getEngine().getExportedObject2(uuid);
            }
            else
            {
            	savedIndex=position;
            	publishToWeb("","",false,false,false,0,"");
            }
        }
    }
    /**
     * Same flow as doSendBySms, with pmode TYPE_SEND_EMAIL so completeSend builds an email.
     */
    public void doSendByEmail(int position)
    {
    	if(ZenvodorApp.getEngine().engineUp(false))
        {
    		pmode = TYPE_SEND_EMAIL;
    		saveEmail="";
            ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(position);
            if(object.isPublished())
            {
                savedIndex=position; 
                Logger.LogMessage(1,"Requesting info");
                byte[] uuid=getUUID(position);
                ZenvodorApp.getEngine().getExportedObject2(uuid);
            }
            else
            {
            	savedIndex=position;
            	publishToWeb("","",false,false,false,0,"");
            }
        }
    }
    /**
     * Builds the text from the template for pmode, the object name, the app name and the export's
     * link. An SMS with a recipient is sent directly and the activity finishes. An SMS without
     * one, and every email, goes through an app found for the sms: or mailto: scheme.
     */
    private void completeSend(ExportedObject2 e)
    {
    	String msg=ZenvodorActivity.getSendMessage(pmode);
		String out=Utils.insertString(msg,e.objectName);
		out=ZenvodorApp.addAppName(out,42);

		out=ZenvodorApp.addLink(out,e);
		Logger.LogMessage(1,"Message "+out+" send to "+saveEmail);
		if(pmode==TYPE_SEND_SMS)
		{
			if(saveEmail==null || saveEmail.length()==0)
			{
				Logger.LogMessage(1,"Looking for sms handler");
				
    			Intent i=new Intent(Intent.ACTION_SENDTO,Uri.fromParts("sms", saveEmail,null));
    			// The helper is the PackageListListener for this lookup and sends through
    			// whichever app is picked from a list; a non-null package name is used at once.
    			String n=PlanetDiskBrowser.findSchemeHandler(i,new SmsSendHelper(saveEmail,out));
    			if(n!=null)
    			{
    				sendSMSByPackage(n,saveEmail,out);
    			}
		
			}
			else
			{
				MyPhoneUtils.sendSMS(saveEmail,out);
				String str=ZenvodorApp.insertString(R.string.EMAIL_SEND,e.objectName);
				ErrorDialog.showMessage(Utils.insertString(str,saveEmail,42));
				finish();
			}
		}
		else
		{
			Intent i=new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", saveEmail,null));
			String n=PlanetDiskBrowser.findSchemeHandler(i,new EmailSendHelper(saveEmail,out));
			if(n!=null)
			{
				sendEmailByPackage(n,saveEmail,out);
			}
			
		}

    }
    /**
     * Holds the address and message until an app is chosen. The activity finishes only when an
     * address was given; with the "" set by the send paths, it stays open.
     */
    class EmailSendHelper implements PackageListListener
    {
    	Vector list;
    	String address;
    	String message;
    	public EmailSendHelper(String emailAddress,String emailMessage)
    	{
    		address=emailAddress;
    		message=emailMessage;
    	}
    	public void initListSelection(Vector v) 
    	{
    		list=v;
    	}
    	
    	public void selected(int select) 
    	{
    		if(list!=null && select<list.size())
    		{
    			PlanetDiskBrowser.FileViewer f;
                f = (PlanetDiskBrowser.FileViewer) list.elementAt(select);
    			sendEmailByPackage(f.packagen,address, message);
    			if(address != null && address.length()!=0 )
    			{
    				finish();
    			}
    		}
    	}
    }
    /**
     * Same as EmailSendHelper, but sends an SMS through the chosen package.
     */
    class SmsSendHelper implements PackageListListener
    {
    	Vector list;
    	String address;
    	String message;
    	public SmsSendHelper(String emailAddress,String emailMessage)
    	{
    		address=emailAddress;
    		message=emailMessage;
    	}
    	public void initListSelection(Vector v) 
    	{
    		list=v;
    	}
    	
    	public void selected(int select) 
    	{
    		if(list!=null && select<list.size())
    		{
    			PlanetDiskBrowser.FileViewer f;
                f = (PlanetDiskBrowser.FileViewer) list.elementAt(select);
    			
    			sendSMSByPackage(f.packagen,address,message);
    			if(address != null && address.length()!=0 )
    			{
    				finish();
    			}
    		}
    	}
    
    
    }

    public void sendEmailByPackage(String pack,String address, String message)
    {
    	
    	// The email is sent with an empty subject.
    	MyPhoneUtils.sendEmail(pack,address,"",message);
        
    }
    public void sendSMSByPackage(String pack,String address,String message)
    {
    	MyPhoneUtils.sendSms(pack, address, message);
    }
    
    
    
    /**
     * Returning true lets the menu show; its items are rebuilt each time in onPrepareOptionsMenu.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		
		super.onCreateOptionsMenu(menu);
		return true;
		
	}

	/**
	 * Rebuilt for the selected item on every open; with no selection (pos below 0), false is
	 * returned and no menu shows. Items mirror the context menu, and Send uses R.string.SEND.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		super.onPrepareOptionsMenu(menu);
		menu.clear();

        Gallery gallery= (Gallery) findViewById(R.id.gallery1);
        int pos=gallery.getSelectedItemPosition();
        ObjectInfoExtended object=pos<0 ? null : (ObjectInfoExtended) psingleton.get(pos);
        if(object!=null)
        {
            Logger.LogMessage(1,"Selected "+pos+" for "+object.object_filename);
        }
        else
        {
            Logger.LogMessage(1,"Selected "+pos+" NULL");
            return false;
        }
		myMenuAdd(menu, MENU_DOWNLOAD2, R.string.MENU_DOWNLOAD, TYPE_FTP);
        myMenuAdd(menu, MENU_DOWNLOAD_AND_VIEW2, R.string.DOWNLOAD_AND_VIEW, TYPE_FTP);
        if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FACEBOOK_PHOTO_UPLOAD))
        {
            myMenuAdd(menu, MENU_FACEBOOK_UPLOAD, R.string.UPLOAD_TO_FACEBOOK, TYPE_PUBLISH);
        }

		myMenuAdd(menu, MENU_PRINT2, R.string.MENU_PRINT, TYPE_PRINT);
       if(!object.isPublished())
       {
           myMenuAdd(menu, MENU_PUBLISH2, R.string.MENU_PUBLISH, TYPE_PUBLISH);
       }
       else
       {
           myMenuAdd(menu, MENU_PUBLISH2, R.string.MENU_PUBLISH, TYPE_PUBLISH);
           myMenuAdd(menu, MENU_UNPUBLISH2, R.string.MENU_UNPUBLISH, TYPE_PUBLISH);
       }
       myMenuAdd(menu, MENU_SEND_FILE2, R.string.SEND, TYPE_SENDP);
       myMenuAdd(menu, MENU_SEND_DEVICE2, R.string.SEND_TO_DEVICE, TYPE_SENDP);
       myMenuAdd(menu, MENU_SEND_BY_SMS2, R.string.SEND_BY_SMS, TYPE_SENDP);
       myMenuAdd(menu, MENU_SEND_BY_EMAIL2, R.string.SEND_BY_EMAIL, TYPE_SENDP);


       myMenuAdd(menu, MENU_DELETE_FILE2, R.string.MENU_DELETE, TYPE_OP);
       myMenuAdd(menu, MENU_RENAME_FILE2, R.string.RENAME_FILE, TYPE_OP);
       myMenuAdd(menu, MENU_FILE_INFO2, R.string.FILE_INFORMATION, TYPE_INFO);
       
		return true;
	}

	
    
	/**
	 * Same dispatch as onContextItemSelected for the selected gallery item; it always returns
	 * true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		super.onOptionsItemSelected(item);
		int sel=item.getItemId();
        Gallery gallery= (Gallery) findViewById(R.id.gallery1);
        int pos=gallery.getSelectedItemPosition();
        ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(pos);
        Logger.LogMessage(1,"Selected "+sel+" for "+object.object_filename);
        switch(sel)
        {

        case (MENU_DOWNLOAD2):
            
            doDownload(pos);
            
            break;
        case (MENU_DOWNLOAD_AND_VIEW2):
            
            doDownloadAndView(pos);
            
            break;
        case (MENU_PRINT2):
        	if(!ZenvodorApp.getEngine().printRestricted())
        	{
        		doPrint(pos);
        	}

            
            break;
        case (MENU_EMAIL2):
        	doSend(pos);

            
            break;
        case (MENU_SEND_FILE2):
        	if(!ZenvodorApp.getEngine().sharingRestricted())
        	{
        		doSendFile(pos);
        	}

            
            break;
        case (MENU_PUBLISH2):
        	if(!ZenvodorApp.getEngine().sharingRestricted())
        	{
        		doPublish(pos);
        	}

            
            break;
        case (MENU_UNPUBLISH2):
        	if(!ZenvodorApp.getEngine().sharingRestricted())
        	{
        		doUnPublish(pos);
        	}

            
            break;

        case (MENU_DELETE_FILE2):
            doDelete(pos);
            
            break;
       
        case (MENU_RENAME_FILE2):
            doRename(pos);
            
            break;
        case (MENU_FILE_INFO2):
            showFileInfoConverted(pos,null);
           
            break;
        case (MENU_FACEBOOK_UPLOAD):
     	    if(!ZenvodorApp.getEngine().sharingRestricted())
     	    {
    		    doFacebookUpload(pos);
     	    }
     	   
            break;

        case (MENU_SEND_BY_SMS2):
     	    if(!ZenvodorApp.getEngine().sharingRestricted())
     	    {
     		    doSendBySms(pos);
     	    }
     	   
     	   break;
        case (MENU_SEND_BY_EMAIL2):
     	    if(!ZenvodorApp.getEngine().sharingRestricted())
     	    {
     		    doSendByEmail(pos);
     	    }
     	   
     	   break;
        case (MENU_SEND_DEVICE2):
     	    if(!ZenvodorApp.getEngine().sharingRestricted())
     	    {
     		    doSendDevice(pos);
     	    }
     	   
     	   break;


        	
        }
        return true;
	}
    
    private void doPrint(int position)
    {
        
        ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(position);
        if(object!=null)
        {
            savedIndex=position;
            selectPrinter(object.object_filename);
            
        }                                    
    }
    /**
     * Printers are listed by file extension; a name without an extension does nothing, and an
     * empty list shows NO_PRINTERS_FOR_TYPE.
     */
    void selectPrinter(String filename)
    {
    	String ext=MyFile.fileExtension(filename);
    	if(ext!=null)
    	{
    		selecting=SELECTING_PRINTER;
    		selectList=ZenvodorApp.getEngine().getPrinterList(ext);
    		if(selectList==null || (selectList!=null && selectList.size()<=0))
            {
                MyDialogs.showInfoDialog(R.string.NO_PRINTERS_FOR_TYPE);
            }
            else
            {
                MyDialogs.showListDialog(R.string.SELECT_PRINTER, selectList, this);
            }
    	}
    }
    
    
    
    /**
     * Adds the item with order 0 only when `mode` contains `need`; the title comes from the
     * resource id.
     */
    public void myMenuAdd(Menu menu, int id,int nameId,int need)
    {
        if((mode & need)!=0)
        {
            ZenvodorApp.getResourceString(nameId);
            menu.add(0, id,0,nameId);
        }
    }
    /**
     * Context-menu counterpart of myMenuAdd, with an explicit order.
     */
    private void conMenuAdd(ContextMenu menu, int item,int order,int nameres,int need)
    {
        if((mode & need)!=0)
        {
            menu.add(0, item,order,nameres);
        }
    }
    

    /**
     * Lists connected devices; with none, NO_DEVICES_ONLINE is shown and `selecting` is left at
     * SELECTING_DEVICE.
     */
    void doSendDevice(int position)
    {
    	if(ZenvodorApp.getEngine().engineUp(false))
        {

            ObjectInfoExtended object=(ObjectInfoExtended) psingleton.get(position);
            savedIndex=position; 
            selecting=SELECTING_DEVICE;

            selectList=ZenvodorApp.getEngine().connectedDeviceList();
            if(selectList!=null && selectList.size()>0)
            {
                MyDialogs.showListDialog(R.string.CHOOSE_A_DEVICE, selectList, this);
            }
            else
            {
                ErrorDialog.showMessage(R.string.NO_DEVICES_ONLINE);
            }

        }
    }
    /**
     * `select` indexes publishDestFlag, parallel to the list built in doPublish. Entry value 4
     * goes to the Facebook upload unless FD_FACEBOOK_PHOTO_UPLOAD is set. Every other entry opens the
     * publish dialog with that flag.
     */
    private void handlePublish(int select)
    {
    	boolean clearFacebookOr =ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FACEBOOK_PHOTO_UPLOAD);
    			
        // When FD_FACEBOOK_PHOTO_UPLOAD is on, both menus offer MENU_FACEBOOK_UPLOAD, and entry 4
        // goes through the publish dialog like the others.
        if(PlanetDiskBrowser.publishDestFlag[select]==4 && !clearFacebookOr)
        {
        	doFacebookUpload(savedIndex);
        	
        }
        else
        {
            selecting=SELECTING_PLANET_PUBLISH_MESSAGE;
    		MyDialogs.showPublishDialog(this, PlanetDiskBrowser.publishDestFlag[select], false);
        }
    }
}
