/*
 * Handles Google Cloud Messaging intents delivered by the wakeful broadcast receiver and turns
 * pushed text into a system notification. onHandleIntent reads the message type; send errors and
 * deletions are only logged, while a normal message carrying an "infoMsg" extra is shown through
 * sendNotification2. Tapping the notification opens ZenvodorActivity with the notification id in a
 * "push" extra. The receiver's wake lock is released at the end of every intent.
 */
package gr.RaldeBex;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.Zenvodor.Logger;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import gr.RaldeBex.Media.BitmapLoader;

public class GcmIntentService extends IntentService
	{

	public static final String TAG = "GCM Demo";
	public static final String INFO_KEY = "infoMsg";
	public static final String LIVE_KEY = "live";
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;

	public GcmIntentService()
		{
		super("GcmIntentService");
		}

	@Override
	protected void onHandleIntent(Intent intent)
		{
		Bundle extras = intent.getExtras();
		Logger.LogMessage(1, "GCM intent");
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = null;
		// Without a GCM instance the type stays null and the whole message is skipped.
		if(gcm!=null) messageType = gcm.getMessageType(intent);

		if (extras != null && messageType!=null && !extras.isEmpty())
			{
			// The engine supplies the notification id; posting again with the same id replaces the
			// earlier notification instead of adding another.
			int id = ZenvodorApp.getEngine().getNormalNotifierID();
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType))
				{
				Logger.LogLongMessage(1, "Error: " + extras.toString());
				}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType))
				{
				Logger.LogLongMessage(1, "Deleted: " + extras.toString());
				
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType))
				{
				String val  = extras.getString(INFO_KEY);
				// Messages without the info text are logged but raise no notification.
				if(val!=null) sendNotification2(id, val);
				
				Logger.LogLongMessage(1, "Received: " + extras.toString());
				}

			}
		// Runs on every path, including skipped messages, so the wake lock taken by the receiver
		// is always released.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	
	public static void sendNotification(int id,String msg)
		{
		Bitmap bitmap = BitmapLoader.getBitmapFromResource(R.drawable.icon);
		Notifier.addNotification(msg, bitmap, "push","test");
		}

	
	private void sendNotification2(int id,String msg)
		{

		// Any Exception or Error while building or posting the notification is only logged, so a
		// failed push never ends the service with an error.
		try	{		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(this,ZenvodorActivity.class);
		// CLEAR_TOP with SINGLE_TOP hands the tap to an existing ZenvodorActivity through
		// onNewIntent instead of stacking a new instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("push",id);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,intent, 0);

		String title = ZenvodorApp
				.getResourceString(R.string.application_name);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);
				mBuilder.setContentIntent(contentIntent);
			mNotificationManager.notify(id, mBuilder.build());
		} catch(Exception e)
			{
			Logger.LogMessage(1, "Exception "+e+ " in push");
			} catch(Error err)
			{
			Logger.LogMessage(1, "Error "+err+ " in push");
			}

		}
	}
