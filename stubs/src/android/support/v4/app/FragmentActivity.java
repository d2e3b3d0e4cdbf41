// Stand-in for android.support.v4.app.FragmentActivity (support library v4): an Activity whose
// support fragment manager is the platform's fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	private FragmentManager supportManager;

	public FragmentManager getSupportFragmentManager() {
		if (supportManager == null)
			supportManager = new FragmentManager(getFragmentManager());
		return supportManager;
	}
}
