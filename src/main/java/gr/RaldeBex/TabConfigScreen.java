/*
 * Runs the settings screen as a four-tab TabActivity. onCreate builds the tabs and drops rows for
 * disabled features. It wires the buttons, loads stored values into the widgets through
 * populateWidgets, registers for engine events and asks the engine for personal info, credentials,
 * user flags, usage and, when no publish helper exists yet, publishing services. Replies come back
 * through eventOcurred, which hands UI work to runOnUiThread helpers. Save runs saveSelection,
 * which validates, commits to SharedPreferences and tells the engine to reconnect or change GPS or
 * upload. Cancel and Back run changed() and ask before closing. The static preference helpers
 * share the static prefs field, so each put helper writes to whichever preferences object the last
 * getter loaded.
 */
package gr.RaldeBex;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TextView;

import com.Zenvodor.CredentialObject;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.PIAddress;
import com.Zenvodor.PIAlias;
import com.Zenvodor.PIEmail;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.PersonalInfo;
import com.Zenvodor.PublishingService;
import com.Zenvodor.UsageInfoExtended;
import com.Zenvodor.UserFlags;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import gr.RaldeBex.MyDialogs.ListDialogListener;
import gr.RaldeBex.MyDialogs.QuestionDialogListener;
import gr.RaldeBex.MyDialogs.TextEditListener;
import gr.RaldeBex.PublishHelper.MyPublicationService;
import gr.RaldeBex.SideDrawerHelper.ActivatePreCall;

import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * A single instance takes dialog answers, engine events, timer ticks, tab changes, button clicks
 * and switch changes. That is why selecting, saveService and the cached values below are instance
 * fields that those callbacks read back.
 */
