/*
 * Acts as the process-wide hub: onCreate stores the instance in a static field, sets up the
 * storage folder and the log file, reads UIConfig values into static flags, picks one row of the
 * themeColors table and copies it into static style fields, then starts and binds EngineService so
 * that the PeerEngine it created can be handed to the service. Most static helpers go through that
 * stored instance for resources, display metrics, drawables and broadcasts, so none of them may
 * run before onCreate has set it. The dialog callbacks (selected, selectedAnswer) branch on the
 * selecting field, which the method that opened the dialog sets first. Other helpers cover text
 * wrapping, wipe codes, colour gradients, cookie writing and AES encoding of strings.
 */
package gr.RaldeBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.Zenvodor.Base64;
import com.Zenvodor.Encrypt;
import com.Zenvodor.ExportComplexObjectResponse;
import com.Zenvodor.ExportedObject2;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MyDir;
import com.Zenvodor.MyFile;
import com.Zenvodor.Utils;

import gr.RaldeBex.Media.MediaPlayerApp;
import gr.RaldeBex.Media.MediaService;
import gr.RaldeBex.Media.PlanetMediaPlayer;

import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * Passed as the listener to MyDialogs list and question dialogs, so the answers come back through
 * selected, selectedAnswer and selectedCancel on this one instance; openFile also passes it to
 * PlanetDiskBrowser.findFileHandler.
 */
public class ZenvodorApp extends Application implements MyDialogs.ListDialogListener, MyDialogs.QuestionDialogListener, PackageListListener {
	/**
	 * Every *_OFFSET constant is a slot index into a 64-entry row of themeColors, and
	 * setThemeColours copies the slot each one names into its matching static field; for example
	 * AC_OFFSET 18 feeds ADD_CONTACT and CONNECT_BUTTONX_OFFSET 33 feeds CONNECT_BUTTONX.
	 */
	public final static int AC_OFFSET = 18;
	public final static int ADD_CONTACT_SEARCH_OFFSET = 55;
	public final static int ADD_OFFSET = 23;
	/**
	 * The ALERT_* values are what theme rows store in slot ALERT_OFFSET (12), and setThemeColours
	 * passes that slot to ZenvodorScreen.selectAlertCols; a row that never sets slot 12 keeps the
	 * zero Java fills in, which equals ALERT_DEF.
	 */
	public final static int ALERT_DEF = 0;
	public final static int ALERT_ETISALAT = 3;
	public final static int ALERT_KEETA = 2;
	public final static int ALERT_OFFSET = 12;
	public final static int ALERT_TMOB = 1;
	/**
	 * Filled from slot 45 of the chosen theme row; every row stores 95 there (the ALL_MOODS value)
	 * except row 5, which stores 15.
	 */
	public static int ALLOWED_MOODS;
	public final static int ALLOWED_MOODS_OFFSET = 45;
	public final static short ALL_MOODS = 95;
	public final static int BACKGROUND2_OFFSET = 7;
	public final static int BACKGROUND3_OFFSET = 8;
	public final static int BACKGROUND_OFFSET = 0;
	/**
	 * Static ints declared without a value stay 0 until setThemeColours runs, and stay 0
	 * afterwards whenever the chosen row leaves their slot unset; BACK_BUTTON, for example, only
	 * gets a non-zero value from row 5, the only row that fills slot 44.
	 */
	public static int BACK_BUTTON;
	public final static int BACK_BUTTON_OFFSET = 44;
	public static int BEEP_AND_BUZZ;
	public final static int BEEP_AND_BUZZ_OFFSET = 37;
	/**
	 * The *_SCREEN numbers are the screen ids matched against column 0 of the lookup table by
	 * getBackgroundColour, getBackgroundDrawable, getBackgroundShader and getForegroundColour; for
	 * example keetaLookup's row starting with 8 applies to CALENDAR_SCREEN.
	 */
	public final static int BROWSER_SCREEN = 9;
	public static int BUTTON_CONFIG;
	public final static int BUTTON_CONFIG_OFFSET = 63;
	public static int CALENDAR_ITEM_BACKGROUND;
	public static int CALENDAR_ITEM_BACKGROUND2;
	public final static int CALENDAR_ITEM_BACKGROUND2_OFFSET = 54;
	public final static int CALENDAR_ITEM_BACKGROUND_OFFSET = 53;
	public final static int CALENDAR_SCREEN = 8;
	public final static int CALENDAR_STRIP_OFFSET = 13;
	public final static int CBACK = -1;
	public static int CHATBOX;
	public final static int CHATBOX_OFFSET = 36;
	/**
	 * Passed as the timer value to MyDialogs.showQuestionDialogWithTimer when askChatMessages asks
	 * how many chat messages to fetch.
	 */
	public final static int CHAT_QUESTION_TIMEOUT = 15*1000;
	public final static int CHAT_SCREEN = 10;
	public final static int CHAT_TITLES_OFFSET = 15;
	public final static int CHAT_TITLEU_OFFSET = 14;
	/**
	 * Bit flags tested against contactListFlag by isContactFlagEnabled; each is a distinct power
	 * of two, so several can be set at once in the CONTACT_LIST_FLAGS value.
	 */
	public final static int CL_CREATE_COMMUNITIES = 64;
	public final static int CL_DISPLAY_COMMUNITIES = 128;
	public final static int CL_INCLUDE_CHAT_NUM = 2;
	public final static int CL_INCLUDE_LCHAT_NUM = 4;
	public final static int CL_INCLUDE_PHONE = 1;
	public final static int CL_INCLUDE_PHONE_SEPERATE = 32;
	public final static int CL_LANROVER_HIDE_KNOWN = 256;
	public final static int CL_LAYOUT_ENTITIES_SPACED = 512;
	public final static int CL_ONLINE_RING = 1024;
	public final static int CL_REMOVE_CONTACT_STATUS = 16;
	public final static int CL_SEARCH_BAR = 2048;
	public static int CNOTIFICATION;
	public final static int CNOTIFICATION_OFFSET = 42;
	public static int CONFIG;
	public static int CONFIG_ICON;
	public final static int CONFIG_ICON_OFFSET = 30;
	public final static int CONFIG_OFFSET = 29;
	public static int CONFIG_TITLE_TEXT;
	public final static int CONFIG_TITLE_TEXT_OFFSET = 31;
	public static int CONNECT_BUTTON;
	public static int CONNECT_BUTTONX;
	public final static int CONNECT_BUTTONX_OFFSET = 33;
	public final static int CONNECT_BUTTON_OFFSET = 32;
	public final static int CONTACT_SCREEN = 0;
	public final static int COSMOTE_2ND_LINE = -10461088;
	public final static int COSMOTE_BLUE = -12885594;
	public final static int COSMOTE_GREEN = -11493841;
	public final static int COSMOTE_LIST_COLOUR = -10592674;
	public final static short COSMOTE_MOODS = 15;
	public final static int COSMOTE_OFFLINE = -1315861;
	public final static int COSMOTE_ONLINE = -1315861;
	public final static int COSMOTE_SERVICE_GRID_TEXT_COLOUR = -5395027;
	public final static int COSMOTE_TITLE_COLOUR = -1184275;
	public final static int COSMOTE_TOAST = -10509288;
	public final static int CV_OFFSET = 17;
	public final static int DEVICE_SCREEN = 2;
	public final static int DIALOG_BLUE = -6250241;
	public final static int DIALOG_BLUE2 = -12566273;
	public final static int DIALOG_TITLE_TEXT_OFFSET = 51;
	public final static int DL_INCLUDE_OUR_DEVICE = 1<<3;
	public final static int EBACK = -1184275;
	public final static int ETISALAT_GREEN = -8871377;
	public final static int ETISALAT_OFFLINE = -12829636;
	public final static int ETISALAT_TITLE_COLOUR = -12829636;
	public final static int ETISALAT_TOAST = -10509288;
	public static int EVENT_NEXT_IMAGE;
	public final static int EVENT_NEXT_IMAGE_OFFSET = 47;
	public static int EVENT_NEXT_TEXT;
	public final static int EVENT_NEXT_TEXT_OFFSET = 49;
	public static int EVENT_PREV_IMAGE;
	public final static int EVENT_PREV_IMAGE_OFFSET = 46;
	public static int EVENT_PREV_TEXT;
	public final static int EVENT_PREV_TEXT_OFFSET = 48;
	public final static int EVENT_SCREEN = 5;
	/**
	 * Bit flags tested against featureDisable by isFeatureEnabled: a set bit there turns the
	 * matching feature off. Values above 2^31 need the L suffix so they are long constants and fit
	 * past 32 bits.
	 */
	public final static long FD_AB_SYNC = 1L;
	public final static long FD_AC_AB_SYNC = 536870912L;
	public final static long FD_ADD_CONTACT_BUTTON = 16777216L;
	public final static long FD_ADD_CONTACT_MENU = 8192L;
	public final static long FD_ADD_DEVICE_CONTACT = 1048576L;
	public final static long FD_ASK_CHAT_SUBJECT = 4294967296L;
	public final static long FD_AUTO_DEV_REG = 2048L;
	public final static long FD_BROWSER_FORCE_TOGGLE = 274877906944L;
	public final static long FD_BROWSER_FOUR_BUTTONS = 512L;
	public final static long FD_BROWSER_NO_TOGGLE = 17179869184L;
	public final static long FD_BROWSER_STREAM_VIDEO = 137438953472L;
	public final static long FD_BROWSER_TOP_LEVEL = 1024L;
	public final static long FD_CHAT = 4L;
	public final static long FD_DEVICE_USAGE = 2L;
	public final static long FD_EVENT_BUTTONS = 64L;
	public final static long FD_FACEBOOK_INVITE = 1073741824L;
	public final static long FD_FACEBOOK_PHOTO_UPLOAD = 549755813888L;
	public final static long FD_FREE_GALLERY_COLUMNS = 134217728L;
	public final static long FD_FULL_EDIT_CONTACT = 2097152L;
	public final static long FD_FULL_EDIT_CONTACT2 = 67108864L;
	public final static long FD_INCLUDE_FILESIZE = -2147483648L;
	public final static long FD_INTENT_FULL_MENU = 8388608L;
	public final static long FD_INVITE_CONTACT = 262144L;
	public final static long FD_JUST_BACKUP = 68719476736L;
	public final static long FD_LANROVER = 16L;
	public final static long FD_NETWORK_GPS_SETTING = 131072L;
	public final static long FD_NEW_IN_CHAT_LIST = 268435456L;
	public final static long FD_NOTE_BODY_IN_LIST = 256L;
	public final static long FD_NOTE_TITLE = 128L;
	public final static long FD_NOTIFIER_SETTINGS = 4194304L;
	public final static long FD_PUBLISH_BIG_DIALOG = 4096L;
	public final static long FD_REMOTE_BROWSE = 8L;
	public final static long FD_SEARCH_AB = 16384L;
	public final static long FD_SEARCH_SPECIFIC = 32L;
	public final static long FD_SET_STATUS = 32768L;
	public final static long FD_SHOW_AB_SYNC_CONFIRM = 8589934592L;
	public final static long FD_SHOW_COMMUNITIES = 33554432L;
	public final static long FD_SHOW_EMPTY_FOLDER = 524288L;
	public final static long FD_SMALL_EDIT_CONTACT = 34359738368L;
	public final static long FD_SOCIAL_INVITE = 1099511627776L;
	public final static long FD_STOP_AUDIO = 65536L;
	public static int FRONT_SCREEN_ICON_TEXT;
	public final static int FRONT_SCREEN_ICON_TEXT_OFFSET = 52;
	public final static int HOME_OFFSET = 22;
	public final static int KBACK = -1184275;
	public final static int KEETA_COL1 = -5980641;
	public final static int KEETA_COL2 = -1310580;
	public final static int KEETA_COL3 = -15764035;
	public final static int KEETA_COL4 = -7198833;
	public final static int KEETA_COL5 = -551907;
	public final static int KEETA_COL6 = -16731686;
	public final static int KEETA_GREY = -12566464;
	public final static int KEETA_SETUP_TITLE_COLOUR = -15764035;
	public final static int KEETA_TITLE = -13750477;
	private final static int KEETA_TITLE1_COLOUR = -16777216;
	private final static int KEETA_TITLE2_COLOUR = -16777216;
	/**
	 * isLargeScreen compares this against the smaller of the display's two pixel dimensions.
	 */
	public final static int LARGE_SCREEN_THRESHHOLD = 500;
	public final static int LINE2_TEXT1_OFFSET = 2;
	public final static int LINE2_TEXT2_OFFSET = 9;
	public final static int LINE2_TEXT3_OFFSET = 10;
	public final static int LIST_OFFLINE_OFFSET = 21;
	public final static int LIST_ONLINE_OFFSET = 20;
	public final static int LIST_TEXT_COLOUR_OFFSET = 56;
	public static int LNOTIFICATION;
	public final static int LNOTIFICATION_OFFSET = 43;
	public final static int LOOKUP_OFFSET = 41;
	public static int MAINTAINANCE_BUTTON;
	public final static int MAINTAINANCE_BUTTON_OFFSET = 38;
	/**
	 * Number of rows in the alerts grid that onCreate allocates; getAlertValue rejects any alert
	 * index at or above it.
	 */
	static final int MAX_ICONS = 9;
	public static int MENU_ICON;
	public final static int MENU_ICON_OFFSET = 62;
	public final static int NEC_BLUE = -15461216;
	public final static int NEC_BLUE_LIGHT = -14934816;
	public static int NOTE_ARROW;
	public final static int NOTE_ARROW_OFFSET = 24;
	public static int NOTE_EDIT;
	public final static int NOTE_EDIT_OFFSET = 61;
	public final static int NOTE_SCREEN = 6;
	public static int NOTIFICATION;
	public final static int NOTIFICATION_OFFSET = 39;
	public static int NOT_TICKED;
	public final static int NOT_TICKED_OFFSET = 60;
	public final static int OPENWAVE_BLUE = -16746590;
	public final static int OPENWAVE_OFFLINE = -12829636;
	public final static int OPENWAVE_TITLE_COLOUR = -12829636;
	public final static int OPENWAVE_TOAST = -16746590;
	public final static int ORANGE = -1015808;
	public final static int PBROWSER_DATE1 = -2039584;
	public final static int PBROWSER_DATE2 = -5723992;
	public final static int PBROWSER_DATE3 = -7303024;
	public final static int PBROWSER_DATE4 = -9934744;
	public static int PBUTTON1;
	public final static int PBUTTON1_OFFSET = 34;
	public static int PBUTTON2;
	public final static int PBUTTON2_OFFSET = 35;
	public final static int PLDT_TITLE = -13750478;
	public final static String PREF_SKIN = "PREF_SKIN";
	public static int PROGRESS;
	public static int PROGRESSN;
	public final static int PROGRESSN_OFFSET = 28;
	public final static int PROGRESS_OFFSET = 27;
	public final static int PTCL_COLOUR = -16744648;
	public final static int PTCL_OFFLINE = -12829636;
	public final static int PTCL_TITLE_COLOUR = -2039584;
	public final static int PTCL_TOAST = -16744648;
	public final static boolean RELEASE_FLAG = true;
	public final static int SEH_OFFSET = 26;
	public final static int SELECTED_OFFSET = 25;
	/**
	 * Values kept in the selecting field so the shared dialog callbacks know which question they
	 * are answering. The first three are also list positions: after the clipboard menu, selected()
	 * stores the chosen index itself as the new mode, so 0, 1 and 2 must keep matching the item
	 * order doClipboard builds.
	 */
	private static final int SELECTING_CHAT_DOWNLOAD = 4;
	private static final int SELECTING_CLIP_OPERATION = 3;
	private static final int SELECTING_FROM_DEVICE = 2;
	private static final int SELECTING_MAP = 5;
	private static final int SELECTING_PACKAGE = 7;
	private static final int SELECTING_REPLACE = 6;
	private static final int SELECTING_TO_CONTACT = 1;
	private static final int SELECTING_TO_DEVICE = 0;
	public final static int SELECTOR_OFFSET = 16;
	public final static int SEPERATOR_OFFSET = 6;
	public final static int SERVICE_GRID_TEXT_COLOUR_OFFSET = 58;
	public final static int SERVICE_SCREEN = 1;
	public static int SETTING_BUTTON_TEXTCOLOR;
	public final static int SETTING_BUTTON_TEXTCOLOR_OFFSET = 50;
	public final static int SETUP_TITLE_OFFSET = 19;
	public final static int SINGLE_CONTACT_SCREEN = 3;
	public final static int SINGLE_DEVICE_SCREEN = 4;
	public static int SNOTIFICATION;
	public final static int SNOTIFICATION_OFFSET = 40;
	public final static int TBACK = -1184275;
	public final static int TEXT_OFFSET = 1;
	public final static int THEME_OFFSET = 5;
	public static int TICKED;
	public final static int TICKED_OFFSET = 59;
	public final static int TITLE_OFFSET = 3;
	public final static int TITLE_TEXT_OFFSET = 4;
	public final static int TITLE_TEXT_STYLE_OFFSET = 57;
	public final static int TMOBILE_MAGENTA = -1900428;
	public final static int TMOBILE_OFFLINE = -12829636;
	public final static int TMOBILE_TITLE_COLOUR = -12829636;
	public final static int TMOBILE_TOAST = -1900428;
	public final static int TOAST_OFFSET = 11;
	public final static int TODO_SCREEN = 7;
	/**
	 * Passed byte by byte to doWipe by resetAccount; each character is one wipe code, here D, N, T
	 * and C, so the planet data, memos, to-dos and events are removed.
	 */
	public final static String WIPE_ACCOUNT = "DNTC";
	/**
	 * Grid of MAX_ICONS rows by ZenvodorScreen.MAX_ALERT_SIDES columns; onCreate fills every cell
	 * with -1, and setScreenAlert overwrites cells as alerts arrive so later screens can read them
	 * back.
	 */
	public static int[][] alerts;
	public static String appTitle;
	private static CookieSyncManager cmanager;
	/**
	 * Loaded from CONTACT_LIST_FLAGS in onCreate; isContactFlagEnabled treats -1 as "no flag set".
	 */
	public static int contactListFlag;
	/**
	 * Loaded from FEATURE_DISABLE in onCreate; isFeatureEnabled treats -1 as "nothing disabled",
	 * the opposite reading to contactListFlag's -1.
	 */
	public static long featureDisable;
	/**
	 * Set only when the service binding connects and cleared on disconnect, so it is null until
	 * the asynchronous bind finishes; callers such as shutDown check it before use.
	 */
	public static EngineService iNewEngine;
	public static PeerEngine iPeerEngine;
	/**
	 * Per-screen colour table chosen by getLookup from the theme's slot 41; it is null for every
	 * row except row 3, which sets that slot to 1 and so selects keetaLookup.
	 */
	public static int[][] lookup;
	public static boolean movieDisable;
	/**
	 * Assigned at the start of onCreate; every static helper that calls singleton.getResources()
	 * or getSystemService throws NullPointerException if called before then.
	 */
	private static ZenvodorApp singleton;
	public static boolean FORCE_WIFI = false;
	public static boolean USE_SYSTEM_MENU = true;
	/**
	 * Created lazily by getBackupHelper and getBackupActivityHelper and dropped by resetAccount,
	 * so the next request after a reset builds fresh helpers.
	 */
	private static BackupHelper phelper = null;
	private static BackupHelper vhelper = null;
	private static BackupActivityHelper addressHelper = null;
	private static BackupActivityHelper smsHelper = null;
	public static boolean USE_ANDROID_MENU = true;
	/**
	 * Starting values only; setThemeColours replaces most of these from the chosen theme row
	 * during onCreate.
	 */
	public static int BACKGROUND_COLOUR = -16777216;
	public static int TBAR_COLOUR = -1;
	public static int TEXT_COLOUR = -1;
	public static int SERVICE_GRID_TEXT_COLOUR = -1;
	public static int SEH_TEXT_COLOUR = -1;
	public static int LINE2_TEXT1_COLOUR = -6250241;
	/**
	 * Loaded from the icons/titlebar.png asset by setThemeColours; while it is null,
	 * TITLEBAR_DRAWABLE falls back to the solidbackground drawable tinted with TBAR_COLOUR.
	 */
	public static Bitmap titleBitmap = null;
	public static int ADD_CONTACT_SEARCH = 2;
	public static int TITLEBAR_TEXT = -1;
	public static int THEME = R.style.CustomTheme0;
	public static int SEPERATOR = R.raw.lv_item_odd;
	public static int SELECTED = R.raw.lv_item_press;
	public static int BACKGROUND_COLOUR2 = -16777216;
	public static int BACKGROUND_COLOUR3 = -16777216;
	public static int LINE2_TEXT2_COLOUR = -6250241;
	public static int LINE2_TEXT3_COLOUR = -6250241;
	public static int TOAST_COLOUR = -16777216;
	public static int CALENDAR_DRAWABLE = R.drawable.ppa_green_subheader;
	public static int CHAT_TITLE_UNSELECTED = -16776961;
	public static int CHAT_TITLE_SELECTED = -16776961;
	public static int SELECTOR = R.drawable.tab_back;
	public static int CHANGE_VIEW = R.drawable.changeview;
	public static int ADD_CONTACT = R.drawable.addcontact_press;
	public static int HOME = R.drawable.btn_home;
	public static int ADD = R.drawable.add;
	public static int SETUP_TITLE_COLOUR = -1015808;
	public static int LIST_ONLINE_COLOUR = -16711936;
	public static int LIST_OFFLINE_COLOUR = -65536;
	public static int LIST_TEXT_COLOUR = -1;
	public static int TITLE_TEXT_STYLE = 0;
	public static int DIALOG_TEXT = -1;
	public static int DIALOG_TITLE_TEXT = -1;
	public static int PROGRESS_TEXT = -16777216;
	public static int PROGRESS_BACK = -1;
	public static int PROGRESS_THEME = 3;
	/**
	 * Eleven theme rows of 64 ints each, holding colours, resource ids and small flag values side
	 * by side; which meaning a slot has depends only on the *_OFFSET constant that reads it. Slots
	 * a row never assigns read as 0.
	 */
	public static final int[][] themeColors;
	public static final int[][] keetaLookup = {
		{ 4, -551907, -1 },
		{ 3, -5980641, -1 },
		{ 2, -551907, -1 },
		{ 0, -5980641, -1 },
		{ 5, -7198833, -1 },
		{ 6, -15764035, -1 },
		{ 7, -16731686, -16777216 },
		{ 8, -5980641, -16777216 },
		{ 9, -16731686, -16777216 },
		{ 10, -1310580, -16777216 }
	};
	/**
	 * Default sizes in pixels; setThemeColours recomputes them from the display density, so at
	 * density 2.0 ITEM_HEIGHT becomes 144.
	 */
	public static int ITEM_HEIGHT = 72;
	public static int ICON_WIDTH = 50;
	public static int ENTITY_ICON_WIDTH = 62;
	/**
	 * Created on first use by getUIConfig; several methods read this field directly, so they rely
	 * on getUIConfig having run earlier, which onCreate does.
	 */
	public static UIConfig uiConfig = null;
	/**
	 * Built once by getCameraSurface and then reused, so the overlay window is added only once.
	 */
	public static SurfaceView cameraSurface = null;
	public static boolean doneSplash = false;
	/**
	 * Cached by getZenvodorFolder; it stays null when no storage directory is available, so the
	 * next call tries again.
	 */
	private static String zenvodorFolder = null;
	private static TransferTracker tracker = null;
	/**
	 * Single-state arrays for the StateListDrawable builders below. A StateListDrawable shows the
	 * first entry whose state set matches, which is why the builders add StateSet.WILD_CARD last.
	 */
	private static final int SSELECTED[] = new int[]{android.R.attr.state_selected};
	private static final int SFOCUSED[] = new int[]{android.R.attr.state_focused};
	private static final int SPRESSED[] = new int[]{android.R.attr.state_pressed};
	private static final int SIDLE[] = new int[]{-android.R.attr.state_selected,-android.R.attr.state_focused,-android.R.attr.state_pressed};
	private static ProvisionActivity.MyDataObject saveObject = null;
	/**
	 * State sets for getColorStateList: pressed first, then an empty set. The empty set matches
	 * every state, so it has to stay last or the pressed colour would never show.
	 */
	private static int [][]colstates = new int [][]{ {android.R.attr.state_pressed},{}};
	/**
	 * These instance fields carry data from the method that opens a dialog to the callback that
	 * handles its answer, e.g. keepList from a clip-operation choice to the list pick that
	 * follows.
	 */
	byte keepContact[];
	Bitmap keepImage;
	Vector keepList;
	String keepName;
	int selecting;
	/**
	 * Both are set by a successful doConnect; unBind only unbinds and stops the service when
	 * mBound is true, so a second unBind does nothing.
	 */
	private boolean mStarted = false;
	private boolean mBound = false;

