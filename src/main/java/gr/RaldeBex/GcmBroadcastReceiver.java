package gr.RaldeBex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

import com.Zenvodor.Logger;

/**
 * Takes the GCM push broadcast and hands it to GcmIntentService, holding a wake lock until the
 * service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver
{
	private static final String EXTRA_WAKE_LOCK_ID = "gr.RaldeBex.wakelockid";
	private static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<PowerManager.WakeLock>();
	private static int nextId = 1;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.LogMessage(1, "GCM broadcast");
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		Intent service = intent.setComponent(comp);
		synchronized (activeWakeLocks)
		{
			int id = nextId++;
			service.putExtra(EXTRA_WAKE_LOCK_ID, id);
			if (context.startService(service) != null)
			{
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Zenvodor:gcm");
				wl.setReferenceCounted(false);
				// Held at most a minute in case the service never finishes.
				wl.acquire(60000);
				activeWakeLocks.put(id, wl);
			}
		}
		setResultCode(Activity.RESULT_OK);
	}

	/**
	 * Releases the wake lock taken for this intent; false when it held none.
	 */
	public static boolean completeWakefulIntent(Intent intent)
	{
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		if (id == 0)
			return false;
		synchronized (activeWakeLocks)
		{
			PowerManager.WakeLock wl = activeWakeLocks.get(id);
			if (wl == null)
				return false;
			wl.release();
			activeWakeLocks.remove(id);
			return true;
		}
	}
}
