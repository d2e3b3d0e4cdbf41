/*
 * Static helpers shared by the media player: resource and preference access, screen and density
 * lookups, temp-file storage under the external-storage root, widget update broadcasts, and
 * mapping of camcorder codecs to format names. Most methods reach the Android context through
 * ZenvodorApp, so it must be available before they are called. Temp files are addressed by a path
 * relative to the root folder: saveTemp writes one and haveTempFile checks for it, and both return
 * the same relative form. resetPlayer clears saved preferences, resets the media database and
 * detaches the current player's lister.
 */
package gr.RaldeBex.Media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.CamcorderProfile;
import android.media.MediaRecorder.VideoEncoder;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MyDir;
import com.Zenvodor.MyFile;
import com.Zenvodor.Utils;

import gr.RaldeBex.ErrorHandler;
import gr.RaldeBex.ZenvodorApp;
import gr.RaldeBex.PlayerInterface;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Date;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class MediaPlayerApp {

	public final static int[] camProfiles = {1, 0};

	public static final String PREF_LIST_PLACE = "MEDIA_LP"; 
	public static final String PREF_GRID_PLACE = "MEDIA_GP";
	public static final String PREF_GRID_DEVICE = "MEDIA_DEV";
	public static final String PREF_VOLUME = "MEDIA_VOLUME";
	public static final String PREF_LAST_SONG = "MEDIA_LAST_SONG";
	public final static String PREF_LAST_SONG_TYPE = "MEDIA_LAST_SONG_TYPE";
	public final static String PREF_LAST_SONG_TYPEID = "MEDIA_LAST_SONG_TYPEID";
	public static MediaService iEngine;
	public static PlayerInterface iExEngine;
	public static int DIALOG_BLUE = 0xffa0a0ff;
	
	public final static String DEFAULT_AUDIO_FORMAT = "mp3";
	public final static String H263_VIDEO_FORMAT = "h263";
	public final static String H264_VIDEO_FORMAT = "h264";
	public final static String MPEG4_VIDEO_FORMAT = "mpeg4";
	public final static String DEFAULT_VIDEO_FORMAT = H264_VIDEO_FORMAT;
	
	/**
	 * codecTable and codecString are parallel arrays: the encoder constant at each index maps to
	 * the format name at the same index, so they must be reordered or extended together.
	 */
	public final static int codecTable[] = {
		VideoEncoder.H263,
		VideoEncoder.H264,
		VideoEncoder.MPEG_4_SP
	};
	
	public final  static String codecString[] = {
		H263_VIDEO_FORMAT,
		H264_VIDEO_FORMAT,
		MPEG4_VIDEO_FORMAT
	};
	
	public final static String[] supportedAudio = {DEFAULT_AUDIO_FORMAT, "aac", "amr", "ogg" };
	public final static String[] supportedVideo = {H263_VIDEO_FORMAT, MPEG4_VIDEO_FORMAT };
	public static final String TEMP_FOLDER_NAME = "mtemp";
	/**
	 * The trailing slash lets a file name be appended directly, as in "mtemp/" followed by the
	 * name.
	 */
	public static final String TEMP_FOLDER = TEMP_FOLDER_NAME+"/";
	
	
	static public ZenvodorApp getInstance() {
		return ZenvodorApp.getInstance();
	}
	
	static public Context getContext() {
		return ZenvodorApp.getContext();
	}
	
	static public void showHomeScreen() {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(homeIntent);
	}

	public final void onCreate()
	{
		ZenvodorApp.getContext();
		String that = null;
		try {
			that.length();
		}
		catch(Exception e) {
			Logger.LogMessage(1, "MediaPlayerApp.onCreate called ");
			ErrorHandler.showError(e);
			return;
		}
		
		
		Date nowDate = new Date();
		
		MyDir.createDir("logs/");
		MyDir.createDir(TEMP_FOLDER);
		
		String fullPath = MyFile.fullZenvodorName("logs/"+JulianDateTime.getFormattedDate(nowDate)+".txt");
		Log.i("XXX", "Log name is "+fullPath);
		Logger.setFilename(fullPath);

		Logger.setPrefix("PPMedia");
		Logger.LogMessage(1, "Log Starting " + getLocalIpAddress());
	}
	
	/**
	 * Fetches the resource string and passes it with the value to Utils.insertString; insertNumber
	 * does the same for an int.
	 */
	static public String insertString(int id, String with) {
		String working = getResourceString(id);
		return Utils.insertString(working, with);
	}
	
	static public String insertNumber(int id, int with) {
		String working = getResourceString(id);
		return Utils.insertNumber(working, with);
	}

	static public String getResourceString(int id) {
		return ZenvodorApp.getResourceString(id);
	}
	
	static public String[] getResourceArray(int id) {
		return ZenvodorApp.getResourceArray(id);
	}
	
	static public int getResourceColor(int id) {
		return ZenvodorApp.getResourceColor(id);
	}
	
	static public Drawable getResourceDrawable(int id) {
		return ZenvodorApp.getResourceDrawable(id);
	}
	
	/**
	 * Builds a nine-patch drawable from the bitmap's embedded chunk with empty padding; the
	 * resource must be a compiled nine-patch for the chunk to be present.
	 */
	static public NinePatchDrawable getNinePatch(int id) {
		Bitmap b = BitmapLoader.getBitmapFromResource(id);
		byte[] chunk = b.getNinePatchChunk();
		NinePatchDrawable p = new NinePatchDrawable(b, chunk, new Rect(), null);
		return p;
	}
	
	static public Resources getResourceHandle() {
		return ZenvodorApp.getResourceHandle();
	}
	
	/**
	 * Converts density-independent pixels to pixels with the app's display metrics, truncating
	 * toward zero: 3 dp at density 1.5 gives 4.5, returned as 4.
	 */
	static public int getPixel(float dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResourceHandle().getDisplayMetrics());
		return (int)px;
	}
	
	static public AssetManager getAssetManagerHandle() {
		return ZenvodorApp.getAssetManagerHandle();
	}
	
	static public int screenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)ZenvodorApp.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		@SuppressWarnings("deprecation")
		Display d = ((WindowManager)ZenvodorApp.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return d.getWidth();
	}
	
	static public int screenHeight() {
		// Reads the height of the default display through the deprecated Display.getHeight call,
		// in pixels.
		Display d = ((WindowManager)ZenvodorApp.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return d.getHeight();
	}
	
	static public int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	
	@SuppressLint("NewApi")
	static public String getVideoFormat(CamcorderProfile cp) {
		try {
		// Returns null when the profile is null, its codec is not in codecTable, or reading it
		// throws; for example a profile whose videoCodec equals VideoEncoder.H264 matches index 1
		// and returns "h264".
		if(cp != null) {
			Logger.LogMessage(1, "Got video format f:"+cp.fileFormat+" c:"+cp.videoCodec+" q:"+cp.quality);
			
			for(int i=0;i<codecTable.length;i++) {
				if(cp.videoCodec == codecTable[i]) {
					return codecString[i];
				}
			}
		}
		}
		catch(Exception e) {
		}
		
		return null;
	}
	
	static public String[] getVideoFormats() {
		return supportedVideo;
	}
	
	static public String[] getAudioFormats() {
		return supportedAudio;
	}

	static private String zenvodorFolder = null;
	
	static public String getZenvodorFolder() {
		// The path is computed once from the external storage directory and cached in
		// zenvodorFolder; later calls return the cached value even if storage changes.
		if(zenvodorFolder == null) {
			File it = Environment.getExternalStorageDirectory();
			zenvodorFolder = it.getAbsolutePath();
		}
		return zenvodorFolder;
	}
	
	static public boolean isEmulator() {
		String PhoneModel = android.os.Build.MODEL;
		// Only an exact model name of "google_sdk" counts as an emulator; every call also logs the
		// model.
		if(PhoneModel.equals("google_sdk")) {
			Logger.LogMessage(1, "Running on emulator: "+PhoneModel);
			return true;
		}
		
		Logger.LogMessage(1, "Phone model is "+PhoneModel);
		return false;
	}

	static public String getPreferenceString(String which) {
		Context context = ZenvodorApp.getContext();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null when the key has never been stored.
		String got = sp.getString(which, null);
		return got;
	}
	
	static public long getPreferenceLong(String which, long def) {
		Context context = ZenvodorApp.getContext();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		long got = sp.getLong(which, def);
		return got;
	}
	
	static public void putPreferenceString(String which, String to) {
		Context context = ZenvodorApp.getContext();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor s = sp.edit();
		s.putString(which, to);
		// commit writes synchronously, so the value is persisted before this method returns;
		// putPreferenceLong behaves the same way.
		s.commit();
	}
	
	static public void putPreferenceLong(String which, long to) {
		Context context = ZenvodorApp.getContext();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor s = sp.edit();
		s.putLong(which, to);
		s.commit();
	}
	
    /**
     * Walks every network interface and returns the first non-loopback IPv4 address in enumeration
     * order; returns null when there is none or the lookup throws, after logging the error.
     */
    static public final String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    String ipAddress = inetAddress.getHostAddress().toString();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ipAddress)) {
                        Log.d("tag", "getLocalIpAddress(): "+ ipAddress );
                        return ipAddress;
                    }
                }  
            }  
        } catch (Exception ex) {
            Log.e("tag", "ServerUtils: getLocalIpAddress(): "+ ex.getMessage());
        }
        return null;
    }
    
    static public void emptyTemp() {
    }
    
    /**
     * Returns the path relative to the Zenvodor folder, such as "mtemp/name", or null if the file
     * could not be created. The data array must not be null.
     */
    static public String saveTemp(String name, byte[] where)
    {
    	// The absolute path is used to create the file, while the value returned is the relative
    	// one, matching what haveTempFile returns for the same name.
    	String path = MyFile.fullZenvodorName(TEMP_FOLDER+name);
    	MyFile f = MyFile.createFull(path);
    	if(f != null) {
    		f.write(where, 0, where.length);
    		f.close();
    		String relative = TEMP_FOLDER+name;
    		return relative;
    	}
    	return null;
    }
    
    /**
     * Returns the relative temp path when the file exists under the root folder, otherwise null; a
     * non-null result is the same string saveTemp returned for that name.
     */
    static public String haveTempFile(String name) {
    	String path = MyFile.fullZenvodorName(TEMP_FOLDER+name);
    	boolean got = MyFile.exists(path);
    	if(got) {
    		String relative = TEMP_FOLDER+name;
    		return relative;
    	}
    	return null;
    }
    
    static public void updateWidgetText(String text) {
    	// Sends a broadcast carrying the widget text action with the text as an extra;
    	// updateWidgetButton does the same with a resource id.
    	Intent intent = new Intent(PPMediaWidget.ACTION_WIDGET_UPDATE_TEXT);
        intent.putExtra(PPMediaWidget.TEXT_EXTRA, text);
        getContext().sendBroadcast(intent);
    }
    
    static public void updateWidgetButton(int resId) {
    	Intent intent = new Intent(PPMediaWidget.ACTION_WIDGET_UPDATE_BUTTON);
        intent.putExtra(PPMediaWidget.IMAGE_EXTRA, resId);
        getContext().sendBroadcast(intent);
    }
    
    /**
     * Same conversion as getPixel but with the supplied context's resources; the argument is taken
     * as dp, so 10 at density 2 gives 20.
     */
    static public int getPixels(Context c, int pixels) {
		Resources r = c.getResources();
	    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
	                                                      pixels, 
	                                                      r.getDisplayMetrics());
	    return px;
    }
    
    static public void resetPlayer() {
    	try {
    	// Clear the saved positions and last song, then reset the media database
    	MediaPlayerApp.putPreferenceLong(PREF_GRID_PLACE, -1);
    	// -1 marks each value as unset; PREF_LIST_PLACE, PREF_VOLUME and the last-song type keys
    	// are left unchanged.
    	MediaPlayerApp.putPreferenceLong(PREF_GRID_DEVICE, -1);
    	MediaPlayerApp.putPreferenceLong(PREF_LAST_SONG, -1);
    	// startDB is called first so mediaDB can be populated before the null check; reset runs
    	// only if it is then non-null.
    	MediaService.startDB();
    	if(MediaService.mediaDB != null) {
    		MediaService.mediaDB.reset();
    	}
    	if(PPMediaPlayer.ourPlayer != null) {
    		// Clearing the lister leaves the live player without a playlist source after the
    		// database reset.
    		PPMediaPlayer.ourPlayer.setLister(null);
    	}
    	Logger.LogMessage(1, "Player reset");
    	}
    	catch(Exception e) {
    		// Any exception is logged and swallowed, so the steps after the failing one are
    		// skipped without the caller being told.
    		Logger.LogMessage(1, "Reset Player threw "+e);
    	}
    }

	public static void init() {
		// Creates the temp folder used by saveTemp and haveTempFile.
		MyDir.createDir(TEMP_FOLDER);
	}
}
