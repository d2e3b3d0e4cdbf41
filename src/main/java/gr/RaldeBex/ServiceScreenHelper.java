/*
 * Turns the UI configuration into the service list and dispatches service actions. getUIConfig
 * runs from the constructor and reads NUM_SERVICES slots of SERVICE_n_ keys. It loads the icons
 * and resolves each ACTION string through the actions table into a label, an action code, a
 * shortcut icon and a menu item. The grid and menus then read those parallel arrays. selectAction
 * maps an action code to a static method that starts an activity or shows a dialog. It is reached
 * from grid taps, menu items, doService and the instance wrapper.
 */
package gr.RaldeBex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * Handles the actions from the services
 */
public class ServiceScreenHelper {
	/**
	 * Action codes shared by the grid, the menus and selectAction. A slot whose configured action
	 * matched nothing holds -1 instead.
	 */
	public static final int CHAT = 0;
	public static final int NOTES = 1;
	public static final int TODO = 2;
	public static final int CALENDAR = 3;
	public static final int SNYPP = 4;
	public static final int PORTAL = 5;
	public static final int ADDRESS_BOOK = 6;
	public static final int BACKUP_SMS = 7;
	public static final int BACKUP_ADDRESS_BOOK = 8;
	public static final int APPS = 9;
	public static final int MOBILE_BACKUP = 10;
	public static final int BACKUP_PHOTO = 11;
	public static final int BACKUP_VIDEO = 12;
	public static final int CONTACTS = 13;
	public static final int PLAYER = 14;
	public static final int SHARE = 15;
	public static final int CLOUD = 16;
	
	private static class ServiceActions {
		String actionString;
		int actionInt;
		int text;
		int icon;
		
		public ServiceActions(String _actionString, int _actionInt, int _text, int _icon) {
			actionString = _actionString;
			actionInt = _actionInt;
			text = _text;
			icon = _icon;
		}
	}

	private static class TextMapper {
		String token;
		int text;
		
		public TextMapper(String _token, int _text) {
			token = _token;
			text = _text;
		}
	}

	private static final ServiceActions[] actions = {
		new ServiceActions("CHAT", CHAT, R.string.SERVICE_CHAT, 0),
		new ServiceActions("NOTES", NOTES, R.string.SERVICE_NOTES, R.drawable.cm_icon_notes),
		new ServiceActions("TODO", TODO, R.string.SERVICE_TODO, R.drawable.cm_icon_services),
		new ServiceActions("CALENDAR", CALENDAR, R.string.SERVICE_CALENDAR, R.drawable.cm_icon_services),
		new ServiceActions("SNYPP", SNYPP, R.string.SERVICE_SNYPP, 0),
		new ServiceActions("PORTAL", PORTAL, -1, 0),
		new ServiceActions("ADDRESS_BOOK", ADDRESS_BOOK, R.string.ADDRESS_BOOK, 0),
		new ServiceActions("BACKUP_SMS", BACKUP_SMS, R.string.BACKUP_SMS, 0),
		new ServiceActions("BACKUP_ADDRESS_BOOK", BACKUP_ADDRESS_BOOK, R.string.BACKUP_AB, 0),
		new ServiceActions("APPS", APPS, R.string.APPLICATIONS, 0),
		new ServiceActions("TALK", CHAT, R.string.SERVICE_TALK, 0),
		new ServiceActions("MOBILE_BACKUP", MOBILE_BACKUP, R.string.MOBILE_BACKUP, 0),
		new ServiceActions("BACKUP_PHOTO", BACKUP_PHOTO, R.string.PHOTO_BACKUP, 0),
		new ServiceActions("BACKUP_VIDEO", BACKUP_VIDEO, R.string.VIDEO_BACKUP, 0),
		new ServiceActions("CONTACTS", CONTACTS, R.string.PLANET_ICON_CONTACTS, 0),
		new ServiceActions("PLAYER", PLAYER, R.string.PLANET_ICON_PLAY, 0),
		new ServiceActions("SHARE", SHARE, R.string.MENU_PUBLISH, 0),
		new ServiceActions("CLOUD", CLOUD, R.string.BROWSE, 0),
	};
	
	/**
	 * Known config values whose display label getTextFromToken replaces with a resource string.
	 */
	private static final TextMapper[] mapper = {
		new TextMapper("www.t-mobile.com", R.string.PORTAL_TMOBILE),
	};
	
