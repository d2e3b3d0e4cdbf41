/*
 * The top-level browsing screen: a title bar above a PlanetDiskTopView list of fixed entries and
 * communities, optionally wrapped in a side drawer. List taps (selectItem) and options-menu picks
 * both go to selectAction, which picks a root folder or a community. The chosen target is passed
 * down through the static startPlanetBrowser overloads. Those overloads turn a folder type into
 * folder bytes through the engine, fill in a view mode from the UI config, and all end in the
 * seven-argument version, which packs the intent extras and starts PlanetDiskBrowserActivity.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.Zenvodor.CommunityRecord;
import com.Zenvodor.Logger;
import gr.RaldeBex.Media.MyListViewActivity;

public class PlanetDiskTopActivity extends MyListViewActivity implements  MyDialogs.ListDialogListener, MyDialogs.QuestionDialogListener, TitleBarAndTwoButtons.TitleListener, ServiceListTitle.PlusListener, SideDrawerHelper.ActivatePreCall
{
    public static final int SELECT_IMAGE = 1;
    public static final int SELECT_IMAGES = 2;
	LinearLayout master;
	
	private PlanetDiskTopView planetTopBrowser;
	/**
	 * UUID string taken from the launching intent and passed unchanged to every browser started
	 * from here.
	 */
	String extra;
	int mode;
	
	/**
	 * Title-button numbers that open the drawer or finish the screen; -1 means no button matches.
	 */
	int sideMenu,goBack;
	SideDrawerHelper drawerHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		// requestFeature has to come before any setContentView call, which happens further down.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		   master = new LinearLayout(this);
		   master.setOrientation(LinearLayout.VERTICAL);
		   String local = ZenvodorApp.getPlanetBrowserName();
		
		   // Which title button does what: by default button 0 finishes. On recent-files screen 1,
		   // button 0 opens the drawer instead. On screen 2, button 1 opens the drawer and button
		   // 0 still finishes.
		   if (ZenvodorApp.HOME != 0)
		   {
			   int code1 = 0; int code2 = ZenvodorApp.HOME;
			   goBack = 0;
			   sideMenu = -1;
			   
			   if(ZenvodorActivity.isRecentFilesScreen1())
			   {
				   goBack = -1;
				   sideMenu =  0;
			   }
			   else if(ZenvodorActivity.isRecentFilesScreen2())
			   {
				   code1 = ZenvodorApp.HOME;
				   code2 = R.drawable.back_arrowc;
				   sideMenu = 1;
			   }
			   ServiceListTitle serviceTitle = new ServiceListTitle(this, local, code1, code2, this);
			   master.addView(serviceTitle);
	   		}
	   		else
	   		{
	   	    	// Without HOME, the back button of this title bar arrives in pressedButton.
	   	    	TitleBarAndTwoButtons titleBar = new TitleBarAndTwoButtons(this, local, R.string.BACK, 0, this, false);	
				master.addView(titleBar);	
	   		}
		   
	
		mode = getIntent().getIntExtra("com.Zenvodor.mode",  PlanetDiskBrowserActivity.MODE_NORMAL);
		extra = getIntent().getStringExtra("com.Zenvodor.uuid");
	
		  planetTopBrowser = new PlanetDiskTopView(this);
		  master.addView(planetTopBrowser);
		  
		  // The drawer helper only exists when a side menu is configured, which is why pressed
		  // checks it for null.
		  if(ZenvodorActivity.sideMenuSize > 0)
		  {
			 drawerHelper = new SideDrawerHelper(ZenvodorActivity.sideMenuSize, master, this, (byte) 5);	
			 drawerHelper.setPreCaller(this);
			 setContentView(drawerHelper.getDrawerLayout());
		  }
		  else
		     setContentView(master);	
		  
		  int backColour = ZenvodorApp.getBackgroundColour(9);
		  getWindow().getDecorView().setBackgroundColor(backColour);
	
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	
	}


	@Override
	public void onResume()
	{
		super.onResume();
	
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{		
		super.onCreateOptionsMenu(menu);
		// Item ids start at 1, and onOptionsItemSelected subtracts 1, so menu entry i reaches the
		// same selectAction index as list position i.
		for(int i=0;i<PlanetDiskTopView.ourIDList.length;i++)
		  menu.add(0, i+1, 0, PlanetDiskTopView.ourIDList[i]);	
		return true;		
	   }
	
	 @Override public boolean onOptionsItemSelected(MenuItem item)
	 {
	        super.onOptionsItemSelected(item);   
	        int index = item.getItemId();
	        return selectAction(index-1);	     
	 }
	 
	
	 @Override public void selectItem(View v, int item)
	 {
		 // The list position is used directly as the action index.
		 selectAction(item);
	 }
	 
	 /**
	  * Indexes 0 to 4 are fixed entries. Index 5 and above pick the (index - 5)th community that
	  * isShown, so index 7 is the third shown one. An index past the shown communities starts
	  * nothing but still returns true. Returns false only when FD_SHOW_COMMUNITIES is enabled.
	  */
	 public boolean selectAction(int index)
	 {
	
		 switch(index)
		  {
		  case PlanetDiskTopView.MY_STUFF:
			  // A null folder starts the browser with no specific root folder.
			  startPlanetBrowser(this, null, mode, extra);
		  break;	
		  case PlanetDiskTopView.DOCUMENT_DIRECTORY:
			  // Documents use their own view-mode tag and fall back to the general setting, as
			  // getBrowserViewMode(String) does.
			  startPlanetBrowserWithTag(4,"BROWSE_DOC_VIEW_MODE");			
		  break;	
		  case PlanetDiskTopView.PICTURE_DIRECTORY:				
			  startPlanetBrowser(2);
		  break;
		  case PlanetDiskTopView.MUSIC_DIRECTORY:			
			  startPlanetBrowser(5);
		  break;
		  case PlanetDiskTopView.VIDEO_DIRECTORY:		
			  startPlanetBrowser(3);
		  break;	  	  
		  default:
			{
				 int pos = index - PlanetDiskTopView.COMMUNITIES_START;
				 Logger.LogMessage(1, pos + " pressed ");
				 if (!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SHOW_COMMUNITIES))
				 {
					 // Use the pos-th shown community
					 CommunityRecord[] communities = ZenvodorApp.getEngine().getAllCommunities();
					 if (pos>=0)
					 {
						 // Hidden communities are skipped without using up pos, and break stops
						 // after the first launch.
						 for(int i=0;i<communities.length;i++)
						 {
							 if(communities[i].isShown())
							 {								 
								 if (pos == 0)
								 {
									 startPlanetBrowser(this, null,communities[i].community_uuid, mode, extra);
									 Logger.LogMessage(1, "Would use " + communities[i].community_name);									 
									 break;
								 }
								 pos--;
							 }
						 }
					 }
				 }
				 else
					 return false;
			}
		  }
		  return true;
	 }
	 
	 
		@Override
		public void selected(int which)
		{
			
		}
		
		@Override
		public void selectedAnswer(int yesorno)
		{	
			Logger.LogMessage(1, "Answer is " + yesorno);
		}

	@Override
	public void selectedCancel()
	{
		
	}

	private void startPlanetBrowser(int type)
	{
		// The engine turns the folder type number into the folder's UUID bytes.
		byte[] folder = ZenvodorApp.getEngine().getFolderType(type);		
		startPlanetBrowser(this, folder, mode, extra);
	}	
	
	private void startPlanetBrowserWithTag(int type, String tag)
	{
		byte[] folder = ZenvodorApp.getEngine().getFolderType(type);		
		startPlanetBrowser(this, folder, mode, getBrowserViewMode(tag),extra);
	}

	public static void startPlanetBrowser(Context act, int type, String extra)
	{
		byte[] folder = ZenvodorApp.getEngine().getFolderType(type);		
		startPlanetBrowser(act, folder, PlanetDiskBrowserActivity.MODE_NORMAL, extra);
	}
	
	public static void startPlanetBrowser(Context act, int type, int mode, String extra)
	{
		byte[] folder = ZenvodorApp.getEngine().getFolderType(type);		
		startPlanetBrowser(act, folder, PlanetDiskBrowserActivity.MODE_NORMAL, mode, extra);
	}
	
	public static void startPlanetBrowser(Context act, int type, int mode, String extra, int flag)
	{
		byte[] folder = ZenvodorApp.getEngine().getFolderType(type);		
		startPlanetBrowser(act, folder, null, PlanetDiskBrowserActivity.MODE_NORMAL, mode, extra, flag);
	}
	

	public static void startPlanetBrowser(Context act, byte[] folder, int mode, String extra)
	{
	  // Fills in the view mode from the general UI setting.
	  startPlanetBrowser(act, folder, mode, getBrowserViewMode(), extra);
	}
	
	public static int getBrowserViewMode()
	{
		// A stored -1 is mapped to view mode 0.
		int dvmode = ZenvodorApp.getUIConfig().getValue("BROWSE_VIEW_MODE", 10);
		if(dvmode == -1)
			dvmode = 0; // Default view mode
		return dvmode;
	}
	
	public static int getBrowserViewMode(String tag)
	{
		// The tag's own value is used unless it is -1; then the general value is used, and if that
		// is also -1, 0. Example: a tag value of -1 with a general value of 2 gives 2.
		int dvmode = ZenvodorApp.getUIConfig().getValue(tag, 10);	
		if(dvmode == -1)
		{
			dvmode = ZenvodorApp.getUIConfig().getValue("BROWSE_VIEW_MODE", 10);
			if(dvmode == -1)
			   dvmode = 0; // Default view mode
		}
		return dvmode;
	}
	
	public static void startPlanetBrowser(Context act, byte[] folder, byte[] comm, int mode, String extra)
	{
		startPlanetBrowser(act,  folder, comm, mode, getBrowserViewMode(), extra, 0);					
	}

	public static void startPlanetBrowser(Context act, byte[] folder, int mode, int vmode, String extra)
	{
	  startPlanetBrowser(act, folder, null, mode, vmode, extra, 0);		
	}
	
	/**
	 * Every overload ends here. comm is null unless a community was picked, and flag is 0 unless
	 * passed in.
	 */
	public static void startPlanetBrowser(Context act, byte[] folder, byte[] comm, int mode, int vmode, String extra, int flag)
	{
		Logger.LogMessage(1, "In PDTA start");
		Intent i = new Intent(act, PlanetDiskBrowserActivity.class);
		i.putExtra("com.Zenvodor.rootFolder", folder);
		i.putExtra("com.Zenvodor.community", comm);
		i.putExtra("com.Zenvodor.mode",  mode);
		i.putExtra("com.Zenvodor.vmode",  vmode);
		i.putExtra("com.Zenvodor.uuid", extra);
		i.putExtra("com.Zenvodor.flag", flag);
		act.startActivity(i);
	}

	@Override
	public void pressedButton(int button)
	{
		// Only button 1 closes the screen; other buttons are ignored.
		if(button == 1) 
		   finish();
	}
	
	@Override
	public void pressed(int button)
	{
		// The drawer check comes first; button numbers are compared against the values chosen in
		// onCreate.
		if (button == sideMenu)
		{
			if(drawerHelper != null)
				drawerHelper.openDrawer(); 
		}
		else if(button == goBack)
			finish();
	}

	@Override
	public void doPreCall()
	{
		Logger.LogMessage(1, "Doing pre");	
		// Sets result code 2 before the drawer helper goes ahead with its activation.
		setResult(2);
	}

}
