// Stand-in for android.support.v4.app.ActionBarDrawerToggle (support library v4): follows the
// drawer's state on the activity's action bar (indicator, open/close description) and opens or
// closes the drawer when the home item is picked.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

	private final Activity activity;
	private final DrawerLayout drawer;
	private final int image;
	private final int openDesc;
	private final int closeDesc;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		this.activity = activity;
		drawer = drawerLayout;
		image = drawerImageRes;
		openDesc = openDrawerContentDescRes;
		closeDesc = closeDrawerContentDescRes;
		drawer.setDrawerListener(this);
	}

	public void syncState() {
		ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setHomeAsUpIndicator(image);
			bar.setHomeActionContentDescription(drawer.isDrawerOpen(Gravity.START) ? closeDesc : openDesc);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null || item.getItemId() != android.R.id.home)
			return false;
		if (drawer.isDrawerOpen(Gravity.START))
			drawer.closeDrawer(Gravity.START);
		else
			drawer.openDrawer(Gravity.START);
		return true;
	}

	public void onDrawerOpened(View drawerView) {
		syncState();
	}

	public void onDrawerClosed(View drawerView) {
		syncState();
	}

	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	public void onDrawerStateChanged(int newState) {
	}
}
