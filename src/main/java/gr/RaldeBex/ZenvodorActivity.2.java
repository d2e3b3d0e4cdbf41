package gr.RaldeBex;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import com.Zenvodor.Logger;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.P2PContactPresenceInfo;
import java.util.List;
import java.util.Vector;

public class ZenvodorActivity extends MyActionBarActivity implements MyDialogs.SetStatusListener,CameraCallback,MyDialogs.TextEditListener,MyDialogs.QuestionDialogListener,MyDialogs.ListDialogListener,EventListener,  MyDialogs.EmailSelectListener, MyDialogs.MultiEmailSelectListener,  MyDialogs.MultiChoiceExtendedDialogListener,  MyDialogs.MultiChoiceDialogListener, MainTitle.Listener, ProgressUpdater,
AdapterView.OnItemClickListener, TabBar.Listener, View.OnClickListener,  PublishPinDialog.PublishListener, FileExpandableListAdapter.ButtonListener, PackageListListener, TextView.OnEditorActionListener, View.OnLongClickListener,EventIndex.UpdateListener
{
    public static String 			mood;
    public static short 			onlineStatus;
    public static ZenvodorScreen	pscreen=null;
    public static FileExpandableListView       fileList=null;
    public static int             	recentMediaType=R.id.pics;
    public static int rootScreen;
    public static ZenvodorActivity us;
    ActionBarDrawerToggle drawerToggle;
    byte opAfter;
    String saveMsg;
    byte[] saveUUID;
    EditText searchText;
    private byte selecting;
    private boolean mStarted=false;
    private boolean mBound=false;
    int saveService=-1;

    /**
     * Each entry links a name from getExtraMenu to a menu id that activateMenu handles. Here 11
     * leads to doServices.
     */
    private static final menuItem[] extras = new menuItem[] 
    		{new menuItem(R.string.PLANET_ICON_SERVICES, 11, "SERVICES")
    };

    @Override
	public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // With no NUM_CENTRE_MENU_ITEMS value, 10 configured items are read. A value of -1
        // switches to the built-in menu below.
        int num=ZenvodorApp.getUIConfig().getValue("NUM_CENTRE_MENU_ITEMS", 10);
        if (num!=-1)
        {
        	// menu items configured by the UI config
        	for (int i=0;i<num;i++)
        	{
        		// Keys are numbered from 1, so num=3 reads CENTRE_MENU_ACTION1 to
        		// CENTRE_MENU_ACTION3. Unknown names are logged and skipped, so the menu can end
        		// up with fewer than num entries.
        		String item=ZenvodorApp.getUIConfig().getValue("CENTRE_MENU_ACTION"+(i+1));
        		menuItem m=getMenuItem(item);
        		if (m==null)
        		{
        			Logger.LogMessage(1,"Could not find menu item "+item);
        		}
        		else
        		{
        			Logger.LogMessage(1,"Adding "+item+" -> "+m.code);
        			menu.add(0, m.code, 0, m.resource);
        		}
        	}
        	
        }
       else
        {
	        String[] more=ZenvodorScreen.getExtraMenu();
	        if (more!=null)
	        {
		        for (int i=0;i<more.length;i++)
		        {
		        	for (int j=0;j<extras.length;j++)
		        	{
		        		// Matching ignores case and stops at the first hit. Names with no entry in
		        		// extras are dropped, and a repeated name adds the item again.
		        		if (more[i].equalsIgnoreCase(extras[j].guiString))
		        		{
		        			menu.add(0, extras[j].code, 0, extras[j].resource);
		        			break;
		        		}
		        	}
	
		        }
	        }
	        
    
	        menu.add(0, 2, 0, R.string.SHOW_TRANSFER);
	        menu.add(0, 4, 0, R.string.SYSTEM_SETTINGS);
	         
	        if (ZenvodorApp.isFeatureEnabled(32768L))
	        	menu.add(0, 3, 0, R.string.SET_STATUS_AND_MOOD);
	        
	        if (ZenvodorApp.isFeatureEnabled(65536L))
	        	menu.add(0, 5, 0, R.string.STOP_AUDIO);
    
	        menu.add(0, 10, 0, R.string.CLOSE);
        }
        Logger.LogMessage(1,"Release on");
        
        return true;
    }
   
    static public class menuItem
    {
    	public int resource;
    	public int code;
    	public String guiString;
    	menuItem(int r,int c,String g)
    	{
    		resource=r;
    		code=c;
    		guiString=g;
    	}
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);

		// The drawer toggle gets the first chance at every selection. activateMenu runs only when
		// the toggle does not consume it, and the result of super is not used.
		return drawerToggle != null && drawerToggle.onOptionsItemSelected(item) || activateMenu(item.getItemId());

	}

	public boolean activateMenu(int item)
    {
        // Cases that return true report the selection as handled. Cases that break run their
        // action but still return false to onOptionsItemSelected.
        switch (item)
        {
        	case 1:
        		{
        		Intent i = new Intent(this, ConfigScreen.class);
        		startActivityForResult(i,104);
        		}	
        		return true;	
        	case 2:
        		{
        		Intent i = new Intent(this, TransferActivity.class);
        		startActivityForResult(i,104);
        		}	
        		return true;	
        	case 3:
        		setStatusAndMood();
        		break;
        	case 4:
        		ZenvodorScreen.doConfigForReset(MyActivity.currentActivity,0,false);
        		return true;
        	case 5:
        		ZenvodorApp.getEngine().stopAudio(true);
        		break;
    		case 6:
    			ZenvodorApp.getEngine().setJudge10();
    			return true;	

        	case 7:	
        		addShortcut(getApplicationContext(),ZenvodorActivity.class,R.drawable.addcontact, "Do Something", "Comm1");
        		addShortcut(getApplicationContext(),ZenvodorActivity.class,R.drawable.changeview, "Do something else", "Comm2");
        		return true;
        	case 8:
        		ZenvodorApp.FORCE_WIFI=!ZenvodorApp.FORCE_WIFI;
        		ZenvodorApp.getEngine().doReconnect();
        		Logger.LogMessage(1, "Force wifi is "+ZenvodorApp.FORCE_WIFI);
        		return true;
        		
        	case 9:
        		doTest4();
        		return true;
        		
        	case 10:
            	ZenvodorApp.getEngine().playUISound(R.raw.comoff);
           		doShutdown();
        		return true;	
        		
        	case 11:
        		ZenvodorScreen.doServices(this,false);
        		return true;
    		case 12:
    				ZenvodorScreen.doBrowseCloud(this);
    				break;

    		case 13:
    				ZenvodorScreen.doUploadMedia(this,3,false);
    				break;
    					
    		case 15:
        			if (!ZenvodorApp.getEngine().sharingRestricted())
        				ZenvodorScreen.doShareFile(this);
        			break;
        			
    		case 14:
    				ZenvodorScreen.doUploadMedia(this,2,false);
    				break;

    		case 16:
    				ZenvodorScreen.doUploadMedia(this,5,false);
    				break;
        }
        return false;
    }
    
    public static void setStatusAndMood()
    {
        // us is the listener, so the dialog's answer returns through setStatusAndMood(short,
        // String).
        MyDialogs.showStatusDialog(mood,onlineStatus, us);
    }
    
    private void doSmsTest()
    {
    	MyDialogs.showMultiSelectEmailDialog(ZenvodorApp.getResourceString(R.string.CHOOSE_CONTACT),this);
    }
    
    @Override
    public void setEmailAddress(String[] address)
    {
		if (address!=null)
		{
			for (int i=0;i<address.length;i++)
			{
				Logger.LogMessage(1,"Address "+(i+1)+" = "+address[i]);
			}
		}
		else {
			Logger.LogMessage(1,"No address set");		}
    }

    private void doStartList()
    {
		Intent i = new Intent(this, ListViewActivity.class);
		i.putExtra("com.Zenvodor.LIST_TYPE", ListViewScreen.CONTACT_LIST_VIEW );
		startActivityForResult(i,104);
    }
    
    private boolean doConnect()
    {
    	Logger.LogMessage(1, "Doing connect activity");
    	
    	Intent i = new Intent();
    	// The service is started before it is bound, so it keeps running after the unbind in
    	// onPause. mStarted is set only when the bind succeeds.
    	i.setClassName("gr.RaldeBex", "gr.RaldeBex.EngineService");
    	i.setAction(".BindEngineService");
    	startService(i);
    	boolean res=bindService(i, mConnection, Context.BIND_AUTO_CREATE);
    	if (res==true)
    	{
    		mBound=true;
    		mStarted=true;
    	}
    	return res;
    }
    
    private boolean doTest()
    {
    	Vector<String> list=new Vector<String>();

		
    	list.add(PhoneInfo.getMSISDN());
		list.add(PhoneInfo.getMacAddr());
		list.add(PhoneInfo.getIMEI());
		

		return true;
    }

	@Override
	public void cameraClose() {
		
	}

	@Override
	public void pictureTaken(byte[] d, Object o) {
		Logger.LogMessage(1,"Picture taken "+d);
	}

	@Override
	public void selected(byte choice, Vector v)
	{
		if (choice==1)
		{
			for (int i=0;i<v.size();i++)
			{
				MyDialogs.ItemAndState is=(MyDialogs.ItemAndState)v.elementAt(i);
				if (is.state)
					Logger.LogMessage(1,is.item+" was selected");
				else
					Logger.LogMessage(1,is.item+" was not selected");
			}
		}
		else if (choice==0)
			Logger.LogMessage(1,"Dialog Cancelled");
		else if (choice==2)
			Logger.LogMessage(1,"All selected");
	}
	
    private boolean doPing()
    {
    	return mBound?ZenvodorApp.getEngine().sendPing():false;
    }

	@Override
	protected void onResume()
	{

		super.onResume();
		// This rebinds only after a successful doConnect. mBound is set without checking what
		// bindService returns.
		if (mStarted && !mBound)
    	{
	    	Intent i = new Intent();
	    	i.setClassName("gr.RaldeBex", "gr.RaldeBex.EngineService");
	    	i.setAction(".BindEngineService");
	    	bindService(i, mConnection, Context.BIND_AUTO_CREATE);
	    	mBound=true;
    	}
		if (pscreen!=null)
			pscreen.resume();
		if (fileList!=null)
		{
			fileList.handleResume();
		}
		if (searchText!=null)
		{
			Logger.LogMessage(1, "Hiding keybaord");
	        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		}
		// The tab bar is added only when the orientation is not landscape.
		if (ZenvodorApp.getScreenOrientation()!=Configuration.ORIENTATION_LANDSCAPE)
			handleTabBarAdd();
		// On root screen 1, every resume switches back to the pictures tab.
		if (rootScreen==1)
		{
			if (recentMediaType!=R.id.pics)
			{
				setTab(R.id.pics);
			}
		}
		
		register();

	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// The service is unbound on every pause. Until onResume binds again, doPing returns false
		// and getList returns null.
		if (mBound)
			unbindService(mConnection);
		mBound=false;
		if (pscreen!=null)
			pscreen.pause();
		Logger.LogMessage(1,"PA Pausing");

	}
	
	@Override
	public void onWindowFocusChanged(boolean focus)
	{
		if (pscreen!=null)
			pscreen.onShown(focus);
	}
	
	@Override
	protected void onDestroy()
	{
		// The screen is finished before the activity's own teardown runs.
		if (pscreen!=null)
			pscreen.finish();
		super.onDestroy();
        if (mBound)
        {
	        if (mBound)
	        	unbindService(mConnection);
	        mBound=false;
       	}

	}
	
	public static void setStatusText(String text)
	{
		if (pscreen!=null)
			pscreen.setStatus(text);
		
	}
	public static void setStatusText2(String text)
	{
		if (pscreen!=null)
			pscreen.setStatus2(text);
	}
	public List getList(boolean device)
	{
		return mBound?ZenvodorApp.getEngine().getList(device):null;
	}
	@Override
	public void setStatusAndMood(short st, String md)
	{
	    onlineStatus=st;
	    mood=md;
	    Logger.LogMessage(1,"Status is "+st+" mood is "+md);
	    ZenvodorApp.getEngine().sendSetMyPresence(onlineStatus,mood);
	}
    /**
     * This updates the local copies only and sends nothing to the engine.
     */
    public static void setStatusAndMood(P2PContactPresenceInfo c)
    {
        onlineStatus=c.presenceStatus;
        mood=c.statusText;
    }
	  
	public static void sendMyStatus()
	{
		ZenvodorApp.getEngine().sendSetMyPresence(onlineStatus,mood);

	}
	public static void sendOnCall()
	{
		// Only status 1 is swapped for 64 while on a call. onlineStatus itself is unchanged, so a
		// later sendMyStatus sends the stored status again.
		if (onlineStatus==1)
			ZenvodorApp.getEngine().sendSetMyPresence((short)64,mood);
	}
	
	public static void setSkin(String skin)
	{
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZenvodorApp.getContext().getApplicationContext());
	    SharedPreferences.Editor edit=prefs.edit();
	    
	    edit.putString("PREF_SKIN",skin);
	    // commit writes the preference synchronously on the calling thread.
	    edit.commit();
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		boolean res=true;
		Logger.LogMessage(1,"ZenvodorActivity onKeyDown");
		// When pscreen exists it decides every key, and super.onKeyDown is never called.
		if (pscreen!=null)
			res=pscreen.onKeyDown(keycode, event);
		else
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
            	switch (keycode)
            	{        	
            	case KeyEvent.KEYCODE_BACK:
 	        	   // Only the first press of Back is handled, and repeats from a held key fall
 	        	   // through to super. moveTaskToBack keeps the activity alive rather than
 	        	   // finishing it.
 	        	   if (event.getRepeatCount() == 0) 
 	        	   {
 	        		   moveTaskToBack(true);
 	        		   return res;
 	               }
 	               break;
 	          
            	}     
			}
			res=super.onKeyDown(keycode, event);
		}
		return res;
	}

	@Override
	public void setText(String[] msg)
	{
		// selecting picks which dialog's input arrives here: 6 is the publish message, 7 is plugin
		// credentials, 23 is the username, 20 is a rename. A null result or an unexpected array
		// length does nothing.
		if (selecting==6)
		{
		   	if (msg!=null)
            {
        		if (msg.length==1)
        		{
                    PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService(saveService);
                    publishFile(p.uuid,saveUUID,msg[0]);
        		}
            }
		}
		else if (selecting==7)
		{
		   	if (msg!=null)
            {
        		if (msg.length>=2)
        		{
                    PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService(saveService);
                    byte[] data1=null,data2=null;
                    // msg[0] and msg[1] are required, and msg[2] and msg[3] are optional byte
                    // payloads. For example, a length of 3 gives data1 from msg[2] and leaves
                    // data2 null.
                    if (msg.length>2)
                    {
                        data1=msg[2].getBytes();
                        if (msg.length>3)
                        {
                            data2=msg[3].getBytes();
                        }
                    }
                    ZenvodorApp.getEngine().setPluginCredentials(p.uuid,msg[0],msg[1],data1,data2);
                    // With a saved message, the publish is deferred through opAfter. Without one,
                    // the message dialog opens next, and selecting=6 routes its answer to the
                    // publish branch.
                    if (saveMsg!=null)
                    {
                    	opAfter=2;
                    }
                    else
                    {
                    	selecting=6;
                        MyDialogs.showTextEditDialog1(R.string.MENU_PUBLISH, R.string.ENTER_A_MESSAGE, this);

                    }
        		}
            }
		}
	
		else if (selecting==23)
		{
			if (msg!=null)
            {
				if (msg.length==1)
				{
					String nname=msg[0].trim();
					ZenvodorApp.getEngine().saveUsername(nname);
				}
            }
		}
		else if (selecting==20)
		{
			if (msg!=null)
			{
				if (msg.length==1)
				{
					String nname = msg[0].trim();
					// A name that is empty after trimming is logged and no rename is sent.
					if (nname.length() != 0)
					{
						ObjectInfoExtended object = getObject(saveUUID);
					    byte[] uuid = object.object_uuid;
					    String object_filename = object.object_filename ;
						boolean isFile = true;
					  
					    ZenvodorApp.getEngine().sendRenameObject(uuid, nname, isFile);
					}
					else
						Logger.LogMessage(1, "name is empty");
				}
			}	
		}
		
		
		
	}

	@Override
	public void cancelText() {
	}

	public String getPath(Uri uri)
	{
		String[] projection = { MediaStore.Images.Media.DATA };
		String s = null;
		try {
		  // The result is null if the query gives no cursor or anything throws, including a
		  // missing DATA column.
		  final Cursor cursor = managedQuery(uri, projection, null, null, null);
		  if (cursor != null) 
		  {
		    final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    s = cursor.getString(column_index);
		    // Management stops before the cursor is closed, so the activity's lifecycle handling
		    // no longer covers a cursor that is already closed.
		    stopManagingCursor(cursor);
		    cursor.close();
		  }
		  return s;
		}
		catch (Exception e) {
		  return null;
		}
	}



}
