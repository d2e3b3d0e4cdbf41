/*
 * Hosts a remote folder browser screen. onCreate reads the root, community, mode, view-mode and
 * flag extras and builds a PlanetDiskBrowser view. It stacks a title bar, a swipe layout holding
 * the browser and, in gallery mode, a shared tab bar. Engine events go straight to the browser
 * through register and unregister, which follow the activity lifecycle. Commands arrive from the
 * options menu, its list-dialog copy, long-press context menus and per-item buttons; each builds
 * command ids filtered by the browser's mode bits, then dispatches through ProcessMenu (current
 * selection) or processMenu (explicit position), with selecting and selectList carrying state from
 * a shown list dialog to its selected callback.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.MyFile;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.UtilsHex;

import gr.RaldeBex.Media.MediaService;

import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

/**
 * Implements all these listener interfaces itself, so the title bar, dialogs, tab bar, item
 * buttons, search box and swipe layout all call back into this one object. Replies from different
 * dialogs are told apart by the selecting and settingPassword fields rather than by separate
 * listener objects.
 */
public class PlanetDiskBrowserActivity extends MyListViewActivity implements TitleBarAndFourButtons.TitleListener,MyDialogs.TextEditListener,TabBar.Listener,MyDialogs.ListDialogListener,PlanetBrowserExpandableListAdapter.ButtonListener,PackageListListener,TextView.OnEditorActionListener, TextWatcher,SwipeRefreshLayout.OnRefreshListener
{
	TitleBarAndFourButtons title;
	private PlanetDiskBrowser planetBrowser;
	/**
	 * All-ones mask (0xffff), so every TYPE_ bit below passes the (mode&type)!=0 test in myMenuAdd
	 * and conMenuAdd. It is also the fallback in onCreate when the intent carries no
	 * PLANET_DISK_MODE extra.
	 */
	public static int MODE_NORMAL=0xffff;
	/**
	 * Restricted modes are built from the TYPE_ bits. MODE_SHARE is 0x208,
	 * TYPE_PUBLISH|TYPE_SENDP, so publish and send items appear but TYPE_OP items such as copy and
	 * delete do not (0x208&0x2 is 0). MODE_QTEL is 0xb, TYPE_FTP|TYPE_OP|TYPE_PUBLISH, and
	 * MODE_SEND_SMS and MODE_SEND_EMAIL equal TYPE_SEND_SMS and TYPE_SEND_EMAIL.
	 */
	public static final int MODE_SEND=4,MODE_SHARE=(0x8|0x200),MODE_SEND_SMS=0x40,MODE_SEND_EMAIL=0x80,MODE_QTEL=0xb;
	public static final boolean ALLOW_SELECT=true;
	/**
	 * Intent extra keys read in onCreate: the root and community extras are byte arrays, the
	 * contact uuid a String, and mode, view mode and flag are ints.
	 */
	public static final String PLANET_DISK_FLAG="com.Zenvodor.flag";
	public static final String PLANET_DISK_COMMUNITY="com.Zenvodor.community";
	public static final String PLANET_DISK_ROOT="com.Zenvodor.rootFolder",PLANET_CONTACT_UUID="com.Zenvodor.uuid";
	public static final String PLANET_DISK_MODE="com.Zenvodor.mode",PLANET_VIEW_MODE="com.Zenvodor.vmode";
	public static final int PLANET_GALLERY=0x1;
	public static final int FLAG_GALLERY=1;
	public static final int CHANGED=1,NO_CHANGE=0;
	/**
	 * Bits tested against the browser's mode to decide which menu items are shown; every menu item
	 * names one of these as its type.
	 */
	public static final int TYPE_FTP=0x1,TYPE_OP=0x2,TYPE_SEND=0x4;
	public static final int TYPE_PUBLISH=0x8,TYPE_INFO=0x10,TYPE_SHARE_FOLDER=0x20,TYPE_SEND_SMS=0x40;
	public static final int TYPE_SEND_EMAIL=0x80,TYPE_PRINT=0x100,TYPE_SENDP=0x200;
	private static final boolean SUPPORT_SECRET=true;
	
	/* Options regardless of status */

	private static final int MENU_TEST=100;
	/**
	 * Command ids for the options menu and its list-dialog copy, run by ProcessMenu against the
	 * current selection. The context and button menus use the separate ...2 ids from 101 to 129,
	 * run by processMenu with an explicit position, so the two switches never share an id.
	 */
	private static final int MENU_DOWNLOAD=1,MENU_PRINT=2,MENU_TRANSFER=3;
	private static final int MENU_ZOOM=4,MENU_EMAIL=5;
	private static final int MENU_SEND_FILE=6;
	private static final int MENU_CREATE_FOLDER=16,MENU_COPY_OBJECT=14,MENU_PASTE_OBJECT=15;
	private static final int MENU_INFO=9,MENU_DOWNLOAD_AND_VIEW=22,MENU_SELECT=29,MENU_SELECT_ALL=30,MENU_CLEAR_ALL=31,
			MENU_PDF_PREVIEW=21,MENU_MOVE_OBJECT=28;
	private static final int MENU_PLAY=23;
	private static final int MENU_DELETE_FILE=10,MENU_DELETE_FOLDER=11,MENU_RENAME_FILE=12,
			MENU_RENAME_FOLDER=13;
	
	/* Options when on a file */
	private static final int MENU_SEND_DEVICE=24,MENU_SEND_SMS=25,MENU_SEND_EMAIL=26,
			MENU_PUBLISH=7,MENU_UNPUBLISH=8;
	/* video examine options */
	private static final int MENU_VIEW_VIDEO=27;

	/* Folder share options */
	private static final int MENU_SHARE_FOLDER=17,MENU_STOP_SHARE_FOLDER=18;
	private static final int MENU_SHOW_SHARERS=19,MENU_SHARE_FOLDER_BY_EMAIL=20;

	public static PlanetDiskBrowserActivity planetBrowserActivity=null;
	/**
	 * Rows of the list dialog currently open: MyMenuItem entries for the menu dialogs, or
	 * FileViewer entries after initListSelection. selected() indexes into it, so it must be set
	 * together with selecting before the dialog opens.
	 */
	Vector selectList;
	/**
	 * PLANET_DISK_FLAG extra; its PLANET_GALLERY bit turns on the gallery layout, the tab bar and
	 * the gallery help topic.
	 */
	int flag;
	/**
	 * Which list dialog is open: SELECTING_MENU, SELECTING_BUTTON_MENU or SELECTING_VIEWER.
	 * selected() branches on it to decide how to read the chosen row.
	 */
	int selecting;
	public static final int SELECTING_MENU=0;
	private static final int SELECTING_BUTTON_MENU=1,SELECTING_VIEWER=2;
	
