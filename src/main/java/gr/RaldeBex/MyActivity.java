/*
 * Base class for plain screens. It applies the app theme and title colour, records itself as
 * currentActivity and keeps a static visibility flag. Resume and pause call the static handlers of
 * several dialog classes, and pause also dismisses and forgets any dialog registered through
 * attachDialog.
 */
package gr.RaldeBex;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Zenvodor.Logger;

public class MyActivity extends Activity implements DialogAttacher {
	
	/**
	 * Holds the activity most recently constructed, restarted or resumed; MyActionBarActivity also
	 * sets it through setActivity.
	 */
	public static Activity currentActivity;
	
	protected MyActivity() {
		currentActivity = this;
		attachedDialog = null;
	}
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		this.setTheme(ZenvodorApp.THEME);
		this.setTitleColor(ZenvodorApp.TITLEBAR_TEXT);
		super.onCreate(savedInstanceState);
	}
		
	@Override protected void onRestart() 
	{
		currentActivity = this;
		super.onRestart();
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		currentActivity = this;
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
	
	private static boolean isVisible;
	
	public static void setActivity(Activity a)
	{
		currentActivity = a;
	}
	
	/**
	 * Lets code outside the lifecycle set the flag; the next resume or pause overwrites it.
	 */
	public static void setVisibleFlag(boolean newVal)
	{
		isVisible = newVal;
	}
	
	public static boolean isVisible()
	{
		Logger.LogMessage(1, "IsVisible="+isVisible);
		return isVisible;
	}

	public void setActionTitleColor(int color)
	{
		
		// Looks up the platform's action bar title view by name at run time; if no such view is
		// found, nothing changes.
		int id = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView yourTextView = (TextView) findViewById(id);
		if (yourTextView != null)
			yourTextView.setTextColor(color);		
	}
	
	public View getViewFromResource(int resource, ViewGroup parent)
	{
		LayoutInflater inflater = this.getLayoutInflater();
		// With a non-null parent, inflate also attaches the new view to it and returns the parent
		// rather than the inflated view.
		return inflater.inflate(resource, parent);
	}
	
	public void configureButton(Button button)
	{
	    // Buttons are restyled only when BUTTON_CONFIG is 1; with any other value they keep the
	    // theme's look.
	    if ((button != null) && (ZenvodorApp.BUTTON_CONFIG == 1))
	    {
	    	int textColor = ZenvodorApp.getResourceColor(R.color.BUTTON_TEXT);
   	 		{
    	 		button.setBackgroundResource(R.drawable.tm_button_back);
   		 	}
	   	 	button.setTextColor(textColor);
	    }
	}

}
