package gr.RaldeBex;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.AdvancedPublicationInstance;
import com.Zenvodor.CredentialObject;
import com.Zenvodor.ExportedObject2;
import com.Zenvodor.FolderInfo;
import com.Zenvodor.GetMediaListResult;
import com.Zenvodor.Logger;
import com.Zenvodor.MaintainanceStatus;
import com.Zenvodor.MediaListEntryInfo;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.MyFile;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.PrinterInfo;
import com.Zenvodor.PublicationInstance;
import com.Zenvodor.RecentObjectInfo;
import com.Zenvodor.StorageOverview2;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Receives engine events, dialog results and UI callbacks for this screen. Many flows set
 * `selecting` or a state byte before opening a dialog, and later callbacks branch on that value.
 */
public class ZenvodorActivity extends MyActionBarActivity implements MyDialogs.SetStatusListener, CameraCallback, MyDialogs.TextEditListener,
                 MyDialogs.QuestionDialogListener,MyDialogs.ListDialogListener,EventListener,MyDialogs.EmailSelectListener
                 ,MyDialogs.MultiEmailSelectListener,MyDialogs.MultiChoiceExtendedDialogListener,
                 MyDialogs.MultiChoiceDialogListener,MainTitle.Listener,ProgressUpdater,AdapterView.OnItemClickListener,TabBar.Listener,
                 View.OnClickListener,PublishPinDialog.PublishListener,FileExpandableListAdapter.ButtonListener,PackageListListener,TextView.OnEditorActionListener,View.OnLongClickListener,
                 EventIndex.UpdateListener
{
    public static ZenvodorActivity us=null;
    public static StorageOverview2 storageInfo;
    public static boolean INCLUDE_ADS=false;
    public static FileExpandableListView fileList=null;
    private AdView adView;

    private byte selecting;
    private byte contactState;
    private byte printingState;
    byte[] saveUUID;
    int pmode;
    private String keepFilename;
    private String keepPath;
    private int[] openArray;
    private String keepString;
    DrawerLayout drawerLayout;           //state used for swipe menu

    LinearLayout master;		// the outer layerout
    LinearLayout sideParent;		//side layout
    int buttonBar;

    private String keepContent=null;
    Vector selectList=null;
    Boolean waitingForPrinters=false;
    Boolean waitingForContacts=false;
    boolean adAdded=false;
    Cursor selectCursor=null;

    /**
     * Holds one batch of recent objects, or one request identified by type, session and uuid.
     */
    public static class RecentObjectRecord
    {
        RecentObjectInfo list[];
        long session;
        int total;
        boolean more;
        int type;
        byte uuid[];

        @Override
        public String toString()
        {
            return "type:"+type+" total="+total;
        }

        public RecentObjectRecord(long s,RecentObjectInfo list[],boolean more,int total)
        {
            this.list=list;
            this.session=s;
            this.more=more;
            this.total=total;
        }

        /**
         * Request form. `list` stays null and `total` is -1 until results arrive.
         */
        public RecentObjectRecord(int type,long sess,byte[] uuid)
        {
            this.list=null;
            this.session=sess;
            this.type=type;
            this.total=-1;
            this.uuid=uuid;
        }

        public boolean isUUID(byte[] targetUuid)
        {
            return Utils.compareUUID(targetUuid,uuid);
        }

    }


    /**
     * Dispatches on the numeric event type. Types handled here are not passed on to
     * `publishHelper`; only the types that reach the final else are.
     */
    @Override
    public void eventOcurred(byte type, Object o)
    {
        if(type==86)
        {
            // Refreshes only while the recent files screen is showing, so the event does nothing
            // elsewhere.
            if(isRecentFilesScreen()==true)
            {
                setRecentFiles(null, false, 0);
            }
        }

        else if(type==31)
        {
            byte[] object=(byte[])o;
            removeObject(object);
        }

        else if(type==32)
        {
            PeerEngine.RenameBlock r=(PeerEngine.RenameBlock)o;
            Logger.LogMessage(1,"Renaming to "+r.newname);
            renameObject(r.uuid,r.newname,r.isFile);
        }
        else if(type==104)
        {
            byte uuid[]=(byte[]) o;
            // `fileList` is static and can still be null when the event arrives.
            if(fileList!=null)
            {
                fileList.handleIconDownload(uuid);
            }

        }
        else if(type==26)
        {
            synchronized (waitingForPrinters)
            {
                // Only state 1 (printing was requested while the printer list was loading) moves
                // on. Setting state 2 first means a repeated event does not open the printer
                // dialog twice.
                waitingForPrinters = false;
                if (printingState == 1)
                {
                    printingState = 2;
                    removeProgress();
                    handlePrinting2();
                }
            }
        }

        else if(type==47)
        {
            synchronized(waitingForContacts){
                waitingForContacts=false;
                Logger.LogMessage(1,"Got contacts state is "+contactState);
                // State 1 opens the contact chooser and state 2 answers the stored address book
                // request. Both move to state 3, so a later event has no effect.
                if(contactState==1)
                {
                    contactState=3;
                    removeProgress();
                    handleContacts2();

                }
                else if(contactState==2)
                {
                    contactState=3;
                    handleAddressbookRequest(keepContent);
                }

            }
        }

        else if(type==100)
        {
            handlePersonalInfoChange();
        }
        else if(type==82)
        {
            boolean val=(Boolean)o;
            Logger.LogMessage(1,"Got advert "+val);
            // Acts only while ads are enabled. Once the event sets the flag to false, nothing here
            // turns it back on.
            if(ZenvodorActivity.INCLUDE_ADS==true)
            {
                if(val==false)
                {
                    ZenvodorActivity.INCLUDE_ADS=false;
                    if(adAdded==true)
                    {
                        // The view is removed on the UI thread because this event may arrive on
                        // another thread. `adAdded` is cleared at once, before that removal runs.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Logger.LogMessage(1,"Removing adverts");
                                master.removeView(adView);
                            }
                        });
                        adAdded=false;
                    }
                }
                else
                {
                    // Ads are added only for button bar layout 2, and only if they are not already
                    // shown.
                    if(buttonBar==2)
                    {
                        if(adAdded==false)
                            addEtisalatAds();
                    }
                }
            }
        }

        else if(type==84)
        {
            // The progress dialog is removed and publishing is prepared before the record is
            // handled.
            removeProgress();
            preparePublishing();
            RecentObjectRecord l=(RecentObjectRecord) o;
            handleRecentFiles(l);
        }

        else if(type==103)
        {
            storageInfo=(StorageOverview2) o;
            handleStorageOverview(storageInfo);
        }

        else if(type==101)
        {
           FolderInfo f=(FolderInfo) o;
           handleRecentFolderInfo(f);
        }

        else if(type==13)
        {
            ExportedObject2 e=(ExportedObject2) o;

            // Completes a send only in the two send modes. Any other mode ignores this event.
            if(pmode==128 || pmode==64)
            {
                completeSend(e) ;
            }
        }

        else if(type==85)
        {
            // The three leading longs are read and discarded. Then come a count, the folder array,
            // count-1 intermediate arrays, the object array and a kind. With count=3 that is the
            // folder, two skipped arrays, then the object. With count 0 or 1 nothing is skipped.
            // The reads must stay in this order to match the buffer.
            MyByteBuffer bytes=(MyByteBuffer)o;
            bytes.readLong();
            bytes.readLong();
            bytes.readLong();
            byte[] folder;
            byte object[];
            long kind;
            long count=bytes.readLong();
            Logger.LogMessage(1,"Got "+count+" folder changes");
            folder=bytes.readArray();
            for(int i=0;i<count-1;i++)
            {
                bytes.readArray();      // skip the intermediate entries
            }
            object=bytes.readArray();
            kind=bytes.readLong();
            handleChange(folder,object,kind);
        }

        else if(type==50)
        {
            PublicationInstance p=(PublicationInstance)o;
            if(p!=null)
            {
                // Status 2 reports success. Any other status goes to the error handler.
                if(p.status==2)
                {
                    PlanetDiskBrowser.publishHelper.getPendingPublish(p.sessionId,true);
                    PublishHelper.MyPublicationService mp=PlanetDiskBrowser.publishHelper.getPublishingService(p.publishingServiceUuid);
                    String name=getObjectName(p.publishedObjectUuid);
                    if(name!=null)
                    {
                        // The message is shown only when the object name is known locally.
                        int res= R.string.PUBLISHED_OBJECT;
                        String str= ZenvodorApp.insertString(res,name);
                        str=Utils.insertString(str,mp.name,42);
                        ErrorDialog.showMessage(str);
                    }

                }
                else
                {
                    handlePublicationError(p);
                }
            }
        }

        else if(type==62)
        {
            AdvancedPublicationInstance a=(AdvancedPublicationInstance)o;
            removeProgress();
            Logger.LogMessage(1,"Returned "+a.status+" from publish advance");
            for(int i=0;i<a.returnedParms.length;i++)
            {
                Logger.LogMessage(1,"param " +(i+1)+" is "+a.returnedParms[i]);
            }
            PublishHelper.PendingSocialUpload u=PlanetDiskBrowser.publishHelper.getPendingUpload(a.sessionId,true);

            // Statuses 7 and 6 ask for Facebook credentials again. Status 1 reports the upload and
            // every other status reports an error. Both messages need the pending upload for this
            // session.
            if(a.status==7 || a.status==6)
            {
                getFacebookCredentials(1);
            }
            else
            if (a.status==1) {
                if(u!=null)
                {
                    ErrorDialog.showMessage(ZenvodorApp.insertString(R.string.FACEBOOK_UPLOAD,u.name));
                }
            }
            else
            {
                if(u!=null)
                {
                    ErrorDialog.showMessage(ZenvodorApp.insertString(R.string.FACEBOOK_ERROR,u.name));
                }
            }
        }

        else if(type==12)
        {
            ExportedObject2 e=(ExportedObject2) o;
            // Status 2 with no pending social publish either completes a send (send modes) or
            // shows file info. With a pending publish it continues the social post. Status 3 only
            // updates the published state. Any other status shows a failure.
            if(e.status==2)
            {
                PublishHelper.PendingSocialPublish p=PlanetDiskBrowser.publishHelper.getPendingPublish(e.sessionId,true);
                int index=updateObjectPublishedStatus(e);
                if(p==null)
                {
                    Logger.LogMessage(1,"Using index "+index);
                    if(pmode==128 || pmode==64)
                    {
                        completeSend(e) ;
                    }
                    else
                        showFileInfoConverted(e) ;
                }
                else
                {
                    handleSocialPublish(e.objectUuid, p.what, p.message);
                }

            }
            else if(e.status==3)
            {
                updateObjectPublishedStatus(e);
            }
            else
            {
                ErrorDialog.showMessage(R.string.PUBLISH_FAILED, e.objectName);
            }
        }
        else
        {
            // Unmatched events go to the publish helper first. Only when it does not handle a type
            // 14 with status 1 does the pending operation continue.
            if (!PlanetDiskBrowser.publishHelper.handleEvent(type, o)) {
                if (type == 14) {
                    CredentialObject c = (CredentialObject) o;
                    if (c.status == 1)
                        operationAfterPluginSet();
                }
            }
        }
    }

    /**
     * Offers printers that accept the kept file's extension. Nothing happens if there is no kept
     * filename or it has no extension.
     */
    private void handlePrinting2()
    {
        if(keepFilename!=null)
        {
            String ext= MyFile.fileExtension(keepFilename);
            if(ext!=null)
            {
                // Set before the dialog opens so `selected()` sends the choice to the print
                // branch.
                selecting=0;
                selectList=ZenvodorApp.getEngine().getPrinterList(ext);
                if(selectList!=null && selectList.size()>0)
                {
                    MyDialogs.showListDialog(R.string.SELECT_PRINTER, selectList, this);
                }
                else
                {
                    MyDialogs.showInfoDialog(R.string.NO_PRINTERS_FOR_TYPE);
                    // With no printer to offer, the kept filename is dropped so no later selection
                    // uses it.
                    keepFilename=null;
                }

            }
        }
    }

    /**
     * Result of a list dialog. The meaning of `index` depends on `selecting`, and -1 means no
     * choice was made.
     */
    @Override
    public void selected(int index)
    {
        Logger.LogMessage(1,"Selecting "+selecting+"="+index);
        if(index!=-1)
        {
            // The branches before the `selectList` check do not read `selectList`. All the later
            // ones need it.
            if(selecting==24)
            {
                handleRecentMediaSelect(index);
            }
            else if(selecting==8)
            {
                continuePublish(index);
            }
            else if(selecting==28)
            {
                // Fixed menu positions: 0 contact, 1 device, 2 and 3 attach with the flag true and
                // false.
                switch(index)
                {
                    case 0:
                        doSendToContact();
                        break;

                    case 1:
                        doSendToDevice();
                        break;

                    case 2:
                        doAttach(saveUUID,true);
                        break;

                    case 3:
                        doAttach(saveUUID,false);
                        break;
                }
            }
            else if(selecting==29)
            {
                // Request code passed to every media browser choice.
                int code=105;
                switch(index)
                {
                    case 0:  // Planet Disk
                        MediaBrowserView.doPlanetDisk(this, code);
                        break;

                    case 1:  // Local
                        MediaBrowserView.doLocalDisk(this, code);
                        break;

                    case 2: //Remote
                        MediaBrowserView.doRemoteDisk(this, code);
                        break;
                }
            }
            else if(selecting==12)
            {
                if(drawerLayout!=null)
                    drawerLayout.closeDrawer(sideParent);
                // The index is checked against the menu list before the cast, because the list may
                // have changed.
                if(selectList!=null)    //make sure of index
                {
                   if(index<selectList.size())
                   {
                       if(index>=0)
                       {
                            ZenvodorScreen.ourMenuItem m = (ZenvodorScreen.ourMenuItem) selectList.elementAt(index);
                            activateMenu(m.code);
                       }
                   }
                }
            }

            else if(selecting==13)
            {

                    if(selectList!=null)    //make sure of index
                    {
                        if(index<selectList.size())
                        {
                            if(index>=0)
                            {
                                ZenvodorScreen.ourMenuItem m = (ZenvodorScreen.ourMenuItem) selectList.elementAt(index);
                                doMore(m.code);
                            }
                        }
                    }
                }
            else if(selecting==18)
            {
                if(index!=-1)
                {
                    if(selectList!=null)
                    {
                        // `saveUUID` must name an object that `getObject()` can find.
                        ObjectInfoExtended object=getObject(saveUUID);
                        ZenvodorDeviceRemoteListObject d=(ZenvodorDeviceRemoteListObject)selectList.elementAt(index);
                        long device=d.deviceId();
                        Logger.LogMessage(1,"Send "+object.object_filename+" to device "+device);
                        ZenvodorApp.getEngine().sendSynpGet((short) 0,null, device, object.object_uuid, object.object_data_size, -1L, object.object_filename);

                    }
                }
            }
            else if(selecting==21)
            {
                if(index!=-1)
                {
                    if(selectList!=null)
                    {
                        PrinterInfo printer=(PrinterInfo)selectList.elementAt(index);
                        ObjectInfoExtended object=getObject(saveUUID);
                        ZenvodorApp.getEngine().sendToPrint(printer,object.object_uuid, object.object_filename);
                        String str= ZenvodorApp.insertString(R.string.PRINT_TO,printer.printerName);
                        ErrorDialog.showMessage(str);
                    }
                }
            }
            else if(selecting==11)
            {
                if(index!=-1)
                {
                    if(selectList!=null)
                    {
                        PlanetDiskBrowser.FileViewer f=(PlanetDiskBrowser.FileViewer)selectList.elementAt(index);
                        ObjectInfoExtended object=getObject(saveUUID);
                        String local=object.downloadableName();
                        // An already downloaded copy opens directly. Otherwise the file is
                        // downloaded and then opened with the chosen package.
                        String fname=PeerEngine.checkIfGot(local);
                        if(fname!=null)
                        {
                            ZenvodorApp.getEngine().handleViewFile(fname,f.packagen);
                        }
                        else
                        {
                            Logger.LogMessage(1,"Will open with "+f.packagen);
                            ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local,object.object_uuid,object.owner_zenvodor_uuid,null,f.packagen,null);
                        }
                    }
                }
            }
            else if(selectList!=null)
            {
                if(selecting==10)
                {
                    if(index!=-1)
                    {
                        if(selectList!=null)
                        {
                            ZenvodorListObject ec=(ZenvodorListObject)selectList.elementAt(index);
                            ZenvodorApp.getEngine().sendFile(saveUUID,ec.zenvodorId());
                        }
                    }
                }
                else if(selecting==0)
                {
                    PrinterInfo pi=(PrinterInfo)selectList.elementAt(index);
                    if(pi!=null)
                    {
                        ZenvodorApp.getEngine().startFTPPutForPrint(keepPath,pi,keepFilename);
                    }
                }
                else if(selecting==1)
                {
                    ZenvodorListObject ec=(ZenvodorListObject)selectList.elementAt(index);
                    if(ec!=null)
                    {
                        Logger.LogMessage(1,"Selected "+keepPath);
                        ZenvodorApp.getEngine().startFTPPutForSend(keepPath,ec.zenvodorId(),keepFilename);
                    }
                }
                else if(selecting==3)
                {
                    ZenvodorListObject ec=(ZenvodorListObject)selectList.elementAt(index);
                    if(ec!=null)
                    {
                        if(keepString!=null)
                        {
                            String peer=ZenvodorApp.getEngine().haveZenvodorLink(keepString);
                            if(peer==null)
                            {
                                ZenvodorApp.getEngine().addAndroidLink(keepString,ec.getZenvodor());
                                Logger.LogMessage(1,"Linked "+keepString+" to "+ec);
                            }
                        }
                        startChat(this, ec.zenvodorId());
                    }
                }
                else if(selecting==2)
                {
                    // The cursor is closed right after one read, so it cannot serve a second
                    // selection.
                    selectCursor.moveToPosition(index);
                    String email=selectCursor.getString(selectCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA1));
                    Logger.LogMessage(1,"Selected "+index+" "+email);
                    selectCursor.close();
                }
                else if(selecting==5)
                {
                    handleMaintainanceStatus(MaintainanceStatus.tests[index],true);

                }
                else if(selecting==4)
                {
                    // Maps the list position to a code by index. The table has 14 entries, so the
                    // list shown must have no more.
                    char codes[]={'A','T','C','N','I','V','M','Q','D','S','R','U','X','Y'};
                    char c=codes[index];
                    boolean ret=ZenvodorApp.getEngine().iApp.doWipe(c,true);
                        Logger.LogMessage(1,"Selected "+index+" would do "+c+" ="+ret);

                }
                else if(selecting==15)
                {
                    if(index>=0)
                    {
                        // `openArray` must be at least as long as the shown list.
                        Logger.LogMessage(1,"Button "+openArray[index]+" pressed");
                        processIntentSelection(index);
                    }
                }
            }
        }
        // Runs for every result, cancel included, so a kept filename is used at most once.
        keepFilename=null;
    }

    /**
     * Posts `showProgress()` to the UI thread for callers on other threads.
     */
    public void showProgressUI()
    {
        MyActivity.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                showProgress();
            }

        });
    }