	/**
	 * SORT_LIST here and HOME, MENU, MULTI, TOGGLE_DISPLAY, PREVIEW, GO_TOP and GO_FIRST below are
	 * the button indexes pressed() receives from the title bar.
	 */
	private static final int SORT_LIST=0,LIST_ICON=R.drawable.list,GRID_ICON=R.drawable.grid;
	private static final int HOME=5,MENU=6,MULTI=7,TOGGLE_DISPLAY=4,PREVIEW=3;
	private static final int PREVIEW_ICON=R.drawable.ico_thumbs,NO_PREVIEW_ICON=R.drawable.ico_no_thumbs;
	private static final int GO_TOP=2,GO_FIRST=1;
	/**
	 * Values of the PLANET_VIEW_MODE extra; any value other than LIST_MODE opens the browser in
	 * grid form.
	 */
	public static final int LIST_MODE=0,GRID_MODE=1;
	/**
	 * Title taps counted toward the secret-folder prompt; set back to 0 when it reaches 4.
	 */
	int clickCount;
	/**
	 * Tells setText(String[]) whether a dialog reply is a new password pair or a password to
	 * check; pressed() clears it before each check prompt.
	 */
	boolean settingPassword;
	private boolean registered;
	/**
	 * Context and item-button command ids; processMenu receives them together with the item
	 * position.
	 */
	private static final int MENU_MOVE_OBJECT2=129,MENU_VIEW_VIDEO2=128,MENU_SEND_EMAIL2=127,MENU_SEND_SMS2=126;
	private static final int MENU_PLAY2=122,MENU_SEND_DEVICE2=124,MENU_FACEBOOK_UPLOAD=123;
	private static final int MENU_DOWNLOAD_AND_VIEW2=121,MENU_PDF_PREVIEW2=120;
	private static final int MENU_DOWNLOAD2=101,MENU_PRINT2=102,MENU_EMAIL2=103;
	private static final int MENU_SEND_FILE2=104,MENU_PUBLISH2=105,MENU_UNPUBLISH2=106;
	private static final int MENU_FILE_INFO2=107,MENU_INSTALL2=108,MENU_DELETE_FILE2=109;
	private static final int MENU_DELETE_FOLDER2=110;
	private static final int MENU_RENAME_FILE2=111,MENU_RENAME_FOLDER2=112,MENU_PASTE_OBJECT2=114;
	private static final int MENU_COPY_OBJECT2=113,MENU_CREATE_FOLDER2=115,MENU_SHARE_FOLDER2=116;
	private static final int MENU_STOP_SHARE_FOLDER2=117,MENU_SHOW_SHARERS2=118,MENU_SHARE_FOLDER_BY_EMAIL2=119;
	private static final int MENU_SEND_FOLDER2=125;
	/**
	 * One flag per field of the two-field password-setup dialog, matching the two prompts in
	 * secretString.
	 */
	public static final byte[] secretFlags={1,1};
	public static final int [] secretString={R.string.ENTER_SECRET_PASSWORD,R.string.CONFIRM_SECRET_PASSWORD}; 
	/**
	 * Rows of {string resource, command id} for the send button's list. handleButton turns each
	 * row into a MyMenuItem, and the chosen command is run by processMenu on
	 * planetBrowser.savedIndex.
	 */
	private static final int [][] sendMenu={{R.string.SEND_TO_CONTACT,MENU_SEND_FILE2},{R.string.SEND_TO_DEVICE,MENU_SEND_DEVICE2},
		{R.string.SEND_BY_EMAIL,MENU_SEND_EMAIL2},{R.string.SEND_BY_SMS,MENU_SEND_SMS2}};
	SideDrawerHelper drawerHelper;
	/**
	 * Search box, created by the first pull-down in onRefresh; it stays null until then, which
	 * clearSearch and onRefresh both check.
	 */
	EditText edit=null;
	/**
	 * Vertical root layout: the title at index 0, the search container inserted once at index 1,
	 * then the swipe list and, in gallery mode, the tab bar.
	 */
	LinearLayout master;
	/**
	 * BROWSE_LIST_MODE config value; when it is set and the browser reports a split list,
	 * long-press context menus are not built.
	 */
	boolean splitList;
	MySwipeLayout swipe;
	boolean tabAdded=true;
	TabBar tabBar;
    /**
     * Reads the intent extras, builds the browser and layout, then starts the first folder load
     * and requests publishing and folder-share state from the engine. Window.FEATURE_NO_TITLE has
     * to be requested before any content is set, which is why it comes right after super.onCreate.
     */
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Drawable d=ZenvodorApp.getBackgroundDrawable(9);
        getWindow().setBackgroundDrawable(d);
        getWindow().getDecorView().setBackgroundDrawable(d);
        // We get passed in the Parent UUID  or root folder or nothing if for root
        Intent i=getIntent();
        byte [] top=i.getByteArrayExtra(PLANET_DISK_ROOT);
        byte [] comm=i.getByteArrayExtra(PLANET_DISK_COMMUNITY);
        // A missing mode extra falls back to MODE_NORMAL (all bits); a missing view-mode extra
        // falls back to the stored browser default from PlanetDiskTopActivity.
        int mode=i.getIntExtra(PLANET_DISK_MODE,MODE_NORMAL);
        int defaultViewMode=PlanetDiskTopActivity.getBrowserViewMode();
        int vmode=i.getIntExtra(PLANET_VIEW_MODE, defaultViewMode);
        Logger.LogMessage(1,"vmode="+vmode+" def="+defaultViewMode);
        flag=i.getIntExtra(PLANET_DISK_FLAG, 0);
        String uuid=i.getStringExtra(PLANET_CONTACT_UUID);
        Logger.LogMessage(1,"Oncreate Mode="+mode+" vmode="+vmode+" flag="+flag);
        // specialGallery ends up true only when the gallery bit is set and the GALLERY_MODE config
        // equals 1; in every other case it stays false.
        boolean gallery=(flag&PLANET_GALLERY)!=0;
        boolean specialGallery=false;
        if(gallery)
        {
        	if(ZenvodorApp.getUIConfig().getValue("GALLERY_MODE", 10)==1)
        	{
                specialGallery=true;
        	}
        	else
        		specialGallery=false;
        }
        splitList=ZenvodorApp.getUIConfig().getValue("BROWSE_LIST_MODE", 10)==1;
        // The boolean after comm is grid mode: true for any vmode other than LIST_MODE. The
        // activity is passed both as the context and as the last listener argument.
        planetBrowser = new PlanetDiskBrowser(this,top,comm,(vmode!=LIST_MODE),uuid,mode,specialGallery,splitList,this);
        // Listeners are attached here as well as in onResume, so events arriving while the screen
        // is being built already reach the browser.
        register();
        // Help-dialog topic shown at the end of onCreate: 2 for the plain browser, replaced with 5
        // in gallery mode.
        int tutorial=2;
        master=new LinearLayout(this);
        master.setOrientation(LinearLayout.VERTICAL);
        // The toggle icon shows the mode a press switches to: list mode gets the grid icon and
        // grid mode gets the list icon. doToggle keeps this pairing after each switch.
        int gicon = (vmode==LIST_MODE)?GRID_ICON:LIST_ICON;
        int res=planetBrowser.getSortResource();
        // A zero sort resource is passed for the special gallery, the same value used below to
        // drop the toggle icon.
        if(specialGallery)
        	res=0;
        // The home/back slot uses ZenvodorApp.HOME unless a non-zero BACK_BUTTON resource is
        // configured.
        int id=ZenvodorApp.HOME;
        if(ZenvodorApp.BACK_BUTTON!=0)
         	id=ZenvodorApp.BACK_BUTTON;
        // The four-button title is built from the files, top and thumbnail icons plus the toggle
        // and menu icons. The other form uses the home or back id, the share and multi-select
        // icons, and reads its bottom-line colours and placement from UI config.
        if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_BROWSER_FOUR_BUTTONS))
        {
    		title = new TitleBarAndFourButtons(this,ZenvodorApp.getPlanetBrowserName(),res,R.drawable.ico_go_to_files,R.drawable.ico_go_top,
    				R.drawable.ico_thumbs,gicon,ZenvodorApp.MENU_ICON,this);
    		master.addView(title);
        }
        else
        {
        	boolean bottomline=(ZenvodorApp.getUIConfig().getValue("BROWSER_BUTTON_BOTTOM", 10)==1);
        	long bottomBackgroundColour=ZenvodorApp.getUIConfig().getLongValue("BROWSER_TITLE_BOTTOM_COLOUR", 16);
        	long bottomTextColour=ZenvodorApp.getUIConfig().getLongValue("BROWSER_TITLE_BOTTOM_TCOLOUR", 16);
        	// FD_BROWSER_NO_TOGGLE, or FD_BROWSER_FORCE_TOGGLE outside the gallery, removes the grid/list toggle by passing a 0
        	// icon.
        	if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_BROWSER_NO_TOGGLE)||(!gallery&&ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_BROWSER_FORCE_TOGGLE)))
        		gicon=0;
        	title = new TitleBarAndFourButtons(this,ZenvodorApp.getPlanetBrowserName(),res,gicon,id,
                	R.drawable.btn_nav_share1,R.drawable.ico_multis_off,this,bottomline,bottomBackgroundColour,bottomTextColour);
        	master.addView(title);
        }
        // The swipe layout wraps the browser; its pull gesture is handled by onRefresh, which
        // reveals the search box instead of reloading.
        swipe=new MySwipeLayout(this);
        swipe.addView(planetBrowser);
        swipe.setOnRefreshListener(this);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the swipe list take all height left after the title and any tab bar.
        lp.weight=1;
        master.addView(swipe,lp);
        if(gallery)
        {
        	tutorial=5;
        	// The tab bar is a single shared view taken over from ZenvodorActivity.
        	// registerAttached records this layout as its parent so onResume can tell whether
        	// another screen took it meanwhile.
        	tabBar=ZenvodorActivity.releaseTabBarAndRestore();
        	if(tabBar!=null)
        	{
        		master.addView(tabBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        		tabBar.registerAttached(master);
        		tabBar.setListener(this);
        		tabAdded=true;
        		tabBar.selectTab(8);
        	}
        }
        // With a side menu configured, master is wrapped in a drawer and the drawer layout becomes
        // the content view; otherwise master itself is the content view.
        if(ZenvodorActivity.sideMenuSize>0)
        {
        	drawerHelper=new SideDrawerHelper(ZenvodorActivity.sideMenuSize,master,this,(byte)5);
        	setContentView(drawerHelper.getDrawerLayout());
        }
        else
        	setContentView(master);
        // Static pointer to the live instance; onResume sets it again and unregister clears it
        // only if it still points here.
        planetBrowserActivity=this;
        // The stored secret is sent before refreshFolder starts the first folder load.
        planetBrowser.sendSecret();
        planetBrowser.refreshFolder();
        // Context menu !
        registerForContextMenu(planetBrowser.getList());
        // Requests publishing-service and folder-share state from the engine once per creation.
        ZenvodorApp.getEngine().sendGetPublishingService(false);
        ZenvodorApp.getEngine().sendGetAllMyFolderShares();
        MyDialogs.showHelpDialog(tutorial);
    }    
	/**
	 * Adds the browser as listener for a fixed list of 22 engine event codes and sets registered.
	 * unregister clears exactly the same 22 codes, so a code added here must also be added there.
	 * Called from onCreate and onResume; onStop undoes it.
	 */
	public void register()
	{
		ZenvodorApp.getEngine().addEventListener((byte)106,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)105,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)78,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)41,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)62,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)46,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)45,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)52,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)12,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)50,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)9,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)10,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)14,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)31,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)32,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)33,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)34,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)36,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)39,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)37,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)51,planetBrowser);
		ZenvodorApp.getEngine().addEventListener((byte)13,planetBrowser);
		registered=true;
	}
	public void unregister()
	{
		// registered is this activity's "currently registered" guard. onStop clears the
		// listeners and resets it, so the unregister in onDestroy after onStop does nothing.
		// onResume and onCreate re-register and set it again.
		if(registered)
		{
			ZenvodorApp.getEngine().clearEventListener((byte)106,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)105,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)78,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)13,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)41,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)62,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)46,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)45,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)52,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)12,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)50,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)9,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)10,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)14,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)31,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)32,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)33,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)34,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)36,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)39,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)37,planetBrowser);
			ZenvodorApp.getEngine().clearEventListener((byte)51,planetBrowser);
			registered=false;
			// Cleared only if it still points here, so a newer browser activity that has already
			// set the static field keeps it.
			if(planetBrowserActivity==this)
				planetBrowserActivity=null;
		}
	}
	public void onPause()
	{
		super.onPause();
	}
	public void onStop()
	{
		super.onStop();
		unregister();
		Logger.LogMessage(1,"In Stop");
	}
	/**
	 * Re-adds the listeners dropped in onStop and makes this the static live instance again before
	 * the browser resumes and the tab bar is checked.
	 */
	public void onResume()
	{
		register();
		planetBrowserActivity=this;
		planetBrowser.doResume();
		if(tabBar!=null&&!tabBar.weAreAttached(master))
		{
			tabAdded=true;
			master.addView(tabBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			tabBar.registerAttached(master);
			tabBar.setListener(this);
		}
		super.onResume();
	}
	public void onDestroy()
	{
		super.onDestroy();
		unregister();
	}
	public PlanetDiskBrowser getPlanetBrowser()
	{
		return(planetBrowser);
	}
	
		/**
		 * Adds an item only if the browser's mode shares a bit with type. Example: with mode
		 * MODE_SHARE (0x208) a TYPE_SENDP item passes (0x208&0x200 is 0x200) and a TYPE_OP item
		 * does not (0x208&0x2 is 0). The system menu takes the string resource id itself.
		 */
		public void myMenuAdd(Menu menu,int menuId,int menuStringId,int type)
		{
			if((planetBrowser.mode&type)!=0)
			{
				String str=ZenvodorApp.getResourceString(menuStringId);
      		    MenuItem menuItem=menu.add(Menu.NONE,menuId,Menu.NONE,menuStringId);
			}
		}
		/**
		 * Same mode test, but stores a MyMenuItem with the resolved text and command id for the
		 * list-dialog menu built in showMenu.
		 */
		public void myMenuAdd(Vector<MyMenuItem> menu,int menuId,int menuStringId,int type)
		{
			if((planetBrowser.mode&type)!=0)
			{
				String str=ZenvodorApp.getResourceString(menuStringId);
      		    MyMenuItem menuItem=new MyMenuItem(str,menuId);
      		    menu.addElement(menuItem);
			}
		}
		public void myMenuDelete(Menu menu,int menuId)
		{
			menu.removeItem(menuId);
		}
    /**
     * Returning true lets the menu open; its items are built each time in onPrepareOptionsMenu.
     */
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	super.onCreateOptionsMenu(menu);
    	Logger.LogMessage(1,"onCreateOptionsMenu");
        return(true);
    }
    /**
     * Rebuilds the menu on every opening, because clear() drops the previous items, so it reflects
     * the current folder and selection. Items are gated first by folder state and then by the mode
     * bits inside myMenuAdd. showMenu repeats this logic for the list-dialog form, so a change
     * here has to be made there too.
     */
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	super.onPrepareOptionsMenu(menu);
    	Logger.LogMessage(1,"onPrepareOptionsMenu");
    	// -1 means no item is selected; download and delete-folder below appear only with a
    	// selection.
    	int index=planetBrowser.getSelectedIndex();
    	menu.clear();
   	    boolean isSharedRoot=planetBrowser.isSharedFolderRoot();
    	// Paste needs something copied, a writable folder, and a folder that is not the root of a
    	// shared folder.
    	if(PlanetDiskBrowser.canCopy()&&!isSharedRoot&&planetBrowser.isWriteable())
    	{
    		myMenuAdd(menu,MENU_PASTE_OBJECT,R.string.PASTE_OBJECT,TYPE_OP);
    	}
    	// While multi-select is on, only the batch publish and send items are added here, plus the
    	// common items after this block.
    	if(isSelecting()) // If we are selecting
    	{
    		myMenuAdd(menu,MENU_PUBLISH,R.string.MENU_PUBLISH,TYPE_PUBLISH);
    		myMenuAdd(menu,MENU_SEND_SMS,R.string.SEND_BY_SMS,TYPE_SENDP);
    		myMenuAdd(menu,MENU_SEND_EMAIL,R.string.SEND_BY_EMAIL,TYPE_SENDP);
    	}
    	else if(planetBrowser.getSize()!=0)
    	{
    		int pub;
    		boolean isDeletable;
    		if(index!=-1)
    			myMenuAdd(menu,MENU_DOWNLOAD,R.string.MENU_DOWNLOAD,TYPE_FTP);
    		if(!isSharedRoot&&!planetBrowser.isRemoteFolder()&&planetBrowser.isFullAccess())
    		{
    			{
    				// isPublished result: 0 offers publish, 1 offers publish and unpublish, and
    				// any other value offers neither.
    				if((pub=planetBrowser.isPublished())==0)
    				{
    					myMenuAdd(menu,MENU_PUBLISH,R.string.MENU_PUBLISH,TYPE_PUBLISH);
    				}
    				else if(pub==1)
    				{
    					myMenuAdd(menu,MENU_PUBLISH,R.string.MENU_PUBLISH,TYPE_PUBLISH);
    					myMenuAdd(menu,MENU_UNPUBLISH,R.string.MENU_UNPUBLISH,TYPE_PUBLISH);
    				}
    			}
    		}
    		// Folder branch; the else branch below handles a file under the cursor.
    		if(!planetBrowser.isOnFile()) 
    		{
    			boolean isShareRoot=false;
    			myMenuAdd(menu,MENU_SEND_SMS,R.string.SEND_BY_SMS,TYPE_SENDP);
    			myMenuAdd(menu,MENU_SEND_EMAIL,R.string.SEND_BY_EMAIL,TYPE_SENDP);
    			// A folder counts as a share root when the current folder is one, or when nothing
    			// is selected and the parent is one. In either case delete, rename and the sharing
    			// items are withheld.
    			if(planetBrowser.isSharedFolderRoot()||(index==-1&&planetBrowser.isParentSharedFolderRoot()))
    			{
    				isShareRoot=true;
    			}
    			if(!isShareRoot)
    			{
    				boolean isRemote=planetBrowser.isRemoteFolder();
    				isDeletable=planetBrowser.isDeletable();
    				if(!isRemote&&isDeletable)
    				{
    					if(index!=-1) // delete folder - depending !!
    						myMenuAdd(menu,MENU_DELETE_FOLDER,R.string.MENU_DELETE_FOLDER,TYPE_OP);
    					// Rename is offered even with no selection; ProcessMenu then passes -1 to
    					// doRename.
    					myMenuAdd(menu,MENU_RENAME_FOLDER,R.string.RENAME_FOLDER,TYPE_OP);
    				}
    				if(planetBrowser.isFullAccess())
    				{
    					// Remote folders offer stop-sharing; local ones offer sharing and, if
    					// already shared, the list of sharers.
    					if(isRemote)
    		    			myMenuAdd(menu,MENU_STOP_SHARE_FOLDER,R.string.SHARE_FOLDER_STOP,TYPE_SHARE_FOLDER);
    					else
    					{
    		    			myMenuAdd(menu,MENU_SHARE_FOLDER,R.string.SHARE_FOLDER,TYPE_SHARE_FOLDER);
    		    			if(planetBrowser.isSharedFolder())
    		    				myMenuAdd(menu,MENU_SHOW_SHARERS,R.string.SHOW_SHARERS,TYPE_SHARE_FOLDER);
    					}
    				}
    			}
    		}
    		else
    		{
    			isDeletable=planetBrowser.isDeletable();
    			myMenuAdd(menu,MENU_PRINT,R.string.MENU_PRINT,TYPE_PRINT);
    			myMenuAdd(menu,MENU_DOWNLOAD_AND_VIEW,R.string.DOWNLOAD_AND_VIEW,TYPE_FTP);
    			
        		// checkPDFPreview returns null when no PDF preview applies; any non-null value
        		// adds the preview item.
        		String pdf=planetBrowser.checkPDFPreview();
        		if(pdf!=null)
    			{
    				myMenuAdd(menu,MENU_PDF_PREVIEW,R.string.MENU_PDF_PREVIEW,TYPE_OP);
    			}
    			myMenuAdd(menu,MENU_SEND_FILE,R.string.MENU_SEND,TYPE_SENDP);
    			myMenuAdd(menu,MENU_SEND_DEVICE,R.string.SEND_TO_DEVICE,TYPE_SENDP);
    			myMenuAdd(menu,MENU_SEND_SMS,R.string.SEND_BY_SMS,TYPE_SENDP);
    			myMenuAdd(menu,MENU_SEND_EMAIL,R.string.SEND_BY_EMAIL,TYPE_SENDP);
    			if(isDeletable)
    			{
    				myMenuAdd(menu,MENU_DELETE_FILE,R.string.MENU_DELETE,TYPE_OP);
    				myMenuAdd(menu,MENU_RENAME_FILE,R.string.RENAME_FILE,TYPE_OP);
    			}
    			myMenuAdd(menu,MENU_COPY_OBJECT,R.string.COPY_OBJECT,TYPE_OP);
				myMenuAdd(menu,MENU_MOVE_OBJECT,R.string.MOVE_OBJECT,TYPE_OP);

    		}
    	}
    	// The info item is labelled as file or folder information depending on whether a file is
    	// under the cursor.
    	if(planetBrowser.isOnFile())
    	{
    		myMenuAdd(menu,MENU_INFO,R.string.FILE_INFORMATION,TYPE_INFO);
    	}
    	else
    	{
    		myMenuAdd(menu,MENU_INFO,R.string.FOLDER_INFORMATION,TYPE_INFO);
    	}
    	if(!planetBrowser.isRemoteFolder()&&planetBrowser.isCreatable())
    		myMenuAdd(menu,MENU_CREATE_FOLDER,R.string.CREATE_FOLDER,TYPE_OP);

    	if(planetBrowser.selectingOn())
    	{
    		myMenuAdd(menu,MENU_SELECT_ALL,R.string.SELECT_ALL,TYPE_OP);
    		myMenuAdd(menu,MENU_CLEAR_ALL,R.string.CLEAR_ALL,TYPE_OP);
    	}
    	// The transfer view is offered whenever the mode has the TYPE_OP bit.
    	myMenuAdd(menu,MENU_TRANSFER,R.string.SHOW_TRANSFER,TYPE_OP);
    	return(true);  
    }
    
    /**
     * The result of super is ignored; the value returned is ProcessMenu's.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	super.onOptionsItemSelected(item);
    	int mId=item.getItemId();
    	return(ProcessMenu(mId));
    }
    /**
     * Runs an options-menu command on the browser's current selection. Sharing, sending and
     * publishing commands do nothing while the engine reports sharing as restricted, and print
     * does nothing while printing is restricted, yet they still return true. Unknown ids return
     * false.
     */
    private boolean ProcessMenu(int item)
    {
		Logger.LogMessage(1,"Processing menu "+item);
		switch(item)
		{
			case 	MENU_TEST:
				planetBrowser.doTest();
				break;
			case    MENU_TRANSFER:
				// Request code 0: onActivityResult acts only on codes 1 and 2, so the transfer
				// screen's result is ignored.
				Intent i=new Intent(this,gr.RaldeBex.TransferActivity.class);
				startActivityForResult(i,0);
				return(true);
			case	MENU_DOWNLOAD:
				planetBrowser.doDownload();
				return(true);
			case	MENU_EMAIL:
				planetBrowser.doSend();
				return(true);
			case	MENU_PRINT:
			{
				if(!ZenvodorApp.getEngine().printRestricted())
					planetBrowser.doPrint();
				return(true);
			}
			case	MENU_SEND_FILE:
			{
				if(!ZenvodorApp.getEngine().sharingRestricted())
					planetBrowser.doSendFile();
				return(true);
			}
			case	MENU_PUBLISH:
			{
				if(!ZenvodorApp.getEngine().sharingRestricted())
					planetBrowser.doPublish();
				return(true);
			}
			case	MENU_UNPUBLISH:
			{
				if(!ZenvodorApp.getEngine().sharingRestricted())
					planetBrowser.doUnPublish();
				return(true);
			}
			case	MENU_INFO:
			{
				int index=planetBrowser.getSelectedIndex();
				// No selection: show information for the current folder
				if(index==-1)
					index=-100;
				planetBrowser.showFileInfo(index,null);
				break;
			}
			// File and folder delete share one argument-free doDelete call.
			case	MENU_DELETE_FILE:
			case	MENU_DELETE_FOLDER:
			{
				planetBrowser.doDelete();
				return(true);
			}
			case	MENU_RENAME_FILE:
			case	MENU_RENAME_FOLDER:
			{
				int index=planetBrowser.getSelectedIndex();
				planetBrowser.doRename(index);
				return(true);
			}
			case	MENU_COPY_OBJECT:
			{
				int index=planetBrowser.getSelectedIndex();
				planetBrowser.doCopy(index);
				return(true);
			}
			case 	MENU_PASTE_OBJECT:
			{
				planetBrowser.doPaste();
				return(true);
			}
			case 	MENU_CREATE_FOLDER:
			{
				planetBrowser.doCreateFolder();
				return(true);
			}
			case	MENU_SHARE_FOLDER:
			{
				int index=planetBrowser.getSelectedIndex();
				if(!ZenvodorApp.getEngine().sharingRestricted())
					planetBrowser.shareFolder(index);
				return(true);
			}
			case	MENU_STOP_SHARE_FOLDER:
			{
				int index=planetBrowser.getSelectedIndex();
				if(!ZenvodorApp.getEngine().sharingRestricted())
					planetBrowser.stopShareFolder(index);
				return(true);
			}
			case	MENU_SHOW_SHARERS:
			{
				int index=planetBrowser.getSelectedIndex();
				if(!ZenvodorApp.getEngine().sharingRestricted())
					planetBrowser.showSharers(index);
				return(true);
			}
			case	MENU_SHARE_FOLDER_BY_EMAIL:
			{
				int index=planetBrowser.getSelectedIndex();
				if(!ZenvodorApp.getEngine().sharingRestricted())
					planetBrowser.shareFolderByEmail(index);
				return(true);
			}
			case	MENU_PDF_PREVIEW:
			{
				planetBrowser.doPDFPreview();
				return(true);
			}
			case	MENU_DOWNLOAD_AND_VIEW:
			{
				planetBrowser.doDownloadAndView();
				return(true);
			}
			// Play takes the same download-and-view path as MENU_DOWNLOAD_AND_VIEW.
			case	MENU_PLAY:
			{
				planetBrowser.doDownloadAndView();
				return(true);
			}
			case	MENU_SEND_DEVICE:
			{
				if(!ZenvodorApp.getEngine().sharingRestricted())
				{
					planetBrowser.doSendToDevice();
				}
				return(true);
			}
			case	MENU_SEND_SMS:
			{
				if(!ZenvodorApp.getEngine().sharingRestricted())
				{
					planetBrowser.doSendBySms();
				}
				return(true);
			}
			case	MENU_SEND_EMAIL:
			{
				if(!ZenvodorApp.getEngine().sharingRestricted())
				{
					planetBrowser.doSendByEmail();
				}
				return(true);
			}
			case	MENU_MOVE_OBJECT:
			{
				int index=planetBrowser.getSelectedIndex();
				planetBrowser.doMove(index);
				return(true);
			}
			case	MENU_SELECT:
			{
				planetBrowser.toggleSelect();
				return(true);
			}
			case MENU_SELECT_ALL:
			{
				planetBrowser.selectAllAndUpdate(true);
				return(true);
			}
			case MENU_CLEAR_ALL:
			{
				planetBrowser.selectAllAndUpdate(false);
				return(true);	
			}
		}
		return(false);
    }
    /**
     * Back moves up inside the browser when the engine is connected and goBack reports a move;
     * otherwise, including when offline, the activity finishes. Back always returns true, so the
     * default back handling never runs; every other key goes to super.
     */
    public boolean onKeyUp(int keycode,KeyEvent event)
    {
    	boolean res=true;
    	if(event.getAction()==KeyEvent.ACTION_UP)
    	{
	        switch (keycode) 
	        {
		        case KeyEvent.KEYCODE_BACK:
	        		Logger.LogMessage(1,"In  key down PDB");
	        		if(ZenvodorApp.getEngine().getConnectedStatus()&&planetBrowser.goBack())
	        		{
	        			Logger.LogMessage(1,"Returning true");
	        			return(res);
	        		}
	        		Logger.LogMessage(1,"Finishing..");
	                finish();
	                return(res);
	        }
    	}
		res= super.onKeyUp(keycode, event);
        return(res);
	}   

	public void selectItem(View v,int i)
	{
		planetBrowser.selectAction(v,i);
	}
	/**
	 * Context-menu counterpart of myMenuAdd, with the same mode-bit test; the order argument is
	 * passed through to the menu.
	 */
	private void conMenuAdd(ContextMenu menu,int item,int order,int res,int type)
	{
		if((planetBrowser.mode&type)!=0)
		{
			menu.add(0,item, order, res);
		}
	}
	 /**
	  * Turns menu info into a list index: the plain position for list and grid views, or the group
	  * index for an expandable list, so a long press on a child maps to its group. Returns -1 for
	  * any other info type, for null, and when the lookup throws; callers then do nothing.
	  */
	 int getMenuItem(ContextMenu.ContextMenuInfo menuInfo)
	 {
		 try
		 {
			 if(menuInfo instanceof AdapterView.AdapterContextMenuInfo)
			 {
				 AdapterView.AdapterContextMenuInfo infop=(AdapterView.AdapterContextMenuInfo)menuInfo;
				 return(infop.position);
			 }
			 else
			 {
				 if(menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo)
				 {
					 ExpandableListView.ExpandableListContextMenuInfo infop=(ExpandableListView.ExpandableListContextMenuInfo)menuInfo;
					 long pos=infop.packedPosition;
					 return(ExpandableListView.getPackedPositionGroup(pos));
				 }
			 }
		 }
		 catch(Exception e)
		 {
        	Logger.LogMessage(1,"Threw "+e);
		 }
		 return(-1);
	 }
    /**
     * Builds the long-press menu for the item at the translated position. Nothing is added when
     * the split-list config is on and the browser is in split form. As in the options menu, items
     * are gated first by the item's state and then by the mode bits. doMoreByID builds a close
     * copy for the item's more button.
     */
    public void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo)
    {
    	int pos=getMenuItem(menuInfo);
    	if(pos!=-1)
    	{
    		int position=planetBrowser.translatePosition(pos); // convert for split list
	      	if(!splitList||!planetBrowser.isSplitList()) // Don't do for split list browse
	    	{
	    		Logger.LogMessage(1,"View "+position+" caused context menu");
				menu.setHeaderTitle(R.string.CONTEXT_MENU);
		   	    boolean sharedRoot=planetBrowser.isSharedFolderRoot(position);
		    	planetBrowser.isWriteable();
		    	boolean isDeletable=planetBrowser.isDeletable();
			  	if(planetBrowser.getSize()>0)
		    	{
			  		conMenuAdd(menu,MENU_DOWNLOAD2,0,R.string.MENU_DOWNLOAD,TYPE_FTP);
			  		if(planetBrowser.isOnFile(position))
			  		{
			  			addViewOption(menu,position);
			  			conMenuAdd(menu,MENU_PRINT2,0,R.string.MENU_PRINT,TYPE_PRINT);
		        		{
		        			String pdf=planetBrowser.checkPDFPreview(position);
		        			if(pdf!=null)
			  				{
			  					conMenuAdd(menu,MENU_PDF_PREVIEW2,0,R.string.MENU_PDF_PREVIEW,TYPE_OP);
			  				}
			  			}
			  			// The photo-upload item needs its feature flag and a picture at this
			  			// position.
			  			if(doWeFacebookUpload(position))
			  			{
			  				{
			  					conMenuAdd(menu,MENU_FACEBOOK_UPLOAD,0,R.string.UPLOAD_TO_FACEBOOK,TYPE_PUBLISH);
			  				}
			  			}
			  		}
		   		    if(!sharedRoot&&!planetBrowser.isRemoteFolder(position)&&planetBrowser.isFullAccess())
		    		{
		    			{
		    				// 0 offers publish, 1 offers publish and unpublish, and any other
		    				// value offers neither.
		    				int val=planetBrowser.isPublished(position,true);
		    				if(val==0)
		    				{
		    					conMenuAdd(menu,MENU_PUBLISH2,0,R.string.MENU_PUBLISH,TYPE_PUBLISH);
		    				}
		    				else if(val==1)
		    				{
		    					conMenuAdd(menu,MENU_PUBLISH2,0,R.string.MENU_PUBLISH,TYPE_PUBLISH);
		    					conMenuAdd(menu,MENU_UNPUBLISH2,0,R.string.MENU_UNPUBLISH,TYPE_PUBLISH);
		    				}
		    			}
		    		}
			  		if(planetBrowser.isOnFile(position))
			  		{
			  			conMenuAdd(menu,MENU_SEND_FILE2,0,R.string.MENU_SEND,TYPE_SENDP);
			  			conMenuAdd(menu,MENU_SEND_DEVICE2,0,R.string.SEND_TO_DEVICE,TYPE_SENDP);
			  			conMenuAdd(menu,MENU_SEND_SMS2,0,R.string.SEND_BY_SMS,TYPE_SENDP);
			  			conMenuAdd(menu,MENU_SEND_EMAIL2,0,R.string.SEND_BY_EMAIL,TYPE_SENDP);
			  			conMenuAdd(menu,MENU_COPY_OBJECT2,0,R.string.COPY_OBJECT,TYPE_OP);
			  			conMenuAdd(menu,MENU_MOVE_OBJECT2,0,R.string.MOVE_OBJECT,TYPE_OP);
			  			if(isDeletable)
			  			{
			  				conMenuAdd(menu,MENU_DELETE_FILE2,0,R.string.MENU_DELETE,TYPE_OP);
			  				conMenuAdd(menu,MENU_RENAME_FILE2,0,R.string.RENAME_FILE,TYPE_OP);
			  			}
			  		}
			  		else
			  		{
			  			conMenuAdd(menu,MENU_SEND_SMS2,0,R.string.SEND_BY_SMS,TYPE_SENDP);
			  			conMenuAdd(menu,MENU_SEND_EMAIL2,0,R.string.SEND_BY_EMAIL,TYPE_SENDP);
			  			if(!planetBrowser.isSharedFolderRoot(position))
			  			{
			  				if(!planetBrowser.isRemoteFolder(position)&&isDeletable)
			  				{
			  					conMenuAdd(menu,MENU_DELETE_FOLDER2,0,R.string.MENU_DELETE_FOLDER,TYPE_OP);
			  					conMenuAdd(menu,MENU_RENAME_FOLDER2,0,R.string.RENAME_FOLDER,TYPE_OP);
			  				}
			  				if(planetBrowser.isFullAccess())
			  				{
				  				if(planetBrowser.isRemoteFolder(position))
				  					conMenuAdd(menu,MENU_STOP_SHARE_FOLDER2,0,R.string.SHARE_FOLDER_STOP,TYPE_SHARE_FOLDER);
				  				else
				  				{
				  					// In the single-purpose send modes the folder gets one send
				  					// item through menu.add directly, bypassing conMenuAdd.
				  					// MODE_SEND_EMAIL is 0x80, which fails the TYPE_SENDP (0x200)
				  					// test above, so this is the only send entry a folder gets in
				  					// that mode. Any other mode gets the share items instead.
				  					if(planetBrowser.mode==MODE_SEND_EMAIL)
				  					{
				  						menu.add(0,MENU_SEND_FOLDER2,0,R.string.SEND_BY_EMAIL);
				  					}
				  					else
				  					if(planetBrowser.mode==MODE_SEND_SMS)
				  					{
				  						menu.add(0,MENU_SEND_FOLDER2,0,R.string.SEND_BY_SMS);
				  					}
				  					else
				  					{
				  						conMenuAdd(menu,MENU_SHARE_FOLDER2,0,R.string.SHARE_FOLDER,TYPE_SHARE_FOLDER);
						  				if(planetBrowser.isSharedFolder(position))
						  					conMenuAdd(menu,MENU_SHOW_SHARERS2,0,R.string.SHOW_SHARERS,TYPE_SHARE_FOLDER);
				  					}
				  				}
			  				}
			  			}
			  		}
			  		if(planetBrowser.isOnFile(position))
			  			conMenuAdd(menu,MENU_FILE_INFO2,0,R.string.FILE_INFORMATION,TYPE_INFO);
			  		else
			  			conMenuAdd(menu,MENU_FILE_INFO2,0,R.string.FOLDER_INFORMATION,TYPE_INFO);
		    	}
	    	}
    	}
    }
    
    /**
     * Recovers the position from the item's menu info and translates it the same way
     * onCreateContextMenu did, so the command acts on the item that was pressed. When no position
     * is found it returns true without acting.
     */
    public boolean onContextItemSelected(MenuItem item)
    {
    	boolean res=true;
    	int pos=getMenuItem(item.getMenuInfo());
    	if(pos!=-1)
    	{
	    	int menuItemIndex = item.getItemId();
	    	int position=planetBrowser.translatePosition(pos); // convert for split list
	    	Logger.LogMessage(1,"Doing "+menuItemIndex+" for "+position);
	    	res=processMenu(position, menuItemIndex);
    	}
    	return(res);
    }

	/**
	 * Runs a context, button or send command on an explicit position. Unknown ids return false;
	 * every known id returns true, even when a restriction check skips the action. The paste and
	 * create-folder commands ignore the position.
	 */
	private boolean processMenu(int position, int menuItemIndex)
	{
		boolean res=true;
		switch(menuItemIndex)
    	{
    		case	MENU_DELETE_FOLDER2:
	    	case	MENU_DELETE_FILE2:
	    		planetBrowser.doDelete(position);
	    		break;
	    	case	MENU_FILE_INFO2:
	    	{
	    		planetBrowser.showFileInfo(position,null);
	    	}
	    		break;
	    	case	MENU_DOWNLOAD2:
  		        planetBrowser.doDownload(position);
        		break;
	    	case	MENU_EMAIL2:
	  		    planetBrowser.doSend(position);
	    		break;
	    	case	MENU_PRINT2:
	    		if(!ZenvodorApp.getEngine().printRestricted())
	    			planetBrowser.doPrint(position);
	    		break;
	    	case	MENU_PUBLISH2:
	    		if(!ZenvodorApp.getEngine().sharingRestricted())
					planetBrowser.doPublish(position);
				break;	
	    	case	MENU_UNPUBLISH2:
	    		if(!ZenvodorApp.getEngine().sharingRestricted())
					planetBrowser.doUnPublish(position);
				break;
	    	case	MENU_SEND_FILE2:
	    		if(!ZenvodorApp.getEngine().sharingRestricted())
	    			planetBrowser.doSendFile(position);
	    		break;
	    	case	MENU_RENAME_FILE2:
	    	case	MENU_RENAME_FOLDER2:
	    	{
	    		planetBrowser.doRename(position);
	    		break;
	    	}
	    	case	MENU_COPY_OBJECT2:
	    	{
	    		planetBrowser.doCopy(position);
	    		break;
	    	}
	    	case 	MENU_PASTE_OBJECT2:
	    	{
	    		planetBrowser.doPaste();
	    		break;
	    	}
	    	case 	MENU_CREATE_FOLDER2:
	    	{
	    		planetBrowser.doCreateFolder();
	    		break;
	    		
	    	}
	    	case	MENU_SHARE_FOLDER2:
	    	{
	    		if(!ZenvodorApp.getEngine().sharingRestricted())
					planetBrowser.shareFolder(position);
				break;
	    	}
	    	case	MENU_STOP_SHARE_FOLDER2:
	    	{
	    		if(!ZenvodorApp.getEngine().sharingRestricted())
					planetBrowser.stopShareFolder(position);
				break;
	    	}
	    	case	MENU_SHOW_SHARERS2:
	    	{
	    		if(!ZenvodorApp.getEngine().sharingRestricted())
					planetBrowser.showSharers(position);
				break;
	    	}
	    	case	MENU_SHARE_FOLDER_BY_EMAIL2:
	    	{
	    		if(!ZenvodorApp.getEngine().sharingRestricted())
					planetBrowser.shareFolderByEmail(position);
				break;
	    	}
	    	case	MENU_PDF_PREVIEW2:
	    	{
	    		planetBrowser.doPDFPreview(position);
	    		break;
	    	}
	    	case	MENU_DOWNLOAD_AND_VIEW2:
	    	{
	    		planetBrowser.doDownloadAndView(position);
	    		break;
	    	}
	    	case	MENU_PLAY2:
	    	{
	    		planetBrowser.playFile(position);
	    		break;
	    	}
	    	case	MENU_VIEW_VIDEO2:
	    	{
	    		planetBrowser.viewVideo(position);
	    		break;
	    	}
	    	case	MENU_FACEBOOK_UPLOAD:
    		{
    			if(!ZenvodorApp.getEngine().sharingRestricted())
    				planetBrowser.doFacebookUpload(position);
    			break;
    		}
	    	case	MENU_SEND_DEVICE2:
	    	{
	    		if(!ZenvodorApp.getEngine().sharingRestricted())
	    		{
	    			planetBrowser.doSendToDevice(position);
	    		}
	    		break;
	    	}
	    	case	MENU_SEND_FOLDER2:
	    	{
	    		if(!ZenvodorApp.getEngine().sharingRestricted())
	    		{
	    			planetBrowser.sendFolder(position);
	    		}
	    		break;
	    	}
	    	case	MENU_SEND_SMS2:
	    	{
	    		if(!ZenvodorApp.getEngine().sharingRestricted())
	    		{
	    			planetBrowser.doSendBySms(position);
	    		}
	    		break;
	    	}
	    	case	MENU_SEND_EMAIL2:
	    	{
	    		if(!ZenvodorApp.getEngine().sharingRestricted())
	    		{
	    			planetBrowser.doSendByEmail(position);
	    		}
	    		break;
	    	}
	    	case	MENU_MOVE_OBJECT2:
	    	{
	    		planetBrowser.doMove(position);
	    		break;
	    	}
	    	default:
	        	res= false;
	        	break;
	    }
		return(res);
	}

	
	public void setTitle(String str) 
	{
		title.setText(str);
	}
	public void setSelectCount(int count)
	{
		// the title form used with FD_BROWSER_FOUR_BUTTONS has no count label (TitleBarAndFourButtons)
		if(title.count!=null)
			title.setSelectCount(count);
	}
	
	/**
	 * Search entry point, called on each edit and on the keyboard search action; null or empty
	 * text is ignored, so clearing the box starts no search.
	 */
	public void setText(String text)
	{
		if(text==null||text.length()==0)
        	return;
		Logger.LogMessage(1,"Text is ["+text+"]");
        planetBrowser.doSearch(text);
	}
	/**
	 * Dispatches title-bar presses: -1 is a tap on the title text, and other values are the button
	 * indexes declared at the top of the class.
	 */
	public void pressed(int button) 
	{
		if(button==-1)
		{
			// Four taps on the title open the secret folder password prompt
			clickCount++;
			if(clickCount==4)
			{
				clickCount=0;
				settingPassword=false;
				MyDialogs.showTextEditDialog1(R.string.SECRET_FOLDER,R.string.ENTER_SECRET_PASSWORD,(byte)1,this);
			}
		}
		else if(button==HOME)
			finish();
		else
		if(button==MULTI)
		{
			// toggleSelect returns the new multi-select state; the icon follows it, and leaving
			// multi-select resets the count label to 0.
			boolean s = planetBrowser.toggleSelect();
			title.setImage8(s?R.drawable.ico_multis_on:R.drawable.ico_multis_off);
			if(!s) // If not select 
				setSelectCount(0);
		}
		else if(button==MENU)
		{
			Logger.LogMessage(1,"Opening menu");
			// Opens either the platform options menu, built by onPrepareOptionsMenu, or the
			// list-dialog copy built by showMenu.
			if(ZenvodorApp.USE_SYSTEM_MENU)
				this.openOptionsMenu();
			else
				showMenu();
		}
		else
		if(button==SORT_LIST)
		{
			// The value toggleSortView returns becomes the new first title image.
			int res=planetBrowser.toggleSortView();
			title.setImage1(res);
		}
		else
		if(button==TOGGLE_DISPLAY)
		{
			doToggle();
		}
		else
		if(button==GO_TOP)
		{
			doGotoTop();
		}
		else
		if(button==GO_FIRST)
		{
			doGotoFirst();
		}
		else 
		if(button==PREVIEW)
		{
			doTogglePreview();
		}
	}
	
	/**
	 * A cancelled dialog needs no action; settingPassword keeps whatever value it had.
	 */
	public void cancelText() 
	{
	}
	
	/**
	 * Handles replies from the secret-folder dialogs. In check mode the first entry is compared
	 * with the stored RandSeed hex setting and, on a match, the browser is told the secret is
	 * entered. With no stored value, only the default-password string starts setup:
	 * settingPassword is set and a two-field dialog asks for the password and its confirmation. In
	 * setup mode both entries must be equal for createSecretFolder to run; otherwise an error is
	 * shown. Null arrays are ignored.
	 */
	public void setText(String[] text) 
	{
		if(settingPassword)
		{
			if(text!=null)
			{
				if(text.length==2)
				{
					if(text[0].equals(text[1]))
					{
						planetBrowser.createSecretFolder(text[0]);
					}
					else
						ErrorDialog.showMessage(R.string.PASSWORDS_DONT_MATCH);
				}
			}
		}
		else
		{
			if(text!=null)
			{
				if(text.length>0)
				{
					String pass=ZenvodorApp.getEngine().getHexSetting("RandSeed");
					if(pass==null)
					{
						String defPass=ZenvodorApp.getResourceString(R.string.SECRET_PASSWORD_DEFAULT);
						if(text[0].equals(defPass))
						{
							// Need to set the password
							settingPassword=true;
							MyDialogs.showTextEditDialog(R.string.ENTER_SECRET_PASSWORD,secretString,null,secretFlags,this);
						}
					}
					else
					{
						if(text[0].equals(pass))
							planetBrowser.setEnteredSecret(true,pass);
					}
				}
			}
		}
	}
	/**
	 * Flips list and grid, then sets the toggle icon from getState. It re-registers the view
	 * getList now returns so long presses on it still open the context menu.
	 */
	private void doToggle()
	{
		planetBrowser.toggleView();
		if(planetBrowser.getState())
		{
			title.setImage5(R.drawable.list);
		}
		else
		{
			title.setImage5(R.drawable.grid);
		}
		registerForContextMenu(planetBrowser.getList());
	}
	private void doTogglePreview()
	{
		// togglePreview returns the new preview state, which picks the icon.
		setPreviewIcon(planetBrowser.togglePreview());
	}
	/**
	 * Posts the icon update to the UI thread so it can be called from other threads.
	 */
	public void setPreviewIconUI(final boolean preview)
	{
		runOnUiThread(new Runnable(){
			public void run()
			{
				setPreviewIcon(preview);
			}
		});
	}
	/**
	 * The icon shows the action a press would take: with previews on it shows the no-preview icon.
	 */
	public void setPreviewIcon(boolean preview)
	{
		if(preview)
			title.setImage4(NO_PREVIEW_ICON);
		else
			title.setImage4(PREVIEW_ICON);
	}
	/**
	 * Request code 1 returning CHANGED (1) refreshes the folder. Request codes 1 or 2 returning
	 * RESULT_OK (-1 on Android) with a non-empty token string pass the token and its request code
	 * to the browser. In both cases MyActivity.setActivity(this) runs first. Request code 0, used
	 * for the transfer screen, matches neither.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode,data);
		if(requestCode==1&&resultCode==CHANGED)
		{
			MyActivity.setActivity(this);
			planetBrowser.refreshFolderUI();
		}	
		else if((requestCode==1||requestCode==2)&&resultCode==RESULT_OK&&data!=null)
		{
			MyActivity.setActivity(this);
			String token=data.getStringExtra("token");
			if(token!=null&&token.length()!=0)
				planetBrowser.handleToken(requestCode,token);
		}
	}
	private void doGotoFirst()
	{
		planetBrowser.doGotoFirst();
	}
	private void doGotoTop()
	{
		planetBrowser.doGotoTop();
	}
	/**
	 * Empties the search box on the UI thread and does nothing before the box exists. Setting
	 * empty text fires afterTextChanged, and setText then returns early on the empty string, so no
	 * search runs.
	 */
	public void clearSearch()
	{
		runOnUiThread(new Runnable(){
			public void run()
			{
				if(edit!=null)
					edit.setText("");
			}
		});
	}
	/**
	 * Reads the static MODE_NORMAL, not a browser's mode: with its value 0xffff the TYPE_SENDP bit
	 * (0x200) is set and this returns true. printEnabled does the same for TYPE_PRINT (0x100).
	 */
	public static boolean sendEnabled()
	{
		return((MODE_NORMAL&TYPE_SENDP)!=0);
	}
	public static boolean printEnabled()
	{
		return((MODE_NORMAL&TYPE_PRINT)!=0);
	}
	/**
	 * Opens the screen for the tab action and finishes this one, so the browser does not stay
	 * underneath it.
	 */
	public void tabPressed(byte action) 
	{
		Logger.LogMessage(1,"Action "+action+" pressed");
		ZenvodorScreen.showScreen(action,this);
		finish();
	}
	/**
	 * Only the orientation is passed on, as true for portrait; landscape and any other value give
	 * false.
	 */
	public void onConfigurationChanged(Configuration c)
	{
		super.onConfigurationChanged(c);
		Logger.LogMessage(1,"Config changed "+c.orientation);
		planetBrowser.configurationChanged(c.orientation==Configuration.ORIENTATION_PORTRAIT);
	}
	/**
	 * Adds exactly one view item for the file at pos.
	 */
	private void addViewOption(ContextMenu menu, int pos)
	{
		// FD_BROWSER_STREAM_VIDEO disables the video view option. Files then fall through to Download and View, as
		// non-video files do.
		if(!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_BROWSER_STREAM_VIDEO))
		{
			if(planetBrowser.checkVideo(pos))
			{
				Logger.LogMessage(1,"Is video");
				conMenuAdd(menu,MENU_VIEW_VIDEO2,0,R.string.VIEW,TYPE_FTP);
				return;
			}
			else
				Logger.LogMessage(1,"Not video");
		}
		else
			Logger.LogMessage(1,"Viewing disabled");

		conMenuAdd(menu,MENU_DOWNLOAD_AND_VIEW2,0,R.string.DOWNLOAD_AND_VIEW,TYPE_FTP);
	}
	/**
	 * List-dialog copy of onPrepareOptionsMenu, used when USE_SYSTEM_MENU is off. It builds the
	 * same items into a Vector, then sets selecting and selectList before showing the dialog, so
	 * selected() can map the chosen row back to its command and run it through ProcessMenu. Keep
	 * it in step with onPrepareOptionsMenu.
	 */
	public void showMenu()
	{
		Logger.LogMessage(1,"onPrepareOptionsMenu");
    	int index=planetBrowser.getSelectedIndex();
    	
   	    boolean isSharedRoot=planetBrowser.isSharedFolderRoot();
   	    Vector <MyMenuItem>menu=new Vector<MyMenuItem>();
    	if(PlanetDiskBrowser.canCopy()&&!isSharedRoot&&planetBrowser.isWriteable())
    	{
    		myMenuAdd(menu,MENU_PASTE_OBJECT,R.string.PASTE_OBJECT,TYPE_OP);
    	}
    	if(isSelecting()) // If we are selecting
    	{
    		myMenuAdd(menu,MENU_PUBLISH,R.string.MENU_PUBLISH,TYPE_PUBLISH);
    		myMenuAdd(menu,MENU_SEND_SMS,R.string.SEND_BY_SMS,TYPE_SENDP);
    		myMenuAdd(menu,MENU_SEND_EMAIL,R.string.SEND_BY_EMAIL,TYPE_SENDP);
    	}
    	else if(planetBrowser.getSize()!=0)
    	{
    		int pub;
    		boolean isDeletable;
    		if(index!=-1)
    			myMenuAdd(menu,MENU_DOWNLOAD,R.string.MENU_DOWNLOAD,TYPE_FTP);
    		if(!isSharedRoot&&!planetBrowser.isRemoteFolder()&&planetBrowser.isFullAccess())
    		{
    			{
    				if((pub=planetBrowser.isPublished())==0)
    				{
    					myMenuAdd(menu,MENU_PUBLISH,R.string.MENU_PUBLISH,TYPE_PUBLISH);
    				}
    				else if(pub==1)
    				{
    					myMenuAdd(menu,MENU_PUBLISH,R.string.MENU_PUBLISH,TYPE_PUBLISH);
    					myMenuAdd(menu,MENU_UNPUBLISH,R.string.MENU_UNPUBLISH,TYPE_PUBLISH);
    				}
    			}
    		}
    		if(!planetBrowser.isOnFile()) 
    		{
    			boolean isShareRoot=false;
    			myMenuAdd(menu,MENU_SEND_SMS,R.string.SEND_BY_SMS,TYPE_SENDP);
    			myMenuAdd(menu,MENU_SEND_EMAIL,R.string.SEND_BY_EMAIL,TYPE_SENDP);
    			if(planetBrowser.isSharedFolderRoot()||(index==-1&&planetBrowser.isParentSharedFolderRoot()))
    			{
    				isShareRoot=true;
    			}
    			if(!isShareRoot)
    			{
    				boolean isRemote=planetBrowser.isRemoteFolder();
    				isDeletable=planetBrowser.isDeletable();
    				if(!isRemote&&isDeletable)
    				{
    					if(index!=-1) // delete folder - depending !!
    						myMenuAdd(menu,MENU_DELETE_FOLDER,R.string.MENU_DELETE_FOLDER,TYPE_OP);
    					myMenuAdd(menu,MENU_RENAME_FOLDER,R.string.RENAME_FOLDER,TYPE_OP);
    				}
    				if(planetBrowser.isFullAccess())
    				{
    					if(isRemote)
    		    			myMenuAdd(menu,MENU_STOP_SHARE_FOLDER,R.string.SHARE_FOLDER_STOP,TYPE_SHARE_FOLDER);
    					else
    					{
    		    			myMenuAdd(menu,MENU_SHARE_FOLDER,R.string.SHARE_FOLDER,TYPE_SHARE_FOLDER);
    		    			if(planetBrowser.isSharedFolder())
    		    				myMenuAdd(menu,MENU_SHOW_SHARERS,R.string.SHOW_SHARERS,TYPE_SHARE_FOLDER);
    					}
    				}
    			}
    		}
    		else
    		{
    			isDeletable=planetBrowser.isDeletable();
    			myMenuAdd(menu,MENU_PRINT,R.string.MENU_PRINT,TYPE_PRINT);
    			myMenuAdd(menu,MENU_DOWNLOAD_AND_VIEW,R.string.DOWNLOAD_AND_VIEW,TYPE_FTP);
    			
        		String pdf=planetBrowser.checkPDFPreview();
        		if(pdf!=null)
    			{
    				myMenuAdd(menu,MENU_PDF_PREVIEW,R.string.MENU_PDF_PREVIEW,TYPE_OP);
    			}
    			myMenuAdd(menu,MENU_SEND_FILE,R.string.MENU_SEND,TYPE_SENDP);
    			myMenuAdd(menu,MENU_SEND_DEVICE,R.string.SEND_TO_DEVICE,TYPE_SENDP);
    			myMenuAdd(menu,MENU_SEND_SMS,R.string.SEND_BY_SMS,TYPE_SENDP);
    			myMenuAdd(menu,MENU_SEND_EMAIL,R.string.SEND_BY_EMAIL,TYPE_SENDP);
    			if(isDeletable)
    			{
    				myMenuAdd(menu,MENU_DELETE_FILE,R.string.MENU_DELETE,TYPE_OP);
    				myMenuAdd(menu,MENU_RENAME_FILE,R.string.RENAME_FILE,TYPE_OP);
    			}
    			myMenuAdd(menu,MENU_COPY_OBJECT,R.string.COPY_OBJECT,TYPE_OP);
				myMenuAdd(menu,MENU_MOVE_OBJECT,R.string.MOVE_OBJECT,TYPE_OP);

    		}
    	}
    	if(planetBrowser.isOnFile())
    	{
    		myMenuAdd(menu,MENU_INFO,R.string.FILE_INFORMATION,TYPE_INFO);
    	}
    	else
    	{
    		myMenuAdd(menu,MENU_INFO,R.string.FOLDER_INFORMATION,TYPE_INFO);
    	}
    	if(!planetBrowser.isRemoteFolder()&&planetBrowser.isCreatable())
    		myMenuAdd(menu,MENU_CREATE_FOLDER,R.string.CREATE_FOLDER,TYPE_OP);
    	if(planetBrowser.selectingOn())
    	{
    		myMenuAdd(menu,MENU_SELECT_ALL,R.string.SELECT_ALL,TYPE_OP);
    		myMenuAdd(menu,MENU_CLEAR_ALL,R.string.CLEAR_ALL,TYPE_OP);
    	}
    	myMenuAdd(menu,MENU_TRANSFER,R.string.SHOW_TRANSFER,TYPE_OP);
    	// Both must be set before the dialog appears, because selected() relies on them.
    	selecting=SELECTING_MENU;
    	selectList=menu;
		MyDialogs.showListDialog(R.string.CONTEXT_MENU,menu,this);
	}
	
	/**
	 * Callback from every list dialog opened in this class; selecting says which dialog produced
	 * item.
	 */
	public void selected(int item) 
	{
		if(selecting==SELECTING_MENU)
		{
			Logger.LogMessage(1,"Got item "+item+" for menu");
	    	// Indexes outside the list, such as -1, are ignored.
	    	if(item>=0&&item<selectList.size())
	    	{
	    		MyMenuItem m=(MyMenuItem)selectList.elementAt(item);
	    		if(m!=null)
					ProcessMenu(m.command);
	    	}
		}
		else if(selecting==SELECTING_BUTTON_MENU)
		{
			planetBrowser.get(planetBrowser.convertIndex(planetBrowser.savedIndex));
	    	if(item>=0&&item<selectList.size())
	    	{
	    		MyMenuItem m=(MyMenuItem)selectList.elementAt(item);
				// savedIndex was stored by buttonPressed before this dialog was shown, so the
				// command acts on the item whose button was pressed.
				processMenu(planetBrowser.savedIndex,m.command);
	    	}
		}
		else if(selecting==SELECTING_VIEWER)
		{
			// selectList holds FileViewer choices set by initListSelection, and the file is the
			// one at savedIndex. A file already held locally opens at once with the chosen
			// package; otherwise viewFTPDownloadNoCheck is asked to fetch it for that package. Any
			// failure, such as a bad index or cast, is logged and dropped.
			if(item!=-1&&selectList!=null)
			{
				try
				{
					PlanetDiskBrowser.FileViewer f=(PlanetDiskBrowser.FileViewer)selectList.elementAt(item);
					ObjectInfoExtended object=(ObjectInfoExtended)planetBrowser.getConverted(planetBrowser.savedIndex);
					Logger.LogMessage(1,"Viewing "+object.object_filename);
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
				catch(Exception e)
				{
					Logger.LogMessage(1,"View threw "+e);
				}
			}
		}
	}
	/**
	 * Skips null, so callers can pass getList() without checking it.
	 */
	public void registerForContextMenu(View v)
	{
		if(v!=null)
		{
			super.registerForContextMenu(v);
		}
	}
	/* 0 is view, 1 is publish, 2 is share, 3 is more */
	public void buttonPressed(int button,int id) 
	{
		Logger.LogMessage(1,"PB Button "+button+" pressed for "+id);
		// Stored first, so the dialogs opened below and their selected() callbacks use this item.
		planetBrowser.savedIndex=id;
		switch(button)
		{
			case 0:
				doViewByID(id);
				break;
			case 1:
				planetBrowser.doPublish(id);
				break;
			case 2:
			{
				// Shows the four send choices from sendMenu; selected() runs the chosen command on
				// savedIndex.
				handleButton(R.string.SEND_FILE_LINK,sendMenu);
				break;
			}
			case 3:
				doMoreByID(id);
				break;
		}
	}
	/**
	 * List-dialog form of conMenuAdd; the order argument is not used here.
	 */
	private void conMenuAdd(Vector <MyMenuItem> menu,int command,int dummy,int legend,int type)
	{
		if((planetBrowser.mode&type)!=0)
		{
			menu.add(new MyMenuItem(ZenvodorApp.getResourceString(legend),command));
		}
	}
	/**
	 * Vector form of addViewOption above, with the same video check and fallback.
	 */
	private void addViewOption(Vector <MyMenuItem> menu, int pos)
	{
		if(!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_BROWSER_STREAM_VIDEO))
		{
			if(planetBrowser.checkVideo(pos))
			{
				Logger.LogMessage(1,"Is video");
				conMenuAdd(menu,MENU_VIEW_VIDEO2,0,R.string.VIEW,TYPE_FTP);
				return;
			}
			else
				Logger.LogMessage(1,"Not video");
		}
		else
			Logger.LogMessage(1,"Viewing disabled");

		conMenuAdd(menu,MENU_DOWNLOAD_AND_VIEW2,0,R.string.DOWNLOAD_AND_VIEW,TYPE_FTP);
	}
	/**
	 * Builds the item menu behind the more button. It follows onCreateContextMenu but leaves out
	 * the view and file send items, which have their own buttons, and offers only unpublish
	 * because publish is button 1. If the list is empty, the dialog opens with no items.
	 */
	private void doMoreByID(int position)
	{
	    boolean sharedRoot=planetBrowser.isSharedFolderRoot(position);
    	planetBrowser.isWriteable();
    	boolean isDeletable=planetBrowser.isDeletable();
    	Vector<MyMenuItem> menu=new Vector<MyMenuItem>();
	  	if(planetBrowser.getSize()>0)
    	{
	    	conMenuAdd(menu,MENU_DOWNLOAD2,0,R.string.MENU_DOWNLOAD,TYPE_FTP);
	  		if(planetBrowser.isOnFile(position))
	  		{
	  			conMenuAdd(menu,MENU_PRINT2,0,R.string.MENU_PRINT,TYPE_PRINT);
	    		{
	    			String pdf=planetBrowser.checkPDFPreview(position);
	    			if(pdf!=null)
		  			{
		  				conMenuAdd(menu,MENU_PDF_PREVIEW2,0,R.string.MENU_PDF_PREVIEW,TYPE_OP);
		  			}
		  		}
	  			if(doWeFacebookUpload(position))
	  			{
	  				conMenuAdd(menu,MENU_FACEBOOK_UPLOAD,0,R.string.UPLOAD_TO_FACEBOOK,TYPE_PUBLISH);
	  			}
	  		}
	  		if(!sharedRoot&&!planetBrowser.isRemoteFolder(position)&&planetBrowser.isFullAccess())
	    	{
	    		int val=planetBrowser.isPublished(position,true);
	    		if(val==1)
	    		{
	    			conMenuAdd(menu,MENU_UNPUBLISH2,0,R.string.MENU_UNPUBLISH,TYPE_PUBLISH);
	    		}
	    	}
	  		if(planetBrowser.isOnFile(position))
	  		{
	  			conMenuAdd(menu,MENU_COPY_OBJECT2,0,R.string.COPY_OBJECT,TYPE_OP);
	  			conMenuAdd(menu,MENU_MOVE_OBJECT2,0,R.string.MOVE_OBJECT,TYPE_OP);
	  			if(isDeletable)
	  			{
	  				conMenuAdd(menu,MENU_DELETE_FILE2,0,R.string.MENU_DELETE,TYPE_OP);
	  				conMenuAdd(menu,MENU_RENAME_FILE2,0,R.string.RENAME_FILE,TYPE_OP);
	  			}
	  		}
	  		else
	  		{
	  			if(!planetBrowser.isSharedFolderRoot(position))
	  			{
	  				if(!planetBrowser.isRemoteFolder(position)&&isDeletable)
	  				{
	  					conMenuAdd(menu,MENU_DELETE_FOLDER2,0,R.string.MENU_DELETE_FOLDER,TYPE_OP);
	  					conMenuAdd(menu,MENU_RENAME_FOLDER2,0,R.string.RENAME_FOLDER,TYPE_OP);
	  				}
	  				if(planetBrowser.isFullAccess())
	  				{
		  				if(planetBrowser.isRemoteFolder(position))
		  					conMenuAdd(menu,MENU_STOP_SHARE_FOLDER2,0,R.string.SHARE_FOLDER_STOP,TYPE_SHARE_FOLDER);
		  				else
		  				{
		  					if(planetBrowser.mode==MODE_SEND_EMAIL)
		  					{
		  						menu.add(new MyMenuItem(ZenvodorApp.getResourceString(R.string.SEND_BY_EMAIL),MENU_SEND_FOLDER2));
		  					}
		  					else
		  					if(planetBrowser.mode==MODE_SEND_SMS)
		  					{
		  						menu.add(new MyMenuItem(ZenvodorApp.getResourceString(R.string.SEND_BY_SMS),MENU_SEND_FOLDER2));

		  					}
		  					else
		  					{
		  						conMenuAdd(menu,MENU_SHARE_FOLDER2,0,R.string.SHARE_FOLDER,TYPE_SHARE_FOLDER);
				  				if(planetBrowser.isSharedFolder(position))
				  					conMenuAdd(menu, MENU_SHOW_SHARERS2,0,R.string.SHOW_SHARERS,TYPE_SHARE_FOLDER);
		  					}
		  				}
	  				}
	  			}
	  		}
	  		if(planetBrowser.isOnFile(position))
	  			conMenuAdd(menu,MENU_FILE_INFO2,0,R.string.FILE_INFORMATION,TYPE_INFO);
	  		else
	  			conMenuAdd(menu,MENU_FILE_INFO2,0,R.string.FOLDER_INFORMATION,TYPE_INFO);
    	}
		selectList=menu;
		selecting=SELECTING_BUTTON_MENU;
    	MyDialogs.showListDialog(R.string.CONTEXT_MENU,selectList, this);
	}
	/**
	 * Opens the item at id for viewing. A file of extension type 3 that is not held locally goes
	 * to the video screen when checkVideoFormat returns null, and otherwise the engine is asked to
	 * transcode it to the returned format. Everything else picks a viewer by type (3 and 5 the
	 * media player, 2 the image viewer, others whatever findFileHandler returns) and does nothing
	 * if none is found.
	 */
	private void doViewByID(int id)
	{
		Object obj=planetBrowser.getConverted(id);
		if(obj instanceof ObjectInfoExtended)
		{
			ObjectInfoExtended object=(ObjectInfoExtended)obj;
			if(object!=null)
			{
				String fname=PeerEngine.checkIfGot(object.downloadableName());
				// Example: a type 3 file already held locally has a non-null fname, so it skips
				// this branch and opens locally in the media player below.
				if(fname==null&&MediaFolderInfo.getExtensionType(object.object_filename)==3)
				{
					String format=MediaService.checkVideoFormat(object.object_filename);
					if(format==null)
					{
						Logger.LogMessage(1,"Starting video ");
						startVideoScreen(object.object_uuid);
					}
					else
					{
						ZenvodorApp.getEngine().startVideoTranscode(object.object_uuid,object.object_filename,format);
					}
				}
				else
				{
					planetBrowser.savedIndex=id;
					int type=MediaFolderInfo.getExtensionType(object.object_filename);
					String appname=null;
					if(type==3)
						appname="gr.RaldeBex.Media.PPMediaPlayer";
					else if(type==2)
						appname="gr.RaldeBex.ImageViewer";
					else if(type==5)
						appname="gr.RaldeBex.Media.PPMediaPlayer";
					else
					{
						appname=PlanetDiskBrowser.findFileHandler(object.object_filename,this);
					}
					if(appname!=null)
					{
						String local=object.downloadableName();
						if(fname!=null)
						{
							ZenvodorApp.getEngine().handleViewFile(fname,appname);
						}
						else if(type==2)
						{
							Logger.LogMessage(1,"Image "+object.object_filename+" "+UtilsHex.toHexString(object.object_uuid));
							byte []iuuid=object.getImageUUID();
							Logger.LogMessage(1,"UUid="+UtilsHex.toHexString(iuuid)+"]");
							String pname=null;
							if(iuuid!=null&&iuuid.length!=0)
								pname=MyFile.ZenvodorFolder()+MyFile.objectName(object.getImageUUID());
							String full=PeerEngine.getFullName(local);
							ZenvodorScreen.doImageViewer(MyActivity.currentActivity,pname,full);
							ZenvodorApp.getEngine().viewFTPDownloadNoCheckOrDialog(local,object.object_uuid,object.owner_zenvodor_uuid,null,appname,null);
						}
						else
						{
							ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local,object.object_uuid,object.owner_zenvodor_uuid,null,appname,null);
						}
					}
				}
			}
			else Logger.LogMessage(1,"Object "+id+" not found in list");
		}
	}
	public void startVideoScreen(byte [] uuid)
	{
		ZenvodorActivity.startVideoScreen(this, uuid);
	}
	/**
	 * Shows nothing unless engineUp(false) reports the engine running. Each row of items gives a
	 * string resource and a command id; for example {SEND_TO_DEVICE, MENU_SEND_DEVICE2} becomes an
	 * item labelled with that string that runs command 124.
	 */
	private void handleButton(int title,int [][] items)
	{
		if(ZenvodorApp.getEngine().engineUp(false))
		{
			selecting=SELECTING_BUTTON_MENU;
 			selectList=new Vector();
 			for(int i=0;i<items.length;i++)
 			{
 				String str=ZenvodorApp.getResourceString(items[i][0]);
 				selectList.add(new MyMenuItem(str,items[i][1]));
 			}
			MyDialogs.showListDialog(title,selectList,this);
		}
	}
	/**
	 * This needs FD_FACEBOOK_PHOTO_UPLOAD and a picture at the given position.
	 */
	private boolean doWeFacebookUpload(int position)
	{
			if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FACEBOOK_PHOTO_UPLOAD))
				return(planetBrowser.checkPicture(position));
			return(false);

	}
	private boolean isSelecting()
	{
		return(planetBrowser.selectingOn());
	}
	/**
	 * Switches selected() to viewer mode; vec must hold FileViewer entries, since selected() casts
	 * them.
	 */
	public void initListSelection(Vector vec)
	{
		selecting=SELECTING_VIEWER;
		selectList=vec;
	}
	/**
	 * Runs the search on the keyboard's search action; returning true consumes every editor
	 * action, so the keyboard's default handling never runs.
	 */
	public boolean onEditorAction(TextView v, int action, KeyEvent e)
	{
		Logger.LogMessage(1,"onEdit key "+action);
		if(action==EditorInfo.IME_ACTION_SEARCH)
		{
			setText(edit.getText().toString());
		}
		return(true);
	}

	/**
	 * A search runs on every change, so results follow typing; empty text is skipped by setText.
	 */
	public void afterTextChanged(Editable s)
	{
		setText(s.toString());
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{}

	/**
	 * Uses the pull-down to reveal the search box instead of reloading: it stops the spinner at
	 * once and disables the swipe so the gesture cannot fire again. The box is created only on the
	 * first call and placed at index 1 of master, between the title and the list, with a thin
	 * separator under it.
	 */
	public void onRefresh()
	{
		Logger.LogMessage(1,"Refresh");
		swipe.setRefreshing(false);
		swipe.setEnabled(false);
		if(edit==null)
		{
			LinearLayout container=new LinearLayout(this);
			container.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity=Gravity.CENTER_VERTICAL;
			lp.leftMargin=lp.rightMargin=ZenvodorApp.getPixels(this, 5);
			edit=new EditText(this);
			edit.setBackgroundResource(R.drawable.edit_selector);
			edit.setMaxLines(1);
			edit.setOnEditorActionListener(this);
			edit.addTextChangedListener(this);
			edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			container.addView(edit,lp);
			View seperator=new View(this);
			seperator.setBackgroundResource(R.drawable.background_light);
			int h=ZenvodorApp.getPixels(this, 2);
			seperator.setPadding(0,0,0,h);
			container.addView(seperator,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,h));
			LinearLayout.LayoutParams clp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			master.addView(container,1,clp);
		}
	}

}