public class TabConfigScreen extends TabActivity
                implements OnItemSelectedListener, QuestionDialogListener,EventListener, TextEditListener,
                Animator, OnTabChangeListener,ListDialogListener,OnClickListener,
                ActivatePreCall,OnCheckedChangeListener   {
	/**
	 * Both zenvodor constants hold the same text, so the unknown check in populateWidgets also
	 * matches a value that was never stored.
	 */
	private final static String DEFAULT_ZENVODOR = "0000000000000000000000000000000000000000";
	private final static String UNKNOWN_ZENVODOR = "0000000000000000000000000000000000000000";
	private final static String DEFAULT_SERVER = "server.cloud.example";
	/**
	 * A device id that was never stored reads as -1. populateWidgets shows it as 0, and getConfig
	 * treats -1, together with the default zenvodor, as an account that is not set up.
	 */
	private final static int DEFAULT_DEVICE = -1;
	private final static int UNKNOWN_DEVICE = -1;
	/**
	 * Set by populatePersonalUI when event 27 arrives and cleared by doClose and doPreCall.
	 * onItemSelected and the alias code index into its arrays, so they depend on it having been
	 * filled first.
	 */
	public static PersonalInfo personalInfo;
	/**
	 * Shared by every static helper. The getters reassign it from the application or current
	 * context, and the put helpers write to it as it stands, so a getter or getConfig must have
	 * run before the first put.
	 */
	static SharedPreferences prefs;
	/**
	 * Records which question dialog is open, so that the shared selectedAnswer callback knows
	 * whether the answer is about saving, resetting the account or resetting the password.
	 */
	int selecting;
	private final static int SELECTING_SAVE = 0;
	private final static int SELECTING_RESET = 1;
	private final static int SELECTING_RESET_PASSWORD = 2;
	/**
	 * Counts taps on the title. doTitleClick sets allowEditting once this reaches 10.
	 */
	int titleClickCount = 0;
	TabHost mTabHost;
	/**
	 * Intent extra that picks the opening tab. The index values below match the order in which
	 * onCreate adds the tabs, so toggleConnect and setConnectButtonText compare against them
	 * directly.
	 */
	public static final String TAB_SELECTOR = "com.zenvodor.tab";
	public static final int FIRST_TAB = 0;
	public static final int PERSONAL_TAB = 1;	
	public static final int SETTINGS_TAB= 2;
	public static final int LICENSE_TAB = 3;
	/**
	 * Holds the spec of the fourth tab. It is null if addTab failed for that tab.
	 */
	TabSpec tab4;
	
	/**
	 * Only scanned in onCreate to decide whether any tab label contains a newline.
	 */
	static int [] configTabTexts = {R.string.CONFIG_TAB1,
														R.string.CONFIG_TAB2,
														R.string.CONFIG_TAB3,
														R.string.CONFIG_TAB4,
														};
	/**
	 * Row and view ids that removeDevStuff takes out of their parent layouts when allowEditting is
	 * false.
	 */
	private static final int [] devStuff1 = {R.id.xtableRow1,R.id.xtableRow2,R.id.xtableRow4,R.id.xtableRow5,R.id.xtableRow6,R.id.tableRow7};
	private static final int [] devStuff2 = {R.id.serviceBar,R.id.maxPublished,R.id.maxDevices,R.id.textView5,R.id.textView9,R.id.connectionTime
		,R.id.monthlyBar,R.id.monthly
	};
	private static final int [] devStuff3 = {R.id.invite};
	/**
	 * Rows removed when the network/GPS feature is off. networkw, gpsw and secure are then left
	 * null as well.
	 */
	private static final int [] gpsAndNetwork = {R.id.tableRow7,R.id.tableRow8,R.id.xtableRow3,R.id.LinearLayoutx15};
	private static final int [] privacy = {R.id.tableRow41,R.id.tableRow33,R.id.tableRow37,R.id.tableRow38,R.id.tableRow39
		,R.id.tableRow34};
	/**
	 * Rows removed when notifier settings are off. The matching CompoundButtons then come back
	 * null, and getCheckBox keeps their stored bits.
	 */
	private static final int [] notifications = {R.id.TableRow03,R.id.TableRow02,R.id.TableRow01,R.id.TableRow06,R.id.TableRow07
	,R.id.TableRow08,R.id.TableRow10
	};
	/**
	 * Rows removed when the just-backup feature is enabled. The list repeats every id in privacy,
	 * so that mode also drops the privacy rows.
	 */
	private static final int [] justBackups = {R.id.TableRow04,R.id.TableRow05,R.id.tableRow11,R.id.tableRow13,R.id.tableRow19
		,R.id.tableRow41,R.id.tableRow33,R.id.tableRow37,R.id.tableRow38,R.id.tableRow39
		,R.id.tableRow34,R.id.tableRowSL
	};
	// Pairs of {type id, label string resource}
	static long [][] emailTypes = {{1,2131493319L},{0,2131493318L},
																{2,2131493295L},{3,2131493321L},
																};
	/**
	 * Same {type id, label resource} layout as emailTypes, resolved through
	 * ZenvodorApp.getStringFromType with each phone's type.
	 */
	static long [][] phoneTypes = {{0,2131493322L},{1,2131493323L},
																{2,2131493846L},{3,2131493847L},
																};
	static long [][] addressTypes = {{0,2131493322L},{1,2131493323L},
		{2,2131493324L},{3,2131493325L},
		};
	// GPS update intervals selectable by index
	public static final int [] gpsVals = {0,5,10,30,60};
	/**
	 * Values that populateWidgets last loaded from preferences. saveSelection falls back to them
	 * when the edit fields are null, and changed() and saveSelection compare against them to
	 * detect edits.
	 */
	String server;
	int port;
	int device;
	String password;
	/**
	 * Bits packed into the single int stored under PREF_NOTIFICATIONS. The upload and video bits
	 * share that int with the notifier bits, and the values are powers of two, so each switch maps
	 * to exactly one bit.
	 */
	public static final int NOTIFIER_CONTACT =  	0x0000001; 
	public static final int NOTIFIER_DEVICE	=		0x0000002;   
	public static final int NOTIFIER_EVENT	=		0x0000004;    
	public static final int NOTIFIER_CHAT 	=		0x0000008;     
	public static final int NOTIFIER_VOICE	=		0x0000010; 
	public static final int NOTIFIER_BEEP 	=		0x0000020; 
	public static final int NOTIFIER_LOCATION 	=	0x0000040; 
	public static final int DELETE_NOTIFICATIONS_ON_CLICK =	0x0000080; 
	public static final int DO_NOT_DISTURB	=	0x0000100;
	public static final int LONG_PRESS_PTT	=	0x0004000;
	public static final int PLAY_ALERT_SFX	=	0x0020000;
	public static final int PLAY_UI_SFX = 0x0010000;
	/**
	 * When a save clears this bit, saveSelection calls updateMainNotification. When a save sets
	 * it, saveSelection removes the main notification.
	 */
	public static final int NOTIFIER_GLOBAL = 0x0040000;
	public static final int DELETE_NOTIFICATIONS_ON_EXIT =	0x0008000; 
	public static final int ROAMING_UPLOAD =  		0x0000400;
	public static final int WIFI_UPLOAD = 				0x0000200;
	public static final int ROAMING_UPLOAD_VIDEO =  		0x0001000;
	public static final int WIFI_UPLOAD_VIDEO = 				0x0000800;
	public static final int UPLOAD_VIDEO = 0x0002000;
	/**
	 * Static, so it survives across screens. onCreate sets it when the mood field is missing, and
	 * from then on the mood field is neither filled, read nor compared.
	 */
	public static boolean REMOVE_LANMOOD = false;
	/**
	 * When true, the second connect button only flips its own label through the toggle field and
	 * does not touch the engine.
	 */
	public static boolean TEST_9 = false;
	/**
	 * Filled by event 64 and updated in place by event 14 after a successful credential change.
	 * setSocial reads it to prefill the login dialog.
	 */
	CredentialObject [] credentials = null;

	/**
	 * Covers bits 0 to 18, so every flag above, up to NOTIFIER_GLOBAL at 0x40000, survives the
	 * mask in populateWidgets and stray higher bits are dropped.
	 */
	public static final int NOTIFIER_MASK = 0x7FFFF;
	/**
	 * Loaded stored values that saveSelection and changed() compare against. wifion and gpson are
	 * spinner positions.
	 */
	boolean useSecure;
	String zenvodor;
	int notifier;
	boolean doUpload;
	int wifion;
	int gpson;
	CompoundButton upload,nContact,nGlobal,nDevice,nEvent,nChat,nVoice,nLocation,nBeep
		,nDeleteNotifClick,nDeleteNotifExit
		,nDoNotDisturb,nlongPressPTT,nPlayAlertSFX,nPlayUISFX
		,WifiUpload,RoamingUpload,WifiUploadVideo,RoamingUploadVideo,UploadVideo;
	CompoundButton secure,bediscoverable,scan;
	/**
	 * Privacy switches. They stay disabled until enableUserFlags runs after event 67.
	 */
	CompoundButton isSearchable,isVisible;
	CompoundButton sendLocation;

	/**
	 * All three are -1 until event 67 delivers the server's UserFlags. saveSelection sends user
	 * flags only after filter has been replaced, and changed() skips the filter comparison while
	 * it is -1.
	 */
	short searchable;
	long filter;
	short visible;
	Spinner networkw;
	EditText lanname,lanemail,lanmood;
	Spinner gpsw,address,email;
	EditText serverw,portw,peersonaw,deviceIdw,passwordw;
	/**
	 * When non-null and the license tab is showing, the back key puts this layout back into the
	 * fourth tab and clears it instead of leaving the screen.
	 */
	LinearLayout saveLayout;
	/**
	 * LAN presence values as loaded from preferences. saveSelection and changed() compare the edit
	 * fields and switches against them.
	 */
	int lflags;
	String lname,lmood,lemail;
	/**
	 * The engine's location setting at load time. A difference from the switch at save time sends
	 * sendUpdateLocationSetting.
	 */
	boolean sendLoc;
	/**
	 * Ticks from this timer arrive in animTimeout. onStop cancels it and onRestart creates a new
	 * one.
	 */
	AnimTimer animtimer;
	/**
	 * getConfig uses only STATE_UNKNOWN and STATE_INITIALISED.
	 */
	public static final int STATE_UNKNOWN = 0;
	public static final int STATE_INITIALISED = 1;
	public static final int STATE_PROVISION_STAGE1 = 2;	
	public static final int STATE_PROVISION_STAGE2 = 3;
	public static final int STATE_REGISTRATION_STAGE1 = 4;
	/**
	 * These match the positions in the NetworkOptions spinner, whose selected position is stored
	 * as PREF_NETWORK.
	 */
	public static final int PREF_NETWORK_WIFI_IF = 0;
	public static final int PREF_NETWORK_WIFI = 1;
	public static final int PREF_NETWORK_MOBILE = 2;
	/**
	 * The quoted strings are the keys actually stored in preferences, and some of them differ from
	 * the constant names. Changing a string stops existing stored values from being found.
	 */
	public static final String PREF_DEVICEID = "PREF_DEVICEID";
	public static final String PREF_PASSWORD = "PREF_PASSWORD";
	public static final String PREF_EPASSWORD = "PREF_EPASSWORD";
	public static final String PREF_USERNAME = "PREF_USERNAME";
	public static final String PREF_NOTIFICATIONS = "PREF_NOTIFICATIONS";
	public static final String PREF_NOTIFICATION_ID= "PREF_NOTIFICATION_ID";
	public static final String PREF_SERVER = "PREF_SERVER";
	public static final String PREF_PORT = "PREF_PORT";
	public static final String PREF_NETWORK = "PREF_NETWORK";
	public static final String PREF_GPS = "PREF_GPS";
	public static final String PREF_ZENVODOR = "PREF_ZENVODOR";
	public static final String PREF_SECURE = "PREF_SECURE";
	public static final String PREF_AB_UPDATE_TIME = "PREF_AB_UPDATE_TIME";
	public static final String PREF_NOTE_TIME = "PREF_NOTE_TIME";
	public static final String PREF_PHOTO_TIME = "PREF_PHOTO_TIME";
	public static final String PREF_CALENDAR_TIME = "PREF_CALENDAR2_TIME";
	public static final String PREF_CLOUD_OPTIONS_TIME = "PREF_CLOUD_OPTIONS_TIME";

	public static final String PREF_UPGRADE_OPTIONS_TIME = "PREF_UPGRADE_OPTIONS_TIME";
	public static final String PREF_QUOTA_WARNING_TIME = "PREF_QUOTA_TIME";
	public final static String PREF_PRES_NAME = "PREF_PRES_NAME";
	public final static String PREF_PRES_EMAIL = "PREF_PRES_EMAIL";
	public final static String PREF_PRES_MOOD = "PREF_PRES_MOOD";
	public final static String PREF_PRES_FLAGS = "PREF_PRES_LAGS";
	public final static String PREF_CONTACT_SEARCH_TIME = "PREF_CONTACT_SEARCH";

	public final static String PREF_CONTACT_VIEW = "PREF_CONTACT_VIEW";
	public final static String PREF_DEVICE_VIEW = "PREF_DEVICE_VIEW";
	public final static String PREF_SHARE_VIEW = "PREF_SHARE_VIEW";

	public final static String PREF_TUTORIAL_ENABLE = "PREF_TUTORIAL_ENABLE";
	public final static String PREF_TRIAL_STATUS = "PREF_TRIAL_STATUS";
	public final static String PREF_SERVICE_RESTRICTIONS = "PREF_SERVICE_RESTRICTIONS";
	public final static String PREF_PROVISION_STRING = "PREF_LOGO";
	public final static String PREF_UPDATE_STRING = "PREF_UPDATE";


	/**
	 * Bit values inside the int stored under PREF_PRES_FLAGS.
	 */
	public final static int PREF_PRES_DISCOVERABLE = 1;
	public final static int PREF_PRES_SEARCHING = 2;
	public final static String PREF_AUTO_UPLOAD = "PREF_UPLOAD";
	public final static String PREF_MSISDN_CHECK = "PREF_MSISDN_CHECK";

	/**
	 * Holds connection settings in one object. getConfig fills it and saveConfig writes it back.
	 * gps holds the interval value, not the spinner index, and saveConfig does not store state.
	 */
	public static class Preferences
	{
		public String server;
		public int port;
		public int device;
		public String zenvodor;
		public String password;
		public String userName;
		public boolean useSecure;
		public boolean doUpload;
		public int state;
		public int network;
		public int gps;
		public int notifiers;
		public Preferences()
		{
		}
	}
	/**
	 * Builds a tab indicator as a vertical layout with the icon above the title. The title doubles
	 * as the tab tag, and id names the content view. With multi set, the title always takes two
	 * lines, so that all tabs keep the same height. Any exception leaves the tab out and returns
	 * null.
	 */
	private TabSpec addTab(String title,Drawable source,int id,boolean multi)
	{
		
		LinearLayout l = new LinearLayout(mTabHost.getContext());
		int v = ZenvodorApp.getScaledValue(4);
		l.setPadding(0,v,0,v);
		
		l.setOrientation(LinearLayout.VERTICAL);
		ImageView i = new ImageView(mTabHost.getContext());
		i.setImageDrawable(source);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1.0f;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		l.addView(i,lp);
		TextView tv = new TextView(mTabHost.getContext());
		tv.setText(title);
		tv.setTextSize(12);
		// The title colour comes from a state list, so it can change with the tab's selected
		// state.
		tv.setTextColor(this.getResources().getColorStateList(ZenvodorApp.CONFIG_TITLE_TEXT));
		if(multi)
		{
			tv.setSingleLine(false);
			tv.setLines(2);
		}
		tv.setGravity(Gravity.CENTER_HORIZONTAL);		
		l.addView(tv,lp);
		
		TabSpec t = null;
		try	
		{
			t = mTabHost.newTabSpec(title).setIndicator(l).setContent(id);
			if(t!=null) mTabHost.addTab(t);
		}
		catch(Exception e)
		{
			t = null;
		}
		return t;
	}
	/**
	 * Order matters here: the no-title feature must be requested before any content is set, and
	 * the theme must be applied before super.onCreate. The view removals come before the
	 * findViewById calls that bind fields, so removed rows make those lookups return null.
	 */
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// No window title; the layout has its own title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		setTheme(ZenvodorApp.THEME);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(ZenvodorApp.BACKGROUND_COLOUR));
		MyActivity.setActivity(this);
		Intent inte = getIntent();
		// Without the extra the screen opens on the settings tab.
		int tab = inte.getIntExtra(TabConfigScreen.TAB_SELECTOR,SETTINGS_TAB);
		// With a side menu the config layout is inflated into the drawer. The home button then
		// opens the drawer instead of closing the screen.
		if(ZenvodorActivity.sideMenuSize > 0)
		{
		    LayoutInflater inflater = getLayoutInflater();
		    View parent = inflater.inflate(ZenvodorApp.CONFIG, null);
			drawerHelper = new SideDrawerHelper(ZenvodorActivity.sideMenuSize, parent, this,SideMenu.SYSTEM);
			drawerHelper.setPreCaller(this);
			setContentView(drawerHelper.getDrawerLayout());
			
		}
		else 
		{
			setContentView(ZenvodorApp.CONFIG);
		}
		
		TextView	ttl = (TextView)findViewById(R.id.title);
		if(ttl!=null)
		{
			ttl.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
			ttl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doTitleClick();
				}
			});
		}
		LinearLayout bar = (LinearLayout)findViewById(R.id.titlebar);
		if(bar!=null)
		{
			
			bar.setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());
		}
		
		View home = findViewById(R.id.homebutton);
		if(home != null)
		{
			if(home instanceof Button)
			{
				Button homeb = (Button)home;
				if(ZenvodorApp.HOME != 0)
				{
					home.setBackgroundResource(ZenvodorApp.HOME);
				}
				else
				{
					homeb.setText(R.string.BACK);
				}
			}
			
			home.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(drawerHelper != null)
					{
						drawerHelper.openDrawer();
					}
					else
					{
						doClose();
					}
				}
			});
		}
		
		mTabHost = this.getTabHost();
		
				
		int i;
		Drawable d1 = ZenvodorApp.getResourceDrawable(ZenvodorApp.CONFIG_ICON);
		Drawable d2 = ZenvodorApp.getResourceDrawable(R.drawable.tabbar_yourdetails);

		Drawable d3 = ZenvodorApp.getResourceDrawable(R.drawable.tabbar_settings);
		Drawable d4 = ZenvodorApp.getResourceDrawable(R.drawable.tabbar_help);
		boolean multiLine = false;
		// A newline in any one label switches every tab to two-line titles.
		for(i=0;i<configTabTexts.length;i++)
		{
			String str = ZenvodorApp.getResourceString(configTabTexts[i]);
			if(str.indexOf('\n') != -1)
			{
				multiLine = true;
				break;
			}
		}
		addTab(ZenvodorApp.getResourceString(R.string.CONFIG_TAB1),d1,R.id.tab1,multiLine);
		addTab(ZenvodorApp.getResourceString(R.string.CONFIG_TAB2),d2,R.id.tab2,multiLine);
		addTab(ZenvodorApp.getResourceString(R.string.CONFIG_TAB3),d3,R.id.tab3,multiLine);
		tab4 = addTab(ZenvodorApp.getResourceString(R.string.CONFIG_TAB4),d4,R.id.tab4,multiLine);
		
		
		TabWidget tw = (TabWidget)findViewById(android.R.id.tabs);
		tw.setBackgroundResource(ZenvodorApp.SELECTOR);
		tw.setRightStripDrawable(R.drawable.list_normal);
		tw.setLeftStripDrawable(R.drawable.list_normal);
		// Styles the first four indicators. Missing children are skipped.
		for(i=0;i<4;i++)
		{
			View v = tw.getChildAt(i);
			if(v!=null) 
			{
				v.setBackgroundResource(ZenvodorApp.SELECTOR);
			}
		}
		
		// allowEditting is static, so a screen created after the ten-tap unlock keeps the
		// developer rows.
		if(!allowEditting) removeDevStuff();
		if(!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_NETWORK_GPS_SETTING))
		{
			removeGPSAndNetwork();
		}
		if(!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_NOTIFIER_SETTINGS))
		{
			removeNotifications(); 
		}
		if(!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_JUST_BACKUP))
		{
			removeNonBackup();
		}
		for(i=0;i<describeText.length;i++)
		{
			TextView td = (TextView)findViewById(describeText[i]);
			if(td!=null)
			{
				td.setTextColor(ZenvodorApp.LINE2_TEXT1_COLOUR);
			}
		}
		// Drops the calendar row from the second table whenever the layout contains one.
		View calendar = findViewById(R.id.tableRowS);
		Logger.LogMessage(1, "Calendar switch is " + calendar);
		if(calendar != null)
		{
			TableLayout t = (TableLayout)findViewById(R.id.tableLayout2);
			t.removeView(calendar);
		}
		
		// The listener is registered before the tab is selected, so a starting tab other than 0
		// runs onTabChanged and sets the title.
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setCurrentTab(tab);
		setupConnectButton();
		View resA = findViewById(R.id.resetAccount);
		int remcon = ZenvodorApp.getUIConfig().getValue("REMOVE_DISCONNECT",10);
		// The same visibility rule is repeated in onTabChanged. On tabs 0 and 2, the main
		// disconnect button is hidden when a reset-account view exists or REMOVE_DISCONNECT is not
		// -1, and the reset and second connect buttons then handle the clicks.
		if((resA != null || remcon != -1) && (tab == 0 || tab == 2))
		{
			setVisibility(R.id.disconnect,false);
			if(resA!= null)
			{
				registerButton(R.id.resetAccount);
				registerButton(R.id.disconnect2);
				setConnectButton2Text(ZenvodorApp.getEngine().getConnectedStatus());
			}
			
		}
		else 
		{
			setVisibility(R.id.disconnect,true);
		}
		
		
		String upgrade = ZenvodorApp.addAppName(R.string.UPGRADE_YOUR_PRIVATE_PLANET_X);
		
		Button upgradeB = (Button)findViewById(R.id.upgrade);
		if(upgradeB != null)
		{
			// A config value of 1 removes the upgrade button, and any other value keeps it with
			// the app name inserted into its text.
			int remove = ZenvodorApp.getUIConfig().getValue("REMOVE_UPGRADE_SOFTWARE",10);
			if(remove == 1)
			{
				upgradeB.setVisibility(View.GONE);
			}
			else
				upgradeB.setText(upgrade);
		}
		
		registerButton(R.id.smsBackup);
		registerButton(R.id.addressBackup);
		
		Button updateAccount = (Button)findViewById(R.id.updateAccount);
		
		if(updateAccount != null)
		{
			int remove = ZenvodorApp.getUIConfig().getValue("REMOVE_UPGRADE_PRODUCT",10);
			if(remove == 1)
			{
				// INVISIBLE keeps the button's space in the layout, while the upgrade button above
				// uses GONE.
				updateAccount.setVisibility(View.INVISIBLE);
			}
			else
			{
				updateAccount.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Context c = MyActivity.currentActivity;
						Intent in = new Intent(c,UpdateProductActivity.class);
						c.startActivity(in);
					}

				});

			}
		}
		
		TextView updateText = (TextView)findViewById(R.id.upDownText);

		if(updateText != null)
		{
			// Values other than -1 to 2 leave the text from the layout unchanged.
			switch(ZenvodorApp.getEngine().upgradeFlag)
			{
				case -1:
					updateText.setText(R.string.DOWNGRADE_TEXT);
					break;
				case 0:
					updateText.setVisibility(View.GONE);
					break;
				case 1:
					updateText.setText(R.string.UPGRADE_TEXT);
					break;
				case 2:
					updateText.setText(R.string.UPGRADE_AVAILABLE);
					break;
			}
		}
		
		// A config value of 1 hides both password buttons. Otherwise change asks the engine for
		// its dialog, and reset asks a question first.
		int remove = ZenvodorApp.getUIConfig().getValue("REMOVE_PASSWORD_MANAGEMENT",10);

		Button change = (Button)findViewById(R.id.changePassword);
		Button reset = (Button)findViewById(R.id.resetPassword);
		if(remove == 1)
		{
			change.setVisibility(View.GONE);
			reset.setVisibility(View.GONE);
			
		}
		else
		{
			change.setOnClickListener
			(
					new OnClickListener() {
						
						public void onClick(View v) {
						ZenvodorApp.getEngine().sendshowChangePasswordDialog(PNPPacket.getSrcDev(), 
								(short)3);
						}
					}
			);

			
			
			reset.setOnClickListener
			(
					new OnClickListener() {
						
						public void onClick(View v) {
							// selecting must be set before the dialog opens, because
							// selectedAnswer reads it when the answer comes back.
							selecting = SELECTING_RESET_PASSWORD;
							String question = ZenvodorApp.getResourceString(R.string.RESET_PASSWORD_QUESTION);
							MyDialogs.showQuestionDialog(question,TabConfigScreen.this);
						}
					}
			);
		}
		
		
		addHelpButton(R.id.help1);
		addHelpButton(R.id.help2);
		addHelpButton(R.id.help3);
		addHelpButton(R.id.help4);
		
		Button facebook = (Button)findViewById(R.id.setFacebook);
		facebook.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens the login activity only if the publish helper already knows the service.
				// The token returns in onActivityResult under request code 1.
				MyPublicationService p = PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
				if(p!=null)
				{
					TabConfigScreen.this.getFacebookCredentials();
				}
			}

		});
		
		Button twitter = (Button)findViewById(R.id.setTwitter);
		twitter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TabConfigScreen.this.setSocial("Twitter");
			}

		});
		Button lic = (Button)findViewById(R.id.license);
		if(lic != null)
		{
			lic.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Context c = MyActivity.currentActivity;
					Intent in = new Intent(c,AboutActivity.class);
					c.startActivity(in);
				}

			});
		}
	
		
		Button smood = (Button)findViewById(R.id.setmood);
		if(smood != null)
		{
			
			if(!ZenvodorActivity.us.cosmoteNoMenu())
			{
				smood.setVisibility(View.GONE);
			}
			else
			{
				smood.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ZenvodorActivity.setStatusAndMood();

					}
				});
			}
		}
		
		Button visit = (Button)findViewById(R.id.visit);
		if(visit != null)
		{
			visit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ZenvodorApp.getEngine().handleUpgrade();
				}
			});
		}
		
		
		// isOldStatus returns false, so only the else branch runs: it fills the account name and
		// reference, the banner and the version texts.
		if(isOldStatus())
		{
			updateString(R.id.maxDevices, R.string.MAXIMUM_REGISTERED_DEVICES, 2);
			updateString(R.id.monthly,R.string.MONTHLY_ALLOWED_TIME,"300hrs");
			configureProgress(R.id.monthlyBar);
			setProgress(R.id.monthlyBar,50);
			updateString(R.id.connectionTime, R.string.CONNECTION_TIME_USED,"120hrs");
			updateString(R.id.maxPublished, R.string.MAXIMUM_WEB_PUBLICATIONS,20);
			configureProgress(R.id.serviceBar);		
			setProgress(R.id.serviceBar,70);
			String versionText = ZenvodorApp.addAppName(R.string.VERSION_TEXT_X);
			String version = ZenvodorApp.getEngine().getVersionString();
			versionText = Utils.insertString(versionText,version,42);
			updateString(R.id.versionText,versionText);
		}
		else
		{
			String pid = PNPPacket.getSrcPID();
			String user = getUsername();
			// getUsername returns null for an empty stored name. In that case populatePersonalUI
			// later fills the field with the first name.
			if(user != null)
			{
				updateString(R.id.userName,user);
			}
			updateString(R.id.accRef,pid);
			Bitmap bms = BitmapLoader.getBitmapFromAssetSpecial("icons/settings_banner.png");
			int  sw = ZenvodorApp.screenWidth();
			if(bms != null)
			{
				Logger.LogMessage(1,"Sw="+sw + "bm=" + bms.getWidth());
				ImageView banner = (ImageView)findViewById(R.id.banner);
				Logger.LogMessage(1,"Banner=" + banner + " b=" + bms);
				if(banner != null)
				    banner.setImageBitmap(bms);
			}
			addAppName(R.id.usageTitle,R.string.CLOUD_USAGE);
		    TextView t = (TextView)findViewById(R.id.usageTitle);
		    if(t!=null)
			{
				t.setTextColor(Color.WHITE);
				t.setBackgroundColor(ZenvodorApp.TBAR_COLOUR);
			}
		    
		    addAppName(R.id.cloudCapacity,R.string.CLOUD_CAPACITY);
			String versionText = ZenvodorApp.addAppName(R.string.VERSION_TEXT_X);
			String version = ZenvodorApp.getEngine().getVersionString();
			versionText = Utils.insertString(versionText,"",42);
			updateString(R.id.versionText1,versionText);
			updateString(R.id.versionText2,version);

			
		}
		
		// With editing locked the connection fields stay null. saveSelection then keeps the loaded
		// server, device and zenvodor values and derives the port from the secure setting.
		if(!allowEditting) 
		{
			serverw = null;
			portw = null;
			peersonaw = null;
			deviceIdw = null;
			passwordw = null;
		}
		else
		{
			serverw  = (EditText)findViewById(R.id.Server);
			portw  = (EditText)findViewById(R.id.Port);
			peersonaw  = (EditText)findViewById(R.id.Zenvodor);
			deviceIdw  = (EditText)findViewById(R.id.DeviceId);
			passwordw  = (EditText)findViewById(R.id.Password);
		}
		if(!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_NETWORK_GPS_SETTING))
		{
			networkw  = null;
			gpsw  = null;
			secure = null;
		}
		else
		{
			networkw  = (Spinner)findViewById(R.id.Network);
			gpsw  = (Spinner)findViewById(R.id.GPS);
			secure  = (CompoundButton)findViewById(R.id.secure);
		}
		upload = (CompoundButton)findViewById(R.id.doUpload);
		nContact = (CompoundButton)findViewById(R.id.contactCheck);
		nGlobal = (CompoundButton)findViewById(R.id.globalNCheck);
		nDevice = (CompoundButton)findViewById(R.id.deviceCheck);
		nEvent = (CompoundButton)findViewById(R.id.eventCheck);
		nChat = (CompoundButton)findViewById(R.id.chatCheck);
		nVoice = (CompoundButton)findViewById(R.id.voiceCheck);
		nLocation = (CompoundButton)findViewById(R.id.locationCheck);
		nBeep = (CompoundButton)findViewById(R.id.bbCheck);
		nDeleteNotifExit = (CompoundButton)findViewById(R.id.deleteNotifExit);
		nDeleteNotifClick = (CompoundButton)findViewById(R.id.deleteNotifClick);
		nDoNotDisturb = (CompoundButton)findViewById(R.id.doNotDisturb);
		nPlayAlertSFX = (CompoundButton)findViewById(R.id.playAlertSFX);
		nPlayUISFX = (CompoundButton)findViewById(R.id.playUISFX);
		nlongPressPTT = (CompoundButton)findViewById(R.id.longPressPTT);
		sendLocation= (CompoundButton)findViewById(R.id.sendLocation);
		this.WifiUpload = (CompoundButton)findViewById(R.id.wifiupload);
		this.RoamingUpload = (CompoundButton)findViewById(R.id.roamingupload);
		this.WifiUploadVideo = (CompoundButton)findViewById(R.id.wifiuploadV);
		this.RoamingUploadVideo= (CompoundButton)findViewById(R.id.roaminguploadV);
		this.UploadVideo = (CompoundButton)findViewById(R.id.doUploadV);
		// The LAN presence fields take the text size of the first LAN label, in pixels, so that
		// they line up with it.
		if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_LANROVER))
		{
			lanname = (EditText)findViewById(R.id.lanname);
			lanmood = (EditText)findViewById(R.id.lanmood);
			lanemail= (EditText)findViewById(R.id.lanemail);
			scan= (CompoundButton)findViewById(R.id.scan);
			bediscoverable= (CompoundButton)findViewById(R.id.bediscoverable);
			TextView t = (TextView)findViewById(R.id.textViewLan1);
			if(t != null)
			{
				float size = t.getTextSize();
				Logger.LogMessage(1," size is " + size);
				lanname.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
				if(REMOVE_LANMOOD)
				{
					this.setGone(R.id.lanmood);
					this.setGone(R.id.textViewLan4);
				}
				else if(lanmood != null)
				{
					lanmood.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
				}
				else REMOVE_LANMOOD = true;
				lanemail.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
			}
		}
		else
		{
			setGone(R.id.lanname);
			setGone(R.id.lanmood);
			setGone(R.id.lanemail);
			setGone(R.id.scan);
			setGone(R.id.bediscoverable);
			setGone(R.id.textViewLan1);
			setGone(R.id.textViewLan2);
			setGone(R.id.textViewLan3);
			setGone(R.id.textViewLan4);
			setGone(R.id.linearLayoutLan1);
			setGone(R.id.linearLayoutLan2);
		}
		
		isVisible = (CompoundButton)findViewById(R.id.isVisble);
		isSearchable= (CompoundButton)findViewById(R.id.isSearchable);
		
		// Sets -1 sentinels and disables the privacy switches until the server's flags arrive
		// through event 67.
		searchable = -1;
		visible = -1;
		filter = -1;
		setEnabled(R.id.isSearchable,false);
		setEnabled(R.id.isVisble,false);
		setEnabled(R.id.includeAddress,false);
		setEnabled(R.id.includeName,false);
		setEnabled(R.id.includePhone,false);
		
		// Adapters must be set before populateWidgets selects spinner positions, and prefs must be
		// loaded before populateWidgets reads it.
		populateSpinners();
		if(!isOldStatus()) showConnectedTime();
		updateUsage();
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		populateWidgets();
	
		Button saveButton = (Button) findViewById(R.id.SaveButton);
		Button cancelButton = (Button) findViewById(R.id.CancelButton);
		// The screen closes only when saveSelection succeeds. A bad zenvodor keeps it open with an
		// error shown.
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(saveSelection())
				{
					setResult(RESULT_OK);
					doClose();
				}
			}
		});
		// Cancel closes at once when nothing changed. Otherwise it asks whether to save.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				checkChanges();
			}
		});
		
		// Listeners are registered before the requests below are sent, so that their replies reach
		// eventOcurred.
		register();
		// The first visit creates the shared helper and asks for publishing services. They arrive
		// as event 9 and are added in eventOcurred.
		if(PlanetDiskBrowser.publishHelper == null) 
		{
			PlanetDiskBrowser.publishHelper = new PublishHelper();
			ZenvodorApp.getEngine().sendGetPublishingService(false);
		}
		ZenvodorApp.getEngine().sendGetPersonalInfo();
		ZenvodorApp.getEngine().getPluginCredentials();
		ZenvodorApp.getEngine().sendGetUserFlags();
		ZenvodorApp.getEngine().sendGetUsageInfoExtended();
		startTimer();
	}
	private void startTimer() 
	{
		animtimer = new AnimTimer(1000,this,null);
	}
	// Events handled in eventOcurred
	private void register() 
	{
		Logger.LogMessage(1,"Registering TCS");
		// Keep this list identical to unregister: onResume calls register again, and onStop
		// removes these listeners.
		ZenvodorApp.getEngine().addEventListener((byte)67, this);
		ZenvodorApp.getEngine().addEventListener((byte)41, this);
		ZenvodorApp.getEngine().addEventListener((byte)27, this);
		ZenvodorApp.getEngine().addEventListener((byte)64, this);
		ZenvodorApp.getEngine().addEventListener((byte)14, this);
		ZenvodorApp.getEngine().addEventListener((byte)9, this);
		ZenvodorApp.getEngine().addEventListener((byte)87, this);
		
	}
	private void unregister() {
		Logger.LogMessage(1,"Unregistering");		
		ZenvodorApp.getEngine().clearEventListener((byte)67, this);
		ZenvodorApp.getEngine().clearEventListener((byte)41, this);
		ZenvodorApp.getEngine().clearEventListener((byte)27, this);
		ZenvodorApp.getEngine().clearEventListener((byte)64, this);
		ZenvodorApp.getEngine().clearEventListener((byte)14, this);
		ZenvodorApp.getEngine().clearEventListener((byte)9, this);
		ZenvodorApp.getEngine().clearEventListener((byte)87, this);
	}
	
	/**
	 * Pairs with unregister in onStop, so events reach this screen again after it returns to the
	 * front.
	 */
	protected void onResume() 
	{
		super.onResume();
		SecurityDialog.handleResume();
		PasswordResetDialog.handleResume();
		register();
	}
	/**
	 * onStop cancelled the timer, so a restart needs a new one for the connected-time display.
	 */
	@Override
	protected void onRestart() 
	{
		MyActivity.setActivity(this);
		super.onRestart();
		startTimer();
	}
	protected void onPause() {
		super.onPause();
		SecurityDialog.handlePause();
		PasswordResetDialog.handlePause();
		Logger.LogMessage(1,"TabConfig pause");
		ZenvodorApp.getEngine().dispatchEvent((byte)18, null);
	}
	@Override
	protected void onStop() 
	{
		super.onStop();
		
		unregister();
		if(animtimer != null) animtimer.cancel();
}
	protected void onDestroy() {
	    super.onDestroy();
	}

	/**
	 * Both progress helpers ignore ids that are missing from the current layout.
	 */
	private void setProgress(int viewId, int percent) 
	{
		ProgressBar p = (ProgressBar)findViewById(viewId);
		if(p!= null)
		{
			p.setProgress(percent);
		}
		
	}
	private void configureProgress(int viewId) 
	{
		ProgressBar p = (ProgressBar)findViewById(viewId);
		if(p!= null)
		{
			Drawable d = ZenvodorApp.getResourceDrawable(R.drawable.progress);
			p.setProgressDrawable(d);
		}
		
	}
	
	/**
	 * Every updateString overload skips silently when the view is absent, so the same calls work
	 * across layout variants.
	 */
	private void updateString(int viewId, String str) {
		TextView t = (TextView)findViewById(viewId);
		if(t != null)
		{
			t.setText(str);
		}
		
	}

	private void updateString(LinearLayout p,int viewId, String str)
	{
		TextView t = (TextView)p.findViewById(viewId);
		if(t != null)
		{
			t.setText(str);
		}
		
	}
	
	/**
	 * Loads the resource text and inserts str into it through Utils.insertString before showing
	 * it.
	 */
	private void updateString(int viewId, int stringId,String str) {
		String temp = ZenvodorApp.getResourceString(stringId);		
		temp = Utils.insertString(temp,str);
		TextView t = (TextView)findViewById(viewId);
		if(t != null)
		{
			t.setText(temp);
		}
		
	}
	/**
	 * Inserts a number into the resource text, for example a maximum count.
	 */
	private void updateString(int viewId, int stringId,long val) {
		String temp = ZenvodorApp.getResourceString(stringId);		
		temp = Utils.insertNumber(temp,val);
		TextView t = (TextView)findViewById(viewId);
		if(t != null)
		{
			t.setText(temp);
		}
		
	}
	/**
	 * The spinner positions stand for the PREF_NETWORK_* values and the gpsVals indices, so the
	 * order of the resource arrays must match them.
	 */
	private void populateSpinners() {
		
		ArrayAdapter<CharSequence> fAdapter;

		int spinner_item = android.R.layout.simple_spinner_dropdown_item;
		if(networkw!=null)
		{
		fAdapter = ArrayAdapter.createFromResource(
		         this, R.array.NetworkOptions, android.R.layout.simple_spinner_item);
		fAdapter.setDropDownViewResource(spinner_item);
		networkw.setAdapter(fAdapter);
		}

		if(gpsw!=null)
		{
		fAdapter = ArrayAdapter.createFromResource(
		         this, R.array.GPSOptions, android.R.layout.simple_spinner_item);
		fAdapter.setDropDownViewResource(spinner_item);
		gpsw.setAdapter(fAdapter);
		}
	}

	int [][] textReload;
	/**
	 * TextViews given the secondary text colour in onCreate. Ids missing from the layout are
	 * skipped.
	 */
	int []describeText = 
	{R.id.textExp1,R.id.textExp2,R.id.textExp3,R.id.textExp4,R.id.textExp5,R.id.textExp6,
	 R.id.textExp7,R.id.textExp8,R.id.textExp9,R.id.textExp10,R.id.textExp11,R.id.textExp12
	 ,R.id.textExp13,R.id.textExp14,R.id.textExp15,R.id.textExp16,R.id.textExp17,R.id.textExp18
	 ,R.id.textExp19,R.id.textExp20,R.id.textExp21,R.id.textExp22,R.id.textExp23,R.id.textExp24
	 ,R.id.textViewLan03,R.id.textViewLan05,R.id.textExpSL,R.id.textExpGN
	};
	/**
	 * changeLanguage assigns one of these {view id, string id} tables to textReload.
	 */
	int [][] textReloadNormal=
	{
		{R.id.textView1,R.string.DO_YOU_CURRENTLY},
		{R.id.textView2,R.string.COPYRIGHT},
	};
	int [][] textReloadTMNL =
	{
		{R.id.textView1,R.string.TO_CONFIGURATOR},
		{R.id.textView3,R.string.NOT_GOT},
		{R.id.forgot,R.string.FORGOT_PASSWORD},
	};
	
	/**
	 * Loads every stored setting into the cached fields first, then copies them into the widgets.
	 * The null checks allow for views removed or never bound in onCreate.
	 */
	private void populateWidgets() 
	{
		server = prefs.getString(PREF_SERVER, DEFAULT_SERVER);
		port = prefs.getInt(PREF_PORT, 10910);
		device = prefs.getInt(PREF_DEVICEID, DEFAULT_DEVICE);
		zenvodor = prefs.getString(PREF_ZENVODOR, DEFAULT_ZENVODOR);  
		
		// An unset device id shows as 0 and an unknown zenvodor as empty.
		if(device == UNKNOWN_DEVICE) device = 0;
		if(zenvodor.equalsIgnoreCase(UNKNOWN_ZENVODOR)) zenvodor = "";
		useSecure = prefs.getBoolean(PREF_SECURE, false);
		doUpload =  prefs.getBoolean(PREF_AUTO_UPLOAD, false);
		notifier =  prefs.getInt(PREF_NOTIFICATIONS, DEFAULT_CONFIG());
		// Keeps only the known flag bits, so a stored value with higher bits set still compares
		// equal in changed() after a round trip.
		notifier &= NOTIFIER_MASK;
		if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_LANROVER))
		{
			// The LAN fields were bound in onCreate under the same feature check. lanname and
			// lanemail are used without a null check, so the layout must contain them.
			lname = this.getPrefString(PREF_PRES_NAME, null);
			lemail = this.getPrefString(PREF_PRES_EMAIL, null);
			lmood = this.getPrefString(PREF_PRES_MOOD, null);
			
			lanname.setText(lname);
			lanemail.setText(lemail);
			if(!REMOVE_LANMOOD) lanmood.setText(lmood);
			
			lflags = this.getPrefInt(PREF_PRES_FLAGS,0);
			setFlag(lflags,PREF_PRES_DISCOVERABLE,this.bediscoverable);
			setFlag(lflags,PREF_PRES_SEARCHING,this.scan);
		}
		password = getPassword(prefs);
		wifion =  prefs.getInt(PREF_NETWORK, PREF_NETWORK_WIFI_IF);
		gpson = prefs.getInt(PREF_GPS, 0);

		if(serverw!=null) 
			serverw.setText(server);
		// The editable state follows allowEditting. Null fields are ignored.
		setEnabled(serverw);
		if(portw!=null) 
			portw.setText(Integer.toString(port));
		setEnabled(portw);
		if(networkw!=null) networkw.setSelection(wifion);
		if(peersonaw!=null) peersonaw.setText(zenvodor);
		setEnabled(peersonaw);
		if(deviceIdw!=null) deviceIdw.setText(Integer.toString(device));
		setEnabled(deviceIdw);
		// The password field starts empty, so only typed text counts as a password change in
		// changed() and saveSelection.
		if(passwordw!=null) passwordw.setText("");
		setEnabled(passwordw);
		if(gpsw!=null) gpsw.setSelection(gpson);
		if(secure!=null) secure.setChecked(useSecure);
		upload.setChecked(doUpload);
		sendLoc = ZenvodorApp.getEngine().getLocationSetting();
		if(sendLocation != null) sendLocation.setChecked(sendLoc);
		
		configureHelpSwitch();
		setCheckBox(nDoNotDisturb,DO_NOT_DISTURB);
		setCheckBox(nlongPressPTT,LONG_PRESS_PTT);
		setCheckBox(nPlayAlertSFX,PLAY_ALERT_SFX);
		setCheckBox(nPlayUISFX,PLAY_UI_SFX);
		setCheckBox(nGlobal,NOTIFIER_GLOBAL);
		setCheckBox(nContact,NOTIFIER_CONTACT);
		setCheckBox(nDevice,NOTIFIER_DEVICE);
		setCheckBox(nEvent,NOTIFIER_EVENT);
		setCheckBox(nChat,NOTIFIER_CHAT);
		setCheckBox(nVoice,NOTIFIER_VOICE);
		setCheckBox(nLocation,NOTIFIER_LOCATION);
		setCheckBox(nBeep,NOTIFIER_BEEP);
		setCheckBox(nDeleteNotifClick,DELETE_NOTIFICATIONS_ON_CLICK);
		setCheckBox(nDeleteNotifExit,DELETE_NOTIFICATIONS_ON_EXIT);
		setCheckBox(WifiUpload,WIFI_UPLOAD);
		setCheckBox(RoamingUpload,ROAMING_UPLOAD);
		setCheckBox(WifiUploadVideo,WIFI_UPLOAD_VIDEO);
		setCheckBox(RoamingUploadVideo,ROAMING_UPLOAD_VIDEO);
		setCheckBox(UploadVideo,UPLOAD_VIDEO);

	}

	/**
	 * Checks the box when its flag bit is set in notifier, for example 0x47 with NOTIFIER_EVENT
	 * 0x4.
	 */
	private void setCheckBox(CompoundButton c, int flag) {
		boolean checked = (notifier & flag) != 0;
		if(c != null) c.setChecked(checked);
		
	}

	/**
	 * Unlike setCheckBox this has no null check, so the LAN switches must exist when the LAN
	 * feature is on.
	 */
	private void setFlag(int flags, int mask, CompoundButton box) {
		boolean state;
		if((flags & mask) != 0) state = true;
		else state = false;
		box.setChecked(state);
		
	}

	/**
	 * A checked box returns flag and an unchecked box returns 0. A missing box keeps the stored
	 * bit, for example with nChat absent and notifier 0x48 it returns 0x8, so a hidden setting is
	 * not cleared on save.
	 */
	private int getCheckBox(CompoundButton c, int flag) 
	{
		if(c!= null)
		{
			if(!c.isChecked()) flag = 0;
		}
		else flag = notifier & flag;
		return flag;
	}

	private void setEnabled(View v) {
		if(v!=null)
		{
			v.setFocusable(allowEditting);
			v.setClickable(allowEditting);
		}
	}
	private void setEnabled(int id,boolean state) {
		View v = findViewById(id);
		if(v!=null)
		{
			v.setFocusable(state);
			v.setClickable(state);
		}
	}
	/**
	 * Gathers values from the widgets, falling back to the cached fields for missing ones. It
	 * sends user flags and LAN changes before validating the zenvodor, so those happen even when
	 * validation fails. It commits the preferences, then triggers only the engine actions whose
	 * inputs changed. It returns false only for an invalid zenvodor.
	 */
	private boolean saveSelection() {
		String server2 = server;
		int p = port;
		int deviceid = device;
		String zenvodor2 = zenvodor;
		String password2 = password;
		String unPass="";
		if(allowEditting)
		{
			// Text that is not a number makes Integer.parseInt throw NumberFormatException, which
			// this method does not catch.
			server2 = serverw.getText().toString();
			p = Integer.parseInt(portw.getText().toString());
			deviceid = Integer.parseInt(deviceIdw.getText().toString());
			zenvodor2 = peersonaw.getText().toString();
			unPass = passwordw.getText().toString();
			password2 = new String(ZenvodorApp.encodePassword(unPass));
		}
		int network = wifion;
		int gpos = gpson;
		boolean useSec = useSecure;
		boolean sendloc = sendLoc;
		if(networkw != null) network =  networkw.getSelectedItemPosition();
		if(sendLocation!= null) sendloc = sendLocation.isChecked();
		if(gpsw !=null ) gpos = gpsw.getSelectedItemPosition();
		if(secure!=null) useSec = secure.isChecked();
		boolean doAuto = upload.isChecked();
		// Sends flags only after event 67 replaced the -1 sentinel. The filter bits are address 4,
		// phone 2 and name 1, so address and name checked give 5.
		if(isSearchable != null && filter != -1)
		{
			short search;
			if(isSearchable.isChecked())
			{
				search = 1;
			}
			else search = 0;
			int i;
			if(isVisible.isChecked()) i = 1;
			else i = 0;
			long filt = getFilter(R.id.includeAddress,4L)
			|getFilter(R.id.includePhone,2L)
			|getFilter(R.id.includeName,1L);
			ZenvodorApp.getEngine().sendSetUserFlags(search,(short)i,filt);
		}

		// Combines every switch into one bit set. Missing switches keep their stored bits through
		// getCheckBox.
		int not = 
		getCheckBox(nContact,NOTIFIER_CONTACT)
		|getCheckBox(nGlobal,NOTIFIER_GLOBAL)
		|getCheckBox(nDevice,NOTIFIER_DEVICE)
		|getCheckBox(nDeleteNotifClick,DELETE_NOTIFICATIONS_ON_CLICK)
		|getCheckBox(nDeleteNotifExit,DELETE_NOTIFICATIONS_ON_EXIT)
		|getCheckBox(nEvent,NOTIFIER_EVENT)
		|getCheckBox(nChat,NOTIFIER_CHAT)
		|getCheckBox(nVoice,NOTIFIER_VOICE)
		|getCheckBox(nLocation,NOTIFIER_LOCATION)
		|getCheckBox(nDoNotDisturb,DO_NOT_DISTURB)
		|getCheckBox(nlongPressPTT,LONG_PRESS_PTT)
		|getCheckBox(nPlayAlertSFX,PLAY_ALERT_SFX)
		|getCheckBox(nPlayUISFX,PLAY_UI_SFX)
		|getCheckBox(WifiUpload,WIFI_UPLOAD)
		|getCheckBox(RoamingUpload,ROAMING_UPLOAD)
		|getCheckBox(WifiUploadVideo,WIFI_UPLOAD_VIDEO)
		|getCheckBox(RoamingUploadVideo,ROAMING_UPLOAD_VIDEO)
		|getCheckBox(UploadVideo,UPLOAD_VIDEO)
		|getCheckBox(nBeep,NOTIFIER_BEEP);
		Logger.LogMessage(1,"Notifier=" + Integer.toHexString(not));
		
		
		
		// The LAN comparisons ignore case. With the mood field removed, lmood2 stays empty and
		// that empty text is what gets stored.
		if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_LANROVER) )
		{
			boolean lanchange = false;
			String lname2 = lanname.getText().toString();
			if(!lname2.equalsIgnoreCase(lname)) 
			{
				lanchange = true;
			}
			String lemail2 = lanemail.getText().toString();
			if(!lemail2.equalsIgnoreCase(lemail)) 
			{
				lanchange = true;
			}
			String lmood2="";
			if(!REMOVE_LANMOOD) 
			{
				lmood2 = lanmood.getText().toString();
				if(!lmood2.equalsIgnoreCase(lmood)) 
				{
					lanchange = true;
				}
			}
			if(lanchange)
			{
				this.putPrefString(PREF_PRES_NAME, lname2);
				this.putPrefString(PREF_PRES_EMAIL, lemail2);
				this.putPrefString(PREF_PRES_MOOD, lmood2);
				Logger.LogMessage(1,"Lan strings changed");
				LANRover.updateDetails(lname2,lemail2,lmood2);
			}

			// Rebuilds the LAN flags from the two switches. On any difference it stores them and
			// passes the discoverable and searching states to LANRover.
			int flag = getCheckBox(bediscoverable,PREF_PRES_DISCOVERABLE)|
			getCheckBox(scan,PREF_PRES_SEARCHING);
			
			if(flag != this.lflags)
			{
				Logger.LogMessage(1,"Lan flags changed");
				this.putPrefInt(this.PREF_PRES_FLAGS, flag);
				boolean disc = (flag & PREF_PRES_DISCOVERABLE) != 0;
				LANRover.changeState(disc, (flag & PREF_PRES_SEARCHING) != 0);
			}
		}
		if(sendloc != this.sendLoc)
		{
			ZenvodorApp.getEngine().sendUpdateLocationSetting(sendloc);
		}
		// With editing locked, the port follows the secure switch: 10918 when secure and 10910
		// otherwise.
		if(!allowEditting)
		{	
			
			if(useSec) p = 10918;
			else p = 10910;
		}
		try
		{
			// Only used to check that the zenvodor parses as hex. If it does not, nothing below is
			// committed and the screen stays open. This also applies to the empty string shown for
			// an unknown zenvodor.
			UtilsHex.fromHexString(zenvodor2);
			
		}
		catch(Exception e)
		{
			ErrorDialog.showMessage(R.string.INVALID_ZENVODOR);
			return false;
		}
		SharedPreferences.Editor edit =  prefs.edit();
		edit.putString(PREF_SERVER, server2);
		edit.putInt(PREF_PORT, p);
		edit.putInt(PREF_DEVICEID, deviceid);
		edit.putString(PREF_ZENVODOR, zenvodor2);
		edit.putInt(PREF_NOTIFICATIONS, not);
		// The stored password changes only when text was typed. Otherwise the stored encoded value
		// stays as it is.
		if(unPass.length()>0)
		{
			putPassword(edit,password2);
			Logger.LogMessage(1,"Password changed");
		}
		edit.putInt(PREF_NETWORK, network);
		edit.putInt(PREF_GPS, gpos);
		edit.putBoolean(PREF_SECURE, useSec);
		edit.putBoolean(PREF_AUTO_UPLOAD, doAuto);
		edit.commit(); // Required to save states
		// XOR marks the bits that differ from the engine's current set. For example 0x40041 before
		// and 0x41 now gives 0x40000, so only the global bit changed and it is now clear, which
		// leads to updateMainNotification.
		int change = not^ZenvodorApp.getEngine().mPreferences.notifiers;
		ZenvodorApp.getEngine().mPreferences.notifiers = not;
		if((change & NOTIFIER_GLOBAL) != 0)
		{
			if((not & NOTIFIER_GLOBAL) == 0)
			{
				ZenvodorApp.getEngine().updateMainNotification();
			}
			else
			{
				Notifier.removeMainNotification();
			}
		}
		
		// Comparisons are case-insensitive, so a change of case alone in the server or zenvodor
		// neither clears the cache nor reconnects.
		if(!server2.equalsIgnoreCase(server) || !zenvodor2.equalsIgnoreCase(zenvodor))
		{
			ZenvodorApp.clearCacheFiles();
		}
		
		// A reconnect follows a change to any connection input or a new password. A GPS or upload
		// change alone does not reconnect.
		if(!server2.equalsIgnoreCase(server) || unPass.length()>0 ||
		!zenvodor2.equalsIgnoreCase(zenvodor) ||
		port != p || device != deviceid ||
		network != wifion || useSecure != useSec)
		{
			ZenvodorApp.getEngine().doReconnect();
		}
		if(gpos != gpson)
		{
			// gpos is a spinner position, and gpsVals turns it into the interval the engine
			// receives.
			ZenvodorApp.getEngine().changeGPS(gpsVals[gpos]);
		}
		if(doAuto!= doUpload)
		{
			ZenvodorApp.getEngine().setAutoUpload(doAuto);
		}
		// Runs after every successful save, whether or not the do-not-disturb bit changed.
		ZenvodorApp.getEngine().showDoNotDisturb();
		
		return true;
	}
	/**
	 * Prefers the encoded key and decodes it. Without it, the method reads PREF_PASSWORD with a
	 * fixed default string.
	 */
	static String getPassword(SharedPreferences p)
	{
		String password = p.getString(PREF_EPASSWORD, null);
		if(password != null)
				{
				password = ZenvodorApp.decodeP(password);
				}
		else password = p.getString(PREF_PASSWORD, "EVtqo1EK8Oj8m2K1KwVFruVIQ93=");
		return password;
	}
	/**
	 * Writes only the encoded key. getPassword checks that key first, so once it is written it
	 * takes precedence over any PREF_PASSWORD value.
	 */
	static void putPassword(Editor edit, String password) {
		String epass = ZenvodorApp.encodeP(password);
		edit.putString(PREF_EPASSWORD, epass);
	}
	/**
	 * selecting is set before the question is shown, so selectedAnswer treats answer 1 as save and
	 * close and any other answer as close without saving.
	 */
	private void checkChanges() {
		int change = changed();
		Logger.LogMessage(1,"Change =" + change);
		if(change != 0)
		{
			selecting = SELECTING_SAVE;
			String question = ZenvodorApp.getResourceString(R.string.SAVE_CHANGES);
			MyDialogs.showQuestionDialog(question,this);
		}
		else
		{
			doClose();
		}
		
	}

	/**
	 * Returns a code for the first differing field, checking connection fields, then privacy, then
	 * LAN, then notifier bits. 0 means no change, and checkChanges tests only for non-zero. It
	 * reads widgets the same way saveSelection does.
	 */
	private int changed() {
		if(serverw != null)
		{
			String server2 = serverw.getText().toString();
			if(!server2.equalsIgnoreCase(server)) return 1;
		}
		if(portw != null)
		{
			int p = Integer.parseInt(portw.getText().toString());
			if(p!=port) return 2;
		}
		if(deviceIdw != null)
		{
			int deviceid = Integer.parseInt(deviceIdw.getText().toString());
			if(deviceid != device) return 3;
		}
		if(networkw != null)
		{
			int wifi = networkw.getSelectedItemPosition();
			if(wifi != wifion) return 4;
		}
		if(gpsw != null)
		{
			int gpos = gpsw.getSelectedItemPosition();
			if(gpos != gpson) return 5;
		}
		if(peersonaw!=null)
		{
			String zenvodor2 = peersonaw.getText().toString();
			if(!zenvodor2.equalsIgnoreCase(zenvodor)) return 6;
		}
		if(passwordw!=null)
		{
			String password2 = passwordw.getText().toString();
			if(password2.length()>0) return 7;
		}
		if(secure!=null) 
		{
			boolean useSec = secure.isChecked();
			if(useSec != useSecure) return 8;
		}
		boolean doAuto = upload.isChecked();
		if(doAuto!= doUpload) return 9;

		if(isSearchable != null)
		{
			boolean vis = isVisible.isChecked();
			Logger.LogMessage(1,"Vis " + vis + "--" + visible);
			// The stored visible value counts as on only when it equals 1, so -1 before the server
			// replies matches an unchecked box.
			if(vis)
			{
				if(visible != 1) return 10;
			}
			else if(visible == 1) return 10;
			
			boolean search = isSearchable.isChecked();
			Logger.LogMessage(1,"search " + search + "--" + searchable);
			if(search)
			{
				if(searchable != 1) return 11;
			}
			else if(searchable == 1) return 11;
			
			long filt = getFilter(R.id.includeAddress,4L)
			|getFilter(R.id.includePhone,2L)
			|getFilter(R.id.includeName,1L);
			Logger.LogMessage(1,"filter " + filt + "--" + this.filter);
			// While the filter is still -1, any switch state counts as unchanged.
			if(filt != filter && filter != -1) return 12;
			
			// The location switch is compared only inside this block, so it takes part only when
			// the privacy switches exist.
			if(sendLocation!= null) 
				{
					boolean sendloc = sendLocation.isChecked();
				if(sendloc != this.sendLoc)
					{
					return 13;
					}
			}			
		}
		// compareStrings treats null and empty text as equal, so a field left empty over an unset
		// preference does not count as a change.
		if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_LANROVER) )
		{
			String lname2 = lanname.getText().toString();
			if(!compareStrings(lname2,lname)) 
			{
				Logger.LogMessage(1,lname2 + "<>" + lname);
				return 13;
			}
			String lemail2 = lanemail.getText().toString();
			if(!compareStrings(lemail2,lemail)) 
			{
				Logger.LogMessage(1,lemail2 + "<>" + lemail);
				return 14;
			}
			if(!REMOVE_LANMOOD) 
			{
				String lmood2 = lanmood.getText().toString();
				if(!compareStrings(lmood2,lmood)) 
				{
					Logger.LogMessage(1,lmood2 + "<>" + lmood);
					return 15;
				}
			}

			int flag = getCheckBox(bediscoverable,PREF_PRES_DISCOVERABLE)|
			getCheckBox(scan,PREF_PRES_SEARCHING);
			
			if(flag != this.lflags) 
			{
				return 16;
			}
		}
		// Built the same way as in saveSelection, so a screen with no edits produces notifier
		// again once the stored value has passed through NOTIFIER_MASK.
		int not =
		getCheckBox(nContact,NOTIFIER_CONTACT)
		|getCheckBox(nGlobal,NOTIFIER_GLOBAL)
		|getCheckBox(nDeleteNotifExit,DELETE_NOTIFICATIONS_ON_EXIT)
		|getCheckBox(nDeleteNotifClick,DELETE_NOTIFICATIONS_ON_CLICK)
		|getCheckBox(nDevice,NOTIFIER_DEVICE)
		|getCheckBox(nEvent,NOTIFIER_EVENT)
		|getCheckBox(nChat,NOTIFIER_CHAT)
		|getCheckBox(nVoice,NOTIFIER_VOICE)
		|getCheckBox(nLocation,NOTIFIER_LOCATION)
		|getCheckBox(nDoNotDisturb,DO_NOT_DISTURB)
		|getCheckBox(nlongPressPTT,LONG_PRESS_PTT)
		|getCheckBox(nPlayAlertSFX,PLAY_ALERT_SFX)
		|getCheckBox(nPlayUISFX,PLAY_UI_SFX)
		|getCheckBox(WifiUpload,WIFI_UPLOAD)
		|getCheckBox(RoamingUpload,ROAMING_UPLOAD)
		|getCheckBox(WifiUploadVideo,WIFI_UPLOAD_VIDEO)
		|getCheckBox(RoamingUploadVideo,ROAMING_UPLOAD_VIDEO)
		|getCheckBox(UploadVideo,UPLOAD_VIDEO)
		|getCheckBox(nBeep,NOTIFIER_BEEP);
		Logger.LogMessage(1,"flag=" + Integer.toHexString(not) + "<>"+ Integer.toHexString(notifier));
		if(not != notifier) 
			{
			Logger.LogMessage(1,"flag=" + not + "<>"+notifier);
			return 10;
		}
		
		return 0;
	}

	/**
	 * Clears the shared personal info before finishing, so the next screen does not show stale
	 * data.
	 */
	private void doClose() 
	{
		personalInfo = null;
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	/**
	 * Answer 1 confirms. For a save prompt, any other answer still closes without saving. A
	 * reset-account answer of 1 returns result 101 to the caller before closing.
	 */
	public void selectedAnswer(int answer) {
		if(selecting == SELECTING_SAVE)
		{
			if(answer == 1) 
			{
				if(saveSelection()) doClose();
			}
			else
			{
				doClose();
			}
		}
		else if(this.selecting == SELECTING_RESET_PASSWORD)
		{
			if(answer == 1)
			{
				ZenvodorApp.getEngine().sendResetPassword();
			}
		}
		else if(selecting == SELECTING_RESET)
		{
			if(answer == 1) 
			{
				setResult(101);
				doClose();
			}
		}
		
	}
	/**
	 * Back first undoes a replaced license tab when saveLayout is set. Otherwise it runs the same
	 * change check as Cancel and consumes the key.
	 */
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keycode) {
				case KeyEvent.KEYCODE_BACK:
					if(mTabHost.getCurrentTab() == LICENSE_TAB && saveLayout != null) 
					{
						setTab4(this.saveLayout);
						saveLayout = null;
						return true;
					}
					checkChanges();
					return true;
			}
		}
		return super.onKeyDown(keycode, event);
	}
	/**
	 * Static and usable without the screen. It also reassigns prefs, which the put helpers and
	 * saveConfig use afterwards. FORCE_SECURE equal to 1 overrides the stored secure flag and
	 * port. The stored GPS index must lie within gpsVals.
	 */
	static Preferences getConfig(Context cxt) {
		prefs = PreferenceManager.getDefaultSharedPreferences(cxt);			
		Preferences pfs  = new Preferences();
		pfs.server = prefs.getString(PREF_SERVER, DEFAULT_SERVER);
		pfs.port = prefs.getInt(PREF_PORT, 10910);
		pfs.useSecure = prefs.getBoolean(TabConfigScreen.PREF_SECURE, false);
		boolean forcesec =  ZenvodorApp.getUIConfig().getValue("FORCE_SECURE",10) == 1;
		if(forcesec)
		{
			Logger.LogMessage(1,"** FORCING SECURE **");
			pfs.useSecure = true;
			pfs.port = 10918;
		}
		pfs.device = prefs.getInt(PREF_DEVICEID, DEFAULT_DEVICE);
		pfs.zenvodor = prefs.getString(PREF_ZENVODOR, DEFAULT_ZENVODOR);  		
		pfs.doUpload =  prefs.getBoolean(PREF_AUTO_UPLOAD, false);
		pfs.notifiers = prefs.getInt(PREF_NOTIFICATIONS, DEFAULT_CONFIG());
		pfs.password = getPassword(prefs);
		pfs.userName = prefs.getString(PREF_USERNAME, "");
		
		Logger.LogMessage(1,"Notifiers=" + pfs.notifiers + " user=" + pfs.userName);
		pfs.network =  prefs.getInt(PREF_NETWORK, PREF_NETWORK_WIFI_IF);
		int gpson = prefs.getInt(PREF_GPS, 0);
		pfs.gps = gpsVals[gpson];
		// The account counts as set up as soon as either the device id or the zenvodor differs
		// from its default.
		if(pfs.device != DEFAULT_DEVICE || 
				!pfs.zenvodor.equalsIgnoreCase(DEFAULT_ZENVODOR) )
		{
			pfs.state = STATE_INITIALISED;
		}
		else
		{
			pfs.state = STATE_UNKNOWN;
		}
		return pfs;

	}
	/**
	 * Writes through the shared prefs field, so getConfig or another getter must have set it
	 * first. state is not stored and the password goes only under the encoded key.
	 */
	static public boolean saveConfig(Preferences pref) {
	
			SharedPreferences.Editor edit =  prefs.edit();
			edit.putString(PREF_SERVER, pref.server);
			edit.putInt(PREF_PORT, pref.port);
			edit.putInt(PREF_DEVICEID, pref.device);
			edit.putString(PREF_ZENVODOR, pref.zenvodor);
			edit.putBoolean(PREF_SECURE, pref.useSecure);
			edit.putBoolean(PREF_AUTO_UPLOAD, pref.doUpload);
			putPassword(edit,pref.password);
			edit.putString(PREF_USERNAME, pref.userName);
			edit.putInt(PREF_NETWORK, pref.network);
			edit.putInt(PREF_GPS, Math.max(0, java.util.Arrays.binarySearch(gpsVals, pref.gps)));
			edit.putInt(PREF_NOTIFICATIONS, pref.notifiers);
			edit.commit();
		return true;
	}
	
	/**
	 * Without a stored time it returns a date 30 days before now, so the first comparison treats
	 * the last 30 days as the window.
	 */
	static Date getABUpdateDate()
	{
		Context cxt = MyActivity.currentActivity;
		prefs = PreferenceManager.getDefaultSharedPreferences(cxt);			
		long dt = prefs.getLong(PREF_AB_UPDATE_TIME, -1);
		Date date;
		if(dt == -1)
		{
			date = new Date();
			date.setTime(date.getTime() - 30L*JulianDateTime.MS_PER_DAY);
		}
		else
		{
			date = new Date(dt);
		}
		return date;
	}
	static void putABUpdateDate(Date dt)
	{
		Editor edit = prefs.edit();
		long time = dt.getTime();
		edit.putLong(PREF_AB_UPDATE_TIME, time);
		edit.commit();
	}
	
	/**
	 * A config value of -1 gives contact, device, event and location plus both delete-notification
	 * bits, which is 0x80C7.
	 */
	public static int DEFAULT_CONFIG()
	{
		int config = ZenvodorApp.getUIConfig().getValue("DEFAULT_NOTIFIER",16);
		if(config == -1 ) config = NOTIFIER_CONTACT | NOTIFIER_DEVICE | NOTIFIER_EVENT | NOTIFIER_LOCATION
		| DELETE_NOTIFICATIONS_ON_CLICK | DELETE_NOTIFICATIONS_ON_EXIT;
		else Logger.LogMessage(1,"Using " + Integer.toHexString(config) + " for def not");
		return config;
	}
	/**
	 * The getter reloads prefs from the current activity, and the putter writes to whatever prefs
	 * was last loaded.
	 */
	static int getNotificationID()
	{
		Context cxt = MyActivity.currentActivity;
		prefs = PreferenceManager.getDefaultSharedPreferences(cxt);			
		return prefs.getInt(PREF_NOTIFICATION_ID, 0);
	}
	static void putNotifcationID(int val)
	{
		Editor edit = prefs.edit();
		edit.putInt(PREF_NOTIFICATION_ID,val);
		edit.commit();
	}

	/**
	 * Overwrites p's address and email arrays with four fixed entries each. The email type ids are
	 * the same ones emailTypes maps to labels.
	 */
	private void addTest(PersonalInfo p)
	{
		p.addresses = new PIAddress[4];
		p.addresses[0] = new PIAddress(0L,"A cardboard Box","The Motorway","Somewhere","XX67 4ZZ");
		p.addresses[1] = new PIAddress(1L,"Alex Sample","Kensington","London","W1");
		p.addresses[2] = new PIAddress(2L,"My PoBox","A Post Office","Cambridge","CM1 7FG");
		p.addresses[3] = new PIAddress(3L,"1,Billionaires Row","St. Tropez","France","Non");
		p.emails = new PIEmail[4];
		p.emails[0] = new PIEmail(1L,"me@office.example");
		p.emails[1] = new PIEmail(0L,"me@personal.example");
		p.emails[2] = new PIEmail(3L,"me@planet.example");
		p.emails[3] = new PIEmail(2L,"me@web.example");
	}

	/**
	 * Event 27 calls this from the engine's callback, so the UI updates are posted to the main
	 * thread.
	 */
	public void populatePersonal(final PersonalInfo p)
	{
		runOnUiThread(new Runnable() 
		{
	        public void run() 
	        {
	        	populatePersonalUI(p);
	        	populatePersonalLANRover(p);
	    	}
		});			
	}

	/**
	 * If the layout has container views, each email, phone and alias is inflated as its own row.
	 * Otherwise only the default entry fills the single fields. Without a default, phone falls
	 * back to the first entry, while email and alias leave their fields untouched.
	 */
	private void populatePersonalUI(PersonalInfo p)
	{
		Logger.LogMessage(1,"TCS Got personal info for " + p.toString());
		personalInfo = p;
		// A stored user name takes priority, and the first name is shown only when getUsername
		// returns null.
		if(getUsername() == null)
		{
			updateString(R.id.userName,getUsername(p));
		}
		updateString(R.id.name,p.firstName);
		updateString(R.id.SurName,p.lastName);
		String all = p.prefix + " " + p.firstName + " " + p.lastName;
		// trim drops the spaces left by an empty part, for example an empty prefix gives "Ann Lee"
		// instead of " Ann Lee".
		all = all.trim();
		updateString(R.id.allname,all);
		LinearLayout eh = (LinearLayout)findViewById(R.id.emailContainer);
		if(eh != null) eh.removeAllViews();
		int i;
		if(p.emails != null && p.emails.length > 0)
		{
			for(i=0;i<p.emails.length;i++)
			{
				if(eh != null)
				{
					LinearLayout el = inflateHolder(R.layout.setting_email,i == 0);
					updateString(el,R.id.emailType,ZenvodorApp.getStringFromType(emailTypes,personalInfo.emails[i].emailType));
					updateString(el,R.id.email,personalInfo.emails[i].emailAddress);
					eh.addView(el);
				}
				else if(p.emails[i].isDefault())
				{
					updateString(R.id.emailType,ZenvodorApp.getStringFromType(emailTypes,personalInfo.emails[i].emailType));
					updateString(R.id.email,personalInfo.emails[i].emailAddress);
					break;
				}
			}
		}
		LinearLayout ph = (LinearLayout)findViewById(R.id.phoneContainer);
		if(ph != null) ph.removeAllViews();
		if(p.phone != null && p.phone.length > 0)
		{
			int index = 0;
			for(i=0;i<p.phone.length;i++)
			{
				if(ph != null)
				{
					LinearLayout pl = inflateHolder(R.layout.setting_phone,i == 0);
					updateString(pl,R.id.phoneType,ZenvodorApp.getStringFromType(phoneTypes,personalInfo.phone[i].type));
					updateString(pl,R.id.phone,personalInfo.phone[i].number);
					ph.addView(pl);
				}
				else if(p.phone[i].isDefault())
				{
					index = i;
					break;
				}
			}
			if(ph == null)
			{
				updateString(R.id.phoneType,ZenvodorApp.getStringFromType(phoneTypes,personalInfo.phone[index].type));
				updateString(R.id.phone,personalInfo.phone[index].number);
			}
		}
		LinearLayout ah = (LinearLayout)findViewById(R.id.aliasContainer);
		if(ah != null) ah.removeAllViews();
		if(p.aliases != null && p.aliases.length > 0)
		{
			for(i=0;i<p.aliases.length;i++)
			{
				if(ah != null)
				{
					LinearLayout al = inflateHolder(R.layout.setting_alis,i == 0);
					// The tag lets setAliasImageUI find this row again by image UUID once the icon
					// is downloaded.
					al.setTag(p.aliases[i]);
					updateString(al,R.id.alias,personalInfo.aliases[i].identityName);
					setAliasImage(al,personalInfo.aliases[i]);
					if(!p.aliases[i].isDefault())
					{
						View v = al.findViewById(R.id.defaultid);
						if(v != null) v.setVisibility(View.GONE);
					}
					ah.addView(al);
				}
				else if(p.aliases[i].isDefault())
				{
					updateString(R.id.alias,personalInfo.aliases[i].identityName);
					setAliasImage(null,personalInfo.aliases[i]);
					break;
				}
			}
		}
	}

	/**
	 * Sets this screen as the listener before selecting position 0, so that onItemSelected fills
	 * the matching field.
	 */
	private Spinner populateSpinner(int id,String [] array)
	{
		ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array);
		int spinner_item = android.R.layout.simple_spinner_dropdown_item;
		fAdapter.setDropDownViewResource(spinner_item);
		Spinner s = (Spinner)findViewById(id);
		s.setOnItemSelectedListener(this);
		s.setAdapter(fAdapter);
		s.setSelection(0);
		return s;
	}

	/**
	 * The position indexes straight into personalInfo's arrays, so adapter order must match the
	 * array order and personalInfo must be set.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if(parent == address)
		{
			populateAddress(personalInfo.addresses[position]);
		}
		else if(parent == email)
		{
			updateString(R.id.email,personalInfo.emails[position].emailAddress);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	private void populateAddress(PIAddress a)
	{
	}

	/**
	 * Checks the box when flag shares a bit with mask.
	 */
	private void setFilter(int id,long flag,long mask)
	{
		boolean checked = (flag & mask) != 0;
		CompoundButton c = (CompoundButton)findViewById(id);
		if(c != null) c.setChecked(checked);
	}

	/**
	 * Returns mask for a checked box and 0 for an unchecked or missing one, so the results can be
	 * ORed into a filter.
	 */
	private long getFilter(int id,long mask)
	{
		CompoundButton c = (CompoundButton)findViewById(id);
		if(c == null || !c.isChecked()) return 0;
		return mask;
	}

	/**
	 * Enables the switches and applies the server values. Searchable and visible are only ever set
	 * to checked here and not cleared, while the filter switches follow each bit exactly.
	 */
	public void enableUserFlags()
	{
		runOnUiThread(new Runnable() 
		{
	        public void run() 
	        {
	        	if(isSearchable != null)
				{
					setEnabled(R.id.isSearchable,true);
					setEnabled(R.id.isVisble,true);
					setEnabled(R.id.includeAddress,true);
					setEnabled(R.id.includeName,true);
					setEnabled(R.id.includePhone,true);
					if(searchable == 1) isSearchable.setChecked(true);
					if(visible == 1) isVisible.setChecked(true);
					setFilter(R.id.includeAddress,filter,4L);
					setFilter(R.id.includeName,filter,1L);
					setFilter(R.id.includePhone,filter,2L);
				}
	    	}
		});			
	}
	/**
	 * Dispatches on the event type. 41 carries an icon UUID, 67 user flags, 27 personal info, 64
	 * and 14 credentials, 9 and 10 publishing services, and 87 a usage update. The display
	 * handlers post their view changes to the main thread.
	 */
	@Override
	public void eventOcurred(byte type, Object o) 
	{
		if(type == 41)
		{
			byte [] uuid = (byte [])o;
			Logger.LogMessage(1,"TCS got icon " + UtilsHex.toHexString(uuid));
			// Only the first default alias is compared, and the loop stops there whether or not
			// its image matches.
			if(personalInfo != null && personalInfo.aliases != null)
			{
				for(int i=0;i<personalInfo.aliases.length;i++)
				{
					PIAlias p = personalInfo.aliases[i];
					if(p.isDefault())
					{
						Logger.LogMessage(1,"Comparing " + UtilsHex.toHexString(p.getImageUUID()));
						if(Utils.compareUUID(uuid, p.getImageUUID()))
						{
							setAliasImageUI(p);
						}
						break;
					}
				}
			}
			
		}
		else if(type == 67)
		{
			UserFlags ourUserFlags = (UserFlags)o;
			searchable = ourUserFlags.isGloballySearchable;
			visible = ourUserFlags.myContactsVisibility;
			filter = ourUserFlags.searchFilter;
			// After this, filter is never -1, which lets saveSelection send flags and changed()
			// compare the filter.
			if(filter == -1) filter = 0;
			Logger.LogMessage(1,"EV Search=" + searchable + " visible=" + visible + " filter=" + filter);
			enableUserFlags();
		}
		else if(type == 27)
		{
			populatePersonal((PersonalInfo)o);
		}
		else if(type == 64)
		{
			credentials = (CredentialObject[])o;
			if(credentials!=null)
			{
				for(int i=0;i<credentials.length;i++)
				{
				}
			}
		}
		else if(type == 14)
		{
			CredentialObject c = (CredentialObject)o;
			// Status 1 means success. The service is marked as set up and the cached credentials
			// take the new name and password, so setSocial prefills them next time.
			if(c.status == 1)
			{
				PlanetDiskBrowser.publishHelper.markPublishingService(c.pubServiceId, true);
				ErrorDialog.showMessage(R.string.CREDENTIALS_UPDATED);
				if(credentials!=null)
				{
					for(int i=0;i<credentials.length;i++)
					{
						if(Utils.compareUUID(credentials[i].pubServiceId, c.pubServiceId))
						{
							credentials[i].username = c.username;
							credentials[i].password = c.password;
							break;
						}
					}
				}
			}
			else ErrorDialog.showMessage(R.string.CREDENTIALS_FAILED);
		}
		else if(type == 9)
		{
			PublishingService [] p = (PublishingService [])o;
			for(int i=0;i<p.length;i++)
			{
				PlanetDiskBrowser.publishHelper.addPublishingService(p[i],false);
			}
		}
		else if(type == 10)
		{
			PublishingService [] p = (PublishingService [])o;
			for(int i=0;i<p.length;i++)
			{
				PlanetDiskBrowser.publishHelper.addPublishingService(p[i],true);
			}
		}
		else if(type == 87)
		{
			Logger.LogMessage(1,"Got usage");
			updateUsageUI();
		}
	}
	/**
	 * A stored -1 returns def. clearDate writes -1, so reads after clearing also fall back to the
	 * default.
	 */
	static Date getPrefDate(String pref,Date def)
	{
		Context cxt = ZenvodorApp.getContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(cxt);			
		long dt = prefs.getLong(pref, -1);
		Date date;
		if(dt == -1)
		{
			date = def;
		}
		else
		{
			date = new Date(dt);
		}
		return date;
	}
	/**
	 * Like the other put helpers, it writes to whichever prefs a getter last loaded.
	 */
	static void putPrefDate(String pref, Date dt)
	{
		Editor edit = prefs.edit();
		long time = dt.getTime();
		edit.putLong(pref, time);
		edit.commit();
	}
    static void clearDate(String pref)
    {
		Context cxt = ZenvodorApp.getContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
		Editor edit = prefs.edit();
		edit.putLong(pref, -1);
		edit.commit();
    }
    /**
     * Removes every key, including the stored password and connection settings.
     */
    static void clearPrefs()
    {
		Context cxt = ZenvodorApp.getContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
		Editor edit = prefs.edit();
		edit.clear();
		edit.commit();

    }
    /**
     * Each getter reloads prefs from the application context before reading. The paired putter
     * commits at once through that same object.
     */
    static String getPrefString(String pref, String def)
    {
		Context cxt = ZenvodorApp.getContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(cxt);			
		String ret = prefs.getString(pref, def);
		return ret;
    }
	static void putPrefString(String pref, String str)
	{
		Editor edit = prefs.edit();
		edit.putString(pref, str);
		edit.commit();
	}
	
    static int getPrefInt(String pref, int def)
    {
		Context cxt = ZenvodorApp.getContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(cxt);			
		int ret = prefs.getInt(pref, def);
		return ret;
    }
	static void putPrefInt(String pref, int v)
	{
		Editor edit = prefs.edit();
		edit.putInt(pref, v);
		edit.commit();
	}

    static long getPrefLong(String pref, long def)
    {
		Context cxt = ZenvodorApp.getContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(cxt);			
		long ret = prefs.getLong(pref, def);
		return ret;
    }
	static void putPrefLong(String pref, long v)
	{
		Editor edit = prefs.edit();
		edit.putLong(pref, v);
		edit.commit();
	}

	@Override
	public void selectedCancel() {
		
	}
	/**
	 * Only the ask path does anything: it sets selecting and shows the question. The reset itself
	 * happens in selectedAnswer.
	 */
	private void resetAccount(boolean ask) 
	{
		if(ask)
		{
			selecting = SELECTING_RESET;
			String question = ZenvodorApp.getResourceString(R.string.RESET_ACCOUNT_QUESTION);
			String a1 = ZenvodorApp.getResourceString(R.string.RESET_ACCOUNT);
			String a2 = ZenvodorApp.getResourceString(R.string.CANCEL);
			MyDialogs.showQuestionDialog(question,a1,a2,this);
		}
	}
	/**
	 * Request code 1 is the value onActivityResult checks for the returned token.
	 */
	private void getFacebookCredentials() {
		Intent i = new Intent(this,FacebookActivity.class);
		startActivityForResult(i, 1);
	}
	String saveService;
	/**
	 * Prefills the login dialog with stored credentials whose service UUID matches and remembers
	 * the service for setText. Only Facebook and Twitter have a dialog title, so any other name
	 * shows nothing.
	 */
	private void setSocial(String service)
	{
		String [] def = {"",""};
		MyPublicationService mp = null;
		if(PlanetDiskBrowser.publishHelper != null)
		{
			mp = PlanetDiskBrowser.publishHelper.getPublishingService(service);
		}
		if(mp != null)
		{
			if(credentials != null)
			{
				for(int i=0;i<credentials.length;i++)
				{
					if(Utils.compareUUID(credentials[i].pubServiceId, mp.uuid))
					{
						def[0] = credentials[i].username;
						def[1] = credentials[i].password;
						break;
					}
				}
			}
			saveService = service;
			int res = 0;
			if(this.saveService.equalsIgnoreCase("Facebook"))
			{
				res = R.string.FACEBOOK_LOGIN;
			}
			else if(this.saveService.equalsIgnoreCase("Twitter"))
			{
				res = R.string.TWITTER_LOGIN;
			}
			if(res != 0)
			{
				MyDialogs.showTextEditDialog(res, PlanetDiskBrowser.loginNormal,def, 
						PlanetDiskBrowser.flagsNormal, this);
			}
		}
	}
	@Override
	public void cancelText() {
		
	}
	/**
	 * Needs at least a user name and password. Optional third and fourth entries go as raw bytes.
	 * saveService is cleared after sending, so a later callback without a new setSocial does
	 * nothing.
	 */
	@Override
	public void setText(String[] msg) {
		
		if(msg != null && this.saveService != null)
		{
			
			MyPublicationService p = PlanetDiskBrowser.publishHelper.getPublishingService(saveService);
			if(msg.length >= 2)
			{
				byte [] data1 = null;
				byte [] data2 = null;
				if(msg.length > 2)
				{
					data1 = msg[2].getBytes();
					if(msg.length > 3)
					{
						data2 = msg[3].getBytes();
					}
				}
				ZenvodorApp.getEngine().setPluginCredentials(p.uuid, msg[0], msg[1], data1, data2);
				saveService = null;
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		Logger.LogMessage(1,"In Result " + requestCode + " " + resultCode);
		// The token travels as the first data block with an empty user name and password, under
		// the Facebook service UUID.
		if(requestCode==1 && resultCode == RESULT_OK && data!=null)
		{
	    	String token = data.getStringExtra("token");
	    	if(token!= null && token.length()!=0)
	    	{
				ZenvodorApp.startCookieSync();
		    	Logger.LogMessage(1,"Got token from facebook");
		    	MyPublicationService p = PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
		    	ZenvodorApp.getEngine().setPluginCredentials(p.uuid,"","",token.getBytes(),null);
		    	Logger.LogMessage(1,"Current activity is " + MyActivity.currentActivity);
	    	}
		}
	}
	/**
	 * Fills the LAN name and email from personal info only when those fields are empty. It also
	 * updates lname and lemail and stores them, so changed() does not report the auto-filled text
	 * as a user edit.
	 */
	private void populatePersonalLANRover(PersonalInfo p) 
	{
		if(setEditString(R.id.lanname,p.firstName,false))
		{
			lname = p.firstName;
			putPrefString(PREF_PRES_NAME,lname);
		}
		if(p.emails != null && p.emails.length != 0)
		{
			if(setEditString(R.id.lanemail,p.emails[0].emailAddress,false)) 
			{
				lemail = p.emails[0].emailAddress;
				putPrefString(PREF_PRES_EMAIL,lemail);
			}
		}
	}
	/**
	 * Writes str only into an empty field unless force is set, and returns whether it wrote.
	 */
	private boolean setEditString(int id,String str,boolean force)
	{
		EditText e = (EditText)findViewById(id);
		if(e != null && str != null)
		{
			String str2 = e.getText().toString();
			if(str2 == null || str2.length() == 0 || force)
			{
				e.setText(str);
				return true;
			}
		}
		return false;
	}
	/**
	 * Case-insensitive equality that treats null and empty as the same, for example null and ""
	 * are equal while "a" and null are not.
	 */
	boolean compareStrings(String str1,String str2)
	{
		boolean same = false;
		if(str1==null)
		{
			if(str2==null || str2.length()==0) same = true;
		}
		else if(str2==null)
		{
			if(str1.length()==0) same = true;
		}
		else same = str2.equalsIgnoreCase(str1);
		return same;
	}


	/**
	 * Removes the developer-only rows from the three containers named in devStuff1 to devStuff3.
	 */
	private void removeDevStuff()
	{
		TableLayout t = (TableLayout)findViewById(R.id.xtableLayout1);
		removeDevStuff(t,devStuff1);
		LinearLayout l = (LinearLayout)findViewById(R.id.LinearLayout09);
		removeDevStuff(l,devStuff2);
		LinearLayout l1 = (LinearLayout)findViewById(R.id.linearLayout3);
		removeDevStuff(l1,devStuff3);
	}
	private void removeGPSAndNetwork()
	{
		TableLayout t = (TableLayout)findViewById(R.id.xtableLayout1);
		removeDevStuff(t,gpsAndNetwork);
	}

	private void removeNotifications()
	{
		TableLayout t = (TableLayout)findViewById(R.id.tableLayout2);
		removeDevStuff(t,notifications);
	}
	private void removeNonBackup()
	{
		TableLayout t = (TableLayout)findViewById(R.id.tableLayout2);
		removeDevStuff(t,justBackups);
		View v = findViewById(R.id.linearLayout111);
		if(v!=null) v.setVisibility(View.GONE);
	}

	/**
	 * Takes views out of the parent rather than hiding them, so later findViewById calls for them
	 * return null.
	 */
	private void removeDevStuff(TableLayout parent,int [] ids)
	{
		for(int i=0;i<ids.length;i++)
		{
			View view = findViewById(ids[i]);
			parent.removeView(view);
		}
	}
	private void removeDevStuff(LinearLayout parent,int [] ids)
	{
		for(int i=0;i<ids.length;i++)
		{
			View view = findViewById(ids[i]);
			if(view != null) parent.removeView(view);
		}
	}
	/**
	 * Hidden views keep their space in the layout, unlike setGone.
	 */
	private void setVisibility(int id,boolean visible)
	{
		View view = findViewById(id);
		if(view != null) view.setVisibility((visible)? View.VISIBLE :View.INVISIBLE);
	}
	private void setGone(int id)
	{
		View view = findViewById(id);
		if(view != null) view.setVisibility(View.GONE);
	}

	/**
	 * Returns false in every case, so the branches that use it take the newer layout path.
	 */
	private boolean isOldStatus()
	{
		return false;
	}
	private void addAppName(int tid, int res) 
	{
		String str = ZenvodorApp.addAppName(res);
		updateString(tid,str);
		
	}
	/**
	 * Timer ticks arrive off the main thread, so the refresh is posted.
	 */
	@Override
	public void animTimeout(Object o) 
	{
		runOnUiThread(new Runnable() 
		{
	        public void run() 
	        {
	        	showConnectedTime();
	    	}
		});			
		
	}
	/**
	 * connectedTime 0 shows the disconnected text and an empty duration. Otherwise the duration is
	 * in seconds, for example a connection made 90000 ms ago gives 90.
	 */
	private void showConnectedTime() 
	{
		long ct = ZenvodorApp.getEngine().connectedTime;
		String datestr = "";
		if(ct != 0)
		{
			long time = (System.currentTimeMillis() - ct )/1000;
			datestr = Utils.formatDuration(time);
			String datestr2 =  Utils.formatDateTime(ct);
			updateString(R.id.conSince,R.string.CONNECTED_SINCE,datestr2);
		}
		else updateString(R.id.conSince,ZenvodorApp.getResourceString(R.string.DISCONNECTED));
		updateString(R.id.conDur,datestr);
	}
	String getUsername(PersonalInfo p)
	{
		String user;
		user = p.firstName;

		return user;
	}
	/**
	 * Applies the same button rule as onCreate for the new tab. On other tabs it also relabels the
	 * main button, because its text depends on the current tab.
	 */
	public void onTabChanged(String str) 
	{
		TextView t = (TextView)findViewById(R.id.title);
		if(t!= null)
		{
			t.setText(str);
		}
		View resA = findViewById(R.id.resetAccount);
		int remcon = ZenvodorApp.getUIConfig().getValue("REMOVE_DISCONNECT",10);
		int tab = mTabHost.getCurrentTab();
		if((resA != null || remcon != -1) && (tab == 0 || tab == 2))
		{
			setVisibility(R.id.disconnect,false);
			if(resA!= null)
			{
				registerButton(R.id.resetAccount);
				registerButton(R.id.disconnect2);
				setConnectButton2Text(ZenvodorApp.getEngine().getConnectedStatus());
			}
			
		}
		else 
		{
			setVisibility(R.id.disconnect,true);
			setConnectButtonText(ZenvodorApp.getEngine().getConnectedStatus());
			this.refreshTitleBar();
		}
	}

	/**
	 * Connected: tab 0 disconnects, tab 1 opens personal editing, and other tabs ask to reset the
	 * account. Disconnected: tabs 0 and 1 connect, and the others ask to reset.
	 * setConnectButtonText uses the same table for the labels.
	 */
	public void toggleConnect() 
	{
		PeerEngine e = ZenvodorApp.getEngine();
		int tab = mTabHost.getCurrentTab();
		if(e.getConnectedStatus())
		{
			if(tab == FIRST_TAB)
			{
				e.forceUserDisconnect();
				setConnectButtonText(false);
			}
			else if(tab == PERSONAL_TAB)
			{
				editPersonal();
			}
			else
			{
				resetAccount(true);
			}
		}
		else 
		{
			if(tab == FIRST_TAB || tab== PERSONAL_TAB)
			{
				e.userConnect();
				setConnectButtonText(true);
			}
			else
			{
				resetAccount(true);
			}
			
		}
	}
	
	private void setConnectButtonText(boolean status)
	{
		int res ;
		int tab = mTabHost.getCurrentTab();
		if(status)
		{
			if(tab == FIRST_TAB)
			{
				res = R.string.DISCONNECT;
			}
			else if(tab == PERSONAL_TAB)
			{
				res = R.string.EDIT_PERSONAL_INFO;
			}
			else
			{
				res = R.string.RESET_ACCOUNT;
			}
		}
		else 
		{
			if(tab == FIRST_TAB)
			{
				res = R.string.MENU_CONNECT;
			}
			else if(tab== PERSONAL_TAB)
			{
				res = R.string.MENU_CONNECT;
			}
			else
			{
				res = R.string.RESET_ACCOUNT;
			}
		}
		Button disconnect = (Button)findViewById(R.id.disconnect);
		if(disconnect != null)
		{
			disconnect.setText(res);
			disconnect.setTextColor(ZenvodorApp.SETTING_BUTTON_TEXTCOLOR);
		}
	}
        /**
         * Only used when TEST_9 is set, as the fake connection state of the second button.
         */
        boolean toggle;
	/**
	 * Shows Disconnect when connected and Connect otherwise, whatever the tab.
	 */
	private void setConnectButton2Text(boolean status)
	{
		int res = R.string.MENU_CONNECT;
		if(status)
			res = R.string.DISCONNECT;
		Button disconnect = (Button)findViewById(R.id.disconnect2);
		if(disconnect != null)
		{
			disconnect.setTextColor(ZenvodorApp.SETTING_BUTTON_TEXTCOLOR);
			disconnect.setText(res);
		}
	}
	/**
	 * Sets the label for the current connection state before the click handler is attached.
	 */
	public void setupConnectButton()
	{
		setConnectButtonText(ZenvodorApp.getEngine().getConnectedStatus());
			Button disconnect = (Button)findViewById(R.id.disconnect);
			if(disconnect != null)
			{
			
			disconnect.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toggleConnect();
				}
			});
		}
	}
	
	
	/**
	 * Updates every alias row whose tagged image UUID matches. Without the container it updates
	 * the single image view.
	 */
	public void setAliasImageUI(final PIAlias p)
	{
		runOnUiThread(new Runnable() 
		{
	        public void run() 
	        {
	        	LinearLayout ah = (LinearLayout)findViewById(R.id.aliasContainer);
				if(ah != null)
				{
					Logger.LogMessage(1,"alias =" + ah.getChildCount() + " " + UtilsHex.toHexString(p.getImageUUID()));
			
					for(int i=0;i<ah.getChildCount();i++)
					{
						LinearLayout c = (LinearLayout)ah.getChildAt(i);
						PIAlias h = (PIAlias)c.getTag();
						Logger.LogMessage(1,UtilsHex.toHexString(h.getImageUUID()));
						if(Utils.compareUUID(h.getImageUUID(), p.getImageUUID()))
						{
							setAliasImage(c,p);
						}
					}
				}
				else setAliasImage(null,p);
	    	}
		});			
	}
	/**
	 * A local image name wins. Otherwise the cached object for the image UUID is loaded, and if it
	 * is missing a download is requested, whose completion arrives as event 41. A null alias
	 * clears R.id.aliasPicture, not R.id.aliasImage.
	 */
	private void setAliasImage(LinearLayout p,PIAlias alias)
	{
		if(alias!= null)
		{
			Bitmap b = null;
			if(alias.imgeName != null)
			{
				b = BitmapLoader.getBitmapFromAbsoluteFile2(alias.imgeName,1);
			}
			else if(alias.cep != null)
			{
				Logger.LogMessage(1,"Image is " + UtilsHex.toHexString(alias.getImageUUID()));
				String local = MyFile.objectName(alias.getImageUUID());
				b = BitmapLoader.getBitmapFromFile(local,1);
				if(b== null)
				{
					ZenvodorApp.getEngine().downloadIcon((byte)18, alias.getImageUUID());
				}
			}
			if(b!= null) b = ZenvodorListObject.getMaskedBitmap(b);
			setImage(p,R.id.aliasImage,b);
		}
		else setImage(p,R.id.aliasPicture,null);
	}
	/**
	 * Looks the view up inside the row when one is given. A missing bitmap is replaced by the
	 * no-photo asset.
	 */
	private void setImage(LinearLayout p,int id,Bitmap b) 
	{
		ImageView image;
		if(p == null) image = (ImageView)findViewById(id);
		else image = (ImageView)p.findViewById(id);

		// Default image
		if(b == null) b = BitmapLoader.getBitmapFromAsset("icons/lv_usericon_no_photo.png");

		if(image!=null) image.setImageBitmap(b);
	}
	private void editPersonal() 
	{
    	Context c = MyActivity.currentActivity;
    	Intent in = new Intent(c,EditPersonalActivity.class);
    	c.startActivity(in);
		
	}
	/**
	 * Kept so that selected() can map the chosen list position to a locale code.
	 */
	String [] languageCodes;
	/**
	 * SETUP_LANGUAGE values 0, 1 and 2 swap in other name and code lists, and value 1 also picks
	 * textReloadTMNL. Any other value keeps the default lists. The result arrives in selected().
	 */
	private void changeLanguage() 
	{
		int language = ZenvodorApp.getUIConfig().getValue("SETUP_LANGUAGE",16);
		Logger.LogMessage(1,"language " + language);
		String [] list2 = ProvisionActivity.defLanguage;
		languageCodes = ProvisionActivity.defLanguageCode;
		textReload = TabConfigScreen.this.textReloadNormal;
		if(language == 0)
		{
			list2 = ProvisionActivity.keetaLanguage;
			languageCodes = ProvisionActivity.keetaLanguageCode;
		}
		else if(language == 1)
		{
			list2 = ProvisionActivity.tmnlLanguage;

			languageCodes = ProvisionActivity.tmnlLanguageCode;
			textReload = TabConfigScreen.this.textReloadTMNL;
		}
		else if(language == 2)
		{
			list2 = ProvisionActivity.nedjmaLanguage;
			languageCodes = ProvisionActivity.nedjmaLanguageCode;
		}
		Vector list = new Vector();
		for(int i=0;i<list2.length;i++)
		{
			list.addElement(list2[i]);
		}
		MyDialogs.showListDialog("Country", list, this);

	}

	/**
	 * Out-of-range positions are ignored. A valid choice changes the default locale and the app
	 * resources, reloads the icon texts and restarts on the settings tab.
	 */
	@Override
	public void selected(int select)
	{
		if(select >= 0 && select < languageCodes.length)
		{
			Logger.LogMessage(1,"Selected " + languageCodes[select]);
			Locale locale = new Locale(languageCodes[select]);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config, null);
			ZenvodorActivity.loadIconText();
			restartActivity();
		}
	}
	/**
	 * Reuses this activity's intent, so the restarted screen opens on the tab given by the extra.
	 */
	private void restartActivity()
	{
	    Intent intent = getIntent();
	    intent.putExtra(TAB_SELECTOR, SETTINGS_TAB);
	    finish();
	    startActivity(intent);
	}
	
	/**
	 * Each help view maps to a config key whose value is the page to open. A missing key does
	 * nothing.
	 */
	private void addHelpButton(int id)
	{
		LinearLayout help = (LinearLayout)findViewById(id);
		if(help != null)
		{
			help.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doHelp(v.getId());
				}
			});
		}
	}
	private void doHelp(int id)
	{
		String help = null;
		switch(id)
		{
		case R.id.help1: help = "HELP1";break;
		case R.id.help2: help = "HELP2";break;
		case R.id.help3: help = "HELP3";break;
		case R.id.help4: help = "HELP4";break;
		}
		if(help != null)
		{
			Logger.LogMessage(1,"Got id " + help);
			String url = ZenvodorApp.getUIConfig().getValue(help);
			if(url != null)
			{
				ZenvodorApp.getEngine().iApp.startBrowser(url);
			}
		}
	}
	
	
	/**
	 * Child 3 of the tab content is the fourth tab's layout, which is replaced by l2.
	 */
	private void setTab4(LinearLayout l2)
	{
		LinearLayout l = (LinearLayout)mTabHost.getTabContentView().getChildAt(3);
		if(l != null)
		{
			l.removeAllViews();
			l.addView(l2);
		}
	}
	/**
	 * An empty name gives null, and a configured prefix is stripped, for example prefix u_ turns
	 * u_name into name.
	 */
	public static String getUsername()
	{
		String user = ZenvodorApp.getEngine().mPreferences.userName;
		if(user == null || user.length()==0)
		{
			user = null;
		}
		else
		{
			String prefix = ZenvodorApp.getUIConfig().getValue("USERNAME_PREFIX");
			if(prefix != null && user.startsWith(prefix))
			{
				user = user.substring(prefix.length());
			}
		}
		return user;
	}
	/**
	 * Called from event 87 off the main thread, so the refresh is posted.
	 */
	public void updateUsageUI()
	{
		runOnUiThread(new Runnable() 
		{
	        public void run() 
	        {
	        	TabConfigScreen.this.updateUsage();
	    	}
		});			
	}
	/**
	 * percent stays -1 without valid usage info, which leaves the figure blank. A zero quota gives
	 * 0. Otherwise, for example, 512 used of 2048 gives 25. The product is computed in long, so
	 * large byte counts do not overflow an int.
	 */
	private void updateUsage() 
	{
		String usedStr = "";
		String quotaStr = "";
		int percent = -1;
		UsageInfoExtended ui = ZenvodorApp.getEngine().usageInfo;
		if(ui != null && ui.valid()) 
		{
			
			long used = Utils.divideBy1024(ui.usedBytes,PeerEngine.KB);
			long quota = Utils.divideBy1024(ui.quotaBytes,PeerEngine.KB);
			usedStr = Utils.getQuotaAsString(used,PeerEngine.KB);
			quotaStr = Utils.getQuotaAsString(quota,PeerEngine.KB);
			
			if(quota != 0)	percent = (int)(100 * used/quota);
			else percent = 0;
		}
		if(isOldStatus())
		{
			if(percent < 90)
			{
				TextView t = (TextView)findViewById(R.id.runningLow);
				if(t != null)
				{
					t.setVisibility(View.INVISIBLE);
				}
			}
			
			BatteryView b = (BatteryView)findViewById(R.id.battery);
			if(b != null)
			{
				b.setPercent(percent);
			}
		
			updateString(R.id.quota,R.string.YOUR_PLANET_DISK_QUOTA,quotaStr);
			updateString(R.id.used,R.string.USED_PLANET_DISK,usedStr);
		}
		else
		{
			addAppName(R.id.cloudCapacity1,R.string.CLOUD_CAPACITY);
			updateString(R.id.cloudCapacity,quotaStr);
			
			String temp = Utils.insertString(ZenvodorApp.getResourceString(R.string.USAGE_PERCENT),usedStr,42);
			if(percent == -1) temp = Utils.insertString(temp,"");
			else temp = Utils.insertNumber(temp,percent);
			TextView t = (TextView)findViewById(R.id.usagePercent);
			if(t != null)
			{
				t.setText(temp);
			}
			
			if(ui != null)
			{
				String files = ZenvodorApp.insertNumber(R.string.FILES_X, ui.usedObjects);
				updateString(R.id.filesX,files);
			}
		}

	}

	
	
	/**
	 * Static, so the ten-tap unlock lasts for the process. The fields are bound in onCreate, so it
	 * takes effect the next time the screen is created.
	 */
	public static boolean allowEditting = false;
	// Ten taps on the title unlock editing of the connection fields
	private void doTitleClick()
	{
		titleClickCount++;
		if(titleClickCount >= 10)
		{
			allowEditting = true;
		}
	}
	/**
	 * Routes the view's clicks to onClick(View) below. Missing ids are skipped.
	 */
	private void registerButton(int id)
	{
		View v = findViewById(id);
		if(v != null)
		{
			v.setOnClickListener(this);
		}
	}
	/**
	 * Handles the second connect button, reset account and the two backup buttons. Other ids are
	 * ignored.
	 */
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		Logger.LogMessage(1,"id " + id + " pressed");
		switch(id)
		{
			case R.id.disconnect2:
                                if(TEST_9) {
                                    toggle = !toggle;
                                    setConnectButton2Text(toggle);
                                }
                                else
                                {
    				PeerEngine e = ZenvodorApp.getEngine();
    				if(e.getConnectedStatus())
    				{
    					e.forceUserDisconnect();
    					this.setConnectButton2Text(false);
    				}
    				else 
    				{
    					e.userConnect();
    					this.setConnectButton2Text(true);
    				}
                                }
    			break;
    			
			case R.id.resetAccount:
				resetAccount(true);
			break;
			case R.id.addressBackup:
				ServiceScreenHelper.doAddressBookBackup(MyActivity.currentActivity);
			break;
			case R.id.smsBackup:
				ServiceScreenHelper.doSMSBackup(MyActivity.currentActivity);
			break;
		}
		
	}
	SideDrawerHelper drawerHelper;
	/**
	 * Runs before the side drawer moves elsewhere, clearing personal info the same way doClose
	 * does.
	 */
	public void doPreCall()
	{
		Logger.LogMessage(1,"TAB PRE");
	    TabConfigScreen.personalInfo = null;
	}

	private void refreshTitleBar()
	{
		Logger.LogMessage(1,"Forcing title redraw");
		View v = this.findViewById(R.id.titlebar);
		v.postInvalidate();
	}
	View inflate(int id)
	{
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(id, null);
		return v;
	}
	/**
	 * In the first row R.id.view1 is hidden, so no element appears above the first entry.
	 */
	LinearLayout inflateHolder(int id,boolean first)
	{
		LinearLayout el = (LinearLayout)inflate(id);
		if(first)
		{
			View view = el.findViewById(R.id.view1);
			if(view !=null) view.setVisibility(View.GONE);
		}
		return el;
	}

	/**
	 * The switch shows off when tutorial bits outside HelpDialog.getMask(10) remain set, and on
	 * otherwise. The listener is attached after setChecked, so this initial state does not reach
	 * onCheckedChanged.
	 */
	private void configureHelpSwitch()
	{
		long v = HelpDialog.getTutorialEnable();
		CompoundButton help = (CompoundButton)findViewById(R.id.helpToggle);
		Logger.LogMessage(1, "Configure help switch " +v +"--" + help);
		if(help != null)
		{
			long mask = HelpDialog.getMask(10);
			int res ;
			if((v & ~mask) != 0)
			{
				help.setChecked(false);
				res = R.string.HELP_OFF;
			}
			else
			{
				help.setChecked(true);
				res = R.string.HELP_ON;
			}
			String str = ZenvodorApp.getResourceString(res);
			TabConfigScreen.this.updateString(R.id.textViewH111, str);
			help.setOnCheckedChangeListener(this);
		}
	}
	/**
	 * Only the help switch is handled. It updates the tutorial settings, then the label beside it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton b, boolean checked) 
	{
		int id = b.getId();
		if(id == R.id.helpToggle)
		{
			configureHelpValue();
			int res;
			if(checked) res = R.string.HELP_ON;
			else res = R.string.HELP_OFF;
			String str = ZenvodorApp.getResourceString(res);
			TabConfigScreen.this.updateString(R.id.textViewH111, str);
		}
		
	}
	/**
	 * Switching on while bits outside the mask remain calls enableAllTutorials. Switching off when
	 * none remain calls clearAllTutorials. The other two combinations change nothing.
	 */
	private void configureHelpValue()
	{
		long v = HelpDialog.getTutorialEnable();

		CompoundButton help = (CompoundButton)findViewById(R.id.helpToggle);
		if(help != null)
		{
			long mask = HelpDialog.getMask(10);
			v = v & ~mask;
			Logger.LogMessage(1, "Congigure HV " +v);
			if(v != 0)
			{
				if(help.isChecked())
				{
					HelpDialog.enableAllTutorials();
				}
			}
			else
			{
				if(!help.isChecked())
				{
					HelpDialog.clearAllTutorials();
				}
			}
		}
	}
	
	
}
