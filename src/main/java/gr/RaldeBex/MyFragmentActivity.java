/*
 * Base FragmentActivity that records itself as MyActivity.currentActivity when constructed,
 * restarted and resumed, and applies the app theme and title colour before super.onCreate. It
 * keeps one static visibility flag for all instances, passes each resume and pause on to several
 * dialog classes, and on pause dismisses any dialog attached through attachDialog.
 */
package gr.RaldeBex;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.Zenvodor.Logger;

public class MyFragmentActivity extends FragmentActivity
{
	/**
	 * Static, so it is shared by every instance: set true by onResume, false by onPause, or to any
	 * value by setVisibleFlag.
	 */
	private static boolean isVisible;
	public Dialog attachedDialog;

	protected MyFragmentActivity()
	{
		MyActivity.currentActivity=this;
		attachedDialog=null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(ZenvodorApp.THEME);
		setTitleColor(ZenvodorApp.TITLEBAR_TEXT);

		super.onCreate(savedInstanceState);
	}

	protected void onRestart()
	{
		MyActivity.currentActivity=this;

		super.onRestart();
	}

	protected void onResume()
	{
		super.onResume();

		MyActivity.currentActivity=this;

		SecurityDialog.handleResume();
		PasswordResetDialog.handleResume();
		NewPasswordDialog.handleResume();
		ShowUpdateDialog.handleResume();
		MyProgressDialog.handleResume();

		isVisible=true;

	}

	protected void onPause()
	{
		super.onPause();

		isVisible=false;

		// The attached dialog is dismissed and forgotten on each pause, so it has to be attached
		// again after resuming.
		if (attachedDialog!=null)
		{
			attachedDialog.dismiss();
			attachedDialog=null;
		}

		SecurityDialog.handlePause();
		PasswordResetDialog.handlePause();
		NewPasswordDialog.handlePause();
		ShowUpdateDialog.handlePause();
		MyProgressDialog.handlePause();

	}

	public void attachDialog(Dialog d)
	{
		attachedDialog=d;
	}

	public static void setActivity(Activity act)
	{
		MyActivity.currentActivity=act;
	}

	public static void setVisibleFlag(boolean state)
	{
		isVisible=state;
	}

	public static boolean isVisible()
	{
		Logger.LogMessage(1,"IsVisible="+isVisible);
		return isVisible;
	}

	public void setActionTitleColor(int cl)
	{
		// Looks up the platform's action bar title view by resource name; if no such view is
		// found, the colour stays unchanged.
		int titleId=Resources.getSystem().getIdentifier("action_bar_title","id","android");
		TextView tv=(TextView)findViewById(titleId);

		if (tv!=null)
			tv.setTextColor(cl);
	}

}
