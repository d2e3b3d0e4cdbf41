/*
 * Plays music and video on this device, and can hand playback to another device or take it over
 * from one. onCreate reads the theme value, loads the matching table of icons, colours and layout,
 * and binds the views. It then reuses the static player if one survives from an earlier screen, or
 * creates one, starts a one-second timer and connects to the media service. The static mediaPlayer
 * points at the live screen and is cleared when the screen goes to the background, so the static
 * entry points then act on the player directly. Together, transDevice and mode decide whether
 * play, pause, skip, seek, volume, shuffle and repeat act on the local player or are sent to the
 * remote device. animTimeout keeps the elapsed time and seek bar in step with whichever side is
 * playing.
 */
package gr.RaldeBex.Media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.MediaInfo;
import com.Zenvodor.MediaPlayerStatus;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.ZenvodorDevice;
import com.Zenvodor.PlayMediaObjectBlock;
import com.Zenvodor.PlaylistInfo;
import com.Zenvodor.UtilsHex;

import gr.RaldeBex.ErrorDialog;
import gr.RaldeBex.MyActivity;
import gr.RaldeBex.MyDialogs;
import gr.RaldeBex.MyProgressDialog;
import gr.RaldeBex.ZenvodorActivity;
import gr.RaldeBex.ZenvodorApp;
import gr.RaldeBex.PlayerInterface;
import gr.RaldeBex.R;
import gr.RaldeBex.SideDrawerHelper;

import java.util.Date;
import java.util.Vector;

/**
 * Acts as this player's notifier, as the timer target, and as the seek bar, touch, long-click and
 * list dialog listener. It is also the MediaController backend and the drawer pre-call hook, so
 * nearly every callback comes back into this one object. Callbacks that may arrive off the UI
 * thread post their view changes with runOnUiThread.
 */