	// Here we hold the config for our items
	int[] shortcut;
	/**
	 * Parallel arrays sized NUM_SERVICES and indexed by service slot: normal and selected icons,
	 * action code, label and menu item.
	 */
	Bitmap[] ourBMList;
	Bitmap[] ourSelBMList;
	int[] ourAction;
	String[] ourList;
	ServiceMenuItem[] menuItems;
	Activity parent = null;
	
	public ServiceScreenHelper(Activity _parent) {
		parent = _parent;
		getUIConfig();
	}
	
	
	/**
	 * Codes not in the switch, including -1, do nothing. ret is never changed, so the result is
	 * always true. ADDRESS_BOOK opens only when the engine reports contact sync as not restricted.
	 */
	public static boolean selectAction(int action, Context parent) {
		boolean ret = true;
		switch(action) {
		case CHAT:
			doChat(parent);
			break;
		case NOTES:
			doMemo(parent);
			break;
		case TODO:
			doTodo(parent);
			break;
		case CLOUD:
			ZenvodorScreen.doBrowseCloud(parent);
			break;
		case CALENDAR:
			doCalendar(parent);
			break;
		case SNYPP:
			doSnypp();
			break;
		case CONTACTS:
			ZenvodorScreen.doContacts(parent, false);
			break;
		case PLAYER:
			ZenvodorScreen.doPlay(parent, false);
			break;
		case SHARE:
			ZenvodorScreen.doShareFile(parent);
			break;
		case PORTAL:
			doPortal(parent);
			break;
		case ADDRESS_BOOK:
			if(!ZenvodorApp.getEngine().contactSyncRestricted(true)) {
				doAddressBook(parent);
			}
			break;
		case BACKUP_SMS:
			doSMSBackup(parent);
			break;
		case BACKUP_ADDRESS_BOOK:
			doAddressBookBackup(parent);
			break;
		case MOBILE_BACKUP:
			doMobileBackup(parent);
			break;
		case BACKUP_PHOTO:
			doPhotoBackup(parent);
			break;
		case BACKUP_VIDEO:
			doVideoBackup(parent);
			break;
		case APPS:
			doApps(parent);
			break;
		default:
			break;
		}
		return ret;
	}

	public static void doAddressBook(Context parent) {
		Intent i = new Intent(parent, MergeContactActivity.class);
		parent.startActivity(i);
	}

	private static void doPortal(Context parent) {
		String address = ZenvodorApp.getUIConfig().getValue("PORTAL_PARAM");
		if(!address.startsWith("http")) {
			address = "http://" + address;
		}
		Logger.LogMessage(1, "Going to " + address);
		Intent browserIntent = new Intent("android.intent.action.VIEW", 
		Uri.parse(address)); 
		// Needed because parent is a plain Context, and starting an activity from outside an
		// Activity requires a new task.
		browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		parent.startActivity(browserIntent);		
    }

	private static void doTodo(Context parent) {
    	// While a sync holds the handler's lock, an info dialog is shown instead of the list.
    	// Otherwise a progress dialog is raised before the activity starts.
    	if(ZenvodorApp.getEngine().todoHandler.isLocked()) {
    		MyDialogs.showInfoDialog(R.string.SAYING_SYNCING);
		}
        else {
        	MyProgressDialog.show(parent, R.string.GATHERING_TASKS);
            Intent i = new Intent(parent, ToDoListActivity.class);
            parent.startActivity(i);
        }
	}

	private static void doChat(Context parent) {
    	Intent i = new Intent(parent, ChatListActivity.class);
    	byte[] contact = null;
    	i.putExtra("com.Zenvodor.contact", contact);
        parent.startActivity(i);
	}

	public static void doSMSBackup(Context parent) {
    	Intent i = new Intent(parent, BackupActivity.class);
        // SMS backup passes BACKUP_TYPE 0; doAddressBookBackup passes 1 to the same activity.
        i.putExtra("com.Zenvodor.BACKUP_TYPE", 0);
        parent.startActivity(i);
	}

	public static void doPhotoBackup(Context parent) {
    	doMediaBackup(parent, 2);
	}

	public static void doVideoBackup(Context parent) {
    	doMediaBackup(parent, 3);
	}

