/*
 * Hosts the remote browsing screen. onCreate stacks one of two title bars above a
 * RemoteDiskGridBrowser, optionally wraps them in a side drawer, shows a progress dialog and asks
 * the engine for either one device's drives or the list of connected devices. The static
 * remoteBrowserActivity is set in onCreate and onResume and cleared in onPause. The options and
 * context menus are rebuilt from the chosen list object's menu items, and a selection is mapped
 * back to an item by subtracting an id offset. Engine events, registered in onStart and cleared in
 * onStop, can trigger a device list refresh.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;
import com.Zenvodor.MyDir;
import com.Zenvodor.MyFile;
import gr.RaldeBex.Media.MyListViewActivity;

public class RemoteDiskBrowserActivity extends MyListViewActivity implements EventListener,
												 TitleBarAndTwoButtons.TitleListener, ServiceListTitle.PlusListener, SideDrawerHelper.ActivatePreCall {
	/**
	 * Set in onCreate and onResume and set to null in onPause, so it is null while the activity is
	 * paused.
	 */
	public static RemoteDiskBrowserActivity remoteBrowserActivity;
	private RemoteDiskGridBrowser remoteBrowser;
	
	/**
	 * Options ids for per-object items start here, leaving 1 and 2 for close and zoom; item i gets
	 * id 3+i.
	 */
	private static final int MENU_CONTEXT = 3;
	
	private static final int MENU_CLOSE = 1;
	private static final int MENU_ZOOM = 2;
	
	ServiceListTitle titleS;
	TitleBarAndTwoButtons titleT;
	/**
	 * Button indices of the ServiceListTitle that pressed maps to actions; -1 means the current
	 * layout has no such button.
	 */
	int goBack, sideMenu, toggle;
	
	SideDrawerHelper drawerHelper;

	private static final int LIST_ICON = R.drawable.list;
	private static final int GRID_ICON = R.drawable.grid;

	
	public void onCreate(Bundle icicle) {
	       super.onCreate(icicle);
	       
	       this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	       // Stays -1 without the device extra; -1 then requests the connected-device list instead
	       // of drives, and the browser is built with fromDevice false.
	       long dev = -1;
	       Intent i = getIntent();
	       if (i.hasExtra("com.Zenvodor.device")) {
	    	   dev = i.getLongExtra("com.Zenvodor.device", 0);
	       }
	       
	       
	       
	       remoteBrowser = new RemoteDiskGridBrowser(this, dev);
	       LinearLayout l = new LinearLayout(this);
	       l.setOrientation(LinearLayout.VERTICAL);
	       
	       remoteBrowser.getSortResource();
	       
	       // A non-zero HOME selects the icon-button title; otherwise a title with a BACK text
	       // button and a list icon is used.
	       if (ZenvodorApp.HOME != 0) {
	    	  int br = LIST_ICON;
	    	  int bl = ZenvodorApp.HOME;
	    	  goBack = 0;
	    	  sideMenu = -1;
	    	  toggle = 1;
	    	  // Default layout: back is 0 and toggle is 1. The first recent-files layout puts the
	    	  // side menu at 0 with no back. The second puts the side menu at 1 and toggle at 0,
	    	  // with no back, and swaps the two icons.
	    	  if (ZenvodorActivity.isRecentFilesScreen1()) {
	    		  goBack = -1;
	    		  sideMenu = 0;
	    	  }
	    	  else if (ZenvodorActivity.isRecentFilesScreen2()) {
	    		  br = ZenvodorApp.HOME;
	    		  bl = R.drawable.list;
	    		  sideMenu = 1;
	    		  goBack = -1;
	    		  toggle = 0;
	    	  }
		       titleS = new ServiceListTitle(this, ZenvodorApp.getRemoteBrowserName(),
			 		br,
			 		bl,
			 		this,
			 		false,
			 		false);
		       // The first argument is true only when toggle is button 0; visibility starts false
		       // and is later set by setToggleState from setList's grid result.
		       titleS.setButtonVisible(toggle == 0, false);
		       l.addView(titleS);
	       }
	       else {
	    	   titleT = new TitleBarAndTwoButtons(this,
	    	    		ZenvodorApp.getRemoteBrowserName(), R.string.BACK,
	    	    		LIST_ICON,
	    	    		this,
	    	    		false);
	    	    	titleT.setButtonVisible(false, false);
	    	    	l.addView(titleT);
	       }
	   	
	       
	       
	       l.addView(remoteBrowser);
	       // Without a side menu size drawerHelper stays null, which pressed checks before opening
	       // the drawer.
	       if (ZenvodorActivity.sideMenuSize > 0) {
	    	   drawerHelper = new SideDrawerHelper(ZenvodorActivity.sideMenuSize, l, this, (byte) 5);
	    	   drawerHelper.setPreCaller(this);
	    	   setContentView(drawerHelper.getDrawerLayout());
	       }
	       else
	    	   setContentView(l);
	       
	       int backColour = ZenvodorApp.getBackgroundColour(9);
	       this.getWindow().getDecorView().setBackgroundColor(backColour); 
	       // The dialog stays up until setList or onStop removes it.
	       remoteBrowser.showProgress();
	 
	       remoteBrowserActivity = this;
	       if (dev != -1)
	    	   ZenvodorApp.getEngine().sendGetDrives(dev);
	       else
	    	   ZenvodorApp.getEngine().sendGetConnectedDevicesList();
	       
	       menuItems = null;
	       
	       // The list view is registered here; toggleGrid registers it again because toggling can
	       // change the view.
	       View v = remoteBrowser.getList();
		   registerForContextMenu(v);	       
	}
	
	public void onPause() {
		remoteBrowserActivity = null;
		// Deletes the folder where the browser caches downloaded thumbnails, so cached thumbnails
		// do not outlive leaving the screen.
		MyDir.delete(MyFile.fullZenvodorName(RemoteDiskGridBrowser.FOLDER_NAME_DIR), false);
		super.onPause();
	}
	
	public void onResume() {
		remoteBrowserActivity = this;
		super.onResume();
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
	
	public RemoteDiskBrowserInterface getRemoteBrowser() {
		return remoteBrowser;
	}
	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
		
	}
	
	/**
	 * The selection is captured when the menu is prepared, so the chosen action applies to the
	 * object the menu was built for.
	 */
	int savedItem;
	
    /**
     * Shared by the options and context menus; the selection handlers index into whichever array
     * was built last.
     */
    private RemoteDiskBrowserMenuItem[] menuItems;
    
    /**
     * Count of per-object items now in the options menu, so the next prepare removes exactly those
     * ids.
     */
    private int optionsItemCount;
    
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		RemoteListObject lo = remoteBrowser.getSelectedObject();
		menu.removeItem(MENU_CLOSE);
		menu.removeItem(MENU_ZOOM);
		for(int i = 0; i < optionsItemCount; i++)
			menu.removeItem(MENU_CONTEXT+i);
		optionsItemCount = 0;
		savedItem = remoteBrowser.getSelectedIndex();
		if (lo != null) {
			menuItems = lo.addMenuItems(remoteBrowser);
			if (menuItems != null) {
				for(int i = 0; i < menuItems.length; i++)
					menu.add(0, (MENU_CONTEXT+i), 0, menuItems[i].stringId);
				optionsItemCount = menuItems.length;
			}
		}
		menu.add(0, MENU_CLOSE, 0, R.string.CLOSE);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int index = item.getItemId();
		// Ids below 3 are fixed items; close finishes the activity and returns false.
		if (index < MENU_CONTEXT) {
			switch(index) {
			case MENU_CLOSE:
				finish();
				return false;
			}
		}
		else {
			// For example, id 5 becomes index 2 and runs menuItems[2] on savedItem.
			index -= MENU_CONTEXT;
			if (menuItems != null && 
				index < menuItems.length) {
				menuItems[index].doAction(savedItem);
				return true;
			}
		}
		return false;
	}
	
	
	public void selectItem(View v, int index) {
		
			remoteBrowser.selectAction(v, index);
	}
	
	public boolean onKeyUp(int keycode, KeyEvent e) {
		if (e.getAction() == KeyEvent.ACTION_UP) {
			switch(keycode) {
	        case KeyEvent.KEYCODE_BACK:
				// Back is consumed when the engine is connected and the browser can step up a
				// level; otherwise the activity finishes.
				if (ZenvodorApp.getEngine().getConnectedStatus() && remoteBrowser.goBack())
					return true;
				finish();
				break;
	        }
		}
        
        return super.onKeyDown(keycode, e);
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, 
            ContextMenu.ContextMenuInfo menuInfo) {
	
	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
	
	menu.setHeaderTitle(R.string.CONTEXT_MENU);
	
	Logger.LogMessage(1, "View " + info);
	RemoteListObject lo = remoteBrowser.get(info.position);
	Logger.LogMessage(1, "View " + info.position + " ->" + lo);
	if (lo != null) {
		menuItems = lo.addMenuItems(remoteBrowser);
		if (menuItems != null) {
			for(int i = 0; i < menuItems.length; i++)
				menu.add(0, (MENU_CONTEXT2+i), 0, menuItems[i].stringId);
		}
	}
    }
    
    private static final int MENU_CONTEXT2 = 103;
		
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// For example, id 104 gives index 1, which is run for the pressed row's position.
		int menuItemIndex = item.getItemId()-MENU_CONTEXT2;
		Logger.LogMessage(1, "Doing " + menuItemIndex + " for " + info.position);
		if (menuItemIndex >= 0 && menuItemIndex < menuItems.length) {
			menuItems[menuItemIndex].doAction(info.position);
		}
		else {
			Logger.LogMessage(1, info.position + " wrong for " + menuItems.length);
			return false;
		}
			
		return true;
	}	
	
    public void onStop() {
    	super.onStop();
    	remoteBrowser.removeProgress();
    	// Listener slot 1 is filled only between onStart and onStop.
    	ZenvodorApp.getEngine().clearEventListener((byte) 1);
    	Logger.LogMessage(1, "Stop called");
    }
    
    public void onStart() {
    	super.onStart();
    	ZenvodorApp.getEngine().addEventListener((byte) 1, this);
    	Logger.LogMessage(1, "Start called");
    }

    
	public void eventOcurred(byte eventId, Object e) {
	
		// Event 1 carries a DeviceStatus; the remote list is refreshed when the browser reports
		// that the change affects what is shown.
		if (eventId == 1) {
			PeerEngine.DeviceStatus dev = (PeerEngine.DeviceStatus)e;
			if (remoteBrowser.handleDeviceConnectionChange(dev.deviceId, dev.connected)) {
				ZenvodorApp.getEngine().updateRemoteDeviceList();
			}
		}
	}


	/**
	 * Title bar callback: button 0 toggles the view and button 1 finishes.
	 */
	public void pressedButton(int id) {
		if (id == 0) {
			toggleGrid();
			
		}
		else if (id == 1) {
			finish();
		}
	}
	
	/**
	 * Writes to whichever title bar onCreate created.
	 */
	public void setTitle(String title) {
		if (ZenvodorApp.HOME != 0)
			titleS.setText(title);
		else
			titleT.setText(title);
	}


	public void pressed(int button) {
		// The indices depend on the layout, and the first match wins.
		if (button == sideMenu) {
			if (drawerHelper != null)
				drawerHelper.openDrawer();
		}
		else if (button == goBack)
			finish();
		else if (button == toggle)
			toggleGrid();
		
	}

	
	public void setToggleState(final boolean state) {
		// Posted to the UI thread, so callers on any thread can use it.
		runOnUiThread(new Runnable() {
			public void run() {
				if (titleS != null) {
					Logger.LogMessage(1, "set service " + state);
					 titleS.setButtonVisible(toggle == 0, state);
				}
				else {
					Logger.LogMessage(1, "set two button " + state);
					titleT.setButtonVisible(false, state);
				}
				setToggleResource(remoteBrowser.getState());
			}
		});

 	}
	
	public void setToggleResource(final boolean isG) {
		runOnUiThread(new Runnable() {
			public void run() {
				// isG true sets the list icon and false sets the grid icon.
				int res = LIST_ICON;
				if (!isG) res = GRID_ICON;
				if (titleS != null)
					titleS.setButtonResource(toggle == 0, res);
				else
					titleT.setButtonResource(false, res);
			}
		});
	}
	
	private void toggleGrid() {
		// toggleView can replace the list view, so the context menu is registered again and the
		// icon updated.
		remoteBrowser.toggleView();
		View v = remoteBrowser.getList();
		registerForContextMenu(v);
		setToggleResource(remoteBrowser.getState());
	}
	public void doPreCall() {
		Logger.LogMessage(1, "Doing pre");
		// Sets result code 2 before the side drawer acts.
		setResult(2);
	}
    
}
