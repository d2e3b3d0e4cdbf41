/*
 * Hosts the top-level media browser screen: onCreate stacks a title bar and a MediaBrowserView in
 * a vertical layout, and wraps it in a side drawer when the app defines a side menu. Title-bar
 * presses either open that drawer or finish the activity, while options-menu picks and list taps
 * end in MediaBrowserView.selectAction. Browsers started from the list report back through
 * onActivityResult, where an EXIT_POP_BROWSER result closes this screen too.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.MyListViewActivity;

public class MediaBrowserActivity extends MyListViewActivity
                implements ServiceListTitle.PlusListener ,TitleBarAndTwoButtons.TitleListener{

    /**
     * Request code equal to the 100 that MediaBrowserView.selectAction passes when it starts a
     * browser, so onActivityResult recognises those results.
     */
    public final static int MB_REQUEST = 100;
	
	public final static int EXIT_POP_BROWSER = 2;

    private MediaBrowserView mediaBrowser;

    /**
     * The system-settings item takes Menu.FIRST, so browser entries start one above it and their
     * list position is recovered by subtracting MENU_FIRST_USER.
     */
    private static final int MENU_SYSTEM	   = Menu.FIRST;
    private static final int MENU_FIRST_USER   = Menu.FIRST+1;
    SideDrawerHelper drawerHelper;
    LinearLayout master;

    /**
     * Checks sideMenu before goBack, so if both held the same value the drawer would win. With the
     * default HOME layout a code of 0 finishes and -1 opens the drawer; on the first recent-files
     * screen the two are swapped.
     */
    @Override 
    public void pressed(int b) {
	if (b == sideMenu){
	    if (drawerHelper != null)
		drawerHelper.openDrawer();
	} else {
	    if (b == goBack){
		finish();
	    }
	}

    }

    @Override
    public void pressedButton(int b){
	if (b == 1)
	    if (drawerHelper != null)
		drawerHelper.openDrawer();
	    else
		finish();
    }

    /**
     * Button codes that pressed matches against; onCreate sets them according to which title bar
     * and recent-files screen is shown.
     */
    int goBack = 0, sideMenu = 0;

    
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    // requestFeature has to run before any setContentView call below, or the window rejects
	    // it.
	    getWindow().requestFeature(Window.FEATURE_NO_TITLE);

	    master = new LinearLayout(this);
	    master.setOrientation(LinearLayout.VERTICAL);

	    String ourTitle = ZenvodorApp.getResourceString(R.string.PLANET_ICON_MEDIA);

	    if (ZenvodorApp.HOME != 0) {
		int iconReplace = ZenvodorApp.HOME;
		int iconHome = 0;
		goBack = 0;
		sideMenu = -1;
		// if a recent files screen the 2 icons are switched
		if (ZenvodorActivity.isRecentFilesScreen1()){
		    iconHome = 0;
		    goBack = -1;
		    sideMenu = 0;
		} else if (ZenvodorActivity.isRecentFilesScreen2()){
		    iconHome = ZenvodorApp.HOME;
		    iconReplace = R.drawable.back_arrowc;
		    // On the second recent-files screen goBack stays 0 and sideMenu becomes 1.
		    sideMenu = 1;
		} 
		ServiceListTitle l;
		Logger.LogMessage(1, "Making service");
		l = new ServiceListTitle(this, ourTitle, iconHome, iconReplace, this);
		master.addView(l);
	    } else {
		TitleBarAndTwoButtons t = new TitleBarAndTwoButtons(this, ourTitle, R.string.BACK, 0, this);
		master.addView(t);
	    }

	    mediaBrowser = new MediaBrowserView(this);
	    master.addView(mediaBrowser);

	    // deal with the sidemenu
	    if (ZenvodorActivity.sideMenuSize > 0){
		drawerHelper = new SideDrawerHelper(ZenvodorActivity.sideMenuSize, master, this, 
						    (byte) 5);
		setContentView(drawerHelper.getDrawerLayout());
	    } else {
		setContentView(master);
	    }


	    int col = ZenvodorApp.getBackgroundColour(9);
	    getWindow().getDecorView().setBackgroundColor(col);

	    Intent i = getIntent();
	    
	    i.getIntExtra("com.Zenvodor.LIST_TYPE", ListViewScreen.DEVICE_LIST_VIEW);
	    
	    MyDialogs.showHelpDialog(3);
	}
	




    @Override
    public void onPause(){
	super.onPause();
    }

    @Override
    public void onResume(){
	super.onResume();
    }

    @Override
    public void onDestroy(){
	super.onDestroy();
    }


    public boolean onCreateOptionsMenu(Menu menu) {
	
	super.onCreateOptionsMenu(menu);
	
	int[] ourIDList = MediaBrowserView.getIDList();

	// Items are added in getIDList order, so item id MENU_FIRST_USER + 2 maps back to list
	// position 2 in onOptionsItemSelected.
	for (int inc = 0; inc < ourIDList.length; inc++) {
	    menu.add(Menu.NONE, MENU_FIRST_USER + inc, Menu.NONE, ourIDList[inc]);
	}

	menu.add(Menu.NONE, MENU_SYSTEM, Menu.NONE, R.string.SYSTEM_SETTINGS);

	return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
	super.onOptionsItemSelected(item);

	// Only MENU_SYSTEM is handled in the switch; every other id falls through and is turned back
	// into a list position, so Menu.FIRST+3 becomes 2, the third browser entry.
	switch (item.getItemId()) {
	case MENU_SYSTEM:
	    ZenvodorScreen.doConfig(this, 2);
	    return true;
	}

	// anything else is one of the browser entries
	return mediaBrowser.selectAction(item.getItemId() - MENU_FIRST_USER);
    }

    /**
     * A tapped row passes its position straight to selectAction, the same index the options menu
     * uses.
     */
    public void selectItem(View v, int position) {
	mediaBrowser.selectAction(position);
    }


	@Override
	public void onActivityResult(int requestCode, int resultCode,
	                Intent data) {
		Logger.LogMessage(1, "MediaBA OnA" + requestCode + " " + resultCode);

		// Only MB_REQUEST results are handled: an EXIT_POP_BROWSER result (2) from a child browser
		// closes this screen too, and any other result leaves it open.
		switch (requestCode) {
		
		case MB_REQUEST:
		    switch (resultCode) {
		    case EXIT_POP_BROWSER:
			finish();
		    }
		    break;

		}
			
	}
}
