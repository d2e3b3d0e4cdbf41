package gr.RaldeBex;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Zenvodor.Logger;
import com.Zenvodor.MaintainanceStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import java.util.Vector;

//
// Main activity of the app. It builds the main screen, with its title
// bars, tab bar and side menu, and handles activity results.
//
public class ZenvodorActivity extends MyActionBarActivity implements  MyDialogs.SetStatusListener,
	CameraCallback, MyDialogs.TextEditListener, MyDialogs.QuestionDialogListener, MyDialogs.ListDialogListener, EventListener,
	MyDialogs.EmailSelectListener, MyDialogs.MultiEmailSelectListener, MyDialogs.MultiChoiceExtendedDialogListener,
	MyDialogs.MultiChoiceDialogListener,MainTitle.Listener, ProgressUpdater, AdapterView.OnItemClickListener, TabBar.Listener ,
	View.OnClickListener, PublishPinDialog.PublishListener, FileExpandableListAdapter.ButtonListener,PackageListListener, TextView.OnEditorActionListener,
	View.OnLongClickListener, EventIndex.UpdateListener {

	/**
	 * True while the optional header view (the ad banner, or mainTitle in the title-bar layout) is
	 * a child of master; onConfigurationChanged reads it to add or remove that view without doing
	 * it twice.
	 */
	boolean adAdded = false;
	int buttonBar;
	LinearLayout master;
	private AdView adView;
	public static Bitmap background = null;
	public static int rootScreen;

	/**
	 * Keys handed to handleCentreMenu when button 1 is pressed; share below serves button 2.
	 */
	public static final String[] uploads = { "UPLOAD_PHOTOS", "UPLOAD_VIDEOS"};
	public static final String[] share = {"SHARE_CLOUD_FILE"};
	public static boolean INCLUDE_ADS = false;
	public static String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	static ListView sideMenu;
	/**
	 * Filled by makeSideMenu and sized from sideMenuSize, so sideMenuSize must be set before
	 * getMainView builds the drawer.
	 */
	public static byte[] sideMenuAction;
	public static int sideMenuSize = 0;
	MainTitle mainTitle;

	public static RelativeLayout sideTop = null;
	public static TabBar tabBar = null;
	public static FileExpandableListView fileList = null;
	public static boolean tabRemoved = false;
	public static LinearLayout tabLayout = null;
	public static LinearLayout topBar = null;
	public static LinearLayout cosTitle = null;
	DrawerLayout drawerLayout;
	LinearLayout etisalatBar;
	LinearLayout searchBar;
	EditText searchText;
	LinearLayout sideParent;


	/**
	 * The status is not read; the screen is opened from MyActivity.currentActivity, so that must
	 * be set to a live activity first.
	 */
	private static void gotoTelcoScreen(MaintainanceStatus stat){
		Context c = MyActivity.currentActivity;
		Intent in = new Intent(c, TelcoActivity.class);
		in.putExtra("com.Zenvodor.message",ZenvodorApp.getResourceString(R.string.PAYMENT_TELCO));
		c.startActivity(in);
	}
	
	private static void showMaintainanceDialog(MaintainanceStatus m){
		MyDialogs.showMaintainanceDialog(m);
	}
	
	/**
	 * Types 1 to 5 show the dialog in the first stage and then route the user: 1 and 2 to the
	 * telco screen, 3 to 5 to the payment screen. Types 0 and 6 to 8 only show the dialog, and any
	 * other type does nothing.
	 */
	public static void handleMaintainanceStatus(MaintainanceStatus m, boolean firstStage){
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
		// A non-empty stored PREF_LOGO sends the user to registration whatever the result code
		// was; only without it do cancel (quit), 1 (register) and other codes (normal start)
		// apply.
		if(requestCode == 100 || requestCode == 103){
			String s = TabConfigScreen.getPrefString("PREF_LOGO",null);
			if(s != null && s.length() != 0){
				ZenvodorApp.getEngine().startRegisterScreen();
			}
			else if (resultCode == RESULT_CANCELED) {
				// The activity is finished before the app shuts down, so nothing from this screen
				// runs after shutdown.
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
		else if(requestCode == 105){
			// nothing to do for this request
		}
		else if(requestCode == 102 && resultCode == 0x65){
			Logger.LogMessage(1, "Wiping  account");
			// Made current before the async reset starts, so work that uses
			// MyActivity.currentActivity has this activity.
			MyActivity.setActivity(this);
			(new ResetAccountAsync(R.string.RESETTING_ACCOUNT)).execute(0);			
		}
		else if(requestCode == 102){
			if(ZenvodorApp.getEngine().isInitialised())
				MyDialogs.showHelpDialog(0);
		}
		else if((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK && data != null){
			MyActivity.setActivity(this);
			// Nothing is stored for a missing or empty token; opAfter then stays as it was.
			String token = data.getStringExtra("token");
			if(token != null && token.length() != 0){
				Logger.LogMessage(1,"Got token from facebook");
				PublishHelper.MyPublicationService p = PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
				ZenvodorApp.getEngine().setPluginCredentials(p.uuid,"", "",token.getBytes(), null);
				Logger.LogMessage(1, "Current activity is " + MyActivity.currentActivity);
				// opAfter keeps which request (1 or 2) brought the token, for the operation still
				// pending after login.
				if(requestCode == 1)
					opAfter = 1;
				else
					opAfter = 2;
			}			
		}
	}

	/**
	 * 0 until a token arrives; afterwards 1 or 2, copied from the request code.
	 */
	byte opAfter;

	@Override
	public void setEmailAddress(String email) {
		Logger.LogMessage(1,"Got Email address " + email);
	}

	@Override
	public void selected(boolean ok, Vector v) {
		if(ok){
			AddContactActivity.ackShown = false;
			// The position in v doubles as the index into contactMatcher, so v must list the
			// matches in the same order and must not be filtered.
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
		ZenvodorApp.shutDown(true);
		finish();
	}


	public static ZenvodorScreen pscreen = null;
	/**
	 * Chooses one of four layouts: ads only (buttonBar -1 with ads on), a vertical stack with
	 * title or search bar (buttonBar other than -1 and 3), a bare ZenvodorScreen (rootScreen other
	 * than 0 and 1), or otherwise a drawer with file list, tabs and side menu.
	 */
	private View getMainView(){
		int h = ZenvodorApp.screenHeight();
		View master;
		
        if(INCLUDE_ADS && buttonBar == -1){
    		AdRequest adRequest = new AdRequest.Builder().build();       	    
    		adView = new AdView(this);
     		adView.setAdSize(AdSize.BANNER);
    	    adView.setAdUnitId(MY_AD_UNIT_ID);
    		this.master = new LinearLayout(this);
    		this.master.setOrientation(LinearLayout.VERTICAL);
            adView.loadAd(adRequest);    	    
    		
            pscreen = new ZenvodorScreen(this);
            // The banner is added only when the height is at least 440; smaller screens get just
            // the ZenvodorScreen.
            if(h >= 440){
            	adAdded = true;
    			this.master.addView(adView);                    
            }
            else
            	adAdded = false;
            this.master.addView(pscreen);
            master = this.master;
        }
		else if(buttonBar != -1 && buttonBar != 3){
			ZenvodorApp.getGlow();
		    this.master = new LinearLayout(this);
	       	 this.master.setOrientation(LinearLayout.VERTICAL);
	         pscreen = new ZenvodorScreen(this);
	         int back = (int)ZenvodorApp.getUIConfig().getLongValue("BUTTON_BAR_COLOUR", 0x10);
				
	        if(buttonBar == 2){
                String backn = "icons/mainscreenback.png";
                // Kept in a static field; a missing asset is only logged and the stack is shown
                // without a background.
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
    			// Side margins use the screen's own scaling and the top margin uses getPixels, so
    			// they scale differently.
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
		        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				
		        etisalatBar = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.etisalat_bar2, null);

		        int orient = ZenvodorApp.getScreenOrientation();
		        // z is true only in portrait and never on screens classed as small.
		        boolean z = orient == Configuration.ORIENTATION_PORTRAIT;
		        
		        int size = ZenvodorApp.getScreenDefinedSize();
		        if(size == Configuration.SCREENLAYOUT_SIZE_SMALL){
		        	z = false;
		        }
		        
                configureEtisalatBar(etisalatBar,R.id.upload,R.id.uploadl,"uploadbutton_icon_off.png",scale,
                		R.id.uploadText,0xffce4553,z);
                configureEtisalatBar(etisalatBar,R.id.notifications,R.id.notificationsl,"notificationsbutton_icon_off.png",scale,R.id.notText,0xfff4911e,z);
                configureEtisalatBar(etisalatBar,R.id.share,R.id.sharel,"sharebutton_icon_off.png",scale,R.id.shareText,0xff00a9cc,z);
                
                setNowCount();
                configureEtisalatLayout(orient);			                    		            
	        }
	        else{
        		 // The final boolean is true only when buttonBar is 1.
        		 mainTitle = new MainTitle(this,back,"icons/home_logo.png",R.drawable.btn_nav_upload1,
        				 R.drawable.btn_nav_share1,buttonBar == 1,this);
	                Bitmap b = BitmapLoader.getBitmapFromResource(R.drawable.btn_nav_share1);
	                Logger.LogMessage(1, "Height=" + pscreen.getGlowHeight() + " available=" + h + " bh=" + b.getHeight());
	                // The title is shown only if the glow height plus the share icon height fits
	                // in the available height.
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

		         // With ads on, adAdded ends up following the banner, overwriting the value set
		         // for the title above.
		         if(INCLUDE_ADS){
		     		AdRequest adRequest = new AdRequest.Builder().build();       	    
		    		adView = new AdView(this);
		     		adView.setAdSize(AdSize.BANNER);
		    	    adView.setAdUnitId(MY_AD_UNIT_ID);
		            adView.loadAd(adRequest);    	    
		     		
		            if(h >= 440){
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
		else if(rootScreen != 0 && rootScreen != 1){
			pscreen = new ZenvodorScreen(this);		
			master = pscreen;
		}
		else{
			ZenvodorScreen.setScaleFactors();
			ZenvodorScreen.configureAlerts();
			// The content view is added before the drawer view; DrawerLayout expects the main
			// content as its first child.
			drawerLayout = new DrawerLayout(this);
			// 8388611 is Gravity.START
			drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 8388611);
			// The drawer is 240 units wide as converted by getPixels and slides from the start
			// edge, or from the right when rootScreen is 1.
			int width = ZenvodorApp.getPixels(this, 240);
			DrawerLayout.LayoutParams lpx = new DrawerLayout.LayoutParams(width, DrawerLayout.LayoutParams.MATCH_PARENT);
			DrawerLayout.LayoutParams lp2 = new DrawerLayout.LayoutParams(
					DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
			lpx.gravity = 8388611;
			fileList = getMainListView();
			tabBar = getTabBar();
			tabLayout = new LinearLayout(this);
			tabLayout.setOrientation(LinearLayout.VERTICAL);
			if(buttonBar == 3){
				Logger.LogMessage(1, "Adding cos bar");
				int res;
				if(rootScreen == 1)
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
				// Weight 0 keeps the title at its own height, so the file list with weight 1 takes
				// the rest of the column.
				clp.weight = 0.0F;
				tabLayout.addView(cosTitle, clp);
			}
			if(rootScreen == 0){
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
			lp3.weight = 1.0F;
			tabLayout.addView(fileList, lp3);
			if(tabBar != null){
				int orientation = ZenvodorApp.getScreenOrientation();
				// In landscape the tab bar is left out and tabRemoved records it, so a later
				// rotation can add it back.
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
			// A fresh array on each build, sized from sideMenuSize at that moment.
			sideMenuAction = new byte[sideMenuSize];
			sideMenu = makeSideMenu(this, sideMenuAction, (byte)13);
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
			// Opaque black behind the side menu so the content does not show through the drawer.
			sideParent.setBackgroundColor(0xff000000);
			drawerLayout.addView(sideParent, lpx);
			master = drawerLayout;
		}

        return master;
    }
	
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Uses screenHeight2, while getMainView measured with screenHeight.
		int h = ZenvodorApp.screenHeight2();
		if(buttonBar == 2)
			handleSearchConfig(newConfig);
		else if((buttonBar != -1 && buttonBar != 3)
				|| !isRecentFilesScreen()){
			if(fileList != null){
				fileList.doAdjustment();
			}
			if(INCLUDE_ADS){
				Logger.LogMessage(1, "Config change " + h + " adAdded=" + adAdded);
	             if(h >= 440){
	            	 if(!adAdded){
	     				// With buttonBar -1 the banner goes above the ZenvodorScreen; otherwise
	     				// index 1 puts it below the title.
	     				if(buttonBar == -1)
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
			else if(buttonBar != -1){
	            Bitmap b = BitmapLoader.getBitmapFromResource(R.drawable.btn_nav_share1);
				Logger.LogMessage(1, "Height=" + pscreen.getGlowHeight() + " available=" + h + " bh=" + b.getHeight());
	            if(buttonBar != 2){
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
	                   		// Added back only if it has no parent, since Android will not add a
	                   		// view that already has one.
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
		// Button 1 opens the upload options, 2 the share options, 3 the context menu registered on
		// mainTitle's menu view; other values are only logged.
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

	/**
	 * One entry of the centre menu: resource, code and the string matched by getMenuItem.
	 */
	public static class menuItem{
		public int resource;
		public int code;
		public String guiString;
		menuItem(int r, int c, String g){
			resource = r;
			code = c;
			guiString = g;
		}
		
	}

	
	/**
	 * First entry whose guiString equals id ignoring case; null when none matches.
	 */
	public static menuItem getMenuItem(String id){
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
		  // Tells the launcher not to add a second shortcut with the same name.
		  addIntent.putExtra("duplicate", false);
		  int sx = ZenvodorApp.getUIConfig().getValue("SHORTCUT_X", 10);
		  // SHORTCUT_X of -1 uses the resource as the icon unchanged.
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
			  		// Crops the rectangle from the config, then scales it to a square. With the
			  		// defaults the 10 by 10 region at (10,10) becomes a w by w icon; a rectangle
			  		// reaching outside the bitmap makes createBitmap throw.
			  		b = Bitmap.createBitmap(b, sx, sy, sw, sh);
			  		int w = ZenvodorApp.getShortcutSize();
					b = Bitmap.createScaledBitmap(b, w, w, true);
					Logger.LogMessage(1, "bm--> " + b.getWidth() + "," + b.getHeight());
			  		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,b);		  
		  }	
		  addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		  c.sendBroadcast(addIntent);
	}
	
	/**
	 * Scales b to a w by w square whatever its shape, so a 96 by 48 bitmap is stretched to fit.
	 */
	public static void addShortcut(Context c, Class<?> target, Bitmap b,String text,String command) {
		  int w = ZenvodorApp.getShortcutSize();
		  Logger.LogMessage(1, "Adding bm " + b.getWidth() + " -->" + w);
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
	
}