//-----------------------------------show progress--------------------------------------
    ProgressDialog pd;
    /**
     * Keeps at most one dialog, and never opens one while the activity is finishing. Must run on
     * the UI thread.
     */
    public void showProgress()
    {
        if(pd==null && isFinishing()==false)
        {
            String str=ZenvodorApp.getResourceString(R.string.CONTACTING_SERVER);
            pd=new ProgressDialog(MyActivity.currentActivity,ZenvodorApp.PROGRESS_THEME);
            pd.setTitle("");
            pd.setMessage(str);
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.show();
            MyProgressDialog.configureProgress(pd);
        }
    }

    /**
     * Runs on the UI thread. Clearing `pd` lets the next `showProgress()` create a new dialog.
     */
    private void removeProgress()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(pd!=null)
                {
                    pd.dismiss();
                    pd=null;
                }
            }
        });
    }

    /**
     * Does nothing when no instance is registered in `us`.
     */
    public static void removeProgressExternal()
    {
        if(us!=null)
        {
            us.removeProgress();
        }
    }
    //----------------test----------------------------

    private void doTest3()
    {
        char[] cs=null;
        Vector v=new Vector();
        v.addElement("Contacts");
        v.addElement("ToDos");
        v.addElement("Calendars");
        v.addElement("Notes");
        v.addElement("Pictures");
        v.addElement("Video");
        v.addElement("Music");
        v.addElement("Documents");
        v.addElement("Planet");
        v.addElement("SDCard");
        v.addElement("Phone");
        v.addElement("Unregister");
        v.addElement("SMS");
        v.addElement("MMS");

        cs=new char[]{'A','T','C','N','P','V','M','Q','D','S','R','U','F'};
        selecting=4;
        MyDialogs.showListDialog("Test", v, this);
        return;
    }

    /**
     * Picks a PDF viewer. A default handler wins at once. Otherwise the first package other than
     * this app is kept. Example: [this app, reader A, reader B (default)] gives reader B. Returns
     * null when nothing else handles PDFs.
     */
    public String getPDFPackageName()
    {
        String name=null;
        PackageManager p=ZenvodorApp.getContext().getPackageManager();
        // The file need not exist. The intent is only matched against installed activities.
        Intent i=getPDFIntent("preview.pdf");
        List<ResolveInfo> l=p.queryIntentActivities(i,0);
        for(int j=0;j<l.size();j++)
        {
            ResolveInfo r=l.get(j);
            Logger.LogMessage(1,"Got package "+r.toString());

            if(r.isDefault==true)
            {
                name=r.activityInfo.packageName;
                break;
            }
            else
                if(name==null)
                {
                    String str=r.activityInfo.packageName;
                    if(str.equalsIgnoreCase("gr.RaldeBex")==false)
                        name=str;
                }
        }
        return name;
    }

    private Intent getPDFIntent(String filename)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filename);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        intent.putExtra("gr.RaldeBex", "fromPP");
        return intent;
    }

    private void showApp(AppDBAdapter db,long ppi)
    {
        AppDBAdapter.AppBlock packagen=db.getApp(ppi);

        if(packagen==null)
        {
            Logger.LogMessage(1,"No app"+ppi);
        }
        else
        {
            Logger.LogMessage(1,"App "+packagen);
        }

    }

    /**
     * Offers this user's contacts for sending the kept file. An empty list drops the filename.
     */
    private void handleContacts2()
    {
        if(keepFilename!=null)
        {
            String ext= MyFile.fileExtension(keepFilename);
            if(ext!=null)
            {
                selectList= ZenvodorApp.getEngine().contactList();
                // Set before the dialog so `selected()` sends the choice to the send branch.
                selecting=1;
                if(selectList!=null && selectList.size()>0)
                {
                    MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT, selectList, this);
                }
                else
                {
                    MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
                    keepFilename=null;
                }
            }
        }
    }

    @Override
    public void setProgress(int what, int of)
    {
        Logger.LogMessage(1,"Clearing "+what+" of "+of);
    }
