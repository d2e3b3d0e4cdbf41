/*
 * Shows either the device's non-system applications or a list of Ali entries received from the
 * engine, lets the user mark rows, and starts uploads of marked packages or downloads of marked
 * entries. onCreate builds a button bar over the list, registers for five engine event types,
 * requests the list and shows a wait dialog. The type-40 reply stores backupList and rebuilds the
 * rows on the UI thread. Each row's position in applicationList is also the session index handed
 * to transfers, so progress and install events find rows by position. Static helpers at the end
 * uninstall, install and look up packages through MyActivity.currentActivity.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Zenvodor.Ali;
import com.Zenvodor.AliProductUpdate;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.ProductUpload;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.io.File;
import java.util.List;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

public class AppListActivity extends MyListViewActivity implements EventListener
{
	/**
	 * Intent extra whose byte value picks the list mode; when the extra is absent, onCreate falls
	 * back to APP_LIST_LOCAL.
	 */
	public static final String INTENT_TYPE="com.zenvodor.alType";
	public static final byte APP_LIST_LOCAL=0;
	public static final byte APP_LIST_PLANET=1;

	/**
	 * The progress bitmap is scaled to this width, and a bar at 100 percent is drawn exactly this
	 * long; BAR_HEIGHT is the drawn thickness.
	 */
	private static final int BAR_WIDTH=200;
	private static final int BAR_HEIGHT=8;
	private static final boolean SWITCH_IN_APP=false;
	private static final boolean TAP_TO_CHECK=true;
	/**
	 * Option menu ids, all handled in onMenuItemSelected; MENU_RESTORE is declared further down at
	 * FIRST+4.
	 */
	private static final int MENU_BACKUP=Menu.FIRST;
	private static final int MENU_SHOW_BACKUP=Menu.FIRST+1;
	private static final int MENU_REMOVE_BACKUPS=Menu.FIRST+2;
	private static final int MENU_SHOW_LOCAL=Menu.FIRST+3;
	
	private static final int MENU_SHOW=Menu.FIRST+5;

	/**
	 * Context menu ids are offset by 50 so they never collide with the option menu ids.
	 */
	private static final int MENU_REMOVE_APPLICATION=Menu.FIRST+50;
	private static final int MENU_CHECK_APPLICATION=Menu.FIRST+51;
	private static final int MENU_RESTORE_APPLICATION=Menu.FIRST+52;
	private static final int MENU_MARK_RESTORE=Menu.FIRST+53;
	private static final int MENU_UNMARK_RESTORE=Menu.FIRST+54;
	private static final int MENU_MARK_BACKUP=Menu.FIRST+55;
	private static final int MENU_UNMARK_BACKUP=Menu.FIRST+56;
	private static final int MENU_RESTORE=Menu.FIRST+4;
	/**
	 * Points at this activity while it is in the foreground: it is set in onCreate and onResume
	 * and cleared in onPause.
	 */
	private static AppListActivity appList;
	/**
	 * Shared by every row view and loaded once in onCreate; cross is the upload icon in local mode
	 * and the download icon in planet mode.
	 */
	Bitmap cross;
	Bitmap tick;
	Bitmap empty;
	Bitmap emptyI;
	Bitmap bar;
	/**
	 * Row states: EMPTY is unmarked and CROSSED is marked for the action. TICKED means a
	 * counterpart was found (a backup for a local app, an installed package for a planet entry),
	 * and TICKED_CROSSED is a ticked planet row that is also marked. UNKNOWN is a local row built
	 * before any backup list arrived.
	 */
	private static final byte EMPTY=0;
	private static final byte TICKED=1;
	private static final byte CROSSED=2;
	private static final byte UNKNOWN=3;
	private static final byte TICKED_CROSSED=4;
	/**
	 * Every row icon is scaled to this size, and onDraw's default text offset of 54 is this width
	 * plus a 4-pixel gap.
	 */
	private static final int DEFAULT_BM_WIDTH=50;
	private static final int DEFAULT_BM_HEIGHT=50;
	/**
	 * Rows in display order; a row's position equals its id and the session index given to
	 * transfers, so reordering rows would send progress updates to the wrong row.
	 */
	Vector<AppListItem> applicationList;
	/**
	 * Either APP_LIST_LOCAL or APP_LIST_PLANET; it is changed later only by initPlanetList and
	 * initLocalList.
	 */
	byte appListType;
	private ListViewLayout listView;
	/**
	 * The last array delivered with event 40, null until then; planet rows are built from it in
	 * the same order, which findAppAndUpdateState relies on.
	 */
	Ali[] backupList;
	/**
	 * The third button, whose label and action follow the current mode through setTitleForList,
	 * initPlanetList, initLocalList and doRestoreBackup.
	 */
	Button restore;
	
	@Override
	public void onCreate(Bundle savedInstanceState)	
	{
		super.onCreate(savedInstanceState);
		// A vertical layout with a horizontal button row on top and the list view below it.
		LinearLayout master=new LinearLayout(this);
		master.setOrientation(LinearLayout.VERTICAL);
		LinearLayout buttons=new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button selectAll=new Button(this);
		selectAll.setText(R.string.MARK_ALL);
		Button clearAll=new Button(this);
		clearAll.setText(R.string.CLEAR_ALL);
		this.restore=new Button(this);
		this.restore.setText(R.string.BACKUP_APPLICATIONS);
		selectAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
            	markAll(true);            	
            }
        });
		clearAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
            	markAll(false); 
            }
        });
		this.restore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
            	doRestoreBackup();
            }
        });
	
		// Mark-all and clear-all share lp1 with weight 1, while the action button gets weight 2
		// and so takes twice their share of the spare width.
		LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.weight=1.0f;

		LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.weight=2.0f;


		buttons.addView(selectAll, lp1);
		buttons.addView(clearAll, lp1);
		buttons.addView(restore, lp2);
		listView=new ServiceListViewLayout(this);
		master.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		master.addView(listView);
		setContentView(master);
		// Listeners are registered before sendListAllDeviceApplications is called further down, so
		// the reply can reach eventOcurred.
		register();
	    Intent i=getIntent();
	    appListType=i.getByteExtra(INTENT_TYPE, APP_LIST_LOCAL);
  	    this.setTitleColor(0xff88d555);
	    this.setTitleForList();
	    // A blank 50x50 alpha-only bitmap.
	    emptyI=Bitmap.createBitmap(DEFAULT_BM_WIDTH, DEFAULT_BM_HEIGHT, Bitmap.Config.ALPHA_8);
	    this.bar=BitmapLoader.getScaledBitmapFromResource(R.raw.progress,BAR_WIDTH, -1);
		empty=BitmapLoader.getBitmapFromResource(R.drawable.ppa_not_selected);
	    // The cross icon is picked here from the starting mode.
	    if (appListType==APP_LIST_LOCAL)
	    	this.cross=BitmapLoader.getBitmapFromResource(R.drawable.ppa_upload);
	    else
	    	this.cross=BitmapLoader.getBitmapFromResource(R.drawable.ppa_download);
	    tick=BitmapLoader.getBitmapFromResource(R.drawable.ppa_selected);
	    // Both modes wait for the event-40 reply, which also gives local rows their statuses. The
	    // dialog is removed when that reply arrives or in onPause.
	    ZenvodorApp.getEngine().sendListAllDeviceApplications();
	    MyProgressDialog.show(this, R.string.WAIT_FOR_APPS);
	    appList=this;
	    // A long press on a list row opens onCreateContextMenu.
	    this.registerForContextMenu(this.listView.list);
	}
	
	@Override
	public void onPause()
	{
		// The wait dialog is also dropped here, so it does not outlive the visible activity.
		appList=null;
		super.onPause();
		MyProgressDialog.remove();
	}
	
	/**
	 * Undoes register. It is called only from onDestroy, so events still arrive while the activity
	 * is paused.
	 */
	private void unregister()
	{
		ZenvodorApp.getEngine().clearEventListener((byte)40);
		ZenvodorApp.getEngine().clearEventListener((byte)41);
		ZenvodorApp.getEngine().clearEventListener((byte)42);
		ZenvodorApp.getEngine().clearEventListener((byte)43);
		ZenvodorApp.getEngine().clearEventListener((byte)44);
	}
	
	// events: 40 product list, 41 icon, 42 product update, 43 package install, 44 FTP progress
	private void register()
	{
		ZenvodorApp.getEngine().addEventListener((byte)40, this);
		ZenvodorApp.getEngine().addEventListener((byte)41, this);
		ZenvodorApp.getEngine().addEventListener((byte)42, this);
		ZenvodorApp.getEngine().addEventListener((byte)43, this);
		ZenvodorApp.getEngine().addEventListener((byte)44, this);
	}

	public void onResume()
	{
		appList=this;
		super.onResume();
	}
	public void onDestroy()
	{
		super.onDestroy();
		unregister();
		Logger.LogMessage(1, "App list destroyed");
	}
	
	private void postUpdateList()
	{
		// The mode is captured when posting, so the rebuild uses the mode at that moment even if
		// it changes before the Runnable runs.
		final byte type=appListType;
    	runOnUiThread(new Runnable()
    	{
    		
    		public void run()
    		{
    	         if (type==APP_LIST_PLANET)
    	        	 fillData(backupList);
    	         else
    	        	 fillDataLocal();
    		}
    	});
	}

	/**
	 * Posts a planet-style rebuild from the given array instead of backupList.
	 */
	private void postUpdateList(final Ali []list)
	{
		runOnUiThread(new Runnable()
    	{
    		public void run()
    		{
    	         fillData(list);
    		}
    	});
	}
	
	/**
	 * Builds one row per installed non-system app in PackageManager order, with row ids 0, 1, 2
	 * and so on. Before backupList arrives every status is UNKNOWN; after it arrives each status
	 * is TICKED or EMPTY.
	 */
	private void fillDataLocal()
	{
		 PackageManager p=this.getPackageManager();
		 List<ApplicationInfo> list=p.getInstalledApplications(0);
		 this.applicationList=new Vector<AppListItem>();
	     for (int i=0; i<list.size(); i++)
	     {
	    	 ApplicationInfo pi=list.get(i);
	    	 // Updated system apps also carry FLAG_SYSTEM, so they are left out here, unlike the
	    	 // static removeApplication, which lets them through.
	    	 if ((pi.flags&ApplicationInfo.FLAG_SYSTEM)==0)
	    	 {
	    		 String text=p.getApplicationLabel(pi).toString();
	    		 // Null when the app icon is not a BitmapDrawable, and such a row is drawn without
	    		 // an icon.
	    		 Bitmap b=getAppBitmap(pi);
	    		 byte stat=getLocalStatus(pi);
	    		 AppListItem ali=new AppListItem(applicationList.size(),text, b, stat, pi);
	    		 applicationList.addElement(ali);
	    	  }
	    }
	    listView.setList(applicationList);
	}

	/**
	 * Rows keep the array order and are all EMPTY with no icon; a null array gives an empty list.
	 */
	private void fillData(ProductUpload []list)
	{
		this.applicationList=new Vector<AppListItem>();
	    if (list!=null)
	    {
	    	for (int i=0; i<list.length; i++)
	     	{
	    		AppListItem ali=new AppListItem(i, list[i].toString(), null, EMPTY, list[i]);
	    		applicationList.addElement(ali);
	    	}
	    }
	    listView.setList(applicationList);
	}
	
	/**
	 * Builds one row per entry at index i, so row i mirrors list[i]. A row is TICKED when some
	 * installed package matches the entry. Its icon comes from a cached file when one exists;
	 * otherwise a download is requested.
	 */
	private void fillData(Ali []list)
	{
		this.applicationList=new Vector<AppListItem>();
		// Fetched once outside the loop, including system apps, and matched against each entry.
		List<ApplicationInfo> llist=this.getPackageManager().getInstalledApplications(0);
	    if (list!=null)
	    {
	    	for (int i=0; i<list.length; i++)
	     	{
	    		byte []uuid=getImageUUID(list[i]);
	    		Bitmap b=getBitmap(uuid);
	    		// bpi is logged as text, or as "-" when it is absent.
	    		String bpi="-";
	    		if (list[i].bpi!=null)
	    			bpi=new String(list[i].bpi);
	    		Logger.LogMessage(1,"App "+list[i].title+" has ppi "+list[i].ppi+" bpi"+bpi);
	    		byte stat=getPlanetStatus(list[i], llist);
	    		AppListItem ali=new AppListItem(i, list[i].toString(), b, stat, list[i]);
	    		// The fetched icon comes back as event 41, and refreshIcon then fills in the row.
	    		if (b==null)
	    			ZenvodorApp.getEngine().downloadIcon((byte)18, uuid);
	    		applicationList.addElement(ali);
	    	}
	    }
	    listView.setList(applicationList);
	}
	
	private Bitmap getBitmap(byte []uuid)
	{
		// The file name is derived from the uuid by MyFile.objectName; callers treat a null result
		// as an icon that is not cached yet.
		return(BitmapLoader.getBitmapFromFile(MyFile.objectName(uuid), 0));
	}
	
	/**
	 * Runs on the UI thread through eventOcurred. Only in planet mode, it looks for a row still
	 * lacking an icon whose icon uuid matches, sets the loaded bitmap and redraws, returning after
	 * the first such row.
	 */
	private void refreshIcon(byte []icon)
	{
		if (this.appListType==APP_LIST_PLANET)
		{
			for (int i=0; i<this.applicationList.size(); i++)
			{
				 AppListItem ali=this.applicationList.elementAt(i);
				 if (ali.bmp==null)
				 {
					 Ali app=(Ali)ali.param;
			    	 if (Utils.compareUUID(icon, getImageUUID(app)))
			    	 {
			    		Bitmap b=getBitmap(icon);
			    		if (b!=null)
			    		{
			    			Logger.LogMessage(1, "Updated icon");
			    			ali.setBitmap(b);
			    			listView.setList(applicationList);
			    			return;
			    		}
			    	 }
				 }
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt every time it is shown, so its items follow the current mode.
		menu.clear();
		if (appListType==APP_LIST_LOCAL)
			menu.add(Menu.NONE, MENU_BACKUP, Menu.NONE, R.string.BACKUP_APPLICATIONS);
		else
		{
			menu.add(Menu.NONE, MENU_RESTORE, Menu.NONE, R.string.RESTORE_APPLICATION);
			menu.add(Menu.NONE, MENU_REMOVE_BACKUPS, Menu.NONE, R.string.REMOVE_APP_BACKUPS);
		}
		return true;
	}
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) 
    {
		boolean ret=true;
        switch (item.getItemId()) 
        {
            case MENU_BACKUP:
            	this.doBackup();
            	break;
            case MENU_SHOW_BACKUP:
            	// Empties the rows and switches to planet mode; rows reappear when the requested
            	// list comes back as event 40.
            	this.initPlanetList();
            	ZenvodorApp.getEngine().sendListAllDeviceApplications();
            	break;
            case MENU_RESTORE:
            	this.doRestore();
            	break;
           	case MENU_REMOVE_BACKUPS:
            	this.doRemoveBackups();
            	break;
            case MENU_SHOW_LOCAL:
            	this.initLocalList();
            	break;
            case MENU_SHOW:
            	this.doShow();
            	break;
            default:
            	ret=super.onMenuItemSelected(featureId, item);
        }
        return ret;
    }
    
    public void selectItem(long id)
    {
	
    }
    /**
     * A tap toggles EMPTY and CROSSED in both modes, and in planet mode also TICKED and
     * TICKED_CROSSED. UNKNOWN rows and ticked local rows do not change.
     */
    public void selectItem(View v,int index)
    {
    	AppListItem it=this.getItem(index);
    	if (it!=null)
    	{
    		if (it.status==EMPTY)
    			this.setItemStatus(index, CROSSED);
    		else if (it.status==CROSSED)
    			this.setItemStatus(index, EMPTY);
    		else
    		{
    			if (this.appListType==APP_LIST_PLANET)
    			{
    				if (it.status==TICKED)
    					this.setItemStatus(index, TICKED_CROSSED);
    				else if (it.status==TICKED_CROSSED)
    					this.setItemStatus(index, TICKED);
    			}
    		}
    	}
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
    	  // info.position is the index of the long-pressed row in applicationList.
    	  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    
          Logger.LogMessage(1, "View "+info.position+" caused context menu");
          menu.setHeaderTitle(R.string.CONTEXT_MENU);
          
          AppListItem it=this.getItem(info.position);
          if (it!=null)
          {
        	  // Only planet rows get an entry; local rows show just the header.
        	  if (appListType==APP_LIST_PLANET)
        	  {
        		  menu.add(0, MENU_REMOVE_APPLICATION, 0, R.string.REMOVE_APP_BACKUP);
        	  }
        	  else if (appListType==APP_LIST_LOCAL)
        	  {
        	  }
          }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
    	  // Every id is dispatched with the long-pressed row's position, and any other id is
    	  // ignored but still reported as handled.
    	  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
          int menuItemIndex = item.getItemId();
          
          switch(menuItemIndex)
          {
        	  case MENU_REMOVE_APPLICATION:
        		  this.removeApplication(info.position);
        		  break;
        	  case MENU_CHECK_APPLICATION:
        		  this.checkApplication(info.position);
        		  break;
        	  case MENU_MARK_RESTORE:
        	  case MENU_MARK_BACKUP:
        		  this.setItemStatus(info.position, CROSSED);
        		  break;
        	  case MENU_UNMARK_RESTORE:
        	  case MENU_UNMARK_BACKUP:
        		  this.setItemStatus(info.position, EMPTY);
        		  break;
        	  case MENU_RESTORE_APPLICATION:
        		  this.restoreApplication(info.position);
        		  break;
          }
          return true;
    }
    

    private void test()
    {
    	// Feeds a hand-built three-entry array through the same path as a real event 40.
    	Ali list[]={new Ali("Sonic the Hedgehog",0),
    				new Ali("Robocop",1),
    				new Ali("iRobot",2)};
    	eventOcurred((byte)40, list);
    }
    
	/**
	 * Engine callback for the five registered types; rebuilding and icon work are posted to the UI
	 * thread.
	 */
	public void eventOcurred(byte type, final Object data)
	{
		if (type==40)
		{
			// The stored array replaces the previous one and is used by the rebuild in either
			// mode.
			backupList=(Ali[])data;
			MyProgressDialog.remove();
			postUpdateList();
		}
		else if (type==41)
		{
			Logger.LogMessage(1, "Icon download");
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					refreshIcon((byte[])data);
				}
			});
		}
		else if (type==42)
		{
			AliProductUpdate update=(AliProductUpdate)data;
			// Any product update triggers a fresh list request, whose reply rebuilds the rows as
			// event 40.
			ZenvodorApp.getEngine().sendListAllDeviceApplications();
			
		}
		else if (type==43)
		{
			PackageInstallNotification ap=(PackageInstallNotification)data;
			handlePackageChange(ap);
		}
		else if (type==44)
		{
			PeerEngine.FTPProgressBlock b=(PeerEngine.FTPProgressBlock)data;
			updateDownloadBar(b);
		}
	}
	
	/**
	 * Only owner 1 blocks are handled, and sessionId is the row index passed when the transfer
	 * started. A total of 0 means failure: percent -1 hides the bar and clearing the block lets
	 * doBackup retry. Otherwise, for example, size 512 and total 2048 give 51200/2048 = 25
	 * percent, and a finished transfer unmarks the row.
	 */
	private void updateDownloadBar(PeerEngine.FTPProgressBlock blk)
	{
		if (blk.owner==1)
		{
			// upload progress belongs to the local list, download progress to the planet list
			if ((appListType==APP_LIST_LOCAL && blk.upload==1)
			   ||(appListType==APP_LIST_PLANET && blk.upload==0))
			{
				AppListItem it=this.getItem((int)blk.sessionId);
				if (it!=null)
				{
					if (blk.total==0)
					{
						it.setPercent(-1);
						it.setBlock(false); // downlaod failed
					}
					else
					{
						// Multiplying before dividing keeps small fractions from truncating to 0.
						int percent=(int)((blk.size*100)/blk.total);
						it.setPercent(percent);
						if (blk.size==blk.total) // finished (up/down)load
							it.setStatus(EMPTY);
					}
					// notifyDataChanged posts the redraw to the UI thread.
					this.notifyDataChanged();
				}
			}
			else
			{
				Logger.LogMessage(1,"Type is "+blk.upload+" list is "+appListType);
			}
		}
	}
	/**
	 * Maps true to CROSSED and false to EMPTY for the row at index, and does nothing before any
	 * rows exist.
	 */
	public void checkApp(int index,boolean state)
	{
		if (applicationList!=null)
		{
			byte s=state?CROSSED:EMPTY;
			applicationList.elementAt(index).setStatus(s);
		}
	}

	public void showList()
	{
		for (int i =0; i<applicationList.size(); i++)
		{
			Logger.LogMessage(1, "Application "+applicationList.elementAt(i).toString()+" is "+applicationList.elementAt(i).getChecked());
		}
	}
	
	
    /**
     * Each CROSSED row that is not blocked gets blocked and starts an upload of its
     * ApplicationInfo, with the row index as session. Blocked rows are skipped, so pressing again
     * does not start a second transfer for the same row. The cast assumes local mode, which is the
     * only mode its callers use it in.
     */
    private void doBackup()
    {
    	Logger.LogMessage(1,"Would backup");
    	for (int i=0; i<applicationList.size(); i++)
    	{
    		AppListItem it=applicationList.elementAt(i);
    		if (it.getChecked())
    		{
    			if (it.isBlocked())
    			{
    				Logger.LogMessage(1,"Blocked "+i);    				
    			}
    			else
    			{
    				it.setBlock(true);
	    			ApplicationInfo pi=(ApplicationInfo)it.param;
	    			Logger.LogMessage(1, "Application "+it.text+"->"+pi.publicSourceDir);
	    			ZenvodorApp.getEngine().startApplicationFTP(pi, i);
    			}
    		}
    	}
    }
    
    private void doShow()
    {
    	for (int i=0; i<applicationList.size(); i++)
    	{
    		AppListItem it=applicationList.elementAt(i);
    		Logger.LogMessage(1,"Application "+it.text+"->"+it.status);
    	}
    
    }
  
    /**
     * Sends one removal per CROSSED or TICKED_CROSSED entry, then a single list request to refresh
     * all rows.
     */
    private void doRemoveBackups()
    {
    	for (int i=0; i<applicationList.size(); i++)
    	{
    		AppListItem it=applicationList.elementAt(i);
    		if (it.getChecked() || it.getCheckedTicked())
    		{
    			Ali backup=(Ali)it.param;
    			this.removeAliApplication(backup);
    		}
    	}
    	ZenvodorApp.getEngine().sendListAllDeviceApplications();
    }
    
    private void initPlanetList()
    {
    	this.appListType=APP_LIST_PLANET;
    	restore.setText(R.string.RESTORE_APPLICATION);
    	this.setTitle(R.string.PLANET_APPLICATIONS);;
    	// The null array empties the rows until the next event 40 supplies entries.
    	this.fillData((Ali [])null);
    }

    private void initLocalList()
    {
    	this.appListType=APP_LIST_LOCAL;
    	restore.setText(R.string.BACKUP_APPLICATIONS);
    	this.setTitle(R.string.DEVICE_APPLICATIONS);
    	// Rebuilds immediately from PackageManager, with statuses taken from whatever backupList
    	// is held now.
    	this.fillDataLocal();
    }

    private void setTitleForList()
    {
    	if (appListType==APP_LIST_LOCAL)
    	{
    		this.setTitle(R.string.DEVICE_APPLICATIONS);
    		this.restore.setText(R.string.BACKUP_APPLICATIONS);
    	}
    	else
    	{
    		this.setTitle(R.string.PLANET_APPLICATIONS);
    		restore.setText(R.string.RESTORE_APPLICATION);;
    	}
    }

    /**
     * The guard accepts only an in-range index in planet mode; it removes that one entry and then
     * requests a fresh list.
     */
    private void removeApplication(int index)
    {
    	if (this.applicationList!=null && index>=0 && index<applicationList.size() && appListType==APP_LIST_PLANET)
    	{
    		AppListItem it=applicationList.elementAt(index);
			Ali backup=(Ali)it.param;
			removeAliApplication(backup);
			ZenvodorApp.getEngine().sendListAllDeviceApplications();
    	}
    }
 
    /**
     * Entries carrying bpi are removed as a backup by bpi; the others are removed from the device
     * by productId.
     */
    private void removeAliApplication(Ali app)
    {
		if (app.gotBpi())
    	{
			Logger.LogMessage(1, "Removing Application "+app.title+"="+new String(app.bpi)+" uuid"+UtilsHex.toHexString(app.getFileUUID()));
    		ZenvodorApp.getEngine().sendRemoveApplicationBackup(app.bpi);
    	}
    	else
    	{
    		Logger.LogMessage(1, "Removing Application "+app.title+"="+app.productId+" uuid"+UtilsHex.toHexString(app.getFileUUID()));
    		ZenvodorApp.getEngine().sendRemoveApplicationFromDevice(app.productId);
    	}
	
    }
    /**
     * Each CROSSED row starts a download with its row index as session. A TICKED_CROSSED row has
     * its mark dropped back to TICKED instead, so no download starts for it.
     */
    private void doRestore()
    {         
    	Logger.LogMessage(1,"Would Restore");
    	for (int i=0; i<applicationList.size(); i++)
    	{
    		AppListItem it=applicationList.elementAt(i);
    		if (it.getChecked())
    		{
    			Ali backup=(Ali)it.param;
    			ZenvodorApp.getEngine().startApplicationDownload(backup.getFilename(), backup.getFileUUID(), backup,i);
    		}
    		else if (it.getCheckedTicked())
    		{
    			this.setItemStatus(i, TICKED);
    		}
    	}
    }
    
    /**
     * Same guard as removeApplication, starting one download for the chosen row.
     */
    private void restoreApplication(int index)
    {
    	if (this.applicationList!=null && index>=0 && index<applicationList.size() && appListType==APP_LIST_PLANET)
    	{
    		AppListItem it=applicationList.elementAt(index);
			Ali backup=(Ali)it.param;
			ZenvodorApp.getEngine().startApplicationDownload(backup.getFilename(), backup.getFileUUID(), backup, index);
    	}
    }
    
    private static Bitmap getAppBitmap(ApplicationInfo info)
    {
    	PackageManager p=ZenvodorApp.getContext().getPackageManager();
    	
    	// Non-bitmap drawables give null, and the row then has no icon.
    	Drawable d=info.loadIcon(p);
	    if (d instanceof BitmapDrawable)
	    	return(((BitmapDrawable)d).getBitmap());
	    return(null);
    }

    /**
     * Local mode only: sends a check request keyed by getBPI of the row's package.
     */
    private void checkApplication(int index)
    {
    	if (this.applicationList!=null && index>=0 && index<applicationList.size() && appListType==APP_LIST_LOCAL)
    	{
    		AppListItem it=applicationList.elementAt(index);
			ApplicationInfo pi=(ApplicationInfo)it.param;
			PackageManager p=this.getPackageManager();
			String title=p.getApplicationLabel(pi).toString();
			Logger.LogMessage(1, "Check Application backup"+title);
			byte []bpi=AppListActivity.getBPI(pi);
			ZenvodorApp.getEngine().sendCheckApplicationLockerForBackup(bpi);
    	}
    }
    /**
     * Returns null when there are no rows or the index is out of range; updateDownloadBar relies
     * on this for session -1.
     */
    private AppListItem getItem(int index)
    {
    	AppListItem it=null;
    	if (this.applicationList!=null && index>=0 && index<applicationList.size())
    	{
    		it=this.applicationList.elementAt(index);
    	}
    	return(it);
    }
    
    /**
     * Expects a valid index: getItem returns null otherwise, and the status call would then throw
     * NullPointerException.
     */
    private void setItemStatus(int index,byte status)
    {
    	AppListItem it=this.getItem(index);
    	it.setStatus(status);
    }
    
    /**
     * UNKNOWN until a backup list has arrived, then TICKED if any entry matches the app, else
     * EMPTY.
     */
    private byte getLocalStatus(ApplicationInfo pi)
    {
    	if (backupList!=null)
    	{
    		byte []bpi=getBPI(pi);
    		for (int i=0; i<backupList.length; i++)
    		{
    			if (this.compareApps(bpi, backupList[i]))
    				return(TICKED);
    		}
    		return(EMPTY);
    	}
    	return(UNKNOWN);    	
    }
    
    /**
     * A linear scan of all installed apps per entry, so building the list costs entries times
     * packages comparisons.
     */
    private byte getPlanetStatus(Ali planet,List<ApplicationInfo>list)
    {
    	for (int j=0; j<list.size(); j++)
    	 {
    		 ApplicationInfo it=list.get(j);
    		 byte []bpi=getBPI(it);
    		 if (this.compareApps(bpi, planet))
    			 return(TICKED);
    	 }
    	return(EMPTY);
    }
    
    /**
     * When the entry has no bpi, one is derived from the package name the engine maps its ppi to,
     * and an unmapped ppi never matches. The byte arrays are compared with Utils.compareArray.
     */
    private boolean compareApps(byte []bpi,Ali backup)
    {
    	byte []backupBpi;
    	if (backup.bpi==null)    			
    	{
    		String pname=ZenvodorApp.getEngine().getAppPackageName(backup.ppi);
    		if (pname==null)
    			return(false);
    		backupBpi=AppListActivity.getBPI(pname);
    	}
    	else
    		backupBpi=backup.bpi;
    	return(Utils.compareArray(bpi, backupBpi));    	
    	
    }
    public static byte []getBPI(ApplicationInfo info)
    {
    	return(getBPI(info.packageName));
    }
    
    /**
     * For example, "com.example.app" becomes the bytes of "Android.com.example.app", encoded with
     * the platform default charset.
     */
    public static byte []getBPI(String name)
    {
		String bpi="Android."+name;
		return(bpi.getBytes());
    }
    
    /**
     * Action of the third button: upload in local mode, download in planet mode.
     */
    private void doRestoreBackup()
    {
    	if (appListType==APP_LIST_LOCAL)
    		doBackup();
    	else 
    		doRestore();
    }
    
    /**
     * Marking turns EMPTY into CROSSED and, in planet mode, TICKED into TICKED_CROSSED; clearing
     * reverses both. UNKNOWN rows are never touched, and the list redraws only if some row
     * changed.
     */
    private void markAll(boolean set)
    {
    	boolean changed=false;
    	byte checkState;
    	byte state;
    	byte state2,checkState2;
    	if (set)
    	{
    		checkState=EMPTY;
    		state=CROSSED;
    		state2=TICKED_CROSSED;
    		checkState2=TICKED;
    	}
    	else
    	{
    		checkState=CROSSED;
    		state=EMPTY;
    		state2=TICKED;
    		checkState2=TICKED_CROSSED;
    	}
    	for (int i=0; i<this.applicationList.size(); i++)
    	{
    		AppListItem it=applicationList.elementAt(i);
    		if (it.isCheckable(checkState))
    		{
    			it.setStatus(state);
    			changed=true;
    		}
    		else if (appListType==APP_LIST_PLANET && it.isCheckable(checkState2))
    		{
    			it.setStatus(state2);
    			changed=true;
    		}
    	}
    	if (changed)
    		notifyDataChanged();
    }
    
    /**
     * For ADDED or REMOVED, local mode rebuilds every row, while planet mode reticks or unticks
     * just the matching entry. REPLACE_ADD and REPLACE_REMOVE are ignored.
     */
    private void handlePackageChange(PackageInstallNotification ap)
    {
    	Logger.LogMessage(1,"Got package change for "+ap.name);
    	if (ap.state==PackageInstallNotification.ADDED || ap.state==PackageInstallNotification.REMOVED)
    	{
    		if (appListType==APP_LIST_LOCAL)
    		{
    			this.postUpdateList();
    		}
    		else
    		{
    			byte []bpi=AppListActivity.getBPI(ap.name);
    			if (ap.state==PackageInstallNotification.ADDED)
    			{
    				this.findAppAndUpdateState(bpi,TICKED);
    			}
    			else
    			{
    				this.findAppAndUpdateState(bpi,EMPTY);
    			}    			
    		}
    	}
    	else if (ap.state==PackageInstallNotification.DOWNLOADED)
    	{
    		// For download outcomes, name is used as raw bytes without the "Android." prefix that
    		// getBPI adds.
    		byte []bpi=ap.name.getBytes();
    		this.findAppAndUpdateState(bpi,EMPTY);
    	}
    	else if (ap.state==PackageInstallNotification.FAILED_DOWNLOAD)
    	{
    		byte []bpi=ap.name.getBytes();
    		Ali app=this.findAppAndUpdateState(bpi,EMPTY);
    		// The message names the matched entry when one was found, else the raw name from the
    		// notification.
    		ErrorDialog.showMessage(R.string.RESTORE_APP_FAILED, app!=null?app.toString():ap.name);    		
    	}
    }
    
    /**
     * Takes row i to be the row for backupList[i], as fillData(backupList) lays them out. It
     * resets the first matching row's status, progress and block, and returns that entry, or null
     * when nothing matches or no list is held.
     */
    private Ali findAppAndUpdateState(byte []bpi,byte state)
    {
		if (this.backupList!=null)
		{
			Logger.LogMessage(1,"BPI is "+new String(bpi));
    		for (int i=0; i<backupList.length; i++)
	    	{
    			if (this.compareApps(bpi, backupList[i]))
    			{
    				AppListItem apl=this.getItem(i);
    				Logger.LogMessage(1, "Changing status for "+apl.text);
        			apl.setStatus(state);
        			apl.setPercent(-1);
        			apl.setBlock(false);
        			notifyDataChanged();
        			return(backupList[i]);
    			}
	    	}
    	}
		return(null);
    }
    private void notifyDataChanged()
    {
    	// Posting lets engine callbacks on other threads trigger a redraw.
    	runOnUiThread(new Runnable()
    	{
    		
    		public void run()
    		{
    	         listView.notifyDataChanged();
    		}
    	});
    }

    private byte []getImageUUID(Ali app)
    {
    	// The medium icon uuid, used both to name the cached file and to match event-41 replies.
    	return(app.aliCep.entity_icon_medium_uuid);
    }

	/**
	 * Row model. param holds an ApplicationInfo in local mode, an Ali in planet mode, or a
	 * ProductUpload. percent is -1 when no bar is shown, and blocked is set while doBackup's
	 * upload for the row is under way.
	 */
	public class AppListItem extends ListViewObject
	{
		int id;
		String text;
		byte status;
		Object param;
		Bitmap bmp;
		int percent;
		boolean blocked;
		AppListItem(int i,String t,Bitmap b,byte st,Object p)
		{
			id=i;
			text=t;
			status=st;
			param=p;
			this.percent=-1;
			this.blocked=false;
			this.setBitmap(b);
		}
		
		public void setBitmap(Bitmap b)
		{
			// Stores a 50x50 scaled copy of the bitmap, or null to draw the row without an icon.
			if (b!=null)
				bmp=BitmapLoader.getScaledBitmapFromBitmap(b, DEFAULT_BM_WIDTH, DEFAULT_BM_HEIGHT);
			else
				bmp=null;
		}
		
		Object getParam()
		{
			return(param);
		}
		
		
		public String toString()
		{
			return(text);
		}
		/**
		 * convertToView makes a fresh view, while fillInView refreshes a reused one; both pass the
		 * row's current text, icon, status and progress.
		 */
		public View convertToView(Context c,int pos)
		{
			AppListItemView saveView=new AppListItemView(c, text,bmp,status,id,percent);
			return(saveView);
		}
		public void fillInView(View v,int pos)
		{
			 AppListItemView saveView=(AppListItemView)v;
			 saveView.setInfo(text, bmp,status,id,percent);
		}

		public void setStatus(byte st)
		{
			status=st;
		}
		
		public void setPercent(int p)
		{
			this.percent=p;
		}
		
		public boolean isBlocked()
		{
			return(this.blocked);
		}
		
		public void setBlock(boolean b)
		{
			this.blocked=b;
		}
		
		public boolean getChecked()
		{
			return(status==CROSSED);
		}
		
		public boolean getCheckedTicked()
		{
			return(status==TICKED_CROSSED);
		}
		/**
		 * True only when the current status equals st; markAll uses it to pick rows.
		 */
		public boolean isCheckable(byte st)
		{
			return(status==st);
		}
	}
	
	/**
	 * Draws one row: icon at top left, label, status bitmap at the right edge, and a progress bar
	 * under the label.
	 */
	public class AppListItemView extends View
	{
		String text;
		int id;
		Paint paint;
		Bitmap icon;
		Bitmap status;
		Paint smallPaint;
		int percent;
		AppListItemView(Context c,String t1,Bitmap b,byte stat,int dbid,int p) 
		{
			super(c);
			id=dbid;
			text=t1;
			icon=b;
		    paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	        paint.setColor(Color.WHITE);
	        // Text size is the scaled value ZenvodorApp.getFontSize returns for 16.
	        paint.setTextSize(ZenvodorApp.getFontSize(16));
	        status=getStatusBitmap(stat);
	        this.percent=p;
		}
		
		public void setPercent(int p)
		{
			this.percent=p;
		}
		
		public void setInfo(String t1,Bitmap b,byte stat,int dbid,int p)
		{
			id=dbid;
			text=t1;
			status=getStatusBitmap(stat);
			icon=b;
			percent=p;
		}
		
		public void setStatus(byte stat)
		{
			status=getStatusBitmap(stat);
			this.postInvalidate();
		}
		
	    private void addBitmap(Bitmap b)
	    {
	    	icon=b==null?emptyI:b;
	    }
		/**
		 * CROSSED and TICKED_CROSSED both show the cross and TICKED shows the tick; EMPTY and
		 * UNKNOWN show the unselected bitmap.
		 */
		private Bitmap getStatusBitmap(byte status)
		{
			   Bitmap res=empty;
			   if (status==CROSSED || status==TICKED_CROSSED)
				      res=cross;
			   else if (status==TICKED)
				      res=tick;
			   return(res);
		}
		
		  @Override
	     protected void onMeasure(int wMeasureSpec, int hMeasureSpec)
		  {
	    
	            int mWidth;
	            int mHeight;
	    
	            // Measure the width
	            mWidth = measureWidth(wMeasureSpec);
	    
	            // Measure the height
	            mHeight = measureHeight(hMeasureSpec);

	            // Respect the required height and width
	            setMeasuredDimension(mWidth, mHeight);
	     }

	     // tallest of icon, status bitmap and two text lines
	     int measureHeight(int hMeasureSpec) 
	     {
	            int specMode = MeasureSpec.getMode(hMeasureSpec);
	            int specSize = MeasureSpec.getSize(hMeasureSpec);
	            int eicon=0;
	            if (icon!=null)
	            	eicon=icon.getHeight();
	            if (status!=null)
	            {
	            	int h=status.getHeight();
	            	if (h>eicon)
	            		eicon=h;
	            }
	            // For example, a 50-pixel icon, a 40-pixel status bitmap and a font spacing of 20
	            // give two lines of 40, so the row is 50 tall; the spec is not consulted.
	            int fh=(int) paint.getFontSpacing();
	            int th=(fh*2);
	            if (th>eicon)
	            	eicon=th;
	            return(eicon);
	      }

	      /**
	       * Takes the spec size whatever the spec mode is.
	       */
	      int measureWidth(int hMeasureSpec) 
	      {
	            int specMode = MeasureSpec.getMode(hMeasureSpec);
	            int specSize = MeasureSpec.getSize(hMeasureSpec);
	            return(specSize);
	      }


	  protected void onDraw(Canvas c)
		{
			super.onDraw(c);
			int width=this.getMeasuredWidth();
			int height=this.getMeasuredHeight();
			Rect r=c.getClipBounds();
			// When there is no icon, the text starts where it would after a 50-pixel icon plus the
			// 4-pixel gap.
			int x=54;
			if (icon!=null)
			{
			 int i=(height-icon.getHeight())/2;
			 c.drawBitmap(icon, 0.0f, 0.0f, paint);
			 x=icon.getWidth()+4;
			}
			
			// The label and bar are centred as one block: height 50, spacing 20 and bar 8 give ty
			// = (50-20-8)/2 = 11, so the bar spans y 31 to 39.
			int ty=(height-(int)paint.getFontSpacing()-BAR_HEIGHT)/2;
			paint.setColor(0xffffffff);
		    c.drawText(text, x, ty-(int)paint.ascent(), paint);
		    // The status bitmap is vertically centred against the right edge.
		    int y=(height-status.getHeight())/2;
		    c.drawBitmap(status, width-status.getWidth(), y, paint);
		    // Values of 0 and -1 draw no bar.
		    if (percent>0)
		    {
		    	if ((width-status.getWidth()-x-4)>BAR_WIDTH)
		    	{
		    		
		    	}
		    	// progress bar below the text, scaled to the percentage
		    	int bw=(percent*BAR_WIDTH)/100;
		    	y=ty+(int)paint.getFontSpacing();
		    	Rect src=new Rect();
		    	Rect dst=new Rect();
		    	src.left=0;
		    	src.top=0;
		    	src.bottom=AppListActivity.this.bar.getHeight()-1;
		    	src.right=AppListActivity.this.bar.getWidth()-1;
		    	dst.top=y;
		    	dst.bottom=y+BAR_HEIGHT;
		    	dst.left=x+2;
		    	dst.right=x+2+bw;
		    	c.drawBitmap(AppListActivity.this.bar, src, dst, paint);
		   }
		}
	}

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) 
    {
    	// Back finishes the activity, and the key is still passed on to the superclass.
    	if (event.getAction()==KeyEvent.ACTION_DOWN)
    	{
    		switch (keycode)
    		{
    			case KeyEvent.KEYCODE_BACK:
    			Logger.LogMessage(1, "In  key down ALA");
    				this.finish();
    				break;
    		}
         }
       return super.onKeyDown(keycode, event);
    }

