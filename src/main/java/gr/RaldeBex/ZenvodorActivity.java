package gr.RaldeBex;

import gr.RaldeBex.Media.BitmapLoader;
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
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.P2PContactPresenceInfo;
import java.util.List;
import android.util.Log;
import com.Zenvodor.ChatSession;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.UtilsHex;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Set;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import com.Zenvodor.AdvancedPublicationInstance;
import com.Zenvodor.CredentialObject;
import com.Zenvodor.ExportedObject2;
import com.Zenvodor.FolderInfo;
import com.Zenvodor.GetMediaListResult;
import com.Zenvodor.MaintainanceStatus;
import com.Zenvodor.MediaListEntryInfo;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.PrinterInfo;
import com.Zenvodor.PublicationInstance;
import java.util.Date;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewParent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import android.app.Activity;
import android.view.Gravity;
import android.widget.SimpleAdapter;
import com.Zenvodor.LastNFilesResponse;
import java.util.HashMap;
import java.util.Map;
import com.Zenvodor.NameValue;
import gr.RaldeBex.Media.MediaService;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import com.Zenvodor.PNPPacket;
import java.util.Locale;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import com.Zenvodor.FolderInfoExtended;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class ZenvodorActivity extends MyActionBarActivity implements  MyDialogs.SetStatusListener, 
			CameraCallback, MyDialogs.TextEditListener, MyDialogs.QuestionDialogListener,
			MyDialogs.ListDialogListener, EventListener, MyDialogs.EmailSelectListener,
			MyDialogs.MultiEmailSelectListener, MyDialogs.MultiChoiceExtendedDialogListener,
			MyDialogs.MultiChoiceDialogListener, MainTitle.Listener, ProgressUpdater, 
			AdapterView.OnItemClickListener, TabBar.Listener, View.OnClickListener, PublishPinDialog.PublishListener,
			FileExpandableListAdapter.ButtonListener, PackageListListener, TextView.OnEditorActionListener,
			View.OnLongClickListener, EventIndex.UpdateListener
{    
	/**
	 * Orientation that configureEtisalatLayout last built the search-bar layout for;
	 * handleSearchConfig compares the new orientation against it and does nothing when they are
	 * equal, so the views are only moved between parents on a real change.
	 */
	int saveOrientation;
    
    public static final String US_TAG = "gr.RaldeBex";

    public static final int PLANET_SCREEN = -1;
    public static final int RECENT_FILES_SCREEN = 0;
    public static final int RECENT_FILES_SCREEN2 = 1;
	/**
	 * getIconScale walks these limits in order and takes the scale at the first limit that is at
	 * least the shorter screen side. Example: a 480x800 screen has shorter side 480; 240 and 320
	 * are smaller, 800 is not, so index 2 gives 0.8. A shorter side above 4000 falls through to
	 * the last entry, 1.6.
	 */
	public static int[] iconLimits = {240, 320, 800, 1280, 4000};
	/**
	 * Indexed in step with iconLimits, so both arrays must keep the same length and order.
	 */
	public static float[] iconScales = {0.4f, 0.4f, 0.8f, 1.2f, 1.6f};
	/**
	 * Has the same five slots as iconLimits, one value per size band.
	 */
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
		 * Null while a request for this media type is still pending; getListRecordForType treats a
		 * record with a null list as not loaded and returns null for it.
		 */
		RecentObjectInfo[] list;
		/**
		 * Media type code, using the same numbers as getTypeForRecentMedia: -1 for all files, 2
		 * pictures, 3 video, 4 documents, 5 music.
		 */
		int type;
		/**
		 * Session number returned by requestRecentFiles; saveListForRecent uses it to attach an
		 * incoming response to the record that asked for it.
		 */
		long session;
		/**
		 * Set from the response; getFileTotal only trusts `total` over the list length when this
		 * is true.
		 */
		boolean more;
		/**
		 * Count shown as the cloud file total; -1 until getTotal copies a figure from the storage
		 * overview or handleRecentFolderInfo counts the folder's objects.
		 */
		int total;
		/**
		 * Folder uuid the request was made for; handleRecentFolderInfo matches folder info events
		 * against it through isUUID.
		 */
		byte[] uuid;
		
		@Override
		public String toString() {
			return "type:"+type+" total="+total;
		}
		
		/**
		 * This form leaves type at 0 and uuid null; handleRecentFiles reads only session, list,
		 * more and total from such a record and copies them into the cached record that has the
		 * same session.
		 */
		public RecentObjectRecord(long sess, RecentObjectInfo[] ls, boolean n, int total) {
			list = ls;
			session = sess;
			more = n;
			this.total = total;
		}
		
		/**
		 * Creates the cache entry for a request that has just been sent: no list yet and total -1,
		 * so the file count shows nothing until a total arrives.
		 */
		public RecentObjectRecord(int typ, long sess, byte[] uuid) {
			list = null;
			session = sess;
			this.type = typ;
			this.total = -1;
			this.uuid = uuid;
		}
		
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
     * View id of the selected media tab, pictures by default. It decides the media type code, the
     * preview and play flags passed to the file list, which tab is highlighted, and which cached
     * list getObject searches.
     */
    public static int recentMediaType = R.id.pics;
    
    // These arrays hold the menu options
    private final static int [] normalOpen = {1, 2, 3, 4, 6};
    
    /**
     * Each value is an action code read by processIntentSelection, in the same order as the rows
     * handleIntent puts in the list for music and video: 5 play, 1 upload, 2 send to contact.
     */
    private final static int [] normalPlay = {5, 1, 2};
    
    /**
     * Matches the two buttons of the short question dialog in handleIntent; selectedAnswer
     * subtracts one from the button number, so button 1 uploads and button 2 saves locally.
     */
    private final static int [] restrictedOpen = {1, 4};

    /**
     * Constants for menu of the planet icon
     */
    public static final String UPLOAD_PHOTOS = "UPLOAD_PHOTOS";
    /**
     * These keys are matched case-insensitively against menuItem.guiString by getMenuItem, and the
     * same strings can appear as CENTRE_MENU_ACTION values in the UI config.
     */
    public static final String UPLOAD_VIDEOS = "UPLOAD_VIDEOS";
    public static final String UPLOAD_MUSIC = "UPLOAD_MUSIC";
    public static final String SHARE_CLOUD_FILE = "SHARE_CLOUD_FILE";
    public static final String TRANSFER = "TRANSFER";
    public static final String SETTINGS = "SETTINGS";
    public static final String MOOD = "MOOD";
    /**
     * handleIntent skips a "gr.RaldeBex" extra equal to this value, and getPDFIntent sets it, so
     * this app's own PDF probe intent is never read as a screen or service request.
     */
    public static final String FROM_PP = "fromPP";
    
    public static final String CLOSE = "CLOSE";
    public static final String FALLBACK = "com.android.fallback";
    
    /**
     * Key lists handed to handleCentreMenu: uploadsAll backs doUpload, uploads (no music) backs
     * MainTitle button 1, share backs button 2, and mainmenu backs a long press on the settings
     * icon when the system menu is not used.
     */
    public static final String uploadsAll[] = {UPLOAD_PHOTOS,UPLOAD_VIDEOS,UPLOAD_MUSIC };
    public static final String uploads[] = {UPLOAD_PHOTOS,UPLOAD_VIDEOS };
    public static final String share[] = {SHARE_CLOUD_FILE};
    public static final String mainmenu[] = {TRANSFER,SETTINGS,MOOD,CLOSE};
    public static final String mainSideMenu[] = {MOOD,CLOSE};
    
	/**
	 * These codes are the case labels of activateMenu; the centre table and the context menu hand
	 * them over as menu item ids.
	 */
	public static final int MENU_UPLOAD_PHOTOS = 14;
	public static final int MENU_UPLOAD_VIDEOS = 13;
	public static final int MENU_UPLOAD_MUSIC = 16;
	public static final int MENU_SHARE_FILE = 15;
	public static final int MENU_BROWSE_CLOUD = 12;
	public static final int MENU_TRANSFER = 2;
	public static final int MENU_SYSTEM = 4;
	public static final int MENU_SET_SM = 3;
	public static final int MENU_CLOSE = 10;

	/**
	 * doMore(int) and continuePublish both treat code 12 as an upload to the service looked up by
	 * name.
	 */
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
    /**
     * 101 and 103 are compared as literals in onActivityResult; 101 is also the result code (0x65)
     * that starts an account reset for request 102.
     */
    public static final int RESET_ACCOUNT_RESULT = 101;
    public static final int PROVISION2 = 103;
    public static final int SHOW_SETTINGS = 101;
    public static final int SHOW_CONFIG = 104;
    /**
     * Request code given to the three browser launches in selected(int); onActivityResult matches
     * it and does nothing further.
     */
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

    /**
     * doMore(byte[]) gives its rows the same numbers as these constants (1 download, 2 print, 5
     * unpublish, 6 delete, 7 rename, 13 copy, 14 move), and doMore(int) switches on them.
     */
    private static final int MENU_SEND_FILE = 3;
    private static final int MENU_PUBLISH = 4;
    private static final int MENU_STOP = 5;
    private static final int MENU_DELETE_FILE = 6;
    private static final int MENU_DOWNLOAD = 1;
    private static final int MENU_RENAME_FILE = 7;
    private static final int MENU_DOWNLOAD_AND_VIEW = 8;
    private static final int MENU_SEND_DEVICE = 9;
    private static final int MENU_SEND_SMS = 10;
    /**
     * activateMenu reads 11 as the services screen, while doMore(int) reads 11 as an email
     * attachment, the value of MENU_SEND_EMAIL; the two dispatchers never see each other's codes.
     */
    private static final int MENU_SERVICE = 11;
    private static final int MENU_SEND_EMAIL = 11;
    /**
     * Public so code outside this class can call activateMenu with it; activateMenu then calls
     * setJudge10 on the engine.
     */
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
	/**
	 * Set by checkPlayServices before showNoCloud, so the answer from that three-button question
	 * reaches the play-services branch of selectedAnswer.
	 */
	private static final byte SELECTING_PLAY_SERVICES = 26;
	private static final byte SELECTING_NOTHING = 27;
	private static final byte SELECTING_SEND_DEST = 28;
	/**
	 * Set by the browse button in onClick; selected(int) then maps rows 0 to 2 to the planet,
	 * local and remote browsers.
	 */
	private static final byte SELECTING_BROWSE = 29;

	/**
	 * Send mode shared by doAttach, completeSend and the export events: 128 sends by email, 64 by
	 * SMS, and 0 (set by setDetails) means an export result opens the file info dialog instead.
	 */
	int pmode;
	private static final int I_UNDERSTAND = 1;
	private static final int REMIND_ME = 2;
    
	/**
	 * Action codes stored in openArray and switched on by processIntentSelection; PRINT_VIA_PLANET
	 * and UPDATE_NOW share 3, but UPDATE_NOW is compared only under SELECTING_PLAY_SERVICES.
	 */
	private static final int PRINT_VIA_PLANET = 3;
	private static final int SAVE_LOCALLY = 4;
	private static final int SEND_BY_EMAIL = 6;
	private static final int PLAY_FILE = 5;
	private static final int UPDATE_NOW = 3;

	/**
	 * With SEND_TO_CONTACT these head the normalOpen and normalPlay arrays.
	 */
	private static final int UPLOAD_TO_PLANET = 1;
	private static final int SEND_TO_CONTACT = 2;

	/**
	 * Send destinations
	 */
	private static final int SEND_CONTACT = 0;
	/**
	 * Row indices of the list doSend builds, in the same order: contact, device, email, SMS.
	 */
	private static final int SEND_DEVICE = 1;
	private static final int SEND_EMAIL = 2;
	private static final int SEND_SMS = 3;

	/**
	 * Status bar colours
	 */
	private static final int EBAR_BLUE = -16733748;
	/**
	 * Packed ARGB values written as signed ints; they colour the three navigation-bar captions.
	 */
	private static final int EBAR_GREEN = -8871377;
	private static final int EBAR_ORANGE = -749282;
	private static final int EBAR_RED = -3259053;

	/**
     * Printing states
     */
    private static final byte STATE_NOT_PRINTING = 0;                 // State flags
    /**
     * handlePrinting1 moves to WAITING when printers are not yet known; event 26 then moves to GOT
     * and continues with handlePrinting2.
     */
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
     * FTP means a file send is parked and event 47 resumes handleContacts2; CHAT means an
     * address-book request is parked and event 47 replays it from keepContent.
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

    /**
     * doWarningTest increments it before each use, so successive calls show the quota,
     * reset-password, new-password and update dialogs, then reset to -1.
     */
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

	/**
	 * True until event 26 arrives; handlePrinting1 and eventOcurred read and clear it inside
	 * synchronized blocks so that a waiting request is resumed exactly once.
	 */
	Boolean waitingForPrinters = false;

	/**
	 * Our contact state, waiting for email contacts list.
	 */
	Boolean waitingForContacts = false;                                 
	/**
	 * Stays NO_CONTACTS except while a send or chat request waits for event 47.
	 */
	private byte contactState;                                       

	/**
     * Button bar types
     */
    private static final int BAR_NONE = -1;
    /**
     * buttonBar comes from the BUTTON_BAR config value: -1 uses the action bar, 0 and 1 a
     * MainTitle without or with menu, 2 the search bar and 3 a drawer with a title strip.
     */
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
    /**
     * Non-null only in the search-bar layout; onResume and onEditorAction hide the soft keyboard
     * through its window token.
     */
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
	/**
	 * setupPushMessages compares SENDER_ID with NOT_SET_SENDER_ID ignoring case and only logs when
	 * they match; regid holds the registration id read from configuration or returned by
	 * gcm.register.
	 */
	String SENDER_ID = "YOUR_SENDER_ID"; // The senderID from the google api console
	String NOT_SET_SENDER_ID = "Your-Sender-ID";
	String regid;

    // Our connections to the Engine.
    private boolean mStarted = false;
    /**
     * mStarted is set only by a successful doConnect; onResume binds again only when started and
     * not bound, and onPause always unbinds and clears mBound.
     */
    private boolean mBound = false;

    /**
     * At most one progress dialog: showProgress creates one only when pd is null, and
     * removeProgress dismisses it and sets pd back to null on the UI thread.
     */
    ProgressDialog pd;
    
    // Connection to the engine service
    private ServiceConnection mConnection = new ServiceConnection() {
    	// Stores the service in ZenvodorApp.iNewEngine and registers the static `us` instance for
    	// events 26 (printers) and 47 (contacts), so those events reach whichever activity
    	// instance was created last.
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
    		// Only clears the reference; listeners registered earlier stay on the engine.
    		ZenvodorApp.iNewEngine = null;
    	}
	};
	
    /**
     * Key under which setSkin stores the chosen skin in the default shared preferences.
     */
    public static final String PREF_SKIN = "PREF_SKIN";
    /*
     * Saved state values
     */
	private int[] openArray;
	/**
	 * Index of the publishing service being used; set by doServicePublish and
	 * handlePublicationError, read by setText and operationAfterPluginSet. -1 means none chosen
	 * yet.
	 */
	int saveService = -1;
    /**
     * keepPath, keepFilename and keepString (the MIME type) come from a shared file in
     * handleIntent and are used by the upload, send, print and save choices; in the chat flow
     * keepString instead holds the contact key to be linked.
     */
    private String keepPath;
    private String keepFilename;
    private String keepString;
	/**
	 * Message waiting for credentials; a non-null value makes the login branch of setText set
	 * opAfter to 2 instead of asking for a message.
	 */
	String saveMsg;
	int saveError;
	/**
	 * The download/view answer kept for ViewSelectHelper, which runs after the user picks an app
	 * to open the file.
	 */
	int saveAnswer;
	/**
	 * uuid of the object the current dialog acts on; every dialog result that touches a file looks
	 * it up through getObject(saveUUID).
	 */
	byte[] saveUUID;
	
	/**
	 * True when the More menu asked only to download; false when the file should be opened after
	 * download.
	 */
	boolean justDownload;
	
    /**
     * Set from the ADVERTS config value in onCreate; event 82 with false clears it and removes the
     * banner.
     */
    public static boolean  INCLUDE_ADS = false;
	/**
	 * Replaced by the ADVERT_ID config value when one is present.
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
		// Read before any window feature is requested, because requestFeature must be called
		// before content is set and the branch below depends on buttonBar.
		buttonBar = ZenvodorApp.getUIConfig().getValue("BUTTON_BAR", 0x0a);
		sideMenuSize = ZenvodorApp.getUIConfig().getValue("SIDE_MENU", 0x0a);
		rootScreen = ZenvodorApp.getUIConfig().getValue("ROOT_SCREEN", 0x0a);
		Logger.LogMessage(1, "ZenvodorActivity: "+this+" side="+sideMenuSize);

    	// Make sure our window style is correct.
    	super.onCreate(savedInstanceState);

    	// Hide the titlebar
    	if (buttonBar != BAR_NONE) {
    		// Every button-bar layout draws its own title, so the window title and the action bar
    		// are both removed.
    		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    		hideActionBar();
    	} else {
    		// With buttonBar -1 the action bar is requested on API 11 and above but kept hidden
    		// until the splash has gone; handleShowAction shows it again.
    		if (ZenvodorApp.getApiLevel()>=11)
    			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    		if (!ZenvodorApp.doneSplash)
    			hideActionBar();
    	}

        
    	// Sanity check to make sure that we created our
    	// home folder on our external SD card.
    	String e = MyFile.ZenvodorFolder();

    	// A null folder only triggers an information dialog; start-up goes on without the home
    	// folder.
    	if (e==null) {
        
    		// Tell the user if we don't have an external drive.
    		String gotErr = getString(R.string.EXTERNAL_DIR_ERROR);
    		MyDialogs.showInfoDialog(gotErr);
    	}

    	// Read our strings from our Resource table.
        String mainTitleS = ZenvodorApp.getUIConfig().getValue("MAIN_TITLE");
        // When MAIN_TITLE is configured the window title is left empty, and the action bar logo is
        // set further down instead.
        if (mainTitleS==null)
        	setTitle(ZenvodorApp.appTitle);
        else
        	setTitle("");


    	//Init the statuses.
    	this.waitingForPrinters = true;
    	// Both waiting flags start true so that print or send requests made before events 26 and
    	// 47 arrive are parked and resumed from eventOcurred.
    	this.printingState = STATE_NOT_PRINTING;

    	this.waitingForContacts = true;
    	this.contactState = STATE_NO_CONTACTS;

    	// Starting presence value; sendOnCall acts only when the status is 1.
    	this.onlineStatus = 256;
    	this.mood = "";

    	getWindow().setFormat(PixelFormat.RGBA_8888);

    	// `us` must be set before the engine listeners are added and before getMainView, since the
    	// listeners and the static helpers go through it.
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
    	// SPLASH_SCREEN -1 chooses SplashScreen, 1 chooses SplashScreen2, and any other value is
    	// passed with SPLASH_SCREEN_BACK to SplashScreen3.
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
           
        
    	// doneSplash is static, so the splash appears only for the first activity created in the
    	// process. The splash is added to the switcher before the main view, which makes it the
    	// visible first child; removeSplash later calls showNext to reach the main view. Later
    	// instances set the main view directly.
    	if (!ZenvodorApp.doneSplash) {
            ZenvodorApp.doneSplash = true;   
            switcher.addView(sscreen);

            setContentView(switcher);
            Logger.LogMessage(1, "Displaying splash screen "+sscreen);
            
            View v = getMainView();
            
            ZenvodorApp.getEngine().showDoNotDisturb();
            
            switcher.addView(v);     	

            // Only marks the splash as allowed to close; the view swap and the action-bar and help
            // steps happen in removeSplash on the UI thread.
            this.setRemoveSplash();

    	} else {
        	View v = getMainView();
            
            setContentView(v);
                        
            // In this path no removeSplash call will follow, so the help dialog is shown here when
            // the engine is initialised.
            if (ZenvodorApp.getEngine().isInitialised())
            	MyDialogs.showHelpDialog(0);

            ZenvodorApp.getEngine().showDoNotDisturb();

        }	
		
		//Configure the action bar when there is a side menu
		if (sideMenuSize>0 && buttonBar==BAR_NONE) {
			// Only the side-menu layout with buttonBar -1 gets a custom action bar; its settings
			// and home icons report to onClick, where titleHome opens or closes the drawer.
			final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            Drawable d = ZenvodorApp.TITLEBAR_DRAWABLE();
    		actionBar.setBackgroundDrawable(d);
			actionBar.setHomeButtonEnabled(false);
			if (rootScreen==RECENT_FILES_SCREEN2)
				actionBar.setCustomView(R.layout.action_custom_test2);		    	
			else
				actionBar.setCustomView(R.layout.action_custom_test);		    	
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);	    	
			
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

    	// Subscribes to the events eventOcurred handles at all times: printers, contacts, adverts,
    	// personal info, recent lists, folder info, storage overview, folder changes and the
    	// list-clearing event 86. register() adds the publishing events later.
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

    	// The launch intent is routed here, while intents delivered to an existing instance arrive
    	// through onNewIntent.
    	Intent intent = getIntent();
        handleIntent(intent);
    	
    	// Setup push
    	setupPushMessages();
    
    }

    @Override
    public void onNewIntent(Intent intent) {
    	Logger.LogMessage(1, "New intent called");
    	handleIntent(intent);
    }
	
    public void removeSplash(final SplashScreenDef sd) {
    		// Posted to the UI thread because the view swap must happen there: prepareToClose,
    		// then showNext moves to the main view, then the action bar is shown for buttonBar -1
    		// and help is offered when the engine is ready.
    		runOnUiThread(new Runnable() {

    			@Override
    			public void run() {
    				Logger.LogMessage(1, "Remove splash");
    				sd.prepareToClose();
    		        switcher.showNext();
                    handleShowAction();
                    if (ZenvodorApp.getEngine().isInitialised())
                    	MyDialogs.showHelpDialog(0);
    			}
    		});
    }
    public void setRemoveSplash() {
    	// Has no effect when no splash screen was created.
    	if (sscreen!=null)
            sscreen.setOkToClose(true);
    }

    public void oldStuff() {
    }
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
    	
    	// Extra items come first, each matched to the extras table ignoring case. Example:
    	// getExtraMenu returning {"services"} matches "SERVICES" and adds MENU_SERVICE; unmatched
    	// names add nothing. The four fixed items always follow.
    	menu.setHeaderTitle(R.string.CONTEXT_MENU);
    	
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
        // Only the item id is used; it goes to activateMenu, which also serves the options menu
        // and the centre list dialogs.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        
        return activateMenu(menuItemIndex);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // When NUM_CENTRE_MENU_ITEMS is configured, the menu is built from CENTRE_MENU_ACTION1 up
        // to that number, each value looked up in the centre table. Example: num 2 with
        // CENTRE_MENU_ACTION1 "mood" and CENTRE_MENU_ACTION2 "close" gives MENU_SET_SM and
        // MENU_CLOSE. Otherwise the fixed list below is used, with two entries gated by features.
        int num=ZenvodorApp.getUIConfig().getValue("NUM_CENTRE_MENU_ITEMS", 10);
        if (num!=-1)
        {
        	// menu items configured by the UI config
        	for (int i=0;i<num;i++)
        	{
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
		        		if (more[i].equalsIgnoreCase(extras[j].guiString))
		        		{
		        			menu.add(0, extras[j].code, 0, extras[j].resource);
		        			break;
		        		}
		        	}
	
		        }
	        }
	        
    
	        menu.add(0, MENU_TRANSFER, 0, R.string.SHOW_TRANSFER);
	        menu.add(0, MENU_SYSTEM, 0, R.string.SYSTEM_SETTINGS);
	         
	        if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SET_STATUS))
	        	menu.add(0, MENU_SET_SM, 0, R.string.SET_STATUS_AND_MOOD);
	        
	        if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_STOP_AUDIO))
	        	menu.add(0, MENU_STOP, 0, R.string.STOP_AUDIO);
    
	        menu.add(0, MENU_CLOSE, 0, R.string.CLOSE);
        }
        Logger.LogMessage(1,"Release on");
        
        return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);

		// The drawer toggle gets the item first; because of the short-circuit, activateMenu is
		// only called when the toggle is null or did not consume the item.
		return drawerToggle != null && drawerToggle.onOptionsItemSelected(item) || activateMenu(item.getItemId());

	}

	public boolean activateMenu(int item)
    {
        // The return value tells the caller whether the item was handled; cases that end with
        // break rather than return reach the final return false after acting.
        switch (item)
        {
        	case MENU_CONFIG:
        		{
        		Intent i = new Intent(this, ConfigScreen.class);
        		// Request code 104 matches none of the branches in onActivityResult.
        		startActivityForResult(i,104);
        		}	
        		return true;	
        	case MENU_TRANSFER:
        		{
        		Intent i = new Intent(this, TransferActivity.class);
        		startActivityForResult(i,104);
        		}	
        		return true;	
        	case MENU_SET_SM:
        		setStatusAndMood();
        		break;
        	case MENU_SYSTEM:
        		// Uses MyActivity.currentActivity rather than this, so the settings open over
        		// whichever activity is in front.
        		ZenvodorScreen.doConfigForReset(MyActivity.currentActivity,0,false);
        		return true;
        	case MENU_STOP:
        		ZenvodorApp.getEngine().stopAudio(true);
        		break;
    		case MENU_TEST:
    			ZenvodorApp.getEngine().setJudge10();
    			return true;	

        	case MENU_TEST2:	
        		addShortcut(getApplicationContext(),ZenvodorActivity.class,R.drawable.addcontact, "Do Something", "Comm1");
        		addShortcut(getApplicationContext(),ZenvodorActivity.class,R.drawable.changeview, "Do something else", "Comm2");
        		return true;
        	case MENU_TEST_WIFI:
        		// Flips the global FORCE_WIFI flag and reconnects so the engine applies the new
        		// setting at once.
        		ZenvodorApp.FORCE_WIFI=!ZenvodorApp.FORCE_WIFI;
        		ZenvodorApp.getEngine().doReconnect();
        		Logger.LogMessage(1, "Force wifi is "+ZenvodorApp.FORCE_WIFI);
        		return true;
        		
        	case MENU_TEST4:
        		doTest4();
        		return true;
        		
        	case MENU_CLOSE:
            	// The sound is started before doShutdown finishes the activity.
            	ZenvodorApp.getEngine().playUISound(R.raw.comoff);
           		doShutdown();
        		return true;	
        		
        	case MENU_SERVICE:
        		ZenvodorScreen.doServices(this,false);
        		return true;
    		case MENU_BROWSE_CLOUD:
    				ZenvodorScreen.doBrowseCloud(this);
    				break;

    		case MENU_UPLOAD_VIDEOS:
    				// The numbers passed here are the media type codes used throughout: 3 video, 2
    				// pictures, 5 music.
    				ZenvodorScreen.doUploadMedia(this,3,false);
    				break;
    					
    		case MENU_SHARE_FILE:
        			// With sharing restricted the item does nothing.
        			if (!ZenvodorApp.getEngine().sharingRestricted())
        				ZenvodorScreen.doShareFile(this);
        			break;
        			
    		case MENU_UPLOAD_PHOTOS:
    				ZenvodorScreen.doUploadMedia(this,2,false);
    				break;

    		case MENU_UPLOAD_MUSIC:
    				ZenvodorScreen.doUploadMedia(this,5,false);
    				break;
        }
        return false;
    }
    
    public static void setStatusAndMood()
    {
        // Opens the status dialog filled with the current values; the user's choice comes back
        // through setStatusAndMood(short, String).
        MyDialogs.showStatusDialog(mood,onlineStatus, us);
    }
    
    private void doSmsTest()
    {
    	MyDialogs.showMultiSelectEmailDialog(ZenvodorApp.getResourceString(R.string.CHOOSE_CONTACT),this);
    }
    
    @Override
    public void setEmailAddress(String[] address)
    {
		// Listener callback for the multi-select email dialog; it only logs each chosen address.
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
		// Opens the list screen with the contact-list view type and request code 104.
		i.putExtra("com.Zenvodor.LIST_TYPE", ListViewScreen.CONTACT_LIST_VIEW );
		startActivityForResult(i,104);
    }
    
    private boolean doConnect()
    {
    	Logger.LogMessage(1, "Doing connect activity");
    	
    	Intent i = new Intent();
    	// The service is named by package and class explicitly, started so it outlives the
    	// binding, then bound; mBound and mStarted change only when bindService reports success.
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

		
    	// Reads the MSISDN, MAC address and IMEI into a local list and returns true.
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
		// MC_SELECTED logs the state of each item; 0 is logged as cancel and 2 as all selected.
		if (choice==MyDialogs.MC_SELECTED)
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
    	// Returns false without touching the engine when the service is not bound.
    	return mBound?ZenvodorApp.getEngine().sendPing():false;
    }

	@Override
	protected void onResume()
	{

		super.onResume();
		// Binds again only if this instance started the service and onPause dropped the binding.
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
		// The search field can regain focus on resume, so the keyboard is hidden explicitly.
		if (searchText!=null)
		{
			Logger.LogMessage(1, "Hiding keybaord");
	        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		}
		// In landscape the tab bar stays detached; it is put back only in other orientations.
		if (ZenvodorApp.getScreenOrientation()!=Configuration.ORIENTATION_LANDSCAPE)
			handleTabBarAdd();
		// The second recent-files root always comes back showing the pictures tab.
		if (rootScreen==RECENT_FILES_SCREEN2)
		{
			if (recentMediaType!=R.id.pics)
			{
				setTab(R.id.pics);
			}
		}
		
		// Subscribes to the publishing and file events each time the activity resumes.
		register();

	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// mBound is cleared even when no binding existed, so onResume can bind afresh.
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
		// Forwards focus changes to the planet screen when one exists; other layouts ignore them.
		if (pscreen!=null)
			pscreen.onShown(focus);
	}
	
	@Override
	protected void onDestroy()
	{
		// The planet screen is finished before the activity's own teardown.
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
		// No-op in layouts without a planet screen.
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
		// Returns null instead of calling the engine while unbound.
		return mBound?ZenvodorApp.getEngine().getList(device):null;
	}
	@Override
	public void setStatusAndMood(short st, String md)
	{
	    // Listener for the status dialog: the values are stored in the static fields and then sent
	    // to the engine.
	    onlineStatus=st;
	    mood=md;
	    Logger.LogMessage(1,"Status is "+st+" mood is "+md);
	    ZenvodorApp.getEngine().sendSetMyPresence(onlineStatus,mood);
	}
    public static void setStatusAndMood(P2PContactPresenceInfo c)
    {
        // Copies presence from a contact record into the static fields without sending anything.
        onlineStatus=c.presenceStatus;
        mood=c.statusText;
    }
	  
	public static void sendMyStatus()
	{
		ZenvodorApp.getEngine().sendSetMyPresence(onlineStatus,mood);

	}
	public static void sendOnCall()
	{
		// Only when onlineStatus is 1 does it send presence 64 with the current mood; the stored
		// onlineStatus itself is left unchanged.
		if (onlineStatus==1)
			ZenvodorApp.getEngine().sendSetMyPresence((short)64,mood);
	}
	
	public static void setSkin(String skin)
	{
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZenvodorApp.getContext().getApplicationContext());
	    SharedPreferences.Editor edit=prefs.edit();
	    
	    edit.putString("PREF_SKIN",skin);
	    // commit writes synchronously, so the skin is stored before the method returns.
	    edit.commit();
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		boolean res=true;
		Logger.LogMessage(1,"ZenvodorActivity onKeyDown");
		// With a planet screen every key goes to it and its result is returned. Otherwise the
		// first Back press moves the task to the background instead of finishing, while repeated
		// Back events and all other keys go to the superclass.
		if (pscreen!=null)
			res=pscreen.onKeyDown(keycode, event);
		else
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
            	switch (keycode)
            	{        	
            	case KeyEvent.KEYCODE_BACK:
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
		// The text dialogs all report here, and `selecting` tells which one it was. A null or
		// mis-sized msg array is ignored by each branch.
		if (selecting==SELECTING_SERVICE_PUBLISH_MESSAGE)
		{
		   	if (msg!=null)
            {
        		if (msg.length==1)
        		{
                    // The service index was saved in saveService before the dialog opened; the
                    // entered message is published together with saveUUID.
                    PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService(saveService);
                    publishFile(p.uuid,saveUUID,msg[0]);
        		}
            }
		}
		else if (selecting==SELECTING_SERVICE_LOGIN)
		{
		   	if (msg!=null)
            {
        		if (msg.length>=2)
        		{
                    PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService(saveService);
                    byte[] data1=null,data2=null;
                    // The first two fields are passed as strings and the third and fourth as byte
                    // arrays when present. Example: three entered fields give data1 from msg[2]
                    // and data2 null.
                    if (msg.length>2)
                    {
                        data1=msg[2].getBytes();
                        if (msg.length>3)
                        {
                            data2=msg[3].getBytes();
                        }
                    }
                    ZenvodorApp.getEngine().setPluginCredentials(p.uuid,msg[0],msg[1],data1,data2);
                    // When a message was already known, opAfter 2 makes operationAfterPluginSet
                    // publish it once event 14 confirms the credentials; otherwise the user is
                    // asked for the message now.
                    if (saveMsg!=null)
                    {
                    	opAfter=2;
                    }
                    else
                    {
                    	selecting=SELECTING_SERVICE_PUBLISH_MESSAGE;
                        MyDialogs.showTextEditDialog1(R.string.MENU_PUBLISH, R.string.ENTER_A_MESSAGE, this);

                    }
        		}
            }
		}
	
		else if (selecting==SELECTING_USERNAME)
		{
			if (msg!=null)
            {
				if (msg.length==1)
				{
					// Leading and trailing spaces are trimmed before the name is saved.
					String nname=msg[0].trim();
					ZenvodorApp.getEngine().saveUsername(nname);
				}
            }
		}
		else if (selecting==SELECTING_RENAME_NAME)
		{
			if (msg!=null)
			{
				if (msg.length==1)
				{
					String nname = msg[0].trim();
					// An empty name after trimming is only logged; no rename request is sent.
					if (nname.length() != 0)
					{
						// The object is looked up in the current media type's cached list by the
						// uuid saved in doRename, and isFile is always true here.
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
		// Asks the media store for the DATA column of the uri; any exception, such as a uri
		// without that column, makes the method return null.
		String[] projection = { MediaStore.Images.Media.DATA };
		String s = null;
		try {
		  final Cursor cursor = managedQuery(uri, projection, null, null, null);
		  if (cursor != null) 
		  {
		    final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    s = cursor.getString(column_index);
		    // The cursor came from managedQuery, so it is released from activity management before
		    // being closed.
		    stopManagingCursor(cursor);
		    cursor.close();
		  }
		  return s;
		}
		catch (Exception e) {
		  return null;
		}
	}

    /**
     * Routes one incoming intent. Notification intents carry "zenvodor.notifier"; share and view
     * intents do not, and are handled in the else branch.
     */
    public void handleIntent(Intent intent) {
        String what = null;
        String filename = null;
        String par = null;
        int num = -1;
        String mtype;
        Uri uri = intent.getData();
        String content = null;
        String path = null;

        if (intent != null)
        {
            // Notification intents carry the kind in "zenvodor.notifier", a parameter string in
            // "zenvodor.notifier.par" and the notification id in "zenvodor.notifier.id".
            what = intent.getStringExtra("zenvodor.notifier");
            par = intent.getStringExtra("zenvodor.notifier.par");
            num = intent.getIntExtra("zenvodor.notifier.id", -1);
        }
        int flags = intent.getFlags();
        // Intents relaunched from recent tasks carry FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and skip
        // this branch, so an old notification is not acted on again.
        if (what != null && (flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            Set<String> cat = intent.getCategories();
            // Once the extra is removed this Intent object no longer counts as a notification if
            // it is handled again, and FLAG_ACTIVITY_CLEAR_TOP is cleared from it.
            intent.removeExtra("zenvodor.notifier");
            intent.setFlags(flags & ~(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            Logger.LogMessage(1, "Notification intent " + what + " action " + intent.getAction() + " par =" + par);
            if (cat != null) {
                String[] list = cat.toArray(new String[0]);
                for (int i = 0; i < list.length; i++) {
                    Logger.LogMessage(1, "cat " + (i + 1) + " is " + list[i]);
                }
            }
            // The notification is dismissed for every kind except main, search and lanrover.
            if (!what.equalsIgnoreCase("main") && !what.equalsIgnoreCase("search") && !what.equalsIgnoreCase("lanrover")) {
                Notifier.removeNotification(num, true);
            }
            if (what.equalsIgnoreCase("lanrover")) {
                Context c = MyActivity.currentActivity;
                Intent i = new Intent(c, LANRoverActivity.class);
                c.startActivity(i);
            } else if (what.equalsIgnoreCase("search"))
            {
               // Offers the candidate contacts from the engine's matcher; the answer comes back
               // through selected(boolean, Vector), which maps row positions to the matcher's
               // uuids.
               Vector v = ZenvodorApp.getEngine().contactMatcher.getList();
               MyDialogs.showDoubleListDialog(R.string.SELECT_CONTACTS,v,this);
            } else {
                // These notification kinds need a connection; while disconnected the tap is
                // dropped without any feedback.
                if (ZenvodorApp.getEngine().getConnectedStatus()) {
                    if (what.equalsIgnoreCase("ftp")) {
                        filename = intent.getStringExtra("zenvodor.notifier.fname");
                        // For ftp, par must be a decimal session number, and Integer.parseInt
                        // throws NumberFormatException for anything else.
                        int session = Integer.parseInt(par);
                        int percent = intent.getIntExtra("zenvodor.notifier.par2", 0);
                        int file = intent.getIntExtra("zenvodor.notifier.par3", 0);
                        int files = intent.getIntExtra("zenvodor.notifier.par4", 0);
                        MyDialogs.showFTPDialog(session, percent, filename, file, files);
                    } else if (what.equalsIgnoreCase("device")) {
                        long dev = Long.parseLong(par);
                        // Opens the device screen only if the engine still knows the device id
                        // parsed from par.
                        if (ZenvodorApp.getEngine().getDevice(dev) != null) {
                            ZenvodorDeviceIDParcelable p = new ZenvodorDeviceIDParcelable(dev);
                            Context c = MyActivity.currentActivity;
                            Intent i = new Intent(c, SingleEntityActivity.class);
                            i.putExtra("com.Zenvodor.ENTITY_TYPE", p);
                            c.startActivity(i);
                        }
                    } else if (what.equalsIgnoreCase("contact")) {
                        // For contact notifications par is the peer id in hex.
                        byte[] peer = UtilsHex.fromHexString(par);
                        if (ZenvodorApp.getEngine().getZenvodor(peer) != null) {
                            ZenvodorIDParcelable p = new ZenvodorIDParcelable(peer);
                            Context c = MyActivity.currentActivity;
                            Intent i = new Intent(c, SingleEntityActivity.class);
                            i.putExtra("com.Zenvodor.ENTITY_TYPE", p);
                            c.startActivity(i);
                        }
                    } else if (what.equalsIgnoreCase("voice")) {
                        Logger.LogMessage(1, "Playing " + par);
                        ZenvodorApp.getEngine().audioPlayer.playAudioFromFile(par, true);
                    } else if (what.equalsIgnoreCase("event")) {
                        Context c = MyActivity.currentActivity;
                        int event = Integer.parseInt(par);
                        Logger.LogMessage(1, "Viewing event " + event);
                        Intent i = new Intent(c, EventActivity.class);
                        i.putExtra("com.Zenvodor.event", event);
                        c.startActivity(i);
                    } else if (what.equalsIgnoreCase("chat")) {
                        Context c = MyActivity.currentActivity;
                        long chatid = Long.parseLong(par);
                        Logger.LogMessage(1, "Viewing chat " + chatid);
                        Intent i = new Intent(c, ChatActivity.class);
                        i.putExtra("com.Zenvodor.chatid", chatid);
                        c.startActivity(i);
                    }
                }
            }
        } else {
            String action;
            Logger.LogMessage(1, "Action is " + intent.getAction());
            String extra = intent.getStringExtra("gr.RaldeBex");
            Logger.LogMessage(1, "Extra is ->" + extra);
            Logger.LogMessage(1, "Type is " + intent.getType());
            Logger.LogMessage(1, "Flag =" + Integer.toHexString(flags));
            action = intent.getAction();
            mtype = intent.getType();
            // Share and view intents replayed from recent tasks are ignored entirely.
            if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                Logger.LogMessage(1, "From history ignoring");
            } else {
                // Multiple streams take priority over multiple texts; each stream uri goes through
                // processURI, and the method returns without reaching the single-file dialog.
                if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                    ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    ArrayList<String> strings = intent.getStringArrayListExtra(Intent.EXTRA_TEXT);
                    if (imageUris != null) {
                        sendMultiple(imageUris);
                        return;
                    } else if (strings != null) {
                        sendMutliple(strings);
                        return;
                    }
                } else if (Intent.ACTION_SEND.equals(action) && mtype != null) {
                    // For ACTION_SEND only these MIME prefixes switch uri to the EXTRA_STREAM
                    // value. Example: "text/plain" keeps the uri from intent.getData().
                    if (mtype.startsWith("image/") || mtype.startsWith("audio/") || mtype.startsWith("video/") ||
                            mtype.startsWith("application/")) {
                        uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    }
                }
                Logger.LogMessage(1, "URI is " + uri);
                // A "gr.RaldeBex" extra marks a screen request rather than shared content, so
                // it goes to the last else branch instead.
                if (uri != null && extra == null) {
                    path = uri.getPath();
                    Logger.LogMessage(1, "path is " + path);
                    content = intent.getDataString();
                    mtype = intent.getType();
                    if (content == null) {
                        content = uri.toString();
                    }
                    Logger.LogMessage(1, "content is " + content);
                    filename = "";
                    // SENDTO intents (smsto: or mailto:) open a chat with the matching contact
                    // instead of a file menu.
                    if (action.equals(Intent.ACTION_SENDTO)) {
                        handleAddressbookRequest(content);
                    } else {
                        Cursor cu;
                        try {
                            // getPath's media-store lookup comes first; the content and file
                            // branches below can then replace path.
                            if (content != null || path == null) {
                                path = getPath(uri);
                            }
                            // For content uris the provider is asked for three column names. The
                            // display name wins over _filename, and a non-empty _filepath replaces
                            // the path from getPath.
                            if (content.startsWith("content") == true) {
                                cu = null;
                                int fni = -1;
                                int fpi = -1;
                                int fdi = -1;
                                String[] projection = {"_filename", "_filepath", "_display_name"};
                                try {
                                    cu = getContentResolver().query(uri, projection, null, null, null);
                                    if (cu != null) {
                                        cu.moveToFirst();
                                        for (int i = 0; i < cu.getColumnCount(); i++) {
                                            try {
                                                Logger.LogMessage(1, "Coloumn " + i + " is " + cu.getColumnName(i));
                                                Logger.LogMessage(1, "-->" + cu.getString(i));
                                            } catch (Exception e) {
                                                // Ignore
                                            }
                                        }
                                        fni = cu.getColumnIndex("_filename");
                                        fpi = cu.getColumnIndex("_filepath");
                                        fdi = cu.getColumnIndex("_display_name");
                                        if (fdi != -1) {
                                            filename = cu.getString(fdi);
                                        } else if (fni != -1) {
                                            filename = cu.getString(fni);
                                        }
                                        if (fpi != -1) {
                                            par = cu.getString(fpi);
                                        } else {
                                            par = null;
                                        }
                                        cu.close();
                                        cu = null;
                                        Logger.LogMessage(1, "filename is " + filename + " path is " + par);
                                        if (par != null && par.length() > 0) {
                                            path = par;
                                        }
                                    } else {
                                        Logger.LogMessage(1, "No Cursor for content");
                                    }
                                } catch (Exception e) {
                                    if (cu != null) {
                                        cu.close();
                                    }
                                    Logger.LogMessage(1, "Threw " + e + " trying to decode content");
                                }
                            } else if (content.startsWith("file") == true) {
                                path = content;
                                int index = path.lastIndexOf('/');
                                if (index != -1) {
                                    filename = path.substring(index + 1);
                                }
                                if (path.startsWith("file://") == true) {
                                    path = path.substring("file://".length());
                                }
                            }
                        } catch (Exception e) {
                            Log.i("", "Exception thrown" + e.toString());
                        }
                        if (path != null) {
                            // "%20" becomes a space in the path but is removed from the file name.
                            // Example: "my%20pic.jpg" gives a path ending "my pic.jpg" and a file
                            // name "mypic.jpg".
                            path = path.replace("%20", " ");
                        }
                        if (filename != null) {
                            filename = filename.replace("%20", "");
                        }
                        // Files inside this app's own data directory are refused by clearing the
                        // path, which sends the flow to the no-path branch below.
                        if (path != null && isAppPrivatePath(path)) {
                            Logger.LogMessage(1, "Ignoring path " + path);
                            path = null;
                        }
                        Logger.LogMessage(1, "Trying with path:" + path + " mtype:" + mtype + " filename " + filename);
                        if (path != null && filename != null) {
                            // An empty display name is replaced by the last path segment, or by
                            // the whole path when it has no slash.
                            if (filename.length() == 0) {
                                int index = path.lastIndexOf('/');
                                if (index != -1) {
                                    filename = path.substring(index + 1);
                                } else {
                                    filename = path;
                                }
                            }
                            // Stale printing or contact waits are dropped, and the file details
                            // are kept for whichever action the user picks next.
                            printingState = STATE_NOT_PRINTING;
                            contactState = STATE_NO_CONTACTS;
                            keepPath = path;
                            keepString = mtype;
                            keepFilename = filename;
                                /* Shutdown the logon dialog */
                            LogonDialog.shutdown();
                            String title;
                            String r1 = ZenvodorApp.getResourceString(R.string.MENU_UPLOAD);
                            String r2 = ZenvodorApp.getResourceString(R.string.MENU_SEND);
                            String r3 = ZenvodorApp.getResourceString(R.string.PRINT_VIA_PLANET);
                            String r4 = ZenvodorApp.getResourceString(R.string.SAVE_LOCALLY);
                            String r5 = ZenvodorApp.getResourceString(R.string.PLAY_FILE);
                            String r6 = ZenvodorApp.getResourceString(R.string.SEND_BY_EMAIL);
                            title = ZenvodorApp.getResourceString(R.string.SELECT_ACTION_ON_FILE);
                            title = Utils.insertString(title, keepFilename);
                            // The answer is routed by SELECTING_INTENT: the question dialog's
                            // buttons reach selectedAnswer, the list's rows reach selected(int),
                            // and both index openArray.
                            selecting = SELECTING_INTENT;
                            // Without the full intent menu only upload and save locally are
                            // offered, as a question whose third button is empty.
                            if (!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_INTENT_FULL_MENU)) {
                                openArray = restrictedOpen;
                                MyDialogs.showQuestionDialog(title, r1, r4, "", this);
                            } else {
                                int ftype = MediaFolderInfo.getExtensionType(path);
                                selectList = new Vector();
                                // Types 5 and 3 are the music and video codes, so media files get
                                // play as the first row.
                                if (ftype == 5 || ftype == 3) {
                                    openArray = normalPlay;
                                    selectList.add(r5);
                                    selectList.add(r1);
                                    selectList.add(r2);
                                } else {
                                    openArray = normalOpen;
                                    selectList.add(r1);
                                    selectList.add(r2);
                                    selectList.add(r3);
                                    selectList.add(r4);
                                    selectList.add(r6);
                                }
                                MyDialogs.showListDialog(title, selectList, this);
                            }
                        } else {
                            // With no usable path a content uri is copied through ContentSaver
                            // under the name "test", and only the outcome is logged.
                            if (content.startsWith("content")) {
                                ContentSaver cs = new ContentSaver(getContentResolver(), uri, "test");
                                if (cs.save()) {
                                    Logger.LogMessage(1, "saving");
                                } else {
                                    Logger.LogMessage(1, "saving failed");
                                }
                            }
                        }
                    }
                } else {
                    // A "gr.RaldeBex" extra other than fromPP is a command from a shortcut or
                    // another screen; it is blanked and stored with setIntent so the same command
                    // is not run again.
                    if (extra != null && !extra.equalsIgnoreCase("fromPP")) {
                        intent.putExtra("gr.RaldeBex", "");
                        setIntent(intent);
                        Logger.LogMessage(1, "Cleared intent");
                        // A name that selectScreen does not accept (or, with no planet screen,
                        // any name) is passed on as a service request.
                        if (pscreen == null || !pscreen.selectScreen(extra))
                        {
                            ServiceScreenHelper.doService(this,extra);
                        }
                    }

                }
            }
        }
    }

    private boolean isAppPrivatePath(String p)
    {
        try {
            // Both paths are made canonical so that ".." parts and symbolic links cannot move a
            // path out of the data directory or hide one inside it. Example: with data dir
            // /data/data/app, "/data/data/app/../app/files/x" resolves inside and returns true.
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(p).getCanonicalPath();
            // Adding the separator stops a sibling such as "/data/data/appx" from counting as
            // inside "/data/data/app".
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            // When either path cannot be resolved, the path is treated as private and the caller
            // refuses it.
            return true;
        }
    }

    private void handleAddressbookRequest(String content)
    {
        synchronized (waitingForContacts)
        {
            // While contacts are still unknown the request is parked; event 47 clears
            // waitingForContacts and calls this method again with keepContent.
            if (waitingForContacts)
            {
                contactState = STATE_WAITING_FOR_CONTACTS_CHAT;
                keepContent = content;
                Logger.LogMessage(1,"Not connected waiting with content " + keepContent);
            }
            else
            {
                if (content.startsWith("smsto:"))
                {
                    try
                    {
                        // The number after "smsto:" is URL-decoded before lookup. Example:
                        // "smsto:%2B441234" looks up "+441234". Any exception in the lookup is
                        // swallowed and nothing is shown.
                        String number = URLDecoder.decode(content.substring("smsto:".length()),"UTF-8");
                        Logger.LogMessage(1,"Looking for number " + number);
                        Vector v = AndroidContacts.getContactForPhone2(number);
                        handleContactList(v);
                    }
                    catch (Exception e)
                    {

                    }

                }
                else if (content.startsWith("mailto:"))
                {
                   try
                   {
                       // Same steps for "mailto:", with the contact found by email address.
                       String email = URLDecoder.decode(content.substring("mailto:".length()),"UTF-8");
                       Logger.LogMessage(1,"Looking for number " + email);
                       Vector v = AndroidContacts.getContactForEmail(email);
                       handleContactList(v);
                   }
                    catch (Exception e)
                    {

                    }

                }
            }
        }

    }

    /* Handle a contact list */

    private void  handleContactList(Vector v)
    {
        // Holds the last linked peer found; with exactly one link it is the only one and is used
        // to open the chat.
        byte [] contact = null;
        int count;
        // v must not be null. Entries that have a linked zenvodor are replaced in place by their
        // ZenvodorListObject.
        int len = v.size();
        int i,times,keeptimes,index;
        String android = null;
        count = 0;

        // Each entry that has a linked peer is replaced in v by that peer's list object, and count
        // records how many were linked.
        for (i=0; i<len; i++) {
            android = v.elementAt(i).toString();
            String peer = ZenvodorApp.getEngine().haveZenvodorLink(android);
            if (peer != null) {
                contact = UtilsHex.fromHexString(peer);
                ZenvodorListObject p = ZenvodorApp.getEngine().getZenvodorAll(contact);
                v.setElementAt(p, i);
                Logger.LogMessage(1, "Got " + p.toString() + " for  " + (i + 1));
                count++;
            }
        }
        if (count == 1) {
            startChat(this, contact);
        }
        else
        {
            if (count < 1) {
                // With no linked entries the most contacted entry is remembered in keepString so
                // that the user's pick can be linked to it. Ties keep the earlier entry, and when
                // every count is 0 index stays -1 and keepString is null. Example: counts 2, 5, 5
                // pick index 1.
                if (v.size() != 1) {
                    keepString = null;
                    index = -1;
                    keeptimes = 0;
                    for (i=0; i<len; i++)
                    {
                        android = v.elementAt(i).toString();
                        times = AndroidContacts.getTimesContacted(android);
                        Logger.LogMessage(1,"Contact "+android+" contacted " + times);
                        if (times > keeptimes) {
                            keeptimes = times;
                            index = i;
                        }
                    }
                    if (index != -1)
                    {
                        keepString = v.elementAt(index).toString();
                        Logger.LogMessage(1,"Using " + keepString);
                    }
                }
                else
                {
                    // With a single entry, android still holds that entry's text from the first
                    // loop.
                    keepString = android;
                }
                selectList = ZenvodorApp.getEngine().contactList();
            } else {
                keepString = null;
                // Only the linked entries can be offered; the pick is read as a ZenvodorListObject.
                for (i = len - 1; i >= 0; i--) if (!(v.elementAt(i) instanceof ZenvodorListObject)) v.removeElementAt(i);
                selectList = v;
            }
            // In every branch that did not start a chat the pick is routed to the chat-contact
            // case of selected(int), which links keepString when it is set and then starts the
            // chat; with nothing to offer no dialog opens.
            selecting = SELECTING_CHAT_CONTACT;
            if (selectList != null && selectList.size() > 0) {
                MyDialogs.showListObjectDialog(R.string.CHOOSE_CHAT_CONTACT, selectList, this);
            }
        }
        return;
    }

    public static void startChat(Context c,byte [] contact)
    {
        // An existing push-to-talk session for the contact is reopened by its local id; otherwise
        // a new chat is started with the contact as the only participant and the default chat name
        // as subject.
        ChatSession s = ZenvodorApp.getEngine().chatIndex.getPTTSessionForZenvodor(contact);
        if (s != null) {
            Intent i = new Intent(c, ChatActivity.class);
            i.putExtra("com.Zenvodor.chatid", s.localChatId);
            c.startActivity(i);
        }
        else
        {
            Vector parts = new Vector();
            parts.addElement(contact);
            String init =  ZenvodorApp.getChatName();
            ZenvodorActivity.startChat(c,parts,init);
        }

    }

    @Override
	public void selectedCancel() {
		// Only the connect prompt acts on cancel, and it connects just as it does on an answer.
		if (selecting == SELECTING_CONNECT)
		{
			doConnectToPlanet();
		}
		
	}

	@Override
	public void selectedAnswer(int answer) {
		// Each question dialog sets `selecting` before it opens, which tells this method which
		// question the answer belongs to.
		if (selecting == SELECTING_PLAY_SERVICES)
		{
			if (answer == UPDATE_NOW)
			{
				Logger.LogMessage(1,"Would update");
				updatePlayServices();
			}
			else if (answer == I_UNDERSTAND)
			{
				ConfigScreen.putPlayServices(true);
			}
		}
		else if (selecting == SELECTING_DELETE_FILE)
		{
			// The file is deleted only on answer 1; it is looked up in the current list by the
			// uuid saved in doDelete.
			if (answer == 1)
			{
				ObjectInfoExtended object = getObject(saveUUID);
				ZenvodorApp.getEngine().sendDeleteObject(object.object_uuid, object.object_filename,true);
			}
		}
		else if (selecting == SELECTING_WHAT_TO_DO )
		{
			continueDownloadAndView(answer);
		}
		else if (selecting == SELECTING_TEST1)
		{
			Logger.LogMessage(1, "Answer was " + answer);
			// Answers 1 and 2 both remove all links, passing true for 1 and false for 2.
			if (answer == 1|| answer==2)
			{
				PlanetABSync.removeAllLinks((answer==1)?true:false,null);
			}
		}
        else if (selecting == SELECTING_TEST2)
        {
            if (answer == 1)
            {
                MyPhoneUtils.deleteAllSMS(null);
            }
        }
		else if (selecting == SELECTING_CONNECT)
		{
			doConnectToPlanet();
		}
		else if (selecting == SELECTING_INTENT)
		{
			// Buttons are numbered from 1 while openArray is indexed from 0; -1 means the dialog
			// was dismissed. Example: button 2 with restrictedOpen reads openArray[1], which is 4,
			// save locally.
			if (answer != -1) {
				Logger.LogMessage(1, "Button " + openArray[answer - 1] + " pressed");
				processIntentSelection(answer - 1);
			}
		}
	}

	private void handlePrinting1()
	{
        // Printers are needed before a printer can be chosen; until event 26 has arrived the
        // request waits behind a progress dialog.
        synchronized (waitingForPrinters) {
            if (waitingForPrinters) {
                printingState = STATE_WAITING_FOR_PRINTERS;
                showProgress();
            } else {
                handlePrinting2();
            }
        }
	}

    private void handleContacts1()
    {
        // Same parking pattern for contacts, resumed by event 47.
        synchronized (waitingForContacts) {
            if (waitingForContacts) {
                contactState = STATE_WAITING_FOR_CONTACTS_FTP;
                showProgress();
            } else {
                handleContacts2();
            }
        }
    }


    @Override
    public void eventOcurred(byte type, Object o)
    {
        // The branches are keyed by engine event number; every type handled here is registered
        // either in onCreate or in register().
        if(type==86)
        {
            // Event 86 empties the recent-files list, and only on the recent-files roots.
            if(isRecentFilesScreen()==true)
            {
                setRecentFiles(null, false, 0);
            }
        }

        else if(type==31)
        {
            // Event 31 carries the uuid of a removed object, which is dropped from the current
            // media type's cached list.
            byte[] object=(byte[])o;
            removeObject(object);
        }

        else if(type==32)
        {
            PeerEngine.RenameBlock r=(PeerEngine.RenameBlock)o;
            Logger.LogMessage(1,"Renaming to "+r.newname);
            // Event 32 renames the object in the cached list and in the file list view.
            renameObject(r.uuid,r.newname,r.isFile);
        }
        else if(type==104)
        {
            byte uuid[]=(byte[]) o;
            if(fileList!=null)
            {
                // Event 104 tells the list that an icon for the given uuid is now available.
                fileList.handleIconDownload(uuid);
            }

        }
        else if(type==26)
        {
            synchronized (waitingForPrinters)
            {
                // Event 26 means the printer list is available; a print request continues only if
                // one was parked in handlePrinting1.
                waitingForPrinters = false;
                if (printingState == STATE_WAITING_FOR_PRINTERS)
                {
                    printingState = STATE_GOT_PRINTERS;
                    removeProgress();
                    handlePrinting2();
                }
            }
        }

        else if(type==47)
        {
            synchronized(waitingForContacts){
                // Event 47 means the contacts are loaded; a parked file send resumes
                // handleContacts2, and a parked chat request is replayed, which now takes the
                // lookup branch because the flag is already false.
                waitingForContacts=false;
                Logger.LogMessage(1,"Got contacts state is "+contactState);
                if(contactState==STATE_WAITING_FOR_CONTACTS_FTP)
                {
                    contactState=STATE_GOT_CONTACTS;
                    removeProgress();
                    handleContacts2();

                }
                else if(contactState==STATE_WAITING_FOR_CONTACTS_CHAT)
                {
                    contactState=STATE_GOT_CONTACTS;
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
            // Event 82 carries a Boolean advert switch that only matters while adverts are
            // enabled. False disables adverts and removes a shown banner; true adds a banner in
            // the search-bar layout if none is shown.
            boolean val=(Boolean)o;
            Logger.LogMessage(1,"Got advert "+val);
            if(ZenvodorActivity.INCLUDE_ADS==true)
            {
                if(val==false)
                {
                    ZenvodorActivity.INCLUDE_ADS=false;
                    if(adAdded==true)
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Logger.LogMessage(1,"Removing adverts");
                                master.removeView(adView);
                            }
                        });
                        // adAdded is cleared right away, although the view itself is removed later
                        // on the UI thread.
                        adAdded=false;
                    }
                }
                else
                {
                    if(buttonBar==BAR_SEARCH)
                    {
                        if(adAdded==false)
                            addEtisalatAds();
                    }
                }
            }
        }

        else if(type==84)
        {
            // Event 84 delivers a recent-files list. The publishing helper is created first, since
            // the list's buttons lead to publishing.
            removeProgress();
            preparePublishing();
            RecentObjectRecord l=(RecentObjectRecord) o;
            handleRecentFiles(l);
        }

        else if(type==103)
        {
            // The storage overview is kept in the static field so that lists arriving later can
            // take their totals from it.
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

            // Event 13 answers the info request that doAttach makes for an already published
            // object; it is acted on only in the email and SMS send modes.
            if(pmode==128 || pmode==64)
            {
                completeSend(e) ;
            }
        }

        else if(type==85)
        {
            // Payload as read: three skipped longs, a count, then count+1 arrays (the folder
            // first, count-1 skipped, the object last), then a kind. Example: count 1 reads the
            // folder and then the object with nothing skipped.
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
                // Status 2 is a successful publication: the pending record is cleared and a
                // confirmation naming the file and service is shown, but only when the file is in
                // the current list. Any other status goes to handlePublicationError.
                if(p.status==2)
                {
                    PlanetDiskBrowser.publishHelper.getPendingPublish(p.sessionId,true);
                    PublishHelper.MyPublicationService mp=PlanetDiskBrowser.publishHelper.getPublishingService(p.publishingServiceUuid);
                    String name=getObjectName(p.publishedObjectUuid);
                    if(name!=null)
                    {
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
            // The pending upload is looked up and removed before the status is read, so its name
            // is available for the message in every branch.
            PublishHelper.PendingSocialUpload u=PlanetDiskBrowser.publishHelper.getPendingUpload(a.sessionId,true);

            // Statuses 7 and 6 ask for credentials again with request code 1, which later sets
            // opAfter 1 so the upload is retried; 1 confirms the upload and anything else reports
            // a failure.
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
            // Status 2 means the object was exported. Without a pending social publish the result
            // finishes a send in send modes, or opens the file info dialog; with one, the link is
            // published to the matching services.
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
                // Status 3 only clears the published mark on the cached object.
                updateObjectPublishedStatus(e);
            }
            else
            {
                ErrorDialog.showMessage(R.string.PUBLISH_FAILED, e.objectName);
            }
        }
        else
        {
            // Other events go to the publishing helper first; if it does not handle them, a type
            // 14 credential result with status 1 runs the operation that was waiting for those
            // credentials.
            if (!PlanetDiskBrowser.publishHelper.handleEvent(type, o)) {
                if (type == 14) {
                    CredentialObject c = (CredentialObject) o;
                    if (c.status == 1)
                        operationAfterPluginSet();
                }
            }
        }
    }

    private void handlePrinting2()
    {
        if(keepFilename!=null)
        {
            // Printers are filtered by the kept file's extension, and a name without one stops the
            // flow silently. When none match, the user is told and the kept file name is dropped.
            String ext= MyFile.fileExtension(keepFilename);
            if(ext!=null)
            {
                selecting=SELECTING_PRINTERS;
                selectList=ZenvodorApp.getEngine().getPrinterList(ext);
                if(selectList!=null && selectList.size()>0)
                {
                    MyDialogs.showListDialog(R.string.SELECT_PRINTER, selectList, this);
                }
                else
                {
                    MyDialogs.showInfoDialog(R.string.NO_PRINTERS_FOR_TYPE);
                    keepFilename=null;
                }

            }
        }
    }

    @Override
    public void selected(int index)
    {
        // List dialogs report here; `selecting` names the dialog, and -1 (cancel) skips every
        // branch.
        Logger.LogMessage(1,"Selecting "+selecting+"="+index);
        if(index!=-1)
        {
            if(selecting==SELECTING_MEDIA_TYPE)
            {
                handleRecentMediaSelect(index);
            }
            else if(selecting==SELECTING_PUBLISH_DEST)
            {
                continuePublish(index);
            }
            else if(selecting==SELECTING_SEND_DEST)
            {
                // The cases follow the row order of doSend's list; email and SMS both go through
                // doAttach, which only differs in pmode.
                switch(index)
                {
                    case SEND_CONTACT:
                        doSendToContact();
                        break;

                    case SEND_DEVICE:
                        doSendToDevice();
                        break;

                    case SEND_EMAIL:
                        doAttach(saveUUID,true);
                        break;

                    case SEND_SMS:
                        doAttach(saveUUID,false);
                        break;
                }
            }
            else if(selecting==SELECTING_BROWSE)
            {
                int code=BROWSE_CODE;
                // Rows follow the order built for the browse button in onClick, and each browser
                // is started with request code BROWSE_CODE.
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
            else if(selecting==SELECTING_MENU)
            {
                // The drawer is closed before the chosen menu code runs, and the index is checked
                // against selectList before use.
                if(drawerLayout!=null)
                    drawerLayout.closeDrawer(sideParent);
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

            else if(selecting==SELECTING_MORE)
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
            else if(selecting==SELECTING_DEVICE)
            {
                // Asks the chosen device to fetch the object by uuid, passing its size and file
                // name.
                if(index!=-1)
                {
                    if(selectList!=null)
                    {
                        ObjectInfoExtended object=getObject(saveUUID);
                        ZenvodorDeviceRemoteListObject d=(ZenvodorDeviceRemoteListObject)selectList.elementAt(index);
                        long device=d.deviceId();
                        Logger.LogMessage(1,"Send "+object.object_filename+" to device "+device);
                        ZenvodorApp.getEngine().sendSynpGet((short) 0,null, device, object.object_uuid, object.object_data_size, -1L, object.object_filename);

                    }
                }
            }
            else if(selecting==SELECTING_A_PRINTER)
            {
                if(index!=-1)
                {
                    if(selectList!=null)
                    {
                        PrinterInfo printer=(PrinterInfo)selectList.elementAt(index);
                        ObjectInfoExtended object=getObject(saveUUID);
                        // Sends the object to the chosen printer and confirms with a message
                        // naming it.
                        ZenvodorApp.getEngine().sendToPrint(printer,object.object_uuid, object.object_filename);
                        String str= ZenvodorApp.insertString(R.string.PRINT_TO,printer.printerName);
                        ErrorDialog.showMessage(str);
                    }
                }
            }
            else if(selecting==SELECTING_VIEWER)
            {
                if(index!=-1)
                {
                    if(selectList!=null)
                    {
                        PlanetDiskBrowser.FileViewer f=(PlanetDiskBrowser.FileViewer)selectList.elementAt(index);
                        ObjectInfoExtended object=getObject(saveUUID);
                        // The package chosen earlier through initListSelection opens a local copy
                        // if one exists; otherwise the file is downloaded first and then opened
                        // with that package.
                        String local=object.downloadableName();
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
                if(selecting==SELECTING_PLANET_CONTACT)
                {
                    if(index!=-1)
                    {
                        if(selectList!=null)
                        {
                            // Sends the saved object to the chosen contact.
                            ZenvodorListObject ec=(ZenvodorListObject)selectList.elementAt(index);
                            ZenvodorApp.getEngine().sendFile(saveUUID,ec.zenvodorId());
                        }
                    }
                }
                else if(selecting==SELECTING_PRINTERS)
                {
                    // Prints the file kept from a shared intent, on the printer picked from
                    // handlePrinting2's list.
                    PrinterInfo pi=(PrinterInfo)selectList.elementAt(index);
                    if(pi!=null)
                    {
                        ZenvodorApp.getEngine().startFTPPutForPrint(keepPath,pi,keepFilename);
                    }
                }
                else if(selecting==SELECTING_CONTACTS)
                {
                    ZenvodorListObject ec=(ZenvodorListObject)selectList.elementAt(index);
                    if(ec!=null)
                    {
                        Logger.LogMessage(1,"Selected "+keepPath);
                        // Sends the file kept from a shared intent to the contact picked from
                        // handleContacts2's list.
                        ZenvodorApp.getEngine().startFTPPutForSend(keepPath,ec.zenvodorId(),keepFilename);
                    }
                }
                else if(selecting==SELECTING_CHAT_CONTACT)
                {
                    ZenvodorListObject ec=(ZenvodorListObject)selectList.elementAt(index);
                    if(ec!=null)
                    {
                        // The phone contact in keepString is linked to the chosen peer only when
                        // it has no link yet, so an existing link is never overwritten.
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
                else if(selecting==SELECTING_EMAIL)
                {
                    // Reads the email address at the picked row of selectCursor and closes the
                    // cursor.
                    selectCursor.moveToPosition(index);
                    String email=selectCursor.getString(selectCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA1));
                    Logger.LogMessage(1,"Selected "+index+" "+email);
                    selectCursor.close();
                }
                else if(selecting==SELECTING_TEST4)
                {
                    // Rows of doMaintenanceTest's list index MaintainanceStatus.tests directly.
                    handleMaintainanceStatus(MaintainanceStatus.tests[index],true);

                }
                else if(selecting==SELECTING_TEST3)
                {
                    // codes has 14 letters matching the 14 rows of doTest3's list in the same
                    // order, so the picked row selects its letter.
                    char codes[]={'A','T','C','N','I','V','M','Q','D','S','R','U','X','Y'};
                    char c=codes[index];
                    boolean ret=ZenvodorApp.getEngine().iApp.doWipe(c,true);
                        Logger.LogMessage(1,"Selected "+index+" would do "+c+" ="+ret);

                }
                else if(selecting==SELECTING_INTENT)
                {
                    if(index>=0)
                    {
                        Logger.LogMessage(1,"Button "+openArray[index]+" pressed");
                        processIntentSelection(index);
                        // The contact or printer chooser this may open still needs the kept filename.
                        return;
                    }
                }
            }
        }
        // Runs for every other result, cancel included, so a kept filename is used at most once.
        keepFilename=null;
    }

    public void showProgressUI()
    {
        // Posts to the UI thread of the current activity, so it can be called from engine
        // callbacks.
        MyActivity.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                showProgress();
            }

        });
    }
    public void showProgress()
    {
        // Must run on the UI thread; it does nothing when a dialog is already shown or the
        // activity is finishing. The dialog belongs to MyActivity.currentActivity, not necessarily
        // to this instance.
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

    private void removeProgress()
    {
        // Dismissal is posted to the UI thread so engine callbacks can call this method directly.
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

    public static void removeProgressExternal()
    {
        // Lets other classes close the dialog through the last created instance; with no instance
        // it does nothing.
        if(us!=null)
        {
            us.removeProgress();
        }
    }
    //----------------test----------------------------

    private void doTest3()
    {
        // The list rows built here are matched to letters in selected(int); the local cs array is
        // not read again.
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
        selecting=SELECTING_TEST3;
        MyDialogs.showListDialog("Test", v, this);
        return;
    }

    public String getPDFPackageName()
    {
        String name=null;
        // Asks the package manager which activities can view a PDF. The first default handler
        // wins; otherwise the first handler that is not this app is kept. Example: [this app, X, Y
        // marked default] returns Y, and [this app, X] returns X.
        PackageManager p=ZenvodorApp.getContext().getPackageManager();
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
        // The file does not need to exist, since only the intent's type and scheme matter to the
        // query; the fromPP extra keeps this app's own handler from treating it as a command.
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        intent.putExtra("gr.RaldeBex", "fromPP");
        return intent;
    }

    private void showApp(AppDBAdapter db,long ppi)
    {
        // Looks up the app record for the given id and only logs whether one was found.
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

    private void handleContacts2()
    {
        // Mirrors handlePrinting2 for sending: the kept file must have an extension, the contact
        // list is offered, and with no contacts the kept name is dropped.
        if(keepFilename!=null)
        {
            String ext= MyFile.fileExtension(keepFilename);
            if(ext!=null)
            {
                selectList= ZenvodorApp.getEngine().contactList();
                selecting=SELECTING_CONTACTS;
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
        // Progress callback that only logs the two counts.
        Logger.LogMessage(1,"Clearing "+what+" of "+of);
    }
//---------------------compare-----------------------------------

    void compare(String a,String b)
    {
        // Logs the result of String.compareTo for two strings.
        int v=a.compareTo(b);
        Logger.LogMessage(1,"Compare "+a+"--"+b+"="+v);
    }

    //---------------------media collect-------------------
    public void doTest4()
    {
        byte[] i;
        Logger.LogMessage(1,"Doing media collect");
        // Builds a media list with the arguments shown (offset 0, at most 100 entries), saves any
        // video artwork as the entry name plus ".jpg", and closes the helper at the end.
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


  public void showResult(GetMediaListHelper h,short from, byte sort, int offset, int limit)
  {
      GetMediaListResult r=h.makeList(from,sort,offset,limit);
      Logger.LogMessage(1,"\n Got result "+r);
      // A result with a null media list is logged rather than iterated.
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
        // Logs each calendar event with its start and end as dates; a null vector logs nothing.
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
        // Drains the store through getNext until it returns null, logging each uuid in hex.
        do
        {
            uuid=list.getNext();
            if(uuid!=null)
            {
                Logger.LogMessage(1,"Got uuid "+UtilsHex.toHexString(uuid));
            }
        }while(uuid!=null);
    }
    private byte[] getUUID(byte b)
    {
        // Returns a 20-byte array with every byte set to b.
        byte[] data=new byte[20];
        for(int i=0;i<20;i++)
        {
            data[i]=b;
        }
        return data;
    }

    private static void gotoPaymentScreen(MaintainanceStatus stat)
    {
        Context c=MyActivity.currentActivity;
        // Passes the status text and type to the payment screen.
        Intent in=new Intent(c, PaymentActivity.class);
        in.putExtra("com.Zenvodor.message",stat.maintainanceStatusText);
        in.putExtra("com.Zenvodor.type",stat.maintainanceStatusType);
        c.startActivity(in);
    }


	private static void gotoTelcoScreen(MaintainanceStatus stat){
		Context c = MyActivity.currentActivity;
		// The telco screen gets a fixed resource message rather than the status text.
		Intent in = new Intent(c, TelcoActivity.class);
		in.putExtra("com.Zenvodor.message",ZenvodorApp.getResourceString(R.string.PAYMENT_TELCO));
		c.startActivity(in);
	}
	
	private static void showMaintainanceDialog(MaintainanceStatus m){
		MyDialogs.showMaintainanceDialog(m);
	}
	
	public static void handleMaintainanceStatus(MaintainanceStatus m, boolean firstStage){
		// Types 0, 6, 7 and 8 always show the dialog. Types 1 and 2 show it at the first stage and
		// open the telco screen at the second, types 3 to 5 do the same with the payment screen,
		// and any other type does nothing.
		switch(m.maintainanceStatusType){
		case 0:
			showMaintainanceDialog(m);
			break;
		case 1:
			if(firstStage)
				showMaintainanceDialog(m);
			else
				gotoTelcoScreen(m);
			break;
		case 2:
			if(firstStage)
				showMaintainanceDialog(m);
			else
				gotoTelcoScreen(m);
			break;
		case 3:
			if(firstStage)
				showMaintainanceDialog(m);
			else
				gotoPaymentScreen(m);
			break;
		case 4:
			if(firstStage)
				showMaintainanceDialog(m);
			else
				gotoPaymentScreen(m);
			break;
		case 5:
			if(firstStage)
				showMaintainanceDialog(m);
			else
				gotoPaymentScreen(m);
			break;
		case 6:
			showMaintainanceDialog(m);	
			break;
		case 7:
			showMaintainanceDialog(m);	
			break;
		case 8:
			showMaintainanceDialog(m);
			break;	
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.LogMessage(1,"In Result " + requestCode + " " + resultCode);
		// 100 and 103 are the provisioning requests PROVISION and PROVISION2. A non-empty
		// PREF_LOGO opens the register screen, cancel finishes and shuts the app down, result 1
		// also opens the register screen, and any other result shows the action bar and help.
		if(requestCode == 100 || requestCode == 103){
			String s = TabConfigScreen.getPrefString("PREF_LOGO",null);
			if(s != null && s.length() != 0){
				ZenvodorApp.getEngine().startRegisterScreen();
			}
			else if (resultCode == RESULT_CANCELED) {
				finish();
				ZenvodorApp.shutDown(false);
			}
			else if (resultCode == 1){
				ZenvodorApp.getEngine().startRegisterScreen();
			}
			else{
				handleShowAction();
				if(ZenvodorApp.getEngine().isInitialised())
					MyDialogs.showHelpDialog(0);
			}
		}
		else if(requestCode == BROWSE_CODE){
			// nothing to do for this request
		}
		else if(requestCode == 102 && resultCode == 0x65){
			Logger.LogMessage(1, "Wiping  account");
			MyActivity.setActivity(this);
			(new ResetAccountAsync(R.string.RESETTING_ACCOUNT)).execute(0);			
		}
		else if(requestCode == 102){
			if(ZenvodorApp.getEngine().isInitialised())
				MyDialogs.showHelpDialog(0);
		}
		else if((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK && data != null){
			MyActivity.setActivity(this);
			String token = data.getStringExtra("token");
			if(token != null && token.length() != 0){
				Logger.LogMessage(1,"Got token from facebook");
				PublishHelper.MyPublicationService p = PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
				ZenvodorApp.getEngine().setPluginCredentials(p.uuid,"", "",token.getBytes(), null);
				Logger.LogMessage(1, "Current activity is " + MyActivity.currentActivity);
				if(requestCode == 1)
					opAfter = 1;
				else
					opAfter = 2;
			}			
		}
	}

	@Override
	public void setEmailAddress(String email) {
		// Callback of the single email dialog; it only logs the address.
		Logger.LogMessage(1,"Got Email address " + email);
	}

	@Override
	public void selected(boolean ok, Vector v) {
		// Answer to the double list opened for "search" notifications. Row position i indexes
		// contactMatcher.getUUID, so the rows must be in the matcher's own order, and a contact
		// request is sent for each ticked row.
		if(ok){
			AddContactActivity.ackShown = false;
			for(int i=0;i < v.size();i++){
				MyDialogs.ItemAndState is = (MyDialogs.ItemAndState)v.elementAt(i);
				if(is.state){
					Logger.LogMessage(1,"Selected " + is.item);
					byte[] uuid = ZenvodorApp.getEngine().contactMatcher.getUUID(i);
					ZenvodorApp.getEngine().sendAddContact(uuid);
				}
			}				
		}
	}

	public void doShutdown(){
		// The app is shut down before the activity finishes.
		ZenvodorApp.shutDown(true);
		finish();
	}
	/**
	 * Chooses one of four layouts: ads only (buttonBar -1 with ads on), a vertical stack with
	 * title or search bar (buttonBar other than -1 and 3), a bare ZenvodorScreen (rootScreen other
	 * than 0 and 1), or otherwise a drawer with file list, tabs and side menu.
	 */
	private View getMainView(){
		// Screen height in pixels, compared against AD_MIN_HEIGHT to decide whether a banner fits.
		int h = ZenvodorApp.screenHeight();
		View master;
		
        if(INCLUDE_ADS && buttonBar == BAR_NONE){
    		AdRequest adRequest = new AdRequest.Builder().build();       	    
    		adView = new AdView(this);
     		adView.setAdSize(AdSize.BANNER);
    	    adView.setAdUnitId(MY_AD_UNIT_ID);
    		this.master = new LinearLayout(this);
    		this.master.setOrientation(LinearLayout.VERTICAL);
            // The ad is requested before the view is placed; on screens under 440 pixels high it
            // is loaded but never added.
            adView.loadAd(adRequest);    	    
    		
            pscreen = new ZenvodorScreen(this);
            // The banner is added only when the height is at least 440; smaller screens get just
            // the ZenvodorScreen.
            if(h >= AD_MIN_HEIGHT){
            	adAdded = true;
    			this.master.addView(adView);                    
            }
            else
            	adAdded = false;
            this.master.addView(pscreen);
            master = this.master;
        }
		else if(buttonBar != BAR_NONE && buttonBar != BAR_COSMOTE){
			ZenvodorApp.getGlow();
		    this.master = new LinearLayout(this);
	       	 this.master.setOrientation(LinearLayout.VERTICAL);
	         pscreen = new ZenvodorScreen(this);
	         int back = (int)ZenvodorApp.getUIConfig().getLongValue("BUTTON_BAR_COLOUR", 0x10);
				
	        // Search-bar layout: a background from assets, the search row with margins and scaled
	        // icons, then the three-button navigation bar. configureEtisalatLayout then adds that
	        // bar and the planet screen under the search row.
	        if(buttonBar == BAR_SEARCH){
                String backn = "icons/mainscreenback.png";
                background = BitmapLoader.getBitmapFromAsset(backn);
                if(background != null){
                	BitmapDrawable bdg = ZenvodorApp.getDrawableFromBitmap(background);
                    this.master.setBackgroundDrawable(bdg);
                }
                else{
                	Logger.LogMessage(1,backn + " background not found");
                }
    			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    					 LinearLayout.LayoutParams.MATCH_PARENT,
    					 LinearLayout.LayoutParams.WRAP_CONTENT);
    			// Margins are scaled: side margins through the screen's scale factor and the top
    			// margin from 4 dp.
    			int side = ZenvodorScreen.getScaledValue(5);
    			lp.topMargin = ZenvodorApp.getPixels(this,4);
    			lp.leftMargin = side;
    			lp.rightMargin = side;	
    			searchBar = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.search_bar, null);
	            this.master.addView(searchBar,lp);	            
	            
				float scale = getIconScale();
				Logger.LogMessage(1,"Icon scale is " + scale);

                configureSearchBar(searchBar,R.id.setting,"settingsbuttonmain.png",scale);
                configureSearchBar(searchBar,R.id.imageView1,"ecloudlogomain.png",scale);
				searchText = (EditText)searchBar.findViewById(R.id.searchText);
				searchText.setOnEditorActionListener(this);
				setSearchTextSize(searchText);
		        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        // The search field must not open the keyboard when the screen first appears.
		        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				
		        etisalatBar = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.etisalat_bar2, null);

		        int orient = ZenvodorApp.getScreenOrientation();
		        // textEnable is true only in portrait and never on screens classed as small.
		        boolean textEnable = orient == Configuration.ORIENTATION_PORTRAIT;
		        
		        // Captions under the bar icons are shown only in portrait and never on screens
		        // classed as small.
		        int size = ZenvodorApp.getScreenDefinedSize();
		        if(size == Configuration.SCREENLAYOUT_SIZE_SMALL){
		        	textEnable = false;
		        }
		        
                configureEtisalatBar(etisalatBar,R.id.upload,R.id.uploadl,"uploadbutton_icon_off.png",scale,
                		R.id.uploadText,EBAR_RED,textEnable);
                configureEtisalatBar(etisalatBar,R.id.notifications,R.id.notificationsl,"notificationsbutton_icon_off.png",scale,R.id.notText,EBAR_ORANGE,textEnable);
                configureEtisalatBar(etisalatBar,R.id.share,R.id.sharel,"sharebutton_icon_off.png",scale,R.id.shareText,EBAR_BLUE,textEnable);
                
                // setNowCount writes into the bar, so it runs after the bar has been inflated.
                setNowCount();
                configureEtisalatLayout(orient);			                    		            
	        }
	        else{
        		 mainTitle = new MainTitle(this,back,"icons/home_logo.png",R.drawable.btn_nav_upload1,
        				 R.drawable.btn_nav_share1,buttonBar == BAR_WITH_MENU,this);
	                // The title is added only when the share button's bitmap fits under the planet
	                // screen's glow height, and in this branch adAdded records whether the title
	                // is shown. Example: glow 300, bitmap 60, height 340 gives 340 < 360, so no
	                // title.
	                Bitmap b = BitmapLoader.getBitmapFromResource(R.drawable.btn_nav_share1);
	                Logger.LogMessage(1, "Height=" + pscreen.getGlowHeight() + " available=" + h + " bh=" + b.getHeight());
	                if(b == null || h < pscreen.getGlowHeight() + b.getHeight()){
	                	adAdded = false;
	                }
	                else{
	                	adAdded = true;
	                	View menu = mainTitle.getMenu();
	                	if(menu != null){
	                		registerForContextMenu(menu);
	                	}
	     	            this.master.addView(mainTitle);	            	
	                }                	                

		         // When adverts are on, the banner goes between the title and the planet screen,
		         // and adAdded is set again from the height test.
		         if(INCLUDE_ADS){
		     		AdRequest adRequest = new AdRequest.Builder().build();       	    
		    		adView = new AdView(this);
		     		adView.setAdSize(AdSize.BANNER);
		    	    adView.setAdUnitId(MY_AD_UNIT_ID);
		            adView.loadAd(adRequest);    	    
		     		
		            if(h >= AD_MIN_HEIGHT){
		            	adAdded = true;
		    	    	this.master.addView(adView);            
		            }
		            else
		            	adAdded = false;
		         }
		         this.master.addView(pscreen);
	        }
	        master = this.master;
       }
		else if(rootScreen != RECENT_FILES_SCREEN && rootScreen != RECENT_FILES_SCREEN2){
			// Any root screen other than the two recent-files screens shows only the planet
			// screen, with no bars.
			pscreen = new ZenvodorScreen(this);		
			master = pscreen;
		}
		else{
			// The drawer layout holds the tab column (title strip, top bar, file list, tabs) as
			// content and the side menu column as the drawer.
			ZenvodorScreen.setScaleFactors();
			ZenvodorScreen.configureAlerts();
			drawerLayout = new DrawerLayout(this);
			// 8388611 is Gravity.START
			drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 8388611);
			// The drawer is 240 dp wide and fills the height.
			int width = ZenvodorApp.getPixels(this, 240);
			DrawerLayout.LayoutParams lpx = new DrawerLayout.LayoutParams(width, DrawerLayout.LayoutParams.MATCH_PARENT);
			DrawerLayout.LayoutParams lp2 = new DrawerLayout.LayoutParams(
					DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
			lpx.gravity = 8388611;
			fileList = getMainListView();
			tabBar = getTabBar();
			tabLayout = new LinearLayout(this);
			tabLayout.setOrientation(LinearLayout.VERTICAL);
			// buttonBar 3 puts a title strip on top of the column; weight 0 keeps it at its own
			// height so the list gets the rest.
			if(buttonBar == BAR_COSMOTE){
				Logger.LogMessage(1, "Adding cos bar");
				int res;
				if(rootScreen == RECENT_FILES_SCREEN2)
					res = R.layout.cos_title;
				else
					res = R.layout.action_custom_test;
				cosTitle = (LinearLayout)ZenvodorApp.getViewFromResource(res, null);
				View img = cosTitle.findViewById(R.id.titleContainer);
				if(img != null){
					img.setOnClickListener(this);
				}
				ImageView img1 = (ImageView)cosTitle.findViewById(R.id.titleHome);
				if(img1 != null){
					img1.setOnClickListener(this);
				}
				LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				clp.weight = 0.0F;
				tabLayout.addView(cosTitle, clp);
			}
			// The first recent-files root has a top bar with upload, browse and share buttons plus
			// five media tabs, and its drawer opens from the start side.
			if(rootScreen == RECENT_FILES_SCREEN){
				topBar = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.cosmote_topbar, null);
				Logger.LogMessage(1, "ScrollBar=" + topBar);
				if(topBar != null){
					float scale = getScale();
					Logger.LogMessage(1, "Icon scale is " + scale);
					addListener(topBar, R.id.upload, R.id.uploadi, "btn_nav_upload.png", scale);
					addListener(topBar, R.id.browse, R.id.browsei, "btn_nav_browse.png", scale);
					addListener(topBar, R.id.share, R.id.sharei, "btn_nav_share.png", scale);
					configureTab(topBar, R.id.docs, "button_documents.png", scale);
					configureTab(topBar, R.id.pics, "button_photos.png", scale);
					configureTab(topBar, R.id.video, "button_videos.png", scale);
					configureTab(topBar, R.id.music, "button_music.png", scale);
					configureTab(topBar, R.id.all, "button_allfiles.png", scale);
					tabLayout.addView(topBar, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
			else{
				// 5 is Gravity.RIGHT
				lpx.gravity = 5;
				topBar = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.cosmote_topbar2, null);
				Logger.LogMessage(1, "ScrollBar=" + topBar);
				if(topBar != null){
					float scale = getScale();
					// showFileCountAndTitle writes into topBar, so it runs after the bar has been
					// inflated.
					showFileCountAndTitle();
					Logger.LogMessage(1, "Icon scale is " + scale);
					addListener(topBar, R.id.upload, R.id.uploadi, "btn_nav_upload.png", scale);
					addListener(topBar, R.id.browse, R.id.browsei, "btn_nav_browse.png", scale);
					addListener(topBar, R.id.menuc);
					addListener(topBar, R.id.title);
					tabLayout.addView(topBar, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Weight 1 gives the file list all the space left over by the bars.
			lp3.weight = 1.0F;
			tabLayout.addView(fileList, lp3);
			if(tabBar != null){
				int orientation = ZenvodorApp.getScreenOrientation();
				// In landscape the tab bar is not added and tabRemoved is set, so handleTabBarAdd
				// can attach it later.
				if(orientation == Configuration.ORIENTATION_LANDSCAPE){
					tabRemoved = true;
				}
				else{
					tabRemoved = false;
					tabLayout.addView(tabBar, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
			drawerLayout.addView(tabLayout, lp2);
			// One action slot per configured side menu entry; makeSideMenu fills it and
			// onItemClick reads it by row position.
			sideMenuAction = new byte[sideMenuSize];
			sideMenu = makeSideMenu(this, sideMenuAction, SideMenu.HOME_SCREEN);
			sideMenu.setOnItemClickListener(this);
			sideParent = new LinearLayout(this);
			sideParent.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp4.bottomMargin = 2;
			sideTop = getSideTop(this, this);
			sideParent.addView(sideTop, lp4);
			LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			sideParent.addView(sideMenu, lp5);
			sideParent.setBackgroundColor(0xff000000);
			drawerLayout.addView(sideParent, lpx);
			master = drawerLayout;
		}

        // Whichever branch ran, the root view is returned to onCreate to be set or added to the
        // switcher.
        return master;
    }
	
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		int h = ZenvodorApp.screenHeight2();
		// The search-bar layout rebuilds its views for the new orientation; the other button-bar
		// layouts and the non-list roots only adjust the banner or the title.
		if(buttonBar == BAR_SEARCH)
			handleSearchConfig(newConfig);
		else if((buttonBar != BAR_NONE && buttonBar != BAR_COSMOTE)
				|| !isRecentFilesScreen()){
			if(fileList != null){
				fileList.doAdjustment();
			}
			if(INCLUDE_ADS){
				Logger.LogMessage(1, "Config change " + h + " adAdded=" + adAdded);
	             // A banner is added when the new height has room for it and removed when it no
	             // longer does; adAdded tracks which state is current.
	             if(h >= AD_MIN_HEIGHT){
	            	 if(!adAdded){
	     				// With buttonBar -1 the banner goes above the ZenvodorScreen; otherwise
	     				// index 1 puts it below the title.
	     				if(buttonBar == BAR_NONE)
	     					master.addView(adView,0);	     				 
	    				else
		     				master.addView(adView,1);	     				 
	            		 adAdded = true;
	            	 }
	             }
	             else{
	            	 if(adAdded){
	            		 master.removeView(adView);
	            		 adAdded = false;
	            	 }
	             }
			}
			else if(buttonBar != BAR_NONE){
	            Bitmap b = BitmapLoader.getBitmapFromResource(R.drawable.btn_nav_share1);
				Logger.LogMessage(1, "Height=" + pscreen.getGlowHeight() + " available=" + h + " bh=" + b.getHeight());
	            if(buttonBar != BAR_SEARCH){
	                // Without adverts the title is hidden or shown by the same fit test used in
	                // getMainView; adAdded stands for the title here, and the title is re-added
	                // only when it has no parent.
	                if(b == null || h < pscreen.getGlowHeight() + b.getHeight()){
	               	if(adAdded){
	               		master.removeView(mainTitle);
	                   	 adAdded = false;
	                 }
	                }
	                else{
	                   	if(!adAdded){
	                		View menu = mainTitle.getMenu();
	                		if(menu != null)
	                			registerForContextMenu(menu);
	                   		
	                   		ViewParent parent = mainTitle.getParent();
	                   		Logger.LogMessage(1, "parent=" + parent + " master=" + master);
	                   		if(parent == null){
		         				master.addView(mainTitle,0);
		                   	 adAdded = true;
	                   		}
		                 }	                	
	                }   		            	
	            }
			}
		}
		else{
			// Recent-files roots detach the tab bar in landscape and restore it otherwise.
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				releaseTabBar();
			}
			else{
				handleTabBarAdd();
			}
		}
	}



	@Override
	public void pressed(int button) {
		Logger.LogMessage(1,"Button " + button + " pressed");
		// MainTitle buttons: 1 offers uploads without music, 2 offers the share options, 3 opens
		// the title's context menu.
		if(button == 1){
			handleCentreMenu(R.string.UPLOAD_OPTIONS,uploads);
		}
		else if(button == 2){
			handleCentreMenu(R.string.SHARE_OPTIONS,share);
		}
		else if(button == 3){
			openContextMenu(mainTitle.getMenu());
		}
	}

	
	public static menuItem getMenuItem(String id){
		// Linear search of the centre table, ignoring case; returns null when no key matches. A
		// null id throws NullPointerException at the first comparison.
		for(int i=0;i < centre.length;i++){
			if(id.equalsIgnoreCase(centre[i].guiString)){
				return centre[i];
			}
		}
		return null;
	}
	/**
	 * Asks the launcher to install a shortcut that opens target with command in the
	 * "gr.RaldeBex" extra.
	 */
	public static void addShortcut(Context c, Class<?>target, int res,String text,String command) {
		  Intent shortcutIntent = new Intent(c, target);
		  shortcutIntent.setAction(Intent.ACTION_MAIN);
		  shortcutIntent.putExtra("gr.RaldeBex", command);
		  Intent addIntent = new Intent();
		  addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		  addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, text);
		  addIntent.putExtra("duplicate", false);
		  // SHORTCUT_X -1 uses the resource icon as it is. Any other value crops the rectangle at
		  // (SHORTCUT_X, SHORTCUT_Y) of size SHORTCUT_W by SHORTCUT_H from the resource bitmap and
		  // scales it to a square of the shortcut size. Example: 10, 10, 100, 100 crops a 100x100
		  // area and scales it to w by w.
		  int sx = ZenvodorApp.getUIConfig().getValue("SHORTCUT_X", 10);
		  if(sx == -1)
			  addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
			        Intent.ShortcutIconResource.fromContext(c,res));
		  else{
			  		int sy = ZenvodorApp.getUIConfig().getValue("SHORTCUT_Y", 10);
			  		int sw = ZenvodorApp.getUIConfig().getValue("SHORTCUT_W", 10);
			  		int sh = ZenvodorApp.getUIConfig().getValue("SHORTCUT_H", 10);
			  		Logger.LogMessage(1, "Shortcut " + sx + "," + sy + "," + sw + "," + sh);
			  		Bitmap b = BitmapLoader.getBitmapFromResource(res);
					Logger.LogMessage(1, "bm " + b.getWidth() + "," + b.getHeight());
			  		b = Bitmap.createBitmap(b, sx, sy, sw, sh);
			  		int w = ZenvodorApp.getShortcutSize();
					b = Bitmap.createScaledBitmap(b, w, w, true);
					Logger.LogMessage(1, "bm--> " + b.getWidth() + "," + b.getHeight());
			  		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,b);		  
		  }	
		  // The "duplicate" extra set to false asks the launcher not to add a second copy of a
		  // shortcut with the same name.
		  addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		  c.sendBroadcast(addIntent);
	}
	
	public static void addShortcut(Context c, Class<?> target, Bitmap b,String text,String command) {
		  int w = ZenvodorApp.getShortcutSize();
		  Logger.LogMessage(1, "Adding bm " + b.getWidth() + " -->" + w);
		  // The bitmap is scaled to a square of the shortcut size whatever its aspect ratio.
		  Bitmap bitmap = Bitmap.createScaledBitmap(b, w, w, true);
		  
		  
		  Intent shortcutIntent = new Intent(c, target);
		  shortcutIntent.setAction(Intent.ACTION_MAIN);
		  shortcutIntent.putExtra("gr.RaldeBex", command);
		  Intent addIntent = new Intent();
		  addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		  addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, text);

		  addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,bitmap);		  
		  addIntent.putExtra("duplicate", false);  // Just create once
		  addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		  c.sendBroadcast(addIntent);
	}
    
    public static void loadIconText()
    {
    	if(pscreen!=null){
    		pscreen.loadIconText();
    		// postInvalidate lets other threads call this after the icon text has been reloaded.
    		pscreen.postInvalidate();
    	}
    }
    public static ListView makeSideMenu(Activity a, byte[]actionArray, byte currentAction)
    {
    	ListView sideMenu;
    	sideMenu=new ListView(a);
        ArrayList<ListViewObject> alist=new ArrayList<ListViewObject>();
        sideMenu.setBackgroundColor(0xff000000);
        int sideDark=(int)ZenvodorApp.getUIConfig().getLongValue("SIDE_DARK_COLOUR", 16);
        int sideLight=(int)ZenvodorApp.getUIConfig().getLongValue("SIDE_LIGHT_COLOUR", 16);
        // Row height is 70% of the screen height shared among sideMenuSize+4 rows, with a floor of
        // 50 pixels. Example: 1280 high and 6 entries gives 896/10 = 89. The arrow is scaled by
        // height/80, here about 1.11.
        int sideItemHeight=(int)(ZenvodorApp.screenHeight()*0.7)/(sideMenuSize+4);
        if(sideItemHeight<SIDE_MENU_ITEM_HEIGHT_MIN) sideItemHeight=SIDE_MENU_ITEM_HEIGHT_MIN;
        float arrows=(float)sideItemHeight;
        arrows/=80.0f;
        Bitmap arrow=BitmapLoader.getBitmapFromAsset("icons/sidebar/disclosure_arrow.png", arrows);

        // The second recent-files root shows no arrows at all.
        if(rootScreen==RECENT_FILES_SCREEN2) arrow=null;
        
    	Logger.LogMessage(1, "sideItemHeight="+sideItemHeight);
        
    	float scale=getScale();
        for(int i=0;i<sideMenuSize;i++){
           String str="SIDE_MENU_"+(i+1);
       	   // Each SIDE_MENU_n config value names a definition; its action goes into actionArray at
       	   // that slot and its icon comes from SIDE_MENU_n_ICON under icons/sidebar.
       	   SideMenu.Definition defi=SideMenu.findDefinition(ZenvodorApp.getUIConfig().getValue(str));
       	   if(defi!=null){
       		   actionArray[i]=defi.action;
       		   boolean selected;
       		   // The entry whose action equals currentAction is drawn as selected.
       		   if(currentAction==actionArray[i]) selected=true;
       		   else{
       			   selected=false;
       		   }
       		   String icon=ZenvodorApp.getUIConfig().getValue(str+"_ICON");
       		   
               Bitmap bm=BitmapLoader.getBitmapFromAsset("icons/sidebar/"+icon, scale);
               int back=sideLight;
               Bitmap aa=arrow;
               // the browse entry has no arrow and the dark background
               if(actionArray[i]==SideMenu.HOME_SCREEN){
            	  aa=null;
            	  back=sideDark;
               }
               // The alert count for the action on side 1 is shown on the row, and the
               // next-to-last argument alternates between 1 for even rows and 4 for odd rows.
               int v=ZenvodorApp.getAlertValue(defi.action, (byte)1);
			   alist.add(new SideListViewObject(ZenvodorApp.getResourceString(defi.text), bm, sideItemHeight, aa, false, back, -1, v, ((i&1)==0) ? 1 : 4, selected));
          }
        }
        Bitmap listOdd=BitmapLoader.getScaledBitmapFromResource(R.raw.lv_item_dark_grey, -1, -1);
        BitmapDrawable divider=new BitmapDrawable(ZenvodorApp.getResourceHandle(), listOdd);
        sideMenu.setDivider(divider);
        ListViewArrayAdapter aa;
        aa = new ListViewArrayAdapter( a, android.R.layout.simple_list_item_1, alist);
        sideMenu.setAdapter(aa);
        sideMenu.setBackgroundColor(sideLight);
        return sideMenu;
    }
    public static void setSideMenuIconValue(byte icon, byte side, int v)
    {
    	// Only side 1 is kept in the side menu. The first slot with a matching action is updated
    	// and the list redrawn on the UI thread, which assumes list rows line up with the action
    	// slots.
    	if(side==1 && sideMenu!=null){
    		for(int i=0;i<sideMenuAction.length;i++){
    			if(sideMenuAction[i]==icon){
    				final ListViewArrayAdapter aa=(ListViewArrayAdapter)sideMenu.getAdapter();
    				SideListViewObject s=(SideListViewObject)aa.getItem(i);
    				if(s!=null){
    					s.setValue(v);
    					MyActivity.currentActivity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								aa.notifyDataSetChanged();
							}
    					});
    					
    				}
    				break;
    			}
    		}
    	}
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Action 17 opens the upload options; every other action goes to
    	// ZenvodorScreen.showScreen, and positions outside the action array are only logged.
    	if(position>=0 && position<sideMenuAction.length){
    		Logger.LogMessage(1, "action selected "+sideMenuAction[position]);
         drawerLayout.closeDrawer(sideParent);
       	if(sideMenuAction[position]==17){
       		doUpload();
       	} else {
       		ZenvodorScreen.showScreen(sideMenuAction[position], this);
       	}
    } else Logger.LogMessage(1, "Position selected "+position);
	}
	
	private HashMap<String, String> createItem(String key, String name) {
		// Builds a one-entry map for a SimpleAdapter row.
		HashMap<String, String> item = new HashMap<String, String>();
		item.put(key, name);
		return item;
	}
	
	private ListView getMainListViewOld(){
		// Builds a list with five fixed rows through a SimpleAdapter.
		ListView l=new ListView(this);
		List<Map<String, String>> itemsList = new ArrayList<Map<String, String>>();
		itemsList.add(createItem("item", "File One"));
		itemsList.add(createItem("item", "File Two"));
		itemsList.add(createItem("item", "File Three"));
		itemsList.add(createItem("item", "File Four"));
		itemsList.add(createItem("item", "File Five"));
		SimpleAdapter simpleAdpt = new SimpleAdapter(this, itemsList,
		android.R.layout.simple_list_item_1, new String[] {"item"}, new int[] {android.R.id.text1});
		l.setAdapter(simpleAdpt);
		return l;
	}
	
	private FileExpandableListView getMainListView(){
		int bc;
		// The first recent-files root uses the configured background colour and the second plain
		// white.
		if(rootScreen==RECENT_FILES_SCREEN)
			bc=ZenvodorApp.BACKGROUND_COLOUR;
		else bc=0xffffffff;
		FileExpandableListView l=new FileExpandableListView(this, this, bc, rootScreen==RECENT_FILES_SCREEN);
		ZenvodorApp.getResourceDrawable(R.drawable.file_group_selector);
		Bitmap b = BitmapLoader.getBitmapFromResource(R.drawable.expand_down);
		Logger.LogMessage(1, "Ex="+b.getWidth());
		l.setGroupIndicator(null);

		// A loaded cached list for the current tab is shown at once; otherwise the list starts
		// empty until event 84 fills it.
		int type=getTypeForRecentMedia();
		RecentObjectRecord files=getListRecordForType(type);
		if(files==null){
			Vector<ObjectInfoExtended> list=new Vector<ObjectInfoExtended>();
			l.setList(list, getPreviewStatus(), getPlayViewStatus());
		}
		else
		{
			l.setList(files.list, getPreviewStatus(),getPlayViewStatus(), files.more);
		}
		return l;
	}

	private void handleRecentFiles(LastNFilesResponse l)
	{
		// Converts each extended object in the response into a recent-object entry and shows them
		// with more set to false.
		RecentObjectInfo [] files=new RecentObjectInfo[l.object.length];
		for(int i=0;i<l.object.length;i++)
		{
			files[i]=RecentObjectInfo.fromObjectInfoExtended(l.object[i]);
		}
		fileList.setList(files, getPreviewStatus(),getPlayViewStatus(), false);
	}
	private void handleRecentFiles(RecentObjectRecord l)
	{
		// The list is stored under the record whose session matches, its total is filled from the
		// cached storage overview when both exist, and the list is shown even when no record
		// matched.
		Logger.LogMessage(1,"Got "+l.list.length+" object for recent");
		RecentObjectRecord l2=saveListForRecent(l.session, l.list, l.more, l.total);
		if(storageInfo!=null && l2!=null)
		{
			getTotal(l2, storageInfo);
		}
		setRecentFiles(l.list, l.more, l.total);
		showFileCount();
	}
	
	private int getFileTotal()
	{
		// Returns -1 when nothing is loaded for the current tab. The reported total replaces the
		// list length only when more is set and the total is larger. Example: 50 items with more
		// and total 230 gives 230; with more false it gives 50.
		int res=-1;
		RecentObjectRecord r=getListRecordForRecentMedia();
		if(r!=null && r.list!=null)
		{
			int l=r.list.length;
			if(r!=null && r.more  && r.total>l)
			{
				l=r.total;
			}
			res=l;
		}
		return res;
	}
	private void showFileCount()
	{
		int total=getFileTotal();
		// The media-type branches are empty, so every tab shows the same CLOUD_FILES text, posted
		// to the UI thread.
		if(total>=0)
		{
			String str=ZenvodorApp.insertNumber(R.string.CLOUD_FILES, total);
			if(recentMediaType==R.id.docs)
			{
			}
			else if(recentMediaType==R.id.music)
			{
			}
			else if(recentMediaType==R.id.video)
			{
			}
			else if(recentMediaType==R.id.pics)
			{
			}
			Logger.LogMessage(1, "Showing "+str);
			setTextUI(R.id.title2, str);
		}
    }
	private void showFileCountAndTitle()
	{
		// Writes straight into topBar views, so it must run on the UI thread after topBar exists;
		// the count line is left unchanged when nothing is loaded.
		int total=getFileTotal();
		String str=null;
		if(total>=0)
		{
			str=ZenvodorApp.insertNumber(R.string.CLOUD_FILES, total);
		}
		int res=R.string.RECENT_FILES;
		if(recentMediaType==R.id.docs)
		{
			res=R.string.RECENT_DOCS;
		}
		else if(recentMediaType==R.id.music)
		{
			res=R.string.RECENT_MUSIC;
		}
		else if(recentMediaType==R.id.video)
		{
			res=R.string.RECENT_VIDEOS;
		}
		else if(recentMediaType==R.id.pics)
		{
			res=R.string.RECENT_IMAGES;
		}
		String str2=ZenvodorApp.getResourceString(res);
		if(str!=null){
			TextView t;
			t=(TextView)topBar.findViewById(R.id.title2);
			if(t!=null)
				t.setText(str);
		}
		TextView t;
		t=(TextView)topBar.findViewById(R.id.title);
		if(t!=null)
			t.setText(str2);
	}

	private void setRecentFiles(RecentObjectInfo [] list, boolean more, int total)
	{
		// Only the list and the more flag reach the file list; total is not passed on.
		fileList.setList(list, getPreviewStatus(), getPlayViewStatus(), more);
	}
    public static TabBar releaseTabBar()
    {
    	TabBar tabBar;
    	// Detaches the shared tab bar so another screen can host it, and sets tabRemoved so
    	// handleTabBarAdd puts it back here later; returns null when there is no tab bar.
    	if(ZenvodorActivity.tabBar!=null)
    	{
    		ZenvodorActivity.tabLayout.removeView(ZenvodorActivity.tabBar);
    		ZenvodorActivity.tabRemoved=true;
    		ZenvodorActivity.tabBar.removeFromAttached();
    		tabBar=ZenvodorActivity.tabBar;
    	} else tabBar=null;
    	return tabBar;
    }
	public static TabBar releaseTabBarAndRestore()
    {
    	TabBar tabBar;
    	if(ZenvodorActivity.tabBar!=null)
    	{
    		ZenvodorActivity.tabLayout.removeView(ZenvodorActivity.tabBar);
    		ZenvodorActivity.tabRemoved=true;
    		ZenvodorActivity.tabBar.removeFromAttached();
    		// On the second recent-files root the bar's replaced home entry is also restored.
    		if(rootScreen==RECENT_FILES_SCREEN2){
    			ZenvodorActivity.tabBar.restoreReplace();
    		}
    		tabBar=ZenvodorActivity.tabBar;
    	} else tabBar=null;
    	return tabBar;
    }

    public static TabBar releaseTabBarAndSet(byte key)
    {
    	TabBar tabBar;
    	if(ZenvodorActivity.tabBar!=null)
    	{
    		ZenvodorActivity.tabLayout.removeView(ZenvodorActivity.tabBar);
    		ZenvodorActivity.tabRemoved=true;
    		ZenvodorActivity.tabBar.removeFromAttached();
    		// On the second recent-files root the home entry is replaced by the given key before
    		// handing the bar over.
    		if(rootScreen==RECENT_FILES_SCREEN2){
    			ZenvodorActivity.tabBar.replaceHome(key);
    		}
    		tabBar=ZenvodorActivity.tabBar;
    	} else tabBar=null;
    	return tabBar;
    }
	private void handleTabBarAdd()
	{
		if(tabBar!=null){
		    // Acts only when the bar was detached: it restores the home entry on the second root,
		    // reattaches the bar under this layout and points its listener at `us` again.
		    if(tabRemoved){
		    	if(rootScreen==RECENT_FILES_SCREEN2){
			    tabBar.restoreReplace();
		    	}
		    	tabRemoved=false;
		        tabBar.removeFromAttached();
			    tabLayout.addView(tabBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			    tabBar.setListener(us);
		    }
		}
	}
	TabBar getTabBar() {
		TabBar t=null;
		// TAB_SIZE entries are built from TAB_BAR_n actions with their OFF and ON icons. An
		// unknown action is logged and leaves key 0 and null text and icons in its slot.
		int tabSize = ZenvodorApp.getUIConfig().getValue("TAB_SIZE", 10);
		if(tabSize>0){
			String [][]images=new String[tabSize][2];
			String [] text=new String[tabSize];
			byte [] keys=new byte[tabSize];
			for(int i=0;i<tabSize;i++){
				String str="TAB_BAR_"+(i+1);
				String action=ZenvodorApp.getUIConfig().getValue(str);
				ZenvodorScreen.PlanetActions p = ZenvodorScreen.getAction(action);
				if(p==null) {
					Logger.LogMessage(1, ">>>>> No TAB action <<<<<"+action);
				} else {
					keys[i]=p.actionByte;
					text[i]=ZenvodorApp.getResourceString(p.text);
					images[i][0]=ZenvodorApp.getUIConfig().getValue(str+"_ICON_OFF");
					images[i][1]=ZenvodorApp.getUIConfig().getValue(str+"_ICON_ON");
					Logger.LogMessage(1, "Got ta "+action+" with "+images[i][0]);
				}
			}
			TAB_NOT_SELECTED=(int)ZenvodorApp.getUIConfig().getLongValue("TAB_COLOUR", 16);
		    int tcolour=(int)ZenvodorApp.getUIConfig().getLongValue("TAB_TEXT_COLOUR", 16);
			TAB_SELECTED=(int)ZenvodorApp.getUIConfig().getLongValue("TAB_HIGH_COLOUR", 16);
			t=new TabBar(this, images, text, keys, this, TAB_NOT_SELECTED, tcolour, TAB_SELECTED);
			 // Alert counts already known are copied onto the new bar; -1 marks an empty cell.
			 for(byte i=0;i<ZenvodorApp.alerts.length;i++)
    		 {
    			 for(byte j=0;j<ZenvodorScreen.MAX_ALERT_SIDES;j++)
    			 {
    				 if(ZenvodorApp.alerts[i][j]!=-1)
    					 t.setValue(i, j, ZenvodorApp.alerts[i][j]);
    			 }
    		 }
		}
		return t;
	}
	@Override 
	public void tabPressed(byte action) {
		Logger.LogMessage(1, "Action "+action+" pressed");
		// Tab presses open the screen for the action through ZenvodorScreen.showScreen.
		ZenvodorScreen.showScreen(action, this);
	}
	private void addListener(LinearLayout l, int id1, int id2, String img, float scale)
	{
		// Sets the click listener on the container and loads the icon from assets at the given
		// scale into the image view.
		View child=l.findViewById(id1);
		child.setOnClickListener(this);
		ImageView child2=((ImageView)l.findViewById(id2));
		Bitmap b=BitmapLoader.getBitmapFromAsset("icons/"+img, scale);
		Logger.LogMessage(1,  "Bitmap "+img+" is "+b);
		child2.setImageBitmap(b);
	}
	private void addListener(RelativeLayout l, int id)
	{
		View child=l.findViewById(id);
		child.setOnClickListener(this);
	}
	private static void addListener(View l, int id, View.OnClickListener li)
	{
		View child=l.findViewById(id);
		child.setOnClickListener(li);
	}
	private void addListener(LinearLayout l, int id)
	{
		View child=l.findViewById(id);
		child.setOnClickListener(this);
	}
	private void configureTab(LinearLayout l, int id, String img, float scale)
	{
		ImageView child=(ImageView)l.findViewById(id);
		Bitmap b=BitmapLoader.getBitmapFromAsset("icons/"+img, scale);
		child.setImageBitmap(b);
		int pad=ZenvodorApp.getPixels(this, 4);
		// The padding is 4 dp in pixels times the scale, truncated by the compound assignment.
		// Example: 8 pixels at scale 0.6 gives 4.
		pad*=scale;
		child.setPadding(0, pad, 0, pad);
		// The tab for the current media type gets the selected colour and every other tab the
		// unselected one.
		if(id==recentMediaType)
			child.setBackgroundColor(TAB_SELECTED);
		else child.setBackgroundColor(TAB_NOT_SELECTED);
		child.setOnClickListener(this);
	}
	
	public static int getTypeForRecentMedia()
	{
		// Maps the selected tab to a media type code: documents 4, music 5, video 3, pictures 2,
		// and the all-files tab (or anything else) -1.
		int type=-1;
		if(recentMediaType==R.id.docs)
		{
			type=4;	
		}
		else if(recentMediaType==R.id.music)
		{
			type=5;
		}
		else if(recentMediaType==R.id.video)
		{
			type=3;
		}
		else if(recentMediaType==R.id.pics)
		{
			type=2;
		}
        return  type;
	}
    public static void getRecentMedia(boolean haveMediaFolders)
	{
		int type=getTypeForRecentMedia();
		
		// Requests a list only when media folders are known and the tab is a specific type, or
		// when they are not known and the tab is all files. Example: no media folders while on
		// pictures requests nothing.
		if((haveMediaFolders && type!=-1) || (!haveMediaFolders && type==-1))
		{
			byte [] f=ZenvodorApp.getEngine().getFolderTypeOrRoot(type);
			long session=ZenvodorApp.getEngine().requestRecentFiles(f);
		    saveSessionForRecent(type, session, f);
		    us.showProgressUI();
		}
	}
	public static byte getPreviewStatus()
	{
		// 1 for video and pictures, 2 for all files, 0 for documents and music.
		return recentMediaType==R.id.video || recentMediaType==R.id.pics ? (byte)1 : (byte)(recentMediaType==R.id.all ? 2 : 0);
	}
	public static boolean getPlayViewStatus()
	{
		// True only for the video and music tabs.
		return recentMediaType==R.id.video || recentMediaType==R.id.music;
	}
	private void setTab(int id)
	{
		// Tab changes are ignored while the connect button is shown. Otherwise the old tab is
		// recoloured before recentMediaType changes, so the right view loses its highlight.
		if(!ZenvodorScreen.connectButtonShown()){
			TextView view;
		    view=(TextView)topBar.findViewById(R.id.title);
		    setImageColour(recentMediaType, TAB_NOT_SELECTED);
		    recentMediaType=id;
		    setImageColour(recentMediaType, TAB_SELECTED);
			// Same mapping as getTypeForRecentMedia, worked out from the new id.
			int type=-1;
			if(id==R.id.docs)
			{
				type=4;	
			}
			else if(id==R.id.music)
			{
				type=5;
			}
			else if(id==R.id.video)
			{
				type=3;
			}
			else if(id==R.id.pics)
			{
				type=2;
			}
			// Nothing is requested or shown until the engine reports that recent lists are ready;
			// the title and count are updated either way.
			if(ZenvodorApp.getEngine().recentReady())
			{
				RecentObjectRecord files=getListRecordForType(type);
				// On a cache miss, or a record still pending with a null list, the list is
				// requested and progress shown. A loaded record is shown directly.
				if(files==null)
			    {
			       getRecentMediaForType(type);
			       showProgress();
			    }
			    else
			    {
				   setRecentFiles(files.list, files.more, files.total);
			    }
			}
			showFileCountAndTitle();
		}
	}
	private void getRecentMediaForType(int type)
	{
		byte [] folder=ZenvodorApp.getEngine().getFolderTypeOrRoot(type);
		long session=ZenvodorApp.getEngine().requestRecentFiles(folder);
		saveSessionForRecent(type, session, folder);
		// A storage overview is requested as well, so event 103 can refresh the totals.
		ZenvodorApp.getEngine().sendGetStorageOverview2();
	}
	private void setImageColour(int id, int colour)
	{
		// Recolours the tab view with that id in topBar; an id with no view there is skipped.
		ImageView img=(ImageView)topBar.findViewById(id);
	    if(img!=null)
	    {
	    	img.setBackgroundColor(colour);
	    }
	}
	@Override
	public void onClick(View v) {
		if(v!=null)
		{
			int id=v.getId();
			   // One click handler serves the title bar, the search bar, the navigation bar, the
			   // top bar and the tabs, chosen by view id.
			   if(id==R.id.menuc || id==R.id.title){
				   doFileMenu();
			   } else
			   if(id==R.id.titleContainer){
				   Logger.LogMessage(1, "Container pressed");
				   ZenvodorScreen.doNow(this, false);
			   } else
			   if(id==R.id.setting){
				   ZenvodorScreen.doConfigForReset(MyActivity.currentActivity, 0, false);
			   } else if(id==R.id.titleSetting){
				  int grav;
				   // The drawer sits on the left for the first recent-files root and on the right
				   // for the second, so the side is worked out before any drawer call.
				   if(rootScreen==RECENT_FILES_SCREEN) grav=Gravity.LEFT;
				   else grav=Gravity.RIGHT;
				   boolean open=drawerLayout.isDrawerOpen(grav);
				   if(open) drawerLayout.closeDrawer(grav);
				   Logger.LogMessage(1, "On click setting "+open);
				   ZenvodorScreen.showScreen(ZenvodorScreen.SELECT_CONFIG, this);
			   } else if(id==R.id.titleHome){
				   int grav;
				   if(rootScreen==RECENT_FILES_SCREEN) grav=Gravity.LEFT;
				   else grav=Gravity.RIGHT;
				   boolean open=drawerLayout.isDrawerOpen(grav);
				   if(open) drawerLayout.closeDrawer(grav);
				   else drawerLayout.openDrawer(grav);
			   } else if(id==R.id.notificationsl){
				   // While disconnected the notifications button acts as the connect button.
				   if(ZenvodorScreen.connectButtonShown()){
				       doConnectToPlanet();
				   } else ZenvodorScreen.showScreen(ZenvodorScreen.SELECT_NOW,this);
			   } else
			   if(id==R.id.upload || id==R.id.uploadl){
				   doUpload();			   
	    		} else if(id==R.id.browse){
				   // Row order here is what selected(int) expects for SELECTING_BROWSE.
				   selecting=SELECTING_BROWSE;
				   Logger.LogMessage(1,"browse");
				   selectList=new Vector();
				   selectList.add(ZenvodorApp.getResourceString(R.string.PLANET_BROWSER));
				   selectList.add(ZenvodorApp.getResourceString(R.string.LOCAL_BROWSER));
				   selectList.add(ZenvodorApp.getResourceString(R.string.REMOTE_BROWSER));
				   MyDialogs.showListDialog(R.string.BROWSE, selectList, this);
			   } else if(id==R.id.share || id==R.id.sharel){
				   Logger.LogMessage(1,"share");
				   // 15 is MENU_SHARE_FILE, so this goes through activateMenu after the drawer is
				   // closed.
				   selectCode(15);
			   } else if(id==R.id.docs)
			   {
				   setTab(id);
			   } else if(id==R.id.pics)
			   {
			   	   setTab(id);
			   } else if(id==R.id.video)
			   {
				   setTab(id);
			   } else if(id==R.id.music)
			   {
				   setTab(id);
			   } else if(id==R.id.all)
			   {
				   setTab(id);
			   } else Logger.LogMessage(1,"Got id "+id);
		}
	} 
	
	public void doUpload() {
		Logger.LogMessage(1, "upload");
		// Offers all three upload kinds, including music.
		handleCentreMenu(R.string.UPLOAD_OPTIONS, uploadsAll);
	}

	public static RelativeLayout getSideTop(View.OnClickListener li, View.OnLongClickListener lli) {
		RelativeLayout s;
		// The first recent-files root gets upload and share buttons on the dark side colour. Other
		// roots show the user's name in the configured title colours and a settings icon whose
		// long press goes to lli when given.
		if(rootScreen==RECENT_FILES_SCREEN) {
			s=(RelativeLayout) ZenvodorApp.getViewFromResource(R.layout.side_menu_top, null);
			int sideDark= (int)ZenvodorApp.getUIConfig().getLongValue("SIDE_DARK_COLOUR", 16);
			s.setBackgroundColor(sideDark);
			float scale=getScale();
			configureTab(s, R.id.upload, "btn_nav_upload2.png", scale);
			configureTab(s, R.id.share, "btn_nav_share2.png", scale);
			addListener(s, R.id.upload, li);
			addListener(s, R.id.share, li);

		} else {
			s=(RelativeLayout) ZenvodorApp.getViewFromResource(R.layout.side_menu_top2, null);
			int sideDark= (int)ZenvodorApp.getUIConfig().getLongValue("SIDE_TITLE_BCOLOUR", 16);
			int sideText= (int)ZenvodorApp.getUIConfig().getLongValue("SIDE_TITLE_TCOLOUR", 16);
			s.setBackgroundColor(sideDark);
			TextView t=(TextView) s.findViewById(R.id.textView1);
			if(t!=null) {
				// This local `us` holds the user name and hides the static activity field inside
				// this block.
				String us=ZenvodorApp.getEngine().getOurName();
				t.setText(us);
				t.setTextColor(sideText);
			}
			addListener(s, R.id.titleSetting, li);
			ImageView img=(ImageView) s.findViewById(R.id.titleSetting);
			if(img!=null && lli!=null)
				img.setOnLongClickListener(lli);
		}
		return s;
	}
	
	private static void configureTab(RelativeLayout l, int id, String img, float scale) {
		ImageView child=(ImageView) l.findViewById(id);
		// Loads the asset icon at the given scale into the image view, with no padding or colour.
		Bitmap b=BitmapLoader.getBitmapFromAsset("icons/"+img, scale);
		child.setImageBitmap(b);
	}

	static float getScale() {
		// 60% of the display scale. Example: display scale 2.0 gives 1.2.
		return (float) (ZenvodorApp.getDisplayScale()*0.6);
	}
	
	static float getIconScale() {
		int width=ZenvodorApp.screenWidth();
		int height=ZenvodorApp.screenHeight();
		
		// The shorter side is compared against iconLimits, so the result is the same in portrait
		// and landscape.
		if(width>height) width=height;
		
		for(int i=0; i<iconLimits.length; i++) {
			if(iconLimits[i]>=width)
				return iconScales[i];
		}
		return iconScales[iconScales.length-1];
		
	}
	
	static float getScale2() {
		float s= ZenvodorApp.getDisplayScale();
		// 0.75 when the display scale is below 1, otherwise 1.
		if(s<1.0)
			return 0.75f;
		return 1;
	}
	
	private void preparePublishing() {
		// The helper is created and the service list requested only once; later calls just
		// re-register the publishing listeners when the activity is visible.
		if(PlanetDiskBrowser.publishHelper==null) {
			PlanetDiskBrowser.publishHelper=new PublishHelper();
			ZenvodorApp.getEngine().sendGetPublishingService(false);
		}
		if(isVisible())
			register();
	}
	
	public void register() {
		Logger.LogMessage(1, "Registering PA");
		// Subscribes to the publishing, credential, delete, rename and icon events that
		// eventOcurred and the publishing helper handle.
		ZenvodorApp.getEngine().addEventListener((byte) 31, this);
		ZenvodorApp.getEngine().addEventListener((byte) 32, this);
		ZenvodorApp.getEngine().addEventListener((byte) 12, this);
		ZenvodorApp.getEngine().addEventListener((byte) 13, this);
		ZenvodorApp.getEngine().addEventListener((byte) 50, this);
		ZenvodorApp.getEngine().addEventListener((byte) 62, this);
		ZenvodorApp.getEngine().addEventListener((byte) 9, this);
		ZenvodorApp.getEngine().addEventListener((byte) 10, this);
		ZenvodorApp.getEngine().addEventListener((byte) 14, this);
		ZenvodorApp.getEngine().addEventListener((byte) 39, this);
		ZenvodorApp.getEngine().addEventListener((byte) 51, this);
		ZenvodorApp.getEngine().addEventListener((byte) 104, this);
	}

	public void unregister() {
		// Removes the same twelve subscriptions that register() adds.
		ZenvodorApp.getEngine().clearEventListener((byte) 31, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 32, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 12, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 13, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 50, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 62, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 9, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 10, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 14, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 39, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 51, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 104, this);
	}
	

	public void handleSocialPublish(byte []uuid, int what, String message) {
		// Every service whose flags accept `what` gets the object, each through doServicePublish
		// with the same message.
		for(int i=0; i<PlanetDiskBrowser.publishHelper.getNumPublishingServices(); i++) {
			if(PlanetDiskBrowser.publishHelper.publishToSocialService(i, what)) {
				Logger.LogMessage(1, "Publishing "+UtilsHex.toHexString(uuid)+" to "+i);
				doServicePublish(uuid, i, message);
			}
		}
	}
	public void doServicePublish(byte []uuid, int service, String msg) {
		// Needs the engine up, a uuid and a valid service index. A provisioned service publishes,
		// asking for a message when none is given; an unprovisioned one asks for credentials
		// first.
		if(ZenvodorApp.getEngine().engineUp(false) && uuid!=null  &&
				service<PlanetDiskBrowser.publishHelper.getNumPublishingServices()) {
			PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService(service);
			saveService=service;
			saveUUID=uuid;
			if(p.userProvisioned) {
				if(msg!=null)
					publishFile(p.uuid, uuid, msg);
				else {
			    	selecting = SELECTING_SERVICE_PUBLISH_MESSAGE;
					MyDialogs.showTextEditDialog1(R.string.MENU_PUBLISH, 
							R.string.ENTER_A_MESSAGE,
							this);
				}
			} else {
				selectCredentialMethodForService(R.string.MENU_PUBLISH, p, msg);
			}
		}
	}
	private void selectCredentialMethodForService(int res, PublishHelper.MyPublicationService p, 
			String msg) {
		// The service matched by this name gets credentials from a separate activity with request
		// code 2; every other service uses the text login dialog.
		if(p.name.equals("Facebook")) {
			saveMsg=msg;
			getFacebookCredentials(2);				
		}
		else
			getCredentialsForService(res, p, msg);
	}
	private void getCredentialsForService(int res, PublishHelper.MyPublicationService p, String msg) {
		// The login dialog's answer comes back to the SELECTING_SERVICE_LOGIN branch of setText,
		// and saveMsg decides whether that branch publishes directly or asks for a message.
		selecting = SELECTING_SERVICE_LOGIN;
		saveMsg=msg;
		int [] login;
		byte [] flags;
		String [] def=null;
		// The service matched by this name uses its own field set and default values.
		if(p.name.equalsIgnoreCase("WordPress")) {
			flags=PlanetDiskBrowser.flagsWordPress;
			login=PlanetDiskBrowser.loginWordPress;
			def=PlanetDiskBrowser.wordPDefault;
		} else {
			login=PlanetDiskBrowser.loginNormal;
			flags=PlanetDiskBrowser.flagsNormal;
		}

		MyDialogs.showTextEditDialog(res, login, def, flags, this);
		
	}
	
	String getObjectName(byte[]uuid) {
		// Searches only the current tab's cached list and returns null when the object is not
		// there.
		RecentObjectInfo[] files=  getListForRecentMedia();
		if(files!=null) {
			for(int i=0; i<files.length; i++) {
				if(Utils.compareUUID(files[i].objectInfo.object_uuid, uuid))
					return files[i].objectInfo.object_filename;
			}
		}
		return null;
	}
	private int updateObjectPublishedStatus(ExportedObject2 e) {
		// Returns the object's position in the current tab's list, or -1 when it is absent; status
		// 2 marks it published and 3 unpublished.
		int index=-1;
		RecentObjectInfo[] files = getListForRecentMedia();
		for(int i = 0; i < files.length; i++) {            
            ObjectInfoExtended u = files[i].objectInfo;
            if(Utils.compareUUID(u.getObjectUUID(), e.objectUuid)) {
            	index=i;
            	if(e.status==2)
                    u.setPublished(true);
            	else if(e.status==3) {
                    u.setPublished(false);
            	}
            	break;
            }
		}
		return index;
	}
	
	private void getFacebookCredentials(int whatFor) {
		Intent i=new Intent(this, gr.RaldeBex.FacebookActivity.class);
		// whatFor becomes the request code: 1 leads to an upload and 2 to a publish in
		// onActivityResult.
		startActivityForResult(i, whatFor);
	}
	private void handlePublicationError(PublicationInstance p) {
		PublishHelper.PendingSocialPublish pp=PlanetDiskBrowser.publishHelper.getPendingPublish(p.sessionId, true);
		PublishHelper.MyPublicationService ps=PlanetDiskBrowser.publishHelper.getPublishingService(p.publishingServiceUuid);
		// Restores the service index, object and message of the failed publish, then asks for
		// credentials again so the publish can be retried.
		saveService=PlanetDiskBrowser.publishHelper.getPublishServiceIndexAndClear(p.publishingServiceUuid);
		Logger.LogMessage(1, "Handling error for "+ps.name+" msg="+pp.message);
		saveUUID=p.publishedObjectUuid;
		saveMsg=pp.message;
		if(ps.name.equals("Facebook"))
			getFacebookCredentials(2);
		else
			getCredentialsForService(R.string.PUBLICATION_FAILED, ps, pp.message);
	}

	public void showFileInfoConverted(ExportedObject2 e) {
		// Opens the file info dialog only when the object is in the current tab's list.
		ObjectInfoExtended item=getObject(e.objectUuid);
		if(item!=null) {
			InfoDialogObject object = new FileInfoDialogObject(item, e);
			if(object!=null)
				MyDialogs.showFileInfo(object);
		}
	}

	private void operationAfterPluginSet() {
		// opAfter 2 publishes saveUUID with saveMsg on saveService; 1 uploads the saved object to
		// the named service. It is reset to -1 afterwards, so a later credential event does
		// nothing.
		if(opAfter==2) {
			Logger.LogMessage(1, "Doing publish for service "+saveService);
			PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService(saveService);
			publishFile(p.uuid, saveUUID, saveMsg);
		} else if(opAfter==1) {
			PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
			ObjectInfoExtended object=getObject(saveUUID);
			Logger.LogMessage(1, "Doing upload of "+object.object_filename);
			String local=object.getName();

			sendAdvancedPublishAction(p.uuid, object.getObjectUUID(), local, true);
		} else {
			Logger.LogMessage(1, "Op is "+opAfter);
		}
		opAfter=-1;		
		
	}
	ObjectInfoExtended getObject(byte[] uuid) {
		// Linear search of the current tab's cached list by uuid; null when there is no list or no
		// match.
		ObjectInfoExtended item=null;
		RecentObjectInfo[] files = getListForRecentMedia();
		if(files!=null) {
			for(int i=0; i<files.length; i++) {
				if(Utils.compareUUID(uuid, files[i].objectInfo.object_uuid)) {
					item=files[i].objectInfo;
					return item;
				}
			}
		}
		return item;
	}
	private void publishFile(byte []serviceId, byte []objectId, String msg) {
		long sess = ZenvodorApp.getEngine().sendUsePublishingService(serviceId, (short) 0, objectId, msg);
		// Records the publish session with flag 0 so that event 50 can find its message and
		// service later.
		PlanetDiskBrowser.publishHelper.addSocialPublishRecord(sess, 0, msg);
	}

	private void sendAdvancedPublishAction(byte []serviceUUID, byte []uuid, String filename, boolean ui) {

		NameValue[] nv=NameValue.defaultPictureUpload(uuid, filename);
		long sess=ZenvodorApp.getEngine().sendAdvancedPublishAction(serviceUUID, nv);
		PlanetDiskBrowser.publishHelper.addSocialUploadRecord(sess, filename);

		// Called with true from engine callbacks, which must post the dialog to the UI thread, and
		// with false from UI actions.
		if(ui)
			showProgressUI();
		else
			showProgress();

	}
	
	/**
	 * FD_PUBLISH_BIG_DIALOG chooses between a list of destinations (selecting 8) and the publish dialog
	 * (selecting 9). In the list, destination items carry tag 0 and "send to contact" carries tag
	 * 3.
	 */
	void doPublish(byte []uuid, boolean sendContact) {
		// With the engine down nothing happens. The list branch routes its answer to
		// continuePublish, and the other branch sends the big dialog's result to setDetails.
		if(ZenvodorApp.getEngine().engineUp(false)) {
			if(!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_PUBLISH_BIG_DIALOG)) {
				saveUUID=uuid;
				selecting=SELECTING_PUBLISH_DEST;
				selectList=new Vector();
				for(int i=0; i<PlanetDiskBrowser.publishDestString.length; i++) {
					String str=ZenvodorApp.insertString(R.string.PUBLISH_VIA_SERVICE, ZenvodorApp.getResourceString(PlanetDiskBrowser.publishDestString[i]));
					selectList.addElement(new ZenvodorScreen.ourMenuItem(str,0));
				}
				if(sendContact)
					selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.SEND_TO_CONTACT),3));
				MyDialogs.showListDialog(R.string.SHARE_FILE_LINK, selectList, this);
			} else {
				saveUUID=uuid;
				selecting=SELECTING_PLANET_PUBLISH_MESSAGE;
				MyDialogs.showPublishDialog(this, 15, false);
			}
		}
		
	}

	void doSend(byte[]uuid) {
		// Needs the engine up; the rows match the SEND_CONTACT to SEND_SMS indices used in
		// selected(int).
		if(ZenvodorApp.getEngine().engineUp(false)) {
			saveUUID=uuid;
			selecting=SELECTING_SEND_DEST;
			selectList=new Vector();
			selectList.add(ZenvodorApp.getResourceString(R.string.SEND_TO_CONTACT));
			selectList.add(ZenvodorApp.getResourceString(R.string.SEND_TO_DEVICE));
			selectList.add(ZenvodorApp.getResourceString(R.string.SEND_BY_EMAIL));
			selectList.add(ZenvodorApp.getResourceString(R.string.SEND_BY_SMS));
			MyDialogs.showListDialog(R.string.SEND_FILE_LINK, selectList, this);
		}
	}
	@Override
	public void setDetails(String pin, String message, boolean usePin, boolean useTLS, int what,
			boolean allowUpload, int files, String upin) {
		// pmode 0 makes the resulting export event open the file info dialog rather than send a
		// message; flag 1 adds no social publish record.
		pmode=0;
		long session=publishToWeb(pin, message, usePin, useTLS, allowUpload, files, upin);
		if(what!=1) 
			PlanetDiskBrowser.publishHelper.addSocialPublishRecord(session, what, message);
	}
	public long publishToWeb(String pin, String msg, boolean usePin, boolean useTls, boolean allowupload, int files, String upin) {
    	// Returns -1 without contacting the engine when the saved object is not in the current
    	// list. The local pmode here is the object's presentation mode, not the send-mode field.
    	ObjectInfoExtended object=getObject(saveUUID);
    	long exportObjectToWeb2;
    	if(object!=null) {
    		short pmode= PlanetDiskBrowser.getPresentationMode(object);
    		exportObjectToWeb2 = ZenvodorApp.getEngine().exportObjectToWeb2((short) 0, object.getObjectUUID(), msg,
    				pin, usePin, useTls, pmode, allowupload, files, upin);
    	} else {
    		exportObjectToWeb2=-1;
    	}
    	return exportObjectToWeb2;
	}
	@Override
	public void buttonPressed(int button, byte[] uuid) {
		Logger.LogMessage(1, "Got button "+button+" for "+UtilsHex.toHexString(uuid));
		// File list buttons: 0 view, 1 publish, 2 send, 3 More menu, 4 open the browser for the
		// current media type, 5 image carousel.
		switch(button) {
		case 1:
			doPublish(uuid, false);
			break;
		case 2:
			doSend(uuid);
			break;
		case 3:
			doMore(uuid);
			break;
		case 0:
			doView(uuid);
			break;
		case 4:
		{
			int type=getTypeForRecentMedia();
			PlanetDiskTopActivity.startPlanetBrowser(this, type, null);
		}
			break;
		case 5:
			startCarousel(uuid); 
			break;
		}
		
	}
	private void doView(byte[] uuid) {
		ObjectInfoExtended object=getObject(uuid);
		if(object!=null) {
			// A video without a local copy is streamed when checkVideoFormat returns null, or
			// transcoded into the returned format otherwise, and the method stops there.
			String fname=PeerEngine.checkIfGot(object.downloadableName());
			if(fname==null) {
				int type=MediaFolderInfo.getExtensionType(object.object_filename);
				if(type==3) {
					String format=MediaService.checkVideoFormat(object.object_filename);
					if(format==null) {
						Logger.LogMessage(1, "Starting video ");
						startVideoScreen(uuid);
						return;
					} else {
						ZenvodorApp.getEngine().startVideoTranscode(uuid, object.object_filename, format);
						return;
					}
				}
			}
			String appname;
			saveUUID=uuid;
			// Video and music open in the app's media player and images in its image viewer; other
			// types ask PlanetDiskBrowser for a handler, which may call initListSelection when the
			// user must choose.
			int type=MediaFolderInfo.getExtensionType(object.object_filename);
			if(type==3)
				appname="gr.RaldeBex.Media.PPMediaPlayer";
			else if(type==2) {
				appname="gr.RaldeBex.ImageViewer";
			} else if(type==5)
				appname="gr.RaldeBex.Media.PPMediaPlayer";

			else
				appname=PlanetDiskBrowser.findFileHandler(object.object_filename, this);
			if(appname!=null) {
				String local = object.downloadableName();
				
				if(fname!=null) {
					ZenvodorApp.getEngine().handleViewFile(fname, appname);
				} else {
					if(type==2) {
						Logger.LogMessage(1, "Image "+object.object_filename+" "+UtilsHex.toHexString(object.object_uuid));
						// Images open in the viewer straight away with a preview path built from
						// the image uuid, when it has one, while the full file downloads without a
						// dialog.
						byte[] iuuid = object.getImageUUID();
						Logger.LogMessage(1, "UUid="+UtilsHex.toHexString(iuuid)+"]");
						String pname=null;
						if(iuuid!=null && iuuid.length!=0)
							 pname = MyFile.ZenvodorFolder() + MyFile.objectName(object.getImageUUID());
						String full=PeerEngine.getFullName(local);
						ZenvodorScreen.doImageViewer(MyActivity.currentActivity, pname, full);
						ZenvodorApp.getEngine().viewFTPDownloadNoCheckOrDialog(local, object.object_uuid,
						object.owner_zenvodor_uuid, null, appname, null);

					} else
						ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, object.object_uuid,
							object.owner_zenvodor_uuid, null, appname, null);
				}
			}
		} else {
			Logger.LogMessage(1, "Object "+UtilsHex.toHexString(uuid)+" not found in list");
		}
	}
	@Override
	public void initListSelection(Vector v) {
		// Called when several apps can open the file; the later list choice reaches the
		// SELECTING_VIEWER branch of selected(int).
		selecting=SELECTING_VIEWER;
		selectList=v;
	}
    class EmailSendHelper implements PackageListListener {
    	/**
    	 * Keeps the destination and message until the user picks an email app from the list it
    	 * receives.
    	 */
    	String address, message;
    	Vector list;
    	public EmailSendHelper(String address, String message) {
    		this.address=address;
    		this.message=message;
    	}
		@Override
		public void initListSelection(Vector v) {
			list=v;
		}

		@Override
		public void selected(int select) {
			// An index past the list is ignored; otherwise the chosen package sends the message.
			if(list!=null && select<list.size()) {
				PlanetDiskBrowser.FileViewer f = (PlanetDiskBrowser.FileViewer)list.elementAt(select);
				sendEmailByPackage(f.packagen, address, message);
			}
		}
    	
    }
    
    class SmsSendHelper implements PackageListListener {
    	/**
    	 * Same pattern as EmailSendHelper, sending by SMS instead.
    	 */
    	String address, message;
    	Vector list;
    	public SmsSendHelper(String address, String message) {
    		this.address=address;
    		this.message=message;
    	}
		@Override
		public void initListSelection(Vector v) {
			list=v;
		}

		@Override
		public void selected(int select) {
			if(list!=null && select<list.size()) {
				PlanetDiskBrowser.FileViewer f = (PlanetDiskBrowser.FileViewer)list.elementAt(select);
				sendSMSByPackage(f.packagen, address, message);
			}
		}
    	
    }
    public void completeEmailSend(ExportedObject2 e) {
		// Forces email mode with an empty address, which lets the user pick the address in the
		// email app.
		pmode=128;
		saveEmail="";
		completeSend(e);
    }
	private void completeSend(ExportedObject2 e) {
		// The message is the send template with the object name, the app name and the object's
		// link added.
		String send = getSendMessage(pmode);
		String str=Utils.insertString(send, e.objectName);
		str=ZenvodorApp.addLink(ZenvodorApp.addAppName(str, 42), e);
		Logger.LogMessage(1, "Message "+str+" send to "+saveEmail);

		if(pmode==64) {
			// In SMS mode an empty address looks for an SMS app and sends through it when one is
			// found right away. A known address is sent directly and confirmed with a message.
			if(saveEmail==null || saveEmail.length()==0) {
				Logger.LogMessage(1, "Looking for sms handler");
				Intent smsIntent=new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", saveEmail, null));
				String pkg = PlanetDiskBrowser.findSchemeHandler(smsIntent, new SmsSendHelper(saveEmail, str));
				if(pkg!=null)
					sendSMSByPackage(pkg, saveEmail, str);
				} else {
					MyPhoneUtils.sendSMS(saveEmail, str);
	                str=ZenvodorApp.insertString(R.string.EMAIL_SEND, e.objectName);
	                ErrorDialog.showMessage(Utils.insertString(str, saveEmail, 42));				
				}
			} else {
				// Email mode goes through an email app found for a mailto intent; when several
				// apps exist, EmailSendHelper waits for the choice.
				Intent emailIntent=new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", saveEmail, null));
				String pkg = PlanetDiskBrowser.findSchemeHandler(emailIntent, new EmailSendHelper(saveEmail, str));
				if(pkg!=null)
					sendEmailByPackage(pkg, saveEmail, str);
			}
		
	}
	public void sendEmailByPackage(String pkg, String to, String msg) {
		MyPhoneUtils.sendEmail(pkg, to, "", msg);
	}
	public void sendSMSByPackage(String pkg, String to, String msg) {
		MyPhoneUtils.sendSms(pkg, to, msg);
	}

    /**
     * Handle menu type 12 selection.
     *
     * @param resource (menu title)
     * @param items    resource string names, not values! converted to eg MENU_LIST
     */
    public boolean handleCentreMenu(int resource, String items[]) {

        // Keys that do not match a centre entry are logged and skipped. Each row carries its menu
        // code, which selected(int) passes to activateMenu under SELECTING_MENU.
        selectList = new Vector();
        for (int imenu = 0; imenu < items.length; imenu++) {
            menuItem m = getMenuItem(items[imenu]);
            if (m == null) {
                Logger.LogMessage(1, "Could not find menu item " + items[imenu]);
            } else {
                Logger.LogMessage(1, "Adding " + items[imenu] + " -> " + m.code);
                selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(m.resource), m.code));
            }
        }

        selecting = SELECTING_MENU;
        MyDialogs.showListDialog(ZenvodorApp.getResourceString(resource), selectList, this);
        return true;
    }

    /**
     * Whether the object is marked as published.
     *
     * @param object
     * @return true or false
     */
    boolean isPublished(ObjectInfoExtended object) {
        // A null object counts as not published.
        return (object != null && object.cep.entity_data_1.equalsIgnoreCase("1"));
    }

    public void doAttach(byte[] uuid, boolean isMail) {
        if (ZenvodorApp.getEngine().engineUp(false)) {
            // The object must be in the current list, since its published state is read directly.
            // A published object has its export info requested (event 13); otherwise it is
            // published with no PIN, and event 12 completes the send.
            if (isMail)
                pmode = 128;
            else
                pmode = 64;
            saveEmail = "";
            ObjectInfoExtended object = getObject(uuid);
            saveUUID = uuid;

            if (object.isPublished()) {
                Logger.LogMessage(1, "Requesting info");
                ZenvodorApp.getEngine().getExportedObject2(uuid);
            } else
                publishToWeb("", "", false, false, false, 0, "");
        }
    }

    /**
     * Handle the "..." popup.
     *
     * @param uuid Uuid for file (folder uuid if from browser)
     */
    private void doMore(byte[] uuid) {
        saveUUID = uuid;
        ObjectInfoExtended obj = getObject(uuid);

        selecting = SELECTING_MORE;
        selectList = new Vector();
        // The rows carry doMore codes: download 1, unpublish 5 (only for published objects), print
        // 2, copy 13, move 14, delete 6, rename 7.
        selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.MENU_DOWNLOAD), 1));

        if (isPublished(obj))
            selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.MENU_UNPUBLISH), 5));
        selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.MENU_PRINT), 2));

        selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.COPY_OBJECT), 13));
        selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.MOVE_OBJECT), 14));
        selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.MENU_DELETE), 6));
        selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.RENAME_FILE), 7));

        MyDialogs.showListDialog(ZenvodorApp.getResourceString(R.string.CONTEXT_MENU), selectList, this);
    }

    /**
     * Handle the result of the More popup!
     */
    private void doMore(int res) {
        Logger.LogMessage(1, "Doing " + res + " for " + UtilsHex.toHexString(saveUUID));
        // Also handles codes that doMore(byte[]) does not offer (3, 4 and 8 to 12), which other
        // menus can send through the same path.
        switch (res) {
            case 1:
                handleDuplicate(saveUUID, true);
                break;
            case 2:
                doPrint(saveUUID);
                break;
            case 3:
                doSendToContact();
                break;
            case 4:
                doPublish(saveUUID, false);
                break;
            case 5:
                doUnPublish(saveUUID);
                break;
            case 6:
                doDelete(saveUUID);
                break;
            case 7:
                doRename(saveUUID);
                break;
            case 8:
                handleDuplicate(saveUUID, false);
                break;
            case 9:
                doSendToDevice();
                break;
            case 10:
                doAttach(saveUUID, false);
                break;
            case 11:
                doAttach(saveUUID, true);
                break;
            case 12:
                doFacebookUpload(saveUUID);
                break;
            case 13:
                // copy object
                PlanetDiskBrowser.prepareCopy(saveUUID, true);
                break;
            case 14:
                // move object
                PlanetDiskBrowser.prepareCopy(saveUUID, false);
                break;
        }
    }

    /**
     * Send a link to object to another peer.
     */
    private void doSendToContact() {
        // The chosen contact reaches the SELECTING_PLANET_CONTACT branch of selected(int), which
        // sends saveUUID.
        selecting = SELECTING_PLANET_CONTACT;
        selectList = ZenvodorApp.getEngine().contactList();
        if (selectList != null && selectList.size() > 0)
            MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT, selectList, this);
        else
            MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
    }

    /**
     * Download or view a file, asking first if a local copy already exists.
     *
     * @param uuid    Uuid of file
     * @param justAsk True to just download, false to view
     */
    private void handleDuplicate(byte[] uuid, boolean justAsk) {
        saveUUID = uuid;
        justDownload = justAsk;
        ObjectInfoExtended object = getObject(saveUUID);

        // Without a local copy the flow continues as if answer 0 had been given. With one, the
        // user chooses: 1 downloads under a new name, 2 replaces, and 3 cancels a download or,
        // when viewing, opens the existing copy.
        String got = PeerEngine.checkIfGot(object.downloadableName());
        if (got == null) {
            continueDownloadAndView(0);
            return;
        }

        selecting = SELECTING_WHAT_TO_DO;
        String filee = ZenvodorApp.insertString(R.string.FILE_EXISTS2, object.object_filename);
        String filer = ZenvodorApp.insertString(R.string.RENAME_FILE2, Utils.getLocalRename(object.object_filename));
        String cancel = ZenvodorApp.getResourceString(R.string.CANCEL_DOWNLOAD);
        String replace = ZenvodorApp.getResourceString(R.string.REPLACE_FILE);
        MyDialogs.showQuestionDialog(filee, filer, replace, cancel, this);
    }

    private void continueDownloadAndView(int res) {
        ObjectInfoExtended object = getObject(saveUUID);
        // In download mode every answer except 3 downloads, and answer 1 uses the renamed local
        // name.
        if (justDownload) {
            // download only, saving locally
            if (res != 3 && object != null) {
                String local = object.downloadableName();
                if (res == 1)
                    local = Utils.getLocalRename(local);
                ZenvodorApp.getEngine().browserFTPDownloadNoCheck(local, object.object_uuid, object.owner_zenvodor_uuid, null, null);
            }
        } else {
            // Kept for ViewSelectHelper, which runs only after the user has picked an app.
            saveAnswer = res;
            String packagename;

            packagename = PlanetDiskBrowser.findFileHandler(object.object_filename, new ViewSelectHelper());
            if (packagename != null) {
                String local = object.downloadableName();

                // view downloaded file
                if (res == 3) {
                    // Answer 3 opens the local copy found earlier instead of downloading again.
                    String path = PeerEngine.checkIfGot(local);

                    // handle view downloaded file
                    ZenvodorApp.getEngine().handleViewFile(path, packagename);
                } else {
                    // download and view
                    if (res == 1)
                        local = Utils.getLocalRename(local);
                    ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, object.object_uuid, object.owner_zenvodor_uuid, null, packagename, null);
                }
            }
        }
    }

    /**
     * Get package to handle file from our list.
     */
    class ViewSelectHelper implements PackageListListener {

        /**
         * The app list offered for the file, received through initListSelection.
         */
        Vector list;

        public ViewSelectHelper() {

        }

        public void initListSelection(Vector v) {
            list = v;
        }

        public void selected(int which) {
            // Applies the saved answer with the chosen package to the object still held in
            // saveUUID.
            if (list != null && which < list.size()) {
                PlanetDiskBrowser.FileViewer f = (PlanetDiskBrowser.FileViewer) list.elementAt(which);
                ObjectInfoExtended object = getObject(saveUUID);

                // download and view with the chosen package
                handleKnownPackageAndAnswer(saveAnswer, f.packagen, object);
                Logger.LogMessage(1, "Would open with " + f.packagen);
            }
        }
    }

    private void handleKnownPackageAndAnswer(int answer, String pname, ObjectInfoExtended object) {
        // Same answer handling as continueDownloadAndView once the package is known.
        String local = object.downloadableName();

        // view downloaded file
        if (answer == 3) {
            String path = PeerEngine.checkIfGot(local);
            // handle view downloaded file
            ZenvodorApp.getEngine().handleViewFile(path, pname);
        } else {
            // download and view
            if (answer == 1)
                local = Utils.getLocalRename(local);
            ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, object.object_uuid, object.owner_zenvodor_uuid, null, pname, null);
        }
    }

    /**
     * Send item to a connected device.
     */
    public void doSendToDevice() {
        if (ZenvodorApp.getEngine().engineUp(false)) {
            selecting = SELECTING_DEVICE;
            // Only devices currently connected are offered; with none an error is shown.
            selectList = ZenvodorApp.getEngine().connectedDeviceList();

            if (selectList == null || selectList.size() <= 0)
                ErrorDialog.showMessage(R.string.NO_DEVICES_ONLINE);
            else
                MyDialogs.showListDialog(R.string.CHOOSE_A_DEVICE, selectList, this);
        }
    }

    private void doDelete(byte[] uuid) {
        saveUUID = uuid;
        ObjectInfoExtended object = getObject(saveUUID);
        String str = ZenvodorApp.getResourceString(R.string.DELETE_FILE);
        // The question names the file; a yes arrives in selectedAnswer under
        // SELECTING_DELETE_FILE.
        str = Utils.insertString(str, object.object_filename);
        selecting = SELECTING_DELETE_FILE;
        MyDialogs.showQuestionDialog(str, this);
    }

    /**
     * Prompt for new name
     */
    private void doRename(byte[] uuid) {
        selecting = SELECTING_RENAME_NAME;
        int[] legend = new int[1];
        String initial[] = new String[1];
        initial[0] = "";
        saveUUID = uuid;
        ObjectInfoExtended object = getObject(saveUUID);
        // The dialog starts with the current file name filled in.
        initial[0] = object.object_filename;
        legend[0] = R.string.FILE_NAME;
        MyDialogs.showTextEditDialog(R.string.RENAME_FILE, legend, initial, this);
    }

    /**
     * Handle print.
     *
     * @param uuid
     */
    private void doPrint(byte[] uuid) {
        saveUUID = uuid;
        ObjectInfoExtended object = getObject(saveUUID);
        // Printers are filtered by file extension; a name without one leaves the request
        // unanswered.
        String ext = MyFile.fileExtension(object.object_filename);
        if (ext != null) {
            selecting = SELECTING_A_PRINTER;
            selectList = ZenvodorApp.getEngine().getPrinterList(ext);

            if (selectList != null && selectList.size() > 0)
                MyDialogs.showListDialog(R.string.SELECT_PRINTER, selectList, this);
            else
                MyDialogs.showInfoDialog(R.string.NO_PRINTERS_FOR_TYPE);
        }
    }

    void doUnPublish(byte[] objectUuid) {
        // Sends the unpublish request; the object's published mark is cleared when event 12 with
        // status 3 arrives.
        ZenvodorApp.getEngine().sendUnpublishObject(objectUuid);
    }

    /**
     * Upload an object to Facebook, asking for credentials if not yet provisioned.
     *
     * @param object
     */
    public void doFacebookUpload(byte[] object) {
        if (ZenvodorApp.getEngine().engineUp(false)) {
            PublishHelper.MyPublicationService mp = PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
            saveUUID = object;
            // A provisioned service uploads at once with the progress dialog shown directly;
            // otherwise credentials are requested with code 1, and the upload runs from
            // operationAfterPluginSet.
            if (mp.userProvisioned) {
                ObjectInfoExtended obj = getObject(object);
                String filename = obj.object_filename;
                sendAdvancedPublishAction(mp.uuid, obj.object_uuid, filename, false);
            } else
                getFacebookCredentials(1);
        }
    }

    /**
     * Set session for recent media.
     *
     * @param type
     * @param session
     * @param uuid
     */
    private static void saveSessionForRecent(int type, long session, byte[] uuid) {
        if (recentFolders != null) {
            // One record per media type: a new request on a known type only swaps the session,
            // keeping the old list until the response arrives. Example: requesting pictures twice
            // leaves one record whose session is the second one, so a reply to the first no longer
            // matches.
            for (int i = 0; i < recentFolders.size(); i++) {
                RecentObjectRecord r = recentFolders.elementAt(i);
                if (r.type == type) {
                    Logger.LogMessage(1, "saved session " + session + " for " + type);
                    r.session = session;
                    return;
                }
            }

            Logger.LogMessage(1, "saved new " + session + " for " + type + " " + UtilsHex.toHexString(uuid));
            recentFolders.addElement(new RecentObjectRecord(type, session, uuid));
        }
    }

    private RecentObjectRecord saveListForRecent(long session, RecentObjectInfo[] list, boolean more, int total) {
        if (recentFolders != null) {
            Logger.LogMessage(1, "looking for session " + session);
            // Matches by session only, copying the list and the more flag; total is left for
            // getTotal and handleRecentFolderInfo.
            for (int i = 0; i < recentFolders.size(); i++) {
                RecentObjectRecord r = recentFolders.elementAt(i);
                if (r.session == session) {
                    r.more = more;
                    r.list = list;
                    Logger.LogMessage(1, "Saving " + list + " for " + r.type + " entry " + i + " t=" + r.total);
                    return r;
                }
            }
            Logger.LogMessage(1, "No list entry for " + session);
        }
        return null;
    }

    private void saveListForRecentType(int type, RecentObjectInfo[] list) {
        if (recentFolders != null) {
            // Updates every record of the type; passing null marks those lists stale so the next
            // tab change asks again.
            for (int i = 0; i < recentFolders.size(); i++) {
                RecentObjectRecord r = recentFolders.elementAt(i);
                if (r.type == type)
                    r.list = list;
            }
        }
    }

    /**
     * Get the cached list for the current recent media type.
     *
     * @return The list
     */
    private RecentObjectInfo[] getListForRecentMedia() {
        int type = getTypeForRecentMedia();

        return getListForType(type);
    }

    /**
     * Get the cached record for the current recent media type.
     *
     * @return The record
     */
    private RecentObjectRecord getListRecordForRecentMedia() {
        int type = getTypeForRecentMedia();

        return getListRecordForType(type);
    }

    private RecentObjectInfo[] getListForType(int type) {
        if (recentFolders != null) {
            // Returns the list even when it is null, while getListRecordForType returns null for a
            // record whose list is null.
            for (int i = 0; i < recentFolders.size(); i++) {
                RecentObjectRecord r = recentFolders.elementAt(i);
                if (r.type == type) {
                    Logger.LogMessage(1, "list for " + type + " is " + r.list);
                    return r.list;
                }
            }
        }

        Logger.LogMessage(1, "no list for " + type);
        return null;
    }

    private RecentObjectRecord getListRecordForType(int type) {
        if (recentFolders != null) {
            for (int i = 0; i < recentFolders.size(); i++) {
                RecentObjectRecord r = recentFolders.elementAt(i);
                if (r.type == type)
                    return r.list != null ? r : null;
            }
        }

        Logger.LogMessage(1, "no list for " + type);
        return null;
    }

    private boolean findObjectInList(byte[] uuid, RecentObjectRecord rec) {
        if (rec != null) {
            // A record from getListRecordForType always has a non-null list, so only rec itself
            // needs checking.
            RecentObjectInfo list[] = rec.list;
            for (int i = 0; i < list.length; i++)
                if (Utils.compareUUID(uuid, list[i].objectInfo.object_uuid))
                    return true;
        }
        return false;
    }

    /**
     * Remove item from lists for object.
     *
     * @param uuid Uuid of object
     */
    private void removeObject(byte[] uuid) {
        int type = getTypeForRecentMedia();

        // Only the current tab's cached list is searched and updated.
        RecentObjectRecord rec = getListRecordForRecentMedia();
        if (findObjectInList(uuid, rec))
            removeObjectFromList(uuid, rec, type);
    }

    private void removeObjectFromList(byte[] uuid, RecentObjectRecord rec, int type) {
        if (rec != null) {
            // The new array is one shorter than the old one, so the object is expected to be in
            // rec.list; callers check findObjectInList first. If the uuid is
            // absent, j < newl.length stops the copy from overflowing, got stays false and nothing
            // is changed.
            RecentObjectInfo[] newl = new RecentObjectInfo[rec.list.length - 1];
            int j = 0;
            boolean got = false;
            for (int i = 0; i < rec.list.length; i++) {
                if (Utils.compareUUID(uuid, rec.list[i].objectInfo.object_uuid))
                    got = true;
                else if (j < newl.length)
                    newl[j++] = rec.list[i];
            }

            if (got) {
                // The total drops by one and the new array replaces the lists of every record of
                // this type; the view is refreshed only when the change is for the tab on screen.
                rec.total--;
                int type1 = getTypeForRecentMedia();
                saveListForRecentType(type, newl);
                showFileCount();
                if (type1 == type)
                    fileList.setList(rec.list, getPreviewStatus(), getPlayViewStatus(), rec.more);
            }
        }
    }

    /**
     * Rename object in file list if present.
     *
     * @param uuid Uuid of object
     * @param name New object filename
     */
    private void renameObject(byte[] uuid, String name, boolean isfile) {
        ObjectInfoExtended obj = getObject(uuid);
        if (obj != null) {
            // Renames the cached object in place and updates its title in the list view; objects
            // outside the current list are ignored.
            obj.object_filename = name;
            if (fileList != null)
                fileList.setObjectTitle(uuid, name);
        }
    }

    /**
     * Update the cached recent lists after a change in a folder.
     *
     * @param folder Uuid of the folder
     * @param object Uuid of the object
     * @param kind   2 for a deletion, otherwise another change
     */
    private void handleChange(byte[] folder, byte[] object, long kind) {
        // Kind 2 is a deletion. The object is removed from the list of the folder's type, or of
        // the current tab when the type is unknown, and also from the all-files list.
        if (kind == 2) {
            int type = ZenvodorApp.getEngine().getFolderType(folder);
            if (type == -1)
                type = getTypeForRecentMedia();
            Logger.LogMessage(1, "Deleting object type " + type);

            RecentObjectRecord rec = getListRecordForType(type);
            if (findObjectInList(object, rec))
                removeObjectFromList(object, rec, type);

            // also remove from the list of all recent files
            rec = getListRecordForType(-1);
            if (findObjectInList(object, rec))
                removeObjectFromList(object, rec, -1);
        } else {
            // Any other change marks the folder type's list and the all-files list as stale. The
            // current tab is fetched again when it is affected: all files is affected by any typed
            // folder, a specific tab only by its own type. Example: on documents a change in a
            // pictures folder refetches nothing.
            int type = ZenvodorApp.getEngine().getFolderTypeOrRoot(folder);
            Logger.LogMessage(1, "Folder change " + UtilsHex.toHexString(folder) + " is type " + type + " kind " + kind);
            if (type != -1) {
                Logger.LogMessage(1, "Dirtying " + type);
                saveListForRecentType(type, null);
            }
            saveListForRecentType(-1, null);

            int currentType = getTypeForRecentMedia();
            boolean isForUs = false;
            if (currentType == -1) {
                if (type != -1)
                    isForUs = true;
            } else if (currentType == type)
                isForUs = true;

            if (isForUs && isRecentFilesScreen()) {
                Logger.LogMessage(1, "Change is for us ");
                getRecentMediaForType(currentType);
            }
        }
    }

    /**
     * Show or hide the connect button according to the connection state.
     */
    public static void showConnectButton() {
        // Layouts with a planet screen let it, or the search-bar navigation bar, show the connect
        // state. The list layout adds a connect button at index 1 of tabLayout and clears the file
        // list, and removes the button once connected.
        if (pscreen != null) {
            if (us.buttonBar == BAR_SEARCH) {
                us.configureEtisalatBarConnect(ZenvodorScreen.connectButtonShown());
            } else {
                pscreen.showConnectButton();
            }
        } else if (tabLayout != null) {
            // no screen, maintain connect button on list
            if (ZenvodorScreen.connectButtonShown()) {
                Logger.LogMessage(1, "showConnect " + connectButton);
                if (connectButton == null) {
                    connectButton = new Button(us);
                    connectButton.setText(ZenvodorApp.getResourceString(R.string.MENU_CONNECT));
                    connectButton.setBackgroundResource(ZenvodorApp.PBUTTON2);
                    connectButton.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
                    connectButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            doConnectToPlanet();
                        }
                    });
                    us.runOnUiThread(new Runnable() {
                        public void run() {

                            int height = ZenvodorApp.getPixels(us, 100);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height, height);
                            int height2 = ZenvodorApp.getPixels(us, 10);
                            lp.topMargin = height2;
                            lp.bottomMargin = height2;
                            lp.gravity = Gravity.CENTER_HORIZONTAL;
                            tabLayout.addView(connectButton, 1, lp);

                            us.setRecentFiles(null, false, 0);
                        }
                    });
                }
            } else {
                Logger.LogMessage(1, "hideConnect " + connectButton);
                if (connectButton != null) {
                    us.runOnUiThread(new Runnable() {
                        public void run() {
                            tabLayout.removeView(connectButton);
                            connectButton = null;
                        }
                    });
                }
            }
        }
    }

    private static void doConnectToPlanet() {
        Logger.LogMessage(1, "Would connect now");
        // Asks the engine to connect on the user's behalf.
        ZenvodorApp.getEngine().userConnect();
    }

    private void doMaintenanceTest() {
        selectList = new Vector();
        // Eight rows "0" to "7", used by selected(int) as indices into MaintainanceStatus.tests.
        for (int i = 0; i < 8; i++)
            selectList.add(new String(String.valueOf(i)));

        selecting = SELECTING_TEST4;
        MyDialogs.showListDialog("Choose", selectList, this);
    }

    private void doWarningTest() {

        testCount++;
        if (testCount == 0) {
            String title = ZenvodorApp.addAppName(R.string.QUOTA_TITLE);
            String msg = ZenvodorApp.addAppName(R.string.QUOTA_MESSAGE);
            msg = ZenvodorApp.addAppName(msg);
            int percent = 75;
            // The number 75 is inserted into the message at its marker character before the
            // warning dialog opens.
            msg = Utils.insertNumber(msg, percent, 36); // dollar
            String resource = ZenvodorApp.getResourceString(R.string.OK);
            MyDialogs.showWarningDialog(title, msg, resource, null);
        } else if (testCount == 3) {
            String[] info = new String[2];
            info[0] = "This is an update dialog";
            info[1] = "There is something to update";
            MyDialogs.showUpdateDialog(0, info, null);
        } else if (testCount == 2)
            MyDialogs.showNewPasswordDialog();
        else if (testCount == 1)
            MyDialogs.showResetPasswordDialog(0L, (short) 3);
        else
            testCount = -1;
    }

    private void doPhoneNumberTest() {
        // Logs what validatePhoneNumber returns for four sample strings.
        testNumber("0123456789#*+");
        testNumber("test 0123456789#*+");
        testNumber("mobile 07894");
        testNumber("+44123#*567 (mobile)");
    }

    private void testNumber(String in) {
        String out = Utils.validatePhoneNumber(in);
        Logger.LogMessage(1, in + "-->" + out);
    }

	private void configureSearchBar(LinearLayout l,int id,String img, float scale)
	{
		ImageView child=(ImageView) l.findViewById(id);	
		Bitmap b=BitmapLoader.getBitmapFromAsset("icons/searchbar/" + img,scale);
		child.setImageBitmap(b);
		int pad = ZenvodorApp.getPixels(this, 4);
		pad *= scale;
		// Horizontal padding is twice the vertical, both scaled from 4 dp; clicks and long presses
		// both come back to this activity.
		child.setPadding(pad * 2, pad, pad * 2, pad);
		child.setOnClickListener(this);
		child.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		
		// Long-pressing the search bar's settings icon opens the planet screen's centre menu.
		if (id == R.id.setting) {
			if (pscreen != null) {
                pscreen.handleCentreMenu();
			}			
		} else if (id == R.id.titleSetting) {
			
	        // Closes the drawer before opening either the system options menu or the main menu
	        // list.
	        int grav = (rootScreen == RECENT_FILES_SCREEN ? Gravity.LEFT : Gravity.RIGHT);
	        boolean open = drawerLayout.isDrawerOpen(grav);
	        if (open) {
				drawerLayout.closeDrawer(grav);        	
	        }
	        Logger.LogMessage(1, "Opening options menu "+open);	        
	        if (ZenvodorApp.USE_SYSTEM_MENU) {
	        	openOptionsMenu();
	        } else {
	        	handleCentreMenu(R.string.CONTEXT_MENU, mainmenu);
	        }		
		}		
		return true;
	}
	
	@Override
	public void eventsUpdated(final int num) {
		// Posted to the UI thread because engine threads report the count; 0 shows an empty badge.
		runOnUiThread(new Runnable() {

			public void run() {
				TextView text2 = (TextView) etisalatBar.findViewById(R.id.notNumber);
				String numText = "";
				
				if (num != 0) {
					numText = Integer.toString(num);				
				}
				if (text2 != null) {
				  text2.setText(numText);
				}				
			}
		});
		
	}
	
	private void setNowCount() {
		// Shows the current event count and registers for later updates, which arrive in
		// eventsUpdated; without an event index it only logs.
		EventIndex e = ZenvodorApp.getEngine().eventIndex;
		
		if (e != null) {
			TextView text2 = (TextView) etisalatBar.findViewById(R.id.notNumber);
			String numText = "";
			int num = e.getEvents().size();
			if (num != 0) {
				numText = Integer.toString(num);				
			}
			if (text2 != null) {
			  text2.setText(numText);
			}
			e.setListener(this);
		} else {
			Logger.LogMessage(1, "@@@ No now counter");
		}
	}
	
	private void configureEtisalatBarConnect(final boolean showConnect)
	{
		runOnUiThread(new Runnable() {
			
			public void run() {
				if (etisalatBar != null) {
					LinearLayout layout = (LinearLayout) etisalatBar.findViewById(R.id.notificationsl);
					ImageView  child = (ImageView) etisalatBar.findViewById(R.id.notifications);
					TextView tt = (TextView) etisalatBar.findViewById(R.id.notText);
					TextView text2 = (TextView) etisalatBar.findViewById(R.id.notNumber);
					float scale = getIconScale();
					
					int textid;
					int color;
					int vis = View.INVISIBLE;
					Bitmap b;
					
					// The normal state shows the notifications icon, orange caption, count badge
					// and regular background; the connect state shows the connect icon and text in
					// white on the alternate background and hides the count.
					if (!showConnect) {
						textid = R.string.PLANET_ICON_NOW;
						b=BitmapLoader.getBitmapFromAsset("icons/searchbar/notificationsbutton_icon_off.png",scale);
						vis = View.VISIBLE;
						color = EBAR_ORANGE;
						etisalatBar.setBackgroundResource(R.drawable.topback);
					} else {
						color = 0xFFFFFFFF;
						textid = R.string.MENU_CONNECT;
						b=BitmapLoader.getBitmapFromAsset("icons/searchbar/connectbutton_icon.png",scale);
						etisalatBar.setBackgroundResource(R.drawable.topbackc);
					}
					child.setImageBitmap(b);
					tt.setText(textid);
					tt.setTextColor(color);
					if (text2 != null) {
						text2.setVisibility(vis);
					}
					setEBarPadding(child);
				}
			}
		});
	}
	
	private void setEBarPadding(View child)
	{
		// 4 dp of padding on every side.
		int pad = ZenvodorApp.getPixels(this, 4);
		child.setPadding(pad,pad,pad,pad);	
	}
	
	private void configureEtisalatBar(LinearLayout l,int id,int lid,String img,float scale, int tid, int color, boolean textEnable)
	{
		ImageView child=(ImageView) l.findViewById(id);	
		LinearLayout lay = (LinearLayout) l.findViewById(lid);
		Bitmap b = BitmapLoader.getBitmapFromAsset("icons/searchbar/"+img, scale);
		child.setImageBitmap(b);
		setEBarPadding(child);
		lay.setOnClickListener(this);
		TextView tt = (TextView) l.findViewById(tid);
		// Captions use a bold font sized 10 pixels times the screen scale factor; when disabled
		// they take no space.
		if (textEnable) {
			tt.setVisibility(View.VISIBLE);
			tt.setTextColor(color);
			tt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * ZenvodorScreen.scaleFactor);
			tt.setTypeface(Typeface.DEFAULT_BOLD);		
		} else {
			tt.setVisibility(View.GONE);
		}
	}
	
	// For standard menu use this
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
	    // Any exception from the superclass is logged and swallowed, and the method always returns
	    // true.
	    try {
	    	super.onCreatePanelMenu(featureId, menu);
	    } catch (Exception e) {
	    	Logger.LogMessage(1, "onCPM threw "+e.toString());
	    }
	    return true;
	}
	
	@Override
	public boolean onEditorAction(TextView t, int actionId, KeyEvent event) {
	     Logger.LogMessage(1, "action is "+actionId);
	     // Runs the search on Enter (IME_NULL with a key-down or no event) or on the search
	     // action, and only for the search field; the event is consumed either way.
	     if ( (actionId == EditorInfo.IME_NULL && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) || actionId == EditorInfo.IME_ACTION_SEARCH) {
	    	 if (t == searchText) {
	    		 String str = searchText.getText().toString();  
	    		 Logger.LogMessage(1, "Search text is "+str);
	    		 Intent i = new Intent(this, SearchListActivity.class);
	    		 i.putExtra("com.zenvodor.search",str);
	    		 startActivity(i);
				 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0); 	    		     		 
	    	 }
	     }
	     return true;
	  }
	
	public static String getSendMessage(int mode)
	{
		// Mode 64 is SMS, the only mode that checks the language for the upper-case variant.
		String str = ZenvodorApp.getResourceString(R.string.SEND_MESSAGE);
		
		if (mode == 64) {
			String lang = Locale.getDefault().getISO3Language();
			Logger.LogMessage(1, "Lang is "+lang);
			// Greek uses an upper case variant
			if (lang.equalsIgnoreCase("Ell")) {
				str = ZenvodorApp.getResourceString(R.string.SEND_MESSAGE_UPPER);
			}
		}
		return str;
	}
	
	public static String getSendMessageMultiple(int mode)
	{
		// Same language rule as getSendMessage, for messages about several files.
		String str = ZenvodorApp.getResourceString(R.string.SEND_MESSAGE_MULTIPLE);
		
		if (mode == 64) {
			String lang = Locale.getDefault().getISO3Language();
			Logger.LogMessage(1, "Lang is "+lang);
			// Greek uses an upper case variant
			if (lang.equalsIgnoreCase("Ell")) {
				str = ZenvodorApp.getResourceString(R.string.SEND_MESSAGE_MULTIPLE_UPPER);
			}
		}
		return str;
	}
	
	public void startVideoScreen(byte[] uuid)
	{
		startVideoScreen(this, uuid);
	}
	
	public static void startVideoScreen(Context c, byte[] uuid)
	{
		// Opens the full-screen video screen with the object uuid.
		Intent i = new Intent(c, FullScreenVideo.class);
		i.putExtra("com.zenvodor.uuid", uuid);
		c.startActivity(i);
	}
	
	private ZenvodorScreen getZenvodorScreen()
	{
		ZenvodorApp.getGlow();
		// The glow is loaded and the screen prepared for a new size before the planet screen is
		// built.
		ZenvodorScreen.prepareForResize();
		ZenvodorScreen p = new ZenvodorScreen(this);
		return p;
	}

	/**
	 * Inflates the etisalat bar and sets up its buttons
	 * @param enabled whether the button texts are shown
	 */
	private void loadEtisalatBar(boolean enabled)
	{
		float scale = getIconScale(); 
		// Inflates etisalat_bar, while getMainView uses etisalat_bar2; the connect state is
		// applied again when the connect button is shown.
		etisalatBar=(LinearLayout) ZenvodorApp.getViewFromResource(R.layout.etisalat_bar, null); 
		configureEtisalatBar(etisalatBar,R.id.upload, R.id.uploadl,"uploadbutton_icon_off.png",scale, R.id.uploadText, EBAR_RED, enabled);
		configureEtisalatBar(etisalatBar,R.id.notifications,R.id.notificationsl, "notificationsbutton_icon_off.png", scale, R.id.notText, EBAR_ORANGE, enabled);
		configureEtisalatBar(etisalatBar,R.id.share,R.id.sharel, "sharebutton_icon_off.png", scale, R.id.shareText, EBAR_BLUE, enabled);		
		
		if (ZenvodorScreen.connectButtonShown()) {
			configureEtisalatBarConnect(true);
		}
	}
	
	private void showKids(String str)
	{
		// Logs master's children for tracing layout changes.
		int count = master.getChildCount();

		Logger.LogMessage(1, str+ "master: " +count);
		for (int i = 0; i < count; i++) {
			Logger.LogMessage(1, "Child " + i+" is " + master.getChildAt(i));
		}
	}
	
	/**
	 * Called when the orientation changes
	 * It moves the screen views from one parent layout to another
	 */
	private void handleSearchConfig(Configuration newConfig)
	{
		Logger.LogMessage(1, "Config changed to " + newConfig.orientation);
		// A call without a real orientation change leaves the layout untouched.
		if (newConfig.orientation == saveOrientation) {
			Logger.LogMessage(1, "Config same");
			return;
		}
		// The old planet screen is finished and a new one built for the new size, and the banner
		// is removed before the layout is rebuilt.
		pscreen.finish();
		if (adAdded) {
			master.removeView(adView);
		}
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Coming from landscape, the views are first taken out of the horizontal row and the
			// row out of master, since a view can have only one parent.
			if (saveOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				showKids("LBefore " +searchL);
				searchL.removeView(pscreen);
				searchL.removeView(etisalatBar);
				master.removeView(searchL);	
				showKids("LAfter");
			}
			boolean enabled = true;
			int size = ZenvodorApp.getScreenDefinedSize();
			
			// Size 1 is SCREENLAYOUT_SIZE_SMALL, the same test getMainView uses; in landscape the
			// captions are always off.
			if (size == 1) {
				enabled = false;
			}
			loadEtisalatBar(enabled);
			pscreen = getZenvodorScreen();
		} else {
			Logger.LogMessage(1, "saveOrientation="+saveOrientation);
			if (saveOrientation == Configuration.ORIENTATION_PORTRAIT) {
				showKids("pBefore");
				master.removeView(pscreen);
				master.removeView(etisalatBar);	
				showKids("pAfter");		
			}
			loadEtisalatBar(false);
			pscreen = getZenvodorScreen();
		}
		configureEtisalatLayout(newConfig.orientation);
		
		// The banner is added again at the end of master after the new layout.
		if (adAdded) {
			addEtisalatAdsOnUI();
		}
	}
	
	/**
	 * Portrait: the etisalat bar and pscreen are added directly to master
	 * Landscape: pscreen and the etisalat bar are put side by side in a
	 * horizontal layout (searchL), which is added to master
	 * @param orientation
	 */
	private void configureEtisalatLayout(int orientation)
	{
		saveOrientation = orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait status 1 and landscape status 0 are passed to the planet screen before it
			// is placed.
			pscreen.setStatus((byte) 1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.topMargin = ZenvodorScreen.getScaledValue(10);			
			// 1 is etisalat bar, 2 is Zenvodor screen
			
			master.addView(etisalatBar, 1, lp);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);	
			lp2.gravity = Gravity.CENTER_HORIZONTAL;
			lp2.weight = 1;			
			// Index 2 follows the search row at 0 and the bar at 1, and weight 1 lets the planet
			// screen take the remaining height.
			master.addView(pscreen, 2, lp2);	
		} else {
			pscreen.setStatus((byte) 0);
			searchL = new LinearLayout(this);
			Logger.LogMessage(1, "SearchL="+searchL);
			searchL.setOrientation(LinearLayout.HORIZONTAL);
			searchL.addView(pscreen);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.topMargin = ZenvodorScreen.getScaledValue(10);			
			searchL.addView(etisalatBar, lp);
			// Spread it to fill
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			        android.view.ViewGroup.LayoutParams.MATCH_PARENT);			
			lp2.weight = 1;
			// The row goes at index 1 under the search row and fills the rest of master.
			master.addView(searchL, 1, lp2);				
		}
	}

	private void addEtisalatAds()
	{	
		MyActivity.currentActivity.runOnUiThread(new Runnable() {
			
			// adAdded is set on the UI thread just before the banner is added.
			public void run() {
				adAdded = true; 
				addEtisalatAdsOnUI();
			}
		});
	}
	
	private void setTextUI(final int id, final String text)
	{
		MyActivity.currentActivity.runOnUiThread(new Runnable() {
			
			public void run() {
				// Looks the view up in this activity while posting to the current activity's UI
				// thread; a missing view is skipped.
				TextView t = (TextView) findViewById(id);
				if (t != null) {
					t.setText(text);
				}
			}
		});
	}
	
	/**
	 * Assumes that master has been set up
	 */
	private void addEtisalatAdsOnUI()
	{
		Logger.LogMessage(1, "Adding adverts for Etisalat");
		// Both orientations add a smart banner at the end of master and then request the ad.
		if (saveOrientation == Configuration.ORIENTATION_PORTRAIT) {
			AdRequest adRequest = new AdRequest.Builder().build();
			
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(MY_AD_UNIT_ID);
			
			master.addView(adView);
			adView.loadAd(adRequest);
		} else {
			AdRequest adRequest = new AdRequest.Builder().build();
	
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(MY_AD_UNIT_ID);
			
			master.addView(adView);
			adView.loadAd(adRequest);
		}		
	}
	
	public static void setSearchTextSize(EditText s)
	{
		// Text size is 10 pixels times the screen scale factor, matching the navigation captions.
		s.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * ZenvodorScreen.scaleFactor);
	}
	
	private void selectCode(int code)
	{
		// Closes the side drawer, when there is one, before running the menu code.
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(sideParent);
		}
		activateMenu(code);
	}

	private void doSetUsername()
	{
		// The entered name comes back to the SELECTING_USERNAME branch of setText.
		selecting = SELECTING_USERNAME;
		MyDialogs.showTextEditDialog1("Username", R.string.USER_NAME,"",this);			
	}

	private void askQuestion()
	{
	    Vector<String> response = new Vector<String>();

	    response.addElement("One");
	    response.addElement("Two");

	    // Sends a question with two fixed answers, using this device's source id array.
	    ZenvodorApp.getEngine().sendAskQuestion(PNPPacket.getSrcPIDArray(), "A question", response);	
	}

	public static void clearRecents()
	{
		// Replaces the cache with an empty vector; responses still on their way find no session
		// and are only logged.
		recentFolders = new Vector<RecentObjectRecord>();
	}
	

	public static void startChat(Context c, Vector<byte []> parts, String subject)
	{	
		// Participants are passed as hex strings with chat id 0, which the chat screen receives as
		// a new chat.
		String p[] = new String[parts.size()];
		
		Intent in = new Intent(c, ChatActivity.class);
		for (int i = 0; i < parts.size(); i++) {
			byte b[] = parts.elementAt(i);
			p[i] = UtilsHex.toHexString(b);
		}
		in.putExtra("com.Zenvodor.chatpktid", 0L);
		in.putExtra("com.Zenvodor.chatpktid.subject", subject);
		in.putExtra("com.Zenvodor.chatpktid.parts",p);
		c.startActivity(in);			
	}
	
	private boolean compare(AndroidContacts.AndroidPPABContact ap, Vector l2)
	{
		boolean result=false;

		// The first entry with the same contact decides the result: true only when version, id and
		// key all match, with each kind of difference logged.
		for (int i = 0; i < l2.size(); i++) {
			AndroidContacts.AndroidPPABContact ap2 = (AndroidContacts.AndroidPPABContact) l2.elementAt(i);
			if (ap2.androidContact.equals(ap.androidContact)) {
				if (ap2.androidVersion != ap.androidVersion) {
					Logger.LogMessage(1, "Version "+ap.androidContact);
				} else if (ap2.PPABId != ap.PPABId) {
					Logger.LogMessage(1, "PPID " + ap.androidContact);
				} else if (!ap2.key.equals(ap.key)) {
					Logger.LogMessage(1, "RAW " + ap.androidContact);
				} else {
					result = true;
				}
				return (result);
			}
		}
		Logger.LogMessage(1, "Not found "+ap.androidContact);
		return (result);
	}
	
	// Check that each entry of l1 is in l2
	private void check(String str, Vector l1,Vector l2)
	{
		// Shows the details of every entry in l1 that is missing from l2 or differs from it.
		for (int i = 0; i < l1.size(); i++) {
			AndroidContacts.AndroidPPABContact ap = (AndroidContacts.AndroidPPABContact) l1.elementAt(i);
			if (!compare(ap, l2)) {
				AndroidContacts.showInfo(ap.androidContact);
			}
		}
		Logger.LogMessage(1, str+" ok");
	}
	
	public static boolean isRecentFilesScreen()
	{
		// True for either recent-files root, which use the drawer and file list layout.
		return rootScreen == RECENT_FILES_SCREEN || rootScreen == RECENT_FILES_SCREEN2;
	}
	
	public static boolean isRecentFilesScreen1()
	{
		return rootScreen == RECENT_FILES_SCREEN;
	}
	
	public static boolean isRecentFilesScreen2()
	{
		return rootScreen == RECENT_FILES_SCREEN2;
	}
	
	private void doFileMenu()
	{
		Logger.LogMessage(1, "Doing file menu");
		
	   Vector<String> list = new Vector<String>();
	   int selected = -1;

	   // Builds the list from recentsMenu and ticks the row whose recentTypes entry is the current
	   // tab, so both arrays must keep the same order.
	   for (int i = 0; i < recentsMenu.length; i++) {
		   list.add(ZenvodorApp.getResourceString(recentsMenu[i]));
		   if (recentMediaType == recentTypes[i]) {
			   selected = i;
		   }
	   }
	   selecting = SELECTING_MEDIA_TYPE;
	   View t = findViewById(R.id.menuc);
	   // The menu is placed at the menu icon's screen height when it can be found, otherwise 40 dp
	   // down, 10 dp in from the right.
	   int y = ZenvodorApp.getPixels(this, 40);
	   int x = ZenvodorApp.getPixels(this, 10);

	   if (t != null) {
		   int loc[] = new int[2];
		   
		   t.getLocationOnScreen(loc);
		   y = loc[1];
		   Logger.LogMessage(1, "Using "+y);
	   }
	   MyDialogs.showTickListDialog(list, this, selected, Gravity.TOP | Gravity.RIGHT, x, y);
	}
	
	private void handleRecentMediaSelect(int index)
	{
		Logger.LogMessage(1, "Setting media type to "+index);
		// The row index is mapped back through recentTypes; out-of-range rows are ignored.
		if (index >= 0 && index < recentTypes.length) {
			setTab(recentTypes[index]);	
		}
	}
	
	private void handlePersonalInfoChange()
	{
	   // Only the second recent-files root shows the user's name in the side top, and it is
	   // refreshed on the UI thread.
	   if (rootScreen == RECENT_FILES_SCREEN2 && sideTop != null) {
		   runOnUiThread(new Runnable() {
			
				public void run() {
                    TextView t = (TextView) sideTop.findViewById(R.id.textView1);
                    if (t != null) {
                        String us = ZenvodorApp.getEngine().getOurName();

                        t.setText(us);
                    }					
				}
		   });
	   }				
	}
	
	private void sendMultiple(ArrayList<Uri> imageUris)
	{
		// Each shared uri is processed and uploaded in turn.
		for (int i = 0; i < imageUris.size(); i++) {
			Uri ur = imageUris.get(i);
			processURI(ur);
		}
	}

	private void sendMutliple(ArrayList<String> strArray)
	{
		// Shared texts are only logged.
		for (int i = 0; i < strArray.size(); i++) {
			String ur = strArray.get(i);
			Logger.LogMessage(1, ">> Got String "+ur);
		}
	}

	private void processURI(Uri uri)
	{
	   String filename = "";
	   String path = "";
	   	   
	   // Resolves the path and file name the same way handleIntent does for a single file, then
	   // hands them to the engine's picture upload without asking the user.
	   String content = uri.toString();
	   Logger.LogMessage(1, "content is "+content);
	   
	   try {
		   // A path from the media store comes first; a content provider's _filepath column or a
		   // file uri can replace it below.
		   path = getPath(uri);
		   
		   if (content.startsWith("content")) { 
			   Cursor cu = null;
			   
			   try {			      
			      String[] projection = { "_filename", "_filepath", "_display_name" };
			      cu = getContentResolver().query(uri, projection, null, null, null);

			      
			      if (cu != null) {					
					      cu.moveToFirst();
					      for (int i = 0; i < cu.getColumnCount(); i++) {
					      		try {
					      		Logger.LogMessage(1, "Coloumn "+i+" is "+cu.getColumnName(i));
					      		Logger.LogMessage(1, "-->"+cu.getString(i));
					      		}
					      		catch (Exception e) {
					      			
					      		}
					      }
					      int fni = cu.getColumnIndex("_filename");
					      int fpi = cu.getColumnIndex("_filepath");
					      int fdi = cu.getColumnIndex("_display_name");
					      String str;    
					      
					      if (fdi != -1) {
					    	 filename = cu.getString(fdi);  
					      } else if (fni != -1) {
					    	 filename = cu.getString(fni);  
					      }
					      
					      if (fpi != -1) {
					    	  str = cu.getString(fpi);
					      } else {						      
					    	  str = null;
					      }
					      cu.close();
					      cu = null; 		  
					      
					      Logger.LogMessage(1, "filename is "+filename+" path is "+str);
					      
					      if (str != null && str.length() > 0) {
					    	 path = str; 
					      }
					  } else {
						  Logger.LogMessage(1, "No Cursor for content");
					  }
			   } catch (Exception e) {
				      if (cu != null) {
				         cu.close();				         
				      }				      
			   }	      
		   } else if (content.startsWith("file")) {			   
			   path = content;
			   int index = path.lastIndexOf('/');
				
			   if (index != -1) {
					filename = path.substring(index + 1);
			   }
			   if (path.startsWith("file://")) {
				   path = path.substring("file://".length());
			   }
		   }
	   } catch (Exception e) {
	   }
	   // "%20" becomes a space in the path and is removed from the file name, as in handleIntent.
	   if (path != null) {
		   path = path.replace("%20", " ");	   
	   }
	   if (filename != null) {
		   filename = filename.replace("%20", "");
	   }			   
	   
	   Logger.LogMessage(1, "Trying with path:" + path+" filename "+filename);
	   // An empty name is derived from the last path segment.
	   if (path != null && filename != null && filename.length() == 0) {
		   int index = path.lastIndexOf('/');
			
		   if (index != -1) {
				filename = path.substring(index + 1);
		   } else {
			   filename = path;
		   }
	   }		  
	   // As for a single shared file, the app's own private files are refused.
	   if (path != null && isAppPrivatePath(path))
		   return;
	   ZenvodorApp.getEngine().handlePictureUploadFromExternal(path,filename);		
	}


    class DAOViewSelectHelper implements PackageListListener
    {
      /**
       * These fields hide the activity's saveUUID, so the uuid and owner given at construction are
       * used for the download.
       */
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
	        // Shares the activity's selecting and selectList, so this list replaces whatever
	        // dialog state was set before.
	        selecting = SELECTING_VIEWER2;
	        selectList = v;
    	}

    	@Override
    	public void selected(int select) {
    		// A cancelled choice (-1) or a missing list does nothing.
    		if (select == -1) return;
    	    if (selectList == null) return;

    		PlanetDiskBrowser.FileViewer f = (PlanetDiskBrowser.FileViewer)selectList.elementAt(select);

    		String local = saveFileName;
    		// A local copy opens at once with the chosen package; otherwise the file is downloaded
    		// first and then opened.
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
  
  private void handleRecentFolderInfo(FolderInfo f)
  {
	  f.dumpInfo();
	  if (recentFolders == null) return;
	  // Every record for the given folder takes the number of objects in the folder info as its
	  // total.
	  for (int i=0; i<recentFolders.size(); i++)
	  {
		  RecentObjectRecord r = recentFolders.elementAt(i);
		  Logger.LogMessage(1, "Comparing " + UtilsHex.toHexString(r.uuid));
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
	  Logger.LogMessage(1, ">>GET TOTAL " + r.type + "<<");
	  // The total matching the record's media type is copied from the overview; record types
	  // outside -1 and 2 to 5 are left unchanged.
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
	  // Refreshes every cached record's total and redraws the count each time.
	  for (int i=0; i<recentFolders.size(); i++)
	  {
		  RecentObjectRecord r = recentFolders.elementAt(i);
		  
		  getTotal(r, s);
		  showFileCount();
	  }
  }
  
  public boolean cosmoteNoMenu()
  {
	  // Always returns false.
	  return false;
  }
  

  private void handleShowAction()
  {
	  // Only the action-bar layout (buttonBar -1) shows the action bar, which onCreate hid during
	  // the splash.
	  if (buttonBar == BAR_NONE)
	  {
		  showActionBar();
	  }
	  
  }
  
  private void hideActionBar()
  {
	  // Any exception while hiding is logged and swallowed.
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
        // Logs when no support action bar exists.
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
      // Push setup needs a completed registration (state 1) and Google Play Services. A stored id
      // valid for this app version is sent to the backend; otherwise registration runs in the
      // background.
      if (!areWeRegistered()) return;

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
    	// testing is false, so only a real Google Play Services result that is not SUCCESS reaches
    	// the branch below.
    	boolean testing = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS || testing) {
          if (GooglePlayServicesUtil.isUserRecoverableError(resultCode) || testing)
          {
	          // The question is asked only while the "do not ask again" setting is off; its answer
	          // goes to the SELECTING_PLAY_SERVICES branch of selectedAnswer.
	          if (!ConfigScreen.getPlayServices())
	          {
		          selecting = SELECTING_PLAY_SERVICES;
		          this.saveError = resultCode;
		          showNoCloud();
	          }
          }
          else {
              Logger.LogMessage(1, "This device is not supported.");
          }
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
        // The app version is stored next to the id so that getRegistrationId can discard an id
        // left from an older version.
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
    	// Returns an empty string when no id is stored or when it was stored under a different
    	// version code; the caller then registers again.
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
        // Registration runs on a background thread. The id is sent to the backend and stored, and
        // only a failure message reaches onPostExecute to be shown.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = null;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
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
    	
    	// Passes the platform name and the current registration id to the engine.
    	ZenvodorApp.getEngine().sendRegisterPush("ANDROID", token);
    }    
    
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            // Version code of this package; a missing package is rethrown as a RuntimeException.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void showNoCloud()
    {
    	// The message is broken into lines and then offered with three buttons whose positions (1
    	// to 3) match I_UNDERSTAND, REMIND_ME and UPDATE_NOW.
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
    	// Lines hold about 18 characters on screens narrower than 320 pixels, otherwise 24, and
    	// only texts longer than two lines are changed. From max-4, the first space reached
    	// becomes a newline and the search jumps max-4 further. Example: width 400, 60 characters,
    	// spaces at 22 and 45: index 20 moves to 22, the newline goes there, the search restarts
    	// at 42 and the next newline lands at 45.
    	if (w < 320) max = 18;
    	else max = 24;
    	if (len > max * 2)
    	{
    		int index = max - 4;
    		StringBuffer s = new StringBuffer(str);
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
    		// Opens the Google Play Services listing in the store app; if that fails, an info
    		// dialog is shown and the question is turned off for the future.
    		Intent goToMarket = new Intent("android.intent.action.VIEW")
    				.setData(Uri.parse("market://details?id=com.google.android.gms"));
    		startActivity(goToMarket);
    	} catch (Exception e) {
    		selecting = SELECTING_NOTHING;
    		MyDialogs.showQuestionDialog(R.string.NO_CLOUD2, R.string.OK, this);
    		ConfigScreen.putPlayServices(true);
    	}
    }

    private boolean areWeRegistered()
    {
    	TabConfigScreen.Preferences tt = TabConfigScreen.getConfig(this);
    	// State 1 in the tab configuration counts as registered.
    	return tt.state == 1;
    }

    private void continuePublish(int index)
    {
    	selecting = SELECTING_PLANET_PUBLISH_MESSAGE;
    	// Rows below the number of destinations are publish targets; the rest are extra menu items
    	// whose codes are read as 3 (send to contact) and 12 (upload).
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
    		if (m.code == 3) doSendToContact();
    		else if (m.code == 12) doFacebookUpload(saveUUID);
    	}
    }

    private void processIntentSelection(int answer)
    {
    	// The answer indexes openArray, whose value is the action code. Sending and printing are
    	// skipped silently when restricted, and sending and printing may wait for events 47 and
    	// 26.
    	switch (openArray[answer])
    	{
    	case UPLOAD_TO_PLANET: ZenvodorApp.getEngine().startFTPPutFromExternal(keepPath, keepFilename); break;
    	case SEND_TO_CONTACT:
    		if (!ZenvodorApp.getEngine().sharingRestricted()) handleContacts1();
    		break;
    	case PRINT_VIA_PLANET:
    		if (!ZenvodorApp.getEngine().printRestricted()) handlePrinting1();
    		break;
    	case SAVE_LOCALLY: Utils.copyFile(keepPath, keepFilename, false); break;
    	case PLAY_FILE: ZenvodorScreen.doPlay(this, keepPath); break;
    	case SEND_BY_EMAIL:
    		Logger.LogMessage(1, "Would send " + keepPath + " by email");
    		ZenvodorApp.getEngine().startFTPPutForSendEmail(keepPath, keepFilename);
    		break;
    	default: break;
    	}
    }

	public void doView(String filename, byte[] uuid)
    {
    	// When the extension gives no type, the format stored for the uuid is appended. Example:
    	// "report" with format "pdf" becomes "report.pdf", and the type is worked out again from
    	// that name.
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
      if (type == 3) appname = "gr.RaldeBex.Media.PPMediaPlayer"; // VIDEO
      else if (type ==2) appname = "gr.RaldeBex.ImageViewer"; // IMAGE
      else if (type ==5) appname = "gr.RaldeBex.Media.PPMediaPlayer"; // MUSIC
      else
      {
      	// Other types ask for a handler through DAOViewSelectHelper, which downloads with this
      	// device's id as the owner when the user picks an app.
      	appname = PlanetDiskBrowser.findFileHandler(filename, new DAOViewSelectHelper(filename, uuid, PNPPacket.getSrcPIDArray()));
      }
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
    	// A tapped object that is not an image ends the method with null. The uuid is cleared
    	// after the match, so at most one object is checked against it.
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
    	// Copies the image objects in list order into an array of exactly the counted size.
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
		// Only the pictures tab opens the gallery. The gallery folder is stored in the browser
		// singleton, the tapped image's position in it is found, and the gallery starts at that
		// index through the current activity with request code 1.
		if (ZenvodorActivity.getTypeForRecentMedia() == 2)
		{
  		  PlanetBrowserSingleton s = PlanetBrowserSingleton.getInstannce();
		  RecentObjectInfo[] files;
		  files = getListForRecentMedia();
		  FolderInfoExtended f = makeGallery(files, uuid);
		  if (f != null)
		  {
			  s.setFolder(f, null);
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
