/*
 * Hosts one of three lists, chosen by the LIST_TYPE intent extra: contacts, shared-folder
 * contacts, or devices by default. The list sits under a ServiceListTitle bar with buttons. The
 * list type fixes which engine list is loaded, which two event types feed the ListViewScreen,
 * which preference stores the view mode, and which dummy ListObject supplies options-menu items.
 * Listeners are added in onCreate and onResume and cleared in onPause, and the list is reloaded on
 * each resume. Options and context menus both fill the shared menuItems array, so an action runs
 * against whichever array was built last.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

public class ListViewActivity extends MyListViewActivity implements ServiceListTitle.PlusListener
{
	/**
	 * Toggle and system take the first ids. List-specific options take MENU_CONTEXT + i and
	 * context-menu items take MENU_CONTEXT2 + i, where i indexes menuItems. With Menu.FIRST at 1,
	 * options start at 3 and context items at 101.
	 */
	private static final int MENU_TOGGLE = Menu.FIRST;
	private static final int MENU_SYSTEM = Menu.FIRST + 1;
	private static final int MENU_CONTEXT = Menu.FIRST + 2;
	private static final int MENU_CONTEXT2 = Menu.FIRST + 100;
	ListViewScreen listScreen;
	int listType;
	byte eventType, eventType2;
	/**
	 * Title-bar button indices for the toggle and add actions; -1 leaves an action without a
	 * button.
	 */
	int changeView, addContact;
	String prefString;
	/**
	 * Selection captured when the options menu was prepared; option actions act on it.
	 */
	int savedItem;
	ListViewMenuItem[] menuItems;
	ListObject menuDummyObject;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		int emptyListMessage = -1;
		int title;
		Vector v;
		int b1 = ZenvodorApp.CHANGE_VIEW, b2 = 0;

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		Intent i = getIntent();

		listType = i.getIntExtra("com.Zenvodor.LIST_TYPE", ListViewScreen.DEVICE_LIST_VIEW);
		// Device defaults: the toggle is the right button and addContact matches no button.
		changeView = 1; /* Right button */
		addContact = -1;

		if (listType == ListViewScreen.CONTACT_LIST_VIEW)
		{
			b1 = ZenvodorApp.ADD_CONTACT;
			b2 = ZenvodorApp.CHANGE_VIEW;
			changeView = 0; /* Left button */
			addContact = 1; /* Right button */
			emptyListMessage = R.string.YOU_HAVE_NO_PLANET_CONTACTS;
			menuDummyObject = new ZenvodorListObject(null);
			eventType = 3;
			eventType2 = 5;
			v = ZenvodorApp.getEngine().contactList();
			title = R.string.PLANET_ICON_CONTACTS;
			prefString = "PREF_CONTACT_VIEW";
		}
		else if (listType == ListViewScreen.SHARE_FOLDER_CONTACT_LIST_VIEW)
		{
			b1 = ZenvodorApp.ADD_CONTACT;
			b2 = ZenvodorApp.CHANGE_VIEW;
			changeView = 0; /* Left button */
			addContact = 1; /* Right button */
			v = ZenvodorApp.getEngine().getShareList();
			// The first element, when present, must be a SharedFolderZenvodorListObject. An empty
			// list leaves no dummy object.
			SharedFolderZenvodorListObject sp = v.isEmpty() ? null : (SharedFolderZenvodorListObject) v.elementAt(0);
			emptyListMessage = R.string.NO_CONTACTS_SHARING;
			menuDummyObject = (sp == null) ? null : new SharedFolderZenvodorListObject(null, null, sp.getFolderInfo());
			eventType = 36;
			eventType2 = 107;
			title = R.string.YOUR_SHARED_LIST;
			prefString = "PREF_SHARE_VIEW";
		}
		else
		{
			menuDummyObject = new ZenvodorDeviceListObject(null);
			eventType = 2;
			eventType2 = 6;
			v = ZenvodorApp.getEngine().devList();
			title = R.string.PLANET_ICON_DEVICES;			
			prefString = "PREF_DEVICE_VIEW";
		}

		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);

		String titles = ZenvodorApp.getResourceString(title);
		ServiceListTitle s = new ServiceListTitle(this, titles, b1, b2, this);

		l.addView(s);

		// A stored 1 restores the alternate view state saved by onPause; the default 0 keeps the
		// initial one.
		int val = TabConfigScreen.getPrefInt(prefString, 0);
		listScreen = new ListViewScreen(this, ZenvodorApp.getEngine(), "", (val != 0 ) );
		l.addView(listScreen);

		setContentView(l);

		listScreen.setEmptyListMessage(emptyListMessage);
		ZenvodorApp.getEngine().addEventListener(eventType, listScreen);
		ZenvodorApp.getEngine().addEventListener(eventType2, listScreen);
		setList(v);
		registerForContextMenu(listScreen.getList());
	}
	
	public void onPause()
	{
		boolean state = listScreen.getState();

		// Saved as 1 or 0 so onCreate can restore the view mode next time.
		TabConfigScreen.putPrefInt(prefString, (state ? 1 : 0));
		
		// Listeners are removed while paused; onResume adds them back and rebuilds the list from
		// the engine.
		ZenvodorApp.getEngine().clearEventListener(eventType);
		ZenvodorApp.getEngine().clearEventListener(eventType2);
		
		super.onPause();
	}

	public void onResume()
	{
		ZenvodorApp.getEngine().addEventListener(eventType, listScreen);
		ZenvodorApp.getEngine().addEventListener(eventType2, listScreen);

		Vector v;
	
		if (listType == ListViewScreen.CONTACT_LIST_VIEW)
		{
			v = ZenvodorApp.getEngine().contactList();
		}
		else if (listType == ListViewScreen.SHARE_FOLDER_CONTACT_LIST_VIEW)
		{
			v = ZenvodorApp.getEngine().getShareList();
		}
		else
		{
			v = ZenvodorApp.getEngine().devList();
		}

		setList(v);
		super.onResume();
	}

	public void setList(Vector v)
	{
		listScreen.setList(v);
	}

	public void setNewList(int type, Vector v)
	{
		listScreen.setNewList(type, v);
	}

	public void updateList()
	{
		listScreen.updateList();
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		return(true);
	}

	public boolean onPrepareOptionsMenu(Menu menu)
	{
		ListObject lo = menuDummyObject;

		// Android calls this before every display of the menu, so the previous pass's items are
		// removed by id before they are added again.
		menu.removeItem(MENU_TOGGLE);
		menu.removeItem(MENU_SYSTEM);
		if (menuItems != null)
		{
			for(int i = 0; i < menuItems.length; i++)
			{
				menu.removeItem(i + MENU_CONTEXT);
			}
		}

		// The selection is frozen here; onOptionsItemSelected passes this value to doAction even
		// if the list changes while the menu is open.
		savedItem = listScreen.getSelected();
		Logger.LogMessage(1, "Saving "  + savedItem);
		if (lo != null)
		{
			menuItems = lo.addMenuItems(listScreen);
			if (menuItems != null)
			{
				for(int i = 0; i < menuItems.length; i++)
				{
					// Context items need a selected row, so they are hidden when getSelected
					// returns -1.
					if (menuItems[i].isContext() && (savedItem == -1))
					{
						continue; /* Skip this one */
					}

					// The id keeps the array index, so a skipped item leaves a gap rather than
					// shifting later ones.
					menu.add(0, MENU_CONTEXT + i, 0, menuItems[i].stringId);
				}
			} 
		}

		menu.add(0, MENU_TOGGLE, 0, R.string.MENU_TOGGLE_VIEW);
		menu.add(0, MENU_SYSTEM, 0, R.string.SYSTEM_SETTINGS);

		return(true);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);

		int index = item.getItemId();

		if (index < MENU_CONTEXT)
		{
			switch(index)
			{
				case MENU_TOGGLE:
				{
					doToggle();
					break;
				}

				case MENU_SYSTEM:
				{
					ZenvodorScreen.doConfig(this, 2);
					break;
				}
				
				default:
					return(false);
			}
		}
		else
		{
			// Example: id 4 is not below 3, so index becomes 1 and menuItems[1] runs with
			// savedItem.
			index -= MENU_CONTEXT;

			if ((menuItems != null) && (index < menuItems.length))
			{
				menuItems[index].doAction(savedItem);
			}
			else
			{
				return(false);
			}
		}

		return true;
	}
 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		menu.setHeaderTitle(R.string.CONTEXT_MENU);
		
		// Items come from the pressed row's own object rather than the dummy, and only context
		// items are shown.
		ListObject lo = listScreen.get(info.position);
		if (lo != null)
		{
			Logger.LogMessage(1, "View " + info.position + 
						" ->" + lo.toString());
			menuItems = lo.addMenuItems(listScreen);
			if (menuItems != null)
			{
				for(int i = 0; i < menuItems.length; i++)
				{
					Logger.LogMessage(1, "Menu " + i + " is " + menuItems[i]);
					if (menuItems[i].isContext())
					{
						menu.add(0, MENU_CONTEXT2 + i, 0, menuItems[i].stringId);
					}
				}
			} 
		}
	}

	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Example: id 102 maps back to menuItems[1], built for the row whose menu was opened.
		int menuItemIndex = item.getItemId() - MENU_CONTEXT2;
		Logger.LogMessage(1, "Doing " + menuItemIndex + " for " + info.position);
		if ((menuItemIndex >= 0) && (menuItemIndex < menuItems.length))
		{
			menuItems[menuItemIndex].doAction(info.position);
		}
		else
		{
			return(false);
		}

		return(true);
	}

	public void selectItem(View v, int pos)
	{
		listScreen.selectAction(pos);
	}

	public void pressed(int button)
	{
		// Indices depend on the list type: for contacts, 0 toggles and 1 runs the first menu item
		// of the dummy object; for devices, 1 toggles.
		if (button == changeView)
		{
			doToggle();
		}
		else if (button == addContact)
		{
			ListViewMenuItem[] menu;
			
			// The share list leaves menuDummyObject null when empty, so nothing runs then.
			menu = (menuDummyObject == null) ? null : menuDummyObject.addMenuItems(listScreen);
			if ((menu != null) && (menu.length > 0))
			{
				menu[0].doAction();
			}
		}
	}

	private void doToggle()
	{
		listScreen.toggleView();
		// The list view is fetched again after toggling and registered for context menus.
		registerForContextMenu(listScreen.getList());
	}
}