	/**
	 * Used to build the explicit component name for EngineService in doConnect and unBind.
	 */
	private static final String PACKAGE_NAME = "gr.RaldeBex";

	/**
	 * Callbacks arrive on the main thread after bindService returns, never during it. The binder
	 * is cast to EngineService.EngineBinder, which works for a service running in this process.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Hand our engine to the bound service
			Logger.LogMessage(1,"Got service "+service);
			// iPeerEngine is created in onCreate before doConnect runs, so it is already set when
			// this callback gives it to the service.
			iNewEngine = ((EngineService.EngineBinder)service).getService();
			iNewEngine.setEngine(iPeerEngine);
		}

		public void onServiceDisconnected(ComponentName className) {
			// Called when the service's process goes away; clearing the field makes
			// getEngineService return null from then on.
			iNewEngine = null;
		}
	};

	// Per-theme settings, indexed by the *_OFFSET constants
	static {
		// Builds every theme row in one pass when the class loads; rows are sized 64 so index 63
		// (BUTTON_CONFIG_OFFSET) is the last usable slot.
		int[][] themes = new int[11][];
		// Row 0 is also the fallback: setThemeColours uses it whenever the requested theme index
		// is out of range.
		int[] theme0 = new int[64];
		theme0[0] = -16777216;
		theme0[1] = -1;
		theme0[2] = -6250241;
		theme0[3] = -7829368;
		theme0[4] = -1;
		theme0[5] = R.style.CustomTheme0;
		theme0[6] = R.raw.lv_item_odd;
		theme0[7] = -7303024;
		theme0[8] = -9934744;
		theme0[9] = -16777216;
		theme0[10] = -16777216;
		theme0[11] = -16777216;
		theme0[13] = R.drawable.ppa_green_subheader;
		theme0[14] = -1;
		theme0[15] = -1;
		theme0[16] = R.drawable.tab_back;
		theme0[17] = R.drawable.changeview1;
		theme0[18] = R.drawable.addcontact_press;
		theme0[19] = -1015808;
		theme0[20] = -16711936;
		theme0[21] = -65536;
		theme0[22] = R.drawable.btn_home_std;
		theme0[23] = R.drawable.add;
		theme0[24] = R.drawable.ppa_ico_arrow_left;
		theme0[25] = R.raw.lv_item_press;
		theme0[26] = -1;
		theme0[27] = R.drawable.ftpprogress;
		theme0[28] = R.layout.notificationp;
		theme0[29] = R.layout.configtab;
		theme0[30] = R.drawable.tabbar_cloudd;
		theme0[31] = R.drawable.tab_selector;
		theme0[32] = R.drawable.btn_connect;
		// A size, not a colour: setThemeColours passes slot 33 through getScaledValue, so 34
		// becomes 68 at density 2.0. Rows 1, 5, 6, 9 and 10 leave slot 33 unset, which gives
		// CONNECT_BUTTONX 0.
		theme0[33] = 34;
		theme0[34] = R.drawable.pp_btn_rad10_12_12;
		theme0[35] = R.drawable.pp_btn_rad10_12_12_press;
		theme0[36] = R.drawable.chat_text_box_cam;
		theme0[37] = R.raw.x;
		theme0[38] = R.string.QUIT;
		theme0[39] = R.layout.main_notificationt;
		theme0[40] = R.layout.notificationt;
		theme0[42] = R.layout.search_contact_notificationb;
		theme0[43] = R.layout.lanrover_notificationt;
		theme0[45] = 95;
		theme0[46] = R.drawable.btn_nav_left;
		theme0[47] = R.drawable.btn_nav_right;
		theme0[48] = R.string.EVENT_PREV;
		theme0[49] = R.string.EVENT_NEXT;
		theme0[50] = -16777216;
		theme0[51] = -1;
		theme0[52] = -1;
		theme0[53] = R.drawable.calitem_title_back;
		theme0[54] = R.drawable.calitem_text_back;
		theme0[55] = 2;
		theme0[56] = -1;
		theme0[58] = -1;
		theme0[59] = R.drawable.ppa_ticked;
		theme0[60] = R.drawable.ppa_not_selected;
		theme0[61] = R.layout.note_editd;
		theme0[62] = R.drawable.menu_grey;
		themes[0] = theme0;
		int[] theme1 = new int[64];
		theme1[0] = -1184275;
		theme1[1] = -16777216;
		theme1[2] = -12566273;
		theme1[3] = -1900428;
		theme1[4] = -12829636;
		theme1[5] = R.style.CustomTheme1;
		theme1[6] = R.raw.lv_item_oddw;
		theme1[7] = -1184275;
		theme1[8] = -1184275;
		theme1[9] = -16776961;
		theme1[10] = -16776961;
		theme1[11] = -1900428;
		// Slot 12 is the alert-colour selector passed to ZenvodorScreen.selectAlertCols; 1 is the
		// value named ALERT_TMOB.
		theme1[12] = 1;
		theme1[13] = R.drawable.ppa_green_subheader;
		theme1[14] = -16777216;
		theme1[15] = -16777216;
		theme1[16] = R.drawable.tm_tab_back;
		theme1[17] = R.drawable.changeview;
		theme1[18] = R.drawable.addcontact;
		theme1[19] = -1900428;
		theme1[20] = -1900428;
		theme1[21] = -12829636;
		theme1[22] = R.drawable.btn_home;
		theme1[23] = R.drawable.add_white;
		theme1[24] = R.drawable.lv_arrow;
		theme1[25] = R.raw.lv_item_pressl;
		theme1[26] = -16777216;
		theme1[27] = R.drawable.ftpprogresst;
		theme1[28] = R.layout.notificationpt;
		theme1[29] = R.layout.config2tab;
		theme1[30] = R.drawable.tabbar_cloud;
		theme1[31] = R.drawable.tab_selectorb;
		theme1[32] = R.drawable.btn_generics;
		theme1[34] = R.drawable.btn_generics;
		theme1[35] = R.drawable.btn_generict;
		theme1[36] = R.drawable.chat_text_box_camw;
		theme1[37] = R.raw.beep1;
		theme1[38] = R.string.MORE_INFO;
		theme1[39] = R.layout.main_notificationt;
		theme1[40] = R.layout.notificationt;
		theme1[42] = R.layout.search_contact_notificationb;
		theme1[43] = R.layout.lanrover_notificationt;
		theme1[45] = 95;
		theme1[46] = R.drawable.btn_nav_left;
		theme1[47] = R.drawable.btn_nav_right;
		theme1[48] = R.string.EVENT_PREV;
		theme1[49] = R.string.EVENT_NEXT;
		theme1[50] = -16777216;
		theme1[51] = -1;
		theme1[52] = -1;
		theme1[53] = R.drawable.calitem_title_back;
		theme1[54] = R.drawable.calitem_text_back;
		theme1[55] = 2;
		theme1[56] = -1;
		theme1[58] = -16777216;
		theme1[59] = R.drawable.ppa_ticked;
		theme1[60] = R.drawable.ppa_not_selected;
		theme1[61] = R.layout.note_editd;
		theme1[62] = R.drawable.menu_grey;
		themes[1] = theme1;
		int[] theme2 = new int[64];
		theme2[0] = -16777216;
		theme2[1] = -1;
		theme2[2] = -6250241;
		theme2[3] = -15461216;
		theme2[4] = -1;
		theme2[5] = R.style.CustomTheme2;
		theme2[6] = R.raw.lv_item_odd;
		theme2[7] = -7303024;
		theme2[8] = -9934744;
		theme2[9] = -16777216;
		theme2[10] = -16777216;
		theme2[11] = -15461216;
		theme2[13] = R.drawable.NECBLUE;
		theme2[14] = -1;
		theme2[15] = -1;
		theme2[16] = R.drawable.nec_tab_back;
		theme2[17] = R.drawable.changeview1;
		theme2[18] = R.drawable.addcontact_press;
		theme2[19] = -15461216;
		theme2[20] = -15461216;
		theme2[21] = -65536;
		theme2[22] = R.drawable.btn_home_press;
		theme2[23] = R.drawable.add;
		theme2[24] = R.drawable.ppa_ico_arrow_left;
		theme2[25] = R.raw.lv_item_press;
		theme2[26] = -1;
		theme2[27] = R.drawable.ftpprogress;
		theme2[28] = R.layout.notificationp;
		theme2[29] = R.layout.configtab;
		theme2[30] = R.drawable.tabbar_cloudd;
		theme2[31] = R.drawable.tab_selector;
		theme2[32] = R.drawable.btn_connect;
		theme2[33] = 34;
		theme2[34] = R.drawable.pp_btn_rad10_12_12;
		theme2[35] = R.drawable.pp_btn_rad10_12_12_press;
		theme2[36] = R.drawable.chat_text_box_cam;
		theme2[37] = R.raw.x;
		theme2[38] = R.string.QUIT;
		theme2[39] = R.layout.main_notificationt;
		theme2[40] = R.layout.notificationt;
		theme2[42] = R.layout.search_contact_notificationb;
		theme2[43] = R.layout.lanrover_notificationt;
		theme2[45] = 95;
		theme2[46] = R.drawable.btn_nav_left;
		theme2[47] = R.drawable.btn_nav_right;
		theme2[48] = R.string.EVENT_PREV;
		theme2[49] = R.string.EVENT_NEXT;
		theme2[50] = -16777216;
		theme2[51] = -1;
		theme2[52] = -1;
		theme2[53] = R.drawable.calitem_title_back;
		theme2[54] = R.drawable.calitem_text_back;
		theme2[55] = 2;
		theme2[56] = -1;
		theme2[58] = -1;
		theme2[59] = R.drawable.ppa_ticked;
		theme2[60] = R.drawable.ppa_not_selected;
		theme2[61] = R.layout.note_editd;
		theme2[62] = R.drawable.menu_grey;
		themes[2] = theme2;
		int[] theme3 = new int[64];
		theme3[0] = -1184275;
		theme3[1] = -16777216;
		theme3[2] = -12566273;
		theme3[3] = -13750477;
		theme3[4] = -1;
		theme3[5] = R.style.CustomTheme1;
		theme3[6] = R.raw.lv_item_oddw;
		theme3[7] = -7303024;
		theme3[8] = -9934744;
		theme3[9] = -16777216;
		theme3[10] = -16777216;
		theme3[11] = -16777216;
		// Alert-colour selector 2 (ALERT_KEETA); rows 6, 9 and 10 use 3 instead.
		theme3[12] = 2;
		theme3[13] = R.drawable.ppa_green_subheader;
		theme3[14] = -16777216;
		theme3[15] = -16777216;
		theme3[16] = R.drawable.tab_back;
		theme3[17] = R.drawable.changeview1;
		theme3[18] = R.drawable.addcontact_press;
		theme3[19] = -15764035;
		theme3[20] = -15764035;
		theme3[21] = -12566464;
		theme3[22] = R.drawable.btn_homek;
		theme3[23] = R.drawable.add;
		theme3[24] = R.drawable.ppa_ico_arrow_left;
		theme3[25] = R.raw.lv_item_press;
		theme3[26] = -1;
		theme3[27] = R.drawable.ftpprogress;
		theme3[28] = R.layout.notificationp;
		theme3[29] = R.layout.configktab;
		theme3[30] = R.drawable.tabbar_cloudd;
		theme3[31] = R.drawable.tab_selector;
		theme3[32] = R.drawable.btn_connect;
		theme3[33] = 34;
		theme3[34] = R.drawable.pp_btn_rad10_12_12;
		theme3[35] = R.drawable.pp_btn_rad10_12_12_press;
		theme3[36] = R.drawable.chat_text_box_cam;
		theme3[37] = R.raw.x;
		theme3[38] = R.string.QUIT;
		theme3[39] = R.layout.main_notificationt;
		theme3[40] = R.layout.notificationt;
		// Slot 41 non-zero makes getLookup return keetaLookup, so under this theme backgrounds and
		// foregrounds vary by screen id.
		theme3[41] = 1;
		theme3[42] = R.layout.search_contact_notificationb;
		theme3[43] = R.layout.lanrover_notificationt;
		theme3[45] = 95;
		theme3[46] = R.drawable.btn_nav_left;
		theme3[47] = R.drawable.btn_nav_right;
		theme3[48] = R.string.EVENT_PREV;
		theme3[49] = R.string.EVENT_NEXT;
		theme3[50] = -16777216;
		theme3[51] = -1;
		theme3[52] = -1;
		theme3[53] = R.drawable.calitem_title_back;
		theme3[54] = R.drawable.calitem_text_back;
		// Row 3 leaves slot 55 unset, so ADD_CONTACT_SEARCH becomes 0 here instead of the 2 most
		// rows store.
		theme3[56] = -1;
		theme3[58] = -16777216;
		theme3[59] = R.drawable.ppa_ticked;
		theme3[60] = R.drawable.ppa_not_selected;
		theme3[61] = R.layout.note_editd;
		theme3[62] = R.drawable.menu_grey;
		themes[3] = theme3;
		int[] theme4 = new int[64];
		theme4[0] = -16777216;
		theme4[1] = -1;
		theme4[2] = -6250241;
		theme4[3] = -7829368;
		theme4[4] = -1;
		theme4[5] = R.style.CustomTheme0;
		theme4[6] = R.raw.lv_item_odd;
		theme4[7] = -7303024;
		theme4[8] = -9934744;
		theme4[9] = -16777216;
		theme4[10] = -16777216;
		theme4[11] = -16777216;
		theme4[13] = R.drawable.ppa_green_subheader;
		theme4[14] = -1;
		theme4[15] = -1;
		theme4[16] = R.drawable.tab_back;
		theme4[17] = R.drawable.changeview1;
		theme4[18] = R.drawable.addcontact_press;
		theme4[19] = -1015808;
		theme4[20] = -16711936;
		theme4[21] = -65536;
		// Row 4 leaves slot 22 unset, so HOME becomes 0 under this theme; rows 7 and 10 do the
		// same.
		theme4[23] = R.drawable.add;
		theme4[24] = R.drawable.ppa_ico_arrow_left;
		theme4[25] = R.raw.lv_item_press;
		theme4[26] = -1;
		theme4[27] = R.drawable.ftpprogress;
		theme4[28] = R.layout.notificationp;
		theme4[29] = R.layout.configtab;
		theme4[30] = R.drawable.tabbar_cloudn;
		theme4[31] = R.drawable.tab_selector;
		theme4[32] = R.drawable.btn_connect;
		theme4[33] = 34;
		theme4[34] = R.drawable.pp_btn_rad10_12_12;
		theme4[35] = R.drawable.pp_btn_rad10_12_12_press;
		theme4[36] = R.drawable.chat_text_box_cam;
		theme4[37] = R.raw.x;
		theme4[38] = R.string.QUIT;
		theme4[39] = R.layout.main_notificationt;
		theme4[40] = R.layout.notificationt;
		theme4[42] = R.layout.search_contact_notificationb;
		theme4[43] = R.layout.lanrover_notificationt;
		theme4[45] = 95;
		theme4[46] = R.drawable.btn_nav_left;
		theme4[47] = R.drawable.btn_nav_right;
		theme4[48] = R.string.EVENT_PREV;
		theme4[49] = R.string.EVENT_NEXT;
		theme4[50] = -16777216;
		theme4[51] = -1;
		theme4[52] = -1;
		theme4[53] = R.drawable.calitem_title_back;
		theme4[54] = R.drawable.calitem_text_back;
		theme4[55] = 2;
		theme4[56] = -1;
		theme4[58] = -1;
		theme4[59] = R.drawable.ppa_ticked;
		theme4[60] = R.drawable.ppa_not_selected;
		theme4[61] = R.layout.note_editd;
		theme4[62] = R.drawable.menu_grey;
		themes[4] = theme4;
		int[] theme5 = new int[64];
		theme5[0] = -1;
		theme5[1] = -16777216;
		theme5[2] = -10461088;
		theme5[3] = -12885594;
		theme5[4] = -1184275;
		theme5[5] = R.style.CustomTheme1;
		theme5[6] = R.raw.lv_item_oddwc;
		theme5[7] = -1;
		theme5[8] = -1;
		theme5[9] = -16776961;
		theme5[10] = -16776961;
		theme5[11] = -10509288;
		theme5[13] = R.drawable.ppa_cgreen_subheader;
		theme5[14] = -16777216;
		theme5[15] = -16777216;
		theme5[16] = R.drawable.tab_back2;
		theme5[17] = R.drawable.changeviewc;
		theme5[18] = R.drawable.add_alpha;
		theme5[19] = -12885594;
		theme5[20] = -1315861;
		theme5[21] = -1315861;
		theme5[22] = R.drawable.btn_homec;
		theme5[23] = R.drawable.add_alpha;
		theme5[24] = R.drawable.lv_arrowc;
		theme5[25] = R.raw.lv_item_pressl;
		theme5[26] = -16777216;
		theme5[27] = R.drawable.ftpprogressc;
		theme5[28] = R.layout.notificationpc;
		theme5[29] = R.layout.config3tab;
		theme5[30] = R.drawable.tabbar_cloudc;
		theme5[31] = R.drawable.tab_selectorc;
		theme5[32] = R.drawable.btn_generics;
		theme5[34] = R.drawable.btn_generics;
		theme5[35] = R.drawable.btn_generict;
		theme5[36] = R.drawable.chat_text_box_camw;
		theme5[37] = R.raw.beep1;
		theme5[38] = R.string.MORE_INFO;
		theme5[39] = R.layout.main_notificationt;
		theme5[40] = R.layout.notificationt;
		theme5[42] = R.layout.search_contact_notificationb;
		theme5[43] = R.layout.lanrover_notificationt;
		// Row 5 is the only row that sets slot 44 (BACK_BUTTON), slot 57 (TITLE_TEXT_STYLE) and
		// slot 63 (BUTTON_CONFIG); it also leaves slots 48 and 49 unset, so both EVENT_*_TEXT ids
		// are 0.
		theme5[44] = R.drawable.back_arrowc;
		// 15 is the COSMOTE_MOODS value, a narrower set than the 95 (ALL_MOODS) in the other rows.
		theme5[45] = 15;
		theme5[46] = R.drawable.btn_nav_leftc2;
		theme5[47] = R.drawable.btn_nav_rightc2;
		theme5[50] = -1;
		theme5[51] = -1184275;
		theme5[52] = -1;
		theme5[53] = R.drawable.calitem_title_back_cosmote;
		theme5[54] = R.drawable.calitem_title_back_cosmote;
		theme5[56] = -10592674;
		theme5[57] = 1;
		theme5[58] = -5395027;
		theme5[59] = R.drawable.ppa_cos_checked;
		theme5[60] = R.drawable.ppa_cos_not_checked;
		theme5[61] = R.layout.note_editc;
		theme5[62] = R.drawable.menu_white;
		theme5[63] = 1;
		themes[5] = theme5;
		int[] theme6 = new int[64];
		theme6[0] = -1184275;
		theme6[1] = -16777216;
		theme6[2] = -12566273;
		theme6[3] = -8871377;
		theme6[4] = -12829636;
		theme6[5] = R.style.CustomTheme1;
		theme6[6] = R.raw.lv_item_oddw;
		theme6[7] = -1184275;
		theme6[8] = -1184275;
		theme6[9] = -16776961;
		theme6[10] = -16776961;
		theme6[11] = -10509288;
		theme6[12] = 3;
		theme6[13] = R.drawable.ppa_green_subheader;
		theme6[14] = -16777216;
		theme6[15] = -16777216;
		theme6[16] = R.drawable.tm_tab_back;
		theme6[17] = R.drawable.changeview;
		theme6[18] = R.drawable.addcontact;
		theme6[19] = -8871377;
		theme6[20] = -8871377;
		theme6[21] = -12829636;
		theme6[22] = R.drawable.btn_home;
		theme6[23] = R.drawable.add_white;
		theme6[24] = R.drawable.lv_arrowc;
		theme6[25] = R.raw.lv_item_pressl;
		theme6[26] = -16777216;
		theme6[27] = R.drawable.ftpprogressc;
		theme6[28] = R.layout.notificationpc;
		theme6[29] = R.layout.config4tab;
		theme6[30] = R.drawable.tabbar_cloude;
		theme6[31] = R.drawable.tab_selectorb;
		theme6[32] = R.drawable.btn_generics;
		theme6[34] = R.drawable.btn_generics;
		theme6[35] = R.drawable.btn_generict;
		theme6[36] = R.drawable.chat_text_box_camw;
		theme6[37] = R.raw.beep1;
		theme6[38] = R.string.MORE_INFO;
		theme6[39] = R.layout.main_notificationt;
		theme6[40] = R.layout.notificationt;
		theme6[42] = R.layout.search_contact_notificationb;
		theme6[43] = R.layout.lanrover_notificationt;
		theme6[45] = 95;
		theme6[46] = R.drawable.btn_nav_left;
		theme6[47] = R.drawable.btn_nav_right;
		theme6[48] = R.string.EVENT_PREV;
		theme6[49] = R.string.EVENT_NEXT;
		theme6[50] = -16777216;
		theme6[51] = -1;
		theme6[52] = -8871377;
		theme6[53] = R.drawable.calitem_title_back;
		theme6[54] = R.drawable.calitem_text_back;
		theme6[55] = 2;
		theme6[56] = -1;
		theme6[58] = -16777216;
		theme6[59] = R.drawable.ppa_ticked;
		theme6[60] = R.drawable.ppa_not_selected;
		theme6[61] = R.layout.note_editd;
		theme6[62] = R.drawable.menu_grey;
		themes[6] = theme6;
		int[] theme7 = new int[64];
		theme7[0] = -16777216;
		theme7[1] = -1;
		theme7[2] = -6250241;
		theme7[3] = -7829368;
		theme7[4] = -1;
		theme7[5] = R.style.CustomTheme0;
		theme7[6] = R.raw.lv_item_odd;
		theme7[7] = -7303024;
		theme7[8] = -9934744;
		theme7[9] = -16777216;
		theme7[10] = -16777216;
		theme7[11] = -16777216;
		theme7[13] = R.drawable.ppa_green_subheader;
		theme7[14] = -1;
		theme7[15] = -1;
		theme7[16] = R.drawable.tab_back;
		theme7[17] = R.drawable.changeview1;
		theme7[18] = R.drawable.addcontact_press;
		theme7[19] = -65536;
		theme7[20] = -16711936;
		theme7[21] = -65536;
		theme7[23] = R.drawable.add;
		theme7[24] = R.drawable.ppa_ico_arrow_left;
		theme7[25] = R.raw.lv_item_press;
		theme7[26] = -1;
		theme7[27] = R.drawable.ftpprogress;
		theme7[28] = R.layout.notificationp;
		theme7[29] = R.layout.configtab;
		theme7[30] = R.drawable.tabbar_cloudo;
		theme7[31] = R.drawable.tab_selector;
		theme7[32] = R.drawable.btn_connect;
		theme7[33] = 34;
		theme7[34] = R.drawable.pp_btn_rad10_12_12;
		theme7[35] = R.drawable.pp_btn_rad10_12_12_press;
		theme7[36] = R.drawable.chat_text_box_cam;
		theme7[37] = R.raw.x;
		theme7[38] = R.string.QUIT;
		theme7[39] = R.layout.main_notificationt;
		theme7[40] = R.layout.notificationt;
		theme7[42] = R.layout.search_contact_notificationb;
		theme7[43] = R.layout.lanrover_notificationt;
		theme7[45] = 95;
		theme7[46] = R.drawable.btn_nav_left;
		theme7[47] = R.drawable.btn_nav_right;
		theme7[48] = R.string.EVENT_PREV;
		theme7[49] = R.string.EVENT_NEXT;
		theme7[50] = -16777216;
		theme7[51] = -1;
		theme7[52] = -16777216;
		theme7[53] = R.drawable.calitem_title_back;
		theme7[54] = R.drawable.calitem_text_back;
		theme7[55] = 2;
		theme7[56] = -1;
		theme7[58] = -1;
		theme7[59] = R.drawable.ppa_ticked;
		theme7[60] = R.drawable.ppa_not_selected;
		theme7[61] = R.layout.note_editd;
		theme7[62] = R.drawable.menu_grey;
		themes[7] = theme7;
		int[] theme8 = new int[64];
		theme8[0] = -16777216;
		theme8[1] = -1;
		theme8[2] = -6250241;
		theme8[3] = -13750478;
		theme8[4] = -1;
		theme8[5] = R.style.CustomTheme0;
		theme8[6] = R.raw.lv_item_odd;
		theme8[7] = -7303024;
		theme8[8] = -9934744;
		theme8[9] = -16777216;
		theme8[10] = -16777216;
		theme8[11] = -16777216;
		theme8[13] = R.drawable.ppa_green_subheader;
		theme8[14] = -1;
		theme8[15] = -1;
		theme8[16] = R.drawable.tab_back;
		theme8[17] = R.drawable.changeview1;
		theme8[18] = R.drawable.addcontact_press;
		theme8[19] = -1015808;
		theme8[20] = -16711936;
		theme8[21] = -65536;
		theme8[22] = R.drawable.btn_home_std;
		theme8[23] = R.drawable.add;
		theme8[24] = R.drawable.ppa_ico_arrow_left;
		theme8[25] = R.raw.lv_item_press;
		theme8[26] = -1;
		theme8[27] = R.drawable.ftpprogress;
		theme8[28] = R.layout.notificationp;
		theme8[29] = R.layout.configtabnew;
		theme8[30] = R.drawable.tabbar_cloudd;
		theme8[31] = R.drawable.tab_selector;
		theme8[32] = R.drawable.btn_connect;
		theme8[33] = 34;
		theme8[34] = R.drawable.pp_btn_rad10_12_12;
		theme8[35] = R.drawable.pp_btn_rad10_12_12_press;
		theme8[36] = R.drawable.chat_text_box_cam;
		theme8[37] = R.raw.x;
		theme8[38] = R.string.QUIT;
		theme8[39] = R.layout.main_notificationt;
		theme8[40] = R.layout.notificationt;
		theme8[42] = R.layout.search_contact_notificationb;
		theme8[43] = R.layout.lanrover_notificationt;
		theme8[45] = 95;
		theme8[46] = R.drawable.btn_nav_left;
		theme8[47] = R.drawable.btn_nav_right;
		theme8[48] = R.string.EVENT_PREV;
		theme8[49] = R.string.EVENT_NEXT;
		theme8[50] = -16777216;
		theme8[51] = -1;
		theme8[52] = -1;
		theme8[53] = R.drawable.calitem_title_back;
		theme8[54] = R.drawable.calitem_text_back;
		theme8[55] = 2;
		theme8[56] = -1;
		theme8[58] = -1;
		theme8[59] = R.drawable.ppa_ticked;
		theme8[60] = R.drawable.ppa_not_selected;
		theme8[61] = R.layout.note_editd;
		theme8[62] = R.drawable.menu_grey;
		themes[8] = theme8;
		int[] theme9 = new int[64];
		theme9[0] = -1184275;
		theme9[1] = -16777216;
		theme9[2] = -12566273;
		theme9[3] = -16746590;
		theme9[4] = -12829636;
		theme9[5] = R.style.CustomTheme1;
		theme9[6] = R.raw.lv_item_oddw;
		theme9[7] = -1184275;
		theme9[8] = -1184275;
		theme9[9] = -16776961;
		theme9[10] = -16776961;
		theme9[11] = -16746590;
		theme9[12] = 3;
		theme9[13] = R.drawable.ppa_green_subheader;
		theme9[14] = -16777216;
		theme9[15] = -16777216;
		theme9[16] = R.drawable.tm_tab_back;
		theme9[17] = R.drawable.changeview;
		theme9[18] = R.drawable.addcontact;
		theme9[19] = -16746590;
		theme9[20] = -16746590;
		theme9[21] = -12829636;
		theme9[22] = R.drawable.btn_home;
		theme9[23] = R.drawable.add_white;
		theme9[24] = R.drawable.lv_arrowc;
		theme9[25] = R.raw.lv_item_pressl;
		theme9[26] = -16777216;
		theme9[27] = R.drawable.ftpprogressc;
		theme9[28] = R.layout.notificationpc;
		theme9[29] = R.layout.config4tab;
		theme9[30] = R.drawable.tabbar_cloudop;
		theme9[31] = R.drawable.tab_selectorb;
		theme9[32] = R.drawable.btn_generics;
		theme9[34] = R.drawable.btn_generics;
		theme9[35] = R.drawable.btn_generict;
		theme9[36] = R.drawable.chat_text_box_camw;
		theme9[37] = R.raw.beep1;
		theme9[38] = R.string.MORE_INFO;
		theme9[39] = R.layout.main_notificationt;
		theme9[40] = R.layout.notificationt;
		theme9[42] = R.layout.search_contact_notificationb;
		theme9[43] = R.layout.lanrover_notificationt;
		theme9[45] = 95;
		theme9[46] = R.drawable.btn_nav_left;
		theme9[47] = R.drawable.btn_nav_right;
		theme9[48] = R.string.EVENT_PREV;
		theme9[49] = R.string.EVENT_NEXT;
		theme9[50] = -16777216;
		theme9[51] = -1;
		theme9[52] = -16746590;
		theme9[53] = R.drawable.calitem_title_back;
		theme9[54] = R.drawable.calitem_text_back;
		theme9[55] = 2;
		theme9[56] = -1;
		theme9[58] = -16777216;
		theme9[59] = R.drawable.ppa_ticked;
		theme9[60] = R.drawable.ppa_not_selected;
		theme9[61] = R.layout.note_editd;
		theme9[62] = R.drawable.menu_grey;
		themes[9] = theme9;
		int[] theme10 = new int[64];
		theme10[0] = -1184275;
		theme10[1] = -16777216;
		theme10[2] = -12566273;
		theme10[3] = -16744648;
		theme10[4] = -2039584;
		theme10[5] = R.style.CustomTheme1;
		theme10[6] = R.raw.lv_item_oddw;
		theme10[7] = -1184275;
		theme10[8] = -1184275;
		theme10[9] = -16776961;
		theme10[10] = -16776961;
		theme10[11] = -16744648;
		theme10[12] = 3;
		theme10[13] = R.drawable.ppa_green_subheader;
		theme10[14] = -16777216;
		theme10[15] = -16777216;
		theme10[16] = R.drawable.tm_tab_back;
		theme10[17] = R.drawable.changeview;
		theme10[18] = R.drawable.addcontact;
		theme10[19] = -16744648;
		theme10[20] = -16744648;
		theme10[21] = -12829636;
		theme10[23] = R.drawable.add_white;
		theme10[24] = R.drawable.lv_arrowc;
		theme10[25] = R.raw.lv_item_pressl;
		theme10[26] = -16777216;
		theme10[27] = R.drawable.ftpprogressc;
		theme10[28] = R.layout.notificationpc;
		theme10[29] = R.layout.configtab;
		theme10[30] = R.drawable.tabbar_cloude;
		theme10[31] = R.drawable.tab_selectorb;
		theme10[32] = R.drawable.btn_generics;
		theme10[34] = R.drawable.btn_generics;
		theme10[35] = R.drawable.btn_generict;
		theme10[36] = R.drawable.chat_text_box_camw;
		theme10[37] = R.raw.beep1;
		theme10[38] = R.string.MORE_INFO;
		theme10[39] = R.layout.main_notificationt;
		theme10[40] = R.layout.notificationt;
		theme10[42] = R.layout.search_contact_notificationb;
		theme10[43] = R.layout.lanrover_notificationt;
		theme10[45] = 95;
		theme10[46] = R.drawable.btn_nav_left;
		theme10[47] = R.drawable.btn_nav_right;
		theme10[48] = R.string.EVENT_PREV;
		theme10[49] = R.string.EVENT_NEXT;
		theme10[50] = -16777216;
		theme10[51] = -1;
		theme10[52] = -16744648;
		theme10[53] = R.drawable.calitem_title_back;
		theme10[54] = R.drawable.calitem_text_back;
		theme10[55] = 2;
		theme10[56] = -1;
		theme10[58] = -16777216;
		theme10[59] = R.drawable.ppa_ticked;
		theme10[60] = R.drawable.ppa_not_selected;
		theme10[61] = R.layout.note_editd;
		theme10[62] = R.drawable.menu_grey;
		themes[10] = theme10;
		// Assigned once, at the end of the static block; the final array reference never changes,
		// though the rows inside it can still be written.
		themeColors = themes;
	}

	public static ZenvodorApp getInstance() {
		return singleton;
	}
	public static EngineService getEngineService() {
		return iNewEngine;
	}
	public static PeerEngine getEngine() {
		return iPeerEngine;
	}
	/**
	 * Builds the configuration from an empty string on first call and returns the same object
	 * afterwards.
	 */
	public static UIConfig getUIConfig() {
		if (uiConfig==null) uiConfig = new UIConfig("");
		return uiConfig;
	}
	/**
	 * Relies on singleton, so it throws NullPointerException before onCreate has run.
	 */
	public static Context getContext() {
		return singleton.getBaseContext();
	}
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the intent starts from the base context, not from
	 * an Activity.
	 */
	public static void showHomeScreen() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(startMain);
	}

	public final void onCreate() {
		super.onCreate();
		// ErrorDialog gets the application context first so later steps in onCreate can already
		// show messages.
		ErrorDialog.setContext(this.getApplicationContext());
		// Must come before getZenvodorFolder and every other helper here that goes through
		// singleton.
		singleton = this;
		cmanager = CookieSyncManager.createInstance(this);

		// -1 marks a cell that has no alert value yet; getAlertValue also returns -1 for indexes
		// out of range, so callers see the same answer for both cases.
		alerts = new int[MAX_ICONS][ZenvodorScreen.MAX_ALERT_SIDES];
		for (int i=0; i<MAX_ICONS; i++) {
			for (int j=0; j<ZenvodorScreen.MAX_ALERT_SIDES; j++) {
				alerts[i][j] = -1;
			}
		}
		MyDialogs.startDialogs();
		// MyFile is given the API level and content resolver before the storage folder, since the
		// folder and log paths below are built through MyFile.
		MyFile.setApiLevel(getApiLevel());
		MyFile.setContentResolver(this.getContentResolver());

		// The folder found here is handed to MyFile and then read back from MyFile, so the path
		// logged is whatever MyFile settled on.
		String folder = getZenvodorFolder();
		MyFile.setZenvodorFolder(folder);
		folder = MyFile.ZenvodorFolder();
		Log.i("XXX","Storing files in "+folder);
		Date dt = new Date();
		// The logs directory is created before Logger gets its file name, and the name is built
		// from today's date by JulianDateTime.getFormattedDate.
		MyDir.createDir("logs/");
		MediaPlayerApp.init();
		String logdir = MyFile.fullZenvodorName("logs/");
		String fname = logdir + JulianDateTime.getFormattedDate(dt) + ".txt";
		Log.i("XXX","Log name is "+fname);
		Logger.setFilename(fname);
		String version = "";
		// If the package lookup fails, version stays an empty string and only the log line is
		// affected.
		try {
			PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),0);
			version = info.versionName;
		} catch (Exception e) {}
		Logger.LogMessage(1,"Log Starting -- "+version+" os="+System.getProperty("os.name") + " v=" + getApiLevel());
		// Starts a LogCleaner over the same logs directory the new log file was just placed in.
		clearLogs();
		CameraUtil.initCompatibility(); // must call before can use anything
		AndroidContactUtils.initCompatibility(); // ditto!
		PhoneInfo.showMNCMCC();
		boolean ret = AndroidContactUtils.getSyncRunning();
		Logger.LogMessage(1,"Sync running returned "+ret);
		int num = CameraUtil.getNumCameras();
		Logger.LogMessage(1," Got "+num+" cameras");
		// Created before doConnect so that onServiceConnected has an engine to hand to the
		// service.
		iPeerEngine = new PeerEngine(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefs.getString(PREF_SKIN, "Ours");
		// Only the low 16 bits of FILE_MODE are kept; a missing value read as -1 would become
		// 0xFFFF.
		PlanetDiskBrowserActivity.MODE_NORMAL = getUIConfig().getValue("FILE_MODE",10) & 0xFFFF;
		// A missing or unknown CUSTOM_THEME value is clamped to theme 0 inside setThemeColours.
		int theme = getUIConfig().getValue("CUSTOM_THEME",10);
		featureDisable = getUIConfig().getLongValue("FEATURE_DISABLE",10);
		contactListFlag = getUIConfig().getValue("CONTACT_LIST_FLAGS",10);
		// These switches are true only when the configured value is exactly 1; any other value,
		// including a missing one, leaves them off.
		PeerEngine.DO_SEARCH = (getUIConfig().getValue("DO_SEARCH",10)==1);
		ZenvodorScreen.minimumSize = (getUIConfig().getValue("MINIMUM_SIZE",10)==1);
		PlanetMediaPlayer.STREAM_AUDIO = (getUIConfig().getValue("STREAM_AUDIO",10)==1);
		// Runs before the summary line below so the logged GLOW_WIDTH already reflects the
		// configuration.
		getGlow();
		// Reads uiConfig directly; it is not null here because the getUIConfig calls above created
		// it.
		movieDisable = uiConfig.getValue("MOVIE_DISABLE",10)==1;
		Logger.LogMessage(1,"+++++ FD="+featureDisable+" GW="+ZenvodorScreen.GLOW_WIDTH+" CLF="+contactListFlag+" FM="+PlanetDiskBrowserActivity.MODE_NORMAL+" DS="+PeerEngine.DO_SEARCH +" MD="+movieDisable+" SA="+PlanetMediaPlayer.STREAM_AUDIO+" +++++");
		appTitle = uiConfig.getValue("PROGRAM_TITLE");
		// Uses getResources() directly: getResourceString would redirect this id back to appTitle,
		// which is still null at this point.
		if (appTitle==null) appTitle = getResources().getString(R.string.PRIVATE_PLANET);
		// Needs the display metrics available through singleton, because it scales item and icon
		// sizes by density.
		setThemeColours(theme);
		// Last step, so the engine, configuration and theme are ready before the service binds.
		doConnect();
	}
	/**
	 * Fetches the resource text and lets Utils.insertString place the given string into it.
	 */
	public static String insertString(int resource, String what) {
		String s = getResourceString(resource);
		return Utils.insertString(s, what);
	}
	public static String insertNumber(int resource,long number) {
		String s = getResourceString(resource);
		return Utils.insertNumber(s, number);
	}
	/**
	 * Uses the separate singular resource when the count is exactly 1 and inserts the number into
	 * the plural resource for any other count.
	 */
	public static String insertNumber(int resource, int singular, long number) {
		if (number==1) return getResourceString(singular);
		String s = getResourceString(resource);
		return Utils.insertNumber(s, number);
	}
	/**
	 * Three cases: 1 picks the singular resource, -1 picks the plus1 resource, and any other
	 * number goes into the main resource together with the suffix argument.
	 */
	public static String insertNumber(int resource, int singular, int plus1, int suffix, long number) {
		if (number==1) return getResourceString(singular);
		if (number==-1) return getResourceString(plus1);
		String s = getResourceString(resource);
		return Utils.insertNumber(s, number, suffix);
	}

	/**
	 * Requests for the app-title id return appTitle instead, so a PROGRAM_TITLE set in UIConfig
	 * replaces that text wherever it is looked up through this method.
	 */
	public static String getResourceString(int which){
		if (which == R.string.PRIVATE_PLANET) return appTitle;
		return singleton.getResources().getString(which);
	}
	/**
	 * Swaps each newline in the resource string for a space so it shows on one line.
	 */
	public static String removeNewline(int which) {
		String s = getResourceString(which);
		s = s.replace('\n', ' ');
		return s;
	}

	public static String []getResourceArray(int which){
		return singleton.getResources().getStringArray(which);
	}
	public static int getResourceColor(int which) {
		return singleton.getResources().getColor(which);
	}

	public static Drawable getResourceDrawable(int which) {
		return singleton.getResources().getDrawable(which);
	}
	public static Resources getResourceHandle() {
		return singleton.getResources();
	}
	/**
	 * LayoutInflater.inflate with a non-null root attaches the new view to root and returns root
	 * itself, not the inflated child; with a null root it returns the inflated view.
	 */
	public static View getViewFromResource(int resource,ViewGroup root) {
		LayoutInflater li = (LayoutInflater)ZenvodorApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(resource,root);
		return v;
	}

	/**
	 * Passing the app Resources gives the BitmapDrawable the screen density, so the bitmap is
	 * sized for the display.
	 */
	static public BitmapDrawable getDrawableFromBitmap(Bitmap bm)
	{
		return new BitmapDrawable(singleton.getResources(),bm);
	}

	public static AssetManager getAssetManagerHandle(){
		return singleton.getAssets();
	}

	public void showStatus(String s) {
		ErrorDialog.showMessage(s);
	}
	public static void updateIfChatList() {
	}

	public static int getScreenOrientation()
	{
		Configuration config = singleton.getResources().getConfiguration();
		return config.orientation;
	}
	/**
	 * Returns the SCREENLAYOUT_SIZE bits of the configuration: 1 small, 2 normal, 3 large, 4
	 * xlarge. setThemeColours checks for 4, and getGlow appends the number to its config key.
	 */
	public static int getScreenDefinedSize() {
		Configuration config = singleton.getResources().getConfiguration();
		int v = config.screenLayout;
		return v & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
	/**
	 * Takes the smaller raw pixel dimension so the answer does not depend on rotation: 480x800
	 * gives 480 and returns false, 720x1280 gives 720 and returns true.
	 */
	public static boolean isLargeScreen() {
		Display display = ((WindowManager) singleton.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int h,w;
		h = display.getHeight();
		w = display.getWidth();
		if (h<w) w = h;
		Logger.LogMessage(1,"Screen size is "+w);
		return w>LARGE_SCREEN_THRESHHOLD;
	}
	/**
	 * Any orientation other than ORIENTATION_PORTRAIT, including square or undefined, counts as
	 * not portrait.
	 */
	public static boolean isPortrait() {
		int orientation = getScreenOrientation();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the display width in raw pixels from the deprecated Display.getWidth.
	 */
	@SuppressWarnings("deprecation")
	public static int screenWidth()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) singleton.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		Display display = ((WindowManager) singleton.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getWidth();
	}

	public static DisplayMetrics getDisplayMetrics() {
		DisplayMetrics display = singleton.getApplicationContext().getResources().getDisplayMetrics();
		return display;
	}
	/**
	 * Returns DisplayMetrics.density, e.g. 1.5 on a 240 dpi screen and 2.0 on 320 dpi;
	 * setThemeColours multiplies its item and icon sizes by this.
	 */
	public static float getDisplayScale() {
		DisplayMetrics display = singleton.getApplicationContext().getResources().getDisplayMetrics();
		float scale2 = display.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
		return display.density;
	}
	/**
	 * Converts a density-independent value to pixels and drops the fraction: 34 at density 1.5
	 * gives 51, and 50 at 1.33 gives 66.
	 */
	public static int getScaledValue(int value) {
		DisplayMetrics display = singleton.getApplicationContext().getResources().getDisplayMetrics();
		int newv = (int) (display.density * value);
		return newv;
	}
	/**
	 * The mask keeps the channel in its own bit position, and masking again after scaling drops
	 * fractional bits that would spill into the channel below. For example red 0xFF0000 scaled by
	 * 0.5 is 0x7F8000, which the mask trims to 0x7F0000, so green is left untouched.
	 */
	private static int scaleColourComponent(int value,int mask,float scale) {
		int newc = (int) (((value & mask)) * scale);
		return newc & mask;
	}
	/**
	 * Alpha is copied unchanged and only the three colour channels are scaled; alpha is left out
	 * of the multiply because masking 0xff000000 gives a negative int.
	 */
	public static int getScaledColour(int value,float scale) {
		int r = scaleColourComponent(value,0xff0000,scale);
		int g = scaleColourComponent(value,0x00ff00,scale);
		int b = scaleColourComponent(value,0x0000ff,scale);
		int alpha = value & 0xff000000;
		int newc = alpha | r | g | b;
		Logger.LogMessage(1,"Scale "+Integer.toHexString(value)+" by "+scale+" ="+Integer.toHexString(newc));
		return newc;
	}
	/**
	 * Same density scaling as getScaledValue, applied to a font size.
	 */
	public static int getFontSize(int size) {
		DisplayMetrics display = singleton.getApplicationContext().getResources().getDisplayMetrics();
		int newv = (int) (size * display.density);
		return newv;
	}
	/**
	 * The platform launcher icon size in pixels, truncated to int.
	 */
	public static int getShortcutSize() {
		int size = (int) singleton.getResources().getDimension(android.R.dimen.app_icon_size);
		return size;
	}

	/**
	 * Width in density-independent units: 720 pixels at density 2.0 gives 360.
	 */
	public static int screenWidth2()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) singleton.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		return (int) (metrics.widthPixels / metrics.density);
	}

	/**
	 * Height in density-independent units, computed the same way as screenWidth2.
	 */
	public static int screenHeight2()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) singleton.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		return (int) (metrics.heightPixels / metrics.density);
	}
	public static float getDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) singleton.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}

	/**
	 * Raw pixel height from the deprecated Display.getHeight.
	 */
	public static int screenHeight()
	{
		Display display = ((WindowManager) singleton.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getHeight();
	}

	/**
	 * Returns the display's rotation value from the deprecated getOrientation, not the
	 * Configuration orientation that getScreenOrientation reports.
	 */
	@SuppressWarnings("deprecation")
	public static int screenOrientation() {
		Display d = ((WindowManager) singleton.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return d.getOrientation();
	}

	public static int getApiLevel() {
		return Build.VERSION.SDK_INT ;
	}
	/**
	 * Before API 8 the shared external storage root is used, because Context.getExternalFilesDir
	 * only exists from API 8; later levels use the app's own external files directory. That call
	 * can return null when storage is unavailable, and then nothing is cached, so the next call
	 * tries again.
	 */
	@SuppressLint("NewApi")
	public static String getZenvodorFolder() {
		if (zenvodorFolder==null){
			File folder;
			if (getApiLevel()<=7) {
				folder = Environment.getExternalStorageDirectory();
			} else {
				folder  = singleton.getBaseContext().getExternalFilesDir(null);
			}
			if (folder!=null) zenvodorFolder = folder.getAbsolutePath();
		}
		return zenvodorFolder;
	}

	/**
	 * Created on first request and shared by every caller afterwards.
	 */
	public static TransferTracker getTransferTracker() {
		if (tracker==null) tracker=new TransferTracker();
		return tracker;
	}
	/**
	 * Does nothing when no tracker was ever created, so it never creates one just to empty it.
	 */
	public static void emptyTransferTracker() {
		if (tracker!=null) tracker.clearAll();
	}
	public void selectedCancel() {
	}
	/**
	 * Branches on the mode saved when the question was opened. For a chat download -1 is ignored
	 * and any other answer goes to the engine; for the map mode only answer 1 opens MyMapActivity,
	 * using the contact stored in keepContact.
	 */
	public void selectedAnswer(int which) {
		if (selecting == SELECTING_CHAT_DOWNLOAD) {
			if (which == -1) return;
			getEngine().handleChatDialogResponse(which);
		} else if (selecting == SELECTING_MAP) {
			if (which != 1) return;
			Context ctxt = MyActivity.currentActivity;
			Intent intent = new Intent(ctxt,MyMapActivity.class);
			intent.putExtra("com.Zenvodor.contact",keepContact);
			intent.putExtra("com.Zenvodor.useStored",true);
			ctxt.startActivity(intent);
		}
	}

	/**
	 * Handles a pick from whichever list dialog was opened last; the meaning of which depends on
	 * selecting, and -1 is ignored in every mode except the package choice.
	 */
	public void selected(int which) {
		if (selecting == SELECTING_PACKAGE) {
			// keepList holds the handler entries given to initListSelection and keepName the file
			// saved by openFile, so both must be set before this choice arrives.
			PlanetDiskBrowser.FileViewer fv = (PlanetDiskBrowser.FileViewer) keepList.elementAt(which);
			iPeerEngine.handleViewFile(keepName, fv.packagen);
		} else if (selecting == SELECTING_CLIP_OPERATION) {
			if (which == -1) return;
			// The chosen row number becomes the new mode, so the next pick from the list shown
			// below is handled by the branch for that mode.
			selecting = which;
			if (selecting == SELECTING_TO_CONTACT) {
				// Contacts go through showListObjectDialog and devices through showListDialog; an
				// empty list shows a message, and selecting keeps the new mode anyway.
				keepList = getEngine().contactList();
				if (keepList.size()>0) {
					MyDialogs.showListObjectDialog(R.string.CHOOSE_OP, keepList, this);
				} else {
					ErrorDialog.showMessage(R.string.NO_PLANET_CONTACTS);
				}
			} else {
				keepList = getEngine().connectedDeviceList();
				if (keepList.size()>0) {
					MyDialogs.showListDialog(R.string.CHOOSE_OP, keepList, this);
				} else {
					ErrorDialog.showMessage(R.string.NO_DEVICES_ONLINE);
				}
			}
		} else if (selecting == SELECTING_TO_DEVICE) {
			if (which == -1) return;
			// Sending needs something on the clipboard; the engine is given no contact and the
			// picked device's id.
			if (PeerClipboardFile.haveClipboardContents()) {
				long device = ((ZenvodorDeviceRemoteListObject) keepList.elementAt(which)).deviceId();
				Logger.LogMessage(1,"Send to device "+device);
				getEngine().doSnypGet(null, device,-1L);
			} else {
				ErrorDialog.showMessage(R.string.NO_CLIPBOARD);
			}
		} else if (selecting == SELECTING_TO_CONTACT) {
			if (which == -1) return;
			if (PeerClipboardFile.haveClipboardContents()) {
				// For a contact the engine gets the contact's id bytes and a device id of 0.
				byte[] contact = ((ZenvodorListObject) keepList.elementAt(which)).zenvodorId();
				getEngine().doSnypGet(contact, 0L,-1L);
			} else {
				ErrorDialog.showMessage(R.string.NO_CLIPBOARD);
			}
		} else if (selecting == SELECTING_FROM_DEVICE) {
			if (which == -1) return;
			// Asks the chosen device to push its clipboard here, without checking the local
			// clipboard first.
			long device = ((ZenvodorDeviceRemoteListObject) keepList.elementAt(which)).deviceId();
			Logger.LogMessage(1,"Get from device "+device);
			getEngine().sendSnypPut(device, null);
		}
	}

	public void doClipboard() {
		// Item order must stay send-to-device, send-to-contact, get-from-device, because
		// selected() uses the chosen index directly as SELECTING_TO_DEVICE 0, SELECTING_TO_CONTACT
		// 1 and SELECTING_FROM_DEVICE 2.
		selecting = SELECTING_CLIP_OPERATION;
		Vector<String> list = new Vector<String>();
		list.addElement(getResourceString(R.string.SEND_TO_DEVICE));
		list.addElement(getResourceString(R.string.SEND_TO_CONTACT));
		list.addElement(getResourceString(R.string.GET_FROM_DEVICE));
		MyDialogs.showListDialog(R.string.CHOOSE_OP, list, this);
	}
	public void askChatMessages(long num) {
		// Offers three download choices under a prompt carrying the message count; the dialog
		// closes by itself after CHAT_QUESTION_TIMEOUT, and selectedAnswer forwards the choice to
		// handleChatDialogResponse.
		selecting = SELECTING_CHAT_DOWNLOAD;
		String all = getResourceString(R.string.GET_ALL_MESSAGES);
		String last100 = getResourceString(R.string.GET_LAST_100);
		String today = getResourceString(R.string.GET_TODAYS_MESSAGES);
		String prompt = getResourceString(R.string.YOU_HAVE_X_MESSAGES);
		prompt = Utils.insertNumber(prompt, num);
		MyDialogs.showQuestionDialogWithTimer(prompt, all, last100, today, CHAT_QUESTION_TIMEOUT, this);
	}
	public void askMapScreen(String uri,byte[] contact) {
		// Stores the contact and opens the map screen straight away; MyActivity.currentActivity
		// must not be null, since it is used as the context.
		selecting = SELECTING_MAP;
		keepContact = contact;
		Context ctxt = MyActivity.currentActivity;
		Intent intent = new Intent(ctxt,MyMapActivity.class);
		intent.putExtra("com.Zenvodor.contact",keepContact);
		intent.putExtra("com.Zenvodor.useStored",true);
		ctxt.startActivity(intent);
	}

	public static void setScreenAlert(byte alert, byte alertReason, int value) {
		// The main screen takes the alert when present, otherwise the tab bar does, and alert 3
		// with reason 1 also updates the title's event count. The side menu and the stored grid
		// are always updated; alert and alertReason must be within the grid, since this store has
		// no bounds check.
		if (ZenvodorActivity.pscreen!=null) {
			ZenvodorActivity.pscreen.setAlertValue(alert, alertReason, value);
		} else if (ZenvodorActivity.tabBar!=null) {
			ZenvodorActivity.tabBar.setValue(alert, alertReason, value);
			if (ZenvodorActivity.cosTitle!=null && alert==3 && alertReason==1) ZenvodorApp.setTopEvent(value);
		}
		ZenvodorActivity.setSideMenuIconValue(alert, alertReason, value);
		alerts[alert][alertReason] = value;
	}

	public static void setTopEvent(int num) {
		if (ZenvodorActivity.cosTitle!=null) {
			TextView count = (TextView) ZenvodorActivity.cosTitle.findViewById(R.id.eventCount);
			if (count!=null) {
				// The count is set through runOnUiThread so the TextView is changed on the UI
				// thread even when the alert arrives from another thread.
				MyActivity.currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						String s = TabBar.getValue(num);
						count.setText(s);
					}
				});

			} else {
				Logger.LogMessage(1,">>>>> No event count ");
			}
		}

	}
	public static int getAlertValue(byte alert, byte alertReason) {
		// Indexes outside the grid, or a reason of 8 or more, return -1, the same value as a cell
		// nothing has set yet.
		if (alert>=0 && alert<alerts.length && alertReason>=0 && alertReason<8) {
			return alerts[alert][alertReason];
		}
		return -1;
	}
	/**
	 * Only an exact Build.MODEL of "google_sdk" counts as an emulator.
	 */
	public static boolean isEmulator() {
		boolean emulator = false;
		String ph = Build.MODEL;
		if (ph.equals("google_sdk")) {
			Logger.LogMessage(1, "Running on emulator: " + ph);
			emulator = true;
		}
		return emulator;
	}
	public static String phoneModel() {
		return Build.MODEL;
	}

	/**
	 * Each widget update is a broadcast: this one and updateWidgetText2 send text under "msg" with
	 * different actions, and updateWidgetState sends a boolean under "image".
	 */
	public static void updateWidgetText(String s) {
		Intent i = new Intent(ZenvodorWidget.ACTION_WIDGET_UPDATE);
		i.putExtra("msg", s);
		getContext().sendBroadcast(i);
	}
	public static void updateWidgetText2(String s) {
		Intent i = new Intent(ZenvodorWidget.ACTION_WIDGET_UPDATE3);
		i.putExtra("msg", s);
		getContext().sendBroadcast(i);
	}
	public static void updateWidgetState(boolean use_logo) {
		Intent i = new Intent(ZenvodorWidget.ACTION_WIDGET_UPDATE2);
		i.putExtra("image", use_logo);
		getContext().sendBroadcast(i);
	}

	public static void updateCalendarWidgetText1(String date,String text,int line) {
		if (line==1) {
			Intent i = new Intent(ZenvodorCalendarWidget.ACTION_WIDGET_UPDATE1);
			i.putExtra(ZenvodorCalendarWidget.TEXT_TAG, text);
			i.putExtra(ZenvodorCalendarWidget.DATE_TAG, date);
			getContext().sendBroadcast(i);
		} else if (line==2) {
			Intent i = new Intent(ZenvodorCalendarWidget.ACTION_WIDGET_UPDATE2);
			i.putExtra(ZenvodorCalendarWidget.TEXT_TAG, text);
			i.putExtra(ZenvodorCalendarWidget.DATE_TAG, date);
			getContext().sendBroadcast(i);
		}
	}
	/**
	 * Exactly 1 uses the singular resource; every other count, 0 included, goes into the plural
	 * text, so 0 gives the plural form with 0 in it.
	 */
	public static void setOnlineContacts(int num) {
		String s;
		if (num==1) {
			s = getResourceString(R.string.SINGLE_ONLINE_CONTACT);
		} else {
			s = getResourceString(R.string.ONLINE_CONTACTS);
			s = Utils.insertNumber(s, num);
		}
		updateWidgetText2(s);
	}
	/**
	 * Deletes the objects folder under the storage folder, then clears the chat and event index
	 * caches, so the engine must already exist.
	 */
	public static void clearCacheFiles() {
		MyDir.delete(MyFile.fullZenvodorName("objects"),false);
		getEngine().chatIndex.clearCache();
		getEngine().eventIndex.clearCache();
	}
	/**
	 * Each row is {type, string resource id}; the first row whose type matches wins, and null
	 * comes back when none does. For example, a row {5, some id} with type 5 returns that string.
	 */
	public static String getStringFromType(long[][] list,long type) {
		for (int i=0;i<list.length;i++) {
			if (list[i][0]==type)
				return getResourceString((int) list[i][1]);
		}
		return null;
	}
	public void askReplaceFile(String name, Bitmap image,long notifId,byte type,Object param) {
		MyDialogs.removeFTPDialog();
		ReplaceFileListener listener = new ReplaceFileListener(name,image,notifId,type,param);
		String newname = null;
		// Type 14 shows param as the file name, while other types show name with its drive and
		// path removed.
		if (type==14) {
			newname = (String) param;
		} else {
			newname = MyFile.removeDriveAndPath(name);
		}
		String filee = getResourceString(R.string.FILE_EXISTS);
		filee = Utils.insertString(filee,newname);
		String filer = getResourceString(R.string.RENAME_FILE2);
		// The rename option shows the replacement name Utils.getRename proposes for the existing
		// one.
		filer = Utils.insertString(filer,Utils.getRename(newname));
		String cancel = getResourceString(R.string.CANCEL_ACTION);
		String replace = getResourceString(R.string.REPLACE_FILE);
		// The answer goes to ReplaceFileListener, which carries the file, image, notification and
		// type until the user replies.
		MyDialogs.showQuestionDialog(filee, filer, replace,cancel, listener);
	}

	private boolean doConnect() {
		// Start and bind to the engine service
		Logger.LogMessage(1,"Doing connect app");
		Intent i = new Intent();
		String bind = PACKAGE_NAME +".EngineService";
		i.setClassName(PACKAGE_NAME, bind);
		i.setAction(".BindEngineService");
		// startService runs before bindService so the service stays running as a started service
		// even after this binding is released.
		startService(i);
		// BIND_AUTO_CREATE creates the service if needed; a true result only means the bind was
		// requested, and iNewEngine is set later in onServiceConnected.
		boolean res = bindService(i, mConnection, Context.BIND_AUTO_CREATE);
		if (res) {
			mBound = true;
			mStarted = true;
		}
		return res;
	}
	public void unBind() {
		if (mBound) {
			Logger.LogMessage(1,"unbind service");
			// Both unbinding and stopService are needed, since the service was bound and also
			// started by doConnect.
			unbindService(mConnection);
			Intent i = new Intent();
			i.setClassName(PACKAGE_NAME, PACKAGE_NAME +".EngineService");
			stopService(i);
			mBound = false;
		}
	}

	/**
	 * Does nothing before onCreate; otherwise it releases the service binding.
	 */
	public static void destroyApp() {
		if (singleton!=null) {
			Logger.LogMessage(1, "in app destroy");
			singleton.unBind();
		}
	}
	/**
	 * Starts and binds the service again through the same path onCreate uses.
	 */
	public static void startServiceNow() {
		if (singleton!=null) singleton.doConnect();
	}
	public static int usedMemory() {
		int pid[] = {android.os.Process.myPid()};
		ActivityManager activityManager = (ActivityManager) singleton.getSystemService(Context.ACTIVITY_SERVICE);
		Debug.MemoryInfo memoryInfoArray[] = activityManager.getProcessMemoryInfo(pid);
		// A single pid is passed, so the first entry is this process; getTotalPss reports
		// kilobytes.
		return memoryInfoArray[0].getTotalPss();
	}
	/**
	 * The class name is packn followed by name, so name must start with a dot, e.g. package "a.b"
	 * with ".Main" gives "a.b.Main"; the result returns to ctxt's onActivityResult under
	 * requestCode.
	 */
	public static void startApplication2(Activity ctxt,String packn,String name,int requestCode) {
		Intent intent = new Intent();
		intent.setClassName(packn,packn+name);
		ctxt.startActivityForResult(intent,requestCode);
	}

	/**
	 * Starts the target as a launcher entry in its own task; FLAG_ACTIVITY_NEW_TASK also allows a
	 * non-Activity context.
	 */
	public static void startApplication(Context ctxt,String packn,String name){
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setComponent(new ComponentName(packn, packn+name));
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctxt.startActivity(launchIntent);
	}

	/**
	 * Same launch as above, with param added under the "gr.RaldeBex.reset" extra.
	 */
	public static void startApplication(Context ctxt,String packn,String name,String param){
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setComponent(new ComponentName(packn, packn+name));
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchIntent.putExtra("gr.RaldeBex.reset",param);
		ctxt.startActivity(launchIntent);
	}
	/**
	 * Builds the surface once, on the current activity, and adds it as a transparent system
	 * overlay window; TYPE_SYSTEM_OVERLAY needs the SYSTEM_ALERT_WINDOW permission, or addView
	 * throws. Later calls return the same surface.
	 */
	public static SurfaceView getCameraSurface() {
		if (cameraSurface==null) {
			cameraSurface = new SurfaceView(MyActivity.currentActivity);
			cameraSurface.setZOrderOnTop(true);
			WindowManager wm = (WindowManager) ZenvodorApp.getContext().getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT);
			wm.addView(cameraSurface,params);
			SurfaceHolder mHolder = cameraSurface.getHolder();
			mHolder.setFormat(PixelFormat.TRANSPARENT);
		}
		return cameraSurface;
	}

	/**
	 * Converts dp to pixels through TypedValue and drops the fraction; 10 dp at density 1.5 gives
	 * 15.
	 */
	public static int getPixels(Context context, int dipValue)
	{
		Resources r = context.getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
		return px;
	}
	/**
	 * When an engine exists it is cleaned up, its service stopped and media cleaned up; the
	 * process is then killed, so nothing after a call to this runs.
	 */
	public static void shutDown(boolean notify) {
		if (getEngine()!=null) {
			getEngine().cleanUp();
			if (getEngineService()!=null) getEngineService().stopSelf();
			MediaService.cleanUp();
		}
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

	/**
	 * Any non-zero slot value selects keetaLookup; 0 leaves the lookup table unset.
	 */
	int [][] getLookup(int which) {
		if (which == 0) return null;
		return keetaLookup;
	}

	public void setThemeColours(int theme) {
		// Out-of-range requests, such as -1 from a missing CUSTOM_THEME, use row 0.
		if (theme<0 || theme>=themeColors.length) theme = 0;
		Log.d("xxx","Using theme "+theme+" "+themeColors[theme][ALERT_OFFSET]);
		BACKGROUND_COLOUR = themeColors[theme][BACKGROUND_OFFSET];
		BACKGROUND_COLOUR2 = themeColors[theme][BACKGROUND2_OFFSET];
		BACKGROUND_COLOUR3 = themeColors[theme][BACKGROUND3_OFFSET];
		TEXT_COLOUR = themeColors[theme][TEXT_OFFSET];
		// Dialog text always follows the theme's main text colour; no row has a slot of its own
		// for it.
		DIALOG_TEXT = TEXT_COLOUR;
		SEH_TEXT_COLOUR = themeColors[theme][SEH_OFFSET];
		PROGRESS = themeColors[theme][PROGRESS_OFFSET];
		PROGRESSN = themeColors[theme][PROGRESSN_OFFSET];
		CONFIG = themeColors[theme][CONFIG_OFFSET];
		CONFIG_ICON = themeColors[theme][CONFIG_ICON_OFFSET];
		CONFIG_TITLE_TEXT = themeColors[theme][CONFIG_TITLE_TEXT_OFFSET];
		LINE2_TEXT1_COLOUR = themeColors[theme][LINE2_TEXT1_OFFSET];
		LINE2_TEXT2_COLOUR = themeColors[theme][LINE2_TEXT2_OFFSET];
		LINE2_TEXT3_COLOUR = themeColors[theme][LINE2_TEXT3_OFFSET];
		CONNECT_BUTTON = themeColors[theme][CONNECT_BUTTON_OFFSET];
		// The only slot passed through density scaling here; the rest are copied as stored.
		CONNECT_BUTTONX = getScaledValue(themeColors[theme][CONNECT_BUTTONX_OFFSET]);
		BEEP_AND_BUZZ = themeColors[theme][BEEP_AND_BUZZ_OFFSET];
		MAINTAINANCE_BUTTON = themeColors[theme][MAINTAINANCE_BUTTON_OFFSET];
		NOTIFICATION = themeColors[theme][NOTIFICATION_OFFSET];
		SNOTIFICATION = themeColors[theme][SNOTIFICATION_OFFSET];
		CNOTIFICATION = themeColors[theme][CNOTIFICATION_OFFSET];
		LNOTIFICATION = themeColors[theme][LNOTIFICATION_OFFSET];
		BACK_BUTTON = themeColors[theme][BACK_BUTTON_OFFSET];
		ALLOWED_MOODS = themeColors[theme][ALLOWED_MOODS_OFFSET];
		EVENT_PREV_IMAGE = themeColors[theme][EVENT_PREV_IMAGE_OFFSET];
		EVENT_NEXT_IMAGE = themeColors[theme][EVENT_NEXT_IMAGE_OFFSET];
		EVENT_PREV_TEXT = themeColors[theme][EVENT_PREV_TEXT_OFFSET];
		EVENT_NEXT_TEXT = themeColors[theme][EVENT_NEXT_TEXT_OFFSET];
		SETTING_BUTTON_TEXTCOLOR = themeColors[theme][SETTING_BUTTON_TEXTCOLOR_OFFSET];
		FRONT_SCREEN_ICON_TEXT = themeColors[theme][FRONT_SCREEN_ICON_TEXT_OFFSET];
		CALENDAR_ITEM_BACKGROUND = themeColors[theme][CALENDAR_ITEM_BACKGROUND_OFFSET];
		CALENDAR_ITEM_BACKGROUND2 = themeColors[theme][CALENDAR_ITEM_BACKGROUND2_OFFSET];
		ADD_CONTACT_SEARCH = themeColors[theme][ADD_CONTACT_SEARCH_OFFSET];
		PBUTTON1 = themeColors[theme][PBUTTON1_OFFSET];
		PBUTTON2 = themeColors[theme][PBUTTON2_OFFSET];
		CHATBOX = themeColors[theme][CHATBOX_OFFSET];
		TBAR_COLOUR = themeColors[theme][TITLE_OFFSET];
		lookup = getLookup(themeColors[theme][LOOKUP_OFFSET]);
		// Loaded from the same asset for every theme; when the asset is missing, TITLEBAR_DRAWABLE
		// tints a drawable with TBAR_COLOUR instead.
		titleBitmap = BitmapLoader.getBitmapFromAsset("icons/titlebar.png");
		TITLEBAR_TEXT = themeColors[theme][TITLE_TEXT_OFFSET];
		DIALOG_TITLE_TEXT = themeColors[theme][DIALOG_TITLE_TEXT_OFFSET];
		CALENDAR_DRAWABLE = themeColors[theme][CALENDAR_STRIP_OFFSET];
		CHAT_TITLE_SELECTED = themeColors[theme][CHAT_TITLES_OFFSET];
		CHAT_TITLE_UNSELECTED = themeColors[theme][CHAT_TITLEU_OFFSET];
		SELECTOR = themeColors[theme][SELECTOR_OFFSET];
		CHANGE_VIEW = themeColors[theme][CV_OFFSET];
		ADD_CONTACT = themeColors[theme][AC_OFFSET];
		HOME = themeColors[theme][HOME_OFFSET];
		ADD = themeColors[theme][ADD_OFFSET];
		SETUP_TITLE_COLOUR = themeColors[theme][SETUP_TITLE_OFFSET];
		LIST_ONLINE_COLOUR = themeColors[theme][LIST_ONLINE_OFFSET];
		LIST_OFFLINE_COLOUR = themeColors[theme][LIST_OFFLINE_OFFSET];
		LIST_TEXT_COLOUR = themeColors[theme][LIST_TEXT_COLOUR_OFFSET];
		NOTE_ARROW = themeColors[theme][NOTE_ARROW_OFFSET];
		TITLE_TEXT_STYLE = themeColors[theme][TITLE_TEXT_STYLE_OFFSET];
		SERVICE_GRID_TEXT_COLOUR = themeColors[theme][SERVICE_GRID_TEXT_COLOUR_OFFSET];
		TICKED = themeColors[theme][TICKED_OFFSET];
		NOT_TICKED = themeColors[theme][NOT_TICKED_OFFSET];
		NOTE_EDIT = themeColors[theme][NOTE_EDIT_OFFSET];
		MENU_ICON = themeColors[theme][MENU_ICON_OFFSET];
		BUTTON_CONFIG = themeColors[theme][BUTTON_CONFIG_OFFSET];
		// Hands the alert-colour selector from slot 12 to ZenvodorScreen; rows that leave it unset
		// pass 0.
		ZenvodorScreen.selectAlertCols(themeColors[theme][ALERT_OFFSET]);
		TOAST_COLOUR = themeColors[theme][TOAST_OFFSET];
		THEME = themeColors[theme][THEME_OFFSET];
		SEPERATOR = themeColors[theme][SEPERATOR_OFFSET];
		SELECTED = themeColors[theme][SELECTED_OFFSET];

		float scale = getDisplayScale();
		int size = getScreenDefinedSize();
		Logger.LogMessage(1,"**** Screen scale is "+scale+" size "+size+" *****");

		// Base sizes are multiplied by the density and truncated: at 1.5, ITEM_HEIGHT is 108,
		// ICON_WIDTH 75, ENTITY_ICON_WIDTH 93 and ICON_HEIGHT 60.
		ITEM_HEIGHT = (int) (72 *scale);
		ICON_WIDTH = (int) (50 *scale);
		ENTITY_ICON_WIDTH = (int) (62*scale);
		FileExpandableListAdapter.ICON_HEIGHT = (int) (40*scale);

		// On an xlarge screen the system menu is switched off; other sizes keep the current
		// USE_SYSTEM_MENU value.
		if (size==4) {
			USE_SYSTEM_MENU  = false;
		}
	}

	/**
	 * Uses the title bitmap when one was loaded; otherwise the first layer of solidbackground,
	 * which must be a GradientDrawable, is tinted with TBAR_COLOUR.
	 */
	public static Drawable TITLEBAR_DRAWABLE() {
		Drawable d;
		if (titleBitmap!=null) {
			d = new BitmapDrawable(getResourceHandle(),titleBitmap);
			return d;
		} else {
			LayerDrawable loadingImageDrawable = (LayerDrawable) singleton.getResources().getDrawable(R.drawable.solidbackground);
			GradientDrawable gradDrawable = (GradientDrawable) loadingImageDrawable.getDrawable(0);
			gradDrawable.setColor(TBAR_COLOUR);
			return loadingImageDrawable;
		}
	}

	/**
	 * Fetches the resource text and places appTitle into it; the String overloads do the same for
	 * text already in hand, one of them with a count passed through to Utils.insertString.
	 */
	public static String addAppName(int resource) {
		String original = getResourceString(resource);
		return addAppName(original);
	}
	public static String addAppName(String original) {
		return Utils.insertString(original, appTitle);
	}
	public static String addAppName(String original,int count) {
		return Utils.insertString(original, appTitle,count);
	}
	public static String addLink(String original,ExportComplexObjectResponse o) {
		return addLink(original,o.webAddress,o.requireTls);
	}
	public static String addLink(String original,ExportedObject2 o) {
		String web = o.webAddress;
		return addLink(original,web,o.requireTls);
	}
	public static String addLink(String original,String http,short tls) {
		if (!http.startsWith("http")) {
			if (tls!=0) http = "https://"+http;
			else http = "http://"+http;
		}

		return Utils.insertString(original, http,36);
	}

	public void openFile(String name) {
		// The name is kept because the package chooser may answer later through selected(); when
		// findFileHandler returns a package straight away, the file opens now.
		keepName = name;
		String pname = PlanetDiskBrowser.findFileHandler(name, this);
		if (pname != null) {
			iPeerEngine.handleViewFile(name, pname);
		}
	}
	public void initListSelection(Vector list) {
		// Stores the handler list so the next selected() call reads the chosen entry from it.
		selecting = SELECTING_PACKAGE;
		keepList = list;
	}
	public static String getPlanetBrowserName() {
		// PLANET_BROWSER from UIConfig overrides the resource string; reads uiConfig directly, so
		// getUIConfig must have run first, as in the two methods below.
		String name = uiConfig.getValue("PLANET_BROWSER");
		if (name==null) name = getResourceString(R.string.PLANET_BROWSER);
		return name;
	}
	public static String getLocalBrowserName() {
		String name = uiConfig.getValue("LOCAL_BROWSER");
		if (name==null) name = getResourceString(R.string.LOCAL_BROWSER);
		return name;
	}
	public static String getRemoteBrowserName() {
		String name = uiConfig.getValue("REMOTE_BROWSER");
		if (name==null) name = getResourceString(R.string.REMOTE_BROWSER);
		return name;
	}
	public static String getChatName() {
		JulianDateTime dt = JulianDateTime.now();
		String day = dt.dateToString();
		// Puts today's date string from JulianDateTime into the chat-name prefix resource.
		return insertString(R.string.CHAT_NAME_PREFIX,day);
	}
	public static String getWipeCapabilities() {
		// Wipe codes understood by doWipe
		return "UVIMCNTADRSXY";
	}

	/**
	 * Each byte is read as one wipe code, and the result holds the codes whose doWipe returned
	 * true. With doit false nothing is removed, but the same report comes back; for example "DXQ"
	 * returns "D", since X always reports false and Q is unknown.
	 */
	public byte[] doWipe(byte[] wipes,boolean doit) {
		String output = "";
		for (int i=0;i<wipes.length;i++) {
			char c = (char) wipes[i];
			if (doWipe(c,doit)) {
				output += c;
			}
		}
		return output.getBytes();
	}

	/**
	 * Logs the code on every call, run or not. D and U reload the configuration after wiping, and
	 * C, N, T and A go through a Wiper built on the engine; X and Y return false even when they
	 * run, and any unknown code returns false.
	 */
	public boolean doWipe(char wipe,boolean doit) {
		boolean result = true;
		Logger.LogMessage(1,"Would wipe "+wipe);
		if (wipe == 'D') {
			if (doit) {
				Wiper.wipePlanet();
				getEngine().getConfiguration();
			}
		} else if (wipe == 'V') {
			if (doit) Wiper.wipeVideo();
		} else if (wipe == 'I') {
			if (doit) Wiper.wipePictures();
		} else if (wipe == 'M') {
			if (doit) Wiper.wipeMusic();
		} else if (wipe == 'W') {
			if (doit) Wiper.wipeDocuments();
		} else if (wipe == 'C') {
			if (doit) {
				Wiper w = new Wiper(getEngine());
				w.deleteEvents();
			}
		} else if (wipe == 'N') {
			if (doit) {
				Wiper w = new Wiper(getEngine());
				w.deleteMemos();
			}
		} else if (wipe == 'T') {
			if (doit) {
				Wiper w = new Wiper(getEngine());
				w.deleteToDos();
			}
		} else if (wipe == 'A') {
			if (doit) {
				Wiper w = new Wiper(getEngine());
				w.deleteContacts();
			}
		} else if (wipe == 'U') {
			if (doit) {
				TabConfigScreen.clearPrefs();
				getEngine().getConfiguration();
				getEngine().clearPlanetContactAndDevice();
			}
		} else if (wipe == 'E') {
			if (doit) {
				Wiper.DeleteEmail();
			}
		} else if (wipe == 'X') {
			if (doit) MyPhoneUtils.deleteAllSMS(null);
			result = false;
		} else if (wipe == 'Y') {
			if (doit) MyPhoneUtils.deleteAllMMS(null);
			result = false;
		} else if (wipe == 'R') {
			if (doit)  MyPhoneUtils.deletePhoneLogs(null);
		} else if (wipe == 'S') {
			if (doit) Wiper.wipeSD();
		} else result = false;
		return result;
	}
	/**
	 * Measures the text with the given Paint and truncates the width to int.
	 */
	public static int stringWidth(String text,Paint paint) {
		int width = (int) paint.measureText(text);
		return width;
	}
	/**
	 * Measures only the first w characters, which is how measureText tests growing prefixes.
	 */
	public static int stringWidth(String text,int w,Paint paint) {
		int width = (int) paint.measureText(text,0,w);
		return width;
	}
	/**
	 * Wraps text into lines narrower than maxwidth. Each pass grows a prefix while it fits and
	 * remembers the last break after a space, '.', '?' or '!'. With no break, the line is cut at
	 * the longest fitting prefix. With 10-pixel characters and maxwidth 65, "hello world" becomes
	 * "hello " and "world".
	 */
	public static Vector measureText(String in,int maxwidth,Paint paint) {
		int w = stringWidth(in,paint);
		Vector v = new Vector();
		if (w<maxwidth) {
			v.addElement(in);
			return v;
		}
		int p;
		while (in.length()>0) {
			p=1;
			w=-1;
			while (p<in.length() && stringWidth(in,p,paint)<maxwidth) {
				char c = in.charAt(p-1);
				if (c==' ' || c=='.' || c=='?' || c=='!') w=p;
				p++;
			}
			// Without a break point, a prefix that reached the end of the text is taken whole,
			// otherwise the last prefix that still fit (p-1 characters).
			if (w==-1) {
				if (p==in.length()) w=p;
				else w=p-1;
			} else if (p==in.length() && stringWidth(in,p,paint)<maxwidth) {
				w=p;
			}
			String out = in.substring(0,w);
			v.addElement(out);
			in = in.substring(w);
		}
		return v;
	}
	public void resetAccount() {

		// Backup helpers are dropped first so any later request builds new ones for the new
		// account.
		phelper = null;
		vhelper = null;
		addressHelper = null;
		smsHelper = null;
		Logger.LogMessage(1,"Removing address book links");
		PlanetABSync.removeAllLinks(false, null);
		// Runs the DNTC wipe for real before the engine's own reset, then clears player, recent
		// items and progress, and finally registers again with connectOrRegister(false).
		doWipe(WIPE_ACCOUNT.getBytes(),true);
		Logger.LogMessage(1,"deleting config");
		getEngine().resetAccount();
		MediaPlayerApp.resetPlayer();
		Logger.LogMessage(1,"Removing progress");
		ZenvodorActivity.clearRecents();
		MyProgressDialog.remove();
		Logger.LogMessage(1,"Doing register");
		getEngine().connectOrRegister(false);
	}
	/**
	 * Takes a package name; PackageManager throws NameNotFoundException when it is absent, which
	 * gives false.
	 */
	public boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	public void startBrowser(String url) {
		if (!url.startsWith("http")) {
			url = "http://"+url;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
	/**
	 * Same scheme rule as startBrowser, but it opens WebViewActivity from the current activity
	 * with the url and title as extras.
	 */
	public void startInternalBrowser(String url,String title) {
		if (!url.startsWith("http")) {
			url = "http://"+url;
		}
		Context ctxt = MyActivity.currentActivity;
		Intent intent = new Intent(ctxt,WebViewActivity.class);
		intent.putExtra("com.zenvodor.url",url);
		intent.putExtra("com.zenvodor.title",title);
		ctxt.startActivity(intent);
	}
	public static boolean isFeatureEnabled(long feature) {
		// -1 enables everything; otherwise a feature is on when its bit is clear. With
		// featureDisable 4, FD_CHAT (4) is off and FD_LANROVER (16) is on.
		return (featureDisable == -1  || (featureDisable&feature)==0);
	}
	public static boolean isContactFlagEnabled(int feature) {
		// Here -1 means no flag is set. With contactListFlag 3, CL_INCLUDE_PHONE (1) and
		// CL_INCLUDE_CHAT_NUM (2) are on and CL_INCLUDE_LCHAT_NUM (4) is off.
		return contactListFlag != -1 && (contactListFlag&feature)!=0;
	}
	/**
	 * Only helpers that already exist are restarted; none are created here.
	 */
	public static void restartBackups() {
		if (phelper!=null) phelper.restartBackup();
		if (vhelper!=null) vhelper.restartBackup();
	}
	/**
	 * Type 2 gets one shared helper and every other type shares the second one.
	 */
	public static BackupHelper getBackupHelper(int type) {
		if (type==2) {
			if (phelper==null) phelper = new BackupHelper(null);
			return phelper;
		}
		if (vhelper==null) vhelper = new BackupHelper(null);
		return vhelper;
	}
	/**
	 * Type 1 gets the address helper and any other type the second one, built with whichever type
	 * asked first; clearBackupActivityHelper drops the matching one so the next request builds it
	 * again.
	 */
	public static BackupActivityHelper getBackupActivityHelper(int type) {
		if (type==1) {
			if (addressHelper==null) addressHelper = new BackupActivityHelper(type);
			return addressHelper;
		}
		if (smsHelper==null) smsHelper = new BackupActivityHelper(type);
		return smsHelper;
	}
	public static void clearBackupActivityHelper(int type) {
		if (type==1) {
			addressHelper=null;
		} else smsHelper=null;
	}

	/**
	 * Returns null unless both radio assets load; otherwise the checked state shows the selected
	 * image and the unchecked state the other.
	 */
	public static StateListDrawable getRadio() {
		StateListDrawable drawable=null;
		Bitmap selected = BitmapLoader.getBitmapFromAsset("icons/radio_selected.png",false);
		Bitmap unselected = BitmapLoader.getBitmapFromAsset("icons/radio_unselected.png",false);
		if (selected!=null && unselected!=null) {
			Logger.LogMessage(1,"Got radio");
			BitmapDrawable bds = ZenvodorApp.getDrawableFromBitmap(selected);
			BitmapDrawable bdu = ZenvodorApp.getDrawableFromBitmap(unselected);
			drawable = new StateListDrawable();

			drawable.addState(new int[] { android.R.attr.state_checked }, bds);

			drawable.addState(new int[] { -android.R.attr.state_checked }, bdu);
		}
		return drawable;
	}

	public static void showMemory(String at) {
		Runtime runtime = Runtime.getRuntime();

		// Figures are in kilobytes; used is the allocated heap minus its free part, and max is the
		// ceiling the runtime allows.
		long freeSize = runtime.freeMemory()/1024;
		long totalSize = runtime.totalMemory()/1024;
		long maxSize = runtime.maxMemory()/1024;
		long used = totalSize - freeSize;

		Logger.LogMessage(132,"At "+at+" Memory used" + used + " out of " + totalSize +" max "+maxSize);
	}
	public static int getBackgroundColour(int screen) {
		// The first lookup row for the screen gives the colour; without a table or a matching row
		// the theme's BACKGROUND_COLOUR is used.
		if (lookup!=null) {
			for (int i=0;i<lookup.length;i++) {
				if (lookup[i][0]==screen) return lookup[i][1];
			}
		}
		return BACKGROUND_COLOUR;

	}
	public static Drawable getBackgroundDrawable(int screen) {
		if (lookup!=null) {
			for (int i=0;i<lookup.length;i++) {
				if (lookup[i][0]==screen) {
					int c1 = lookup[i][1];
					// darker shade of c1, keeping its alpha
					int c2 = c1>>2;
					// ~0xffffff leaves only the alpha byte, so the darker end keeps c1's alpha
					// unchanged.
					int mask = ~0xffffff;
					c2 = (mask & c1) | (c2 & 0x3c3c3c);
					Logger.LogMessage(1,"gd "+Integer.toHexString(c1)+"-->"+Integer.toHexString(c2));
					return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {c1,c2});
				}
			}
		}
		return new ColorDrawable(BACKGROUND_COLOUR);

	}
	/**
	 * Same colour pair as getBackgroundDrawable, as a vertical gradient from y 0 to height that
	 * CLAMP holds past the ends; with no match the gradient is a flat BACKGROUND_COLOUR.
	 */
	public static Shader getBackgroundShader(int screen,int height) {
		if (lookup!=null) {
			for (int i=0;i<lookup.length;i++) {
				if (lookup[i][0]==screen) {
					int c1 = lookup[i][1];
					int c2 = c1>>2;
					int mask = ~0xffffff;
					c2 = (mask & c1) | (c2 & 0x3c3c3c);
					Logger.LogMessage(1,"gd "+Integer.toHexString(c1)+"-->"+Integer.toHexString(c2));
					return new LinearGradient(0,0,0,height,c1,c2,Shader.TileMode.CLAMP);
				}
			}
		}
		return new LinearGradient(0,0,0,height,BACKGROUND_COLOUR,BACKGROUND_COLOUR,Shader.TileMode.CLAMP);

	}
	/**
	 * Uses column 2 of the matching lookup row, otherwise the theme's TEXT_COLOUR.
	 */
	public static int getForegroundColour(int screen) {
		if (lookup!=null) {
			for (int i=0;i<lookup.length;i++) {
				if (lookup[i][0]==screen) return lookup[i][2];
			}
		}
		return TEXT_COLOUR;

	}

	public static StateListDrawable constructBackgroundDrawables(int unselected) {
		StateListDrawable stateList = new StateListDrawable();
		// Pressed or selected items get a fully transparent drawable; every other state falls
		// through to the wildcard colour, added last because the first matching entry wins.
		ColorDrawable iSelected = new ColorDrawable(0);
		stateList.addState(SPRESSED, iSelected);
		stateList.addState(SSELECTED, iSelected);
		ColorDrawable idle = new ColorDrawable(unselected);
		stateList.addState(StateSet.WILD_CARD, idle);
		return stateList;
	}
	/**
	 * Same state layout as the one-argument version, with a chosen colour for pressed and
	 * selected.
	 */
	public static StateListDrawable constructBackgroundDrawables(int selected,int unselected) {
		StateListDrawable stateList = new StateListDrawable();
		ColorDrawable iSelected = new ColorDrawable(selected);
		stateList.addState(SPRESSED, iSelected);
		stateList.addState(SSELECTED, iSelected);
		ColorDrawable idle = new ColorDrawable(unselected);
		stateList.addState(StateSet.WILD_CARD, idle);
		return stateList;
	}
	/**
	 * Same state layout using bitmaps; both bitmaps are wrapped through getDrawableFromBitmap so
	 * they get the screen density.
	 */
	public static StateListDrawable constructBackgroundDrawable(Bitmap unselected,Bitmap selected) {
		StateListDrawable stateList = new StateListDrawable();
		BitmapDrawable iSelected = getDrawableFromBitmap(selected);
		stateList.addState(SPRESSED, iSelected);
		stateList.addState(SSELECTED, iSelected);
		BitmapDrawable idle = getDrawableFromBitmap(unselected);
		stateList.addState(StateSet.WILD_CARD, idle);
		return stateList;
	}
	public static StateListDrawable getSelector() {
		// Loads the theme's SELECTED raw resource as the pressed and selected image, so
		// setThemeColours must have run first.
		Bitmap selected = BitmapLoader.getScaledBitmapFromResource(SELECTED, -1,-1);
		return getSelector(selected);
	}
	public static StateListDrawable getSelector(Bitmap selected) {
		StateListDrawable stateList = new StateListDrawable();
		BitmapDrawable iSelected = getDrawableFromBitmap(selected);
		stateList.addState(SPRESSED, iSelected);
		stateList.addState(SSELECTED, iSelected);
		// The idle state is transparent, so only pressed or selected items show the bitmap.
		ColorDrawable idle = new ColorDrawable(0);
		stateList.addState(StateSet.WILD_CARD, idle);
		return stateList;
	}

	public static void startCookieSync() {
		// cmanager comes from onCreate, so before then this only logs.
		if (cmanager != null) {
			cmanager.sync();
			Logger.LogMessage(1,"Started cookie sync");
		} else {
			Logger.LogMessage(1,"No cookie sync");
		}
	}

	public static byte[]encodePassword(String pass) {
		byte[] clear = null;
		// A PCLEAR value of 1 sends the password as plain UTF-8 bytes; any other value encodes it
		// with Encrypt.encode.
		if (getUIConfig().getValue("PCLEAR",10)==1){
			try {
				clear = pass.getBytes("utf-8");
			} catch (Exception e) {};
		} else clear = Encrypt.encode(pass);
		return clear;
	}
	public static byte[]encodePasswordNoClear(String pass) {
		// Always encodes, whatever PCLEAR says.
		byte[] clear = Encrypt.encode(pass);
		return clear;
	}
	/**
	 * The String form of the same rule: the raw password with PCLEAR 1, Encrypt.encodeToString
	 * otherwise.
	 */
	public static String encodePasswordToString(String pass) {
		if (getUIConfig().getValue("PCLEAR",10)==1){
			return pass;
		} else return Encrypt.encodeToString(pass);
	}
	/**
	 * Both dialog helpers tint the same layered drawable, one with the background colour and one
	 * with the title-bar colour.
	 */
	public static Drawable DIALOG_BACKGROUND() {
		return ZenvodorApp.colourDrawable(BACKGROUND_COLOUR);
	}
	public static Drawable DIALOG_TITLEBAR() {
		return ZenvodorApp.colourDrawable(TBAR_COLOUR);
	}
	/**
	 * Layer 0 of solidbackground must be a GradientDrawable or the cast throws; its fill is set to
	 * the given colour.
	 */
	public static Drawable colourDrawable(int colour) {
		LayerDrawable loadingImageDrawable = (LayerDrawable) singleton.getResources().getDrawable(R.drawable.solidbackground);
		GradientDrawable gradDrawable = (GradientDrawable) loadingImageDrawable.getDrawable(0);
		gradDrawable.setColor(colour);
		return loadingImageDrawable;
	}
	/**
	 * Same as colourDrawable, using the roundbackground resource.
	 */
	public static Drawable colourRoundDrawable(int colour) {
		LayerDrawable loadingImageDrawable = (LayerDrawable) singleton.getResources().getDrawable(R.drawable.roundbackground);
		GradientDrawable gradDrawable = (GradientDrawable) loadingImageDrawable.getDrawable(0);
		gradDrawable.setColor(colour);
		return loadingImageDrawable;
	}

	public static void clearLogs() {
		// Points the cleaner at the same logs directory onCreate writes into.
		String logdir = MyFile.fullZenvodorName("logs/");
		LogCleaner log = new LogCleaner(logdir);
		if (log!=null) log.start();
	}
	public static void writeCookies(String url,Vector<String> cookies) {
		// CookieSyncManager.createInstance is called before CookieManager is used, and sync runs
		// after every cookie is set so they are written out together.
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		Logger.LogMessage(1,"Writing "+cookies.size()+" cookies for "+url);
		for (int i=0;i<cookies.size();i++) {
			String cookie = cookies.elementAt(i);
			Logger.LogMessage(1,"Writing cookie "+cookie);
			cookieManager.setCookie(url, cookie);
		}
		cookieSyncManager.sync();
	}

	public static void getGlow() {
		int size = getScreenDefinedSize();
		int orientation = getScreenOrientation();
		Logger.LogMessage(1,"Orientation is "+orientation+" in getGlow");
		String glow = "GLOW_WIDTH";
		// Landscape uses the GLOW_WIDTHL key family and any other orientation GLOW_WIDTH.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			glow = "GLOW_WIDTHL";
		}
		// a size-specific value overrides the generic one
		int vs = getUIConfig().getValue(glow+size,10);
		// -1 is read as "not configured": the size-specific key wins, then the plain key, and when
		// both are missing GLOW_WIDTH keeps its value. A large screen in landscape tries
		// GLOW_WIDTHL3, then GLOW_WIDTHL.
		if (vs!=-1) {
			ZenvodorScreen.GLOW_WIDTH = vs;
		} else {
			int v = getUIConfig().getValue(glow,10);
			if (v!=-1) ZenvodorScreen.GLOW_WIDTH = v;
		}
	}

	/**
	 * Holds one provisioning object for later screens; getProvData hands back an empty one when
	 * nothing was saved.
	 */
	public static void saveProvData(ProvisionActivity.MyDataObject object) { saveObject = object; }
	public static ProvisionActivity.MyDataObject getProvData() {
		if (saveObject==null) saveObject = new ProvisionActivity.MyDataObject();
		return saveObject;
	}

	private static SecretKeySpec getKeySpec() {
		SecretKeySpec key = null;
		try {
			// The key text is the ANDROID_ID followed by the IMEI, padded to 32 characters by
			// repeating the start of the ANDROID_ID. A 16-character id plus a 15-digit IMEI gives
			// 31, so one character is appended. Longer text is not shortened, and any exception
			// leaves the key null.
			final String SECRET_SEED = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			String imei = PhoneInfo.getIMEI();
			int maxkey = 32;
			StringBuffer buffer = new StringBuffer(SECRET_SEED+imei);
			// pad to a 32 byte key by repeating the seed
			while (buffer.length()<maxkey) {
				int max = maxkey - buffer.length();
				if (max > SECRET_SEED.length()) max = SECRET_SEED.length();
				buffer.append(SECRET_SEED.substring(0,max));
			}
			buffer.toString().getBytes();
			key = new SecretKeySpec(buffer.toString().getBytes(), "AES");
		} catch (Exception e) {
			Logger.LogMessage(1, "AES secret key spec error");
		}
		return key;
	}

	/**
	 * Encrypts with the provider's default AES transformation and returns Base64 text; on any
	 * failure, including a null key, the input is returned unchanged.
	 */
	public static String encodeP(String arg) {
		try {
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.ENCRYPT_MODE, getKeySpec());
			byte[]encVal = c.doFinal(arg.getBytes());
			arg = Base64.encodeBytes(encVal);
		} catch (Exception e) {
			Logger.LogMessage(1,"Encode threw "+e);
		}
		return arg;
	}
	/**
	 * Reverses encodeP; if decoding or decryption fails, the input comes back unchanged, so
	 * callers cannot tell failure from a result.
	 */
	public static String decodeP(String arg) {
		try {
			byte[] encVal = Base64.decode(arg);
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.DECRYPT_MODE, getKeySpec());
			byte[] result = c.doFinal(encVal);
			arg = new String(result);
		} catch (Exception e) {
			Logger.LogMessage(1,"Decode threw "+e);
		}
		return arg;
	}
	/**
	 * Every state set except the last gets the selected colour and the last, empty set gets the
	 * unselected one; getColorStateList(grey, white) shows white when pressed and grey otherwise.
	 */
	public static ColorStateList getColorStateList(int unselected,int selected) {
		int[] cols = new int[colstates.length];
		for (int i=0;i<cols.length-1;i++) cols[i] = selected;
		cols[cols.length-1] = unselected;
		return new ColorStateList(colstates,cols);
	}

	/**
	 * Carries askReplaceFile's arguments until the user answers. Both cancel and every answer
	 * remove the transfer notification first; answer 2 restarts the upload with mode 1 (logged as
	 * overwriting), answer 1 with mode 3 (logged as renaming), and any other answer stops there.
	 */
	public class ReplaceFileListener implements MyDialogs.QuestionDialogListener {

		public String keepName;
		public Bitmap keepImage;
		public long notifierId;
		public byte type;
		public Object param;

		ReplaceFileListener(String name,Bitmap image,long notifier,byte type,Object param) {
			keepName = name;
			keepImage = image;
			notifierId = notifier;
			this.type = type;
			this.param = param;
		}
		public void selectedCancel() {
			// The long notifier id is narrowed to int for Notifier, so only its low 32 bits
			// identify the notification.
			Notifier.removeFTPNotification((int) notifierId);
		}
		public void selectedAnswer(int answer) {
			Notifier.removeFTPNotification((int) notifierId);
			if (answer == 2) {
				getEngine().startFTPPut(keepName, false,(short) 1,(byte) 2,keepImage,type,param);
				// The image has been handed to the engine, so the listener drops its own
				// reference.
				keepImage = null;
				Logger.LogMessage(1,"Overwriting");
			} else if (answer == 1) {
				getEngine().startFTPPut(keepName, false,(short) 3,(byte) 2,keepImage,type,param);
				keepImage = null;
				Logger.LogMessage(1,"Renaming");
			}
		}

	}
}