	/**
	 * Photo and video backup share one activity and differ only by the mtype their callers pass, 2
	 * or 3.
	 */
	public static void doMediaBackup(Context parent, int type) {
    	Intent i = new Intent(parent, BackupPhotoActivity.class);
    	i.putExtra("com.Zenvodor.mtype", type);
        parent.startActivity(i);
	}

	public static void doAddressBookBackup(Context parent) {
    	Intent i = new Intent(parent, BackupActivity.class);
        i.putExtra("com.Zenvodor.BACKUP_TYPE", 1);
        parent.startActivity(i);
	}

	private static void doMobileBackup(Context parent) {
    	Intent i = new Intent(parent, MobileBackupActivity.class);
        parent.startActivity(i);
	}

	private static void doSnypp() {
		ZenvodorApp.getInstance().doClipboard();
	}

	private static void doCalendar(Context parent) {
    	if(ZenvodorApp.getEngine().todoHandler.isLocked()) {
    		MyDialogs.showInfoDialog(R.string.SAYING_SYNCING);
		}
        else {
        	MyProgressDialog.show(parent, R.string.GATHERING_CALENDARS);
        	Intent i;
        	if(gridCalendar()) {
            	i = new Intent(parent, GridCalendarActivity.class);
        	}
        	else {
            	i = new Intent(parent, CalendarListActivity2.class);
        	}
            parent.startActivity(i);
        }
	}

	private static void doMemo(Context parent) {
    	if(ZenvodorApp.getEngine().noteHandler.isLocked()) {
    		MyDialogs.showInfoDialog(R.string.SAYING_SYNCING);
		}
        else {
        	MyProgressDialog.show(parent, R.string.GATHERING_NOTES);
            Intent i = new Intent(parent, NoteListActivity.class);
            parent.startActivity(i);
        }
	}
	
	/**
	 * Config keys number slots from 1, so slot i reads SERVICE_(i+1)_IMAGE, _IMAGES and _ACTION;
	 * index 0 reads SERVICE_1_ACTION.
	 */
	void getUIConfig() {
		int NUM_SERVICES = ZenvodorApp.getUIConfig().getValue("NUM_SERVICES", 10);
		ourBMList = new Bitmap[NUM_SERVICES];
		ourSelBMList = new Bitmap[NUM_SERVICES];
		shortcut = new int[NUM_SERVICES];
		ourAction = new int[NUM_SERVICES];
		ourList = new String[NUM_SERVICES];
		menuItems = new ServiceMenuItem[NUM_SERVICES];
		String s;
		// The scale comes from SERVICE_SCALE plus the screen size value. If that key is missing,
		// the scale is 0.6 of the display scale; if it fails to parse, it stays 1.0.
		float scale = 1.0f;
		int size = ZenvodorApp.getScreenDefinedSize();
		String fs = ZenvodorApp.getUIConfig().getValue("SERVICE_SCALE" + size);
		if(fs != null) {
			try {
				scale = Float.parseFloat(fs);
			}
			catch(Exception ex) {
				// Do nothing
			}
		}
		else {
			scale = (float) (ZenvodorApp.getDisplayScale() * 0.6);
		}
		Logger.LogMessage(1,"@@ got " + fs + " using " + scale);
		for(int i=0; i<NUM_SERVICES; i++) {
			String token = "SERVICE_" + (i+1) + "_";
			ourBMList[i] = BitmapLoader.getBitmapFromAsset("icons/" + ZenvodorApp.getUIConfig().getValue(token + "IMAGE"), scale);
			ourSelBMList[i] = BitmapLoader.getBitmapFromAsset("icons/" + ZenvodorApp.getUIConfig().getValue(token + "IMAGES"), scale);
			// A missing selected icon falls back to the normal one, so the pressed state shows the
			// normal icon.
			if(ourSelBMList[i] == null) {
				Logger.LogMessage(1,"No icons/" + ZenvodorApp.getUIConfig().getValue(token + "IMAGES") + " image");
				ourSelBMList[i] = ourBMList[i];
			}
			s = ZenvodorApp.getUIConfig().getValue(token + "ACTION");
			// Defaults for a slot whose action is missing or unknown: empty label, code -1,
			// shortcut 0 and no menu item. A null action string never matches, since
			// equalsIgnoreCase returns false for null.
			ourList[i] = "";
			ourAction[i] = -1;
			// Only the first matching table entry is used; the break ends the search.
			for(int j=0; j<actions.length; j++) {
				if(!actions[j].actionString.equalsIgnoreCase(s)) {
					continue;
				}
				boolean ab = s.equalsIgnoreCase("ADDRESS_BOOK");
				if(actions[j].text == -1) {
					String tpar = s + "_PARAM";
					String token2 = ZenvodorApp.getUIConfig().getValue(tpar);
					ourList[i] = getTextFromToken(token2);
					Logger.LogMessage(1,tpar + "->" + token2 + "->" + ourList[i]);
				}
				else {
					ourList[i] = ZenvodorApp.getResourceString(actions[j].text);
				}
				ourAction[i] = actions[j].actionInt;
				shortcut[i] = actions[j].icon;
				// Create the menu items from the text fields
				menuItems[i] = this.new ServiceMenuItem(ourList[i], ourAction[i]);
				break;
			}
		}
	}

