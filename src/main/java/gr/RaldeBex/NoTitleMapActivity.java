/*
 * Abstract map activity base that applies the app theme, hides the title bar, registers itself
 * with MyActivity, shows no route, and inflates layouts for subclasses.
 */
package gr.RaldeBex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.maps.MapActivity;

import java.util.Vector;

public abstract class NoTitleMapActivity extends MapActivity implements MyDialogs.ListDialogListener {

	public static final int SELECTING_MENU = 0;

	Vector selectList;
	int selecting;
	@Override
	public void onCreate(Bundle savedInstance) {
		// The theme is set before super.onCreate so it is in place when the window is set up.
		this.setTheme(ZenvodorApp.THEME);
		super.onCreate(savedInstance);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		MyActivity.setActivity(this);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	public View getViewFromResource(int resource, ViewGroup root) {
		LayoutInflater li = getLayoutInflater();
		View v = li.inflate(resource, root);
		return v;
	}

}
