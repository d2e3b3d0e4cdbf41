/*
 * Base class for action-bar screens. It applies the app theme and title colour, points
 * MyActivity's current-activity reference at this screen, and tracks visibility in its own static
 * flag. On resume and pause it calls the static handlers of several dialog classes, and on pause
 * it dismisses any dialog attached through attachDialog.
 */
package gr.RaldeBex;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.Zenvodor.Logger;

public class MyActionBarActivity extends ActionBarActivity implements DialogAttacher {
	
	protected MyActionBarActivity() {
		MyActivity.setActivity(this);
		attachedDialog = null;
	}
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate, because Android applies themes when the window
		// is created.
		this.setTheme(ZenvodorApp.THEME);
		super.onCreate(savedInstanceState);
		setTitleColor(ZenvodorApp.TITLEBAR_TEXT);
	}
		
	@Override protected void onRestart() 
	{
		MyActivity.setActivity(this);
		super.onRestart();
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		MyActivity.setActivity(this);
		SecurityDialog.handleResume();
		PasswordResetDialog.handleResume();
		NewPasswordDialog.handleResume();
		ShowUpdateDialog.handleResume();
		MyProgressDialog.handleResume();
		isVisible = true;		
	}

	@Override protected void onPause()
	{
		super.onPause();
		isVisible = false;		
		// A dialog attached through attachDialog is dismissed and forgotten on every pause.
		if (attachedDialog != null)
		{
			attachedDialog.dismiss();
			attachedDialog = null;
		}

		SecurityDialog.handlePause();
		PasswordResetDialog.handlePause();
		NewPasswordDialog.handlePause();
		ShowUpdateDialog.handlePause();
		MyProgressDialog.handlePause();
	}

	@Override public void attachDialog(Dialog d)
	{
		attachedDialog = d;
	}
	
	public Dialog attachedDialog;
	
	/**
	 * This flag is separate from MyActivity's flag of the same name; each class's lifecycle
	 * methods update only their own.
	 */
	private static boolean isVisible;
	
	public static void setVisibleFlag(boolean newVal)
	{
		isVisible = newVal;
	}
	
	public static boolean isVisible()
	{
		Logger.LogMessage(1, "IsVisible="+isVisible);
		return isVisible;
	}


}
