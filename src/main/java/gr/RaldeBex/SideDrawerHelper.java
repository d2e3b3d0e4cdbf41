/*
 * Wraps a screen's main view in a DrawerLayout with a side panel that holds a header and a menu
 * list, and turns drawer picks into actions. A list tap maps through sideMenuAction to a screen
 * code. Header button clicks and list-dialog picks map to menu codes that activateMenu runs. The
 * optional ActivatePreCall hook runs before each action, and most actions start another screen and
 * finish the parent activity.
 */
package gr.RaldeBex;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Zenvodor.Logger;

import java.util.Vector;

public class SideDrawerHelper implements View.OnClickListener,
		AdapterView.OnItemClickListener,MyDialogs.ListDialogListener,
		View.OnLongClickListener 
{
	
	
   DrawerLayout drawerLayout;
   RelativeLayout sideTop;
   ListView sideMenu;
   LinearLayout sideParent;
   Activity parent;
   /**
    * Maps each side list position to its action code. onItemClick reads it and ignores positions
    * outside its length.
    */
   byte[] sideMenuAction;
   ActionBarDrawerToggle drawerToggle;
   ActivatePreCall caller;
   
   /**
    * Menu items of the most recent list dialog, in the order shown, so selected can turn an index
    * back into a code. Each handleCentreMenu call replaces it.
    */
   Vector selectList;
   
   /**
    * Hook run just before a drawer action, set with setPreCaller; null means no hook.
    */
   public interface ActivatePreCall
   {
	   public  void doPreCall();
   }
   
   
   
   
	public SideDrawerHelper(int size,View master,Activity p,byte current)
	{
		parent = p;
		caller = null;
		drawerLayout = new DrawerLayout(parent);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		// The panel is 240 density-independent pixels wide, converted by getPixels, and fills the
		// height.
		int width = ZenvodorApp.getPixels(parent, 240);
		DrawerLayout.LayoutParams dlp = new DrawerLayout.LayoutParams(width,LinearLayout.LayoutParams.MATCH_PARENT);
		DrawerLayout.LayoutParams dlp2 = new DrawerLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The panel opens from the start edge on the recent files screen and from the right edge
		// elsewhere; openDrawer repeats this choice.
		int grav = Gravity.START;
		if (ZenvodorActivity.rootScreen != ZenvodorActivity.RECENT_FILES_SCREEN)
			grav = Gravity.RIGHT;
		dlp.gravity = grav;
		// The main view is added first because DrawerLayout expects its content view before the
		// drawer.
		drawerLayout.addView(master,dlp2);
		
		sideMenuAction = new byte[size];			
		sideMenu = ZenvodorActivity.makeSideMenu(parent,sideMenuAction,current);
		sideMenu.setOnItemClickListener(this);
		   sideParent = new LinearLayout(parent);
		   sideParent.setOrientation(LinearLayout.VERTICAL);
		   LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		   sideTop = ZenvodorActivity.getSideTop(this,null);
		   sideParent.addView(sideTop,lp4);
		   LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			sideParent.addView(sideMenu,lp5);
			sideParent.setBackgroundColor(Color.BLACK);
			drawerLayout.addView(sideParent,dlp);

	}
	
	public void setPreCaller(ActivatePreCall c)
	{
		Logger.LogMessage(1,"Set caller to " + c);
		caller = c;
	}
   
   public DrawerLayout getDrawerLayout()
   {
	   return drawerLayout;
   }
   
   public void onItemClick(AdapterView<?> aparent,View view,int position,long id)
   {
	   // Out-of-range positions are only logged.
	   if ((position >= 0) && (position < sideMenuAction.length))
	   {	
		   Logger.LogMessage(1,"action selected " + sideMenuAction[position]);
		   drawerLayout.closeDrawer(sideParent);		   
		   if (caller != null)
			   caller.doPreCall();
		   // UPLOAD keeps this activity and opens the upload options list. Any other code starts
		   // that screen and finishes this activity.
		   if (sideMenuAction[position] == SideMenu.UPLOAD)
		   {
			   doUpload();
		   }
		   else
		   {
		       ZenvodorScreen.showScreen(sideMenuAction[position],parent,false);
		       parent.finish();
		   }
	   }
	   else 	   
		   Logger.LogMessage(1,"Position selected " + position );   		
   }
   
	private void addListener(RelativeLayout l,int id)
	{
		View child = l.findViewById(id);
		child.setOnClickListener(this);
	}
	
	private void doUpload()
	{
		Logger.LogMessage(1,"upload");
		// The user's choice comes back later through selected.
		handleCentreMenu(R.string.UPLOAD_OPTIONS,ZenvodorActivity.uploadsAll);

	}

	public void onClick(View v)
	{
		if (v != null)
		{
			int id = v.getId();
			if (id == R.id.upload)
			{
				doUpload();
			}
			else if (id == R.id.share)
			{
				Logger.LogMessage(1,"share");
				selectCode(ZenvodorActivity.MENU_SHARE_FILE);
			}
			else if (id == R.id.titleSetting)
			{
				Logger.LogMessage(1,"Settings");
				selectCode(ZenvodorActivity.MENU_SYSTEM);
			}
			else
			   Logger.LogMessage(1,"Got id " + id);
		}
	}
	
	public void openDrawer()
	{
		int grav = Gravity.LEFT;
		if (ZenvodorActivity.rootScreen != ZenvodorActivity.RECENT_FILES_SCREEN)
			grav = Gravity.RIGHT;
		drawerLayout.openDrawer(grav);			
	}
	
	 /**
	  * Names with no menu item are logged and left out, so dialog indexes count only the items
	  * found. Always returns true.
	  */
	 public boolean handleCentreMenu(int title,String[] items)
	 {
		   selectList = new Vector();
		   for (int i = 0;i < items.length;i++)
		   {
			   ZenvodorActivity.menuItem m = ZenvodorActivity.getMenuItem(items[i]);
			   if (m == null)
				   Logger.LogMessage(1,"Could not find menu item " + items[i]);
			   else
			   {
				   Logger.LogMessage(1,"Adding " + items[i] + " -> " + m.code);
			       selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(m.resource),m.code));
			   }
		   }
		   MyDialogs.showListDialog(ZenvodorApp.getResourceString(title),selectList,this);
		   return true;
	 }
	 
	public void selected(int index)
	{
		if (drawerLayout != null)
		   drawerLayout.closeDrawer(sideParent);
		// An index outside the list, or a pick made before any list was built, does nothing beyond
		// closing the drawer.
		if ((selectList != null) && (index < selectList.size()) && (index >= 0))
		{
			ZenvodorScreen.ourMenuItem m = (ZenvodorScreen.ourMenuItem)selectList.elementAt(index);
			if (caller != null)
				   caller.doPreCall();
			activateMenu(m.code);
		}
	}

	 /**
	  * Runs a menu code directly, the path used by the header buttons, with the same drawer close
	  * and hook as a list pick.
	  */
	 public void selectCode(int code)
	 {
			if (drawerLayout != null)
				   drawerLayout.closeDrawer(sideParent);
		      if (caller != null)
			          caller.doPreCall();
		      activateMenu(code);
	 }
	 
	 // returns true only when the application is shut down
	 public boolean activateMenu(int item)
	 {
		   boolean done = false;
		 
		   // Codes 4 and 12 to 16 start another screen and finish this activity. Code 3 keeps it.
		   // Code 10 shuts the app down and also finishes ZenvodorActivity.us.
		   switch(item)
		   {
		     case ZenvodorActivity.MENU_SET_SM:
		            ZenvodorActivity.setStatusAndMood();
			 break;
			 case ZenvodorActivity.MENU_SYSTEM:
			       // System setup is opened from the current activity rather than parent; parent
			       // is finished afterwards.
			       ZenvodorScreen.doConfigForReset(MyActivity.currentActivity,0,false);
				   parent.finish();
			 break; 
			 case ZenvodorActivity.MENU_CLOSE:
			       ZenvodorApp.getEngine().playUISound(R.raw.comoff);
                   ZenvodorApp.shutDown(true);	
				   if (ZenvodorActivity.us != null)
				         ZenvodorActivity.us.finish();
				   done = true;
			 break;				   
			 case ZenvodorActivity.MENU_BROWSE_CLOUD:
			       ZenvodorScreen.doBrowseCloud(parent);
				   parent.finish();
			 break;	
			 case ZenvodorActivity.MENU_UPLOAD_VIDEOS:
			       ZenvodorScreen.doUploadMedia(parent,3,true);
				    parent.finish();
			 break;	
			 case ZenvodorActivity.MENU_UPLOAD_PHOTOS:
			       ZenvodorScreen.doUploadMedia(parent,2,true);
				    parent.finish();
			 break;	 
		     case ZenvodorActivity.MENU_SHARE_FILE:
		            ZenvodorScreen.doShareFile(parent);
					parent.finish();
			 break;
			 case ZenvodorActivity.MENU_UPLOAD_MUSIC:
			       ZenvodorScreen.doUploadMedia(parent,5,false);
				    parent.finish();
			 break;	
		     default:
		    	  Logger.LogMessage(1,"Side drawer no code for " + item);
		   }
		   return done;		   
	 }

		/**
		 * Only the settings button reacts, by opening the main context menu list. The long click
		 * is reported as handled for every view.
		 */
		public boolean onLongClick(View v)
		{
			int id = v.getId();
			Logger.LogMessage(1,"Long click " + id);
			if (id == R.id.titleSetting)
			{
				drawerLayout.closeDrawer(sideParent);
				handleCentreMenu(R.string.CONTEXT_MENU,ZenvodorActivity.mainSideMenu);
			}
			return true;	
		}
	
}
