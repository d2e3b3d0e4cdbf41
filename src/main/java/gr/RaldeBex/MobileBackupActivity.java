/*
 * Hosts the backup choices in a vertical layout, with a title bar above a MobileBackupScreen that
 * does the work. The options menu, menu selections and list taps are all passed on to that screen,
 * and pressing title button 1 closes the activity.
 */
package gr.RaldeBex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import gr.RaldeBex.Media.MyListViewActivity;

public class MobileBackupActivity extends MyListViewActivity implements TitleBarAndTwoButtons.TitleListener
{
    private MobileBackupScreen serviceScreen;
    
    @Override
    public void pressedButton(int which)
    {
	if (which == 1)
	    finish();
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // No title (saves space)
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        String title = ZenvodorApp.getResourceString(R.string.MOBILE_BACKUP);

	TitleBarAndTwoButtons titleBar;
	int button;
	
	// Uses the app's back-button icon when one is set (non-zero), and otherwise a text button
	// labelled BACK.
	if ((button = ZenvodorApp.BACK_BUTTON) != 0)
	    titleBar = new TitleBarAndTwoButtons(this, title, button, 0, this, false, true, false);
	else
	    titleBar = new TitleBarAndTwoButtons(this, title, R.string.BACK, 0, this, false, false, false);

        LinearLayout master = new LinearLayout(this);
        master.setOrientation(LinearLayout.VERTICAL);
        master.addView(titleBar);
	
	serviceScreen = new MobileBackupScreen(this);
        master.addView(serviceScreen);

        // Finally display our list
        setContentView(master);	
    }
    
    @Override
    public void onPause() 
    {
        super.onPause();
    }

    @Override
    public void onResume() 
    {
        super.onResume();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
	super.onCreateOptionsMenu(menu);

	MobileBackupScreen.ServiceMenuItem []list = serviceScreen.getMenuItems();
	int size = list.length;

	for (int i = 0 ; i < size ; i++) {
	    // Each menu id is the action plus one, and onOptionsItemSelected subtracts the one again
	    // to get the action back.
	    menu.add(0, list[i].action + 1, 0, list[i].menuText);
	}

	return true; 
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    { 
	// The base result is ignored; selectAction returns true for every action, so the item always
	// counts as handled.
	super.onOptionsItemSelected(item);
	int itemId = item.getItemId();
	
	return serviceScreen.selectAction(itemId - 1); 
    }

    @Override
    public void selectItem(View view, int position) 
    { 
	serviceScreen.selectItem(position);
    }
}
