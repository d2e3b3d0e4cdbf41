package gr.RaldeBex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.Utils;

import gr.RaldeBex.Media.PPMediaPlayer;

import java.io.File;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class ZenvodorScreen extends View implements Animator, MyDialogs.ListDialogListener,
		MyDialogs.QuestionDialogListener {

	private static final int ALERT_ANIM_RATE = 2;
	/**
	 * Colour codes 0 to 5 index alertName, alertNameSmall and alertWideName in declaration order,
	 * so ALERT_BLUE selects the first file and ALERT_NETWORK the sixth. The alertCols tables and
	 * the draw helpers take these codes, and the numbered badge helpers give code 4 (white) the
	 * configurable ALERT_WHITE_TEXT number colour.
	 */
	public static final int ALERT_BLUE = 0;
	/**
	 * One bit per logical side, tested through alertMasks. 0xF sets bits 0 to 3, so by default the
	 * four main sides are enabled and the four ALT sides 4 to 7 are off; each icon can override
	 * this with its ICON_n_ALERT_ENABLE value.
	 */
	public static final int ALERT_ENABLE_DEFAULT = 0xF;
	public static final int ALERT_GREEN = 1;
	public static final int ALERT_NETWORK = 5;
	public static final int ALERT_NONE = -1;
	public static final int ALERT_ORANGE = 2;
	public static final int ALERT_RED = 3;
	public static final int ALERT_WHITE = 4;
	private static final int CONNECT_WIDTH = 10;
	private static final int CONNECT_X_OFFSET = 34;
	public static final int CONTACT_INCLUDE_FRAME = 1;
	public static final int DEVICE_CONNECTION_ICON = 0;
	public static final int DEVICE_CONNECTION_NORMAL = -1;
	public static final int DEVICE_INCLUDE_FRAME = 2;
	public static final byte DISPLAYED_ALERT_SIDES = 4;
	private static final String DOTEST = "DOTEST";
	private static final int DYNAMIC_DAY = 1;
	private static final int DYNAMIC_NONE = 0;
	/**
	 * Number of half-rate ticks (every second timer tick) that animTimeout waits after a star or
	 * comet effect ends before it starts the next one.
	 */
	private static final int EFFECT_TIMEOUT = 32;

	// Sub states: flare burst and window opening
	private static final byte FLARE_OPEN = 1;
	/**
	 * FLARE_OPEN runs the flare frames forward, then WINDOW_OPEN grows the window until
	 * NUM_WINDOWS frames are done and the selected screen is shown. WINDOW_CLOSE shrinks the
	 * window and hands over to FLARE_CLOSE, which runs the flare backwards to STOPPED. All of
	 * these steps advance only on half-rate ticks.
	 */
	private static final byte FLARE_CLOSE = 2;
	private static final byte WINDOW_OPEN = 3;
	private static final byte WINDOW_CLOSE = 4;
	private static final byte STOPPED = 0;

	// Planet states
	private static final byte PLANET_OPENING = 0;
	/**
	 * Opening runs PLANET_OPENING, then ICONS_OPENING, then PLANET_OPENED; a full close runs
	 * ICONS_CLOSING, then PLANET_CLOSING, then PLANET_CLOSED. The SHOW_PLANET_OC_ANIMATION mode
	 * decides which of these steps are skipped.
	 */
	private static final byte PLANET_CLOSING = 1;
	private static final byte ICONS_OPENING = 2;
	private static final byte ICONS_CLOSING = 3;
	private static final byte PLANET_OPENED = 4;
	private static final byte PLANET_CLOSED = 5;

	/**
	 * Logical alert sides 0 to 7 index the columns of ZenvodorApp.alerts and the bits of
	 * alertMasks. alertSides folds each ALT side onto the same displayed side as its main side, so
	 * RIGHT_ALT_ALERT (5) is drawn in displayed slot 1.
	 */
	public final static byte LEFT_ALERT = 0;
	public final static byte RIGHT_ALERT = 1;
	public final static byte LOWER_LEFT_ALERT = 2;
	public final static byte LOWER_RIGHT_ALERT = 3;
	public final static byte LEFT_ALT_ALERT = 4;
	public final static byte RIGHT_ALT_ALERT = 5;
	public final static byte LOWER_LEFT_ALT_ALERT = 6;
	public final static byte LOWER_RIGHT_ALT_ALERT = 7;
	public final static byte MAX_ALERT_SIDES = 8;

	/**
	 * Counted in timer ticks: animTimeout decrements longPressCounter on every tick, and if it
	 * reaches 0 before the finger lifts, the touch counts as a long press.
	 */
	private static final int LONG_PRESS_TIMER = 40;
	public static final String MEDIA_PLAYER_NAME = ".PPMediaPlayer";
	public static final String MEDIA_PLAYER_PACKAGE = "gr.RaldeBex.Media";
	public static final String MEDIA_PLAYER_FULL_NAME = MEDIA_PLAYER_PACKAGE + MEDIA_PLAYER_NAME;

	// Status byte settings
	public static final byte NO_STATUS = 0;
	public static final byte STATUS1 = 1;
	public static final byte STATUS2 = 2;

	private static final int NUM_OSTARS = 24;
	private static final int NUM_BSTARS = 24;
	private static final int NUM_COMETS = 24;
	public static final String OUR_IMAGE_VIEWER = "gr.RaldeBex.ImageViewer";
	/**
	 * Half-rate ticks during which a second BACK press moves the task to the back. When pressTimer
	 * runs out, pressedEscape is cleared and the next BACK shows the hint again.
	 */
	private static final int PRESS_TIMEOUT = 200;
	/**
	 * Values of selecting, which tells the shared dialog callbacks which dialog answered:
	 * selectedAnswer tests the QUESTION_* values and selected tests the SELECTED_* values. All
	 * four values differ.
	 */
	private static final int QUESTION_SHORTCUT = 2;
	private static final int QUESTION_INSTALL = 3;
	private static final int SELECTED_TEST = 0;
	private static final int SELECTED_MENU = 1;
	private static final int SETTINGS_X_PAD = 28;
	private static final String WIZARD = "Wizard";

	/**
	 * Action bytes passed to openScreen and showScreen. The actions table maps configuration
	 * action names onto them, and several names can share one byte, such as CHAT and TALK.
	 */
	public static final byte SELECT_CONTACTS = 0,
			SELECT_SERVICES = 1,
			SELECT_CONFIG = 2,
			SELECT_NOW = 3,
			SELECT_DEVICES = 4,
			SELECT_MEDIA = 5,
			SELECT_PLAY = 6,
			SELECT_CHAT = 7,
			SELECT_UPLOADS = 8,
			SELECT_UPLOAD_PHOTO = 9,
			SELECT_BACKUP_PHOTO = 10,
			SELECT_BACKUP_SMS = 11,
			SELECT_BACKUP_AB = 12,
			SELECT_HOME = 13,
			SELECT_NOTES = 14,
			SELECT_CALENDAR = 15,
			SELECT_BACKUP = 16,
			SELECT_FILE_UPLOADS = 17,
			SELECT_ALL = 18,
			SELECT_NOTHING = -1;

	/**
	 * Reference width in pixels: setScaleFactors divides the shorter screen side by it, so a
	 * screen whose shorter side is 320 gets a scaleFactor of 1.0.
	 */
	public static int GLOW_WIDTH = 320;
	private static int SCROLL_TEXT_Y = 20;
	public static float scaleFactor = 1.0f;
	public static float scaleFactorB = 1.0f;
	/**
	 * Static counter, set to LONG_PRESS_TIMER on ACTION_DOWN and zeroed on ACTION_UP.
	 */
	private static int longPressCounter = 0;
	/**
	 * Static and built on the first changed layout; later layouts only resize it. The static add*
	 * helpers drop their item while it is still null.
	 */
	private static Carousel carousel = null;

	// Special results of getIcon
	private static byte PLANET_CENTRE = 127;
	/**
	 * Special results of getIcon, chosen far above the icon indices so they can share the byte
	 * return value with icon positions and with -1 for no hit.
	 */
	private static byte CONNECT_BUTTON = 126;
	private static byte SETTINGS_BUTTON = 125;

	/**
	 * Modes for showOCAnim, read from SHOW_PLANET_OC_ANIMATION. ANIM_OPEN_CLOSE runs the ring
	 * frames and the icon rotations both ways, and ANIM_OPEN_CLOSE_PARTIAL runs only the ring
	 * frames. NO_CLOSE and any other value, QUICK_OPEN_CLOSE included, take the immediate path in
	 * startOpenAnim and startCloseAnim.
	 */
	private static byte NO_CLOSE = 0;
	private static byte QUICK_OPEN_CLOSE = 1;
	private static byte ANIM_OPEN_CLOSE = 2;
	private static byte ANIM_OPEN_CLOSE_PARTIAL = 3;

	/**
	 * Bit flags collected in animTimeout to choose which rectangles to invalidate. REDRAW_ALL sets
	 * every low bit and animTimeout compares against it exactly, so OR-ing a smaller flag into
	 * REDRAW_ALL leaves the full redraw in place.
	 */
	private static byte REDRAW_PLANET = 0x01;
	private static byte REDRAW_FLARE = 0x02;
	private static byte REDRAW_EFFECT = 0x04;
	private static byte REDRAW_ALL = 0x7F;

	/**
	 * Defaults only. configureAlerts replaces them with the sizes of the first normal and first
	 * wide alert bitmaps, and the layout and invalidation code reads them after that.
	 */
	public static int ALERT_WIDTH = 23;
	public static int ALERT_HEIGHT = 23;
	public static int ALERT_WIDE_WIDTH = 23;
	public static int ALERT_WIDE_HEIGHT = 23;

	/**
	 * Bit for each logical side 0 to 7, so isAlertEnabled(icon, 2) tests bit value 4 of
	 * alertEnables[icon].
	 */
	public static final int[] alertMasks = {
			1, 2, 4, 8, 16, 32, 64, 128
	};

	// Displayed side for each alert side
	public static final int[] alertSides = {
			0, 1, 2, 3, 0, 1, 2, 3
	};

	public static boolean minimumSize = false;
	public static boolean doneInit = false;

	/**
	 * Known actions: configuration name, action byte, label string, shortcut icon (0 means no
	 * home-screen shortcut is offered on long press) and dynamic text kind. getIconAction matches
	 * names case-insensitively and returns the first row, so row order decides ties. getIconNumber
	 * goes the other way, from a byte to the first icon whose action name carries that byte.
	 */
	private static final PlanetActions actions[] = {
		new PlanetActions("CONTACTS", SELECT_CONTACTS, R.string.PLANET_ICON_CONTACTS, R.drawable.cm_icon_contacts, 0),
		new PlanetActions("SERVICES", SELECT_SERVICES, R.string.PLANET_ICON_SERVICES, R.drawable.cm_icon_services, 0),
		new PlanetActions("SETUP", SELECT_CONFIG, R.string.PLANET_ICON_SETUP, R.drawable.cm_icon_system, 0),
		new PlanetActions("NOW", SELECT_NOW, R.string.PLANET_ICON_NOW, R.drawable.cm_icon_now, 0),
		new PlanetActions("DEVICES", SELECT_DEVICES, R.string.PLANET_ICON_DEVICES, R.drawable.cm_icon_devices, 0),
		new PlanetActions("MEDIA", SELECT_MEDIA, R.string.PLANET_ICON_MEDIA, R.drawable.cm_icon_media, 0),
		new PlanetActions("PLAY", SELECT_PLAY, R.string.PLANET_ICON_PLAY, R.drawable.cm_icon_play, 0),
		new PlanetActions("CHAT", SELECT_CHAT, R.string.SERVICE_CHAT, R.drawable.cm_icon_chat, 0),
		new PlanetActions("TALK", SELECT_CHAT, R.string.SERVICE_TALK, R.drawable.cm_icon_chat, 0),
		new PlanetActions("NOTIF", SELECT_NOW, R.string.PLANET_ICON_NOTIF, R.drawable.cm_icon_now, 0),
		new PlanetActions("UPLOADS", SELECT_UPLOADS, R.string.YOUR_GALLERY, R.drawable.cm_icon_uploads, 0),
		new PlanetActions("UPLOAD_PHOTOS", SELECT_UPLOAD_PHOTO, R.string.UPLOAD_PHOTOS, R.drawable.cm_icon_photo, 0),
		new PlanetActions("BACKUP_PHOTOS", SELECT_BACKUP_PHOTO, R.string.PHOTO_BACKUP, R.drawable.cm_icon_pc, 0),
		new PlanetActions("BACKUP_SMS", SELECT_BACKUP_SMS, R.string.BACKUP_SMS, R.drawable.cm_icon_sms, 0),
		new PlanetActions("BACKUP_ADDRESS_BOOK", SELECT_BACKUP_AB, R.string.BACKUP_AB, R.drawable.cm_icon_address_book, 0),
		new PlanetActions("HOMESCREEN", SELECT_HOME, R.string.PLANET_ICON_HOME, 0, 0),
		new PlanetActions("CALENDAR", SELECT_CALENDAR, R.string.CALENDARS, R.drawable.cm_icon_calendar, DYNAMIC_DAY),
		new PlanetActions("NOTES", SELECT_NOTES, R.string.NOTES, R.drawable.cm_icon_notes, DYNAMIC_NONE),
		new PlanetActions("BACKUP", SELECT_BACKUP, R.string.MOBILE_BACKUP, R.drawable.cm_icon_backup, DYNAMIC_NONE),
		new PlanetActions("CALENDARSERVICE", SELECT_SERVICES, R.string.CALENDARS, R.drawable.cm_icon_calendar, DYNAMIC_DAY)
	};

	/**
	 * Replaced by the skin's NUM_ICONS value in getUIConfig before any array sized by it is built.
	 */
	public static int NUM_ICONS = 6;

	/**
	 * Eight x,y pairs relative to backX,backY. animTimeout picks pair ef at indices ef*2 and
	 * ef*2+1, so ef = 3 places an effect at 40,130.
	 */
	private static final int effectCoords[] = {
			10, 10,
			100, 40,
			260, 30,
			40, 130,
			270, 260,
			13, 295,
			100, 280,
			270, 320
	};

	/**
	 * ARGB colours for the numbers on white alerts and on the default list alert; selectAlertCols
	 * overwrites both.
	 */
	public static int ALERT_WHITE_TEXT = 0xFF000000;
	public static int DEF_ALERT_TEXT = 0xFF000000;

	private static final String[] alertName = new String[] {
		"icons/alert_item_blue.png",
		"icons/alert_item_green.png",
		"icons/alert_item_orange.png",
		"icons/alert_item_red.png",
		"icons/alert_item_white.png",
		"icons/alert_item_network.png",
		};

	private static final String[] alertNameSmall = new String[] {
		"icons/alert_item_blue_small.png",
		"icons/alert_item_green_small.png",
		"icons/alert_item_orange_small.png",
		"icons/alert_item_red_small.png",
		"icons/alert_item_white_small.png",
		"icons/alert_item_network_small.png",
		};

	private static final String[] sideBadgeName = new String[] {
		"icons/sidebar/badge_blue.png",
		"icons/sidebar/badge_green.png",
		"icons/sidebar/badge_orange.png",
		"icons/sidebar/badge_red.png",
		"icons/sidebar/badge_white.png",
		};

	private static final String[] alertWideName = new String[] {
		"icons/alert_item_wide_blue.png",
		"icons/alert_item_wide_green.png",
		"icons/alert_item_wide_orange.png",
		"icons/alert_item_wide_red.png",
		"icons/alert_item_wide_white.png",
		"icons/alert_item_network.png",
		};

	/**
	 * One row per icon position: column 0 is the colour code of the left badge and column 1 that
	 * of the right badge, read by showIcons as alertCols[i][0] and alertCols[i][1].
	 * selectAlertCols chooses which table is live.
	 */
	private static final int[][] alertCols0 = {
		{ALERT_WHITE, ALERT_ORANGE},
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_GREEN},
		{ALERT_WHITE, ALERT_BLUE},
		{ALERT_WHITE, ALERT_RED},
		{ALERT_WHITE, ALERT_RED},
		{ALERT_WHITE, ALERT_RED}
		};

	private static final int[][] alertColsTMOB = {
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_WHITE}
		};

	private static final int[][] alertColsEtisalat = {
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_ORANGE},
		{ALERT_WHITE, ALERT_RED},
		{ALERT_WHITE, ALERT_BLUE},
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_WHITE}
		};

	private static final int[][] alertCols1 = {
		{ALERT_BLUE, ALERT_GREEN},
		{ALERT_WHITE, ALERT_BLUE},
		{ALERT_WHITE, ALERT_WHITE},
		{ALERT_WHITE, ALERT_GREEN},
		{ALERT_RED, ALERT_BLUE},
		{ALERT_WHITE, ALERT_RED},
		{ALERT_WHITE, ALERT_RED},
		{ALERT_WHITE, ALERT_RED}
		};

	/**
	 * Set at the end of doInit. While it is true, later views skip reloading the static bitmaps
	 * and only recompute their text offsets; prepareForResize clears it.
	 */
	public static boolean bitmapLoaded = false;
	private static Bitmap logo = null;
	private static String statusText = "";

	/**
	 * Frames for the badge flash. It is null when the skin names none or the first frame fails to
	 * load, and badges then flash by swapping colours instead.
	 */
	private static Bitmap[] alertAnimBitmaps;
	// The blue,green,orange etc.
	public static Bitmap[] alertBMs;
	public static Bitmap[] alertSmallBMs;
	public static Bitmap[] alertWideBMs;
	public static Bitmap[] sideAlertBMs;
	private static int alertCols[][];
	private static int alertContactAdjust;
	/**
	 * For each icon and displayed side, the number of badge animation ticks still to play; 0 means
	 * the badge is drawn still. animTimeout counts down only sides 0 and 1.
	 */
	private static int alertCounters[][];
	private static int[] alertEnables;
	private static Paint alertPaint;
	private static Paint badgePaint;
	private static int alertYOffset; // Offset for alert numbers
	private static int alertYOffset2; // used for def alerts
	/**
	 * For each icon and displayed side (0 to 3), the number shown in the badge; -1 hides it, and
	 * the numbered drawAnimAlert also skips 0.
	 */
	private static int alerts[][];
	private static Bitmap background;
	private static Bitmap[] bstarBitmaps;
	private static Bitmap[] cometBitmaps;
	private static Bitmap[] ostarBitmaps;
	public static Bitmap cloudUser;
	public static Bitmap phoneUser;
	public static Bitmap connectButton;
	public static Bitmap connected;
	public static Bitmap disconnected;
	public static Bitmap settingsButton;
	public static Bitmap defAlertBM;
	public static int contactLargeOffset;
	public static int contactSmallOffset;
	public static int includeFrames;
	public static int deviceConnection;
	/**
	 * Incremented for every timer created, so each timer gets a distinct token.
	 */
	private static int counter;
	private static String[] dynamicText;
	private static String[] iconText;
	private static Bitmap[] edgeBitmaps;
	private static Bitmap[] effectBitmaps;
	private static Bitmap[] flareBitmaps;
	private static Bitmap glow;
	private static boolean glowNeedsScaling;
	public static Bitmap[] iconBitmaps;
	private static Bitmap[] iconRotateBitmaps;
	private static Bitmap[] planetBitmaps;
	private static Bitmap[] planetClosedBitmaps;
	private static Bitmap[] planetOpenBitmaps;
	/**
	 * Consecutive taps on the planet centre. The eighth tap opens the skin list, and any icon tap
	 * or hover resets the count. Its low bits also choose which test carousel item addTestMessage
	 * adds.
	 */
	private static byte planetCount;
	private static Bitmap[] ringBitmaps;
	private static Bitmap[] ringClosingBitmaps;
	private static Bitmap[] ringOpeningBitmaps;
	private static int statusColor;
	private static Bitmap[] windowBitmaps;

	private int alertXAdjust;
	private int alertYAdjust; // Move in the y direction
	/**
	 * Null while paused or finished. resume starts a new timer only when this is null, so a second
	 * resume does not create a second timer.
	 */
	private AnimTimer animTimer;
	private int backX;
	private int backY;
	/**
	 * Read as a hex long from BACKGROUND_COLOUR. -1 means draw the background bitmap and run the
	 * star and comet effects; any other value fills the view with that colour and stops the
	 * effects.
	 */
	private long backgroundColour;
	private Paint bitmapPaint;
	/**
	 * Items of the last centre menu shown; selected indexes it with the chosen list position.
	 */
	Vector<ourMenuItem> centreMenu;
	/**
	 * Origin of the icon layout as last computed in onDraw while the planet is opened. It is -1
	 * until then, which makes getIcon report no hit. Hit tests and alert invalidation add the
	 * scaled icon offsets to it.
	 */
	private int centreX;
	private int centreY;
	/**
	 * Half-rate ticks left after a connect press; reaching 0 forces a full redraw.
	 */
	private byte connectButtonCount;
	String connectText;
	int connectYOffset;
	private int displayHeight;
	private int displayWidth;
	private int effectIndex;
	private int effectX;
	private int effectY;
	private int foregroundColour;
	/**
	 * Current frame of the flare or window sub-animation, counted up while opening and down while
	 * closing.
	 */
	private int iSSFrame;
	private byte iState;
	private byte iSubState;
	private int iconAdjust;
	private int iconExtraOffset;
	private int iconTextOffset;
	private Bitmap image;
	private int imageIndex;
	/**
	 * Result of getIcon at the last ACTION_DOWN: an icon index, one of the special button codes,
	 * or -1. The long-press handler and the shortcut answer read planetIcons[lastPos].
	 */
	public byte lastPos;
	private String moodString;
	private short onlineStatus;
	private PlanetIcon planetIcons[];
	/**
	 * Flips on every tick so that the second half of animTimeout runs on every other tick.
	 * PLANET_OPENING resets it to false on each tick, so that half is skipped while the ring
	 * opens.
	 */
	private boolean planetToggle;
	private Random rand;
	private int ringSpace;
	private int s2Width;
	/**
	 * Tells the shared dialog callbacks which question or list is open.
	 */
	private int selecting;
	private Paint settingPaint;
	String settingsText;
	int settingsYOffset;
	/**
	 * When true, the last ring frame stays drawn after the planet has closed.
	 */
	private boolean showLastRing;
	private int startY;
	/**
	 * Index of the space where statusText2 is broken when it needs two lines, found by setStatus2.
	 */
	private int status2Split;
	private String statusMessage;
	private String statusText2;
	/**
	 * x of the ACTION_DOWN that may start a left swipe. It is set to -1 after a swipe fires, so
	 * one gesture opens settings only once.
	 */
	public int swipeX;
	private Paint textPaint;
	public int lastAction = -1;
	/**
	 * pressedEscape is 1 between a first BACK press and the timeout; pressTimer counts that
	 * timeout down.
	 */
	private byte pressedEscape = 0;
	private int pressTimer = 0;
	private int NUM_ICON_ROTATES = 5;
	private int NUM_WINDOWS = 11;
	private boolean _threadRunning = false;
	private byte showOCAnim = NO_CLOSE;
	/**
	 * From PLANET_MENU_HOVER_REPLACE. When true, the hover bitmap replaces the icon instead of
	 * being drawn behind it, and a touch down moves the cursor at once.
	 */
	private boolean cursorReplace = false;
	/**
	 * From NO_EXPLOSION: -1 plays the flare and window before a screen opens, 1 plays the close
	 * animation, and anything else opens the screen at once. getUIConfig turns -1 into 0 when the
	 * skin has no window frames or no flare frames.
	 */
	private int doExplosion = -1;
	/**
	 * Ring frame indexes between which the opening and closing run; read from the skin in
	 * getUIConfig.
	 */
	private int FIRST_RING = 0;
	private int LAST_RING = 23;
	/**
	 * Action byte waiting to be shown once the current animation ends, or -1 when there is none.
	 * The centre key and the settings button act only when it is -1, and showScreen() resets it.
	 */
	private byte iSelected = -1;
	/**
	 * Highlighted icon index, or -1 for none.
	 */
	private byte iCursor = -1;
	private byte iPlanetNo = 0;
	/**
	 * Number of icons currently drawn and hit-tested. During ICONS_OPENING it counts up as each
	 * icon finishes its rotation.
	 */
	private int iIconNo = 0;
	private int iIconFrame = 0;
	private int connectButtonX = -1;
	private int logoy = -1;
	/**
	 * Bit mask of STATUS1 and STATUS2; the starting value 3 shows both status lines.
	 */
	private byte statusEnabled = 3;
	/**
	 * Set only by the single-argument constructor; the inflation constructors leave it null.
	 * installPlayer and the shortcut answer use it.
	 */
	private ZenvodorActivity parent;

	public ZenvodorScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		doInit(context);
	}

	public ZenvodorScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		doInit(context);
	}

	public ZenvodorScreen(Context context) {
		super(context);
		parent = (ZenvodorActivity) context;
		doInit(context);
	}

	/**
	 * Shared setup for all constructors, and the context must be a ZenvodorActivity. getUIConfig
	 * must run before loadIconText and the alert loop, because it builds planetIcons and sets
	 * NUM_ICONS.
	 */
	public void doInit(Context c) {
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		// Runs before any paint or bitmap setup, because textPaint and every scaled asset load
		// below use scaleFactor.
		setScaleFactors();
		Logger.LogMessage(1, "Doing init");
		ZenvodorActivity activity = (ZenvodorActivity) c;

		ZenvodorApp.getResourceHandle();

		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bitmapPaint.setTextSize(ZenvodorApp.getFontSize(12));
		bitmapPaint.setColor(0xFF000000);
		bitmapPaint.setStyle(Paint.Style.FILL);

		settingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		settingPaint.setTextSize(ZenvodorApp.getFontSize(18));
		settingPaint.setColor(0xFF000000);
		settingPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(10 * scaleFactor);
		textPaint.setColor(ZenvodorApp.FRONT_SCREEN_ICON_TEXT);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		connectButtonCount = 0;

		// First view since start or since prepareForResize: load the shared static bitmaps.
		// Otherwise the else branch only rebuilds the strings and offsets that belong to this
		// instance.
		if (!bitmapLoaded) {
			glow = BitmapLoader.getBitmapFromResource("circular_menu_back00.png", scaleFactor);
			glowNeedsScaling = false;
			background = BitmapLoader.getBitmapFromResource("main_background.png");
			ostarBitmaps = loadBitmaps(R.raw.star_orange_anim_00000, NUM_OSTARS, false);
			bstarBitmaps = loadBitmaps(R.raw.star_blue_anim_00000, NUM_BSTARS, false);
			cometBitmaps = loadBitmaps(R.raw.comet_anim_00000, NUM_COMETS, false);
			settingsText = ZenvodorApp.getResourceString(R.string.BUTTON_SETTINGS);
			// The settings nine-patch is stretched to the label width plus SETTINGS_X_PAD, so the
			// text that onDraw places at x + 14 has padding on both sides.
			int w = (int) settingPaint.measureText(settingsText) + SETTINGS_X_PAD;
			settingsButton = BitmapLoader.get_ninepatch(R.drawable.btn_settings, w, -1);
			// Baseline that centres one line of text in the button: half the spare height plus the
			// ascent. For a 40-pixel button, 24-pixel font spacing and ascent -18, this gives (40
			// - 24) / 2 + 18 = 26.
			settingsYOffset = (settingsButton.getHeight() - (int) settingPaint.getFontSpacing()) / 2 - (int) settingPaint.ascent();

			connectText = ZenvodorApp.getResourceString(R.string.MENU_CONNECT);
			w = (int) bitmapPaint.measureText(connectText) + CONNECT_WIDTH;
			// A configured CONNECT_BUTTONX moves the label right inside the button, so the button
			// grows by that amount plus six scaled pixels.
			if (ZenvodorApp.CONNECT_BUTTONX != 0) w += ZenvodorApp.CONNECT_BUTTONX + ZenvodorApp.getScaledValue(6);
			connectButton = BitmapLoader.get_ninepatch(ZenvodorApp.CONNECT_BUTTON, w, -1);
			connectYOffset = (connectButton.getHeight() - (int) bitmapPaint.getFontSpacing()) / 2 - (int) bitmapPaint.ascent();
		} else {
			settingsText = ZenvodorApp.getResourceString(R.string.BUTTON_SETTINGS);
			if (settingsButton != null) {
				settingsYOffset = (settingsButton.getHeight() - (int) settingPaint.getFontSpacing()) / 2 - (int) settingPaint.ascent();
			}
			connectText = ZenvodorApp.getResourceString(R.string.MENU_CONNECT);
			connectYOffset = (connectButton.getHeight() - (int) bitmapPaint.getFontSpacing()) / 2 - (int) bitmapPaint.ascent();
		}
		// This also loads the animation frames on the first pass, because it tests bitmapLoaded
		// before this method sets it.
		getUIConfig();
		iState = PLANET_OPENED;
		iSubState = STOPPED;

		loadIconText();
		// The static alert tables are built once per load, so a recreated view keeps the badges
		// already set.
		if (!doneInit) {
			if (!bitmapLoaded) iconBitmaps = new Bitmap[NUM_ICONS];
			alerts = new int[NUM_ICONS][DISPLAYED_ALERT_SIDES];
			alertCounters = new int[NUM_ICONS][DISPLAYED_ALERT_SIDES];
			// As with the other offsets read from the skin, one is added, so -1 becomes 0.
			ringSpace = ZenvodorApp.getUIConfig().getValue("RING_SPACE", 10) + 1;
			int defSize = ZenvodorApp.getUIConfig().getValue("DEF_ICON_SIZE", 10);
			for (int i = 0; i < NUM_ICONS; i++) {
				String name = "icons/" + planetIcons[i].image + ".png";
				if (!bitmapLoaded) {
					// DEF_ICON_SIZE of -1 loads icons scaled by scaleFactor only; any other value
					// is also passed to the loader as a size.
					if (defSize == -1) iconBitmaps[i] = BitmapLoader.getBitmapFromAsset(name, scaleFactor);
					else iconBitmaps[i] = BitmapLoader.getBitmapFromAsset(name, scaleFactor, defSize);

					if (iconBitmaps[i] != null) {
						Logger.LogMessage(1, "Icon is " + iconBitmaps[i].getWidth());
					} else {
						Logger.LogMessage(1, "Icon " + name + " missing");
					}
				}
				for (int j = 0; j < DISPLAYED_ALERT_SIDES; j++) {
					alerts[i][j] = -1;
					alertCounters[i][j] = 0;
				}
			}

			// ZenvodorApp.alerts rows are indexed by action byte 0..8 and its columns by logical
			// side 0..7. getIconNumber returns NUM_ICONS + 1 for an action with no icon, which the
			// length test filters out.
			for (int i = 0; i < ZenvodorApp.MAX_ICONS; i++) {
				int icon;

				icon = getIconNumber((byte) i);
				if (icon < alerts.length) {
					for (int j = 0; j < MAX_ALERT_SIDES; j++) {
						setAlert(icon, i, j);
					}
				}
			}
		}
		// Every new view starts with the ring opening from its first frame, even if an earlier
		// view ended opened.
		iState = PLANET_OPENING;
		iSubState = STOPPED;
		imageIndex = FIRST_RING;
		effectIndex = 1;
		effectBitmaps = null;
		statusText2 = null;

		// Starts the ticks that drive animTimeout. An effectIndex of 1 makes the first random
		// effect start on the first half-rate tick that runs.
		startTimer();
		rand = new Random();
		centreX = -1;
		bitmapLoaded = true;
		doneInit = true;
		ZenvodorApp.getEngine().playUISound(R.raw.powerup_recharge_13);
	}

	/**
	 * Copies one logical side's count from ZenvodorApp.alerts into the displayed side it folds
	 * onto, when that side is enabled for the icon. doInit calls it for sides 0 to 7 in order, so
	 * an enabled ALT side overwrites its main side.
	 */
	private void setAlert(int icon, int no, int i) {
		if (isAlertEnabled(icon, i)) {
			int side;

			side = alertSides[i];
			alerts[icon][side] = ZenvodorApp.alerts[no][i];
		}
	}

	/**
	 * True when the logical side's bit is set. With enables 0x5, sides 0 and 2 are enabled and
	 * side 1 (mask 2) is not.
	 */
	private boolean isAlertEnabled(int icon, int i) {
		int mask;
		int val;

		mask = alertMasks[i];
		val = alertEnables[icon] & mask;

		if (val == mask) return (true);
		return (false);
	}

	public void prepareForStart() {
		requestFocus();
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void finish() {
		if (animTimer != null) {
			animTimer.cancel();
			animTimer = null;
		}
	}

	/**
	 * Cancels the timer so no ticks arrive while paused. State stays as it was, and resume
	 * continues from it.
	 */
	public void pause() {
		Logger.LogMessage(1, "In Pause " + animTimer);

		if (animTimer != null) {
			animTimer.cancel();
			animTimer = null;
		}
	}

	/**
	 * Restarts the ticks if needed and clears the keyboard cursor.
	 */
	public void resume() {
		Logger.LogMessage(1, "In resume " + animTimer);
		if (animTimer == null) startTimer();
		iCursor = -1;
	}

	private void startTimer() {
		// A fresh token per timer; animTimeout does not look at it.
		Integer i = new Integer(counter++);
		animTimer = new AnimTimer(20L, this, i);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Right and bottom edges are exclusive, so their differences are the width and height. The
		// logo is centred in the band above the glow. If it does not fit, it is dropped and
		// reloaded on the next layout change.
		if (changed) {
			startY = 0;
			displayWidth = right - left;
			displayHeight = bottom - top;
			Logger.LogMessage(1, "PW=" + displayWidth + " PH=" + displayHeight + " startY=" + startY);

			int y;
			if (glow != null) {
				y = (displayHeight - getGlowHeight()) / 2 + startY;
			} else {
				y = displayHeight / 2 + startY + planetIcons[0].y;
			}

			Logger.LogMessage(1, "Space for logo is " + y);
			if (logo == null) logo = BitmapLoader.getBitmapFromAsset("icons/logo.png");
			if (logo != null) {
				if (logo.getHeight() < y) {
					logoy = (y - logo.getHeight()) / 2;
					myInvalidate(0, logoy, displayWidth, logo.getHeight());
				} else {
					logo = null;
				}
			}
			// Carousel text sits 50 pixels above the bottom edge, and invalidateScrollText uses
			// the same SCROLL_TEXT_Y to bound its rectangle.
			SCROLL_TEXT_Y = displayHeight - 50;
			if (carousel == null) {
				carousel = new Carousel(displayWidth, SCROLL_TEXT_Y);
			} else {
				carousel.setDimensions(displayWidth, SCROLL_TEXT_Y);
			}
			// New sizes move the badges, so each icon's left and right badge gets one more
			// animation tick, which forces a redraw of each.
			forceAlertRedraw();
		}
	}

	/**
	 * Setting a counter to 1 makes the next half-rate tick count it to 0 and invalidate that
	 * badge. With flash frames, a count of 1 also draws the last frame once.
	 */
	private void forceAlertRedraw() {
		Logger.LogMessage(1, "Doing force alert");
		for (int i = 0; i < NUM_ICONS; i++) {
			alertCounters[i][1] = 1;
			alertCounters[i][0] = 1;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = measureHeight(heightMeasureSpec);
		int w = measureWidth(widthMeasureSpec);
		setMeasuredDimension(w, h);
	}

	/**
	 * With minimumSize the view asks for exactly the glow width, whatever the parent offers;
	 * otherwise it takes the spec size as given.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);

		if (minimumSize) {
			result = getGlowWidth();
		} else {
			result = specSize;
		}

		return result;
	}

	/**
	 * Determines the height of this view
	 *
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (minimumSize) {
			int h = getGlowHeight();
			Logger.LogMessage(1, "Measure height " + specMode + " " + specSize + " gl=" + h);
			// Only an EXACTLY spec at least as tall as the glow is honoured. AT_MOST, UNSPECIFIED,
			// or an exact size that is too small all give the glow height.
			if (specMode != MeasureSpec.EXACTLY || h > specSize) {
				result = getGlowHeight();
			} else {
				result = specSize;
			}
		} else {
			result = specSize;
		}
		return result;
	}

	/**
	 * Draws icons 0 to iIconNo - 1 relative to the ring origin xoff,yoff. Each icon gets left and
	 * right numbered badges, a plain lower-right marker, optional dynamic text inside and its
	 * label underneath. Icon positions come from the skin in unscaled units and are scaled here.
	 */
	private void showIcons(Canvas c, int xoff, int yoff) {
		int i;
		int x;
		int y;
		int ey;
		int w;
		String s;
		Bitmap icon;
		int iw, ih;
		// h is the label baseline below the icon: the text ascent plus ICON_Y_OFFSET. offset is
		// the baseline of the dynamic text, measured from the icon top.
		int h = (0 - (int) textPaint.ascent()) + iconTextOffset;
		int offset = iconExtraOffset - (int) textPaint.ascent();

		for (i = 0; i < iIconNo; i++) {
			// With cursor replacement, the hovered icon is drawn with its hover bitmap instead of
			// its normal one.
			if (cursorReplace && i == iCursor) {
				icon = edgeBitmaps[i];
			} else {
				icon = iconBitmaps[i];
			}
			x = getScaledValue(planetIcons[i].x) + xoff;
			y = getScaledValue(planetIcons[i].y) + yoff;
			iw = icon.getWidth();
			ih = icon.getHeight();
			ey = y;
			c.drawBitmap(icon, x, y, bitmapPaint);
			// Both right-hand markers use the same x, while the left badge hangs off the icon's
			// left edge.
			int ax2 = x + getXAlertOffset(true, iw);
			int ax3 = x + getXAlertOffset(true, iw);
			int ax = x - getXAlertOffset(false, iw);
			y += alertYAdjust;
			drawAnimAlert(c, ax, y, alertCols[i][0], alerts[i][0], alertCounters[i][0]);
			drawAnimAlert(c, ax2, y, alertCols[i][1], alerts[i][1], alertCounters[i][1]);
			// The lower-right marker passes alerts[i][3] as the colour code, with no number and no
			// animation. A stored -1 draws nothing, and any other value draws that colour's plain
			// bitmap at the icon's bottom edge.
			drawAnimAlert(c, ax3, y + ih, alerts[i][3], 0);

			w = (int) textPaint.measureText(iconText[i]);
			s = dynamicText[i];
			if (s != null) {
				int tw2 = (int) textPaint.measureText(s);
				// Dynamic text such as the day of the month is centred across the icon width.
				c.drawText(dynamicText[i], x + (iw - tw2) / 2, ey + offset, textPaint);
			}
			// Centres the label under the icon; a label wider than the icon starts to the left of
			// it.
			x = x - (w - iw) / 2;
			c.drawText(iconText[i], x, y + ih + h, textPaint);
		}
	}

	/**
	 * Offset of a badge from the icon's x; the badge overlaps the icon by 3/8 of its width. For
	 * ALERT_WIDTH 23, alertXAdjust 2 and a 48-pixel icon, off is 8, so the right badge starts at x
	 * + 35 and the left one at x - 10.
	 */
	private int getXAlertOffset(boolean side, int iw) {
		int off;

		off = ALERT_WIDTH * 3 / 8;
		if (side) return (iw - ALERT_WIDTH + off + alertXAdjust);
		return (alertXAdjust + off);
	}

	/**
	 * Sets the count for one logical side of the icon bound to action, then starts its flash. With
	 * flash frames it lasts twice the frame count minus one ticks, so each frame shows for two
	 * ticks; without them it lasts 63 ticks of colour swapping. Actions with no icon, and sides
	 * not enabled for the icon, are ignored.
	 */
	public void setAlertValue(byte action, byte side2, int v) {
		int icon = getIconNumber(action);
		if ((icon < NUM_ICONS) && isAlertEnabled(icon, side2)) {
			int side = alertSides[side2];

			alerts[icon][side] = v;
			if (alertAnimBitmaps != null) {
				alertCounters[icon][side] = alertAnimBitmaps.length * 2 - 1;
			} else {
				alertCounters[icon][side] = 63;
			}

			Logger.LogMessage(1, "Alert " + icon + "=" + v + " .." + alertCounters[icon][side]);

			postInvalidate();
		}
	}

	/**
	 * Draws one numbered badge. While anim is nonzero and flash frames exist, only the flash frame
	 * is drawn, without a number; once anim reaches 0, the still badge with its number appears.
	 */
	public void drawAnimAlert(Canvas c, int x, int y, int col, int v, int anim) {
		if (v == 0) return;
		if (anim != 0) {
			if (alertAnimBitmaps != null) {
				drawAlertFrame(c, x, y, anim / 2);
				return;
			} else {
				// Flash between white and blue
				if ((anim & 0x08) != 0) {
					if (col == ALERT_WHITE) col = ALERT_BLUE;
					else col = ALERT_WHITE;
				}
			}
		}
		drawAlert(c, x, y, col, v);
	}

	/**
	 * Draws a plain, unnumbered marker in colour col, turning red while bit 3 of anim is set.
	 */
	public void drawAnimAlert(Canvas c, int x, int y, int col, int anim) {
		int col2 = col;
		if (anim != 0) {
			if ((anim & 0x08) != 0) {
				col2 = ALERT_RED;
			}
		}
		drawAlert(c, x, y, col2);
	}

	/**
	 * The badge spans from three quarters of its width left of xx to a quarter right of it,
	 * shifted left by alertContactAdjust, with its top 3/8 of its height above y. A value of -1
	 * draws nothing.
	 */
	public static void drawListAlertDefColor(Canvas c, int xx, int y, int v) {
		int width;
		int height;
		// Behaves like drawListAlert, but uses the default color

		if (v != -1) {
			width = defAlertBM.getWidth();
			height = defAlertBM.getHeight();
			int x = xx - alertContactAdjust - width * 3 / 4;

			int y2 = y - height * 3 / 8;
			alertPaint.setColor(DEF_ALERT_TEXT);
			c.drawBitmap(defAlertBM, x, y2, alertPaint);
			String s = Integer.toString(v);
			int w = (int) alertPaint.measureText(s);
			c.drawText(s, x + (width - w) / 2, alertYOffset2 + y2, alertPaint);
		}
	}

	/**
	 * Numbers below 10 use the square badge and 10 or more the wide one, so 9 and 10 differ in
	 * width; v of -1 draws nothing. The badge top sits 3/8 of its height above y, and the number
	 * is centred on the badge width with alertYOffset as its baseline.
	 */
	public static void drawAlert(Canvas c, int xx, int y, int col, int v) {
		int width;
		int height;
		Bitmap alert;

		if (v != -1) {
			if (v < 10) {
				width = ALERT_WIDTH;
				height = ALERT_HEIGHT;
				alert = alertBMs[col];
			} else {
				width = ALERT_WIDE_WIDTH;
				height = ALERT_WIDE_HEIGHT;
				alert = alertWideBMs[col];
			}
			int x = xx;
			int y2 = y - height * 3 / 8;

			// Code 4 is the white badge, whose number takes the configurable colour; every other
			// badge gets white text.
			if (col == 4) {
				alertPaint.setColor(ALERT_WHITE_TEXT);
			} else {
				alertPaint.setColor(0xFFFFFFFF);
			}

			c.drawBitmap(alert, x, y2, alertPaint);
			String s = Integer.toString(v);
			int w = (int) alertPaint.measureText(s);
			c.drawText(s, x + (width - w) / 2, alertYOffset + y2, alertPaint);
		}
	}

	/**
	 * Height of the side badge for colour col. sideAlertBMs is built only when configureAlerts saw
	 * a side menu size above 0.
	 */
	public static int getSideBadgeHeight(int col) {
		Bitmap alert = sideAlertBMs[col];
		return alert.getHeight();
	}

	/**
	 * Draws a side badge with its top-left corner at xx,y and the number centred both ways; -1
	 * draws nothing.
	 */
	public static void drawSideBadgeXY(Canvas c, int xx, int y, int col, int v) {
		int width;
		int height;

		if (v != -1) {
			Bitmap alert = sideAlertBMs[col];
			width = alert.getWidth();
			height = alert.getHeight();
			int x = xx;
			int y2 = y;

			if (col == 4) {
				badgePaint.setColor(ALERT_WHITE_TEXT);
			} else {
				badgePaint.setColor(0xFFFFFFFF);
			}

			c.drawBitmap(alert, x, y2, badgePaint);
			String s = Integer.toString(v);
			int w = (int) badgePaint.measureText(s);
			c.drawText(s, x + (width - w) / 2, ((height - (int) badgePaint.getFontSpacing()) / 2) + y2 - (int) badgePaint.ascent(), badgePaint);
		}
	}

	/**
	 * Draws flash frame frame, counting from the end: frame 0 shows the last bitmap and the
	 * highest frame the first, so the frames play forwards as the counter falls. An out-of-range
	 * frame logs every counter before the array access.
	 */
	public static void drawAlertFrame(Canvas c, int xx, int y, int frame) {
		int height;
		Bitmap alert;
		int f;

		height = ALERT_HEIGHT;
		f = alertAnimBitmaps.length - frame - 1;
		if ((f < 0) || (f >= alertAnimBitmaps.length)) {
			Logger.LogMessage(1, "Frame " + frame + " of " + alertAnimBitmaps.length);
			for (int i1 = 0; i1 < NUM_ICONS; i1++)
				Logger.LogMessage(1, "Alert " + i1 + " " + alertCounters[i1][0] + "--" + alertCounters[i1][1]);
		}
		alert = alertAnimBitmaps[f];
		int x = xx;
		int y2 = y - height * 3 / 8;
		c.drawBitmap(alert, x, y2, alertPaint);
	}

	/**
	 * Plain marker with no number, raised by 3/4 of its height rather than the 3/8 used by the
	 * numbered badges. col -1 draws nothing.
	 */
	public static void drawAlert(Canvas c, int x, int y, int col) {
		Bitmap alert;
		int height;
		int y2;
		int x2;

		if (col == -1) return;
		alert = alertBMs[col];
		height = alert.getHeight();
		x2 = x;
		y2 = y - height * 3 / 4;
		c.drawBitmap(alert, x2, y2, alertPaint);
	}

	/**
	 * Small list badge holding one character; a space draws the badge only. It starts a quarter of
	 * its width left of xx, moved right by alertContactAdjust, and the character is centred using
	 * ALERT_WIDTH rather than the small bitmap's width.
	 */
	public static void drawListAlert(Canvas can, int xx, int y, int col, char c) {
		String s;

		s = c + "";
		Bitmap alert = alertSmallBMs[col];
		int x = xx - alert.getWidth() * 1 / 4 + alertContactAdjust;
		int y2 = y - alert.getHeight() * 3 / 8;
		if (col == 4) {
			alertPaint.setColor(ALERT_WHITE_TEXT);
		} else {
			alertPaint.setColor(0xFFFFFFFF);
		}

		can.drawBitmap(alert, x, y2, alertPaint);
		if (c != ' ') can.drawText(s, x + (ALERT_WIDTH - (int) alertPaint.measureText(s)) / 2, y2 + alertYOffset, alertPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean doscale;
		int iw;
		int ih;
		int rw;
		int rh;
		int w;
		int x;
		int y;
		int ringX;
		int ringY;
		int s2y;
		String s;
		Bitmap icon;

		// backgroundColour -1 means the background bitmap is stretched over the whole view; any
		// other value fills the view with that colour.
		if (backgroundColour != -1) {
			int ourWidth = getWidth();
			int ourHeight = getHeight();
			bitmapPaint.setColor((int) backgroundColour);
			canvas.drawRect(0, 0, ourWidth, ourHeight, bitmapPaint);
			bitmapPaint.setAlpha(255);
		} else {
			if (background != null) {
				int w3 = getWidth();
				int h3 = getHeight();
				Rect in = new Rect(0, 0, background.getWidth(), background.getHeight());
				Rect out = new Rect(0, 0, w3, h3);
				canvas.drawBitmap(background, in, out, bitmapPaint);
			}
		}
		// The carousel strip is shown only in portrait, matching the arrow hit test in getIcon.
		if (carousel != null && ZenvodorApp.isPortrait()) {
			carousel.drawItem(canvas);
		}

		// Copy as the timer may change them while drawing
		Bitmap[] effects = effectBitmaps;
		int effect = effectIndex;
		if (effects != null && effect < effects.length) {
			Bitmap bm = effects[effect];
			x = backX + effectX;
			y = backY + effectY;
			canvas.drawBitmap(bm, x, y, bitmapPaint);
		}
		if (logo != null && logoy > 0) {
			x = (displayWidth - logo.getWidth()) / 2;
			canvas.drawBitmap(logo, x, logoy, bitmapPaint);
		}
		// ringX,ringY become the inner lower-left corner of the ring, which is used below to
		// decide whether the second status line must wrap. Without a ring image they stay at the
		// right edge and at 0.
		ringX = displayWidth;
		ringY = 0;

		// The last ring frame is replaced by the glow, which is drawn at its stored size unless it
		// was copied from a ring frame. Every other ring frame is scaled by scaleFactorB.
		if (imageIndex == ringBitmaps.length - 1) {
			image = glow;
			doscale = glowNeedsScaling;
		} else {
			image = ringBitmaps[imageIndex];
			doscale = true;
		}
		if (image == null) {
			x = displayWidth / 2;
			y = displayHeight / 2 + startY;
		} else {
			if (doscale == false) {
				iw = image.getWidth();
				ih = image.getHeight();
			} else {
				iw = (int) (image.getWidth() * scaleFactorB);
				ih = (int) (image.getHeight() * scaleFactorB);
			}
			x = (displayWidth - iw) / 2;
			y = (displayHeight - ih) / 2 + startY;
			// ringSpace insets the corner from the image edge; it comes from RING_SPACE plus one.
			ringX = x + ringSpace;
			ringY = y + ih - ringSpace;
			// A closed planet hides the ring unless the skin asks to keep the last ring.
			if (iState != PLANET_CLOSED || showLastRing) {
				if (!doscale) {
					canvas.drawBitmap(image, x, y, bitmapPaint);
				} else {
					// Source and destination rectangles both stop one pixel short, so they keep
					// the same scale.
					Rect in, out;
					in = new Rect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
					out = new Rect(x, y, x + iw - 1, y + ih - 1);
					canvas.drawBitmap(image, in, out, bitmapPaint);
				}
			}
		}

		// The planet frame for the current spin step is centred in the view, on top of the ring.
		if (planetBitmaps != null && planetBitmaps.length > 0) {
			icon = planetBitmaps[iPlanetNo];
			int px = (displayWidth - icon.getWidth()) / 2;
			int py = (displayHeight - icon.getHeight()) / 2 + startY;
			canvas.drawBitmap(icon, px, py, bitmapPaint);
		}

		// On the last frame with a glow, the icon origin moves to where the first ring frame would
		// sit centred in the glow. Icon coordinates therefore stay relative to the ring, whichever
		// bitmap is on screen.
		if (imageIndex == ringBitmaps.length - 1) {
			if (glow != null) {
				if (ringBitmaps != null && ringBitmaps[0] != null) {
					rw = (int) (ringBitmaps[0].getWidth() * scaleFactorB);
					rh = (int) (ringBitmaps[0].getHeight() * scaleFactorB);
					x += (getGlowWidth() - rw) / 2;
					y += (getGlowHeight() - rh) / 2;
				}
			}
		}
		// Only a fully opened planet draws the cursor and records the origin; centreX and centreY
		// keep their last values in the other states.
		if (iState == PLANET_OPENED) {
			if (iCursor != -1) {
				icon = edgeBitmaps[iCursor];

				int x2 = getScaledValue(planetIcons[iCursor].selectX) + x;
				int y2 = getScaledValue(planetIcons[iCursor].selectY) + y;
				if (!cursorReplace) canvas.drawBitmap(icon, x2, y2, bitmapPaint);
			}

			centreX = x;
			centreY = y;
			showIcons(canvas, x, y);
		}

		// Local copies, as with the effect frame, so one pass draws a consistent icon and rotation
		// frame.
		int iIconNo = this.iIconNo;
		int iIconFrame = this.iIconFrame;
		// While icons open or close, icons 0 to iIconNo - 1 are drawn still and position iIconNo
		// is overdrawn with its rotation frame.
		if (iState == ICONS_OPENING || iState == ICONS_CLOSING) {
			showIcons(canvas, x, y);
			if (iIconFrame < NUM_ICON_ROTATES) {
				icon = iconRotateBitmaps[iIconFrame];
				int x2 = getScaledValue(planetIcons[iIconNo].x) + x;
				int y2 = getScaledValue(planetIcons[iIconNo].y) + y;
				canvas.drawBitmap(icon, x2, y2, bitmapPaint);
			}
		}
		int iSSFrame = this.iSSFrame;
		if (iSubState != STOPPED) {
			if (iSubState == FLARE_OPEN || iSubState == FLARE_CLOSE) {
				Bitmap flare = flareBitmaps[iSSFrame];
				x = (displayWidth - flare.getWidth()) / 2;
				y = (displayHeight - flare.getHeight()) / 2 + startY;
				canvas.drawBitmap(flare, x, y, bitmapPaint);
			} else {
				// Window frames are stretched to the size getSize gives for this frame and
				// centred, so the window grows with each frame.
				Rect r = new Rect();
				Bitmap win;
				win = windowBitmaps[iSSFrame];
				getSize(win, iSSFrame, windowBitmaps.length, r);
				x = (displayWidth - r.right) / 2;
				y = (displayHeight - r.bottom) / 2 + startY;
				r.left = x;
				r.right += x;
				r.top = y;
				r.bottom += y;
				canvas.drawBitmap(win, null, r, bitmapPaint);
			}
		}
		// The settings button is anchored 4 pixels from the right and 2 from the bottom; getIcon
		// tests the same rectangle.
		if (settingsButton != null) {
			x = (displayWidth - settingsButton.getWidth() - 4);
			y = (displayHeight - settingsButton.getHeight() - 2);
			canvas.drawBitmap(settingsButton, x, y, settingPaint);
			canvas.drawText(settingsText, x + 14, settingsYOffset + y, settingPaint);
		}
		// When the engine is not trying to connect, and unless the activity's buttonBar is 2, the
		// bottom line shows the disconnected text and the connect button instead of the first
		// status line.
		if (connectButtonShown() && (ZenvodorActivity.us.buttonBar != 2)) {
			x = 5;
			y = displayHeight - (int) bitmapPaint.getFontSpacing() + ZenvodorApp.getScaledValue(9);
			s2y = y;
			bitmapPaint.setColor(statusColor);
			s = ZenvodorApp.getResourceString(R.string.DISCONNECTED);
			canvas.drawText(s, x, y, bitmapPaint);
			bitmapPaint.setColor(0xFF000000);
			if (settingsButton != null) {
				// With a settings button at the right, the connect button follows the disconnected
				// label; without one, it is aligned to the right edge. getIcon reads
				// connectButtonX, so the button can be hit only after a draw has set it.
				connectButtonX = x + ZenvodorApp.getScaledValue(6) + (int) bitmapPaint.measureText(s);
			} else {
				connectButtonX = (displayWidth - connectButton.getWidth());
			}
			y = displayHeight - connectButton.getHeight() - 2;

			canvas.drawBitmap(connectButton, connectButtonX, y, bitmapPaint);
			x = connectButtonX;
			bitmapPaint.setColor(0xFF000000);
			// The label is centred unless CONNECT_BUTTONX gives a fixed inset, which doInit has
			// already added to the button width.
			if (ZenvodorApp.CONNECT_BUTTONX == 0) {
				w = (int) bitmapPaint.measureText(connectText);
				x += (connectButton.getWidth() - w) / 2;
			} else {
				x += ZenvodorApp.CONNECT_BUTTONX;
			}
			canvas.drawText(connectText, x, connectYOffset + y, bitmapPaint);
		} else {
			// Otherwise the first status line is drawn at the same baseline, when STATUS1 is
			// enabled.
			y = displayHeight - (int) bitmapPaint.getFontSpacing() + ZenvodorApp.getScaledValue(9);
			s2y = y;
			if (statusText != null)
				if ((statusEnabled & STATUS1) != 0) {
					bitmapPaint.setColor(statusColor);
					canvas.drawText(statusText, 5, y, bitmapPaint);
					bitmapPaint.setColor(0xFF000000);
				}
		}
		// The second status line sits one line above the first, in red, when STATUS2 is enabled;
		// s2y holds the first line's baseline from whichever branch ran.
		if (statusText2 != null)
			if ((statusEnabled & STATUS2) != 0) {
				int height;

				bitmapPaint.setColor(0xFFFF0000);

				x = 5;
				height = (int) bitmapPaint.getFontSpacing();
				y = s2y - height;
				// may need to split over two lines
				if (s2Width + x >= ringX && y <= ringY) {
					// The two lines are split at the break found by setStatus2, and the break
					// character itself is dropped. "hello big world" splits at 9 and draws "hello
					// big" above "world".
					canvas.drawText(statusText2.substring(0, status2Split), x, y - height, bitmapPaint);
					canvas.drawText(statusText2.substring(status2Split + 1), x, y, bitmapPaint);
				} else {
					canvas.drawText(statusText2, x, y, bitmapPaint);
				}
				bitmapPaint.setColor(0xFF000000);
			}
	}

	@Override
	public void animTimeout(Object token) {
		int redraw;
		int i;

		redraw = 0;
		// Long press: the counter set on ACTION_DOWN reaches 0 before ACTION_UP. Only a real icon
		// gets the add-shortcut question, and only when its action has a shortcut icon; -1 and the
		// button codes fail the bounds test. selecting becomes QUESTION_SHORTCUT either way.
		if (longPressCounter != 0) {
			longPressCounter--;
			if (longPressCounter == 0) {
				if (lastPos != -1 && lastPos < planetIcons.length) {
					Logger.LogMessage(1, "Long press");
					String item = planetIcons[lastPos].action;
					int i1 = getIconAction(item);
					PlanetActions p = (i1 == -1) ? null : actions[i1];
					selecting = QUESTION_SHORTCUT;
					if (p != null && p.shortcut != 0) {
						MyDialogs.showQuestionDialog(R.string.ADD_SHORTCUT, this);
					}
				}
			}
		}
		if (carousel != null) carousel.animateItem();
		// Full-rate part: each state moves one frame per tick and asks for a full redraw.
		// PLANET_OPENED and PLANET_CLOSED have no case and request nothing here.
		switch (iState) {
			case PLANET_OPENING:
				planetToggle = false;
				if (imageIndex == LAST_RING) {
					// Partial mode skips the icon rotation, so all icons appear at once when the
					// last ring frame is reached.
					if (showOCAnim == ANIM_OPEN_CLOSE_PARTIAL) {
						iState = PLANET_OPENED;
						iIconFrame = 0;
						iIconNo = NUM_ICONS;
					} else {
						iIconNo = 0;
						iIconFrame = 0;
						iState = ICONS_OPENING;
					}
				} else {
					imageIndex++;
				}
				redraw = REDRAW_ALL;
				break;
			case PLANET_CLOSING:
				// At the first ring frame, the planet switches to its closed frames and the
				// pending screen opens.
				if (imageIndex == FIRST_RING) {
					iState = PLANET_CLOSED;
					setPlanetBitmaps(PLANET_CLOSED);
					showScreen();
				} else {
					imageIndex--;
				}
				redraw = REDRAW_ALL;
				break;

			// Each icon plays NUM_ICON_ROTATES frames before the next one starts; with 5 frames
			// and 6 icons, the icons take 30 ticks after the ring has opened.
			case ICONS_OPENING:
				if (iIconFrame >= (NUM_ICON_ROTATES - 1)) {
					iIconNo++;
					if (iIconNo == NUM_ICONS) iState = PLANET_OPENED;
					iIconFrame = 0;
				} else {
					iIconFrame++;
				}
				redraw = REDRAW_ALL;
				break;

			// Runs the rotation backwards from the last icon; when iIconNo drops below 0, the ring
			// closes from LAST_RING.
			case ICONS_CLOSING:
				if (iIconFrame == 0) {
					iIconNo--;
					if (iIconNo == -1) {
						iState = PLANET_CLOSING;
						imageIndex = LAST_RING;
					}
					iIconFrame = NUM_ICON_ROTATES - 1;
				} else {
					iIconFrame--;
				}
				redraw = REDRAW_ALL;
				break;
		}
		// The rest runs on every other tick
		planetToggle = !planetToggle;
		if (!planetToggle) {
			// Half-rate part: counters for BACK, for the connect press, for the planet spin, for
			// the sub state, for the effects and for the badges.
			if (pressTimer > 0) {
				pressTimer--;
				if (pressTimer == 0) {
					pressedEscape = 0;
				}
			}
			if (connectButtonCount > 0) {
				connectButtonCount--;
				if (connectButtonCount == 0) {
					redraw = REDRAW_ALL;
				}
			}
			// The planet spins one frame per half-rate tick and wraps to frame 0.
			iPlanetNo++;
			if (iPlanetNo >= planetBitmaps.length) iPlanetNo = 0;
			redraw |= REDRAW_PLANET;
			// FLARE_OPEN hands over to WINDOW_OPEN at frame 0 once the flare frames run out; the
			// window steps request a full redraw.
			switch (iSubState) {
				case FLARE_OPEN:
					iSSFrame++;
					if (iSSFrame >= flareBitmaps.length) {
						iSSFrame = 0;
						iSubState = WINDOW_OPEN;
					}
					redraw |= REDRAW_FLARE;
					break;
				case FLARE_CLOSE:
					iSSFrame--;
					if (iSSFrame <= 0) iSubState = STOPPED;
					redraw |= REDRAW_FLARE;
					break;
				case WINDOW_OPEN:
					iSSFrame++;
					if (iSSFrame == NUM_WINDOWS) {
						iSubState = STOPPED;
						iSSFrame = 0;
						showScreen();
					}
					redraw = REDRAW_ALL;
					break;
				case WINDOW_CLOSE:
					iSSFrame--;
					if (iSSFrame == 0) {
						iSubState = FLARE_CLOSE;
						iSSFrame = flareBitmaps.length - 1;
					}
					redraw = REDRAW_ALL;
					break;
			}
			// Random effects run only over the background bitmap. While one plays, it advances a
			// frame per half-rate tick; when it ends, the countdown restarts at EFFECT_TIMEOUT.
			if (backgroundColour == -1) {
				if (effectBitmaps != null) {
					effectIndex++;
					if (effectIndex == effectBitmaps.length) {
						effectBitmaps = null;
						effectIndex = EFFECT_TIMEOUT;
					}
					redraw |= REDRAW_EFFECT;
				} else {
					// When the countdown reaches 0, a random animation starts at one of the eight
					// effectCoords pairs, and effectIndex, now 0, becomes its frame number.
					effectIndex--;
					if (effectIndex == 0) {
						// Start a random effect at a random place
						int no = rand.nextInt(3);
						int ef = rand.nextInt(8);
						effectX = effectCoords[ef * 2];
						effectY = effectCoords[ef * 2 + 1];
						switch (no) {
							case 0:
								effectBitmaps = cometBitmaps;
								break;
							case 1:
								effectBitmaps = ostarBitmaps;
								break;
							case 2:
								effectBitmaps = bstarBitmaps;
								break;
						}
						redraw |= REDRAW_EFFECT;
					}
				}
			}
			// Counts down the left and right badge flashes. When the whole view is being redrawn
			// anyway, the small invalidates are skipped; without flash frames, only every eighth
			// count is invalidated, since the colours change only in blocks of 8.
			for (i = 0; i < NUM_ICONS; i++) {
				if (alertAnimBitmaps != null) {
					if (alertCounters[i][0] != 0) {
						alertCounters[i][0]--;
						if (redraw != REDRAW_ALL) invalidateAlert(i, 0);
					}
					if (alertCounters[i][1] != 0) {
						alertCounters[i][1]--;
						if (redraw != REDRAW_ALL) invalidateAlert(i, 1);
					}
				} else {
					if (alertCounters[i][0] != 0) {
						alertCounters[i][0]--;
						if (redraw != REDRAW_ALL) {
							if ((alertCounters[i][0] & 7) == 0) invalidateAlert(i, 0);
						}
					}
					if (alertCounters[i][1] != 0) {
						alertCounters[i][1]--;
						if (redraw != REDRAW_ALL) {
							if ((alertCounters[i][1] & 7) == 0) invalidateAlert(i, 1);
						}
					}
				}
			}
		}
		// A full redraw covers every rectangle. Otherwise each flagged region is posted, and the
		// carousel strip is posted on every tick.
		if (redraw == REDRAW_ALL) {
			postInvalidate();
		} else {
			if ((REDRAW_PLANET & redraw) != 0) {
				invalidatePlanet();
			}
			if ((REDRAW_FLARE & redraw) != 0) {
				invalidateFlare();
			}
			if ((REDRAW_EFFECT & redraw) != 0) {
				invalidateEffect();
			}

			invalidateScrollText();
		}
	}

	/**
	 * Swaps between open and closed planet frames while keeping the spin position proportional. At
	 * frame 12 of 20 open frames with 10 closed frames, the closed animation resumes at 10 * 12 /
	 * 20 = 6. Switching to open also restores the opening ring frames.
	 */
	private void setPlanetBitmaps(int state) {
		byte num;

		num = iPlanetNo;
		if (state == PLANET_CLOSED) {
			if (planetOpenBitmaps.length == 0) iPlanetNo = 0;
			else iPlanetNo = (byte) (planetClosedBitmaps.length * num / planetOpenBitmaps.length);
			planetBitmaps = planetClosedBitmaps;
		} else {
			if (planetClosedBitmaps.length == 0) iPlanetNo = 0;
			else iPlanetNo = (byte) (planetOpenBitmaps.length * num / planetClosedBitmaps.length);
			planetBitmaps = planetOpenBitmaps;
			ringBitmaps = ringOpeningBitmaps;
		}
	}

	/**
	 * Posts only the planet's rectangle, at the same centred position onDraw uses.
	 */
	public void invalidatePlanet() {
		int x, y;
		Bitmap icon;

		if (planetBitmaps != null && planetBitmaps.length > 0) {
			icon = planetBitmaps[iPlanetNo];
			x = (displayWidth - icon.getWidth()) / 2;
			y = (displayHeight - icon.getHeight()) / 2 + startY;
			myInvalidate(x, y, icon.getWidth(), icon.getHeight());
		}
	}

	/**
	 * Converts x, y, width and height to the left, top, right and bottom that postInvalidate
	 * takes; postInvalidate may also be called off the UI thread.
	 */
	private void myInvalidate(int x, int y, int w, int h) {
		postInvalidate(x, y, x + w, y + h);
	}

	/**
	 * Refreshes the area of one icon's hover bitmap at the last recorded origin. Out-of-range
	 * cursors such as -1 are ignored, so callers can pass the old cursor without checking it.
	 */
	private void invalidateCursor(int cursor) {
		Bitmap b;
		int x;
		int y;

		if (cursor < 0 || cursor >= planetIcons.length) return;
		b = edgeBitmaps[cursor];
		x = getScaledValue(planetIcons[cursor].selectX) + centreX;
		y = getScaledValue(planetIcons[cursor].selectY) + centreY;
		myInvalidate(x, y, b.getWidth(), b.getHeight());
	}

	/**
	 * The carousel strip ends at SCROLL_TEXT_Y; an item height of 0 means there is nothing to
	 * refresh.
	 */
	private void invalidateScrollText() {
		int h;

		if (carousel != null) {
			h = carousel.itemHeight();
			if (h != 0) {
				myInvalidate(0, SCROLL_TEXT_Y - h, displayWidth, h);
			}
		}
	}

	/**
	 * With an effect playing, refreshes the current frame's area. With none, a 50 by 50 square at
	 * the last effect position is refreshed so that the final frame is cleared.
	 */
	public void invalidateEffect() {
		Bitmap effect;
		if (effectBitmaps != null) {
			if (effectIndex < effectBitmaps.length) {
				effect = effectBitmaps[effectIndex];
				myInvalidate(effectX + backX, effectY + backY, effect.getWidth(), effect.getHeight());
			} else {
				Logger.LogMessage(4, "Effect index is " + effectIndex + " length is" + effectBitmaps.length);
			}
		} else
			myInvalidate(effectX + backX, effectY + backY, 50, 50);
	}

	/**
	 * Chooses the flare or window bitmap that the current sub state draws. During WINDOW_CLOSE,
	 * the frame after iSSFrame is used, which is the one shown before this tick's decrement.
	 */
	public void invalidateFlare() {
		int x;
		int y;
		Bitmap b;
		int f;

		if (flareBitmaps != null) {
			f = iSSFrame;
			if (iSubState == WINDOW_CLOSE && f < windowBitmaps.length - 1) f++;
			if ((iSubState == FLARE_OPEN) || (iSubState == FLARE_CLOSE)) {
				b = flareBitmaps[f];
			} else {
				b = windowBitmaps[f];
			}
			x = (displayWidth - b.getWidth()) / 2;
			y = (displayHeight - b.getHeight()) / 2 + startY;
			myInvalidate(x, y, b.getWidth(), b.getHeight());
		}
	}

	/**
	 * Refreshes a rectangle the size of a wide badge around the left badge, or around the right
	 * badge for side 1, using the width of the icon's bitmap. Only sides 0 and 1 are animated, so
	 * only they come here.
	 */
	public void invalidateAlert(int iconNo, int side) {
		int x, y;
		Bitmap bm;

		x = getScaledValue(planetIcons[iconNo].x) + centreX - alertXAdjust - ALERT_WIDE_WIDTH / 2;
		y = getScaledValue(planetIcons[iconNo].y) + centreY - ALERT_WIDE_HEIGHT / 4 + alertYAdjust;
		bm = iconBitmaps[iconNo];
		if (bm == null) {
			Logger.LogMessage(1, "No icon for " + iconNo);
		}
		if (side == 1) {
			x = x + bm.getWidth() + alertXAdjust * 2;
		}
		myInvalidate(x, y, ALERT_WIDE_WIDTH, ALERT_WIDE_HEIGHT);
	}

	/**
	 * Opens the screen for the pending action and clears it, so a later animation end does not
	 * reopen it.
	 */
	public void showScreen() {
		showScreen(iSelected, getContext());
		iSelected = -1;
	}

	public static void showScreen(byte selection, Context context) {
		showScreen(selection, context, false);
	}

	/**
	 * Maps an action byte to its helper. clear goes to the helpers that accept it, where it sets
	 * the clearTop flags; bytes with no case, such as SELECT_NOTHING, do nothing.
	 */
	public static void showScreen(byte selection, Context context, boolean clear) {
		switch (selection) {
			case ZenvodorScreen.SELECT_CONTACTS:
				doContacts(context, clear);
				break;
			case ZenvodorScreen.SELECT_CONFIG:
				doConfig(clear);
				break;
			case ZenvodorScreen.SELECT_PLAY:
				doPlay(context, clear);
				break;
			case ZenvodorScreen.SELECT_CHAT:
				doChat(context);
				break;
			case ZenvodorScreen.SELECT_SERVICES:
				doServices(context, clear);
				break;
			case ZenvodorScreen.SELECT_UPLOADS:
				doUploads(context);
				break;

			case ZenvodorScreen.SELECT_UPLOAD_PHOTO:
				doUploadMedia(context, 2, clear);
				break;

			// The backup actions use the current activity rather than the context passed in.
			case ZenvodorScreen.SELECT_BACKUP_PHOTO:
				ServiceScreenHelper.doPhotoBackup(MyActivity.currentActivity);
				break;

			case ZenvodorScreen.SELECT_BACKUP_SMS:
				ServiceScreenHelper.doSMSBackup(MyActivity.currentActivity);
				break;

			case ZenvodorScreen.SELECT_BACKUP_AB:
				ServiceScreenHelper.doAddressBookBackup(MyActivity.currentActivity);
				break;

			case ZenvodorScreen.SELECT_HOME:
				doHome(context);
				break;
			case ZenvodorScreen.SELECT_NOW:
				doNow(context, clear);
				break;
			case ZenvodorScreen.SELECT_MEDIA:
				doMedia(context, clear);
				break;
			case ZenvodorScreen.SELECT_DEVICES:
				doDevices(context, clear);
				break;
			case ZenvodorScreen.SELECT_NOTES:
				doNotes(context);
				break;
			case ZenvodorScreen.SELECT_BACKUP:
				doMobileBackup(context);
				break;
			case ZenvodorScreen.SELECT_CALENDAR:
				doCalendar(context);
				break;
			// File uploads only log.
			case ZenvodorScreen.SELECT_FILE_UPLOADS:
				Logger.LogMessage(1, "Would do upload");
				break;
		}
	}

	public void doContacts() {
		doContacts(getContext(), false);
	}

	public static void doContacts(Context context, boolean clear) {
		Intent intent = new Intent(context, ZenvodorListActivity.class);
		intent.putExtra("com.Zenvodor.LIST_TYPE", MyExpandableListViewScreen.CONTACT_LIST_VIEW);
		clearTop(intent, clear);
		context.startActivity(intent);
	}

	/**
	 * The contact extra is a null byte array.
	 */
	private static void doChat(Context context) {
		Intent intent = new Intent(context, ChatListActivity.class);
		byte[] array = null;
		intent.putExtra("com.Zenvodor.contact", array);

		context.startActivity(intent);
	}

	/**
	 * While the note handler is locked, the user is told it is syncing instead of the list
	 * opening.
	 */
	private static void doNotes(Context context) {
		if (ZenvodorApp.getEngine().noteHandler.isLocked()) {
			MyDialogs.showInfoDialog(R.string.SAYING_SYNCING);
		} else {
			Intent intent = new Intent(context, NoteListActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Shows the same syncing message while locked. Otherwise a progress dialog appears before the
	 * calendar starts, and ServiceScreenHelper.gridCalendar chooses the grid or the list view.
	 */
	private static void doCalendar(Context context) {
		if (ZenvodorApp.getEngine().todoHandler.isLocked()) {
			MyDialogs.showInfoDialog(R.string.SAYING_SYNCING);
		} else {
			MyProgressDialog.show(context, R.string.GATHERING_CALENDARS);
			Intent intent;
			if (ServiceScreenHelper.gridCalendar()) {
				intent = new Intent(context, GridCalendarActivity.class);
			} else {
				intent = new Intent(context, CalendarListActivity2.class);
			}
			context.startActivity(intent);
		}
	}

	private static void doMobileBackup(Context context) {
		Intent intent;

		intent = new Intent(context, MobileBackupActivity.class);
		context.startActivity(intent);
	}

	public static void doServices(Context context, boolean clear) {
		Intent intent;

		intent = new Intent(context, ServiceActivity.class);
		clearTop(intent, clear);
		context.startActivity(intent);
	}

	public static void doUploads(Context context) {
		PlanetDiskTopActivity.startPlanetBrowser(context, 2, 1, null, 1);
	}

	/**
	 * BROWSE_MODE 1 opens the media browser; any other value opens the disk browser.
	 */
	public static void doBrowseCloud(Context context) {
		if (ZenvodorApp.getUIConfig()
				.getValue("BROWSE_MODE", 10) == 1) {
			doMedia(context, false);
		} else {
			MediaBrowserView.doPlanetDisk(context);
		}
	}

	/**
	 * Mode 2 opens the photo gallery, mode 3 the video gallery unless video is restricted, and
	 * mode 5 the music gallery, all with gmode 3; other modes do nothing.
	 */
	public static void doUploadMedia(Context context, int mode, boolean clear) {
		Logger.LogMessage(1, "Upload " + mode);
		if (mode == 2) {
			Intent intent = new Intent(context, MyGalleryActivity.class);
			intent.putExtra("com.Zenvodor.gmode", 3);
			clearTop(intent, clear);
			context.startActivity(intent);

		} else if (mode == 3) {
			if (!ZenvodorApp.getEngine().videoRestricted(true)) {
				Intent intent = new Intent(context, VideoGalleryActivity.class);
				intent.putExtra("com.Zenvodor.gmode", 3);
				clearTop(intent, clear);
				context.startActivity(intent);
			}
		} else if (mode == 5) {
			Intent intent = new Intent(context, MusicGalleryActivity.class);
			intent.putExtra("com.Zenvodor.gmode", 3);
			clearTop(intent, clear);
			context.startActivity(intent);
		}
	}

	public static void doShareFile(Context c) {
		Logger.LogMessage(1, "Share file");
		MediaBrowserView.doPlanetDisk(c, 520, null);
	}

	public static void doMedia(Context c, boolean clear) {
		Intent intent = new Intent(c, MediaBrowserActivity.class);
		clearTop(intent, clear);
		c.startActivity(intent);
	}

	/**
	 * Returns to the main activity with FLAG_ACTIVITY_CLEAR_TOP, set with setFlags whatever clear
	 * would say.
	 */
	public static void doHome(Context context) {
		Intent intent = new Intent(context, ZenvodorActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void doDevices(Context context, boolean clear) {
		Intent intent = new Intent(context, ZenvodorListActivity.class);
		clearTop(intent, clear);
		intent.putExtra("com.Zenvodor.LIST_TYPE", MyExpandableListViewScreen.DEVICE_LIST_VIEW);
		context.startActivity(intent);
	}

	/**
	 * Only when clear is true, the intent's flags become the fixed value 0x44000000; setFlags
	 * replaces rather than adds, so any flags set earlier on the intent are lost.
	 */
	public static void clearTop(Intent intent, boolean clear) {
		if (clear) intent.setFlags(0x44000000);
	}

	/**
	 * Opens the settings tabs at tab select, only if the engine's registration test passes.
	 */
	public static void doConfig(Context context, int select) {
		if (ZenvodorApp.getEngine().testRegistration()) {
			Intent intent = new Intent(context, TabConfigScreen.class);
			intent.putExtra("com.zenvodor.tab", select);
			context.startActivity(intent);
		}
	}

	/**
	 * Like doConfig, but started for a result with request code 102, so the calling activity
	 * receives the outcome.
	 */
	public static void doConfigForReset(Activity a, int select, boolean clear) {
		if (ZenvodorApp.getEngine().testRegistration()) {
			Intent intent = new Intent(a, TabConfigScreen.class);
			clearTop(intent, clear);
			intent.putExtra("com.zenvodor.tab", select);
			a.startActivityForResult(intent, 102);
		}
	}

	public void doPlay() {
		doPlay(getContext(), false);
	}

	public static void doPlay(Context c, boolean clear) {
		Intent intent = new Intent(c, PPMediaPlayer.class);
		clearTop(intent, clear);
		c.startActivity(intent);
	}

	/**
	 * Starts the player on one file, passed in the gr.RaldeBex.path extra.
	 */
	public static void doPlay(Context c, String path) {
		Intent intent = new Intent(c, PPMediaPlayer.class);
		intent.putExtra("gr.RaldeBex.path", path);
		c.startActivity(intent);
	}

	/**
	 * Passes both a display path and a full-resolution path to the image viewer.
	 */
	public static void doImageViewer(Context c, String path, String fullpath) {
		Logger.LogMessage(1, "Viewing " + path);
		Intent intent = new Intent(c, ImageViewerActivity.class);
		intent.putExtra("com.Zenvodor.image", path);
		intent.putExtra("com.Zenvodor.high_image", fullpath);

		c.startActivity(intent);
	}

	/**
	 * Asks the system package installer to open player.apk from the app's file area.
	 */
	private void installPlayer() {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		String player = MyFile.fullZenvodorName("player.apk");
		File file = new File(player);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		parent.startActivity(intent);
	}

	public static void doNow(Context context, boolean clear) {
		Intent intent = new Intent(context, EventActivity.class);
		clearTop(intent, clear);
		context.startActivity(intent);
	}

	/**
	 * Reads every layout, animation and icon setting from the skin on each view creation, while
	 * frame bitmaps are loaded only when bitmapLoaded is false. Offsets read as -1 become 0
	 * through the added one, and the positional adjustments are then scaled.
	 */
	void getUIConfig() {
		alertXAdjust = ZenvodorApp.getUIConfig().getValue("ALERT_ADJUST", 10) + 1;
		alertYAdjust = ZenvodorApp.getUIConfig().getValue("ALERT_Y_ADJUST", 10) + 1;
		Logger.LogMessage(1, "AX=" + alertXAdjust + " AY=" + alertYAdjust);
		alertXAdjust = getScaledValue(alertXAdjust);
		alertYAdjust = getScaledValue(alertYAdjust);
		Logger.LogMessage(1, "AX=" + alertXAdjust + " AY=" + alertYAdjust);
		iconAdjust = ZenvodorApp.getUIConfig().getValue("ICON_SELECT_ADJUST", 10) + 1;
		Logger.LogMessage(1, "AlertcontactAdjust=" + alertContactAdjust);
		iconTextOffset = ZenvodorApp.getUIConfig().getValue("ICON_Y_OFFSET", 10) + 1;
		iconTextOffset = (int) (iconTextOffset * scaleFactor);
		iconExtraOffset = ZenvodorApp.getUIConfig().getValue("ICON_EXTRA_Y_OFFSET", 10) + 1;
		iconExtraOffset = (int) (iconExtraOffset * scaleFactor);
		// configureAlerts runs on every view creation and reloads the static badge bitmaps even
		// when bitmapLoaded is true.
		configureAlerts();

		Logger.LogMessage(1, "Offset is " + iconTextOffset + ", " + contactSmallOffset + " " + contactLargeOffset + " " + iconExtraOffset);

		cursorReplace = ZenvodorApp.getUIConfig().getValue("PLANET_MENU_HOVER_REPLACE", 10) == 1;
		doExplosion = ZenvodorApp.getUIConfig().getValue("NO_EXPLOSION", 10);
		backgroundColour = ZenvodorApp.getUIConfig().getLongValue("BACKGROUND_COLOUR", 16);
		foregroundColour = (int) ZenvodorApp.getUIConfig().getLongValue("FOREGROUND_COLOUR", 16);
		// FRONTSCREEN_COLOUR, when set, recolours the icon labels and is also stored in
		// ZenvodorApp.
		int vc = (int) ZenvodorApp.getUIConfig().getLongValue("FRONTSCREEN_COLOUR", 16);
		if (vc != -1) {
			textPaint.setColor(vc);
			ZenvodorApp.FRONT_SCREEN_ICON_TEXT = vc;
		}
		Logger.LogMessage(1, "Got " + backgroundColour + " for bg and " + Integer.toHexString(foregroundColour) + " for fg and " + Integer.toHexString(ZenvodorApp.FRONT_SCREEN_ICON_TEXT) + " for fst");
		showOCAnim = (byte) ZenvodorApp.getUIConfig().getValue("SHOW_PLANET_OC_ANIMATION", 10);
		int NUM_PLANET_OPENING, NUM_PLANET_CLOSING;
		int first;
		String str;
		ZenvodorApp.showMemory("Open planet1");
		FIRST_RING = ZenvodorApp.getUIConfig().getValue("PLANET_OPENING_FIRST_IMAGE", 10);
		LAST_RING = ZenvodorApp.getUIConfig().getValue("PLANET_OPENING_LAST_IMAGE", 10);
		// The frame count is last minus first plus one, and the opening files are read from index
		// 0, giving names ending 00 up to count - 1.
		NUM_PLANET_OPENING = LAST_RING - FIRST_RING + 1;
		str = ZenvodorApp.getUIConfig().getDirectory("PLANET_OPENING_NAME");
		if (!bitmapLoaded) ringOpeningBitmaps = loadUnscaledAssetBitmaps(str, NUM_PLANET_OPENING, 0, false);
		ZenvodorApp.showMemory("Open planet2");
		// With PLANET_CLOSING_REVERSE_OPEN set to 1, the closing ring shares the opening frames,
		// which PLANET_CLOSING walks backwards by index; otherwise its own frames are loaded in
		// reverse order.
		int same = ZenvodorApp.getUIConfig().getValue("PLANET_CLOSING_REVERSE_OPEN", 10);
		if (same == 1) ringClosingBitmaps = ringOpeningBitmaps;
		else {
			int FIRST_CRING = ZenvodorApp.getUIConfig().getValue("PLANET_CLOSING_FIRST_IMAGE", 10);
			int LAST_CRING = ZenvodorApp.getUIConfig().getValue("PLANET_CLOSING_LAST_IMAGE", 10);
			NUM_PLANET_CLOSING = LAST_CRING - FIRST_CRING + 1;
			str = ZenvodorApp.getUIConfig().getDirectory("PLANET_CLOSING_NAME");
			if (!bitmapLoaded) ringClosingBitmaps = loadUnscaledAssetBitmaps(str, NUM_PLANET_CLOSING, 0, true);
		}
		ringBitmaps = ringOpeningBitmaps;
		// NO_GLOW 1 uses the last opening ring frame as the glow. That frame is unscaled, so
		// glowNeedsScaling makes onDraw and the glow size getters apply scaleFactorB.
		same = ZenvodorApp.getUIConfig().getValue("NO_GLOW", 10);
		if (same == 1) {
			glow = ringOpeningBitmaps[ringOpeningBitmaps.length - 1];
			glowNeedsScaling = true;
		}
		same = ZenvodorApp.getUIConfig().getValue("NO_SETUP", 10);
		if (same == 1) {
			settingsButton = null;
		}
		same = ZenvodorApp.getUIConfig().getValue("NO_ICON_ANIM", 10);
		if (same == 1) {
			settingsButton = null;
		}
		int LAST_WINDOW;
		first = ZenvodorApp.getUIConfig().getValue("WINDOW_OPEN_FIRST_IMAGE", 10);
		LAST_WINDOW = ZenvodorApp.getUIConfig().getValue("WINDOW_OPEN_LAST_IMAGE", 10);
		NUM_WINDOWS = LAST_WINDOW - first + 1;
		str = ZenvodorApp.getUIConfig().getValue("WINDOW_OPEN_NAME");
		if (NUM_WINDOWS > 0) {
			if (!bitmapLoaded) windowBitmaps = loadBitmaps(str, NUM_WINDOWS, first, false);
		} else {
			// No window frames: an unset NO_EXPLOSION becomes 0, so screens open at once.
			if (doExplosion == -1) doExplosion = 0;
			Logger.LogMessage(1, "Num windows=" + NUM_WINDOWS);
		}
		first = ZenvodorApp.getUIConfig().getValue("PLANET_SPINNING_OPEN_FIRST_IMAGE", 10);
		int NUM_PLANETS = ZenvodorApp.getUIConfig().getValue("PLANET_SPINNING_OPEN_LAST_IMAGE", 10) - first + 1;
		str = ZenvodorApp.getUIConfig().getDirectory("PLANET_SPINNING_OPEN_NAME");
		Logger.LogMessage(1, "Planet name is [" + str + "] length=" + NUM_PLANETS);
		if (!bitmapLoaded) planetOpenBitmaps = loadScaledAssetBitmaps(str, NUM_PLANETS, first, false);
		first = ZenvodorApp.getUIConfig().getValue("PLANET_SPINNING_CLOSE_FIRST_IMAGE", 10);
		NUM_PLANET_CLOSING = ZenvodorApp.getUIConfig().getValue("PLANET_SPINNING_CLOSE_LAST_IMAGE", 10) - first + 1;
		String str2 = ZenvodorApp.getUIConfig().getDirectory("PLANET_SPINNING_CLOSE_NAME");
		// Closed frames reuse the open ones when both the count and the directory match; otherwise
		// they are loaded only when a close mode is configured.
		if (NUM_PLANETS == NUM_PLANET_CLOSING && str2.equalsIgnoreCase(str)) {
			planetClosedBitmaps = planetOpenBitmaps;
		} else if (showOCAnim != NO_CLOSE) {
			planetClosedBitmaps = loadScaledAssetBitmaps(str2, NUM_PLANET_CLOSING, first, false);
		}

		planetBitmaps = planetOpenBitmaps;
		showLastRing = ZenvodorApp.getUIConfig().getValue("PLANET_SPINNING_CLOSE_SHOW_LAST_RING", 10) == 1;

		int NUM_FLARES;
		first = ZenvodorApp.getUIConfig().getValue("FLARE_BURST_FIRST_IMAGE", 10);
		NUM_FLARES = ZenvodorApp.getUIConfig().getValue("FLARE_BURST_LAST_IMAGE", 10) - first + 1;
		str = ZenvodorApp.getUIConfig().getDirectory("FLARE_BURST_NAME");
		Logger.LogMessage(1, "flare name is [" + str + "]");
		if (NUM_FLARES > 0) {
			if (!bitmapLoaded) flareBitmaps = loadAssetBitmaps(str, NUM_FLARES, first, false);
		} else {
			if (doExplosion == -1) doExplosion = 0;
			Logger.LogMessage(1, "Num flares=" + NUM_FLARES);
		}
		first = ZenvodorApp.getUIConfig().getValue("ICONS_OPENING_FIRST_IMAGE", 10);
		NUM_ICON_ROTATES = ZenvodorApp.getUIConfig().getValue("ICONS_OPENING_LAST_IMAGE", 10) - first + 1;
		Logger.LogMessage(1, "NUM_ICON_ROTATES = " + NUM_ICON_ROTATES);
		str = ZenvodorApp.getUIConfig().getValue("ICONS_OPENING_NAME");
		if (!bitmapLoaded) {
			if (NUM_ICON_ROTATES > 0) iconRotateBitmaps = loadBitmaps(str, NUM_ICON_ROTATES, first, false);
		}

		int yy;
		// NUM_ICONS and the per-icon arrays are rebuilt here. The ICON_1_ to ICON_n_ keys are
		// one-based, while planetIcons is zero-based.
		NUM_ICONS = ZenvodorApp.getUIConfig().getValue("NUM_ICONS", 10);
		alertEnables = new int[NUM_ICONS];
		Logger.LogMessage(1, "NUM_ICONS = " + NUM_ICONS);
		planetIcons = new PlanetIcon[NUM_ICONS];
		for (int i = 0; i < NUM_ICONS; i++) {
			str = "ICON_" + (i + 1) + "_";
			planetIcons[i] = new PlanetIcon();
			planetIcons[i].x = ZenvodorApp.getUIConfig().getValue(str + "X", 10);
			planetIcons[i].y = ZenvodorApp.getUIConfig().getValue(str + "Y", 10);
			planetIcons[i].action = ZenvodorApp.getUIConfig().getValue(str + "ACTION");
			planetIcons[i].image = ZenvodorApp.getUIConfig().getValue(str + "IMAGE");
			planetIcons[i].selectX = ZenvodorApp.getUIConfig().getValue(str + "SELECT_X", 10);
			planetIcons[i].selectY = ZenvodorApp.getUIConfig().getValue(str + "SELECT_Y", 10);
			// An ALERT_ENABLE of -1 falls back to the four main sides.
			int v = ZenvodorApp.getUIConfig().getValue(str + "ALERT_ENABLE", 10);
			if (v == -1) alertEnables[i] = ALERT_ENABLE_DEFAULT;
			else alertEnables[i] = v;
		}

		first = ZenvodorApp.getUIConfig().getValue("PLANET_MENU_HOVER_FIRST", 10);
		str = ZenvodorApp.getUIConfig().getDirectory("PLANET_MENU_HOVER_NAME");
		if (!bitmapLoaded) {
			int defSize = ZenvodorApp.getUIConfig().getValue("DEF_CURSOR_SIZE", 10);
			// One hover bitmap per icon position, named from PLANET_MENU_HOVER_FIRST upwards with
			// the same two-digit numbering as the loaders.
			if (defSize == -1) edgeBitmaps = loadAssetBitmaps(str, NUM_ICONS, first, false);
			else {
				edgeBitmaps = new Bitmap[NUM_ICONS];
				for (int i = 0; i < NUM_ICONS; i++) {
					String name;
					int index = i + first;
					if (index < 10) name = str + "0" + index + ".png";
					else name = str + (index) + ".png";
					edgeBitmaps[i] = BitmapLoader.getBitmapFromAsset(name, scaleFactor, defSize);
				}
			}
		}
		first = ZenvodorApp.getUIConfig().getValue("ALERT_ANIM_FIRST_IMAGE", 10);
		yy = ZenvodorApp.getUIConfig().getValue("ALERT_ANIM_LAST_IMAGE", 10) - first + 1;
		str = ZenvodorApp.getUIConfig().getDirectory("ALERT_ANIM_IMAGE_NAME");
		Logger.LogMessage(1, "Alert name is [" + str + "] -- " + yy);
		// A missing first frame disables the flash frames, so the badges swap colours instead.
		if (yy > 0) {
			if (!bitmapLoaded) {
				alertAnimBitmaps = loadAssetBitmaps(str, yy, first, false);
				if (alertAnimBitmaps[0] == null) alertAnimBitmaps = null;
			}
		} else {
			alertAnimBitmaps = null;
		}
	}

	/**
	 * Loads num resource images named by prefix t and an index counted up from xtra, padded to two
	 * digits: index 3 gives t + "03.png" and index 12 gives t + "12.png". reverse stores them last
	 * to first.
	 */
	Bitmap[] loadBitmaps(String t, int num, int xtra, boolean reverse) {
		Bitmap[] bitmaps;
		String str;

		bitmaps = new Bitmap[num];
		if (bitmaps != null) {
			for (int i = 0; i < num; i++) {
				int index = i + xtra;
				if (index < 10) str = t + "0" + index + ".png";
				else str = t + (index) + ".png";
				if (reverse) {
					bitmaps[num - 1 - i] = BitmapLoader.getBitmapFromResource(str);
				} else {
					bitmaps[i] = BitmapLoader.getBitmapFromResource(str);
				}
			}
		}
		return (bitmaps);
	}

	/**
	 * Loads num resources by consecutive ids starting at xtra, so the frames must have adjacent
	 * resource ids.
	 */
	Bitmap[] loadBitmaps(int xtra, int num, boolean reverse) {
		Bitmap[] bitmaps;

		bitmaps = new Bitmap[num];
		if (bitmaps != null) {
			for (int i = 0; i < num; i++) {
				if (reverse) {
					bitmaps[num - 1 - i] = BitmapLoader.getBitmapFromResource(xtra);
				} else {
					bitmaps[i] = BitmapLoader.getBitmapFromResource(xtra);
				}
				xtra++;
			}
		}
		return (bitmaps);
	}

	/**
	 * Same naming as loadBitmaps, but read from assets and scaled by scaleFactor.
	 */
	Bitmap[] loadAssetBitmaps(String t, int num, int xtra, boolean reverse) {
		Bitmap[] bitmaps;
		String str;

		bitmaps = new Bitmap[num];
		if (bitmaps != null) {
			for (int i = 0; i < num; i++) {
				int index = i + xtra;
				if (index < 10) str = t + "0" + index + ".png";
				else str = t + (index) + ".png";
				if (reverse) {
					bitmaps[num - 1 - i] = BitmapLoader.getBitmapFromAsset(str, scaleFactor);
				} else {
					bitmaps[i] = BitmapLoader.getBitmapFromAsset(str, scaleFactor);
				}
			}
		}
		return (bitmaps);
	}

	/**
	 * Same naming, read from assets without scaling; onDraw scales ring frames itself.
	 */
	Bitmap[] loadUnscaledAssetBitmaps(String t, int num, int xtra, boolean reverse) {
		Bitmap[] bitmaps;
		String str;

		bitmaps = new Bitmap[num];
		if (bitmaps != null) {
			for (int i = 0; i < num; i++) {
				int index = i + xtra;
				if (index < 10) str = t + "0" + index + ".png";
				else str = t + (index) + ".png";
				if (reverse) {
					bitmaps[num - 1 - i] = BitmapLoader.getBitmapFromAsset(str);
				} else {
					bitmaps[i] = BitmapLoader.getBitmapFromAsset(str);
				}
			}
		}
		return (bitmaps);
	}

	/**
	 * Loads frames that grow linearly, frame i being enlarged by (i + 1) / num of the extra scale.
	 * With num 4, scalex 2 and a 100-pixel image, the widths run 125, 150, 175, 200.
	 */
	Bitmap[] loadScaledBitmaps(String t, int num, int xtra, float scalex, float scaley) {
		Bitmap[] bitmaps;
		String str;
		Bitmap temp;

		bitmaps = new Bitmap[num];
		if (bitmaps != null) {
			for (int i = 0; i < num; i++) {
				int index = i + xtra;
				if (index < 10) str = t + "0" + index + ".png";
				else str = t + (index) + ".png";
				temp = BitmapLoader.getBitmapFromResource(str);
				if (temp != null) {
					int w = temp.getWidth() + (int) ((i + 1) * (scalex - 1) * temp.getWidth()) / num;
					int h = temp.getHeight() + (int) ((i + 1) * (scaley - 1) * temp.getHeight()) / num;
					bitmaps[i] = Bitmap.createScaledBitmap(temp, w, h, false);
				}
			}
		}
		return (bitmaps);
	}

	/**
	 * Index in actions of the first name matching item, ignoring case, or -1 if there is none.
	 */
	private static int getIconAction(String item) {
		for (int i = 0; i < actions.length; i++) {
			if (item.equalsIgnoreCase(actions[i].actionString)) {
				return (i);
			}
		}
		return (-1);
	}

	/**
	 * Finds the icon that shows an action byte: for each action row with that byte, it looks for
	 * the first icon whose action name matches. It returns NUM_ICONS + 1 when no icon shows the
	 * action, and callers screen that out by comparing with the array size.
	 */
	private int getIconNumber(byte action) {
		for (int i = 0; i < actions.length; i++) {
			if (actions[i].actionByte == action) {
				String str;

				str = actions[i].actionString;
				for (int j = 0; j < planetIcons.length; j++) {
					if (str.equalsIgnoreCase(planetIcons[j].action))
						return (j);
				}
			}
		}
		return (NUM_ICONS + 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int m;
		boolean o;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Held-key repeats are not handled here and fall through to the superclass.
					if (event.getRepeatCount() == 0) {
						// First press shows a hint, a second one within the timeout minimises
						if (pressedEscape == 0) {
							pressedEscape = 1;
							pressTimer = PRESS_TIMEOUT;
							ErrorDialog.showMessage(getBackString());
						} else {
							ZenvodorActivity.us.moveTaskToBack(true);
						}
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_UP:
					// Cursor keys act only once the planet has opened. Left or up wraps from the
					// first icon, or from no cursor at all, to the last icon, and both the old and
					// the new cursor areas are refreshed.
					if (iState == PLANET_OPENED) {
						m = iCursor;
						if (iCursor <= 0) iCursor = (byte) (edgeBitmaps.length - 1);
						else iCursor--;
						invalidateCursor(m);
						invalidateCursor(iCursor);
						ZenvodorApp.getEngine().playUISound(R.raw.lamp_desk_off_03);
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (iState == PLANET_OPENED) {
						m = iCursor;
						// Right or down wraps from the last icon to 0; from -1 it moves to 0.
						if (iCursor == edgeBitmaps.length - 1) iCursor = 0;
						else iCursor++;
						invalidateCursor(m);
						invalidateCursor(iCursor);
						ZenvodorApp.getEngine().playUISound(R.raw.lamp_desk_off_03);
						return true;
					}
					break;

				case KeyEvent.KEYCODE_DPAD_CENTER:
					// Centre always consumes the key but selects only when no screen is pending;
					// with no cursor, selectScreen ignores the -1.
					if (iSelected == -1) selectScreen(iCursor);
					return true;
			}
		}
		o = super.onKeyDown(keyCode, event);
		return (o);
	}

	/**
	 * Fills the app title into the press-back hint string.
	 */
	private String getBackString() {
		String t = ZenvodorApp.getResourceString(R.string.PRESS_BACK);
		t = Utils.insertString(t, ZenvodorApp.appTitle);
		return (t);
	}

	/**
	 * Restarts the opening from the first ring frame when the mode animates; otherwise it jumps
	 * straight to opened. Both paths switch the planet back to its open frames.
	 */
	private void startOpenAnim() {
		if (showOCAnim == ANIM_OPEN_CLOSE || showOCAnim == ANIM_OPEN_CLOSE_PARTIAL) {
			imageIndex = FIRST_RING;
			iState = PLANET_OPENING;
			setPlanetBitmaps(PLANET_OPENED);
		} else {
			setPlanetBitmaps(PLANET_OPENED);
			iState = PLANET_OPENED;
			postInvalidate();
		}
	}

	/**
	 * Full mode first rotates the icons away, starting from the last one; partial mode starts the
	 * ring at its last frame; any other mode closes the planet at once. In the animated modes,
	 * animTimeout calls showScreen when the ring reaches FIRST_RING.
	 */
	private void startCloseAnim() {
		if (showOCAnim == ANIM_OPEN_CLOSE) {
			ringBitmaps = ringClosingBitmaps;
			iIconNo = NUM_ICONS - 1;
			iIconFrame = NUM_ICON_ROTATES - 1;
			iState = ICONS_CLOSING;
		} else {
			if (showOCAnim == ANIM_OPEN_CLOSE_PARTIAL) {
				ringBitmaps = ringClosingBitmaps;
				iState = PLANET_CLOSING;
				imageIndex = LAST_RING;
			} else {
				iState = PLANET_CLOSED;
				setPlanetBitmaps(PLANET_CLOSED);
				postInvalidate();
			}
		}
	}

	/**
	 * Looks up the action name at icon position action; positions outside planetIcons are ignored.
	 */
	private void selectScreen(int action) {
		String item;

		if (action >= 0 && action < planetIcons.length) {
			item = planetIcons[action].action;
			selectScreen(item);
		}
	}

	/**
	 * Opens the screen for an action name and returns false for unknown names; a pending double
	 * BACK is cancelled first.
	 */
	public boolean selectScreen(String action) {
		int temp;
		boolean returning = false;

		temp = getIconAction(action);
		if (temp != -1) {
			pressedEscape = 0;
			openScreen(actions[temp].actionByte);
			returning = true;
		}
		return returning;
	}

	/**
	 * Remembers the action byte and starts whatever transition NO_EXPLOSION chose; showScreen runs
	 * when that transition finishes and clears iSelected.
	 */
	void openScreen(byte i) {
		iSelected = i;
		if (doExplosion == -1) {
			startFlare();
		} else {
			if (doExplosion == 1) {
				startCloseAnim();
			} else {
				showScreen();
			}
		}
	}

	/**
	 * The flare starts at frame 0, and animTimeout advances it on half-rate ticks.
	 */
	private void startFlare() {
		iSSFrame = 0;
		iSubState = FLARE_OPEN;
	}

	/**
	 * Grows a window frame from just above its own size towards the largest whole multiple of that
	 * size that fits the screen. With a 100-pixel-wide frame on a 480-pixel screen, incx is 4, so
	 * with 11 frames the first is 127 wide and the last 11 * 3 * 100 / 11 + 100 = 400.
	 */
	private void getSize(Bitmap bt, int index, int number, Rect r) {
		int bw;
		int ih;
		int incx, incy;

		bw = bt.getWidth();
		ih = bt.getHeight();
		incx = ZenvodorApp.screenWidth() / bw;
		incy = ZenvodorApp.screenHeight() / ih;
		r.left = 0;
		r.top = 0;
		r.right = (index + 1) * (incx - 1) * bw / number + bw;
		r.bottom = (index + 1) * (incy - 1) * ih / number + ih;
	}

	/**
	 * Sets the first status line in the configured foreground colour.
	 */
	public void setStatus(String t) {
		statusColor = foregroundColour;
		statusText = t;
		postInvalidate();
	}

	/**
	 * Measures the new text and finds a break point. Starting at the middle, it checks one step
	 * left and then one step right, moving outwards until it finds a space or either end is
	 * reached; with no space, the middle index is kept. onDraw uses the measured width to decide
	 * whether to wrap.
	 */
	public void setStatus2(String t) {
		statusText2 = t;
		s2Width = (int) bitmapPaint.measureText(statusText2);
		int len = statusText2.length();
		// Split at the space nearest the middle
		status2Split = len / 2;
		int b = status2Split;
		int f = status2Split + 1;
		while (b >= 0 && f < len) {
			if (statusText2.charAt(b) == ' ') {
				status2Split = b;
				break;
			}
			if (statusText2.charAt(f) == ' ') {
				status2Split = f;
				break;
			}
			b--;
			f++;
		}
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action;
		int xpos, ypos;
		int sp;
		byte pos;

		action = event.getAction();
		xpos = (int) event.getX();
		ypos = (int) event.getY();

		switch (action) {
			// A touch down records the start of a possible swipe and the target under the finger,
			// and starts the long-press count. With cursor replacement, an icon under the finger
			// is highlighted at once.
			case MotionEvent.ACTION_DOWN:
				swipeX = xpos;
				lastAction = action;
				lastPos = getIcon(xpos, ypos, action);
				longPressCounter = LONG_PRESS_TIMER;
				if (cursorReplace) {
					if (lastPos != -1 && lastPos < iIconNo) {
						iCursor = lastPos;
						postInvalidate();
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// A zero counter means the long press has already fired, so the release does
				// nothing else.
				if (longPressCounter != 0) {
					longPressCounter = 0;
					pos = getIcon(xpos, ypos, action);
					if (pos != -1) {
						if (pos == PLANET_CENTRE) {
							// Planet centre: show the centre menu if the skin defines one.
							// Otherwise count the tap, with every eighth tap opening the skin
							// list, and queue a test carousel item.
							if (!handleCentreMenu()) {
								planetCount++;
								if (planetCount > 7) {
									selectSkin();
									planetCount = 0;
								}
								addTestMessage();
							}
						} else {
							if (pos == CONNECT_BUTTON) {
								connectButtonPressed();
								ZenvodorApp.getEngine().userConnect();
							} else {
								// Settings opens only when no screen is already pending.
								if (pos == SETTINGS_BUTTON) {
									if (iSelected == -1)
										ZenvodorScreen.doConfigForReset(MyActivity.currentActivity, 2, false);
								} else {
									planetCount = 0;
									iCursor = pos;
									// An icon opens only if no move has changed lastAction since
									// the touch down; a release after dragging just leaves the
									// icon highlighted.
									if (lastAction == MotionEvent.ACTION_DOWN) {
										ZenvodorApp.getEngine().playUISound(R.raw.lamp_desk_off_03);
										selectScreen(iCursor);
									}
									postInvalidate();
								}
							}
						}
					}
					lastAction = -1;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				pos = getIcon(xpos, ypos, action);
				// Moving onto a new target, or any move after the first one has been handled,
				// moves the highlight to the icon under the finger and plays the hover sound.
				if ((lastAction != MotionEvent.ACTION_DOWN) || (lastPos != pos)) {
					if (pos != -1 && (pos < iIconNo && pos != iCursor)) {
						planetCount = 0;
						iCursor = pos;
						ZenvodorApp.getEngine().playUISound(R.raw.lamp_desk_off_03);
						postInvalidate();
					}
					lastAction = action;
				} else {
					// Still on the empty area where the touch began: a drag of more than 8 pixels
					// to the left opens settings once.
					if (pos == -1 && swipeX != -1) {
						sp = xpos - swipeX;
						if (sp < -8) {
							swipeX = -1;
							Logger.LogMessage(1, "Swipe");
							doConfig(false);
						}
					}
				}
				break;
		}
		return true;
	}

	/**
	 * Hit test in priority order: planet centre, connect button, settings button, then the icons
	 * drawn so far; a miss is also offered to the carousel arrows in portrait. Every icon box uses
	 * the first icon's size, inset 4 pixels and then grown by iconAdjust on each side, so a
	 * 48-pixel icon with iconAdjust 3 gets a 46-pixel box starting 1 pixel inside it.
	 */
	private byte getIcon(int xpos, int ypos, int action) {
		Bitmap icon;
		int x, y;
		int w, h;
		int p1, p2;
		int ww, hh;

		if (centreX == -1) return (-1);
		icon = iconBitmaps[0];
		p1 = icon.getWidth();
		p2 = icon.getHeight();
		x = centreX + 4;
		y = centreY + 4;
		ww = p1 - 8 + iconAdjust * 2;
		hh = p2 - 8 + iconAdjust * 2;

		// The centre test uses planet frame 0, centred the same way onDraw centres the planet.
		if (planetBitmaps != null && planetBitmaps.length > 0) {
			icon = planetBitmaps[0];
			w = icon.getWidth();
			h = icon.getHeight();
			p1 = (displayWidth - w) / 2;
			p2 = (displayHeight - h) / 2 + startY;
			if (xpos >= p1 && xpos <= p1 + w) {
				if (ypos >= p2 && ypos <= p2 + h) {
					return (PLANET_CENTRE);
				}
			}
		}

		if (connectButtonShown()) {
			w = connectButton.getWidth();
			h = connectButton.getHeight();
			p1 = connectButtonX;
			p2 = displayHeight - h - 2;
			if (xpos >= p1 && xpos <= p1 + w) {
				if (ypos >= p2 && ypos <= p2 + h) {
					return (CONNECT_BUTTON);
				}
			}
		}

		if (settingsButton != null) {
			w = settingsButton.getWidth();
			h = settingsButton.getHeight();
			p1 = displayWidth - w - 4;
			p2 = displayHeight - h - 2;
			if (xpos >= p1 && xpos <= p1 + w) {
				if (ypos >= p2 && ypos <= p2 + h) {
					return (SETTINGS_BUTTON);
				}
			}
		}

		for (byte i = 0; i < iIconNo; i++) {
			p1 = x + getScaledValue(planetIcons[i].x) - iconAdjust;
			p2 = y + getScaledValue(planetIcons[i].y) - iconAdjust;
			if (xpos >= p1 && xpos <= p1 + ww) {
				if (ypos >= p2 && ypos <= p2 + hh) {
					return (i);
				}
			}
		}
		if (carousel != null && ZenvodorApp.isPortrait()) {
			carousel.checkArrowButton(xpos, ypos, action);
		}
		return (-1);
	}

	/**
	 * Offers the skin list with a test entry appended. DOTEST is added only when it is not already
	 * the last item, so repeated calls do not stack it. The static editing flags are switched on
	 * as well.
	 */
	public void selectSkin() {
		Vector v;
		String str;

		selecting = SELECTED_TEST;
		ZenvodorApp.getUIConfig();
		v = UIConfig.skinList;
		ConfigScreen.allowEditting = true;
		TabConfigScreen.allowEditting = true;
		str = "";
		if (v.size() > 0) str = (String) v.elementAt(v.size() - 1);
		if (!str.equalsIgnoreCase(DOTEST)) v.addElement(DOTEST);
		MyDialogs.showListDialog("Select skin", v, this);
	}

	/**
	 * Skin list: Wizard starts provisioning, the test entry calls doTest, and any other name
	 * becomes the skin, after which the app shuts down so that it restarts with it. Centre menu:
	 * the chosen item's code goes to the activity.
	 */
	@Override
	public void selected(int index) {
		if (selecting == SELECTED_TEST) {
			String s;
			if (index >= 0) {
				ZenvodorApp.getUIConfig();
				if (index < UIConfig.skinList.size()) {
					ZenvodorApp.getUIConfig();
					s = (String) UIConfig.skinList.elementAt(index);
					if (s.equalsIgnoreCase(WIZARD)) {
						Intent intent = new Intent(MyActivity.currentActivity, ProvisionActivity.class);
						MyActivity.currentActivity.startActivity(intent);
					} else if (s.equalsIgnoreCase(DOTEST)) {
						doTest();
					} else {
						ZenvodorActivity.setSkin(s);
						ErrorDialog.showMessage("NOW RESTART THE APPLICATION");
						ZenvodorApp.shutDown(true);
					}
				}
			}
		} else if (selecting == SELECTED_MENU) {
			if (centreMenu != null) {
				if (index < centreMenu.size()) {
					ourMenuItem m;

					m = centreMenu.elementAt(index);
					((ZenvodorActivity) getContext()).activateMenu(m.code);
				}
			}
		}
	}

	private void connectButtonPressed() {
		connectButtonCount = 4;
		postInvalidate();
	}

	/**
	 * True only while an engine exists and reports that it is not trying to connect; onDraw and
	 * getIcon both consult it.
	 */
	public static boolean connectButtonShown() {
		if (ZenvodorApp.getEngine() != null)
			return (ZenvodorApp.getEngine().isNotTryingToConnect());
		else return (false);
	}

	public void showConnectButton() {
		postInvalidate();
	}

	/**
	 * Reads MENU_ACTION1 to MENU_ACTIONn, or returns null when NUM_MENU_ITEMS is -1.
	 */
	public static String[] getExtraMenu() {
		int max;
		String[] menu;

		max = ZenvodorApp.getUIConfig().getValue("NUM_MENU_ITEMS", 10);
		if (max == -1) menu = null;
		else {
			menu = new String[max];
			for (int i = 0; i < max; i++) {
				int j = i + 1;
				menu[i] = ZenvodorApp.getUIConfig().getValue("MENU_ACTION" + j);
			}
		}
		return (menu);
	}

	private void doTest() {
		ZenvodorApp.getEngine().setJudge10();
	}

	/**
	 * The carousel helpers drop their item while no layout has created the carousel.
	 */
	public static void addAdvert(Bitmap b, String url, long duration, boolean priority) {
		if (carousel != null) {
			carousel.addAdvert(b, url, duration, priority);
		}
	}

	public static void addInternal(Bitmap b, String message, String url, long duration, boolean priority) {
		if (carousel != null) {
			carousel.addInternal(duration, priority, message, url, b);
		}
	}

	public static void addContact(byte[] peerId1, byte[] peerId2, byte[] peerId3, long duration, boolean priority) {
		if (carousel != null) {
			carousel.addContact(peerId1, peerId2, peerId3, duration, priority);
		}
	}

	/**
	 * Rotates through test items by tap count. Even counts add an advert; counts 1 and 5 add the
	 * first three contacts, with missing ones left null; counts 3 and 7 add an internal message.
	 */
	private void addTestMessage() {
		Bitmap icon;

		if ((planetCount & 1) == 0) {
			ZenvodorScreen.addAdvert(BitmapLoader.getBitmapFromResource(R.raw.banner), "www.odeon.co.uk", 8L, false);
		} else if ((planetCount & 2) == 0) {
			byte[] peerId1, peerId2, peerId3;
			ZenvodorListObject peer;

			peerId1 = null;
			peerId2 = null;
			peerId3 = null;
			Vector v = ZenvodorApp.getEngine().contactList();
			if (v.size() >= 3) {
				peer = (ZenvodorListObject) v.elementAt(2);
				peerId3 = peer.zenvodorId();
			}
			if (v.size() >= 2) {
				peer = (ZenvodorListObject) v.elementAt(1);
				peerId2 = peer.zenvodorId();
			}
			if (v.size() >= 1) {
				peer = (ZenvodorListObject) v.elementAt(0);
				peerId1 = peer.zenvodorId();
			}
			ZenvodorScreen.addContact(peerId1, peerId2, peerId3, 8L, false);
		} else {
			icon = BitmapLoader.getBitmapFromAsset("icons/sms_backup.png");
			ZenvodorScreen.addInternal(icon, "You have not backed up your text messages for 3 months. Click here to begin sms backup", "BACKUP_SMS", 7L, false);
		}
	}

	/**
	 * n values 1, 2 and 3 each pick their own table and white-badge text colour, and any other
	 * value uses alertCols0. DEF_ALERT_TEXT follows the white text colour unless the skin sets it.
	 */
	public static void selectAlertCols(int n) {
		if (n == 1) {
			alertCols = alertColsTMOB;
			ALERT_WHITE_TEXT = 0xFFE30074;
		} else if (n == 3) {
			alertCols = alertColsEtisalat;
			ALERT_WHITE_TEXT = 0xFF78A22F;
		} else if (n == 2) {
			alertCols = alertCols1;
			ALERT_WHITE_TEXT = 0xFF000000;
		} else {
			alertCols = alertCols0;
			ALERT_WHITE_TEXT = 0xFF000000;
		}
		long col = ZenvodorApp.getUIConfig().getLongValue("DEF_ALERT_TEXT", 16);
		if (col == -1) {
			DEF_ALERT_TEXT = ALERT_WHITE_TEXT;
		} else {
			DEF_ALERT_TEXT = (int) col;
		}
	}

	/**
	 * Truncates towards zero: with a scaleFactor of 1.5, 7 becomes 10.
	 */
	public static int getScaledValue(int v) {
		return ((int) (v * ZenvodorScreen.scaleFactor));
	}

	/**
	 * Returns false, leaving the tap to the caller, when the skin has no centre menu. Unknown item
	 * names are logged and left out, so the list can be shorter than the configured count.
	 */
	public boolean handleCentreMenu() {
		int max;

		max = ZenvodorApp.getUIConfig().getValue("NUM_CENTRE_MENU_ITEMS", 10);
		if (max != -1) {
			centreMenu = new Vector<ourMenuItem>();
			for (int i = 0; i < max; i++) {
				int j = i + 1;
				String item = ZenvodorApp.getUIConfig().getValue("CENTRE_MENU_ACTION" + j);
				ZenvodorActivity.menuItem m = ZenvodorActivity.getMenuItem(item);
				if (m == null) {
					Logger.LogMessage(1, "Could not find menu item " + item);
				} else {
					Logger.LogMessage(1, "Adding " + item + " -> " + m.code);
					centreMenu.addElement(new ourMenuItem(ZenvodorApp.getResourceString(m.resource), m.code));
				}
			}
			selecting = SELECTED_MENU;
			MyDialogs.showListDialog(ZenvodorApp.getResourceString(R.string.CONTEXT_MENU), centreMenu, this);
			return (true);
		} else return (false);
	}

	/**
	 * Builds the same list from explicit names; it always shows the dialog and returns true, even
	 * if every name was unknown.
	 */
	public boolean handleCentreMenu(String[] menu) {
		centreMenu = new Vector<ourMenuItem>();
		for (int i = 0; i < menu.length; i++) {
			ZenvodorActivity.menuItem m = ZenvodorActivity.getMenuItem(menu[i]);
			if (m == null) {
				Logger.LogMessage(1, "Could not find menu item " + menu[i]);
			} else {
				Logger.LogMessage(1, "Adding " + menu[i] + " -> " + m.code);
				centreMenu.addElement(new ourMenuItem(ZenvodorApp.getResourceString(m.resource), m.code));
			}
		}
		selecting = SELECTED_MENU;
		MyDialogs.showListDialog(ZenvodorApp.getResourceString(R.string.CONTEXT_MENU), centreMenu, this);
		return (true);
	}

	/**
	 * When the screen is shown again and the planet is closed, the planet opens again.
	 */
	public void onShown(boolean f) {
		Logger.LogMessage(1, "OnShown " + f + " state=" + iState);
		if (iState == PLANET_CLOSED && f) startOpenAnim();
	}

	@Override
	public void selectedAnswer(int i) {
		// Answer 1 means yes. The shortcut uses the icon from the last touch down and takes its
		// label and icon from the matching actions row.
		if (selecting == QUESTION_SHORTCUT) {
			if (i == 1) {
				String item = planetIcons[lastPos].action;
				String text;
				int temp;

				temp = getIconAction(item);
				PlanetActions p = actions[temp];
				text = ZenvodorApp.getResourceString(p.text);
				Logger.LogMessage(1, "Would add shortcut " + item);
				ZenvodorActivity.addShortcut(parent.getApplicationContext(), ZenvodorActivity.class, p.shortcut, text, item);
			}
		} else if (selecting == QUESTION_INSTALL) {
			if (i == 1) {
				installPlayer();
			}
		}
	}

	@Override
	public void selectedCancel() {}

	/**
	 * @return the height
	 */
	public int getGlowHeight() {
		// A glow copied from a ring frame is scaled with scaleFactorB like the rings; a real glow
		// uses the app's own scaling. getGlowWidth follows the same rule.
		int h = glow.getHeight();
		if (glowNeedsScaling) {
			h = (int) (h * scaleFactorB);
		} else {
			h = ZenvodorApp.getScaledValue(h);
		}
		return h;
	}

	public int getGlowWidth() {
		int w = glow.getWidth();
		if (glowNeedsScaling) {
			w = (int) (w * scaleFactorB);
		} else {
			w = ZenvodorApp.getScaledValue(w);
		}
		return w;
	}

	/**
	 * Opens settings at the DEF_SETTING tab, or at SELECT_CONFIG (2) when that is unset, from the
	 * main activity.
	 */
	static private void doConfig(boolean clear) {
		int option;

		option = ZenvodorApp.getUIConfig().getValue("DEF_SETTING", 10);
		if (option == -1) option = ZenvodorScreen.SELECT_CONFIG;
		doConfigForReset(ZenvodorActivity.us, option, clear);
	}

	/**
	 * Like loadAssetBitmaps, but a DEF_CENTRE_SIZE other than -1 is also passed as a size. The
	 * file name is built from i + xtra before index is reused as the array slot.
	 */
	Bitmap[] loadScaledAssetBitmaps(String t, int num, int xtra, boolean reverse) {
		Bitmap[] bitmaps;
		String str;
		int index;
		int defSize;

		defSize = ZenvodorApp.getUIConfig().getValue("DEF_CENTRE_SIZE", 10);
		bitmaps = new Bitmap[num];
		if (bitmaps != null) {
			for (int i = 0; i < num; i++) {
				index = i + xtra;
				if (index < 10) str = t + "0" + index + ".png";
				else str = t + (index) + ".png";
				if (reverse) index = num - 1 - i;
				else index = i;
				if (defSize == -1) {
					bitmaps[index] = BitmapLoader.getBitmapFromAsset(str, scaleFactor);
				} else {
					bitmaps[index] = BitmapLoader.getBitmapFromAsset(str, scaleFactor, defSize);
				}
			}
		}
		return (bitmaps);
	}

	/**
	 * Builds the label and dynamic text for each icon from its action; unknown actions get an
	 * empty label and no dynamic text. Dynamic text is fixed when this runs, so the day shown does
	 * not change until it runs again.
	 */
	public void loadIconText() {
		iconText = new String[NUM_ICONS];
		dynamicText = new String[NUM_ICONS];
		for (int i = 0; i < NUM_ICONS; i++) {
			int temp = getIconAction(planetIcons[i].action);
			if (temp == -1) {
				iconText[i] = "";
				dynamicText[i] = null;
				Logger.LogMessage(1, "Could not find action " + planetIcons[i].action);
			} else {
				iconText[i] = ZenvodorApp.getResourceString(actions[temp].text);
				dynamicText[i] = getDynamic(actions[temp].dynamicText);
			}
		}
	}

	/**
	 * Public lookup by action name, returning null for unknown names.
	 */
	public static PlanetActions getAction(String action) {
		PlanetActions a;
		int temp;

		a = null;
		temp = getIconAction(action);
		if (temp != -1) a = actions[temp];
		return (a);
	}

	/**
	 * Loads every badge bitmap and derives the sizes, paints and text offsets that the static draw
	 * helpers need. Normal and wide bitmaps are scaled by scaleFactor, and side badges by the
	 * activity's scale.
	 */
	public static void configureAlerts() {
		connected = BitmapLoader.getBitmapFromAsset("icons/connected.png", true);
		disconnected = BitmapLoader.getBitmapFromAsset("icons/unconnected.png", true);
		cloudUser = BitmapLoader.getBitmapFromAsset("icons/cloud_user.png", true);
		phoneUser = BitmapLoader.getBitmapFromAsset("icons/phone_user.png", true);
		alertBMs = new Bitmap[alertName.length];
		alertWideBMs = new Bitmap[alertName.length];
		for (int i = 0; i < alertName.length; i++) {
			alertBMs[i] = BitmapLoader.getBitmapFromAsset(alertName[i], scaleFactor);
			alertWideBMs[i] = BitmapLoader.getBitmapFromAsset(alertWideName[i], scaleFactor);
		}
		// The badge size constants follow the first colour's bitmap when it loaded; otherwise the
		// defaults stay.
		if (alertBMs[0] != null) {
			ALERT_WIDTH = alertBMs[0].getWidth();
			ALERT_HEIGHT = alertBMs[0].getHeight();
		}
		if (alertWideBMs[0] != null) {
			ALERT_WIDE_WIDTH = alertWideBMs[0].getWidth();
			ALERT_WIDE_HEIGHT = alertWideBMs[0].getHeight();
		}
		float scale = ZenvodorActivity.getScale();
		if (ZenvodorActivity.sideMenuSize > 0) {
			sideAlertBMs = new Bitmap[sideBadgeName.length];
			for (int i = 0; i < sideBadgeName.length; i++) {
				sideAlertBMs[i] = BitmapLoader.getBitmapFromAsset(sideBadgeName[i], scale);
			}
		}
		alertPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		alertSmallBMs = new Bitmap[alertNameSmall.length];
		int asize = ZenvodorApp.getUIConfig().getValue("ALERT_SIZE", 10);
		int h2 = 100;
		int w2 = 100;
		// ALERT_SIZE is a percentage of the normal badge size: 50 with a 23-pixel badge gives 11
		// by 11 small badges.
		if (asize != -1) {
			w2 = (ALERT_WIDTH * asize) / 100;
			h2 = (ALERT_HEIGHT * asize) / 100;
		}
		float scalef = scaleFactor;
		// Small badges are loaded at no more than 1.4 times scale, and fall back to the normal
		// image when a small one is missing.
		if (scalef > 1.4f) scalef = 1.4f;
		for (int i = 0; i < alertNameSmall.length; i++) {
			alertSmallBMs[i] = BitmapLoader.getBitmapFromAsset(alertNameSmall[i], scalef);
			if (alertSmallBMs[i] == null) {
				alertSmallBMs[i] = BitmapLoader.getBitmapFromAsset(alertName[i], scalef);
			}
			if (asize != -1) {
				alertSmallBMs[i] = BitmapLoader.getScaledBitmapFromBitmap(alertSmallBMs[i], w2, h2);
			}
		}
		Logger.LogMessage(1, "Small alert=" + alertSmallBMs[0].getWidth());
		// ALERT_DEF_SIZE can be overridden per screen size by ALERT_DEF_SIZE followed by the size
		// number. The default badge colour is DEF_ALERT_BM, or 4 (white) when that is unset.
		asize = ZenvodorApp.getUIConfig().getValue("ALERT_DEF_SIZE", 10);
		int size = ZenvodorApp.getScreenDefinedSize();
		int asize2 = ZenvodorApp.getUIConfig().getValue("ALERT_DEF_SIZE" + size, 10);
		if (asize2 != -1) asize = asize2;
		Logger.LogMessage(1, "Def alert size=" + asize + " size=" + size);
		int defAlert = ZenvodorApp.getUIConfig().getValue("DEF_ALERT_BM", 10);
		if (defAlert == -1) defAlert = 4;
		if (asize != -1) {
			w2 = (ALERT_WIDTH * asize) / 100;
			h2 = (ALERT_HEIGHT * asize) / 100;
			defAlertBM = BitmapLoader.getScaledBitmapFromBitmap(alertBMs[defAlert], w2, h2);
		} else {
			defAlertBM = alertBMs[defAlert];
		}
		Logger.LogMessage(1, "def alert is " + defAlertBM.getWidth());
		asize = ZenvodorApp.getUIConfig().getValue("ALERT_TEXT_SIZE", 10);
		if (asize == -1) asize = 10;
		alertPaint.setTextSize(ZenvodorApp.getFontSize(asize));
		asize = ZenvodorApp.getUIConfig().getValue("BADGE_TEXT_SIZE", 10);
		if (asize == -1) asize = 11;
		badgePaint.setTextSize(ZenvodorApp.getFontSize(asize));
		badgePaint.setTypeface(Typeface.DEFAULT_BOLD);

		asize = ZenvodorApp.getUIConfig().getValue("ALERT_TEXT_ADJUST", 10);
		// Baseline that centres the number vertically: with height 23, ascent -9 and adjust 0, it
		// is (23 - 9) / 2 + 9 - 2 = 14.
		alertYOffset = (ALERT_HEIGHT + (int) alertPaint.ascent()) / 2 - (int) alertPaint.ascent() + asize - 2;
		alertYOffset2 = (defAlertBM.getHeight() + (int) alertPaint.ascent()) / 2 - (int) alertPaint.ascent() + asize - 2;

		// As with the other offsets, one is added, so -1 becomes 0.
		alertContactAdjust = ZenvodorApp.getUIConfig().getValue("ALERT_CONTACT_ADJUST", 10) + 1;
		Logger.LogMessage(1, "AH=" + ALERT_HEIGHT + "AY=" + alertYOffset + "DAH=" + defAlertBM.getHeight() + " AY2=" + alertYOffset2);

		includeFrames = ZenvodorApp.getUIConfig().getValue("CD_FRAMES", 10);

		deviceConnection = ZenvodorApp.getUIConfig().getValue("DEVICE_CONNECTION", 10);
		Logger.LogMessage(1, "Device connection=" + deviceConnection);

		contactSmallOffset = ZenvodorApp.getUIConfig().getValue("CPHOTO_Y_SMALL", 10);
		contactLargeOffset = ZenvodorApp.getUIConfig().getValue("CPHOTO_Y_LARGE", 10);
	}

	/**
	 * Scales everything from the shorter screen side divided by GLOW_WIDTH, so a 480 by 800 screen
	 * gives 1.5. scaleFactorB is then divided further by the display scale.
	 */
	public static void setScaleFactors() {
		int w = ZenvodorApp.screenWidth();
		int h = ZenvodorApp.screenHeight();
		if (w > h) w = h;
		scaleFactor = w;
		scaleFactor /= (float) GLOW_WIDTH;
		scaleFactorB = scaleFactor;
		scaleFactorB /= ZenvodorApp.getDisplayScale();
		Logger.LogMessage(1, "w=" + w + "h=" + h + "Scale is " + scaleFactor + " sfb =" + scaleFactorB);
	}

	/**
	 * Replaces the STATUS1/STATUS2 mask; 0 hides both lines.
	 */
	public void setStatus(byte flags) {
		statusEnabled = flags;
		Logger.LogMessage(1, "Status set to " + flags);
		postInvalidate();
	}

	/**
	 * The next view built reloads all the shared bitmaps and rebuilds the alert tables for the new
	 * size.
	 */
	public static void prepareForResize() {
		bitmapLoaded = false;
		doneInit = false;
	}

	/**
	 * Only DYNAMIC_DAY yields text, the current day of the month such as "17"; every other kind
	 * gives null, which showIcons skips.
	 */
	private String getDynamic(int id) {
		String s;

		if (id != DYNAMIC_DAY) {
			s = null;
		} else {
			// Day of the month
			Calendar now = Calendar.getInstance();
			s = "" + now.get(Calendar.DAY_OF_MONTH);
		}
		return (s);
	}

	/**
	 * One row of the actions table; shortcut is a drawable id, or 0 when the action offers no
	 * shortcut.
	 */
	public static class PlanetActions {
		String actionString;
		byte actionByte;
		int text;
		int shortcut;
		int dynamicText;

		public PlanetActions(String a, byte ab, int t, int s, int dyn) {
			actionString = a;
			actionByte = ab;
			text = t;
			shortcut = s;
			dynamicText = dyn;
		}
	}

	/**
	 * One icon position from the skin; x, y, selectX and selectY are unscaled offsets from the
	 * ring origin, scaled with getScaledValue wherever they are used.
	 */
	private class PlanetIcon {
		String action;
		String image;
		int selectX;
		int selectY;
		int x;
		int y;
	}

	/**
	 * List dialog entry pairing a label with the menu code that is sent to the activity; toString
	 * returns the label.
	 */
	public static class ourMenuItem {
		public String gString;
		public int code;

		ourMenuItem(String s, int nr) { gString = s; code = nr; }

		@Override
		public String toString() {
			return gString;
		}
	}
}
