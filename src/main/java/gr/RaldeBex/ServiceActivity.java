/*
 * Hosts the services screen: a title bar, a grid or a list of services chosen by the SERVICE_STYLE
 * UI setting, an optional shared tab bar and an optional side drawer. Menu and list actions go to
 * ServiceScreenHelper, and a tab press opens another screen and finishes this one. Engine event 74
 * is listened for while the activity is active: it is added in onCreate and onResume and cleared
 * in onPause. The grid handles that event as a chat count change.
 */
package gr.RaldeBex;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.MyListViewActivity;

public class ServiceActivity extends MyListViewActivity implements ServiceListTitle.PlusListener, TabBar.Listener, EventListener
{

  /**
   * Title-bar callback; goBack and sideMenu hold the button number that plays each role on this
   * screen, and -1 means no button plays it.
   */
  public void pressed(int button)
  {
    if (button == sideMenu)
    {
      if (drawerHelper != null)
        drawerHelper.openDrawer();
    }
    else if (button == goBack)
    {
      finish();
    }
  }

  LinearLayout master;
  ServiceListTitle s;
  private ServiceScreen serviceScreen;
  private ServiceScreenGrid serviceGrid;
  ServiceScreenHelper helper;
  TabBar tabBar;

  int goBack, sideMenu;
  SideDrawerHelper drawerHelper;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    master = new LinearLayout(this);
    master.setOrientation(LinearLayout.VERTICAL);

    String titles = ZenvodorApp.getResourceString(R.string.PLANET_ICON_SERVICES);


    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    lp2.weight = 0;

    // By default only a left HOME button shows; it reports button 0 and finishes. On recent-files
    // screen 1, button 0 opens the drawer instead. On screen 2, back sits on the left (button 0,
    // finish) and HOME on the right (button 1, drawer).
    int br = 0;
    int bl = ZenvodorApp.HOME;
    goBack = 0;
    sideMenu = -1;

    if (ZenvodorActivity.isRecentFilesScreen1())
    {
      goBack = -1;
      sideMenu = 0;
    }
    else if (ZenvodorActivity.isRecentFilesScreen2())
    {
      br = ZenvodorApp.HOME;
      bl = R.drawable.back_arrowc;
      sideMenu = 1;
    }

    ZenvodorApp.getEngine().addEventListener((byte) 74, this);

    s = new ServiceListTitle(this, titles, br, bl, this);
    master.addView(s, lp2);

    helper = new ServiceScreenHelper(this);

    // Defaults to 10 when unset; only 1 picks the grid, any other value the list, and only the
    // list registers for context menus.
    int mode = ZenvodorApp.getUIConfig().getValue("SERVICE_STYLE", 10);

    Logger.LogMessage(1, "Mode is " + mode);
    if (mode == 1)
    {
      serviceGrid = new ServiceScreenGrid(this, helper);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
      lp.weight = 1.0f;
      master.addView(serviceGrid, lp);
    }
    else
    {
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp.weight = 1;
      serviceScreen = new ServiceScreen(this, helper);
      master.addView(serviceScreen, lp);
      registerForContextMenu(serviceScreen.list);
    }

    // The tab bar may be attached to another screen's layout, as onResume shows; it is added here
    // only when one is returned.
    tabBar = ZenvodorActivity.releaseTabBarAndSet(ZenvodorScreen.SELECT_SERVICES);

    if (tabBar != null)
    {
      master.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      tabBar.setListener(this);
      tabBar.registerAttached(master);
      tabAdded = true;
    }

    if (ZenvodorActivity.sideMenuSize > 0)
    {
      drawerHelper = new SideDrawerHelper(ZenvodorActivity.sideMenuSize, master, this, SideMenu.SERVICES);
      setContentView(drawerHelper.getDrawerLayout());

    }
    else
    {
      setContentView(master);
    }


    if (ZenvodorApp.getEngine().isInitialised())
      MyDialogs.showHelpDialog(11);

  }

  boolean tabAdded = true;


  public void onPause()
  {
    ZenvodorApp.getEngine().clearEventListener((byte) 74, this);

    super.onPause();
  }

  public void onResume()
  {
    super.onResume();

    ZenvodorApp.getEngine().addEventListener((byte) 74, this);


    if (tabBar != null)
    {
      // Another screen may have taken the tab bar while this one was paused, so it is detached
      // from there and re-added to the bottom of master with this activity as listener.
      if (!tabBar.weAreAttached(master))
      {
        tabAdded = true;
        tabBar.removeFromAttached();
        master.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tabBar.registerAttached(master);
        tabBar.setListener(this);
      }
    }

    Logger.LogMessage(1, "Resuming");

    if (serviceScreen != null)
      serviceScreen.postInvalidate();

    s.postInvalidate();
  }

  public void onDestroy()
  {
    super.onDestroy();
  }


  final static private int MENU_ADD_SHORTCUT = Menu.FIRST;

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    ServiceScreenHelper.ServiceMenuItem list[] = helper.getMenuItems();

    for (int i = 0; i < list.length; i++)
    {
      // The offset keeps action 0 from getting Menu.NONE (0) as its id. A slot without an action has no item.
      if (list[i] != null)
        menu.add(Menu.NONE, list[i].action + 1, 0, list[i].menuText);
    }
    return true;

  }

  @Override
  public boolean onOptionsItemSelected(android.view.MenuItem item)
  {

    super.onOptionsItemSelected(item);
    int index = item.getItemId() - 1;    // menu ids are the action plus one

    return helper.selectAction(index);
  }

  public void selectItem(View v, int item)
  {
    // Only valid in list mode; serviceScreen is null when the grid is shown.
    serviceScreen.selectItem(item);
  }

  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {

    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

    Logger.LogMessage(1, "View " + info.position + " caused context menu");
    // Only list mode registers for context menus, so serviceScreen is set here; the row position
    // goes through slot because rows skip empty helper entries.
    if (helper.canShortcut(serviceScreen.slot(info.position)))
      menu.add(0, MENU_ADD_SHORTCUT, 0, R.string.ADD_SHORTCUT);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

    int menuItemIndex = item.getItemId();
    Logger.LogMessage(1, "Doing " + menuItemIndex + " for " + info.position);
    switch (menuItemIndex)
    {
      case MENU_ADD_SHORTCUT:
        // Falls through to default, which only breaks; returning false lets normal menu handling
        // continue.
        helper.addShortcut(serviceScreen.slot(info.position));

      default:
        break;


    }

    return false;

  }

  public void tabPressed(byte action)
  {

    Logger.LogMessage(1, "Action " + action + " pressed");


    // The new screen is shown before finish, so the tab switch replaces this activity instead of
    // stacking on it.
    ZenvodorScreen.showScreen(action, this);

    finish();
  }

  @Override
  public void eventOcurred(byte event, Object obj)
  {
    if (event == 74)
    {
      Logger.LogMessage(1, "Got chat change");
      // Only the grid reacts; the list ignores chat count changes.
      if (serviceGrid != null)
        serviceGrid.handleChatCountChange();

    }
  }
}