/**
 * Describes a package change. The boolean constructor yields only the four install and remove
 * states, while the byte constructor takes any state, including FAILED_DOWNLOAD and DOWNLOADED.
 */
public static class PackageInstallNotification
{
	public static final byte REMOVED=0;
	public static final byte ADDED=1;
	public static final byte REPLACE_REMOVE=2;
	public static final byte REPLACE_ADD=3;
	public static final byte FAILED_DOWNLOAD=4;
	public static final byte DOWNLOADED=5;
	public String name;
	public int uuid;
	public byte state;
	/**
	 * Adding gives ADDED, or REPLACE_ADD when replacing; removing gives REMOVED, or REPLACE_REMOVE
	 * when replacing.
	 */
	PackageInstallNotification(String n,int u,boolean add,boolean replace)
	{
		this.name=n;
		this.uuid=u;
		if (add)
		{
			if (replace)
				this.state=REPLACE_ADD;
			else
				this.state=ADDED;
		}
		else
		{
			if (replace)
				this.state=REPLACE_REMOVE;
			else
				this.state=REMOVED;
		}
	}
	
	PackageInstallNotification(String n,int u,byte st)
	{
		this.name=n;
		this.uuid=u;
		this.state=st;
	}
}

/**
 * Works out the key to match, from app.bpi or from the package name stored for its ppi, then scans
 * installed apps for the first whose getBPI equals it. It records the pending change with the
 * engine and opens the system uninstall screen for that package.
 */
