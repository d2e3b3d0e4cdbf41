// Stand-in for android.support.v7.app.ActionBarActivity (appcompat v7): a FragmentActivity whose
// support action bar is the activity's own platform action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	/** The window's action bar, or null when the window has none (no-title feature or theme). */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		return bar == null ? null : new ActionBar(bar);
	}
}
