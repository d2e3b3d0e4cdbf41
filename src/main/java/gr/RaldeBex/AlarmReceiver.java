package gr.RaldeBex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.Zenvodor.Logger;

public class AlarmReceiver extends Service
{
	
   NotificationManager nManager;
   
   @Override
   public void onCreate() 
   {
    super.onCreate();
    nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
   }

   @Override
   public IBinder onBind(Intent intent) 
   {
      return null;
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId)
   {
      showToast(intent);
      Logger.LogMessage(1,"Alarm Reciever called");
      // Not restarted if killed. Each alarm brings its own intent.
      return START_NOT_STICKY;      
   }

   private void showToast(Intent intent)
   {
	   if (intent == null) return;
	   // Executes for all alarms and reminders.
	   String msg = intent.getStringExtra("com.Zenvodor.AlarmMessage");
	   String msg2= intent.getStringExtra("com.Zenvodor.AlarmMessage2");
	   short type= intent.getShortExtra("com.Zenvodor.AlarmType",(short)1);
	   int id	  = intent.getIntExtra("com.Zenvodor.AlarmId",0);
	   
	   if (msg != null)
	   {
		   Toast t = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		   t.show();

		   
		   Notification n = new Notification(R.drawable.icon, msg, System.currentTimeMillis());
		   
		   Context c = getApplicationContext();
		   Intent ip = new Intent(c, ZenvodorActivity.class);

		   // Both branches open the same activity. The type only changes the log line.
		   if (type == 1)
		   {
			   Logger.LogMessage(1,"Opening todo");
		   }
		   else
		   {
			   Logger.LogMessage(1,"Opening calendar");
		   }
		   
		   // The alarm id is the request code and the notification id, so a later alarm with the
		   // same id replaces the earlier notification.
		   PendingIntent p = PendingIntent.getActivity(c, id, ip, 0);
		   
		   // The location label is added only when there is text. A null or empty second line is
		   // passed as it is.
		   if (msg2 != null && msg2.length()> 0)
		   {
			   msg2 = ZenvodorApp.getResourceString(R.string.LOCATION)+": "+msg2;
		   }
		   
		   n.setLatestEventInfo(c,msg,msg2,p);
		   nManager.notify(id, n);
	   }
	   else
	   {
		   Logger.LogMessage(1,"Alarm Reciever called");
	   }
   }
}
