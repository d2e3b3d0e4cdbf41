/*
 * Broadcast receiver whose onReceive only reads the incoming intent's extras and does nothing
 * else.
 */
package gr.RaldeBex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
	intent.getExtras();
    }
}
