package gr.RaldeBex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.RecentObjectInfo;
import com.Zenvodor.StorageOverview2;
import com.Zenvodor.Utils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import java.util.Vector;

public class ZenvodorActivity extends MyActionBarActivity implements  MyDialogs.SetStatusListener, 
			CameraCallback, MyDialogs.TextEditListener, MyDialogs.QuestionDialogListener,
			MyDialogs.ListDialogListener, EventListener, MyDialogs.EmailSelectListener,
			MyDialogs.MultiEmailSelectListener, MyDialogs.MultiChoiceExtendedDialogListener,
			MyDialogs.MultiChoiceDialogListener, MainTitle.Listener, ProgressUpdater, 
			AdapterView.OnItemClickListener, TabBar.Listener, View.OnClickListener, PublishPinDialog.PublishListener,
			FileExpandableListAdapter.ButtonListener, PackageListListener, TextView.OnEditorActionListener,
			View.OnLongClickListener, EventIndex.UpdateListener
{    
	int saveOrientation;
    
    public static final String US_TAG = "gr.RaldeBex";

    public static final int PLANET_SCREEN = -1;
    public static final int RECENT_FILES_SCREEN = 0;
    public static final int RECENT_FILES_SCREEN2 = 1;
	/**
	 * The three arrays pair up by index and must keep the same length, so index 2 pairs the limit
	 * 800 with the scales 0.8f and 1.0f.
	 */
	public static int[] iconLimits = {240, 320, 800, 1280, 4000};
	public static float[] iconScales = {0.4f, 0.4f, 0.8f, 1.2f, 1.6f};
	public static float[] iconScales2 = {0.75f, 0.75f, 1.0f, 1.0f, 1.0f};
	/**
	 * Recents menu
	 */
	public static int[] recentsMenu = {
		R.string.RECENT_FILES,
		R.string.RECENT_DOCS,
		R.string.RECENT_MUSIC,
		R.string.RECENT_VIDEOS,
		R.string.RECENT_IMAGES
	};
	
	/**
	 * This class stores info for recent items
	 */
	public static class RecentObjectRecord {
		/**
		 * Records made by the second constructor start with a null list and a total of -1, and
		 * records from the first constructor keep a null uuid and a type of 0.
		 */
		RecentObjectInfo[] list;
		int type;
		long session;
		boolean more;
		int total;
		byte[] uuid;
		
		@Override
		public String toString() {
			return "type:"+type+" total="+total;
		}
		
		public RecentObjectRecord(long sess, RecentObjectInfo[] ls, boolean n, int total) {
			list = ls;
			session = sess;
			more = n;
			this.total = total;
		}
		
		/**
		 * A total of -1 marks a record whose item count is not known yet.
		 */
		public RecentObjectRecord(int typ, long sess, byte[] uuid) {
			list = null;
			session = sess;
			this.type = typ;
			this.total = -1;
			this.uuid = uuid;
		}
		
		/**
		 * Records built by the first constructor have a null uuid, so this compares the given id
		 * against null.
		 */
		public boolean isUUID(byte[] id) {
			return Utils.compareUUID(id, uuid);
		}
	}
	
	/**
	 * Types of recents selection
	 */
	public static int recentTypes[] = {
		R.id.all,
		R.id.docs,
		R.id.music,
		R.id.video,
		R.id.pics,
	};
	
    /**
     * This class represents a menuItem selection.
     */
    public static class menuItem {
		/**
		 * Code to return on selection
		 */
		public int code;
		
		/**
		 * Resource for the item
		 */
		public int resource;
		
		/**
		 * Name of the item
		 */
		public String guiString;
		
		/**
		 * The arguments run resource, code, name, which is not the order the fields are declared
		 * in. The name is matched case-insensitively in onCreateContextMenu.
		 */
		menuItem(int res, int code, String guiString) {
			resource = res;
			this.code = code;
			this.guiString = guiString; 
		}
    }
    
    /**
     * Color of tabs when not selected 
     */
    public static int TAB_NOT_SELECTED = 0xFFCCCCCC;

    /**
     * Color of tabs when selected 
     */
    public static int TAB_SELECTED = R.color.TMAGENTA;
    
    /**
     * This starts as R.id.pics, one of the ids listed in recentTypes.
     */
    public static int recentMediaType = R.id.pics;
    
    // These arrays hold the menu options
    private final static int [] normalOpen = {1, 2, 3, 4, 6};
    
    private final static int [] normalPlay = {5, 1, 2};
    
    private final static int [] restrictedOpen = {1, 4};

    /**
     * Constants for menu of the planet icon
     */
    public static final String UPLOAD_PHOTOS = "UPLOAD_PHOTOS";
    public static final String UPLOAD_VIDEOS = "UPLOAD_VIDEOS";
    public static final String UPLOAD_MUSIC = "UPLOAD_MUSIC";
    public static final String SHARE_CLOUD_FILE = "SHARE_CLOUD_FILE";
    public static final String TRANSFER = "TRANSFER";
    public static final String SETTINGS = "SETTINGS";
    public static final String MOOD = "MOOD";
    public static final String FROM_PP = "fromPP";
    
    public static final String CLOSE = "CLOSE";
    public static final String FALLBACK = "com.android.fallback";
    
    public static final String uploadsAll[] = {UPLOAD_PHOTOS,UPLOAD_VIDEOS,UPLOAD_MUSIC };
    public static final String uploads[] = {UPLOAD_PHOTOS,UPLOAD_VIDEOS };
    public static final String share[] = {SHARE_CLOUD_FILE};
    /**
     * These names match the guiString of entries in centre, so renaming one here needs the same
     * change there. mainSideMenu is the MOOD and CLOSE subset of mainmenu.
     */
    public static final String mainmenu[] = {TRANSFER,SETTINGS,MOOD,CLOSE};
    public static final String mainSideMenu[] = {MOOD,CLOSE};
    
	public static final int MENU_UPLOAD_PHOTOS = 14;
	public static final int MENU_UPLOAD_VIDEOS = 13;
	public static final int MENU_UPLOAD_MUSIC = 16;
	public static final int MENU_SHARE_FILE = 15;
	public static final int MENU_BROWSE_CLOUD = 12;
	public static final int MENU_TRANSFER = 2;
	public static final int MENU_SYSTEM = 4;
	public static final int MENU_SET_SM = 3;
	public static final int MENU_CLOSE = 10;

	private static final int MENU_FACEBOOK_UPLOAD = 12;
	
	/**
	 * This is a side menu configuration
	 */
	public static byte[] sideMenuAction = null;
	
	/**
     * This is the additional ads height allowed
     */
    private static final int AD_MIN_HEIGHT = 440;
	private static final int AD_MIN_HEIGHT_ETISALAT = 810;

    /**
     * This is the constant for allowing system reset
     */
    public static final int ALLOW_RESET = 102;

    /**
     * Constants for actions
     */
	public static final int PROVISION = 100;
    public static final int RESET_ACCOUNT_RESULT = 101;
    public static final int PROVISION2 = 103;
    public static final int SHOW_SETTINGS = 101;
    public static final int SHOW_CONFIG = 104;
    public static final int BROWSE_CODE = 105;
    
    /**
     * Short cut icon size 128
     */
    private static final int SHORTCUT_SIZE = 128;
    
    /**
     * Constants for various contact info
     */
    private static final String EMAIL_CONTENT = "mailto:";
    private static final String SMS_CONTENT = "smsto:";
    private static final String FILE_CONTENT = "file://";
    
    /**
     * Reference to the default background
     */
	public static Bitmap background;
    
    /*
     * constants for menu selection
     */
    private static final int MENU_CONFIG = 1;
    private static final int MENU_PRINT = 2;

    private static final int MENU_SEND_FILE = 3;
    private static final int MENU_PUBLISH = 4;
    private static final int MENU_STOP = 5;
    private static final int MENU_DELETE_FILE = 6;
    private static final int MENU_DOWNLOAD = 1;
    private static final int MENU_RENAME_FILE = 7;
    private static final int MENU_DOWNLOAD_AND_VIEW = 8;
    private static final int MENU_SEND_DEVICE = 9;
    private static final int MENU_SEND_SMS = 10;
    private static final int MENU_SERVICE = 11;
    private static final int MENU_SEND_EMAIL = 11;
    public  static final int MENU_TEST = 6;
    private static final int MENU_TEST2 = 7;
    private static final int MENU_TEST_WIFI = 8;
    private static final int MENU_TEST4 = 9;
    private static final int MENU_COPY_FILE = 13;
	private static final int MENU_MOVE_FILE = 14;
    
    /**
     * This represents an additional menuItem in the Planet Screen
     */
    private static final menuItem [] extras = {
    	new menuItem(R.string.PLANET_ICON_SERVICES, MENU_SERVICE, "SERVICES"),
    };
    
    /**
     * This represents all the possible menuItems in the Planet Screen
     */
    public static final menuItem [] centre = {
    	new menuItem(R.string.SET_STATUS_AND_MOOD, MENU_SET_SM, "MOOD"),
       	new menuItem(R.string.CLOSE, MENU_CLOSE, "CLOSE"),	
       	new menuItem(R.string.SHARE_CLOUD_FILE, MENU_SHARE_FILE, SHARE_CLOUD_FILE),	
       	new menuItem(R.string.BROWSE_CLOUD, MENU_BROWSE_CLOUD, "BROWSE_CLOUD"),	
       	new menuItem(R.string.UPLOAD_VIDEOS, MENU_UPLOAD_VIDEOS, UPLOAD_VIDEOS),	
       	new menuItem(R.string.UPLOAD_PHOTOS, MENU_UPLOAD_PHOTOS, UPLOAD_PHOTOS),
       	new menuItem(R.string.UPLOAD_MUSIC, MENU_UPLOAD_MUSIC, UPLOAD_MUSIC),	
       	new menuItem(R.string.STOP_AUDIO, MENU_STOP, "AUDIO_STOP"),
    	new menuItem(R.string.SHOW_TRANSFER, MENU_TRANSFER, TRANSFER),
        new menuItem(R.string.SYSTEM_SETTINGS, MENU_SYSTEM, SETTINGS)
    };
    
    /**
     * Size constraints of main menu items
     */
	public static final int SIDE_MENU_ITEM_HEIGHT_MAX = 80;
	/**
	 * Side menu item heights are kept between these two bounds.
	 */
	public static final int SIDE_MENU_ITEM_HEIGHT_MIN = 50;
	
	/**
	 * Default size of the side menu
	 */
	public static int sideMenuSize = 0;
	
	/**
	 * This is the top level configured screen
	 */
	public static int rootScreen = 0;
	
    /**
     * Constants for selection
     * These are used if selection requires user interaction
     */
    private static final byte SELECTING_PRINTERS = 0;
    private static final byte SELECTING_CONTACTS = 1;
    private static final byte SELECTING_EMAIL = 2;
    private static final byte SELECTING_CHAT_CONTACT = 3;
    private static final byte SELECTING_TEST3 = 4;
    private static final byte SELECTING_TEST4 = 5;
    private static final byte SELECTING_SERVICE_PUBLISH_MESSAGE = 6;
    private static final byte SELECTING_SERVICE_LOGIN = 7;
    private static final byte SELECTING_PUBLISH_DEST = 8;
    private static final byte SELECTING_PLANET_PUBLISH_MESSAGE = 9;
    private static final byte SELECTING_PLANET_CONTACT = 10;
    private static final byte SELECTING_VIEWER = 11;
    private static final byte SELECTING_MENU = 12;
    private static final byte SELECTING_MORE = 13;
    private static final byte SELECTING_WHAT_TO_DO = 14;
    private static final byte SELECTING_INTENT = 15;
    private static final byte SELECTING_TEST1 = 16;
    private static final byte SELECTING_TEST2 = 17;
    private static final byte SELECTING_DEVICE = 18;
    private static final byte SELECTING_DELETE_FILE = 19;
    private static final byte SELECTING_RENAME_NAME = 20;
    private static final byte SELECTING_A_PRINTER = 21;
    private static final byte SELECTING_CONNECT = 22;
    private static final byte SELECTING_USERNAME = 23;
    private static final byte SELECTING_MEDIA_TYPE = 24;
    private static final byte SELECTING_VIEWER2 = 25;
	private static final byte SELECTING_PLAY_SERVICES = 26;
	private static final byte SELECTING_NOTHING = 27;
	private static final byte SELECTING_SEND_DEST = 28;
	private static final byte SELECTING_BROWSE = 29;

	int pmode;
	private static final int I_UNDERSTAND = 1;
	private static final int REMIND_ME = 2;
    
	private static final int PRINT_VIA_PLANET = 3;
	private static final int SAVE_LOCALLY = 4;
	private static final int SEND_BY_EMAIL = 6;
	private static final int PLAY_FILE = 5;
	private static final int UPDATE_NOW = 3;

	private static final int UPLOAD_TO_PLANET = 1;
	private static final int SEND_TO_CONTACT = 2;

	/**
	 * Send destinations
	 */
	private static final int SEND_CONTACT = 0;
	private static final int SEND_DEVICE = 1;
	private static final int SEND_EMAIL = 2;
	private static final int SEND_SMS = 3;

	/**
	 * Status bar colours
	 */
	private static final int EBAR_BLUE = -16733748;
	/**
	 * These are ARGB colours written as signed ints, because an alpha of 0xFF sets the sign bit.
	 * For example, -16733748 is 0xFF00A9CC.
	 */
	private static final int EBAR_GREEN = -8871377;
	private static final int EBAR_ORANGE = -749282;
	private static final int EBAR_RED = -3259053;

	/**
     * Printing states
     */
    private static final byte STATE_NOT_PRINTING = 0;                 // State flags
    private static final byte STATE_WAITING_FOR_PRINTERS = 0x01;
    private static final byte STATE_GOT_PRINTERS = 0x02;

    /**
     * This is the next passed action
     */
    byte opAfter;

	/**
     * Contact states
     */
    private static final byte STATE_NO_CONTACTS = 0;                  // State flags
    /**
     * STATE_GOT_CONTACTS (0x03) equals 0x01 | 0x02, so testing single bits cannot tell it apart
     * from both waiting states. Compare the whole value instead.
     */
    private static final byte STATE_WAITING_FOR_CONTACTS_FTP = 0x01;
    private static final byte STATE_WAITING_FOR_CONTACTS_CHAT = 0x02;
    private static final byte STATE_GOT_CONTACTS = 0x03;

    /**
     * This is our UI switcher.
     */
    ViewSwitcher switcher;

    /**
     * This is a reference to the one and only screen 
     */
    public static ZenvodorActivity us;
    
    /**
     * Planet Screen
     */
    public static ZenvodorScreen pscreen = null;
    

    /**
     * Holds splash screen
     */
    public static SplashScreenDef sscreen = null;
    
    /**
     * Holds the side top object
     */
    public static RelativeLayout sideTop = null;
	
    /**
     * Holds the tab graphical object
     */
    public static TabBar tabBar = null;
    
    /**
     * Holds my file list
     */
    public static FileExpandableListView fileList = null;
    
    /**
     * Records of recent folders
     */
    public static Vector<RecentObjectRecord> recentFolders = new Vector<RecentObjectRecord>();

    /**
     * Set when the tab bar has been removed
     */
    public static boolean tabRemoved = false;

    /**
     * Storage overview information
     */
    public static StorageOverview2 storageInfo;

    public static int testCount = -1;

    /**
	 * Cursor used for selection
	 */
	Cursor selectCursor = null;
    
    /**
     * Current selection list
     */
    Vector selectList = null;

    /**
     * Our selection state flag.
     */
    private byte selecting;
    
    /**
     * This keeps unsent data for a pending response
     */
    private String  keepContent = null;
    
	/**
	 * Our printing state, waiting for printers list.
	 */
	private byte printingState;                                       

	//Our ticker status
	public static short onlineStatus;

	//Our ticker mood
	public static String mood;

	Boolean waitingForPrinters = false;

	/**
	 * Our contact state, waiting for email contacts list.
	 */
	Boolean waitingForContacts = false;                                 
	private byte contactState;                                       

	/**
     * Button bar types
     */
    private static final int BAR_NONE = -1;
    private static final int BAR_NO_MENU = 0;
    private static final int BAR_WITH_MENU = 1;
	public static final int BAR_SEARCH = 2;
	public static final int BAR_COSMOTE = 3;

	/**
	 * Configured button bar type
	 */
	int buttonBar;

	/**
	 * This is the main layout
	 */
	LinearLayout master;
	
    /**
     * This is the tab bar linear layout
     */
    public static LinearLayout tabLayout = null;
    
    /**
     * This is the connect button
     */
    public static Button connectButton = null;
    
    /**
     * This is the sub menu bar
     */
    LinearLayout searchBar;

    /**
     * Search layout and text
     */
    LinearLayout searchL;
    EditText searchText;
    
    /**
     * This is the top bar
     */
    public static LinearLayout topBar = null;
    
    /**
     * This is the cosmote bar
     */
    public static LinearLayout cosTitle = null;
    
    /**
     * The main title
     */
    MainTitle mainTitle;
    
	/**
	 * My side menu to be last
	 */
	static ListView sideMenu;

	/**
	 * My side menu parent houses the side top.
	 */
	LinearLayout sideParent;
	
    /**
     * The GCM config
     */
	GoogleCloudMessaging gcm;
	String SENDER_ID = "YOUR_SENDER_ID"; // The senderID from the google api console
	String NOT_SET_SENDER_ID = "Your-Sender-ID";
	String regid;

    // Our connections to the Engine.
    private boolean mStarted = false;
    private boolean mBound = false;

    ProgressDialog pd;
    
    // Connection to the engine service
    private ServiceConnection mConnection = new ServiceConnection() {
    	// The engine comes from the binder, then the static us is registered rather than this
    	// connection's outer instance. That relies on onCreate having set us before the bind
    	// completes.
    	@Override
    	public void onServiceConnected(ComponentName className, IBinder service) {
    		// This is called when the connection with the engine has been
        	// established, giving us the service object we can use to
        	// interact with the engine.

    		ZenvodorApp.iNewEngine = ((EngineService.EngineBinder)service).getService();
    		Logger.LogMessage(1,"Got engine");
    		ZenvodorApp.getEngine().addEventListener((byte) 26, us);
    		ZenvodorApp.getEngine().addEventListener((byte) 47, us); 
    	}
    	/**
    	 * This is called when the connection with the service has been
    	 * disconnected.
    	 */
    	@Override
    	public void onServiceDisconnected(ComponentName className) {
    		// Only the engine reference is cleared here. Listeners registered on it are not
    		// removed.
    		ZenvodorApp.iNewEngine = null;
    	}
	};
	
    public static final String PREF_SKIN = "PREF_SKIN";
    /*
     * Saved state values
     */
	private int[] openArray;
	int saveService = -1;
    private String keepPath;
    private String keepFilename;
    private String keepString;
	String saveMsg;
	int saveError;
	int saveAnswer;
	byte[] saveUUID;
	
	boolean justDownload;
	
    /**
     * This is only ever set to true, in onCreate. Being static, it stays true for later instances
     * in the same process.
     */
    public static boolean  INCLUDE_ADS = false;
	/**
	 * onCreate replaces this with ADVERT_ID when ADVERTS is 1 and that value is present.
	 */
	public static String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	/**
	 * Set when room is allowed for an advert
	 */
	public static boolean allowForAd = false;
    
    /**
     * Our advert view
     */
	private AdView adView;
	
    /**
     * Our context
     */
	Context context;
	
    /**
     * Advert already added.
     */
	boolean adAdded = false;

    /**
     * This is our Etisalat navigation parent
     */
    LinearLayout etisalatBar;

    /**
     * Saved email
     */
	String saveEmail = "";
	
    /**
     * This is our drawer layout
     */
	DrawerLayout drawerLayout;
	
    /**
     * Our action bar drawer toggle
     */
	ActionBarDrawerToggle drawerToggle;
    
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Configure overrides
    	TAB_NOT_SELECTED = (int) ZenvodorApp.getUIConfig().getLongValue("TAB_COLOUR", 0x10);
        TAB_SELECTED = (int) ZenvodorApp.getUIConfig().getLongValue("TAB_HIGH_COLOUR", 0x10);
		buttonBar = ZenvodorApp.getUIConfig().getValue("BUTTON_BAR", 0x0a);
		sideMenuSize = ZenvodorApp.getUIConfig().getValue("SIDE_MENU", 0x0a);
		rootScreen = ZenvodorApp.getUIConfig().getValue("ROOT_SCREEN", 0x0a);
		Logger.LogMessage(1, "ZenvodorActivity: "+this+" side="+sideMenuSize);

    	// Make sure our window style is correct.
    	super.onCreate(savedInstanceState);

    	// Hide the titlebar
    	if (buttonBar != BAR_NONE) {
    		// requestFeature must run before any setContentView below, or the window throws an
    		// AndroidRuntimeException.
    		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    		hideActionBar();
    	} else {
    		// FEATURE_ACTION_BAR only exists from API level 11. The bar stays hidden while the
    		// splash screen is still to be shown.
    		if (ZenvodorApp.getApiLevel()>=11)
    			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    		if (!ZenvodorApp.doneSplash)
    			hideActionBar();
    	}

        
    	// Sanity check to make sure that we created our
    	// home folder on our external SD card.
    	String e = MyFile.ZenvodorFolder();

    	// A null folder only triggers a dialog, and start-up carries on without the external
    	// folder.
    	if (e==null) {
        
    		// Tell the user if we don't have an external drive.
    		String gotErr = getString(R.string.EXTERNAL_DIR_ERROR);
    		MyDialogs.showInfoDialog(gotErr);
    	}

    	// Read our strings from our Resource table.
        String mainTitleS = ZenvodorApp.getUIConfig().getValue("MAIN_TITLE");
        // When a custom main title is configured, the window title is left empty and the action
        // bar logo is set further down.
        if (mainTitleS==null)
        	setTitle(ZenvodorApp.appTitle);
        else
        	setTitle("");


    	//Init the statuses.
    	this.waitingForPrinters = true;
    	this.printingState = STATE_NOT_PRINTING;

    	this.waitingForContacts = true;
    	this.contactState = STATE_NO_CONTACTS;

    	this.onlineStatus = 256;
    	this.mood = "";

    	getWindow().setFormat(PixelFormat.RGBA_8888);

    	// us must be set before the splash screen, the main view and the engine listeners are
    	// created, since they may reach the activity through it.
    	us = this;

    	// Create our "switcher"
    	// which allows us to display two views: the splash screen
    	// and the main view.
    	switcher = new ViewSwitcher(this);


    	//Check if we have specified in configuration to make any adds
    	if (ZenvodorApp.getUIConfig().getValue("ADVERTS", 0x0a)==1) {
    		INCLUDE_ADS = true;
    		String id=ZenvodorApp.getUIConfig().getValue("ADVERT_ID");
    		if (id!=null) {
    	        MY_AD_UNIT_ID=id;
    	        Logger.LogMessage(1,"Got advert id "+id);
    		}
    	}
        
    	// Choose the splash screen.
    	int s = ZenvodorApp.getUIConfig().getValue("SPLASH_SCREEN", 0x0a);
    	// A SPLASH_SCREEN value of -1 picks SplashScreen, 1 picks SplashScreen2, and any other
    	// value is passed on to SplashScreen3. sscreen is built even when the splash will not be
    	// shown.
    	if (s!=-1) {
    		if (s==1)
    			sscreen = new SplashScreen2(this);
    		else {
    			int back = (int) ZenvodorApp.getUIConfig().getLongValue("SPLASH_SCREEN_BACK",0x10);
    			sscreen = new SplashScreen3(this,back,s);
    		}
    	}
        else
            sscreen = new SplashScreen(this);
           
        
    	// doneSplash lives on the application, so only the first creation in a process shows the
    	// splash. Re-created activities go straight to the main view.
    	if (!ZenvodorApp.doneSplash) {
            ZenvodorApp.doneSplash = true;   
            switcher.addView(sscreen);

            // The switcher holds the splash as child 0 and the main view as child 1. removeSplash
            // later calls showNext to move from the first to the second.
            setContentView(switcher);
            Logger.LogMessage(1, "Displaying splash screen "+sscreen);
            
            View v = getMainView();
            
            ZenvodorApp.getEngine().showDoNotDisturb();
            
            switcher.addView(v);     	

            // This only marks the splash as allowed to close. The switch itself happens in
            // removeSplash.
            this.setRemoveSplash();

    	} else {
        	View v = getMainView();
            
            setContentView(v);
                        
            if (ZenvodorApp.getEngine().isInitialised())
            	MyDialogs.showHelpDialog(0);

            ZenvodorApp.getEngine().showDoNotDisturb();

        }	
		
		//Configure the action bar when there is a side menu
		if (sideMenuSize>0 && buttonBar==-1) {
			final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            Drawable d = ZenvodorApp.TITLEBAR_DRAWABLE();
    		actionBar.setBackgroundDrawable(d);
			actionBar.setHomeButtonEnabled(false);
			if (rootScreen==1)
				actionBar.setCustomView(R.layout.action_custom_test2);		    	
			else
				actionBar.setCustomView(R.layout.action_custom_test);		    	
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);	    	
			
	    	// Either custom layout may lack a title button, so each lookup is checked for null
	    	// before a listener is attached.
	    	ImageView titleSetting = (ImageView)actionBar.getCustomView().findViewById(R.id.titleSetting);
	    	if(titleSetting != null)
	    	{
	            titleSetting.setOnClickListener(this);
	    	}
	    		    	
	    	
	    	ImageView titleHome = (ImageView)actionBar.getCustomView().findViewById(R.id.titleHome);
	    	if(titleHome != null)
	    	{
	    	    titleHome.setOnClickListener(this);
	    	}
			
			if (mainTitleS!=null)
				actionBar.setLogo(R.drawable.menu_button);
		}

    	
        
    	// Get a reference to our parent engine.
    	PeerEngine iengine = ZenvodorApp.getEngine();

    	// Listeners are added only when an engine exists. Events 26 and 47 are registered here and
    	// again when the service connects.
    	if (iengine!=null) {
    		// Add ourselves to the list of people who's
    		// events we want to get.
    		iengine.addEventListener((byte) 26, us);
    		iengine.addEventListener((byte) 47, us);
            iengine.addEventListener((byte) 82, us);
            iengine.addEventListener((byte) 100, us);
            iengine.addEventListener((byte) 84, us);
            iengine.addEventListener((byte) 101, us);
            iengine.addEventListener((byte) 103, us);
            iengine.addEventListener((byte) 85, us);
            iengine.addEventListener((byte) 86, us);
    	}
        // Start the engine
        iengine.doRealStart();

    	// The launch intent is handled only after the views exist and the engine has been started.
    	Intent intent = getIntent();
        handleIntent(intent);
    	
    	// Setup push
    	setupPushMessages();
    
    }

    @Override
    public void onNewIntent(Intent intent) {
    	// getIntent() still returns the launch intent after this, because setIntent is not called
    	// here.
    	Logger.LogMessage(1, "New intent called");
    	handleIntent(intent);
    }
	
    /**
     * The view switch must happen on the UI thread, so the work is posted whatever thread calls
     * this.
     */
    public void removeSplash(final SplashScreenDef sd) {
    		runOnUiThread(new Runnable() {

    			@Override
    			public void run() {
    				Logger.LogMessage(1, "Remove splash");
    				// The splash is told to close before the switcher moves to the main view. The
    				// pending show action runs only after that.
    				sd.prepareToClose();
    		        switcher.showNext();
                    handleShowAction();
                    // As in the path without a splash, the help dialog appears only once the
                    // engine is initialised.
                    if (ZenvodorApp.getEngine().isInitialised())
                    	MyDialogs.showHelpDialog(0);
    			}
    		});
    }
    public void setRemoveSplash() {
    	if (sscreen!=null)
            sscreen.setOkToClose(true);
    }

    public void oldStuff() {
    }
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
    	
    	menu.setHeaderTitle(R.string.CONTEXT_MENU);
    	
    	// Each configured extra name adds the first matching entry of extras, compared
    	// case-insensitively. Unknown names are skipped, and a repeated name adds its item again.
    	// Extras come before the fixed items.
    	String[] more = ZenvodorScreen.getExtraMenu();
    	if (more!=null) {
	    	for (int i=0; i<more.length; i++)
	    		for (int j=0; j<extras.length; j++)
	    			if (more[i].equalsIgnoreCase(extras[j].guiString)) {
	    				menu.add(0, extras[j].code, 0, extras[j].resource);
	    				break;
	    			}
    	}
    	
    	menu.add(0, MENU_TRANSFER, 0, R.string.SHOW_TRANSFER);
    	menu.add(0, MENU_SET_SM, 0, R.string.SET_STATUS_AND_MOOD);
    	menu.add(0, MENU_SYSTEM, 0, R.string.SYSTEM_SETTINGS);
    	menu.add(0, MENU_CLOSE, 0, R.string.CLOSE);
    	
    	
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        
        // The item id is one of the MENU_ constants added in onCreateContextMenu, and activateMenu
        // dispatches on it.
        return activateMenu(menuItemIndex);
    }
	
}
