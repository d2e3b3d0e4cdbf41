/*
 * Stops playback for phone calls and restarts it afterwards. On RINGING or OFFHOOK it stops the
 * player and records whether it was playing. On IDLE it calls play only if it was, then resets.
 * Other actions are only logged.
 */
package gr.RaldeBex.Media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.Zenvodor.Logger;

public class MediaBroadcastReceiver extends BroadcastReceiver 
{

	private static final int STATE_IDLE = 0;
	private static final int STATE_WAS_PLAYING = 1;
	private static final int STATE_NOT_PLAYING = 2;
	/**
	 * Static so the state survives between broadcasts, each of which may get a new receiver
	 * instance.
	 */
	private static int playingState = STATE_IDLE;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{		
		String action = intent.getAction();
		if (action != null)
		{
			if (action.equalsIgnoreCase("android.intent.action.PHONE_STATE"))
			{
				Bundle b = intent.getExtras();
				if (b != null)
				{
					String state = b.getString("state");
					if (state != null)
					{
						if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING))
						{
							boolean playing = PPMediaPlayer.widgetStopIfPlaying();
							if (playing)
								playingState = STATE_WAS_PLAYING;
							else
								playingState = STATE_NOT_PLAYING;
						}
						else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE))
						{
							Logger.LogMessage(1, "In idle");
							if (playingState == STATE_WAS_PLAYING)
							{
								Logger.LogMessage(1, "Calling play");
								PPMediaPlayer.widgetPlay();
							}
							// Reset so a later idle without a call does not start play.
							playingState = STATE_IDLE;
						}
						else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK))
						{
							boolean playing = PPMediaPlayer.widgetStopIfPlaying();
							if (playing)
								playingState = STATE_WAS_PLAYING;
							else if (playingState != STATE_WAS_PLAYING)
								playingState = STATE_NOT_PLAYING;
						}
					}
					Logger.LogMessage(1, "Phone State is "+state+" our state is "+playingState);
					
				}
			}
			else
			{
				Logger.LogMessage(1, "Got intent "+action);
			}
		}
	}
}
