package gr.RaldeBex;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.Zenvodor.FolderInfo;
import com.Zenvodor.FolderInfoExtended;
import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.RecentObjectInfo;
import com.Zenvodor.StorageOverview2;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import java.io.IOException;
import java.util.Vector;

public class ZenvodorActivity extends MyActionBarActivity implements MyDialogs.SetStatusListener,CameraCallback,
MyDialogs.TextEditListener,
MyDialogs.QuestionDialogListener,
MyDialogs.ListDialogListener,
EventListener,
MyDialogs.EmailSelectListener,
MyDialogs.MultiEmailSelectListener,
MyDialogs.MultiChoiceExtendedDialogListener,
MyDialogs.MultiChoiceDialogListener,
MainTitle.Listener,
ProgressUpdater,
AdapterView.OnItemClickListener,
TabBar.Listener,
View.OnClickListener,
PublishPinDialog.PublishListener,
FileExpandableListAdapter.ButtonListener,
PackageListListener,
TextView.OnEditorActionListener,
View.OnLongClickListener,
EventIndex.UpdateListener
{

/**
 * Static, so the records outlive any single activity instance.
 */
public static Vector<RecentObjectRecord>recentFolders = new Vector<RecentObjectRecord>();

// For GCM
  String SENDER_ID = "YOUR_GCM_SENDER_ID";
  String NOT_SET_SENDER_ID = "Your-Sender-ID";
  GoogleCloudMessaging gcm;
  Context context;

  String regid;

  int buttonBar;

  private byte selecting = (byte)0;

	private int[] openArray;
	private String keepPath;
	private String keepFilename;


    class DAOViewSelectHelper implements PackageListListener
    {
      String saveFileName;
    	byte[] saveUUID;
    	byte[] saveOwnerUUID;
    	
    	public DAOViewSelectHelper(String fname, byte[] uuid, byte[] owner)
    	{
    		saveFileName = fname;
    		saveUUID = uuid;
    		saveOwnerUUID = owner;
    	}
    	
    	@Override
    	public void initListSelection(Vector v) {
	        // The list goes into the activity's shared selectList, not a field of this helper, so
	        // a later list shown by the activity replaces it. -1 in selected() means nothing was
	        // picked.
	        selecting = 25;
	        selectList = v;
    	}

    	@Override
    	public void selected(int select) {
    		if (select == -1) return;
    	    if (selectList == null) return;

    		PlanetDiskBrowser.FileViewer f = (PlanetDiskBrowser.FileViewer)selectList.elementAt(select);

    		// A local copy is viewed directly with the chosen package; otherwise the file is
    		// downloaded and then opened with it.
    		String local = saveFileName;
    		String fname = PeerEngine.checkIfGot(local);
    		if (fname != null) {
    				ZenvodorApp.getEngine().handleViewFile(fname, f.packagen);
    			}
    			else {
    				Logger.LogMessage(1, "Will open with " + f.packagen);
    				ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, saveUUID, saveOwnerUUID, null, f.packagen, null);
    			}

    		
    	}
    }
    
    class ViewSelectHelper implements PackageListListener
    {
    	Vector list;
    	
    	public ViewSelectHelper()
    	{
    		
    	}
    	@Override
    	public void initListSelection(Vector v) {
	      list = v;
    	}

    	@Override
    	public void selected(int select) {
    		if (list == null) return;
    		if (select < list.size())
    		{
    			PlanetDiskBrowser.FileViewer f = (PlanetDiskBrowser.FileViewer)list.elementAt(select);
    			
    			// Reads the activity's saveUUID and saveAnswer at pick time, so both must be set
    			// before this list is shown.
    			ObjectInfoExtended object = getObject(saveUUID);
    			handleKnownPackageAndAnswer(saveAnswer, f.packagen, object);
    			
    			Logger.LogMessage(1, "Would open with " + f.packagen);
    		}
    	}
    }
    
  class EmailSendHelper implements PackageListListener
  {
	  
	  String address, message;
	public EmailSendHelper(String a, String m)
	{
		address = a;
		message = m;
	}
    Vector list;
	public void initListSelection(Vector v)
	{
		list = v;
	}
	public void selected(int select)
	{
	    if (list == null) return;
	    if (select < list.size())
	    {
	        PlanetDiskBrowser.FileViewer f = (PlanetDiskBrowser.FileViewer)list.elementAt(select);
	        sendEmailByPackage(f.packagen, address, message);
	    }
	}
  }
  
  class SmsSendHelper implements PackageListListener
  {
	  
	  String address, message;
	public SmsSendHelper(String a, String m)
	{
		address = a;
		message = m;
	}
    Vector list;
	public void initListSelection(Vector v)
	{
		list = v;
	}
	public void selected(int select)
	{
	    if (list == null) return;
	    if (select < list.size())
	    {
	        PlanetDiskBrowser.FileViewer f = (PlanetDiskBrowser.FileViewer)list.elementAt(select);
	        sendSMSByPackage(f.packagen, address, message);
	    }
	}
  }

  Vector selectList = null;

  public static class menuItem
  {
	  public int resource;
	  public int code;
	  public String guiString;
	  menuItem(int r, int c, String g)
	  {
		  resource = r;
		  code = c;
		  guiString = g;
	  }
  }
  

  public static class RecentObjectRecord
  {
	  public String toString()
	  {
		  return "type:" + type + " total=" + total;
	  }
	  public RecentObjectRecord(long sessio, RecentObjectInfo[]list, boolean m, int tt)
	  {
		  this.list = list;
		  session = sessio;
		  more = m;
		  total = tt;
	  }
	  
	  // Constructor for a folder identified by its UUID
	  public RecentObjectRecord(int type, long sessio, byte[] u)
	  {
		  list = null;
		  session = sessio;
		  this.type = type;
		  total = -1;
		  uuid = u;
	  }
	  RecentObjectInfo[]list;
	  
	  public boolean isUUID(byte[]u)
	  {
		  return Utils.compareUUID(u, uuid);
	  }
	  int type;
	  boolean more;
	  int total;
	  byte[] uuid;
	  long session;
  }
  
  private void handleRecentFolderInfo(FolderInfo f)
  {
	  f.dumpInfo();
	  if (recentFolders == null) return;
	  for (int i=0; i<recentFolders.size(); i++)
	  {
		  RecentObjectRecord r = recentFolders.elementAt(i);
		  Logger.LogMessage(1, "Comparing " + UtilsHex.toHexString(r.uuid));
		  // Every record with a matching UUID gets the folder's object count, and the count
		  // display refreshes after each match.
		  if (r.isUUID(f.community_folder_uuid))
		  {
			  r.total = f.objects.length;
			  Logger.LogMessage(1, "Setting " + r.type + " to " + r.total);
			  showFileCount();
			  
		  }
	  }
  }
  
  private void getTotal(RecentObjectRecord r, StorageOverview2 s)
  {
	  // Maps a record type to the matching counter in the overview; -1 means all files. Any other
	  // type leaves total as it was.
	  Logger.LogMessage(1, ">>GET TOTAL " + r.type + "<<");
	  switch (r.type)
	  {
	  case -1: r.total=(int)s.filesNumber; break;
	  case 2: r.total=(int)s.picturesNumber; break;
	  case 3:r.total=(int)s.videosNumber; break;
	  case 4: r.total=(int)s.documentsNumber; break;
	  case 5: r.total=(int)s.musicNumber; break;
	  default: break;
	  }
  }
  
  private void handleStorageOverview(StorageOverview2 s)
  {
	  if (recentFolders == null) return;

	  Logger.LogMessage(1, "Got rf " + recentFolders.size());
	  for (int i=0; i<recentFolders.size(); i++)
	  {
		  RecentObjectRecord r = recentFolders.elementAt(i);
		  
		  getTotal(r, s);
		  showFileCount();
	  }
  }

  int saveAnswer;
  int saveError;
  byte[] saveUUID;
  
  public boolean cosmoteNoMenu()
  {
	  return false;
  }
  

  private void handleShowAction()
  {
	  // -1 in buttonBar is the state in which the action bar is shown again.
	  if (buttonBar == -1)
	  {
		  showActionBar();
	  }
	  
  }
  
  private void hideActionBar()
  {
	  // Any exception from hiding is logged and ignored.
	  try {
	      {
	        final ActionBar actionBar = getSupportActionBar();

	        if (actionBar != null) {
	          actionBar.hide();
	          Logger.LogMessage(1, "Hiding action bar");
	        }
	      }
	  }
	  catch (Exception e)
	  {
		  Logger.LogMessage(1, "Hide action bar threw " + e);
	  }

  }
  
  private void showActionBar()
  {
      {
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
          actionBar.show();
          Logger.LogMessage(1, "Showing action bar");
        }
        else
        {
        	Logger.LogMessage(1, "No Action bar");
        }
      }

  }  
  
    private void setupPushMessages()
    {
      // Push setup runs only when the stored configuration state is 1.
      if (!areWeRegistered()) return;

      // A placeholder sender ID is only logged; registration still goes ahead.
      if (SENDER_ID.equalsIgnoreCase(NOT_SET_SENDER_ID))
      {
    	  String msg = "Sender ID has not been set in application";
    	  Logger.LogMessage(1, msg);
      }
  	  
  	  context = getApplicationContext();

      // Check device for Play Services APK. If check succeeds, proceed with
      //  GCM registration.
      if (checkPlayServices()) {
          gcm = GoogleCloudMessaging.getInstance(this);
          regid = getRegistrationId(context);

          if (regid.isEmpty()) {
              registerInBackground();
          } else {
        	  sendRegistrationIdToBackend();
          }
      } else {
          Logger.LogMessage(1, "No valid Google Play Services APK found.");
      }
  	  
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't and the error is recoverable, ask the user whether to update
     * it, unless that question has been turned off.
     */
    private boolean checkPlayServices() {
    	// true forces the recoverable-error path, for exercising the update dialog on a device
    	// that has Play Services.
    	boolean testing = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS || testing) {
          if (GooglePlayServicesUtil.isUserRecoverableError(resultCode) || testing)
          {
	          // Asks only while the user has not turned the question off. updatePlayServices turns
	          // it off when the store cannot be opened.
	          if (!ConfigScreen.getPlayServices())
	          {
		          selecting = 26;
		          this.saveError = resultCode;
		          showNoCloud();
	          }
          }
          else {
              Logger.LogMessage(1, "This device is not supported.");
          }
          // Any result other than SUCCESS returns false, whether or not the dialog was shown.
          return false;
        }
        return true;
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * configuration.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final int appVersion = getAppVersion(context);
        Logger.LogMessage(1, "Saving regId on app version " + appVersion);
        ConfigScreen.putAppVer(appVersion);
        ConfigScreen.putRegID(regId);
    }

    /**
     * Gets the current registration ID for application on GCM service.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID or it was stored by another app version.
     */
    private String getRegistrationId(Context context) {
    	String registrationId = ConfigScreen.getAppRegID();
        if (registrationId.isEmpty()) {
            Logger.LogMessage(1, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, the stored registration ID is discarded.
        int registeredVersion = ConfigScreen.getAppVer();
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
        	Logger.LogMessage(1, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * configuration. An error message is shown only if registration fails.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // msg stays null on success, so onPostExecute shows a dialog only when
                // registration threw.
                String msg = null;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // regid is assigned before sendRegistrationIdToBackend, which reads the field
                    // rather than a parameter. If register throws, nothing is sent or stored.
                    regid = gcm.register(SENDER_ID);
                    String s = "Device registered, registration ID=" + regid;

                    // Hand the registration ID to the backend.
                    sendRegistrationIdToBackend();

                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Push reg failed :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            	if (msg != null)
            	{
            		ErrorDialog.showMessage(msg);
            	}
            }
        }.execute(null, null, null);
    }

    /**
     * Sends the registration ID to the backend through the engine.
     */
    private void sendRegistrationIdToBackend() {
    	String token = regid;
    	
    	ZenvodorApp.getEngine().sendRegisterPush("ANDROID", token);
    }    
    
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The package name comes from this same context, so not finding it is treated as
            // unrecoverable.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void showNoCloud()
    {
    	String str = ZenvodorApp.getResourceString(R.string.NO_CLOUD);
    	str = breakString(str);
    	MyDialogs.showQuestionDialog(str, ZenvodorApp.getResourceString(R.string.I_UNDERSTAND),
    			ZenvodorApp.getResourceString(R.string.REMIND_ME), ZenvodorApp.getResourceString(R.string.UPDATE_NOW),
    			this);
    }

    /*
     * Replaces spaces with line breaks so that long texts fit the screen width.
     */
    public static String breakString(String str)
    {
    	int len = str.length();
    	int w = ZenvodorApp.screenWidth();
    	Logger.LogMessage(1, "Len is " + len + " width=" + w);
    	int max;
    	if (w < 320) max = 18;
    	else max = 24;
    	if (len > max * 2)
    	{
    		int index = max - 4;
    		StringBuffer s = new StringBuffer(str);
    		// The first space at or after the index becomes a newline, and the scan jumps max - 4
    		// further. With max 24 that is the first space from position 20, then 20 past each
    		// break. Delete plus insert keeps the length, so len stays a valid bound for charAt.
    		while (index < len)
    		{
    			if (s.charAt(index) == ' ')
    			{
    				s.deleteCharAt(index);
    				s.insert(index, '\n');
    				index += max - 4;
    				continue;
    			}
    			index++;
    		}
    		str = s.toString();
    		Logger.LogMessage(1, "String is " + str);
    		return str;
    	}
    	return str;
    }

    private void updatePlayServices()
    {
    	try {
    		Intent goToMarket = new Intent("android.intent.action.VIEW")
    				.setData(Uri.parse("market://details?id=com.google.android.gms"));
    		startActivity(goToMarket);
    	} catch (Exception e) {
    		selecting = 27;
    		MyDialogs.showQuestionDialog(R.string.NO_CLOUD2, R.string.OK, this);
    		// Recording this stops checkPlayServices from asking about updating again.
    		ConfigScreen.putPlayServices(true);
    	}
    }

    private boolean areWeRegistered()
    {
    	TabConfigScreen.Preferences tt = TabConfigScreen.getConfig(this);
    	return tt.state == 1;
    }

    private void continuePublish(int index)
    {
    	selecting = 9;
    	// Indexes below the destination table length pick a publish destination. Higher indexes
    	// read selectList at the same position, and it must hold ourMenuItem entries there.
    	if (index < PlanetDiskBrowser.publishDestFlag.length)
    	{
    		boolean doUpload = false;
    		// Images published to destination 4 are uploaded directly
    		if (4 == PlanetDiskBrowser.publishDestFlag[index])
    		{
    			ObjectInfoExtended object = getObject(saveUUID);
    			if (MediaFolderInfo.getExtensionType(object.object_filename) == 2) doUpload = true;
    		}
    		if (doUpload) doFacebookUpload(saveUUID);
    		else MyDialogs.showPublishDialog(this, PlanetDiskBrowser.publishDestFlag[index], false);
    	}
    	else
    	{
    		ZenvodorScreen.ourMenuItem m = (ZenvodorScreen.ourMenuItem)selectList.elementAt(index);
    		Logger.LogMessage(1, "Got " + m.gString + " " + m.code);
    		// Code 3 sends to a contact; code 12 uploads. Other codes do nothing.
    		if (m.code == 3) doSendToContact();
    		else if (m.code == 12) doFacebookUpload(saveUUID);
    	}
    }

    private void processIntentSelection(int answer)
    {
    	// openArray maps the dialog answer to an action, and keepPath and keepFilename must
    	// already hold the incoming file.
    	switch (openArray[answer])
    	{
    	case 1: ZenvodorApp.getEngine().startFTPPutFromExternal(keepPath, keepFilename); break;
    	case 2:
    		// Sharing and printing do nothing while the engine reports them restricted.
    		if (!ZenvodorApp.getEngine().sharingRestricted()) handleContacts1();
    		break;
    	case 3:
    		if (!ZenvodorApp.getEngine().printRestricted()) handlePrinting1();
    		break;
    	case 4: Utils.copyFile(keepPath, keepFilename, false); break;
    	case 5: ZenvodorScreen.doPlay(this, keepPath); break;
    	case 6:
    		Logger.LogMessage(1, "Would send " + keepPath + " by email");
    		ZenvodorApp.getEngine().startFTPPutForSendEmail(keepPath, keepFilename);
    		break;
    	default: break;
    	}
    }

	public void doView(String filename, byte[] uuid)
    {
    	int type = MediaFolderInfo.getExtensionType(filename);
    	// Try to get the type from the stored format
    	if (type == -1)
    	{
      		String format = SearchItemActivity.getFormat(uuid);
      		if (format != null)
      		{
          		filename = filename + "." + format;
          		type = MediaFolderInfo.getExtensionType(filename);
      		}
    	}
    	String fname = PeerEngine.checkIfGot(filename);
    	String appname;
      // Video, image and music open in the app's own viewers. Other types ask findFileHandler,
      // whose helper carries the name and UUIDs so a later pick can make the same
      // local-or-download choice.
      if (type == 3) appname = "gr.RaldeBex.Media.PPMediaPlayer"; // VIDEO
      else if (type ==2) appname = "gr.RaldeBex.ImageViewer"; // IMAGE
      else if (type ==5) appname = "gr.RaldeBex.Media.PPMediaPlayer"; // MUSIC
      else
      {
      	appname = PlanetDiskBrowser.findFileHandler(filename, new DAOViewSelectHelper(filename, uuid, PNPPacket.getSrcPIDArray()));
      }
      // A null handler means nothing is opened here.
      if (appname != null)
      {
    		if (fname != null)
    		{
    			ZenvodorApp.getEngine().handleViewFile(fname, appname);
    		}
    		else
    		{
    			ZenvodorApp.getEngine().viewFTPDownloadNoCheck(filename, uuid, PNPPacket.getSrcPIDArray(), null, appname, null);
    		}
      }

    }
    
    private FolderInfoExtended makeGallery(RecentObjectInfo[]list, byte[]uuid)
    {
    	FolderInfoExtended extended = null;
    	int count = 0;
    	for (int i=0; i<list.length; i++)
    	{

        	int type = MediaFolderInfo.getExtensionType(list[i].objectInfo.object_filename);
        	if (Utils.compareUUID(uuid, list[i].objectInfo.object_uuid)) {
        	  if (type != 2) return extended;
        	  uuid = null;
        	}
    		if (type == 2) count++;
    	}
    	
    		Logger.LogMessage(1, "Got " + count + " ");
    	ObjectInfoExtended[] ll = new ObjectInfoExtended[count];
    	int index = 0;
    	// Images are copied in list order, so an object's position here is the index startCarousel
    	// searches for. index < count keeps the copy inside the array.
    	for (int i=0; i<list.length && index<count; i++)
    	{
        	int type = MediaFolderInfo.getExtensionType(list[i].objectInfo.object_filename);
    		if (type == 2) {
    			ll[index++] = list[i].objectInfo;
    		}
    	}
    	extended = new FolderInfoExtended(ll);
    	
    	
    	return extended;
    }

    private void startCarousel(byte[] uuid)
    {
		if (ZenvodorActivity.getTypeForRecentMedia() == 2)
		{
  		  PlanetBrowserSingleton s = PlanetBrowserSingleton.getInstannce();
		  RecentObjectInfo[] files;
		  files = getListForRecentMedia();
		  FolderInfoExtended f = makeGallery(files, uuid);
		  if (f != null)
		  {
			  s.setFolder(f, null);
			  // Stays 0 if the UUID is not among the images, so the gallery then opens at the
			  // first picture.
			  int ind = 0;
	  		  for (int j=0; j<f.objects.length; j++)
	  		  {
	  			  ObjectInfoExtended object2 = f.objects[j];
	  			    if (Utils.compareUUID(uuid, object2.object_uuid))
	  			    {
	  			    	ind = j;
	  			    	break;
	  			    }
	  		  }
  			  Logger.LogMessage(1, "Index is " + ind);
  			  Intent i = new Intent(MyActivity.currentActivity, PlanetGallery.class);
              i.putExtra("com.Zenvodor.mode", PlanetDiskBrowserActivity.MODE_NORMAL);
              i.putExtra("com.Zenvodor.community",(byte[])null);
              i.putExtra("uuid_index", ind);
              MyActivity.currentActivity.startActivityForResult(i, 1);
		  }
		}

    }

}