public class PPMediaPlayer extends MyActivity implements View.OnClickListener,
        MediaNotifier, SeekBar.OnSeekBarChangeListener, Animator,
        MyDialogs.ListDialogListener, EventListener, View.OnLongClickListener,
        View.OnTouchListener, MediaController.MediaPlayerControl,
        SideDrawerHelper.ActivatePreCall {
    /**
     * Index into BitmapLoader.iconWidths and iconHeights; onCreate copies the chosen entry into
     * ARTWORK_WIDTH and ARTWORK_HEIGHT to size the small default artwork.
     */
    public static final int ICON_SIZE = 0;
    public static final int GROUP_DISPLAY_W = 70;
    public static final int GROUP_DISPLAY_H = 70;
    public static final int ICON_DISPLAY_W = 50;
    public static final int ICON_DISPLAY_H = 50;

    /**
     * Request code passed when the library button starts the list or grid library screen.
     */
    private static final int LIBRARY = 0;

    VideoView video;
    /**
     * Looks up local media by path and id. It is static so that the static getMediaInfo and
     * localSongOnPlanet can use it, and every onCreate replaces it with a new instance bound to
     * the current screen.
     */
    public static MediaInfoGatherer gatherer;
    ImageButton library, home, dummy, searchButton, transferTo, transferFrom;
    /**
     * The live screen, or null. onCreate and doRes set it; doHome and prepareToClose clear it.
     * Every static wrapper checks it first and either does nothing or falls back to ourPlayer.
     */
    public static PPMediaPlayer mediaPlayer;

    /**
     * Id and kind of the collection being played, using the TYPE_ constants. saveLastSong stores
     * them so restoreLastSong can rebuild the same list, and handleListerRequestForDownload uses
     * them to pick the download type.
     */
    static long playingId;
    static byte playingType;

    public static final byte TYPE_ARTIST = 0;
    public static final byte TYPE_ALBUM = 1;
    public static final byte TYPE_PLAYLIST = 2;
    public static final byte TYPE_INDIVIDUAL = 3;
    public static final byte TYPE_VIDEO = 4;
    public static final byte TYPE_TRANSFER = 5;
    public static final byte TYPE_NONE = -1;

    /**
     * SWITCH_TO (0) and SWITCH_FROM (1) are also the values of mode during a transfer; mode 2
     * means no transfer. Code that tests transDevice != -1 && mode != 1 means the remote device
     * holds playback.
     */
    public static final int SWITCH_TO = 0;
    public static final int SWITCH_FROM = 1;
    public static final int STARTING_NEW = 3;
    public static final int BACK_TO_ENGINE = 4;

    public static final String MEDIA_PATH_INTENT = "gr.RaldeBex.path";

    /**
     * Player that outlives any one screen. onCreate creates it only on the first run and otherwise
     * just points its notifier back at the new screen. prepareToClose closes it and sets it to
     * null.
     */
    public static PlanetMediaPlayer ourPlayer;
    ImageButton play, shuffle, repeat, next, previous;
    TextView album, artist, title, header;
    TextView time, duration;
    SeekBar seek, volume;
    MediaController controller;
    /**
     * Direction chosen when a transfer button was pressed; selected copies it into mode once a
     * device is picked.
     */
    int switchMode;
    /**
     * Devices shown in the transfer dialog; selected indexes into this array with the position the
     * user picked.
     */
    ZenvodorDevice[] selectList;
    /**
     * When nonzero, each resync tick in animTimeout also pushes the player status to deviceId and
     * sessionId. onCreate sets it to 0.
     */
    short sendStatus;
    /**
     * Destination of status replies, stored by startSendingStatus and read by sendStatus().
     */
    long deviceId, sessionId;
    /**
     * Size of the video view, captured the first time setVideoSize runs after a layout; -1 means
     * not yet captured. doRes resets it, and setArtwork restores the view to it so that artwork
     * does not resize the view.
     */
    private int saveVideoWidth = -1, saveVideoHeight = -1;
    /**
     * Counts taps on the hidden dummy button; the fourth tap runs doDebug and starts the count
     * again.
     */
    int debugCount = 0;
    /**
     * seeking is true while the user drags the seek bar, so timer ticks and status updates leave
     * the thumb alone. forceSync makes the next timer tick read elapsed time from the player
     * instead of counting.
     */
    boolean seeking = false, forceSync = false;
    /**
     * Set just before the full screen activity starts, so that the pauseIfVideo call in onPause
     * skips one pause and the video keeps playing.
     */
    boolean blockPause = false;
    // timer value is in seconds
    public static final int RESYNC_TIMEOUT = 5; // seconds;
    /**
     * Elapsed seconds on display. For local playback it is re-read from the player every few
     * ticks; for remote playback it is counted up each tick and reset from each status message.
     */
    int timerValue = 0;

    /**
     * Video picked by an intent, waiting for window focus; postPlayVideo plays it and puts this
     * back to -1.
     */
    long saveVideoId = -1;

    /**
     * Song whose artwork is showing, and whether that artwork came from the planet database (true)
     * or the device database (false). The artwork methods skip reloading when both still match,
     * since remote status arrives every few seconds.
     */
    long displaySong;
    boolean planetSong;
    /**
     * pressTimer counts down once per timer tick, and when it reaches zero pressedEscape is
     * cleared.
     */
    private byte pressedEscape = 0;
    private int pressTimer = 0;
    private static final int PRESS_TIMEOUT = 10;

    public static final int NORMAL_CLOSE = 2;
    /**
     * This screen's view of whether playback is running, locally or remotely. It decides the play
     * or pause icon and which branch handlePlayPress takes.
     */
    boolean playing = false;

    // menu items
    public static final int MENU_CLOSE = Menu.FIRST;
    public static final int MENU_FULL_SCREEN = MENU_CLOSE + 1;
    public static final int MENU_TEST = MENU_FULL_SCREEN + 1;

    // real theme values
    public static final int THEME_NORMAL = 0;
    public static final int THEME_TMNL = 1;
    public static final int THEME_COSMOTE = 2;
    public static final int THEME_ETISALAT = 3;
    public static final int THEME_KEETA = 4;
    public static final int THEME_OPENWAVE = 5;

    public static final int NORMAL = 2;

    /**
     * ARGB colours written as signed ints, used as theme text and highlight colours.
     */
    public static final int COSMOTE_GREEN = -11493841;
    public static final int COSMOTE_HIGHLIGHT = -14671840;
    public static final int COSMOTE_BLUE = -12885594;
    public static final int COSMOTE_NORMAL = -5000269;
    public static final int TMOBILE_MAGENTA = -1900428;
    public static final int ETISALAT_GREEN = -8871377;

    public static final int OPENWAVE_BLUE = -16746590;

    // SWITCH_TO, SWITCH_FROM or NORMAL
    public static int mode;

    /**
     * Theme value read from resources in onCreate; it selects the icon table and the library
     * screen style.
     */
    public static int theme;

    /**
     * Theme table read by setIcons, with 23 slots each. Slots 0 to 6 are the play, pause, shuffle
     * and repeat drawables. The rest are placed by the *_OFF and *_OFFSET constants and mix
     * colours, drawable, raw and layout ids and flags. Every table must keep the same slot order.
     */
    static private final int[] iconsNormal = { R.drawable.and_btn_play,
            R.drawable.and_btn_pause, R.drawable.and_btn_shuffle_press,
            R.drawable.and_btn_shuffle, R.drawable.and_btn_repeat_press,
            R.drawable.and_btn_repeat_single_selected,
            R.drawable.and_btn_repeat, Color.WHITE, Color.BLACK,
            R.raw.lv_item_odd, Color.WHITE, R.drawable.progress3, Color.WHITE,
            R.raw.lv_item_press, 1, Color.DKGRAY, Color.WHITE, Color.BLACK,
            Color.BLACK, 0, Color.BLACK, R.layout.medialist, 1 };

    static private final int[] iconsCosmote = { R.drawable.btn_play,
            R.drawable.btn_pause, R.drawable.btn_shuffle_selected,
            R.drawable.btn_shuffle, R.drawable.btn_repeat_selected,
            R.drawable.btn_repeat_one_selected, R.drawable.btn_repeat,
            Color.BLACK, 0xffe0e0e0,
            R.raw.lv_item_oddw, COSMOTE_GREEN, R.drawable.progress3, Color.WHITE,
            R.raw.lv_item_pressl, 1, COSMOTE_GREEN, Color.BLACK, 0xffe0e0e0,
            Color.BLACK, R.drawable.back_arrowb, 0xffe0e0e0,
            R.layout.medialist, 0 };

    /**
     * Used by setIcons for the same theme value as the table above when
     * ZenvodorActivity.isRecentFilesScreen1 returns false. It carries its own layout, progress
     * drawable and back arrow.
     */
    static private final int[] iconsCosmoteNew = { R.drawable.btn_play,
            R.drawable.btn_pause, R.drawable.btn_shuffle_selected,
            R.drawable.btn_shuffle, R.drawable.btn_repeat_selected,
            R.drawable.btn_repeat_one_selected, R.drawable.btn_repeat,
            Color.BLACK, 0xffe0e0e0, R.raw.lv_item_oddw,
            COSMOTE_HIGHLIGHT, R.drawable.progress3c, 3, R.raw.lv_item_pressl,
            1, COSMOTE_BLUE, COSMOTE_NORMAL, 0xffe0e0e0, Color.WHITE,
            R.drawable.back_arrowc, COSMOTE_BLUE, R.layout.medialistc, 0
    };

    static private final int[] iconsEtisalat = { R.drawable.btn_play,
            R.drawable.btn_pause, R.drawable.btn_shuffle_selected,
            R.drawable.btn_shuffle, R.drawable.btn_repeat_selected,
            R.drawable.btn_repeat_one_selected, R.drawable.btn_repeat,
            Color.BLACK, 0xffe0e0e0,
            R.raw.lv_item_oddw, ETISALAT_GREEN, R.drawable.progress3e, 3,
            R.raw.lv_item_pressl, 0, ETISALAT_GREEN, Color.BLACK, 0xffe0e0e0,
            Color.BLACK, 0, 0xffe0e0e0, R.layout.medialist, 1 };

    static private final int[] iconsOpenwave = { R.drawable.btn_play,
            R.drawable.btn_pause, R.drawable.btn_shuffle_selected,
            R.drawable.btn_shuffle, R.drawable.btn_repeat_selected,
            R.drawable.btn_repeat_one_selected, R.drawable.btn_repeat,
            Color.BLACK, 0xffe0e0e0,
            R.raw.lv_item_oddw, OPENWAVE_BLUE, R.drawable.progress3e, 3,
            R.raw.lv_item_pressl, 0, OPENWAVE_BLUE, Color.BLACK, 0xffe0e0e0,
            Color.BLACK, 0, 0xffe0e0e0, R.layout.medialist, 1 };

    static private final int[] iconsTMNL = { R.drawable.btn_play,
            R.drawable.btn_pause, R.drawable.btn_shuffle_selected,
            R.drawable.btn_shuffle, R.drawable.btn_repeat_selected,
            R.drawable.btn_repeat_one_selected, R.drawable.btn_repeat,
            Color.BLACK, 0xffe0e0e0,
            R.raw.lv_item_oddw, TMOBILE_MAGENTA, R.drawable.progress3t, 3,
            R.raw.lv_item_pressl, 0, TMOBILE_MAGENTA, Color.BLACK,
            0xffe0e0e0, Color.BLACK, 0, 0xffe0e0e0, R.layout.medialist, 1 };

    /**
     * Start with the default theme's drawables; setIcons overwrites them from the chosen table, so
     * they are only right after onCreate has run.
     */
    static private int PLAY_ICON = R.drawable.and_btn_play;
    static private int PAUSE_ICON = R.drawable.and_btn_pause;
    static private int SHUFFLE_ON = R.drawable.and_btn_shuffle_press;
    static private int SHUFFLE_OFF = R.drawable.and_btn_shuffle;
    static private int REPEAT_ALL = R.drawable.and_btn_repeat_press;
    static private int REPEAT_SINGLE = R.drawable.and_btn_repeat_single_selected;
    static private int REPEAT_OFF = R.drawable.and_btn_repeat;

    // offsets into the theme arrays
    private static final int TEXT_COLOUR_OFF = 7;
    private static final int BACK_COLOUR_OFF = 8;
    private static final int TITLE_BACK_COLOUR_OFFSET = 20;
    private static final int BACK_BUTTON_OFFSET = 19;
    private static final int MEDIA_LIST_OFFSET = 21;
    private static final int TITLE_COLOUR_OFFSET = 18;
    private static final int LIST_BACK_COLOUR_OFF = 17;
    private static final int TOAST_COLOUR_OFFSET = 15;
    private static final int CLOSE_WARNING_OFFSET = 14;
    private static final int SELECTED_OFFSET = 13;
    private static final int SEEK_VALUE_OFFSET = 12;
    private static final int PROGRESS_OFFSET = 11;
    private static final int TEXT_SEL_OFFSET = 10;
    private static final int SEPERATOR_OFFSET = 9;
    private static final int TEXT_NSEL_OFFSET = 16;
    private static final int SHOW_MEDIA_TYPE_OFFSET = 22;

    /**
     * Default sizes, overwritten in onCreate from BitmapLoader at ICON_SIZE.
     */
    public static int ARTWORK_WIDTH = 40;
    public static int ARTWORK_HEIGHT = 40;

    /**
     * Theme values copied out of the chosen table by setIcons. They are public static so other
     * screens can style themselves the same way.
     */
    static public int TEXT_COLOUR;
    static public int BACK_COLOUR;
    static public int LIST_BACK_COLOUR;
    static public int TITLE_BACK_COLOUR;
    static public int TITLE_COLOUR;
    static public int BACK_BUTTON;
    static public int SEPERATOR;
    static public int NTEXT_COLOUR;
    static public int HTEXT_COLOUR;
    static public int PROGRESS;
    static public int SEEK_VALUE;
    static public int SELECTED;
    public static int CLOSE_WARNING;
    public static int TOAST_COLOUR;
    public static int MEDIA_LIST;
    public static int SHOW_MEDIA_TYPE;

    /**
     * True when onCreate found a surviving player; restoreLastSong then keeps that player's repeat
     * and shuffle instead of the defaults.
     */
    private boolean startedBefore;
    /**
     * One-second ticker that drives animTimeout; doHome and prepareToClose cancel it.
     */
    private AnimTimer timer;

    /**
     * Default and source-badge images shared by the list screens, loaded once per onCreate.
     */
    public static Bitmap emptyIMovie, emptyIMusic;
    public static Bitmap emptyMovieBig, emptyMusicBig;
    public static Bitmap cloudMedia, deviceMedia;
    /**
     * Raw resource ids of the theme's no-artwork images, set by setIcons; 0 makes onCreate fall
     * back to the asset cover image, or for movies to the music image.
     */
    int noArtworkMusic, noArtworkMovie;

    /**
     * Id of the remote device that holds playback, or -1 when nothing has been transferred.
     */
    long transDevice;

    /**
     * Last status received from the remote device. Seeking, volume and taking over playback are
     * built from it.
     */
    MediaPlayerStatus transMediaInfo;
    /**
     * Ticks left before the next status request is sent to the remote device.
     */
    byte syncCounter;
    /**
     * Song list saved with saveVideoId until postPlayVideo can start it.
     */
    long[][] saveList;
    /**
     * currentRes is the layout now showing and mainRes is the theme's normal layout; inFullScreen
     * is true when the two differ.
     */
    int currentRes;
    int mainRes;
    /**
     * Length of the current item in seconds. A value of 0 stops progress from being computed, and
     * local counting never goes past it.
     */
    int timerDuration;

    /**
     * Only created when the side menu is enabled; it then wraps the layout, and the home button
     * opens the drawer.
     */
    SideDrawerHelper drawerHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // requestFeature must come before any setContentView call, which is why it runs before the
        // layout is chosen below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Logger.LogMessage(1, "++++ PPMP onCreate +++");

        // Routes the hardware volume keys to the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        MediaService.startDB();

        // Published early, so that static calls made during the rest of setup already reach this
        // instance.
        mediaPlayer = this;
        MediaLibraryListActivity.clearSaveIfDevice();

        MediaPlayerApp.DIALOG_BLUE = ZenvodorApp.LINE2_TEXT1_COLOUR;

        transDevice = -1;
        displaySong = -1;
        planetSong = false;

        // No transfer when the screen opens, whatever the previous screen left behind.
        mode = 2;
        theme = MediaPlayerApp.getResourceColor(R.color.THEME);
        Logger.LogMessage(1, "Theme is " + theme);

        // Must run before any view is styled, because it sets BACK_COLOUR, TITLE_COLOUR,
        // SEEK_VALUE and the icon ids used below, and returns the layout to inflate.
        mainRes = setIcons(theme);

        ARTWORK_WIDTH = BitmapLoader.iconWidths[ICON_SIZE];
        ARTWORK_HEIGHT = BitmapLoader.iconHeights[ICON_SIZE];
        // Uses the theme's raw image when setIcons gave one; otherwise it loads the asset cover
        // and scales it. setDensity(160) marks the scaled copy as medium density so the platform
        // scales it when drawing.
        if (noArtworkMusic != 0) {
            emptyIMusic = BitmapLoader.getScaledBitmapFromResource(
                    noArtworkMusic, ARTWORK_WIDTH, ARTWORK_HEIGHT);
            emptyMusicBig = BitmapLoader.getBitmapFromResource(noArtworkMusic);
        }

        else {
            emptyMusicBig = BitmapLoader
                    .getBitmapFromAsset("player/player_default_cover.png");
            emptyIMusic = BitmapLoader.getScaledBitmapFromBitmap(emptyMusicBig,
                    ARTWORK_WIDTH, ARTWORK_HEIGHT);
            if (emptyIMusic != null) {
                emptyIMusic.setDensity(160);
            }
        }

        // Themes without a movie image reuse the music images for video.
        if (noArtworkMovie != 0) {
            emptyIMovie = BitmapLoader.getScaledBitmapFromResource(
                    noArtworkMovie, ARTWORK_WIDTH, ARTWORK_HEIGHT);
            emptyMovieBig = BitmapLoader.getBitmapFromResource(noArtworkMovie);
        } else { // no special default
            emptyIMovie = emptyIMusic;
            emptyMovieBig = emptyMusicBig;
        }

        cloudMedia = BitmapLoader.getBitmapFromResource(R.raw.cloud_user);
        deviceMedia = BitmapLoader.getBitmapFromResource(R.raw.phone_user);

        // With a side menu, the layout is inflated and placed inside the drawer layout; otherwise
        // it is set directly. doRes repeats this choice.
        if (ZenvodorActivity.sideMenuSize > 0) {
            View parent = ZenvodorApp.getViewFromResource(mainRes, null);
            drawerHelper = new SideDrawerHelper(ZenvodorActivity.sideMenuSize,
                    parent, this, (byte) 6);
            setContentView(drawerHelper.getDrawerLayout());
        } else {
            setContentView(mainRes);
        }

        currentRes = mainRes;

        // Every main layout must contain a LinearLayout with id parent, or this line fails.
        LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
        parent.setBackgroundColor(BACK_COLOUR);

        library = initButton(R.id.library);

        home = initButton(R.id.home_button);
        // Layouts used with the side menu name the home button homeButton instead, and it gets the
        // app's home icon.
        if (home == null && ZenvodorActivity.sideMenuSize > 0) {
            home = initButton(R.id.homeButton);
            if (home != null) {
                home.setImageResource(ZenvodorApp.HOME);
            }
        }

        dummy = initButton(R.id.imageButton1);

        searchButton = initButton(R.id.search);
        play = initButton(R.id.play);
        next = initButton(R.id.forward);
        previous = initButton(R.id.rewind);
        shuffle = initButton(R.id.shuffle);
        repeat = initButton(R.id.repeat);

        artist = initTextView(R.id.artist);
        album = initTextView(R.id.album);
        title = initTextView(R.id.title);
        header = initTextView(R.id.header);
        header.setTextColor(TITLE_COLOUR);

        time = initTextView(R.id.time);
        duration = initTextView(R.id.duration);

        seek = (SeekBar) findViewById(R.id.seek);
        if (seek != null) {
            seek.setOnSeekBarChangeListener(this);
        }

        volume = (SeekBar) findViewById(R.id.volume);
        if (volume != null) {
            volume.setOnSeekBarChangeListener(this);
        }

        // Runs after both bars are looked up, since it sets the thumb offset on each one that
        // exists.
        adjustSeekBars();

        video = (VideoView) findViewById(R.id.videoView1);
        configureVideo(video);

        transferTo = initButton(R.id.transferTo);
        transferFrom = initButton(R.id.transferFrom);

        getWindow().setFormat(PixelFormat.TRANSPARENT);

        // Stored volume, 50 when none was saved. It is used for a new player and to place the
        // volume bar.
        long savedVolume = MediaPlayerApp.getPreferenceLong("MEDIA_VOLUME", 50);
        gatherer = new MediaInfoGatherer(this, 1L);
        // On the first run a new player starts with the individual type. Otherwise the surviving
        // player is adopted and its play, shuffle and repeat state copied to the buttons.
        if (ourPlayer == null) { // first run?
            playingType = TYPE_INDIVIDUAL;
            ourPlayer = new PlanetMediaPlayer(MediaPlayerApp.getContext(), this,
                    (short) savedVolume);
            startedBefore = false;

        }

        else {
            ourPlayer.setMasterNotifier(this);
            startedBefore = true;
            playing = ourPlayer.isPlaying();
            setPlayIconByPlaying();

            boolean shuffle = ourPlayer.getShuffle();
            if (shuffle)
                setShuffleResource(SHUFFLE_ON);
            else
                setShuffleResource(SHUFFLE_OFF);
            int repeat = ourPlayer.getRepeat();
            // The player reports repeat as 2, 1 or another value, which show the repeat-all,
            // repeat-single and repeat-off icons.
            if (repeat == 2)
                setRepeatResource(REPEAT_ALL);
            else if (repeat == 1)
                setRepeatResource(REPEAT_SINGLE);
            else
                setRepeatResource(REPEAT_OFF);

            // Saves the current song at once, so the stored last song matches what the adopted
            // player holds.
            long id = ourPlayer.getCurrentMediaId();
            saveLastSong(id);
            if (playing) { // was playing
                // Makes the first tick read the real elapsed time instead of counting up from 0.
                forceSync = true;
                timerDuration = (int) ourPlayer.getDuration();
            }
            Logger.LogMessage(1, "Got player playing =" + playing
                    + " repeat=" + repeat + " shuffle=" + shuffle + " pt="
                    + playingType);
        }

        if (volume != null) {
            volume.setProgress((int) savedVolume);
        }

        // The video view is new on every create, so the player must be given its holder again.
        ourPlayer.setSurface(video.getHolder());
        sendStatus = 0;
        startTimer();
        // The timer starts before the service connection is made; animTimeout checks ourPlayer for
        // null before reading volume.
        doConnect();
        MyDialogs.showHelpDialog(8);
    }

    /**
     * Returns null when the current layout has no view with that id; layouts differ by theme and
     * full screen mode, so callers check for null.
     */
    private ImageButton initButton(int id) {
        ImageButton i = (ImageButton) findViewById(id);
        if (i != null) {
            i.setOnClickListener(this);
        }
        return (i);
    }

    private TextView initTextView(int id) {
        TextView t = (TextView) findViewById(id);
        return (t);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Bind to the media service
        if (mStarted && !mBound) {
            Logger.LogMessage(1, "Rebinding");
            Intent i = new Intent();
            i.setClassName("gr.RaldeBex.Media",
                    "gr.RaldeBex.Media.MediaService");
            bindService(i, mConnection, Context.BIND_AUTO_CREATE);
            mBound = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbind from the service
        if (mBound) {
            // Unbinds whenever a binding was recorded, and always clears the flag afterwards, so a
            // second onPause does not unbind twice.
            unbindService(mConnection);
            Logger.LogMessage(1, "Unbinding");
        }
        mBound = false;
        // Pauses a playing or preparing video as the screen leaves the front, unless blockPause
        // was set for the full screen handover.
        pauseIfVideo();
    }

    @Override
    protected void onDestroy() {
        Logger.LogMessage(1, "In Destroy");

        // Event listeners are removed before the service is unbound, so no events arrive for a
        // screen that is being destroyed.
        unregister();
        if (mBound) {

            // Unbind from the service
            if (mBound) {
                unbindService(mConnection);
            }
            mBound = false;

        }

        super.onDestroy();
    }

    private boolean doConnect() {
        // Replaces the engine with a new MediaService object each call; onServiceConnected later
        // swaps in the bound service instance.
        MediaPlayerApp.iEngine = new MediaService();
        return (doExConnect());
    }

    private boolean doExConnect() {
        boolean res;
        // The first call creates the player interface; later calls keep it and only point it at
        // the current engine before connecting again.
        if (MediaPlayerApp.iExEngine == null) {
            Logger.LogMessage(1, "Creating new player interface");
            MediaPlayerApp.iExEngine = new PlayerInterface(MediaService.OUR_SERVICE_ID,
                    "MediaPlayer", MediaPlayerApp.iEngine, MediaPlayerApp.iEngine);
            res = MediaPlayerApp.iExEngine.Connect();
        } else {
            Logger.LogMessage(1, "Setting data receiver");
            MediaPlayerApp.iExEngine.setReceiverAndNotifier(MediaPlayerApp.iEngine,
                    MediaPlayerApp.iEngine);
            res = MediaPlayerApp.iExEngine.Connect();
        }
        return (res);

    }

    private void getMediaInfo() {
        // Builds a media info request with all three ids 0 and sends it through the player
        // interface.
        MyByteBuffer bytes = PNPPacket.getMediaInfo(MediaService.OUR_SERVICE_ID, 0L, 0L, 0L);
        MediaPlayerApp.iExEngine.sendMessage(bytes.array());

    }

    /**
     * we handle clicks here.
     */
    @Override
    public void onClick(View v) {

        // Taps on the video open full screen, which only happens when the player reports video.
        if (v == video) {
            doFullScreen();
        }

        else if (v == dummy) {
            debugCount++;
            // Hidden debug trigger: four taps on the dummy button dump the media table to the log.
            if (debugCount >= 4) {
                debugCount = 0;
                doDebug();
            }
        }

        else if (v == home) {
            // With a side menu, home opens the drawer; otherwise the screen saves its state and
            // finishes.
            if (drawerHelper != null) {
                drawerHelper.openDrawer();
            } else
                doHome(true);
        }

        else if (v == library) {
            // Clears the pending automatic pick, so that selectPlanetSongExternal no longer
            // replaces what the user chooses in the library.
            selectASong = false;
            doGotoLibrary();
        }

        else if (v == searchButton) {
            if (searchButton != null) {
                Intent i = new Intent(this, SearchActivity.class);
                startActivity(i);

            }
        }

        else if (v == transferTo) {
            getDeviceToSwitch(SWITCH_TO);
        }

        else if (v == transferFrom) {
            getDeviceToSwitch(SWITCH_FROM);
        }

        else if (v == play) {
            handlePlayPress();
        } else if (v == next) {
            stopRemoteAndPlay(true, true);
        }

        else if (v == previous) {
            stopRemoteAndPlay(false, true);
        }

        else if (v == this.shuffle) {
            // During a transfer to another device shuffle is only logged and not sent; otherwise
            // the local setting toggles and the icon follows.
            if (transDevice != -1 && mode != 1) {
                Logger.LogMessage(1, "Shuffle remote");
            } else {
                boolean shuffle = ourPlayer.toggleShuffle();
                if (shuffle)
                    setShuffleResource(SHUFFLE_ON);
                else
                    setShuffleResource(SHUFFLE_OFF);
            }
        }

        else if (v == this.repeat) {
            // The same split as shuffle: logged during a transfer, otherwise the local repeat mode
            // cycles and the icon shows the new value.
            if (transDevice != -1 && mode != 1) {
                Logger.LogMessage(1, "Repeat remote");
            } else {
                int repeat = ourPlayer.cycleRepeat();
                if (repeat == 2)
                    setRepeatResource(REPEAT_ALL);
                else if (repeat == 1)
                    setRepeatResource(REPEAT_SINGLE);
                else
                    setRepeatResource(REPEAT_OFF);
            }
        }
    }

    //
    // Various playback commands
    //

    // We are also called externally
    public boolean playCurrentAudio(boolean start) {
        boolean result = true;
        Logger.LogMessage(1, "Play current tdevice" + transDevice);
        // If playback was sent to another device, that device is paused and the song from its last
        // status is started here. The -1 device means startPlayingTransferredSong sends no second
        // pause.
        if (transDevice != -1 && mode != 1) {
            disableTransfer();
            startPlayingTransferredSong(-1);
        } else {
            // Local playback: any transfer state is reset and remote audio is stopped first, so
            // two devices do not play at once.
            transDevice = -1; // just in case..
            mode = 2;
            MediaService.stopRemoteAudio();
            result = ourPlayer.playCurrentAudio(start);
        }

        return (result);
    }

    /**
     * pauses the remote device and ends the transfer.
     */
    private void disableTransfer() {
        Logger.LogMessage(1, "Disable transfer");
        MediaPlayerApp.iEngine.sendPauseMedia(transDevice);
        transDevice = -1;
        mode = 2;
    }

    /**
     * aborts song on remote and passes next or previous if transferred else
     * handles locally.
     * 
     * @param forward
     *            is true if we want next
     */
    public void stopRemoteAndPlay(boolean forward, boolean start) {
        // During a transfer the skip is sent to the remote device. Locally, while playing, remote
        // audio is stopped and the next item starts; while paused, justSkip moves the position
        // without starting it.
        if (transDevice != -1 && mode != 1) {
            if (forward)
                MediaPlayerApp.iEngine.sendNextTrack(transDevice);
            else
                MediaPlayerApp.iEngine.sendPreviousTrack(transDevice);
        } else {
            transDevice = -1; // just in case..
            mode = 2;
            if (playing) {
                MediaService.stopRemoteAudio(); // make sure we stop anything
                                                // playing on another device
                ourPlayer.playNextAudio(forward, start);
            } else {
                ourPlayer.justSkip(forward);
            }
        }
    }

    /**
     * Runs when a skip arrives from elsewhere. It always takes the local path, dropping any
     * transfer, and always starts the next item when already playing.
     */
    public void doSkipFromRemote(boolean forward) {
        transDevice = -1; // just in case..
        mode = 2;

        if (playing) {
            MediaService.stopRemoteAudio(); // make sure we stop anything
                                            // playing on another device
            ourPlayer.playNextAudio(forward, true);
        } else
            ourPlayer.justSkip(forward);
    }

    @Override
    public void mediaStateChanged(int state) {
        String tmstr;
        Logger.LogMessage(1, "Media state changed " + state
                + " transDevice =" + transDevice);
        // State 0 clears the buffering dialog. The play icon and playing flag only change when
        // nothing is transferred, because during a transfer the stop may come from the remote
        // side.
        if (state == 0) {
            MyProgressDialog.remove();
            // if we are playing remotely this is the remote device stopping
            // not local
            if (transDevice == -1 || mode == 1) {
                playing = false;
                setPlayResourceUI(PLAY_ICON, true);
            }
        } else if (state == 2) {
            timerValue = 0; // make sure we start from 00:00
            timerDuration = (int) ourPlayer.getDuration();
            tmstr = getFormattedTime(timerDuration, false);
            setDurationUI(tmstr);
            updateSongInfo();
            playing = true;
            setPlayResourceUI(PAUSE_ICON, true);
        } else if (state == 4) {
            timerDuration = (int) ourPlayer.getDuration();
        } else if (state == 3) {
            tmstr = getFormattedTime(timerDuration, false);
            setDurationUI(tmstr);
            updateSongInfo();
        }

    }

    @Override
    public void mediaProgressUpdate(final int percent) {
        // Any nonzero buffering report removes the buffering dialog. Positive values are also kept
        // for getBufferPercentage and shown as the seek bar's secondary progress.
        if (percent != 0)
            MyProgressDialog.remove();

        if (percent > 0) {
            buffered = percent;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (seek != null) {
                        seek.setSecondaryProgress((percent));
                    }
                }
            });
        }

    }

    public void updateSongInfo() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String info[];

                // The player's info array holds album at 0, artist at 1 and title at 2. saveTitle
                // is cleared because real song info is now showing, so doRes reloads from the
                // player instead.
                info = ourPlayer.getInfo();
                if (info != null) {
                    if (artist != null)
                        artist.setText(info[1]);
                    setTitle(info[2], true);
                    if (album != null)
                        album.setText(info[0]);
                    saveTitle = null;
                    doArtwork();
                } else
                    Logger.LogMessage(1,
                            "updateSongInfo without info ! " + ourPlayer);
            }
        });
    }

    /**
     * centralises the setting of the title.
     * 
     * @param text
     */
    private void setTitle(String text, boolean widget) {
        Logger.LogMessage(1, "Setting title " + text);
        if (title != null)
            title.setText(text);
        // The widget text is only updated when asked; every caller here passes true.
        if (widget) {
            MediaPlayerApp.updateWidgetText(text);
        }
    }

    /**
     * update the title bar that shows type of playing.
     * 
     * @param res
     */
    public void updateMediaTitle(int res) {
        String str;
        // Themes whose table has the media-type flag set show the given local or planet label in
        // the header; others always show the app name.
        if (SHOW_MEDIA_TYPE == 1) // theme has media type in top
            str = MediaPlayerApp.getResourceString(res);
        else
            str = MediaPlayerApp.getResourceString(R.string.app_name);

        updateTitle(true, str);
    }

    /**
     * changes media titles.
     * 
     * @param hdr
     *            true if top title.
     * @param t
     *            is text.
     */
    public void updateTitle(final boolean hdr, final String t) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hdr true changes only the header. Otherwise artist and album are blanked and the
                // text becomes the title; it is kept in saveTitle so doRes can show it again after
                // a layout change.
                if (hdr) {
                    if (header != null)
                        header.setText(t);
                } else { // song info
                    if (artist != null)
                        artist.setText("");
                    if (album != null)
                        album.setText("");

                    setTitle(t, true);
                    saveTitle = t;
                }
            }
        });

    }

    public void updateArtwork(final Bitmap art) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setArtwork(art, 0);

                // Resets the cached song id, so the next planet or device artwork request loads
                // again instead of being skipped as already showing.
                displaySong = -1; // just in case
            }
        });

    }

    // called by song updater when it needs to show album art of new song.
    private void doArtwork() {
        // Player artwork is not tied to a cached song id, so the cache is reset. With no artwork
        // the video background is cleared and the old image does not linger.
        displaySong = -1; // just in case
        Bitmap art = ourPlayer.getArtwork();
        if (art != null) {
            setArtwork(art, 1);
        }

        else {
            Logger.LogMessage(1, "doArtwork null");
            video.setBackgroundDrawable(null);
        }
    }

    /**
     * shows artwork that has finished downloading.
     * 
     * @param uuid
     *            is the artwork id.
     */

    private void updateArtwork(byte[] uuid) {
        // Called for a finished artwork download; the player returns a bitmap only when the id
        // matches something it needs, and nothing changes otherwise.
        Bitmap art = ourPlayer.getUpdatedArtwork(uuid);
        if (art != null) {
            updateArtwork(art);
        }
    }

    /**
     * Left empty: seek and volume act only when the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are added on each start and removed only in onDestroy; onServiceConnected also
        // adds them once the bound engine exists.
        register();

    }

    private void register() {

        // Does nothing before an engine exists; registering again from onServiceConnected covers
        // that case.
        if (MediaPlayerApp.iEngine != null) {
            MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_MEDIA_STATUS, this);
            MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_NEW_ARTWORK, this);
        }
    }

    private void unregister() {
        if (MediaPlayerApp.iEngine != null) {
            MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_MEDIA_STATUS);
            MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_NEW_ARTWORK);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Shows the player's artwork again when the screen returns from being stopped.
        doArtwork();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any exception from hiding the controller is ignored, so stopping always completes.
        try {
            if (controller != null) {
                controller.hide();
            }
        } catch (Exception e) {

        }
    }

    /** Called when the user starts moving the slider. */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // Only the seek bar sets the seeking flag; the volume bar needs no guard, because only the
        // timer writes to it.
        if (seekBar == seek) {

            Logger.LogMessage(1, "Starting seek");
            seeking = true;
        }
    }

    /** Called when the user stops moving the slider. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress;
        // Both bars apply their value only on release. The seek bar's progress is a percentage,
        // the same scale setTimeUI writes, and goes to setSeekPosition.
        if (seekBar == volume) {
            progress = seekBar.getProgress();
            Logger.LogMessage(1, "volume is " + progress);
            setVolume(progress);
        } else if (seekBar == seek) {
            seeking = false;
            progress = seekBar.getProgress();
            Logger.LogMessage(1, "Seek is " + progress);
            setSeekPosition(progress);
        }
    }

    /** Called when the animtimer has fired **/
    @Override
    public void animTimeout(Object o) {
        short volume = 0;
        int progress = 0;
        String tmstr;

        // first sync player volume
        if (ourPlayer != null) {
            // Keeps the volume bar in step with the stream volume each second; -1 from the player
            // leaves the bar as it is.
            volume = ourPlayer.getStreamVolume();
            if (volume != -1)
                setVolumeBarUI(volume);
        }

        if (pressTimer > 0) {
            pressTimer--;
            if (pressTimer == 0)
                pressedEscape = 0;
        }
        // The local display only moves while playing and not while mode is 0, since mode 0 is
        // handled in the remote block below.
        if (timerValue >= 0) {
            if (playing && mode != 0) { // if player running
                // resync with the player every few seconds, otherwise just
                // count up.
                if (timerValue % RESYNC_TIMEOUT == 0 || forceSync) {
                    forceSync = false;
                    timerValue = (int) ourPlayer.getElapsed();
                    if (sendStatus != 0)
                        sendStatus();
                } else if (timerValue < timerDuration)
                    timerValue++;
                tmstr = getFormattedTime(timerValue, true);
                if (timerDuration != 0) {
                    // Percent for the seek bar, for example 45 s of a 180 s track gives 45*100/180
                    // = 25. It is skipped when the duration is 0, which would divide by zero.
                    progress = timerValue * 100 / timerDuration;
                    setTimeUI(tmstr, progress);
                }
            }
        }

        // this displays the time if we are playing a song
        // on a remote device.
        if (transDevice != -1 && mode == 0) {

            if (syncCounter == 0) {
                syncCounter = 4;
                // send a periodic sync request
                MediaPlayerApp.iEngine.sendGetMediaPlayerStatus((short) 1, transDevice);
            } else
                syncCounter--;

            // update our display every second.

            if (playing) {
                // Between replies the remote time is counted up locally, with no upper limit, so
                // the display moves smoothly.
                timerValue++;
                tmstr = getFormattedTime(timerValue, true);
                if (timerDuration != 0) {
                    progress = timerValue * 100 / timerDuration;
                    setTimeUI(tmstr, progress);
                }
            }
        }
    }

    public void setTimeUI(final String str, final int progress) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (time != null)
                    time.setText(str);
                // The seek thumb is not moved while the user drags it; the time text still
                // updates.
                if (!seeking) {
                    if (seek != null) {
                        seek.setProgress(progress);
                    }
                }
            }
        });
    }

    public void setDurationUI(final String str) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (duration != null)
                    duration.setText(str);
            }
        });
    }

    public void setVolumeBarUI(final int v) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (volume != null)
                    volume.setProgress(v);
            }
        });
    }

    // sets up a timer running every second

    private void startTimer() {
        // Fires animTimeout every 1000 ms with a null argument.
        timer = new AnimTimer(1000, this, null);

    }

    public void doSetNewListNP(byte type, long typeId, long[][] songs,
            long song, int repeat, boolean shuffle) {
        // Installs the list with the given repeat and shuffle using setListerAndUpdate, not one of
        // the play calls, then shows that item's duration. restoreLastSong uses it to reload the
        // last local list, and it disables the send-to-device button.
        MediaLister ourLister = new StandardMediaLister(songs, song, repeat,
                shuffle);
        playingType = type;
        playingId = typeId;
        ourPlayer.setListerAndUpdate(ourLister);
        setTransferStat(false);
        updateMediaTitle(R.string.LOCAL_MEDIA);
        setDurationFromLister();
    }

    public void doSetNewPlanetListNP(byte type, long typeId, long[][] songs,
            long song, boolean fromUs, int repeat, boolean shuffle) {
        // fromUs true drops any transfer state. The send-to-device button is enabled for planet
        // media, which is the only kind getDeviceToSwitch lets be sent.
        if (fromUs) {
            transDevice = -1;
            mode = 2;
        }
        setTransferStat(true);

        playingType = type;
        playingId = typeId;

        MediaLister ourLister = new PlanetMediaLister(songs, song, repeat,
                shuffle);
        setTransferStat(true);

        ourPlayer.setListerAndUpdate(ourLister);
        updateMediaTitle(R.string.PLANET_MEDIA);
        setDurationFromLister();
    }

    public void doSetNewList(byte type, long typeId, long[][] songs, long song) {
        MediaLister ourLister = new StandardMediaLister(songs, song);
        // Starting a new local list ends any transfer, and the play call starts it at once.
        transDevice = -1; // cancel any transfer
        mode = 2;
        playingType = type;
        playingId = typeId;
        ourPlayer.setListerAndPlay(ourLister);
        setTransferStat(false);
        updateMediaTitle(R.string.LOCAL_MEDIA);
    }

    public void doSetNewSingleList(byte type, long typeId, String song) {
        // Wraps a single file path when it cannot be found in the media tables; the path goes
        // straight to the lister.
        MediaLister ourLister = new SingleItemMediaLister(song);
        transDevice = -1; // cancel any transfer
        mode = 2;
        playingType = type;
        playingId = typeId;
        ourPlayer.setListerAndPlay(ourLister);
        setTransferStat(false);
        updateMediaTitle(R.string.LOCAL_MEDIA);
    }

    public void doSetNewList(byte type, long typeId, long[][] songs,
            long song, int offset, short volume) {
        MediaLister ourLister = new StandardMediaLister(songs, song);
        transDevice = -1; // cancel any transfer
        mode = 2;
        playingType = type;
        playingId = typeId;
        // Starts at the given offset and volume; the planet versions below use the same offset and
        // volume.
        ourPlayer.setListerAndPlay(ourLister, offset, volume);
        setTransferStat(false);
        updateMediaTitle(R.string.LOCAL_MEDIA);

    }

    public void doSetNewPlanetList(byte type, long typeId, long[][] songs,
            long song, boolean fromUs) {
        if (fromUs) {
            transDevice = -1;
            mode = 2;
        }
        playingType = type;
        playingId = typeId;
        final MediaLister ourLister = new PlanetMediaLister(songs, song);

        // The fields change at once, but the lister is installed and started from the UI thread,
        // as are the button and header updates.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTransferStat(true);
                ourPlayer.setListerAndPlay(ourLister);
                updateMediaTitle(R.string.PLANET_MEDIA);
            }
        });
    }

    public void doSetNewPlanetListAndStream(byte type, long typeId,
            long[][] songs, long song, boolean fromUs, String url) {
        if (fromUs) {
            transDevice = -1;
            mode = 2;
        }
        // Shows the buffering text and dialog before streaming starts; mediaProgressUpdate or a
        // state 0 change removes the dialog.
        final int res = getBufferingMessage(song);
        updateTitle(false, ZenvodorApp.getResourceString(res));
        MyProgressDialog.show(this, res);
        playingType = type;
        playingId = typeId;

        final MediaLister ourLister = new PlanetMediaLister(songs, song, url, 0L);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMediaTitle(R.string.PLANET_MEDIA);
                ourPlayer.setListerAndStream(ourLister);
                setTransferStat(true);
            }
        });
    }

    public void doSetNewPlanetListNoStream(byte type, long typeId,
            long[][] songs, long song, boolean fromUs) {
        if (fromUs) {
            transDevice = -1;
            mode = 2;
        }
        setTransferStat(true);

        playingType = type;
        playingId = typeId;

        // Builds a StreamMediaLister from the song and typeId, not the song list, and installs it
        // with setListerAndUpdateStream instead of a play call.
        MediaLister ourLister = new StreamMediaLister(song, typeId);

        setTransferStat(true);
        ourPlayer.setListerAndUpdateStream(ourLister);
        updateMediaTitle(R.string.PLANET_MEDIA);

    }

    public void doSetNewPlanetList(byte type, long typeId, long[][] songs,
            long song, final int offset, final short volume) {
        playingType = type;
        playingId = typeId;

        final MediaLister ourLister = new PlanetMediaLister(songs, song);
        transDevice = -1;
        mode = 2;

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ourPlayer.setListerAndPlay(ourLister, offset, volume);
                updateMediaTitle(R.string.PLANET_MEDIA);
                setTransferStat(true);
                // -1 means no volume was given, so the bar keeps its position.
                if (volume != -1)
                    setVolumeBarUI(volume);
            }
        });
    }

    public void doSetNewPlanetListAndStream(byte type, long typeId,
            long[][] songs, long song, int offset, short volume, String url) {
        int res = getBufferingMessage(song);
        MyProgressDialog.show(this, res);
        playingType = type;
        playingId = typeId;

        MediaLister ourLister = new PlanetMediaLister(songs, song, url, 0L);
        transDevice = -1;
        mode = 2;

        updateMediaTitle(R.string.PLANET_MEDIA);
        // Unlike the fromUs stream version, this one runs on the calling thread and always clears
        // the transfer state.
        ourPlayer.setListerAndStream(ourLister, offset, volume);
        setTransferStat(true);
        if (volume != -1)
            setVolumeBarUI(volume);

    }

    public void doSetNewPlanetListAndPrepare(byte type, long typeId,
            long[][] songs, long song, int offset, short volume, String url) {
        int res = getBufferingMessage(song);
        MyProgressDialog.show(this, res);
        playingType = type;
        playingId = typeId;

        MediaLister ourLister = new PlanetMediaLister(songs, song, url, 0L);
        transDevice = -1;
        mode = 2;

        updateMediaTitle(R.string.PLANET_MEDIA);
        // Same as the stream version, but it asks the player to prepare the stream with
        // setListerAndPrepare.
        ourPlayer.setListerAndPrepare(ourLister, offset, volume);
        setTransferStat(true);
        if (volume != -1)
            setVolumeBarUI(volume);

    }

    public static void setNewList(byte type, long typeId, long[][] songs,
            long song) {
        // Static entry points for other parts of the app. Each one does nothing when no screen is
        // live, because each needs the screen's views.
        if (mediaPlayer != null)
            mediaPlayer.doSetNewList(type, typeId, songs, song);
    }

    public static void setNewList(byte type, long typeId, long[][] songs,
            long song, int offset, short volume) {
        if (mediaPlayer != null)
            mediaPlayer.doSetNewList(type, typeId, songs, song, offset, volume);
    }

    public static void setNewPlanetList(byte type, long typeId, long[][] songs,
            long song, boolean fromUs) {
        if (mediaPlayer != null)
            mediaPlayer.doSetNewPlanetList(type, typeId, songs, song, fromUs);

    }

    public static void setNewPlanetListAndStream(byte type, long typeId,
            long[][] songs, long song, boolean fromUs, String url) {
        if (mediaPlayer != null)
            mediaPlayer.doSetNewPlanetListAndStream(type, typeId, songs, song,
                    fromUs, url);

    }

    public static void setNewPlanetList(byte type, long typeId, long[][] songs,
            long song, int offset, short volume) {
        if (mediaPlayer != null)
            mediaPlayer.doSetNewPlanetList(type, typeId, songs, song, offset,
                    volume);
    }

    public static void setNewPlanetListAndStream(byte type, long typeId,
            long[][] songs, long song, int offset, short volume, String url) {
        if (mediaPlayer != null)
            mediaPlayer.doSetNewPlanetListAndStream(type, typeId, songs, song,
                    offset, volume, url);
    }

    public static void setNewPlanetListAndPrepare(byte type, long typeId,
            long[][] songs, long song, int offset, short volume, String url) {
        if (mediaPlayer != null)
            mediaPlayer.doSetNewPlanetListAndPrepare(type, typeId, songs, song,
                    offset, volume, url);

    }

    public void doPauseAudio() {
        // Posted to the UI thread because it changes the play button; the playing flag changes
        // only if a player exists.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ourPlayer != null) {
                    ourPlayer.pauseAudio();
                    playing = false;
                    setPlayResource(PLAY_ICON, true);
                }
            }
        });
    }

    public void doResumeAudio() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ourPlayer != null) {
                    ourPlayer.resumeAudio();
                    playing = true;
                    setPlayResource(PAUSE_ICON, true);
                }
            }
        });
    }

    public void doNextTrack() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ourPlayer != null) {
                    Logger.LogMessage(1, "Next track called");
                    // A remote next-track request always plays locally through doSkipFromRemote
                    // and drops any transfer.
                    doSkipFromRemote(true);
                }
            }
        });
    }

    public void doPreviousTrack() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ourPlayer != null) {
                    Logger.LogMessage(1, "Previous track called");
                    doSkipFromRemote(false);
                }
            }
        });
    }

    /**
     * this is called by other agents to pause.
     **/

    public static void pauseAudio() {
        // With no live screen the player is paused directly, so the request still takes effect
        // with the screen in the background.
        if (mediaPlayer != null)
            mediaPlayer.doPauseAudio();
        else if (ourPlayer != null) // handle other agent being shut down
        {
            ourPlayer.pauseAudio();
        }
    }

    public static void resumeAudio() // this is called by other agents to
                                     // resume.
    {
        if (mediaPlayer != null)
            mediaPlayer.doResumeAudio();
        else if (ourPlayer != null) // handle other agent being shut down
        {
            ourPlayer.resumeAudio();
        }

    }

    public static void nextTrack() // this is called by other agents to
                                   // skip to the next track.
    {
        if (mediaPlayer != null)
            mediaPlayer.doNextTrack();
        else if (ourPlayer != null) // handle other agent being shut down
        {
            // With no live screen there is no list handling here, so a next-track request only
            // pauses.
            ourPlayer.pauseAudio(); // this is the easy option we just stop
        }

    }

    /**
     * agent remote call from widget..
     * 
     * @return true if an agent was available who could handle request.
     */

    public static boolean widgetPlay() {
        // Returns false only when neither the screen nor the player exists; the widget uses that
        // to know nothing could handle the press.
        boolean result = true;
        Logger.LogMessage(1, "mediaPlayer is " + mediaPlayer
                + " ourplayer is " + ourPlayer);

        if (mediaPlayer != null)
            mediaPlayer.handlePlayPress();
        else if (ourPlayer != null) // handle other agent being shut down
        {
            ourPlayer.playCurrentAudio(true);
        } else
            result = false;
        return (result);
    }

    public static boolean widgetStopIfPlaying() {
        // Returns whether something was playing before the call, and pauses it if so, through the
        // screen when it is live.
        boolean result = true;
        Logger.LogMessage(1, "mediaPlayer is " + mediaPlayer
                + " ourplayer is " + ourPlayer);

        if (mediaPlayer != null)
            result = mediaPlayer.handleStopRequest();
        else if (ourPlayer != null) // handle other agent being shut down
        {
            result = ourPlayer.isPlaying();
            if (result)
                ourPlayer.pauseAudio();
        } else
            result = false;

        return (result);
    }

    public static boolean widgetNext() {
        // Only works with a live screen; otherwise returns false without touching the player.
        boolean result = true;
        if (mediaPlayer != null)
            mediaPlayer.stopRemoteAndPlay(true, true);
        else
            result = false;
        return (result);
    }

    public static boolean widgetPrevious() {
        boolean result = true;
        if (mediaPlayer != null)
            mediaPlayer.stopRemoteAndPlay(false, true);
        else
            result = false;
        return (result);
    }

    public static void previousTrack() // this is called by other agents to
                                       // go to the previous track.
    {
        if (mediaPlayer != null)
            mediaPlayer.doPreviousTrack();

    }

    public static void setPlayerVolume(short volume) {
        // Through the screen both the player and the volume bar change; without it only the
        // player's volume is set.
        if (mediaPlayer != null)
            mediaPlayer.doSetPlayerVolume(volume);
        else if (ourPlayer != null) {
            ourPlayer.setVolume(volume, 104);
        }
    }

    public static boolean isPlaying(short ctxt, long songid, long type) {
        // False when no player exists; otherwise the player compares the song, type and context
        // with what it holds.
        boolean b = false;
        if (ourPlayer != null) {
            b = ourPlayer.isPlaying(songid, type, ctxt);
        }
        return (b);

    }

    public static boolean isPlayingOrPaused(short ctxt, long songid, long type) {
        boolean b = false;
        if (ourPlayer != null) {
            b = ourPlayer.isPlayingOrPaused(songid, type, ctxt);
        }
        return (b);
    }

    /**
     * Returns false when there is no player to add the notifier to.
     */
    public static boolean addMediaNotifier(MediaNotifier n) {
        boolean result = false;
        if (ourPlayer != null)
            result = ourPlayer.addNotifier(n);
        return (result);
    }

    public static boolean clearMediaNotifier(MediaNotifier n) {
        boolean result = false;
        if (ourPlayer != null)
            result = ourPlayer.removeNotifier(n);
        return (result);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Nothing is added here beyond the base menu; returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
        // Close shuts down the player, service link and downloads in prepareToClose before
        // finishing, and returns false for this item.
        case MENU_CLOSE:
            prepareToClose();
            finish();
            result = false;
            break;
        case MENU_FULL_SCREEN:
            doFullScreen();
            break;
        case MENU_TEST:
            ErrorDialog.showMessage("Testing");
            break;

        default:
            result = false;
            break;

        }
        return (result);
    }

    /**
     * Test method for playlists.
     */
    private void doTest() {
        // Creates one playlist per album of owner 0, named "PL" followed by the album id and
        // holding that album's songs, and logs each result.
        long[][] songs;
        long ret, albums[] = MediaService.mediaDB.getAlbumIds(0L);
        for (int i = 0; i < albums.length; i++) {
            songs = MediaService.mediaDB.getAlbumMediaIds(albums[i]);
            PlaylistInfo p = new PlaylistInfo(albums[i], "PL" + albums[i], 1L,
                    songs);
            ret = MediaService.mediaDB.addPlaylist(p);
            Logger.LogMessage(1, "Add " + p.name + " returned " + ret);
        }
    }

    private void showSong(long media) {
        PlanetMediaDBAdapter.MediaBlock block;
        // Logs one media block read through the engine.
        block = MediaPlayerApp.iEngine.getMediaBlock(media);

        Logger.LogMessage(1, "Artist is " + block.artist + " Album is "
                + block.album + " title is " + block.title + " id is "
                + block.mediaId);
    }

    /**
     * media info accessor methods for other agents.
     * 
     * @return current MediaPlayerStatus.
     */

    public static MediaPlayerStatus getCurrentMediaStatus() {

        // Assumes the player exists; it is read with no null check.
        MediaPlayerStatus m = ourPlayer.getCurrentMediaStatus();

        return (m);

    }

    /**
     * return the playmediaobject.
     * 
     * @return
     */

    public static PlayMediaObjectBlock getCurrentMedia() {
        PlayMediaObjectBlock m = ourPlayer.getCurrentMedia();
        return (m);
    }

    /**
     * stop audio remotly by request.
     */

    public static void stopAudio() {
        if (ourPlayer != null)
            ourPlayer.stopAudioExternal();
    }

    /**
     * sends out the current status on request: if there is an active download
     * for the device its progress is sent, otherwise the playing info.
     */

    public void sendStatus() {
        sendStatus(playing, deviceId, sessionId);
    }

    /**
     * the static version just builds from the player.
     * 
     * @param playing
     * @param device
     * @param session
     */
    public static void sendStatus(boolean playing, long device, long session) {
        // If the engine is downloading something for that device, it reports that song's title and
        // duration with status 1. Otherwise it reports the player's current status as 5 when
        // playing and 4 when not.
        MediaPlayerStatus m;
        MediaService.DLProgressBlock blk;

        blk = MediaPlayerApp.iEngine.downloadingForDevice(device);
        if (blk != null) {
            short ctxt = 0;
            long ct = 0, mid = blk.songId, total, status;
            short sp = 0;
            String mediaName = MediaService.mediaDB.getTitle(mid);
            total = MediaService.mediaDB.getMediaDuration(mid);

            status = 1L;

            m = new MediaPlayerStatus(ctxt, 0L, mid, mediaName, "", ct, total,
                    0L, status, sp, ourPlayer.volume);
            Logger.LogMessage(1, "Sending downloading status ");

        } else {
            m = ourPlayer.getCurrentMediaStatus();
            if (playing)
                m.status = 5L;
            else
                m.status = 4L;
        }

        MediaPlayerApp.iEngine.sendMediaPlayerStatus(m, session, device);

    }

    public static void startSendingStatus(short status, long session, long device) {
        // With a live screen the target is stored, so sendStatus() and later resync ticks reach
        // it. Without one, a single status is sent built from the player.
        if (mediaPlayer != null) {
            mediaPlayer.sessionId = session;
            mediaPlayer.deviceId = device;

            mediaPlayer.sendStatus();
        } else if (ourPlayer != null) {
            boolean isplaying = ourPlayer.isPlaying();
            sendStatus(isplaying, device, session);
        }
    }

    public void getDeviceToSwitch(int direction) {
        // Sending to a device needs media whose context is 0, the planet context, and fails with a
        // message otherwise. Taking playback from a device needs no current media.
        final PlayMediaObjectBlock m = ourPlayer.getCurrentMedia();
        int res;

        // we must disallow transfer if we are playing a non planet
        // song.
        if (direction == SWITCH_FROM) {
            switchMode = SWITCH_FROM;
            res = R.string.TRANSFER_FROM_DEVICE;
        }

        else {
            // disallow if not planet media playing
            if (m != null && m.context != 0) {
                ErrorDialog.showMessage(R.string.ONLY_PLANET_MEDIA);
                return;
            }
            switchMode = SWITCH_TO;
            res = R.string.TRANSFER_TO_DEVICE;
        }

        if (switchMode != SWITCH_FROM && m == null)
            ErrorDialog.showMessage(R.string.NO_AUDIO_PLAYING);
        else {
            // The picked device comes back through selected(), which reads selectList; nothing
            // happens when no devices are online.
            selectList = MediaPlayerApp.iEngine.getDeviceList();
            if (selectList != null && selectList.length > 0) {
                MyDialogs.showListDialog(res, selectList, this);
            } else {
                ErrorDialog.showMessage(R.string.NO_DEVICES_ONLINE);
            }
        }

    }

    /**
     * called by dialog after select is made.
     */
    @Override
    public void selected(int index) {
        // A negative index does nothing. The chosen direction is copied into mode whether or not
        // the transfer can go ahead.
        if (index >= 0) {
            Logger.LogMessage(1, "Selected device " + selectList[index]);
            mode = switchMode;
            if (mode == SWITCH_TO) {
                // We could be playing a local or streaming planet song
                PlayMediaObjectBlock m = ourPlayer.getCurrentMedia();

                // The current item and its position go to the chosen device. transDevice is not
                // set here; handleTransferAcceptance sets it once the device accepts. syncCounter
                // 1 sends a status request on the second tick after the device is set.
                if (m != null) {

                    long device = selectList[index].zenvodor_device_id;

                    timerValue = (int) m.timeOffset;

                    syncCounter = 1;
                    MediaPlayerApp.iEngine.sendPlayMediaObject(m, device);
                } else
                    ErrorDialog.showMessage(R.string.NO_AUDIO_PLAYING);
            } else {
                // For a take-over the device is recorded and asked for its status; eventOcurred
                // then starts the song here.
                transDevice = selectList[index].zenvodor_device_id;
                MediaPlayerApp.iEngine.sendGetMediaPlayerStatus((short) 1, transDevice);
            }
        }
    }

    // back key handling..
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean result;
        switch (keycode) {
        case KeyEvent.KEYCODE_BACK:
            // Only the first back press counts. In full screen it goes back to the normal layout;
            // otherwise the screen goes to the background and finishes. Repeats and other keys go
            // to the base class.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    if (inFullScreen()) {
                        leaveFullscreen();
                        return (true);
                    }

                    // we are going some where - move to background
                    Logger.LogMessage(1, "Moving to background");

                    doHome(true);
                    return (true);
                }
            }
            break;
        default:
            break;
        }
        result = super.onKeyDown(keycode, event);
        return (result);

    }

    @Override
    public void eventOcurred(byte type, Object param) {

        if (type == MediaService.EVENT_MEDIA_STATUS) {
            // While sending to a device, each status reply resets the time, the play icon (status
            // 5 is the value sendStatus uses for playing), the volume bar and the title display.
            if (mode == SWITCH_TO) {
                transMediaInfo = (MediaPlayerStatus) param;

                timerValue = (int) transMediaInfo.currentTime;
                Logger.LogMessage(1,
                        "Media id is " + transMediaInfo.mediaId);
                syncCounter = 4; // every 4 ticks we update or so.
                Logger.LogMessage(1, "Status is " + transMediaInfo.status
                        + " vol is " + transMediaInfo.volume);

                if (transMediaInfo.status == 5L) {
                    playing = true;
                    setPlayResourceUI(PAUSE_ICON, true);
                }

                else {
                    playing = false;
                    setPlayResourceUI(PLAY_ICON, true);
                }
                setVolumeBarUI(transMediaInfo.volume);
                updateDisplayUI(transMediaInfo);
            }

            else if (mode == SWITCH_FROM) {
                transMediaInfo = (MediaPlayerStatus) param;
                Logger.LogMessage(1, "Playing " + transMediaInfo.mediaId
                        + " from " + transDevice);

                // For contexts other than 0 and 1 the remote id is looked up in the local table
                // first, and nothing plays when it is not found. Contexts 0 and 1 play the id as
                // received.
                if (transMediaInfo.context != 0
                        && transMediaInfo.context != 1) {

                    Logger.LogMessage(1, "Looking for " + transMediaInfo.getLocalMediaId());
                    long id = MediaService.mediaDB
                            .getMediaTitle(transMediaInfo.getLocalMediaId());
                    if (id != -1) {
                        Logger.LogMessage(1, "Found with id " + id);
                        transMediaInfo.mediaId = id;
                        startPlayingTransferredSong(transDevice);
                    }
                } else {
                    startPlayingTransferredSong(transDevice);
                }

            }
        }

        else if (type == MediaService.EVENT_NEW_ARTWORK) {

            // The artwork event carries the downloaded artwork id, which updateArtwork hands to
            // the player.
            byte uuid[] = (byte[]) param;

            Logger.LogMessage(1, "Got artwork " + UtilsHex.toHexString(uuid));
            updateArtwork(uuid);
        }
    }

    public void updateDisplayUI(final MediaPlayerStatus m) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDisplay(m);
            }
        });
    }

    public void updateDisplay(MediaPlayerStatus m) {
        String tmstr, titlet = null, artistt = "", albumt = "";

        long dur = 1;
        // Context 0 reads title and artwork from the planet table. Other contexts read the device
        // table, and the method returns early when that table does not exist.
        if (m.context == 0) {

                PlanetMediaDBAdapter.MediaBlock b = MediaService.mediaDB
                        .getMedia(m.mediaId);
                if (b != null) {
                    dur = b.duration;
                    titlet = b.title;
                    artistt = b.artist;
                    albumt = b.album;
                    doPlanetArtwork(m.mediaId);
                }

        } else {
            Logger.LogMessage(1, "Looking for " + new String(m.deviceMediaId));
            if (MediaService.deviceDB == null) {
                Logger.LogMessage(1, "Got device context with no device db");
                return;
            }
            DeviceMediaDBAdapter.MediaBlock b = MediaService.deviceDB.getMedia(m.deviceMediaId);
            if (b != null) {
                dur = b.duration;
                titlet = b.title;
                artistt = b.artist;
                albumt = b.album;

                long songid = MediaService.deviceDB.getInternalId(m.deviceMediaId);
                doPlanetDeviceArtwork(songid, b.image);
            }
        }
        if (title != null) {
            tmstr = getFormattedTime((int)m.currentTime, true);
            if (time != null)
                time.setText(tmstr);

            // When the table has duration 0, the status total is used, or if that is 0 too the
            // current time, which shows the bar at 100%.
            if (dur == 0) {
                // if we have a saved duration from the music service we
                // use this otherwise we use current time
                if (m.totalPlayingTime > 0)
                    dur = m.totalPlayingTime;
                else 
                    dur = m.currentTime;
                Logger.LogMessage(1, "DB duration zero using " + dur);
            }

            long progress = 0;
            try {
                // If every duration source is 0, the long division throws ArithmeticException,
                // which is caught, and the bar shows 0.
                progress = (100 * m.currentTime) / dur;
            } catch (Exception e) {
                ;
            }

            // we can't just overwrite the seek bar if the user is
            // seeking so we don't.
            if (!seeking) {
                // Only copied while not seeking, like the thumb. animTimeout uses it to compute
                // progress for the remote count.
                timerDuration = (int) dur; // used by timer to force end
                if (seek != null)
                    seek.setProgress((int) progress);
            }
            tmstr = getFormattedTime((int) dur, false);
            if (duration != null)
                duration.setText(tmstr);

            setTitle(titlet, true);
            if (artist != null)
                artist.setText(artistt);
            if (album != null)
                album.setText(albumt);
            // Remote info is showing now, so a saved local title must not replace it after a
            // layout change.
            saveTitle = null;

        }
    }

    public static String getFormattedTime(int duration, boolean allowZero) {
        String tmstr;

        // With allowZero false a zero length shows "--:--". Otherwise minutes and seconds are
        // formatted, for example 125 gives " 2:05", with the minutes padded to two characters.
        if (!allowZero && duration == 0)
            tmstr = "--:--";
        else
            tmstr = String.format("%2d:%02d", duration / 60, duration % 60);
        return (tmstr);
    }

    public static void handleTransferAcceptance(long device) {
        Logger.LogMessage(1, "Handle transfer" + device + " mode is "
                + mode);
        // Called when a device accepts playback; it records the device, shows it in the header and
        // stops local audio. It needs a live screen.
        mediaPlayer.transDevice = device;
        mediaPlayer.showDeviceAsHeader();
        stopAudio();
    }

    /**
     * use this to start playing a transferred media.
     */

    public void startPlayingTransferredSong(long device) {
        long songId, albumId;
        short volume;
        String local;
        // Uses the last remote status for song, volume and position. If the file is stored here,
        // its album plays from the remote position and the remote device is paused unless device
        // is -1.
        songId = transMediaInfo.mediaId;
        volume = transMediaInfo.volume;
        local = MediaService.mediaDB.getLocalName(songId);
        albumId = MediaService.mediaDB.getSongAlbum(songId);
        Logger.LogMessage(1, "Playing song " + songId + " volume "
                + volume);
        if (local != null) {

            long[][] songs = MediaService.mediaDB.getAlbumMediaIds(albumId);

            setNewPlanetList(TYPE_ALBUM, albumId, songs, songId,
                    (int) transMediaInfo.currentTime, volume);
            if (device != -1)
                MediaPlayerApp.iEngine.sendPauseMedia(device);
        } else { // not stored locally, fetch it
            // When the file is missing, it is downloaded for the transfer. secs is the wall-clock
            // second at which the song would have started, for example now 1000 and position 30
            // gives 970.
            String format = MediaService.mediaDB.checkFormat(songId);
            Date dt = new Date();
            long secs = dt.getTime() / 1000;
            secs = secs - transMediaInfo.currentTime;
            MediaPlayerApp.iEngine.getPlanetMediaWithTranscode(songId, albumId,
                    MediaService.DL_TYPE_TRANSFER_FROM_DEVICE, format, device, secs,
                    volume, transMediaInfo.playlistId);
        }
    }

    public static MediaInfo getMediaInfo(long localId, byte[] uuid, long type) {
        MediaInfo m;
        String[] details;
        int duration;
        String format;

        // Uses the static gatherer, so a screen must have created it first; the details array is
        // indexed by the gatherer's TITLE, ARTIST and ALBUM constants.
        details = gatherer.getStrings(localId, type);

        duration = (int) gatherer.getTime(localId, type);
        format = gatherer.getType(localId, type);
        m = new MediaInfo(details[MediaInfoGatherer.TITLE], details[MediaInfoGatherer.ARTIST], details[MediaInfoGatherer.ALBUM], format, duration,
                uuid, type);
        return (m);
    }

    public static boolean localSongOnPlanet(long songid, long type) {
        // True when the local file's data path is found in the planet table, which returns -1
        // otherwise.
        String fdata = gatherer.getData(songid, type);
        return (MediaService.mediaDB.getMedia(fdata) != -1);
    }

    private void prepareToClose() {
        // Order matters. The timer stops and the transfer ends first, then the service link and
        // downloads close. The song id is read before the player closes and is saved after, and
        // both statics are cleared last.
        timer.cancel();
        transDevice = -1;
        mode = 2;

        if (MediaPlayerApp.iExEngine != null) {
            MediaPlayerApp.iExEngine.close();
            MediaPlayerApp.iExEngine = null;
        }
        MediaPlayerApp.updateWidgetText("");
        MediaPlayerApp.updateWidgetButton(PLAY_ICON);

        if (MediaPlayerApp.iEngine != null)
            MediaPlayerApp.iEngine.closeDownloads();
        long id = ourPlayer.getCurrentMediaIdForSaving();
        ourPlayer.close();

        saveLastSong(id);
        MediaPlayerApp.emptyTemp();
        mediaPlayer = null;
        ourPlayer = null;
    }

    private void setPlayResourceUI(final int res, final boolean widget) {
        // Posts setPlayResource to the UI thread for callers that may not be on it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPlayResource(res, widget);
            }
        });
    }

    /**
     * Also pushes the same icon to the widget when asked, so the widget's button matches the
     * screen.
     */
    private void setPlayResource(int res, boolean widget) {
        if (play != null)
            play.setBackgroundResource(res);
        if (widget)
            MediaPlayerApp.updateWidgetButton(res);
    }

    private void setRepeatResource(int res) {
        if (repeat != null)
            repeat.setBackgroundResource(res);
    }

    private void setShuffleResource(int res) {
        if (shuffle != null)
            shuffle.setBackgroundResource(res);
    }

    // ===== Volume Section ===== //

    public void setVolume(int volume) {
        // During a transfer the volume goes to the remote device and is kept in transMediaInfo, so
        // a later seek sends it too; otherwise the local player changes.
        if (transDevice != -1 && mode != 1) {
            Logger.LogMessage(1, "Set volume to " + volume);
            MediaPlayerApp.iEngine.sendSetVolume(transDevice, (short) volume);
            if (transMediaInfo != null)
                transMediaInfo.volume = (short) volume;
        } else
            ourPlayer.setVolume((short) volume, 105);
    }

    // ===== Seeking ===== //

    public void setSeekPosition(int position) {
        // During a transfer a seek is sent as a fresh play request at the new position. Locally
        // the player seeks and the next tick re-reads the time.
        if (transDevice != -1 && mode != 1) {
            PlayMediaObjectBlock pmob = getPlayerBlockFromTransferInfo(position);
            if (pmob != null) {
                MediaPlayerApp.iEngine.sendPlayMediaObject(pmob, transDevice);
            }

        } else {
            ourPlayer.seekTo(position);
            forceSync = true; // kickstart the timers to handle UI change
        }
    }

    PlayMediaObjectBlock getPlayerBlockFromTransferInfo(int percent) {
        long ct, mid, total;
        short ctxt;
        PlayMediaObjectBlock pmob = null;
        if (transMediaInfo != null) {
            ctxt = transMediaInfo.context;
            transMediaInfo.getLocalMediaId();
            mid = transMediaInfo.mediaId;
            total = transMediaInfo.totalPlayingTime;
            // Converts percent to seconds from the remote total, for example 25% of 200 s gives
            // 50. The time display jumps there at once, and null is returned with no remote
            // status.
            ct = percent * total / 100;
            timerValue = (int) ct;
            Logger.LogMessage(1, "Elapsed is " + ct);

            pmob = new PlayMediaObjectBlock(ctxt, transMediaInfo.playlistId,
                    mid, transMediaInfo.deviceMediaId,
                    transMediaInfo.devicePlaylistId,
                    transMediaInfo.playlistPosition, ct,
                    transMediaInfo.isFullScreen, transMediaInfo.volume);

        }
        return (pmob);
    }

    public void doSetPlayerVolume(short volume) {
        // Sets the local player only and moves the bar to match, even during a transfer.
        ourPlayer.setVolume(volume, 106);
        setVolumeBarUI(volume);
    }

    public boolean handleStopRequest() {
        boolean state = playing;

        Logger.LogLongMessage(1, "In handleStopRequest play=" + playing);
        // Reuses the play button logic, so a remote transfer is paused too; the return value is
        // the state before the call.
        if (playing)
            handlePlayPress();

        return (state);

    }

    private void handlePlayPress() {
        boolean changed;
        // The icon and playing flag only change when the pause or play worked. Remote commands
        // always count as working, because no reply is awaited.
        if (playing) {

            if (transDevice != -1 && mode != 1) {
                Logger.LogMessage(1, "Sending pause to remote");

                MediaPlayerApp.iEngine.sendPauseMedia(transDevice);
                changed = true;
            } else {

                Logger.LogMessage(1, "Pausing");

                changed = ourPlayer.pauseAudio();

            }

            // if we didn't change we don't update the UI.
            if (changed) {
                playing = false;
                setPlayResource(PLAY_ICON, true);
            }
        } else {
            if (transDevice != -1 && mode != 1) {
                Logger.LogMessage(1, "Sending resume to remote");
                MediaPlayerApp.iEngine.sendResumeMedia(transDevice);
                changed = true;
            } else {
                Logger.LogMessage(1, "Playing");
                // Goes through playCurrentAudio, which also ends a transfer from this device by
                // taking the song back.
                changed = playCurrentAudio(true);
            }

            // if we didn't change we don't update the UI.
            if (changed) {
                playing = true;
                setPlayResource(PAUSE_ICON, true);
            }
        }

    }

    public static void showHeaderStatus(int res, long song) {
        if (mediaPlayer != null)
            mediaPlayer.showSongStatus(res, song);
    }

    public void showSongStatus(int res, long song) {
        String ttle, str;
        // Puts the song's title into the string resource and shows the result as the title line,
        // with artist and album cleared.
        ttle = MediaService.mediaDB.getTitle(song);
        str = MediaPlayerApp.insertString(res, ttle);
        updateTitle(false, str);
    }

    public void saveLastSong(long id) {
        short ctxt;

        if (id != -1) {
            MediaPlayerApp.putPreferenceLong("MEDIA_LAST_SONG", id);

            ctxt = ourPlayer.getContext();
            // Packs the player context into the second byte and the playing type into the low
            // byte, for example context 2 with type 1 gives 0x201 (513). restoreLastSong unpacks
            // it the same way. An id of -1 saves nothing.
            long type= (ctxt << 8) |(long) playingType;
            
            MediaPlayerApp.putPreferenceLong("MEDIA_LAST_SONG_TYPE", type);
            MediaPlayerApp.putPreferenceLong("MEDIA_LAST_SONG_TYPEID", playingId);
            MediaPlayerApp.putPreferenceLong("MEDIA_VOLUME",
                    ourPlayer.getVolume());
            Logger.LogMessage(1, "Saved song " + id + " cxt " + ctxt
                    + " type " + playingType + " typeid " + playingId);
        }

    }

    public void restoreLastSong(boolean connected) {
        long song, type, typeid;
        song = MediaPlayerApp.getPreferenceLong("MEDIA_LAST_SONG", -1);
        type = MediaPlayerApp.getPreferenceLong("MEDIA_LAST_SONG_TYPE", -1);
        typeid = MediaPlayerApp.getPreferenceLong("MEDIA_LAST_SONG_TYPEID", -1);

        // A path in the launch intent takes priority; the saved song is only restored when the
        // intent plays nothing.
        if (!handleIntentNew(getIntent())) {
            int repeat = 0;
            boolean shuffle = false;

            // A reused player keeps its repeat and shuffle; a fresh one gets repeat 0 and shuffle
            // off.
            if (startedBefore) {
                Logger.LogMessage(1, "Restarting....song=" + song
                        + " type=" + type + " typeid " + typeid + " this is "
                        + this);

                if (ourPlayer != null) {
                    shuffle = ourPlayer.getShuffle();
                    repeat = ourPlayer.getRepeat();
                    Logger.LogMessage(1, "Repeat=" + repeat + " shuffle="
                            + shuffle);
                } else
                    Logger.LogMessage(1, "No player");
            }

            if (song != -1 && connected) {
                long[][] songs;
                String data, local;
                long mtype;
                // context in the second byte, playing type in the first
                short ctxt = (short)((type>>8) & 0xff);
                byte ptype = (byte)(type & 0xff );
                
                
                // Context 2 rebuilds the list from the local gatherer; any other context uses the
                // planet table.
                if (ctxt == 2) {

                    data = gatherer.getData(song, type);
                    Logger.LogMessage(1, "Local Song " + song + " type "
                            + type + " data " + data + " typeid " + typeid);
                    switch (ptype) {
                    case TYPE_ARTIST:
                        songs = gatherer.getSongsByArtist(typeid);
                        break;

                    case TYPE_ALBUM:
                        songs = gatherer.getSongsInAlbum(typeid);
                        break;
                    case TYPE_PLAYLIST:
                        songs = gatherer.getSongsInPlayList(typeid);
                        break;
                    // A single video entry is marked with type 2 and any other single entry with
                    // type 1, the same values handleIntentNew uses for video and audio.
                    case TYPE_VIDEO:
                    {
                        songs = new long[1][2];
                        songs[0][0] = song;
                        songs[0][1] = 2L;
                    }
                        break;
                    default:
                    {
                        songs = new long[1][2];
                        songs[0][0] = song;
                        songs[0][1] = 1L;
                    }
                        break;
                    }
                    doSetNewListNP(ptype, typeid, songs, song, repeat, shuffle);

                }

                else {
                    Logger.LogMessage(1, "Planet Song " + song + " type "
                            + ptype + " typeid " + typeid);
                    switch (ptype) {
                    case TYPE_ARTIST:
                        songs = MediaService.mediaDB.getArtistMediaIds(typeid);
                        break;

                    case TYPE_ALBUM:
                        songs = MediaService.mediaDB.getAlbumMediaIds(typeid);
                        break;
                    case TYPE_PLAYLIST:
                        songs = MediaService.mediaDB.getPlaylistMediaIds(typeid);
                        break;
                    // A saved video is always set up to stream and returns here, skipping the
                    // local-file check below.
                    case TYPE_VIDEO:
                    {
                        songs = new long[1][2];
                        songs[0][0] = song;
                        songs[0][1] = MediaService.mediaDB.getMediaType(song);
                        doSetNewPlanetListNoStream(ptype, typeid, songs, song,
                                true);
                        return;
                    }
                    default:
                    {
                        songs = new long[1][2];
                        songs[0][0] = song;
                        songs[0][1] = MediaService.mediaDB.getMediaType(song);
                    }
                        break;

                    }

                    // check local and open correct

                    mtype = MediaService.mediaDB.getMediaType(song);
                    local = MediaService.mediaDB.getLocalName(song);
                    // Planet media without a local copy, whose type shouldStream accepts, is set
                    // up as a stream; everything else reloads as a normal list.
                    if (local == null && MediaService.shouldStream(mtype)) {
                        // planet media that must stream
                        Logger.LogMessage(1,
                                "Setting up media to stream in restore last song");
                        doSetNewPlanetListNoStream(ptype, typeid, songs, song,
                                true);
                    } else
                        doSetNewPlanetListNP(ptype, typeid, songs, song, true,
                                repeat, shuffle);
                }

            }

            else {
                Logger.LogMessage(1, "No saved song");
                // With nothing saved, or with no connection, the first available planet album is
                // chosen instead.
                selectPlanetSong();
            }
        }
    }

    public Bitmap getArtworkForPlanetSong(long songid) {
        Bitmap bitmap;
        byte uuid[];

        // Only media of type 1 gets artwork; for other types null is returned and the caller
        // clears the background.
        if (MediaService.mediaDB.getMediaType(songid) != 1L) {
            Logger.LogMessage(1, "Type is not music no artwork");
            bitmap = null;
        }

        else {
            uuid = MediaService.mediaDB.getArtwork(songid);
            Logger.LogMessage(1, "Artowkr uuid is "
                    + UtilsHex.toHexString(uuid));
            bitmap = MediaLibraryListActivity.getPlanetArtworkLarge(uuid);
        }
        return (bitmap);
    }

    public void doPlanetArtwork(long songid) {
        Bitmap art;

        // Skips reloading when the same planet song is already showing; the cache is updated
        // before loading, so a missing image is not fetched again on every status.
        if (displaySong != songid || planetSong != true) {
            displaySong = songid;
            planetSong = true;

            if ((art = getArtworkForPlanetSong(songid)) != null)
                setArtwork(art, 2);
            else {
                Logger.LogMessage(1, "doPlanetArtwork null");
                video.setBackgroundDrawable(null);
            }
        }

    }

    public void doPlanetDeviceArtwork(long songid, String name) {
        Bitmap art = null;

        // The same cache as doPlanetArtwork, keyed to the device table; the image is found by the
        // device name.
        if (displaySong != songid || planetSong == true) {
            displaySong = songid;
            planetSong = false;

            art = MediaLibraryListActivity.getPlanetDeviceArtworkLarge(name);
            if (art != null)
                setArtwork(art, 3);
            else
                video.setBackgroundDrawable(null);
        }

    }

    /**
     * Holds the screen's state for a configuration change; restoreConfigurationInstance copies it
     * back field by field.
     */
    private class ConfigData {
        int mode;
        boolean seeking = false, forceSync = false;
        int switchMode;
        ZenvodorDevice[] selectList;
        short sendStatus;
        long deviceId, sessionId;
        // timer value is in seconds
        int timerValue = 0;
        byte syncCounter;
        int timerDuration;

        byte playingType;
        long playingId;
        long transDevice;
        MediaPlayerStatus transMediaInfo;
        private byte pressedEscape = 0;

        private int pressTimer = 0;
        boolean playing = false;
        long displaySong;
        boolean planetSong;
        MediaInfoGatherer gatherer;
        PPMediaPlayer mediaPlayer;
        PlanetMediaPlayer ourPlayer;

    }

    /**
     * mStarted gates the rebinding in onResume; mBound records that bindService has been called.
     */
    private boolean mStarted = false;

    private boolean mBound = false;

    // Class for interacting with the main interface of the service.
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.

            MediaPlayerApp.iEngine = ((MediaService.MediaBinder) service).getService();
            doExConnect();
            register();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            MediaPlayerApp.iEngine = null;
        }
    };

    @Override
    public Object onRetainNonConfigurationInstance() {
        Logger.LogMessage(1, "Saving instance");
        // Handed to the platform for the configuration change, and read back by restoreData
        // through getLastNonConfigurationInstance.
        ConfigData dest = new ConfigData();
        return (dest);
    }

    private boolean restoreData(int volume) {
        boolean result = false;
        Object data = getLastNonConfigurationInstance();

        if (data != null) {

            // Any exception from the cast or the restore is ignored, and the method builds a fresh
            // gatherer and player at the given volume.
            try {
                restoreConfigurationInstance((ConfigData) data);
                gatherer.setActivity(this);
                ourPlayer.setMasterNotifier(this);
                result = true;

            } catch (Exception e) {
            }

        }

        if (result == false) {

            gatherer = new MediaInfoGatherer(this, 1L);
            ourPlayer = new PlanetMediaPlayer(MediaPlayerApp.getContext(), this,
                    (short) volume);
        }
        return (result);
    }

    public void restoreConfigurationInstance(ConfigData source) {
        Logger.LogMessage(1, "Restoring instance");
        // Copies every field back, including the static gatherer and screen pointer; ourPlayer is
        // not copied, since it is static and survives unchanged.
        mode = source.mode;
        switchMode = source.switchMode;
        seeking = source.seeking;
        forceSync = source.forceSync;
        selectList = source.selectList;
        sendStatus = source.sendStatus;
        deviceId = source.deviceId;
        sessionId = source.sessionId;
        timerValue = source.timerValue;
        syncCounter = source.syncCounter;
        timerDuration = source.timerDuration;
        playingType = source.playingType;
        playingId = source.playingId;
        transDevice = source.transDevice;
        transMediaInfo = source.transMediaInfo;
        pressedEscape = source.pressedEscape;
        pressTimer = source.pressTimer;
        displaySong = source.displaySong;
        planetSong = source.planetSong;
        playing = source.playing;
        gatherer = source.gatherer;
        mediaPlayer = source.mediaPlayer;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.LogMessage(1, "xx Config changed " + newConfig.orientation);
        int res;
        if (transMediaInfo != null)
            Logger.LogMessage(1, "Transfer context="
                    + transMediaInfo.context + " mode=" + mode + " device="
                    + transDevice);

        res = mainRes;
        // disallow full screen if related to playing remote

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                && (transDevice == -1 || mode == 1)) {
            Logger.LogMessage(1, "checking for video");
            if (gotoFullscreen()) {
                res = R.layout.fullscreen;
            }

        }

        doRes(res);

    }

    boolean inFullScreen() {
        return (currentRes != mainRes);
    }

    private void leaveFullscreen() {
        doRes(mainRes);
    }

    private void doRes(int res) {
        // The old video size is dropped because the new layout has a new video view; setVideoSize
        // measures it again.
        saveVideoHeight = -1;
        saveVideoWidth = -1;

        // setContentView replaces every view, so each one below is looked up and wired again, the
        // same way as in onCreate.
        if (ZenvodorActivity.sideMenuSize > 0) {
            View parent = ZenvodorApp.getViewFromResource(res, null);
            drawerHelper = new SideDrawerHelper(ZenvodorActivity.sideMenuSize,
                    parent, this, (byte) 6);
            setContentView(drawerHelper.getDrawerLayout());
        } else {
            setContentView(res);
        }
        currentRes = res;

        LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
        if (parent != null)
            parent.setBackgroundColor(BACK_COLOUR);

        library = initButton(R.id.library);
        dummy = initButton(R.id.imageButton1);
        home = initButton(R.id.home_button);
        if (home == null && ZenvodorActivity.sideMenuSize > 0) {
            home = initButton(R.id.homeButton);
            if (home != null) {
                home.setImageResource(ZenvodorApp.HOME);
            }
        }

        mediaPlayer = this;

        searchButton = initButton(R.id.search);
        play = initButton(R.id.play);
        next = initButton(R.id.forward);
        previous = initButton(R.id.rewind);
        shuffle = initButton(R.id.shuffle);
        repeat = initButton(R.id.repeat);
        artist = initTextView(R.id.artist);
        album = initTextView(R.id.album);
        title = initTextView(R.id.title);
        header = initTextView(R.id.header);
        time = initTextView(R.id.time);
        duration = initTextView(R.id.duration);

        seek = (SeekBar) findViewById(R.id.seek);
        if (seek != null) {
            seek.setOnSeekBarChangeListener(this);
        }

        volume = (SeekBar) findViewById(R.id.volume);
        if (volume != null) {
            volume.setOnSeekBarChangeListener(this);
        }

        adjustSeekBars();

        video = (VideoView) findViewById(R.id.videoView1);
        configureVideo(video);

        // Only the full screen layout gets a MediaController, with its next and previous buttons
        // running this screen's skip logic; in the normal layout touches open full screen instead.
        if (res == R.layout.fullscreen) {

            controller = new MediaController(this);
            controller.setMediaPlayer(this);
            controller.setAnchorView(video);

            controller.setPrevNextListeners(new NextClick(), new PrevClick());
        } else
            controller = null; // media controller only in full screen.

        transferTo = initButton(R.id.transferTo);
        transferFrom = initButton(R.id.transferFrom);

        getWindow().setFormat(PixelFormat.TRANSPARENT);

        int volumeLevel = ourPlayer.getVolume();
        if (volume != null)
            volume.setProgress(volumeLevel);

        ourPlayer.setSurface(video.getHolder());

        String tmstr = getFormattedTime((int) ourPlayer.getDuration(), false);
        setDurationUI(tmstr);
        String headert = null;
        // When showing media from another device, the remote status is redrawn and the device name
        // goes in the header. Otherwise the saved title or player info is restored, and the header
        // shows the local or planet label.
        if (transDevice != -1 && transMediaInfo != null
                && transMediaInfo.context != 0
                && transMediaInfo.context != 1) {
            Logger.LogMessage(1, "Playing remote device");

            displaySong = -1;
            updateDisplay(transMediaInfo);
            showDeviceAsHeader();

        } else {
            if (saveTitle != null) {
                updateTitle(false, saveTitle);
                doArtwork();
            } else {
                updateSongInfo();
            }

            short ctxt = ourPlayer.getContext();
            if (SHOW_MEDIA_TYPE == 1) {
                if (ctxt == 2)
                    headert = MediaPlayerApp.getResourceString(R.string.LOCAL_MEDIA);
                else
                    headert = MediaPlayerApp.getResourceString(R.string.PLANET_MEDIA);
            } else
                headert = MediaPlayerApp.getResourceString(R.string.app_name);
        }
        if (headert != null && header != null)
            header.setText(headert);

        setPlayIconByPlaying();
        boolean shuffle = ourPlayer.getShuffle();
        if (shuffle)
            setShuffleResource(SHUFFLE_ON);
        else
            setShuffleResource(SHUFFLE_OFF);
        int repeat = ourPlayer.getRepeat();
        if (repeat == 2)
            setRepeatResource(REPEAT_ALL);
        else if (repeat == 1)
            setRepeatResource(REPEAT_SINGLE);
        else
            setRepeatResource(REPEAT_OFF);

    }

    @Override
    public void setVideoSize(final int w, final int h) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    // The view size is measured once per layout, so later resizes scale from the
                    // full area and not from a size already shrunk.
                    if (saveVideoWidth == -1) {
                        saveVideoWidth = mediaPlayer.video.getWidth();
                        saveVideoHeight = mediaPlayer.video.getHeight();
                    }

                    int vw, vh;
                    // Fits the video into the saved area, keeping its aspect ratio, and centres
                    // it. For example, area 480x320 and video 640x360 gives 480x270 with a top
                    // margin of 25.
                    if (w > h) {
                        vw = saveVideoWidth;
                        vh = vw * h / w;

                    } else {
                        vh = saveVideoHeight;
                        vw = vh * w / h;
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            vw, vh);
                    int x = (saveVideoWidth - vw) / 2;
                    int y = (saveVideoHeight - vh) / 2;
                    params.setMargins(x, y, 0, 0);

                    mediaPlayer.video.setLayoutParams(params);
                }
            }
        });

    }

    public void resetVideoSize() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps the current width and lets the height wrap, undoing the fitted size.
                mediaPlayer.video
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                mediaPlayer.video.getWidth(),
                                LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        });

    }

    @Override
    public boolean onLongClick(View v) {
        doFullScreen();
        return (true);
    }

    public void doFullScreen() {
        if (gotoFullscreen()) {
            Logger.LogMessage(1, "Doing full screen");
            // keep playing while the full screen activity takes over.
            blockPause = true;
            Intent i = new Intent(this, FullScreen.class);
            startActivityForResult(i, 1);

        }

    }

    public void resetSurface() {
        Logger.LogMessage(1, "Surface reset");
        Logger.LogMessage(1, "Surface reset complete");
    }

    private void setSizeForArtwork(Bitmap b) {
    }

    public static void setupRemoteDevicePlay(int duration) {

        // Puts the screen into mode 0 with no transfer device, starts the time at 0 with the given
        // duration, and removes the local lister. It needs a live screen and player.
        mode = 0;
        mediaPlayer.transDevice = -1;
        mediaPlayer.timerValue = 0;
        mediaPlayer.timerDuration = duration;
        mediaPlayer.setTransferStat(false);
        ourPlayer.setLister(null);

    }

    /**
     * this should only be called after we know the device is online!
     */
    public void showDeviceAsHeader() {
        ZenvodorDevice[] dList = MediaPlayerApp.iEngine.getDeviceList();

        // Shows the name of the device whose id matches transDevice. The list must not be null,
        // which is why the device has to be known online.
        for (int i = 0; i < dList.length; i++) {
            if (dList[i].deviceId() == transDevice) {
                String name = dList[i].toString();
                updateTitle(true, name);
            }
        }
    }

    public static void setTransferStatus(boolean enabled) {
        mediaPlayer.setTransferStat(enabled);
    }

    public void setTransferStat(boolean enabled) {
        Logger.LogMessage(1, "Setting transfer button status to " + enabled);
        // Only the send-to-device button changes; the take-from button always stays enabled.
        if (transferTo != null)
            transferTo.setEnabled(enabled);
    }

    /**
     * call from the "library" button.
     */

    private void doGotoLibrary() {
        // Two theme values use the list screen and the rest the grid screen; both are asked for
        // type 1.
        if (theme == THEME_NORMAL || theme == THEME_KEETA) {
            Intent i = new Intent(this, MediaLibraryListActivity.class);
            i.putExtra("com.Zenvodor.type", (byte) 1);
            startActivityForResult(i, LIBRARY);
        } else {
            Intent i = new Intent(this, MediaLibraryGridActivity.class);
            i.putExtra("com.Zenvodor.type", (byte) 1);
            startActivityForResult(i, LIBRARY);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.LogMessage(1, "PPMP In Result " + requestCode + " "
                + resultCode);
        // BACK_TO_ENGINE sends this screen to the background too. STARTING_NEW leaves it alone.
        // Any other result gives the player this screen's surface back, since full screen used its
        // own.
        if (resultCode == BACK_TO_ENGINE)
            doHome(true);
        else if (resultCode != STARTING_NEW)
            ourPlayer.setSurface(video.getHolder());

    }

    // video access
    /**
     * set up configuration options for video view.
     * 
     * @param video
     */
    private void configureVideo(VideoView video) {
        // Touches on the video go to onTouch, which either shows the controller or opens full
        // screen.
        video.setOnTouchListener(this);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        int action;
        // In full screen any touch shows the controller. Otherwise only ACTION_DOWN opens full
        // screen, and all other actions are left unhandled.
        if (controller != null)
            controller.show();
        else {
            action = event.getAction();
            int x, y;
            x = (int) event.getX();
            y = (int) event.getY();

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                doFullScreen();

                break;

            default:
                result = false;
                break;

            }
        }
        return (result);
    }

    /**
     * handle intent with new system.
     * 
     * @param intent
     * @return
     */
    private boolean handleIntentNew(Intent intent) {
        boolean result;
        int extensionType;
        long type = -1, id = -1, typeid = -1;
        long[][] mlist = null;
        String path = intent.getStringExtra(MEDIA_PATH_INTENT);

        Logger.LogMessage(1, "Being asked to play " + path);

        // No path extra means the intent plays nothing, so restoreLastSong falls back to the saved
        // song.
        if (path == null)
            result = false;

        else {
            extensionType = MediaFolderInfo.getExtensionType(path);
            Logger.LogMessage(1, "Got type " + extensionType);

            // Extension type 5 is looked up as audio, and the whole album it belongs to is queued.
            if (extensionType == 5) {
                id = getAudioIDFromGatherer(path);
                type = 1;
                typeid = gatherer.getAlbumId(id, type);
                mlist = gatherer.getSongsInAlbum(typeid);
            }

            else if (extensionType == 3) {
                id = getVideoIDFromGatherer(path);
                type = 2;
                mlist = new long[1][2];
                mlist[0][0] = id;
                mlist[0][1] = type;
            } else {
                // Other extensions try audio first and then video; a path found in neither returns
                // false.
                id = getAudioIDFromGatherer(path);
                if (id != -1) {
                    type = 1;
                    typeid = gatherer.getAlbumId(id, type);
                    mlist = gatherer.getSongsInAlbum(typeid);

                } else { // video case-
                    id = getVideoIDFromGatherer(path);
                    if (id == -1)// some other type
                        return (false);
                    else {
                        type = 2;
                        mlist = new long[1][2];
                        mlist[0][0] = id;
                        mlist[0][1] = type;
                    }

                }

            }
            Logger.LogMessage(1, "Path is " + path + " id is " + id
                    + " album is " + typeid);

            if (id != -1) {
                if (type == 1)
                    doSetNewList(TYPE_ALBUM, typeid, mlist, id);
                else {
                    // video is started once the window has focus
                    saveVideoId = id;
                    playingId = typeid;
                    saveList = mlist;

                }

                result = true;
            }

            else { // not in db, play the file directly
                // A file not found by either lookup is played straight from its path as a single
                // item.
                doSetNewSingleList(TYPE_VIDEO, typeid, path);
                result = true;
            }
        }

        return (result);
    }

    /**
     * handle intent incoming.
     * 
     * @param intent
     * @return true if intent is valid else false
     */

    private boolean handleIntent(Intent intent) {
        boolean result;
        long type = -1;
        long id = -1, typeid = -1;
        long[][] mlist = null;
        String action = intent.getAction();
        String types = intent.getType();
        String extra = intent.getStringExtra("com.Zenvodor");
        String reset = intent.getStringExtra("gr.RaldeBex.reset");
        Uri uri;

        Logger.LogMessage(1, "Handle intent " + this);
        Logger.LogMessage(1, "Action is " + action);
        Logger.LogMessage(1, "Type is " + types);
        Logger.LogMessage(1, "extra is " + extra);
        Logger.LogMessage(1, "reset is " + reset);

        // The reset extra clears the planet table and closes the player completely.
        if (reset != null && reset.equalsIgnoreCase("reset")) {
            Logger.LogMessage(1, "Resetting db");
            MediaService.mediaDB.reset();

            prepareToClose();
            finish();
            result = true;

        } else if ((uri = intent.getData()) == null) {
            result = false;
        }

        else {

            Logger.LogMessage(1, "uri is " + uri.toString());

            // A missing, empty or "ppp" extra means the data URI names a file; any other extra is
            // a planet media id from the browser.
            if (extra == null || extra.length() == 0
                    || extra.equalsIgnoreCase("ppp")) {
                String path = null;
          
                if (uri == null)
                    return (false);// something wrong

                // Tries the _data column for a file path. If none is found, it uses the URI path
                // with an empty type, so the code below tries audio and then video.
                if ((path = getPath(uri, "_data")) == null) {
                
                    if ((path = getPath(uri, "_data")) == null) {
                        path = uri.getPath();
                        types = "";
                        Logger.LogMessage(1, "Got path #1 " + path);
                    } else {
                        types = getType(uri);

                        Logger.LogMessage(1, "Got path #3 " + path
                                + " type " + types);
                    }
                } else {
                    types = getType(uri);
                    Logger.LogMessage(1, "Got path #2 " + path + " type "
                            + types);
                }

                // The MIME type picks the lookup: audio queues the album, video a single entry,
                // anything else tries both.
                if (types.startsWith("audio")) {
                    id = getAudioIDFromGatherer(path);
                    type = 1;
                    typeid = gatherer.getAlbumId(id,type);
                    mlist = gatherer.getSongsInAlbum(typeid);
                }

                else if (types.startsWith("video")) {
                    id = getVideoIDFromGatherer(path);
                    type = 2;
                    mlist = new long[1][2];
                    mlist[0][0] = id;
                    mlist[0][1] = type;

                }

                else {
                    id = getAudioIDFromGatherer(path);
                    if (id != -1) {
                        type = 1;
                        typeid = gatherer.getAlbumId(id, type);
                        mlist = gatherer.getSongsInAlbum(typeid);

                    } else { // video case-
                        id = getVideoIDFromGatherer(path);
                        if (id != -1) {
                            type = 2;
                            mlist = new long[1][2];
                            mlist[0][0] = id;
                            mlist[0][1] = type;
                        }

                    }

                }
                Logger.LogMessage(1, "Path is " + path + " id is " + id
                        + " album is " + typeid);

                if (id != -1) {
                    // Found entries start through doSetNewList; the deferred video start is only
                    // used by handleIntentNew.
                    doSetNewList(type == 1 ? TYPE_ALBUM : TYPE_VIDEO, typeid,
                            mlist, id);

                }

                else { // not in db, play the file directly
                    doSetNewSingleList(TYPE_VIDEO, typeid, path);

                }

                result = true;
            }
            // a possible planet song we must lookup
            else { // this is from the media browser.
                try {
                    // A non-numeric extra is caught, logged and reported as false.
                    id = Long.parseLong(extra);
                    Logger.LogMessage(1, "Asked to play media " + id);
                    playSongFromBrowser(id);
                    result = true;
                } catch (Exception e) {
                    Logger.LogMessage(1, "Bad param to media extra "
                            + e.toString());
                    result = false;

                }

            }
        }
        return (result);
    }

    private long getAudioIDFromGatherer(String path) {

        long id;
        Logger.LogMessage(1, "Looking up " + path + " in audio ");
        id = gatherer.getAudioId(path);

        // A path not found as given is tried again with "/mnt" in front, for example
        // "/sdcard/a.mp3" becomes "/mnt/sdcard/a.mp3".
        if (id == -1 && !path.startsWith("/mnt")) {
            path = "/mnt" + path;
            id = gatherer.getAudioId(path);
        }
        return (id);
    }

    private long getVideoIDFromGatherer(String path) {
        long id;

        // Same "/mnt" retry as the audio lookup, using the video table.
        id = gatherer.getVideoId(path);

        if (id == -1 && !path.startsWith("/mnt")) {
            path = "/mnt" + path;
            id = gatherer.getVideoId(path);
        }
        return (id);
    }

    private void playSongFromBrowser(long songId) {
        String local;
        long albumId;

        local = MediaService.mediaDB.getLocalName(songId);
        albumId = MediaService.mediaDB.getSongAlbum(songId);
        // Stored songs play at once with their album queued. Missing ones are downloaded as an
        // album item with the format the table reports.
        if (local != null) {
            Logger.LogMessage(1, "Playing song " + songId);

            long[][] songs = MediaService.mediaDB.getAlbumMediaIds(albumId);
            setNewPlanetList(TYPE_ALBUM, albumId, songs, songId, true);
        } else { // not stored locally, fetch it
            String format = MediaService.mediaDB.checkFormat(songId);
            Logger.LogMessage(1, "Format is " + format);
            MediaPlayerApp.iEngine.getPlanetMediaWithTranscode(songId,
                    albumId, MediaService.DL_TYPE_ALBUM, format, 0L,
                    0L, (short) -1, -1L);
        }
    }

    /**
     * return path for intent.
     * 
     * @param uri
     * @param columnName
     * @return
     */
    public String getPath(Uri uri, String columnName) {
        String[] projection = { columnName };
        String value;
        // Queries only the requested column and reads its first row. Management is stopped before
        // close, so the activity does not try to requery a closed cursor.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(columnName);
            cursor.moveToFirst();
            value = cursor.getString(column_index);
            stopManagingCursor(cursor);
            cursor.close();
        } else
            value = null;
        return value;
    }

    public String getType(Uri uri) {
        String value;
        String[] projection = { "mime_type" };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            // Reads the mime_type column of the first row in the same way as getPath.
            int column_index = cursor.getColumnIndexOrThrow(projection[0]);
            cursor.moveToFirst();
            value = cursor.getString(column_index);
            stopManagingCursor(cursor);
            cursor.close();
        } else
            value = null;
        return value;
    }

    public static String getMimeType(String url) {
        String type = null;
        // Finds the MIME type from the URL's file extension with the platform's MimeTypeMap, or
        // returns null when there is no extension or no match.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    // handle intent incoming.
    @Override
    public void onNewIntent(Intent i) {
        // Handled at once only when the engine has connected. Otherwise the intent replaces the
        // activity's own, so a later getIntent sees it.
        if (MediaPlayerApp.iEngine != null && MediaPlayerApp.iEngine.conCalled()) {
            Logger.LogMessage(1, "New intent handling");
            handleIntent(i);
        } else {
            Logger.LogMessage(1, "New intent saving");
            setIntent(i);
        }
    }

    private void setDurationFromLister() {
        if (ourPlayer != null) {
            // Shows the current item's length, or "--:--" when it is 0.
            long duration = ourPlayer.getCurrentMediaDuration();
            String tmstr = getFormattedTime((int) duration, false);
            setDurationUI(tmstr);
        }
    }

    //
    // MediaController.MediaPlayerControl routines

    @Override
    public boolean canPause() {

        return (true);
    }

    @Override
    public boolean canSeekBackward() {

        return (true);
    }

    @Override
    public boolean canSeekForward() {

        return (true);
    }

    /**
     * Last positive buffering percentage from mediaProgressUpdate, reported to the controller.
     */
    int buffered;

    @Override
    public int getBufferPercentage() {
        return (buffered);
    }

    @Override
    public int getCurrentPosition() {
        // The player reports seconds and the controller expects milliseconds, so both position and
        // duration are multiplied by 1000.
        return ((int) (ourPlayer.getElapsed() * 1000));
    }

    @Override
    public int getDuration() {

        return ((int) (ourPlayer.getDuration() * 1000));
    }

    @Override
    public boolean isPlaying() {

        return (ourPlayer.isVideoPlaying());
    }

    // just return actual system session.
    @Override
    public int getAudioSessionId() {
        return (ourPlayer.getAudioSessionId());
    }

    @Override
    public void pause() {

        // Controller pause and start change the player and the flag but not the play button, which
        // the full screen layout may not have.
        ourPlayer.pauseAudio();
        Logger.LogMessage(1, "pause pressed");
        playing = false;
    }

    /**
     * called from controller to seek.
     */
    @Override
    public void seekTo(int pos) {
        int duration, progress;
        duration = (int) ourPlayer.getDuration();
        if (duration > 0) {
            // Turns the controller's milliseconds into the percent setSeekPosition takes. For
            // example 30000 ms in a 120 s track gives 3000/120 = 25. A zero duration ignores the
            // seek.
            progress = (pos / 10) / duration;
            Logger.LogMessage(1, "Seek to " + pos + "-->" + progress
                    + " dur=" + duration);
            setSeekPosition(progress);
        }
    }

    /**
     * controller start.
     */

    @Override
    public void start() {
        ourPlayer.resumeAudio();
        Logger.LogMessage(1, "Start pressed");
        playing = true;

    }

    // contoller links for next
    class NextClick implements View.OnClickListener {
        /**
         * Lets the controller's next and previous buttons use the same skip logic as the screen
         * buttons.
         */
        @Override
        public void onClick(View v) {
            stopRemoteAndPlay(true, true);
        }
    }

    class PrevClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            stopRemoteAndPlay(false, true);
        }
    }

    private void doDebug() {
        Vector<PlanetMediaDBAdapter.MediaBlock> v;

        // Logs every row of the planet table with its id, title, hex id and local flag.
        v = MediaService.mediaDB.getMedia();
        PlanetMediaDBAdapter.MediaBlock m;
        for (int i = 0; i < v.size(); i++) {
            m = v.elementAt(i);
            Logger.LogMessage(1, "Media " + i + " id " + m.mediaId
                    + " title " + m.title + " uuid "
                    + UtilsHex.toHexString(m.mediaUUID) + " local " + m.local);
        }
    }

    private int setIcons(int index) {
        int[] icons;
        int res;

        // The movie image is reset here, and only one theme sets it; every branch sets the music
        // image, with 0 meaning use the asset.
        noArtworkMovie = 0;

        // For this theme value the table and layout depend on
        // ZenvodorActivity.isRecentFilesScreen1; the other values each map to one table, and
        // unknown values get the default.
        if (index == THEME_COSMOTE) {
            if (ZenvodorActivity.isRecentFilesScreen1()) {
                icons = iconsCosmote;
                res = R.layout.media3;
            } else {
                icons = iconsCosmoteNew;
                res = R.layout.media3c2;
            }
            noArtworkMusic = R.raw.player_default_musicw;
            noArtworkMovie = R.raw.player_default_filmw;
        }

        else if (index == THEME_ETISALAT) {
            icons = iconsEtisalat;
            res = R.layout.media3;
            noArtworkMusic = 0;
        }

        else if (index == THEME_OPENWAVE) {
            icons = iconsOpenwave;
            res = R.layout.media3;
            noArtworkMusic = 0;
        }

        else if (index == THEME_TMNL) {
            icons = iconsTMNL;
            res = R.layout.media3;
            noArtworkMusic = R.raw.player_default_cover2;
        }

        else {
            icons = iconsNormal;
            res = R.layout.media2;
            noArtworkMusic = R.raw.player_default_cover;
        }

        // Copies each slot of the chosen table into the static fields the rest of the app reads;
        // the return value is the layout to inflate.
        PLAY_ICON = icons[0];
        PAUSE_ICON = icons[1];
        SHUFFLE_ON = icons[2];
        SHUFFLE_OFF = icons[3];
        REPEAT_ALL = icons[4];
        REPEAT_SINGLE = icons[5];
        REPEAT_OFF = icons[6];
        TEXT_COLOUR = icons[TEXT_COLOUR_OFF];
        BACK_COLOUR = icons[BACK_COLOUR_OFF];
        LIST_BACK_COLOUR = icons[LIST_BACK_COLOUR_OFF];

        SEPERATOR = icons[SEPERATOR_OFFSET];
        HTEXT_COLOUR = icons[TEXT_SEL_OFFSET];
        NTEXT_COLOUR = icons[TEXT_NSEL_OFFSET];
        PROGRESS = icons[PROGRESS_OFFSET];
        SEEK_VALUE = icons[SEEK_VALUE_OFFSET];
        SELECTED = icons[SELECTED_OFFSET];
        CLOSE_WARNING = icons[CLOSE_WARNING_OFFSET];
        TOAST_COLOUR = icons[TOAST_COLOUR_OFFSET];
        
        TITLE_COLOUR = icons[TITLE_COLOUR_OFFSET];
        BACK_BUTTON = icons[BACK_BUTTON_OFFSET];
        TITLE_BACK_COLOUR = icons[TITLE_BACK_COLOUR_OFFSET];

        MEDIA_LIST = icons[MEDIA_LIST_OFFSET];
        SHOW_MEDIA_TYPE = icons[SHOW_MEDIA_TYPE_OFFSET];

        return (res);

    }

    private void setArtwork(Bitmap art, int where) {
        Logger.LogMessage(1, "Set artwork " + where + " vw=" + saveVideoWidth);
        // Artwork is shown as the video view's background. Once a size has been saved, the view is
        // pinned to it, so the image does not change the view's size.
        BitmapDrawable drawable = new BitmapDrawable(art);

        setSizeForArtwork(art);
        video.setBackgroundDrawable(drawable);
        if (saveVideoWidth != -1) {// fullscreen
            video.setLayoutParams(new LinearLayout.LayoutParams(saveVideoWidth,
                    saveVideoHeight));
        }

    }

    public static int getVolume() {
        // The volume bar's value, or 50 when there is no live screen or the layout has no volume
        // bar.
        int result = 50;
        if (mediaPlayer != null && mediaPlayer.volume != null)
            result = mediaPlayer.volume.getProgress();
        return (result);
    }

    private void adjustSeekBars() {
        Logger.LogMessage(1, "Seek=" + SEEK_VALUE);
        // A theme value of -1 leaves the platform's thumb offset unchanged.
        if (SEEK_VALUE != -1) {
            if (volume != null)
                volume.setThumbOffset(SEEK_VALUE);
            if (seek != null)
                seek.setThumbOffset(SEEK_VALUE);

        }
    }

    /**
     * full screen is only used for video.
     */

    private boolean gotoFullscreen() {
        // Full screen is only offered while the player holds video.
        return (ourPlayer.isVideo());
    }

    /**
     * common return code called when we are going to background.
     */

    private void doHome(boolean finish) {
        // The timer stops and the screen pointer is cleared first, so static calls go straight to
        // the player. The last song is saved and a playing video is paused, since blockPause is
        // cleared first.
        timer.cancel();
        mediaPlayer = null;
        long id = ourPlayer.getCurrentMediaIdForSaving();
        saveLastSong(id);
        blockPause = false;
        pauseIfVideo();

        if (finish)
            finish();

    }

    private void setPlayIconByPlaying() {
        // Sets the button to match the playing flag, and the widget too.
        if (playing)
            setPlayResource(PAUSE_ICON, true);
        else
            setPlayResource(PLAY_ICON, true);

    }

    private void pauseIfVideo() {
        // Only pauses video that is playing or preparing; when blockPause is set it clears the
        // flag and keeps playing just this once.
        if (ourPlayer != null && ourPlayer.isVideoPlayingOrPreparing()) {
            if (blockPause == false) {
                playing = false;
                setPlayResource(PLAY_ICON, true);
                ourPlayer.pauseVideo();
            } else
                blockPause = false;
        }
    }

    private void stopIfVideo() {
        if (ourPlayer != null) {
            // Stops the player through its external stop only when it holds video.
            if (ourPlayer.isVideo()) {
                ourPlayer.stopAudioExternal();
            }
        }
    }

    private void postPlayVideo() {
        // Plays the video deferred by handleIntentNew, with its saved list and id, and clears the
        // id so it plays only once.
        if (saveVideoId != -1) {
            Logger.LogMessage(1, "Post Playing video " + saveVideoId);
            doSetNewList(TYPE_VIDEO, playingId, saveList, saveVideoId);
            saveVideoId = -1; // make safe
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus is when a video deferred by an intent gets played.
        postPlayVideo();
    }

    @Override
    public void doPreCall() {
        // Called by the side drawer before it moves elsewhere; the state is saved as for home, but
        // the screen is not finished.
        doHome(false);
    }

    public static void selectPlanetSongExternal() {
        // Retries the automatic pick only when an earlier attempt found no songs, and clears the
        // flag first so it runs once.
        if (mediaPlayer != null && mediaPlayer.selectASong) {
            mediaPlayer.selectASong = false;
            mediaPlayer.selectPlanetSong();
        }
    }

    public void selectPlanetSong() {
        long[][] mlist;
        long song, mediaType;
        PlanetMediaDBAdapter.MediaBlock b;
        long albumId;
        boolean shuffle = false;
        int repeat = 0;

        // Takes the first entry of type 1 from the planet table and queues its whole album without
        // playing it, with repeat off and shuffle off.
        mlist = MediaService.mediaDB.getAllMedia(1L);
        
        // we don't set shuffle here.
        
        if (mlist.length > 0) {
            song = mlist[0][0];
            mediaType = mlist[0][1];
            b = MediaService.mediaDB.getMedia(song);
            albumId = b.albumId;
            mlist = MediaService.mediaDB.getAlbumMediaIds(albumId);
            Logger.LogMessage(1, "Selected " + song + " from " + albumId);
            doSetNewPlanetListNP(TYPE_ALBUM, albumId, mlist, song, true,
                    repeat, shuffle);
        } else {
            // An empty table leaves the flag set, so selectPlanetSongExternal can try again once
            // media arrives.
            selectASong = true;
            Logger.LogMessage(1, "No planet songs in db");
        }

    }

    /**
     * Set when selectPlanetSong found nothing; the library button clears it.
     */
    private boolean selectASong = false; // state variable indicating no songs

    /**
     * Title text shown by updateTitle(false, ...), kept so doRes can show it again; null when real
     * song info is showing.
     */
    String saveTitle = null;

    public static void handleListerRequestForDownload(long id) {
        byte msType;
        long plid;

        String format = MediaService.mediaDB.checkFormat(id);
        Logger.LogMessage(1, "would download song " + id + " for "
                + playingType + ":" + playingId + " format " + format);

        plid = -1;
        // Maps the playing collection type to a download type. Only transfers pass playingId as
        // the playlist id; all others pass -1, and videos and unknown types download as individual
        // items.
        switch (playingType) {
        case TYPE_ARTIST:
            msType = MediaService.DL_TYPE_ARTIST;
            break;
        case TYPE_ALBUM:
            msType = MediaService.DL_TYPE_ALBUM;
            break;
        case TYPE_PLAYLIST:
            msType = MediaService.DL_TYPE_PLAYLIST;
            break;
        case TYPE_VIDEO:
            msType = MediaService.DL_TYPE_INDIVIDUAL;
            break;
        case TYPE_TRANSFER:
            msType = MediaService.DL_TYPE_TRANSFER_FROM_DEVICE;
            plid = playingId;
            break;
        default:
            msType = MediaService.DL_TYPE_INDIVIDUAL;
            break;
        }

    
        MediaPlayerApp.iEngine.getPlanetMediaWithTranscode(id, playingId,
                msType, format, -1L, 0L, (short) -1, plid);

    }

    private int getBufferingMessage(long media) {
        int res;
        long type = MediaService.mediaDB.getMediaType(media);
        // Media type 2 shows the general buffering message and everything else the audio one.
        if (type == 2L)
            res = R.string.BUFFERING;
        else
            res = R.string.BUFFERING_AUDIO;

        return (res);
    }
}
