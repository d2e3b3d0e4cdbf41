package gr.RaldeBex;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.Zenvodor.Logger;

public class FakeActivity extends MyActivity
{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Logger.LogMessage(1,"In Fake launching");
		
		String packagename = "com.Zenvodor";
		String activityname = ".ZenvodorActivity";
		Intent intent;
		intent = getIntent();
		// Forwards the received intent, extras included, to com.Zenvodor.ZenvodorActivity.
		intent.setComponent(new ComponentName(packagename,packagename+activityname));
		// setFlags replaces any flags the incoming intent carried.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		currentActivity.startActivity(intent);
		finish();
		
		
	}

}
