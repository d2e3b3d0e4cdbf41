package gr.RaldeBex;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.ShortMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Phone helpers: sending sms/email, placing calls and reading, writing and
 * deleting messages in the sms content provider.
 */
public class MyPhoneUtils extends PhoneStateListener {

	public static MyPhoneUtils us = null;

	static public final int INBOX_TYPE	= 0;
	
	// indexed by the message type
	public static final String[] boxConentString = {
		"content://sms/inbox",
		"content://sms/sent",
		"content://sms/draft",
		"content://sms/outbox",
		"content://sms/deleted",
	};

	/**
	 * divideMessage splits the text into parts that each fit one SMS. With null pending intents
	 * there is no sent or delivery callback.
	 */
	public static void sendSMS(String recipient, String text) {
		SmsManager smsMgr = SmsManager.getDefault();
		ArrayList<String> sl = smsMgr.divideMessage(text);
		smsMgr.sendMultipartTextMessage(recipient, null, sl, null, null);
	}

	public static Intent getIntentForScheme(String scheme, String address)
	{
		Intent ei = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(scheme, address, null));
		return ei;
	}

	/**
	 * This opens a chooser, so nothing is sent until the user acts. It requires
	 * MyActivity.currentActivity to be non-null.
	 */
	public static void sendEmail(String to, String subject, String body){
		Intent emailIntent = getIntentForScheme("mailto", to);

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		MyActivity.currentActivity.startActivity(Intent.createChooser(emailIntent, null));
	}

	public static void sendSms(String to, String body){
		Intent smsIntent = getIntentForScheme("sms", to);
		// The body goes in EXTRA_TEXT here, but in "sms_body" in the overload that takes via.
		smsIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		MyActivity.currentActivity.startActivity(Intent.createChooser(smsIntent, null));
	}

	/**
	 * setPackage limits the chooser to the package named by via.
	 */
	public static void sendEmail(String via, String to, String subject, String body){

		Intent emailIntent = getIntentForScheme("mailto", to);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		emailIntent.setPackage(via);
		MyActivity.currentActivity.startActivity(Intent.createChooser(emailIntent, null));
	}

	public static void sendSms(String via, String to, String body){

		Intent emailIntent = getIntentForScheme("sms", to);
		emailIntent.putExtra("sms_body", body);
		emailIntent.setPackage(via);
		MyActivity.currentActivity.startActivity(Intent.createChooser(emailIntent, null));

	}

	boolean goneOffHook;

	/**
	 * ACTION_CALL dials without a confirmation screen. NEW_TASK lets the dialer start in its own
	 * task.
	 */
	public static void makeCall(String number, long flags)
	{
		Logger.LogMessage(1,"Calling "+number);		
		Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		MyActivity.currentActivity.startActivity(i);
		
		// flag bit 4 turns on the speakerphone
		if((flags&4L) != 0)
		{
			AudioManager am = (AudioManager)MyActivity.currentActivity.getSystemService(Context.AUDIO_SERVICE);
			if(am != null)
				am.setSpeakerphoneOn(true);
		}
	}

	/**
	 * onCallStateChanged is only called after this registration.
	 */
	private void registerListener()
	{
		TelephonyManager tMgr =(TelephonyManager)MyActivity.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		tMgr.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onCallStateChanged(int state,String incomingNumber){
		Logger.LogMessage(1,"Phone state is "+state);
		if(TelephonyManager.CALL_STATE_OFFHOOK == state){
			// remember that the phone went off-hook

			goneOffHook = true;
		}
		// listen() also delivers the current state at registration. goneOffHook keeps that first
		// idle report from relaunching the activity.
		if(state == TelephonyManager.CALL_STATE_IDLE) {
			// back to idle after an off-hook: restore the app

			if(goneOffHook && MyActivity.currentActivity != null)
			{
				Context c = MyActivity.currentActivity;
				Intent i = new Intent();
				// Starting the current activity's own class brings the app back in front after the
				// call.
				i.setClass(c, MyActivity.currentActivity.getClass());
				c.startActivity(i);
			}
		}
	}

	/**
	 * An unset setting reads as 0, meaning airplane mode is off.
	 */
	public static boolean isAirplaneModeOn(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;

	}

	public static void showAllSms()
	{
		showSMS("content://sms/inbox");
		showSMS("content://sms/sent");
	}
	
	/**
	 * ids is concatenated into the selection and must be a numeric id. Returns null when no row
	 * matches or on any exception.
	 */
	public static String getAddressFromRecipient (String ids)
	{
		String ret = null;
		String[] projection = new String[] { "address" };
		String selection = "_id = " + ids;
		try
		{
            final Uri uri = Uri.parse("content://mms-sms/canonical-addresses");
            final Cursor c = MyActivity.currentActivity.getContentResolver().query(uri, projection, selection, null, null);
            if (c != null && c.moveToFirst())
            {
                    ret = c.getString(c.getColumnIndexOrThrow(projection[0]));
            }
            c.close();
		}
		catch(Exception e)
		{
			Logger.LogMessage(1, "Exception "+e.toString()+" thrown when get address");
		}
		return ret;
	}
	
	/**
	 * Returns the recipient_ids value of the thread's first row, or null when there is none or on
	 * any exception.
	 */
	public static String getRecipientFromThreadId (int threadId)
	{
		String ret = null;
		String[] projection = new String[] { "recipient_ids" };
		String selection = "_id = " + Integer.toString (threadId);
		try
		{
			final Uri uri = Uri.parse("content://mms-sms/conversations/"+Integer.toString (threadId)+"/recipients");
            {
                    final Cursor c = MyActivity.currentActivity.getContentResolver().query(uri, null, null, null, null);

                    if (c != null && c.moveToFirst())
                            ret = c.getString(c.getColumnIndexOrThrow(projection[0]));
                    c.close();
            }
		}
		catch(Exception e)
		{
			Logger.LogMessage(1, "Exception "+e.toString()+" thrown when get address");
		}
		return ret;
	}

	public static void showSMS(String cont)
	{
		Uri msgUri = Uri.parse(cont);
		Cursor c = MyActivity.currentActivity.getContentResolver().query(msgUri, null,	null,null,null);
		
		Logger.LogMessage(1, "Showing messages for "+cont);

		if (c.moveToFirst()) {//message in message table     
			int count = c.getCount();
			Logger.LogMessage(1, "Got "+c.getCount()+" messages for"+cont);
			// moveToFirst has already placed the cursor on row 0, so moveToNext at the end of each
			// pass advances exactly count rows.
			for(int i = 0;i<count;++i)
			{
				String body = c.getString(c.getColumnIndexOrThrow("body"));
				String number = c.getString(c.getColumnIndexOrThrow("address"));
				// When a row has no address, it is resolved through the thread's recipients.
				if(number == null)
				{
					int threadId = c.getInt (c.getColumnIndexOrThrow ("thread_id"));
					String rec = getRecipientFromThreadId(threadId);
					number = getAddressFromRecipient (rec);
				}
				Logger.LogMessage(1, "Body is "+body+" number is "+number);
				c.moveToNext();
			}
		}
		c.close();
	}

	public static void writeSMS()
	{
		ContentValues values = new ContentValues();
		values.put("address", "123456789"); //$NON-NLS-1$ //$NON-NLS-2$

		//get time
		String time = "Time is "+new Date().toString();
		values.put("body", time); //$NON-NLS-1$
		MyActivity.currentActivity.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
	}
	
	/**
	 * This only logs whether each message already exists and writes nothing.
	 */
	static public void checkSMS(ShortMessage[] msgs)
	{
		for(int i = 0;i<msgs.length;++i)
		{
			ShortMessage s = msgs[i];
			boolean status = findSMS(s.type, s);
			
			Logger.LogMessage(1, "status of "+i+" is "+status);
		}	
	}

	/**
	 * Messages that findSMS already finds are skipped, so writing the same set twice adds no
	 * duplicates. s.type must index boxConentString (0..4). Progress is reported only for
	 * successful inserts, as i+1 of msgs.length, so skipped messages make the count jump.
	 */
	static public void writeSMS(ShortMessage[] msgs, ProgressTracker prog)
	{
		long lastRecord = System.currentTimeMillis();
		Logger.LogMessage(1, "writing "+msgs.length+" messages");
		for(int i = 0;i<msgs.length;++i)
		{
			ShortMessage s = msgs[i];
			boolean found = findSMS(s.type, s);
			if(!found)
			{
				Uri u = Uri.parse(boxConentString[s.type]);

				ContentValues values = new ContentValues();
				values.put("address", s.from); //$NON-NLS-1$ //$NON-NLS-2$
				values.put("body", s.text); //$NON-NLS-1$
				values.put("date", s.timestamp.getDateAsMs()); //$NON-NLS-1$
				Uri res = MyActivity.currentActivity.getContentResolver().insert(u, values);
				if(res == null)
				{
					Logger.LogMessage(1, "Failed with write to "+s.type+" "+s.from);				
				}
				else
				{
					Logger.LogMessage(1, "Got uri "+res+" for "+s.type+" "+s.from);
					if(prog != null) prog.wroteSMS(i+1, msgs.length);
				}
				// lastRecord is passed in and replaced by the return value after each insert
				// attempt.
				lastRecord = ZenvodorApp.getEngine().handlePingScheduling(lastRecord);
			}
		}
	}

	/**
	 * Returns -1 on any failure, which keeps it distinct from an empty box (0).
	 */
	static public int getSMSCount(int type)
	{
		Uri uri = Uri.parse(boxConentString[type]);
		int count = -1;
		try
		{
		Cursor c = MyActivity.currentActivity.getContentResolver().query(uri, null, null, null, null);
		count = c.getCount();
		c.close();
		}
		catch (Exception e) {
			count = -1;
		}
		return count;
	}

	/**
	 * Appends to msgs and returns the cursor's row count, or 0 for an empty box. If an exception
	 * is thrown mid-loop, count already holds the full row count while msgs has fewer new entries.
	 */
	static public int getSMS(byte type, Vector<ShortMessage> msgs, ProgressTracker prog)
	{
		int count = 0;
		Uri uri = Uri.parse(boxConentString[type]);
		try
		{
		Cursor c = MyActivity.currentActivity.getContentResolver().query(uri, null, null, null, null);

		String list[] = c.getColumnNames(); 

		if (c.moveToFirst()) {
			count = c.getCount();
			for(int i = 0;i<count;++i)
			{
				String body = c.getString(c.getColumnIndexOrThrow("body"));
				String number = c.getString(c.getColumnIndexOrThrow("address"));
				if(number == null)
				{
					int threadId = c.getInt (c.getColumnIndexOrThrow ("thread_id"));
					String rec = getRecipientFromThreadId(threadId);
					number = getAddressFromRecipient (rec);
				}
				// The date column is in milliseconds since the epoch.
				long date = c.getLong(c.getColumnIndexOrThrow("date"));
				JulianDateTime t = JulianDateTime.fromTimeStamp(date);
				ShortMessage s = new ShortMessage(type, number,t,body);
				msgs.addElement(s);
				if(prog != null) prog.readSMS(i+1);
				c.moveToNext();
			}
		}
		c.close();
		}
		catch (Exception e) {
		Logger.LogMessage(1, "Exception "+e.toString()+" thrown when reaing sms "+type);
		ErrorHandler.showError(e);
		}
		return count;
	}

	/**
	 * A match needs the exact body, a date in [t, t+1000] ms and an address equal ignoring case.
	 * For example, t=5000 matches rows dated 5000 through 6000. Errors are reported and return
	 * false, so writeSMS then inserts the message.
	 */
	static public boolean findSMS(byte type, ShortMessage msg)
	{
		Uri uri = Uri.parse(boxConentString[type]);
		try
		{
			long tstamp = msg.timestamp.getDateAsMs();
			String where = "body=? and date between "+tstamp+" and "+(tstamp+1000);
			String args[] = new String[1];
			args[0] = msg.text;
			Cursor c = MyActivity.currentActivity.getContentResolver().query(uri, null, where, args, null);

			String list[] = c.getColumnNames(); 

			if (c.moveToFirst()) {
				int count = c.getCount();
				Logger.LogMessage(1, "Got "+c.getCount()+" messages for"+boxConentString[type]);
				for(int i = 0;i<count;++i)
				{
					String number = c.getString(c.getColumnIndexOrThrow("address"));
					if(number == null)
					{
						int threadId = c.getInt (c.getColumnIndexOrThrow ("thread_id"));
						String rec = getRecipientFromThreadId(threadId);
						number = getAddressFromRecipient (rec);
					}
					long date = c.getLong(c.getColumnIndexOrThrow("date"));
					if(number.equalsIgnoreCase(msg.from))
					{
						c.close();
						return true;
					}
					c.moveToNext();
				}
			}
			else {
				Logger.LogMessage(1, "Cursor is empty");

			}
			
			c.close();
		}
		catch (Exception e) {
			Logger.LogMessage(1, "Exception "+e.toString()+" thrown when reaing sms "+type);
			ErrorHandler.showError(e);
		}
		return false;
	}
	
	/**
	 * Deletes by thread once per message row, so a thread with many messages gets many delete
	 * calls. The progress total is the message count.
	 */
	static public void deleteAllSMSOld(ProgressTracker prog)
	{
		Uri uri = Uri.parse("content://sms");
		Cursor cursor = MyActivity.currentActivity.getContentResolver().query(uri, null, null, null, null);
		int count = cursor.getCount();
		int c = 0;
		while(cursor.moveToNext())
		{
			long thread_id = cursor.getLong(cursor.getColumnIndexOrThrow("thread_id"));
			Uri thread = Uri.parse("content://sms/conversations/" + thread_id);
			c++;		
			MyActivity.currentActivity.getContentResolver().delete(thread, null, null);
			if(prog != null) prog.deleteSMS(c,count);
		}
	}
	
	/**
	 * Distinct thread ids are collected and the cursor is closed before deleting. Each
	 * conversation is then deleted once, and the progress total is the number of threads. For
	 * example, 120 messages in 7 threads report progress up to 7.
	 */
	static public void deleteAllSMS(ProgressTracker prog)
	{
		String[] projection = new String[] { "thread_id" };
	
		Uri uri = Uri.parse("content://sms");
		int c = 0;

		Set<Long> m = new HashSet<Long>();

		Cursor cursor = MyActivity.currentActivity.getContentResolver().query(uri,
				projection, null, null, null);
		int count = cursor.getCount();
		
		final int column = cursor.getColumnIndexOrThrow ( projection[0] );
		
		while (cursor.moveToNext())
		{
			long thread_id = cursor.getLong(column);

			m.add(new Long(thread_id));
		}
		cursor.close();
		Logger.LogMessage(1, "Got "+m.size()+" from "+count);
		Iterator<Long> threads = m.iterator();

		count = m.size();
		while(threads.hasNext())
		{
			Long l = threads.next();
			long thread_id = l.longValue();
			Uri thread = Uri.parse("content://sms/conversations/" + thread_id);
			c++;		
			MyActivity.currentActivity.getContentResolver().delete(thread, null, null);
			if(prog != null) prog.deleteSMS(c,count);
		}
	}
	
	/**
	 * MMS thread ids are deleted through the sms conversations uri, and progress goes through
	 * deleteSMS.
	 */
	static public void deleteAllMMS(ProgressTracker prog)
	{
		Uri uri = Uri.parse("content://mms");
		Cursor cursor = MyActivity.currentActivity.getContentResolver().query(uri, null, null, null, null);
		int count = cursor.getCount();
		int c = 0;
		while(cursor.moveToNext())
		{
			long thread_id = cursor.getLong(cursor.getColumnIndexOrThrow("thread_id"));
			Uri thread = Uri.parse("content://sms/conversations/" + thread_id);
			c++;		
			MyActivity.currentActivity.getContentResolver().delete(thread, null, null);
			if(prog != null) prog.deleteSMS(c,count);
		}
	}
	
	/**
	 * Any failure is swallowed.
	 */
	static public void deletePhoneLogs(ProgressTracker prog)
	{
		try
		{
			MyActivity.currentActivity.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Below API 19 there is no default SMS app setting, so this returns true. A null default
	 * package counts as not being the default.
	 */
	static public boolean areWeDefault()
	{
		boolean isDefault = true;
		int api = ZenvodorApp.getApiLevel();
		Logger.LogMessage(1, "API is "+api);
		if(api>=19)
		{
			String defaultApplication = Telephony.Sms.getDefaultSmsPackage(ZenvodorApp.getContext());
			Logger.LogMessage(1, "Default is "+defaultApplication);
			if(defaultApplication == null)
				isDefault = false;
			else {
				String ourPackage = MyActivity.currentActivity.getPackageName();
				if(!defaultApplication.equals(ourPackage))
					isDefault = false;
			}
		}
		return isDefault;
	}
	
	/**
	 * This shows the system prompt. The user's choice is not returned here, so call areWeDefault
	 * again afterwards.
	 */
	static public void makeUsDefault()
	{
		String ourPackage = MyActivity.currentActivity.getPackageName();
		Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);        
		intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, ourPackage);
        MyActivity.currentActivity.startActivity(intent); 
	}
	
	/**
	 * Stores a received message in the inbox using the sender, the display body and the message's
	 * own timestamp.
	 */
	static public void writeSMS(SmsMessage sms)
	{

		Uri u = Uri.parse(boxConentString[INBOX_TYPE]);

		ContentValues values = new ContentValues();
		values.put("address", sms.getOriginatingAddress()); //$NON-NLS-1$ //$NON-NLS-2$
		values.put("body", sms.getDisplayMessageBody()); //$NON-NLS-1$
		values.put("date", sms.getTimestampMillis()); //$NON-NLS-1$
		Uri res = MyActivity.currentActivity.getContentResolver().insert(u, values);
		if(res == null)
		{
			Logger.LogMessage(1, "Failed with write to "+sms.getEmailFrom());				
		}
		else
		{
			Logger.LogMessage(1, "Got uri "+res+" for "+sms.getEmailFrom());
		}
	
	}
	
	/**
	 * Counts passed to these callbacks start at 1.
	 */
	public interface ProgressTracker
	{
		public void wroteSMS(int count, int total);
		
		public void readSMS(int count);
		
		public void deleteSMS(int count, int total);
	}
}
