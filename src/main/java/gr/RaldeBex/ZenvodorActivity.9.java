package gr.RaldeBex;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Zenvodor.Logger;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.UtilsHex;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

/**
 * Hosts the Zenvodor screen and the etisalat bar, rebuilding them whenever the orientation
 * changes, and receives the results of the dialogs, menus and events it implements listeners for.
 */
public class ZenvodorActivity extends MyActionBarActivity implements MyDialogs.SetStatusListener, CameraCallback,
		MyDialogs.TextEditListener, MyDialogs.QuestionDialogListener,
		MyDialogs.ListDialogListener, EventListener, MyDialogs.EmailSelectListener, MyDialogs.MultiEmailSelectListener, 
		MyDialogs.MultiChoiceExtendedDialogListener, MyDialogs.MultiChoiceDialogListener, 
		MainTitle.Listener, ProgressUpdater, AdapterView.OnItemClickListener, TabBar.Listener, View.OnClickListener,
		PublishPinDialog.PublishListener, FileExpandableListAdapter.ButtonListener, PackageListListener,
		TextView.OnEditorActionListener, View.OnLongClickListener, EventIndex.UpdateListener
		{

	public static ZenvodorActivity us;

	/**
	 * Values 0 and 1 are used here: 0 puts the drawer on the left and counts as recent-files
	 * screen 1, 1 puts it on the right and shows the user's name in sideTop.
	 */
	public static int rootScreen;
	/**
	 * Parallel to recentTypes: entry i of each describes the same media type, and doFileMenu and
	 * handleRecentMediaSelect rely on the same order and length.
	 */
	public static int recentsMenu[] = { R.string.RECENT_FILES, R.string.RECENT_DOCS, R.string.RECENT_MUSIC,
			R.string.RECENT_VIDEOS, R.string.RECENT_IMAGES };
	public static int recentTypes[] = { R.id.all, R.id.docs, R.id.music, R.id.video, R.id.pics };
	public static final String mainmenu[] = { "TRANSFER", "SETTINGS","MOOD", "CLOSE" };

	LinearLayout		sideParent;
	LinearLayout etisalatBar;
	LinearLayout searchL,master;
	
	EditText searchText;
	public static String MY_AD_UNIT_ID="ca-app-pub-0000000000000000/0000000000";
	
	int saveOrientation;
	
	public static ZenvodorScreen pscreen = null;
	
	boolean adAdded = false;
	private AdView adView;
	
	public static Vector<RecentObjectRecord> recentFolders = new Vector<RecentObjectRecord>();
	public static int recentMediaType = R.id.pics;
	
	DrawerLayout drawerLayout;
	
	public static RelativeLayout sideTop = null;

	private byte selecting;

	private void configureSearchBar(LinearLayout l,int id,String img, float scale)
	{
		ImageView child=(ImageView) l.findViewById(id);	
		Bitmap b=BitmapLoader.getBitmapFromAsset("icons/searchbar/" + img,scale);
		child.setImageBitmap(b);
		int pad = ZenvodorApp.getPixels(this, 4);
		// Integer compound assignment truncates: 8 px at scale 1.3 gives 10, not 10.4.
		pad *= scale;
		child.setPadding(pad * 2, pad, pad * 2, pad);
		child.setOnClickListener(this);
		child.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		
		if (id == R.id.setting) {
			if (pscreen != null) {
                pscreen.handleCentreMenu();
			}			
		} else if (id == R.id.titleSetting) {
			
	        int grav = (rootScreen == 0 ? Gravity.LEFT : Gravity.RIGHT);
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
		// Returning true consumes the long press, so no ordinary click is delivered for the same
		// touch.
		return true;
	}
	
	@Override
	public void eventsUpdated(final int num) {
		// May be called off the UI thread, so the badge update is posted; a count of 0 shows an
		// empty badge rather than "0".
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
			// Registered after the initial count is shown, so later changes arrive through
			// eventsUpdated.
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
					
					// The NOW state shows the count badge and the plain background; the connect
					// state hides the badge.
					if (!showConnect) {
						textid = R.string.PLANET_ICON_NOW;
						b=BitmapLoader.getBitmapFromAsset("icons/searchbar/notificationsbutton_icon_off.png",scale);
						vis = View.VISIBLE;
						color = 0xFFF4911E;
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
		if (textEnable) {
			tt.setVisibility(View.VISIBLE);
			tt.setTextColor(color);
			// Size is in raw pixels, so it follows scaleFactor: 10 at factor 2 gives 20 px.
			tt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * ZenvodorScreen.scaleFactor);
			tt.setTypeface(Typeface.DEFAULT_BOLD);		
		} else {
			tt.setVisibility(View.GONE);
		}
	}
	
	// For standard menu use this
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
	    try {
	    	// Any exception from the superclass is logged and dropped; true is always returned so
	    	// the panel is still shown.
	    	super.onCreatePanelMenu(featureId, menu);
	    } catch (Exception e) {
	    	Logger.LogMessage(1, "onCPM threw "+e.toString());
	    }
	    return true;
	}
	
	@Override
	public boolean onEditorAction(TextView t, int actionId, KeyEvent event) {
	     Logger.LogMessage(1, "action is "+actionId);
	     // A hardware Enter key gives IME_NULL for both down and up; only the down event is taken,
	     // so the search starts once.
	     if ( (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_SEARCH) {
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
		String str = ZenvodorApp.getResourceString(R.string.SEND_MESSAGE);
		
		// Only mode 64 can pick the upper-case text, and only when the ISO 639-2 language code is
		// "ell" in any case.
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
		Intent i = new Intent(c, FullScreenVideo.class);
		i.putExtra("com.zenvodor.uuid", uuid);
		c.startActivity(i);
	}
	
	private ZenvodorScreen getZenvodorScreen()
	{
		ZenvodorApp.getGlow();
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
		etisalatBar=(LinearLayout) ZenvodorApp.getViewFromResource(R.layout.etisalat_bar, null); 
		configureEtisalatBar(etisalatBar,R.id.upload, R.id.uploadl,"uploadbutton_icon_off.png",scale, R.id.uploadText, 0xFFCE4553, enabled);
		configureEtisalatBar(etisalatBar,R.id.notifications,R.id.notificationsl, "notificationsbutton_icon_off.png", scale, R.id.notText, 0xFFF4911E, enabled);
		configureEtisalatBar(etisalatBar,R.id.share,R.id.sharel, "sharebutton_icon_off.png", scale, R.id.shareText, 0xFF00A9CC, enabled);		
		
		// Without a connect button the bar keeps the notification look set above; the connect look
		// is applied later on the UI thread.
		if (ZenvodorScreen.connectButtonShown()) {
			configureEtisalatBarConnect(true);
		}
	}
	
	private void showKids(String str)
	{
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
		// Nothing is detached when the orientation is unchanged, so the views are never added to
		// master twice.
		if (newConfig.orientation == saveOrientation) {
			Logger.LogMessage(1, "Config same");
			return;
		}
		pscreen.finish();
		// The ad is taken out first so the bar and screen can go back at indices 1 and 2; it is
		// re-added last.
		if (adAdded) {
			master.removeView(adView);
		}
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The landscape wrapper is dismantled only when coming from landscape; from any other
			// saved value nothing is removed.
			if (saveOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				showKids("LBefore " +searchL);
				searchL.removeView(pscreen);
				searchL.removeView(etisalatBar);
				master.removeView(searchL);	
				showKids("LAfter");
			}
			boolean enabled = true;
			int size = ZenvodorApp.getScreenDefinedSize();
			
			// Button texts are hidden for screen size 1 in portrait and always in landscape.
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
		// Saved here so the ad code and the next orientation change see the new value.
		saveOrientation = orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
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
			master.addView(pscreen, 2, lp2);	
		} else {
			pscreen.setStatus((byte) 0);
			// A new wrapper is made on every switch to landscape; the previous one is removed from
			// master in handleSearchConfig.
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
			// Weight 1 gives the wrapper the height left over in master.
			lp2.weight = 1;
			master.addView(searchL, 1, lp2);				
		}
	}

	private void addEtisalatAds()
	{	
		// The flag is set on the UI thread before the ad is added, so handleSearchConfig adds it
		// again after rotation.
		MyActivity.currentActivity.runOnUiThread(new Runnable() {
			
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
		if (saveOrientation == Configuration.ORIENTATION_PORTRAIT) {
			AdRequest adRequest = new AdRequest.Builder().build();
			
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(MY_AD_UNIT_ID);
			
			// Appended as the last child of master, after the screen layout.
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
		s.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * ZenvodorScreen.scaleFactor);
	}
	
	private void selectCode(int code)
	{
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(sideParent);
		}
		activateMenu(code);
	}

	private void doSetUsername()
	{
		// selecting tags the pending dialog with 23 before it is shown.
		selecting = 23;
		MyDialogs.showTextEditDialog1("Username", R.string.USER_NAME,"",this);			
	}

	private void askQuestion()
	{
	    Vector<String> response = new Vector<String>();

	    response.addElement("One");
	    response.addElement("Two");

	    ZenvodorApp.getEngine().sendAskQuestion(PNPPacket.getSrcPIDArray(), "A question", response);	
	}

	public static void clearRecents()
	{
		recentFolders = new Vector<RecentObjectRecord>();
	}
	

	public static void startChat(Context c, Vector<byte []> parts, String subject)
	{	
		// Intent extras carry the parts as one hex string each, in the same order as the input
		// vector.
		String p[] = new String[parts.size()];
		
		Intent in = new Intent(c, ChatActivity.class);
		for (int i = 0; i < parts.size(); i++) {
			byte b[] = parts.elementAt(i);
			p[i] = UtilsHex.toHexString(b);
		}
		in.putExtra("com.Zenvodor.chatpktid", (long)0);
		in.putExtra("com.Zenvodor.chatpktid.subject", subject);
		in.putExtra("com.Zenvodor.chatpktid.parts",p);
		c.startActivity(in);			
	}
	
	/**
	 * The first entry with the same androidContact decides the result: true only if version,
	 * PPABId and key all match, otherwise the first differing field is logged. No match logs "Not
	 * found" and returns false.
	 */
	private boolean compare(AndroidContacts.AndroidPPABContact ap, Vector l2)
	{
		boolean result=false;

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
		return rootScreen == 0 || rootScreen == 1;
	}
	
	public static boolean isRecentFilesScreen1()
	{
		return rootScreen == 0;
	}
	
	public static boolean isRecentFilesScreen2()
	{
		return rootScreen == 1;
	}
	
	private void doFileMenu()
	{
		Logger.LogMessage(1, "Doing file menu");
		
	   Vector<String> list = new Vector<String>();
	   // Stays -1 when recentMediaType matches no entry, so no item is ticked.
	   int selected = -1;

	   for (int i = 0; i < recentsMenu.length; i++) {
		   list.add(ZenvodorApp.getResourceString(recentsMenu[i]));
		   if (recentMediaType == recentTypes[i]) {
			   selected = i;
		   }
	   }
	   selecting = 24;
	   View t = findViewById(R.id.menuc);
	   // Defaults are 40 dp down and 10 dp in; if the menu view exists its top edge on screen
	   // replaces y, and x is kept.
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
		// Out-of-range indices, including -1, are ignored.
		if (index >= 0 && index < recentTypes.length) {
			setTab(recentTypes[index]);	
		}
	}
	
	private void handlePersonalInfoChange()
	{
	   if (rootScreen == 1 && sideTop != null) {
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
		for (int i = 0; i < imageUris.size(); i++) {
			Uri ur = imageUris.get(i);
			processURI(ur);
		}
	}

	private void sendMutliple(ArrayList<String> strArray)
	{
		for (int i = 0; i < strArray.size(); i++) {
			String ur = strArray.get(i);
			Logger.LogMessage(1, ">> Got String "+ur);
		}
	}

	private void processURI(Uri uri)
	{
	   String filename = "";
	   String path = "";
	   	   
	   // content URIs are queried for a name and path, file URIs are split directly, and any other
	   // scheme keeps the result of getPath with an empty filename.
	   String content = uri.toString();
	   Logger.LogMessage(1, "content is "+content);
	   
	   try {
		   path = getPath(uri);
		   
		   if (content.startsWith("content")) { 
			   Cursor cu = null;
			   
			   try {			      
			      String[] projection = { "_filename", "_filepath", "_display_name" };
			      cu = getContentResolver().query(uri, projection, null, null, null);

			      
			      if (cu != null) {					
					      // The return value of moveToFirst is not checked; on an empty cursor
					      // getString throws, and the catch below leaves path as getPath returned
					      // it.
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
					      
					      // The display name is preferred over _filename, and _filepath replaces
					      // path only when it is non-empty.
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
					      // Nulled after closing so the catch below does not close it a second
					      // time.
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
	   if (path != null) {
		   // "%20" becomes a space in the path but is removed from the filename: "a%20b.jpg" gives
		   // path "a b.jpg" and filename "ab.jpg".
		   path = path.replace("%20", " ");	   
	   }
	   if (filename != null) {
		   filename = filename.replace("%20", "");
	   }			   
	   
	   Logger.LogMessage(1, "Trying with path:" + path+" filename "+filename);
	   // An empty filename falls back to the last path segment, "/sdcard/a/b.jpg" giving "b.jpg",
	   // or to the whole path when it has no slash.
	   if (path != null && filename != null && filename.length() == 0) {
		   int index = path.lastIndexOf('/');
			
		   if (index != -1) {
				filename = path.substring(index + 1);
		   } else {
			   filename = path;
		   }
	   }		  
	   ZenvodorApp.getEngine().handlePictureUploadFromExternal(path,filename);		
	}
	
}
