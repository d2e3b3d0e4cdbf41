package gr.RaldeBex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.Zenvodor.Logger;

import java.util.Date;

public class AlarmHandler
{
    AlarmManager alarmManager= (AlarmManager)ZenvodorApp.getContext().getSystemService(Context.ALARM_SERVICE);

    // Past events within 1 minute are considered events that are now!
    private static final long PAST_TIME = 60*1000;

    AlarmHandler()
    {
    }

    // Wake up and show time event.
    public void setAlarm(long peerId, long time, String displayString, short AlarmType, String addition)
    {
        Context c = ZenvodorApp.getContext();
        // Alarms up to PAST_TIME in the past are still set, and AlarmManager fires them at once.
        // For example, an event 30 s ago passes, while one 2 min ago is dropped without any alarm.
        long t = new Date().getTime()-PAST_TIME;

        if (time > t)
        {
            String s = (addition == null)?"":addition;

            Intent i = new Intent(c, AlarmReceiver.class);
            i.putExtra("com.Zenvodor.AlarmMessage",displayString);
            i.putExtra("com.Zenvodor.AlarmMessage2",s);
            i.putExtra("com.Zenvodor.AlarmType", AlarmType);
            // The peer id is cut to int and used as the request code, so cancelAlarm must derive
            // it the same way to match this PendingIntent.
            int id=(int)peerId;
            i.putExtra("com.Zenvodor.AlarmId", id);

            Logger.LogMessage(1,"Setting alarm "+id+" for "+(new Date(time)).toString());
            PendingIntent p = PendingIntent.getService(c, id, i, PendingIntent.FLAG_ONE_SHOT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, p);
        }
    }

    public void cancelAlarm(long peerid)
    {
        int id=(int)peerid;
        Context c = ZenvodorApp.getContext();
        Intent in = new Intent(c, AlarmReceiver.class);
        // Matches the PendingIntent from setAlarm by component and request code. Extras do not
        // take part in the match, so none are needed here.
        PendingIntent p = PendingIntent.getService(c, id, in, PendingIntent.FLAG_ONE_SHOT);
        alarmManager.cancel(p);
    }



}