	public ServiceMenuItem[] getMenuItems() {
		return menuItems;
	}

	/**
	 * Returns the mapped resource string for a known token, matched ignoring case. Any other
	 * token, such as an unmapped portal address, is returned as it is.
	 */
	private String getTextFromToken(String token) {
		for(int i=0; i<mapper.length; i++) {
			if(mapper[i].token.equalsIgnoreCase(token)) {
				token = ZenvodorApp.getResourceString(mapper[i].text);
				break;
			}
		}
		return token;
	}

	private static void doApps(Context parent) {
    	Intent i = new Intent(parent, AppSelectActivity.class);
        parent.startActivity(i);
	}

	/**
	 * Runs every table entry whose name matches serviceName, ignoring case. The names are unique,
	 * so at most one action starts.
	 */
	public static void doService(Context parent, String serviceName) {
		for(int i=0; i<actions.length; i++) {
			String s = actions[i].actionString;
			if(serviceName.equalsIgnoreCase(s)) {
				selectAction(actions[i].actionInt, parent);
			}
		}
	}

	/**
	 * False for a slot past the array or whose action has no icon; this includes unmatched slots,
	 * whose shortcut stays 0.
	 */
	public boolean canShortcut(int item) {
		boolean canShortcut = true;
		if(item < shortcut.length) {
			Logger.LogMessage(1,"Checking " + item + " -> " + shortcut[item]);
		}
		if(item >= shortcut.length || shortcut[item] == 0) {
			canShortcut = false;
		}
		return canShortcut;
	}

	/**
	 * Matches table entries by action code, not by name, so each entry sharing the code adds a
	 * shortcut with that entry's label, icon and name.
	 */
	public void addShortcut(int item) {
		int action = ourAction[item];
		for(int i=0; i<actions.length; i++) {
			if(actions[i].actionInt == action) {
				String as = actions[i].actionString;
				Logger.LogMessage(1,"Adding shortcut " + as);
				String text = ZenvodorApp.getResourceString(actions[i].text);
				ZenvodorActivity.addShortcut(parent.getApplicationContext(), ZenvodorActivity.class, 
							actions[i].icon, text, as);
			}
		}
	}

	/**
	 * CALENDAR_TYPE defaults to 10, so the grid calendar is used only when config sets it to 1.
	 */
	public static boolean gridCalendar() {
		int cal = ZenvodorApp.getUIConfig().getValue("CALENDAR_TYPE", 10);
		Logger.LogMessage(1,"Calendar type=" + cal);
		return cal == 1;
	}

	public boolean selectAction(int action) {
		return selectAction(action, parent);
	}


	/**
	 * An inner class, so run can call the owning helper's selectAction with its Activity.
	 */
	public class ServiceMenuItem {
		public String menuText;
		public int action;

		ServiceMenuItem(String _menuText, int _action) {
			menuText = _menuText;
			action = _action;
		}
		
		public void run() {
			selectAction(action);
		}
	}


	/**
	 * Badge value for a slot: the engine's chat count for chat slots, otherwise -1. The grid
	 * treats -1, like 0, as nothing to show.
	 */
	public int alertValue(int index) {
		int value = -1;
		if(index < 0 || index >= ourAction.length) {
			return value;
		}
		int action = ourAction[index];
		switch(action) {
		case CHAT:
			value = ZenvodorApp.getEngine().getNumChats();
			break;
		}
		return value;
	}
}