//---------------------compare-----------------------------------

    void compare(String a,String b)
    {
        int v=a.compareTo(b);
        Logger.LogMessage(1,"Compare "+a+"--"+b+"="+v);
    }

    //---------------------media collect-------------------
    public void doTest4()
    {
        byte[] i;
        Logger.LogMessage(1,"Doing media collect");
        GetMediaListHelper h=new GetMediaListHelper();
        GetMediaListResult r=h.makeList(2, (short) 2, 0, 100);
        for(int j=0;j<r.mediaList.length;j++)
        {
            MediaListEntryInfo e=r.mediaList[j];
            Logger.LogMessage(1,"Got entry "+e);
            i=h.getArtworkVideo(e.entryPath);
            if(i!=null)
            {
                Utils.saveFile(e.entryName+".jpg",i);
            }
        }
        h.close();
    }


  /**
   * Entries are logged by absolute position, so the first entry of a result with offset 100 is
   * logged as 100.
   */
  public void showResult(GetMediaListHelper h,short from, byte sort, int offset, int limit)
  {
      GetMediaListResult r=h.makeList(from,sort,offset,limit);
      Logger.LogMessage(1,"\n Got result "+r);
      if(r.mediaList!=null)
      {
          for(int j=0;j<r.mediaList.length;j++)
              Logger.LogMessage(1,"Entry "+(r.offset+j)+" is "+r.mediaList[j]);
      }
      else
      {
          Logger.LogMessage(1,"Media list is null");
      }

  }
    //-----------------------calendar-------------------------------
    public void doTest4Old()
    {
        Vector<AndroidCalendar.Entry> entries=AndroidCalendar.getCalendarEvents();
        AndroidCalendar.Entry e=null;
        if(entries!=null)
        {
            for(int i=0;i<entries.size();i++)
            {
                e=entries.elementAt(i);
                Logger.LogMessage(1,"Got calendar "+e.title+" starting "+new Date(e.start)+" ending "+new Date(e.end));
            }
        }
    }

    //----------------uuid store----------------------
    private void showUUIDS(UUIDStore list)
    {
        byte[] uuid;
        // Reads until `getNext()` returns null.
        do
        {
            uuid=list.getNext();
            if(uuid!=null)
            {
                Logger.LogMessage(1,"Got uuid "+UtilsHex.toHexString(uuid));
            }
        }while(uuid!=null);
    }
    /**
     * Returns 20 bytes all equal to `b`. For example, 7 gives twenty 7s.
     */
    private byte[] getUUID(byte b)
    {
        byte[] data=new byte[20];
        for(int i=0;i<20;i++)
        {
            data[i]=b;
        }
        return data;
    }

    /**
     * Launches from the current activity and passes the status text and type as extras.
     */
    private static void gotoPaymentScreen(MaintainanceStatus stat)
    {
        Context c=MyActivity.currentActivity;
        Intent in=new Intent(c, PaymentActivity.class);
        in.putExtra("com.Zenvodor.message",stat.maintainanceStatusText);
        in.putExtra("com.Zenvodor.type",stat.maintainanceStatusType);
        c.startActivity(in);
    }



}