public static void removeApplication(Ali app)
{
	PackageManager p=MyActivity.currentActivity.getPackageManager();
	List<PackageInfo> list=p.getInstalledPackages(PackageManager.GET_PERMISSIONS);
	int count=list.size();
	Log.d("Test",""+count+" packages are installed ");
	byte []abpi=null;
	if (app.bpi!=null)
	{
		abpi=app.bpi;
		Logger.LogMessage(1, "Using bpi "+new String(app.bpi)+" from app");
	}
	else
	{
		AppDBAdapter.AppBlock ab=ZenvodorApp.getEngine().getAppBlock(app.ppi);
		if (ab==null)
			Logger.LogMessage(1, "No BPI and no entry for ppi "+app.ppi);
		else
		{
			abpi=AppListActivity.getBPI(ab.packageName);
			Logger.LogMessage(1, "Using bpi "+new String(abpi)+" from db for ppi "+app.ppi);
		}
	}
	for (int i =0; i<count; i++)
	{
		PackageInfo pi=list.get(i);
		int flag=pi.applicationInfo.flags;
		// Unlike fillDataLocal, updated system apps are included here.
		if ((flag&ApplicationInfo.FLAG_SYSTEM)==0 || (flag&ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)!=0)
		{
			String packagen=pi.packageName;
			Logger.LogMessage(1, "Package is "+packagen);
			byte []bpi=getBPI(packagen);
			if (Utils.compareArray(bpi, abpi))
			{
				Logger.LogMessage(1, "Killing "+packagen);
				// The pending entry is recorded before the uninstall screen opens.
				ZenvodorApp.getEngine().addPendingAppInstall(packagen,app);
				try
				{
					Uri packageURI = Uri.parse("package:"+packagen);
					Intent uIntent = new Intent(Intent.ACTION_DELETE, packageURI);
					MyActivity.currentActivity.startActivity(uIntent);
				}
				catch (Exception e)
				{
					Logger.LogMessage(1, "Attemtpt to uninstall threw "+e.toString());
				}
				// The scan stops at the first match even if opening the screen threw.
				return;
			}
		}
	}
}

public static void installApplication(Ali 	backup)
{
	// Session index -1 makes updateDownloadBar's getItem return null, so no row shows this
	// transfer's progress.
	ZenvodorApp.getEngine().startApplicationDownload(backup.getFilename(), backup.getFileUUID(), backup, -1);
}

/**
 * Opens the package installer for the archive and returns at once, without waiting for the
 * install. It returns the package name read from the archive, or null when the archive cannot be
 * parsed.
 */
public static String doInstall(final String path)
{
	Logger.LogMessage(1,"Installing ..."+path);
	File f=new File(path);
	PackageInfo pi=MyActivity.currentActivity.getPackageManager().getPackageArchiveInfo(path, 0);
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
	MyActivity.currentActivity.startActivity(intent);
	return(pi!=null?pi.packageName:null);
}

public static PackageInfo getPackageInfo(String app)
{
	PackageManager m=MyActivity.currentActivity.getPackageManager();
	PackageInfo info=null;
	// Any exception, including an app that is not installed, leaves the result null.
	try
	{
		info=m.getPackageInfo(app, 0);
	}
	catch (Exception e)
	{
		
	}
	return(info);
}
}
