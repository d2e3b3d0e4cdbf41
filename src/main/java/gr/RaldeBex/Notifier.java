/*
 * Posts and cancels the app's status-bar notifications through static methods. Event entry points
 * check a per-kind bit with notifierEnabled, build a message from a string resource by filling in
 * a name and often a date, and pass it to addNotification. Each builder follows the same path:
 * makeNotification creates the base object, a RemoteViews layout supplies the body, and an intent
 * to ZenvodorActivity carries the kind and the id as extras, plus parameters for some kinds. The
 * id passed to notify decides replacement: posting again under the same id updates that entry, and
 * the remove methods cancel by id.
 */
package gr.RaldeBex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import com.Zenvodor.ChatMessage;
import com.Zenvodor.Event;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.ZenvodorDevice;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * Static helpers that post and cancel status-bar notifications. Each post builds a custom
 * RemoteViews layout and a PendingIntent that opens ZenvodorActivity. Most methods take their
 * context from MyActivity.currentActivity, so that must be set.
 */
public class Notifier {

	/**
	 * Extra keys for the intent that opens ZenvodorActivity. NOTIFIER holds one of the kind tags
	 * below, the PAR keys hold kind-specific values, and NOTIFIER_ID holds the id the notification
	 * was posted under.
	 */
	public static final String NOTIFIER = "zenvodor.notifier";
	public static final String NOTIFIER_PAR = "zenvodor.notifier.par";
	public static final String NOTIFIER_PAR2 = "zenvodor.notifier.par2";
	public static final String NOTIFIER_PAR3 = "zenvodor.notifier.par3";
	public static final String NOTIFIER_PAR4 = "zenvodor.notifier.par4";
	public static final String NOTIFIER_FNAME = "zenvodor.notifier.fname";
	public static final String NOTIFIER_ID = "zenvodor.notifier.id";
	/**
	 * Kind tags stored under the NOTIFIER extra, one per kind of notification built here.
	 */
	public static final String CHAT = "chat";
	public static final String DEVICE = "device";
	public static final String CONTACT = "contact";
	public static final String EVENT = "event";
	public static final String LOCATION = "location";
	public static final String MAIN = "main";
	public static final String BANDB = "beepbuzz";
	public static final String PUSH = "push";
	public static final String VOICE = "voice";
	public static final String FTP = "ftp";
	public static final String LANROVER= "lanrover";
	public static final String SEARCH_CONTACT= "search";
	private static int imageId = 0x1234;
	/**
	 * Only addMainNotification reads this, so turning it off suppresses the persistent status
	 * entry and no other notification.
	 */
	private static boolean globalEnable=true;
	
	public static void setGlobalEnable(boolean state)
	{
		globalEnable=state;
	}
	
	/**
	 * Takes a fresh id from the engine's normal pool, then delegates to the five-argument
	 * overload.
	 */
	public static void addNotification(String msg, Bitmap bm, String type,
			String par) {
		int id=ZenvodorApp.getEngine().getNormalNotifierID();
		addNotification(msg, bm, type, par, id);		
	}
	
	/**
	 * Builds a notification on the SNOTIFICATION layout with the bitmap and text. The id serves
	 * both as the notify id and as the PendingIntent request code, so a repeat post with the same
	 * id replaces the shown entry.
	 */
	public static void addNotification(String msg, Bitmap bm, String type,
			String par,int id) {
		try {
			NotificationManager nManager = (NotificationManager) MyActivity.currentActivity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = makeNotification(R.drawable.icon, R.drawable.iconsmall, msg);
			RemoteViews contentView = new RemoteViews(
					MyActivity.currentActivity.getPackageName(),
					ZenvodorApp.SNOTIFICATION);
			contentView.setImageViewBitmap(R.id.imageView1, bm);
			contentView.setTextViewText(R.id.textView1, msg);
			notification.contentView = contentView;
			Intent notificationIntent = new Intent(MyActivity.currentActivity,
					ZenvodorActivity.class);
			notificationIntent.putExtra(NOTIFIER, type);
			notificationIntent.putExtra(NOTIFIER_PAR, par);
			notificationIntent.putExtra(NOTIFIER_ID, id);

			// With CLEAR_TOP and SINGLE_TOP, an existing ZenvodorActivity is reused and gets the
			// intent through onNewIntent. No new instance is stacked.
			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Flags 0 reuses any matching PendingIntent for this request code and leaves its
			// extras as they were. FLAG_UPDATE_CURRENT is not set here.
			PendingIntent contentIntent = PendingIntent.getActivity(
					MyActivity.currentActivity, id, notificationIntent, 0);
			notification.contentIntent = contentIntent;			
			nManager.notify(id++, notification);
		} catch (Exception e) {
			// Any failure is logged and the notification is dropped, including a null
			// currentActivity when no activity is set.
			Logger.LogMessage(1, "Threw " + e + " in notifier");
		}
	}

	/**
	 * The bit 'not' selects the kind of notification, and the engine decides whether it is on.
	 * With no engine, the result is false. The alert sound plays only when the kind is enabled and
	 * playSounds is true.
	 */
	public static boolean notifierEnabled(int not,boolean playSounds) {
		PeerEngine e = ZenvodorApp.getEngine();
		if (e != null) {
			boolean en= e.notifierEnabled(not);
			if (en && playSounds)
			{
				e.playAlertSound(R.raw.scifielectronic07);
			}
			return en;
		} else {
			return false;
		}
	}

	/**
	 * Posts a connect or disconnect message for the device under a per-device id from the engine
	 * instead of a normal id. A repeat event for the same device can then replace its earlier
	 * entry.
	 */
	public static void addZenvodorDeviceEvent(ZenvodorDevice dev,
			boolean connected) {
		if (notifierEnabled(1<<1,true) && dev!=null) {
			Bitmap b = ZenvodorDeviceListObject.viewBitmap(dev);
			String name = dev.device_name;
			int res;
			if (connected)
				res = R.string.DEVICE_CONNECTED_AT;
			else
				res = R.string.DEVICE_DISCONNECTED_AT;
			int id=ZenvodorApp.getEngine().getDeviceNotifierID(dev.zenvodor_device_id);
			addEventWithDateAndID(name, res, b, DEVICE, Long
					.toString(dev.zenvodor_device_id),id);
		}
	}

	/**
	 * The CONTACT parameter is the peer's id written in hex.
	 */
	public static void addSendLocationEvent(ZenvodorListObject peer) {
		if (notifierEnabled(1<<6,true) && peer!=null) {
			String from = peer.toString();
			Bitmap b = BitmapLoader.getBitmapFromAsset("icons/send_location_m.png");
			addEventWithDate(from, R.string.SEND_LOCATION_AT, b, CONTACT, UtilsHex
					.toHexString(peer.zenvodorId()));
		}
	}

	public static void addBeepAndBuzzEvent(ZenvodorListObject peer) {
		if (notifierEnabled(1<<5,false) && peer!=null) {
			String from = peer.toString();
			Bitmap b = BitmapLoader.getBitmapFromAsset("icons/beepnbuzz_m.png");
			addEventWithDate(from, R.string.BEEP_AND_BUZZ_AT, b, CONTACT, UtilsHex
					.toHexString(peer.zenvodorId()));
		}
	}

	/**
	 * Checks bit 5 first, because addDeviceEvent does no enable check of its own.
	 */
	public static void addBeepAndBuzzEvent(long deviceId,PeerEngine aEngine) {
		if (notifierEnabled(1<<5,false)) {
				addDeviceEvent(deviceId,R.string.BEEP_AND_BUZZ_AT,aEngine);
		}
	}
	
	/**
	 * Posts only when the engine knows deviceId. For an unknown id nothing is shown, although a
	 * fallback name and bitmap are prepared.
	 */
	public static void addDeviceEvent(long deviceId,int res,PeerEngine aEngine) {
		String from;
		Bitmap b;
		ZenvodorDevice dev = aEngine.getDevice(deviceId);
		if (dev != null) {
			from = dev.device_name;
			b = ZenvodorDeviceListObject.viewBitmap(dev);
		} else {
			from = ZenvodorApp.getResourceString(R.string.UNKNOWN);
			b = BitmapLoader.getDeviceBitmap("unknown", 0);
		}
		if (dev != null) {
			addEventWithDate(from, res, b, DEVICE, Long
					.toString(deviceId));
		}
	}
	
	
	/**
	 * Posts only while the peer is connected, so a disconnect produces no notification. A peer
	 * without a photo gets the no-photo thumbnail.
	 */
	public static void addZenvodorEvent(ZenvodorListObject peer) {
		if (notifierEnabled(1<<0,true) && peer!=null) {
			String name = peer.toString();
			Bitmap b = peer.viewBitmap(true);
			if (b == null)
				b = BitmapLoader.getBitmapFromAsset("icons/thumbnail_no_photo.png",true);
			if (peer.connected()) {
				int res = R.string.CONTACT_CONNECTED;
				int id=ZenvodorApp.getEngine().getZenvodorNotifierID(peer.zenvodorId());
				addEventWithDateAndID(name, res, b, CONTACT, UtilsHex
						.toHexString(peer.zenvodorId()),id);
			}
		}
	}

	/**
	 * Fills the resource template in two passes: first with par at Utils' default marker, then
	 * with the current long date at '$'. The result is posted under a new normal id.
	 */
	public static void addEventWithDate(String par, int res, Bitmap b,
			String type, String extra) {
		String str = ZenvodorApp.getResourceString(res);
		str = Utils.insertString(str, par);
		JulianDateTime dt = JulianDateTime.now();
		str = Utils.insertString(str, dt.toLongString(), '$');
		int id=ZenvodorApp.getEngine().getNormalNotifierID();
		Notifier.addNotification(str, b, type, extra, id);
	}

	/**
	 * Same template filling as addEventWithDate, but the caller supplies the id, so the entry can
	 * replace an earlier one with that id.
	 */
	public static void addEventWithDateAndID(String par, int res, Bitmap b,
			String type, String extra,int id) {
		String str = ZenvodorApp.getResourceString(res);
		str = Utils.insertString(str, par);
		JulianDateTime dt = JulianDateTime.now();
		str = Utils.insertString(str, dt.toLongString(), '$');
		Notifier.addNotification(str, b, type, extra, id);
	}
	
	
	
	
	
	/**
	 * Fills the '$' date before the sender name, in the opposite order to addEventWithDate. It
	 * uses the short toString form of the current time and tags the notification with the event
	 * id.
	 */
	public static void addEventEvent(Event e,PeerEngine aEngine) {
		if (notifierEnabled(1<<2, false)) {
			if (e!= null) {
				Logger.LogMessage(1, "Added event "+e.eventId+" to notifier");
				Bitmap b = BitmapLoader.getBitmapFromAsset("icons/cm_icon_now.png");
				String from = aEngine.getZenvodorAll(e).toString();
				String str = ZenvodorApp.getResourceString(R.string.NOW_AT);
				JulianDateTime dt = JulianDateTime.now();
				str = Utils.insertString(str, dt.toString(), '$');
				str = Utils.insertString(str, from);
				Notifier.addNotification(str, b, EVENT, Long
						.toString(e.eventId));
			}
		}
	}

	/**
	 * Stamps the message's creationDatetime rather than the current time. The CHAT parameter is
	 * the local chat id.
	 */
	public static void addChatEvent(ChatMessage msg,PeerEngine aEngine) {
		if (notifierEnabled(1<<3,false)) {
			if (msg!=null) {
				Logger.LogMessage(1, "Adding chat event");
				String from = aEngine.getZenvodorAll(msg.sender).toString();
				Bitmap b = BitmapLoader.getBitmapFromAsset("icons/chat_50px.png");
				String str = ZenvodorApp.getResourceString(R.string.SENT_CHAT_AT);
				String date = msg.creationDatetime.toString();
				str = Utils.insertString(str, date, '$');
				str = Utils.insertString(str, from);
				Notifier.addNotification(str, b, CHAT, Long
						.toString(msg.localChatId));
			}
		}
	}

	/**
	 * Fills only par, with no date and no enable check, and posts under a normal id.
	 */
	public static void addEvent(String par, int res, Bitmap b, String type,
			String extra) {
		String str = ZenvodorApp.getResourceString(res);
		str = Utils.insertString(str, par);
		Notifier.addNotification(str, b, type, extra);

	}

	public static void test() {
		String msg = "Hello world";
		Bitmap b = BitmapLoader.getDeviceBitmap("unknown", 0);
		Notifier.addNotification(msg, b, "", "test");
	}

	/**
	 * Saves the clip as "va<id>.amr" (id 7 gives "va7.amr") and passes its full path as the VOICE
	 * parameter, so the opened activity receives a file path rather than an id.
	 */
	public static void addVoiceAnnounceEvent2(ZenvodorListObject peer,
			byte[] data) {
		if (notifierEnabled(1<<4,false) && peer!=null) {
			String from = peer.toString();
			Bitmap b = BitmapLoader
					.getBitmapFromAsset("icons/public_announce_50px.png");
			String str = ZenvodorApp.getResourceString(R.string.VOICE_ANNOUNCE_AT);
			JulianDateTime dt = JulianDateTime.now();
			str = Utils.insertString(str, dt.toLongString(), '$');
			str = Utils.insertString(str, from);
			int id=TabConfigScreen.getNotificationID();
			
			String name = "va" + id + ".amr";
			Utils.saveFile(name, data);
			String sound = MyFile.fullZenvodorName(name);
			Notifier.addNotification(str, b, VOICE, sound);
		}
	}

	/**
	 * The main, LAN rover and search notifications are always cancelled. Everything else is
	 * cleared through cancelAll only when bit 15 is on.
	 */
	public static void removeNotifications() {
		removeMainNotification();
		removeLANRoverNotification();
		removeSearchContactNotification();
		if (notifierEnabled(1<<15,false)) {
			NotificationManager nManager = (NotificationManager) MyActivity.currentActivity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nManager.cancelAll();
		}

	}
	
	/**
	 * With checkSetting false the id is cancelled unconditionally. Otherwise bit 7 must be on.
	 */
	public static void removeNotification(int id,boolean checkSetting)
	{
		Logger.LogMessage(1, "Remove notification id"+id);
		if (!checkSetting
				|| Notifier.notifierEnabled(1<<7,false)) {	
			NotificationManager nManager = (NotificationManager) MyActivity.currentActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
			nManager.cancel(id);
		}
	}
	

	
	public static void addUploadNotification(String fullname,String filename, Bitmap bm,int percent,byte[] uuid,int id,int ind,int count) 
	{		
		addUpDownNotification(R.string.UPLOADING_IMAGE,fullname,filename,bm,percent,uuid,id,ind,count);
	}
	
	public static void addDownloadNotification(String fullname,String filename, Bitmap bm,int percent,byte[] uuid,int id,int ind,int count) 
	{
		addUpDownNotification(R.string.DOWNLOADING_IMAGE,fullname,filename,bm,percent,uuid,id,ind,count);
	}
	
	/**
	 * sid is mapped to a notification id in the FTP range, so every update of one session replaces
	 * the same entry. At 100 percent the entry is cancelled instead of redrawn. Exceptions are
	 * dropped without logging.
	 */
	public static void addUpDownNotification(int res,String fullname,String filename, Bitmap bm,int percent,byte[]uuid,int sid,int ind,int count){
		try{
			int id=ZenvodorApp.getEngine().getFTPID(sid);
			NotificationManager nManager = (NotificationManager) MyActivity.currentActivity
			.getSystemService(Context.NOTIFICATION_SERVICE);
			if (percent==100) nManager.cancel(id);
			else
			{
				// Keeps only the last path segment for display: "dir/sub/pic.jpg" becomes
				// "pic.jpg". The full name travels separately as NOTIFIER_FNAME.
				int index=filename.lastIndexOf('/');
				if (index!=-1) filename=filename.substring(index+1);
				String msg=ZenvodorApp.insertString(res, filename);
				Notification notification =makeNotification(R.drawable.icon, R.drawable.iconsmall, msg);
				RemoteViews contentView = new RemoteViews(
						MyActivity.currentActivity.getPackageName(),
						ZenvodorApp.PROGRESSN);
				String percents=percent+"%";
	
				// Without a bitmap, the layout keeps whatever image it defines.
				if (bm!=null) contentView.setImageViewBitmap(R.id.imageView1, bm);					
				contentView.setTextViewText(R.id.textView1, msg);
				contentView.setTextViewText(R.id.textView3, percents);
				// The maximum is fixed at 100, so percent is shown directly. For example, 42 fills
				// 42/100 of the bar next to the text "42%".
				contentView.setProgressBar(R.id.progressBar1, 100, percent, false);		
				notification.contentView = contentView;
				Intent notificationIntent = new Intent(MyActivity.currentActivity,
						ZenvodorActivity.class);
				UtilsHex.toHexString(uuid);
				notificationIntent.putExtra(NOTIFIER, FTP);
				notificationIntent.putExtra(NOTIFIER_PAR, Integer.toString(sid));
				notificationIntent.putExtra(NOTIFIER_PAR2, percent);
				notificationIntent.putExtra(NOTIFIER_PAR3, ind);
				notificationIntent.putExtra(NOTIFIER_PAR4, count);
				notificationIntent.putExtra(NOTIFIER_FNAME, fullname);
				notificationIntent.putExtra(NOTIFIER_ID, id);
				
				
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// FLAG_UPDATE_CURRENT replaces the extras of the existing PendingIntent for this
				// id. Tapping then delivers the latest percent, index and count, not those from
				// the first post.
				PendingIntent contentIntent = PendingIntent.getActivity(
						MyActivity.currentActivity, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
				nManager.notify(id, notification);
				Logger.LogMessage(1,"Added notifier "+sid);
			}
			}
			catch(Exception e){}
		}
	
	/**
	 * Main, LAN rover and search notifications use fixed ids outside the counted ranges and are
	 * cancelled without checking the setting.
	 */
	public static void removeMainNotification()
	{
		removeNotification(NotifierIdHandler.getMainNotifierId(),false);
	}

	
	public static void removeLANRoverNotification()
	{
		removeNotification(NotifierIdHandler.getLANRoverNotifierId(),false);
	}
	
	public static void removeSearchContactNotification()
	{
		removeNotification(NotifierIdHandler.getSearchContactNotifierId(),false);
	}

	

	/**
	 * Maps the session id the same way addUpDownNotification does, so it cancels the entry that
	 * method posted.
	 */
	public static void removeFTPNotification(int sid) 
	{
		int id=ZenvodorApp.getEngine().getFTPID(sid);
		Logger.LogMessage(1,"Removing notifier "+sid);
		removeNotification(id,false);
	}
	
	/**
	 * Shown only when globalEnable is true and bit 18 is off; the bit is tested inverted here.
	 * When connected, four count lines and a green status appear. When disconnected, the count
	 * lines stay empty and the status turns red.
	 */
	public static void addMainNotification(int contacts,int devices,int events,int chats,boolean connected)
	{	
		if (globalEnable && !Notifier.notifierEnabled(1<<18,false))
		{
		try{
			int id=NotifierIdHandler.getMainNotifierId();
			NotificationManager nManager = (NotificationManager) MyActivity.currentActivity
			.getSystemService(Context.NOTIFICATION_SERVICE);
			String msg1="";
			String msg2="";
			String msg3="";
			String msg5="";
			
			int color=Color.GREEN;
			String msg4;
			if (connected)
			{
				msg1=ZenvodorApp.insertNumber(R.string.ONLINE_CONTACTS2, R.string.ONE_ONLINE_CONTACT, contacts);
				msg2=ZenvodorApp.insertNumber(R.string.ONLINE_DEVICES2, R.string.ONE_ONLINE_DEVICE, devices);
				msg3=ZenvodorApp.insertNumber(R.string.NUM_EVENTS, R.string.ONE_EVENT, events);
				msg5=ZenvodorApp.insertNumber(R.string.NUM_CHATS, R.string.ONE_CHAT, chats);
				msg4=ZenvodorApp.getResourceString(R.string.CONNECTED);
			}
			else
			{
				msg4=ZenvodorApp.getResourceString(R.string.DISCONNECTED);
				color=Color.RED;
			}
			Notification notification =makeNotification(R.drawable.icon, R.drawable.iconsmall, msg4);
			RemoteViews contentView = new RemoteViews(
					MyActivity.currentActivity.getPackageName(),
					ZenvodorApp.NOTIFICATION);
	
							
			contentView.setTextViewText(R.id.textView1, msg1);
			contentView.setTextViewText(R.id.textView2, msg2);
			contentView.setTextViewText(R.id.textView3, msg3);
			contentView.setTextViewText(R.id.textView4, msg4);
			contentView.setTextColor(R.id.textView4, color);
			contentView.setTextViewText(R.id.textView5, msg5);
			contentView.setTextViewText(R.id.titleText, ZenvodorApp.appTitle);
            notification.contentView = contentView;
            Intent notificationIntent = new Intent(MyActivity.currentActivity,
                    ZenvodorActivity.class);
            
            notificationIntent.putExtra(NOTIFIER, MAIN);
            notificationIntent.putExtra(NOTIFIER_ID, id);
                    
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(
                    MyActivity.currentActivity, id, notificationIntent, 0);
            notification.contentIntent = contentIntent;
			notification.flags=10;
            nManager.notify(id, notification);
            
		}
        catch(Exception e){}
		}
	}

	/**
	 * A count of 0 removes the LAN rover entry instead of posting it.
	 */
	public static void addLANRoverNotification(int contacts) 
	{
		if (contacts==0)
		{
			Notifier.removeLANRoverNotification();
		}
		else
		{
			addLANRoverNotificationProper(contacts);
		}
	}
	
	public static void addLANRoverNotificationProper(int contacts) {
		try {
			int id=NotifierIdHandler.getLANRoverNotifierId();
			NotificationManager nManager = (NotificationManager) MyActivity.currentActivity
					.getSystemService(Context.NOTIFICATION_SERVICE);

			String msg1=ZenvodorApp.insertNumber(R.string.LANROVER_CONTACTS,  R.string.LANROVER_ONE_CONTACT, R.string.LANROVER_ONE_PLUS_CONTACT, '$', contacts);
			msg1=ZenvodorApp.addAppName(msg1);

			Notification notification = makeNotification(R.drawable.lanrover, R.drawable.lanroversmall, msg1);
			RemoteViews contentView = new RemoteViews(
					MyActivity.currentActivity.getPackageName(),
					ZenvodorApp.LNOTIFICATION);

			contentView.setTextViewText(R.id.textView1, msg1);

			notification.contentView = contentView;
			Intent notificationIntent = new Intent(MyActivity.currentActivity,
					ZenvodorActivity.class);

			notificationIntent.putExtra(NOTIFIER, LANROVER);
			notificationIntent.putExtra(NOTIFIER_ID, id);

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(
					MyActivity.currentActivity, id, notificationIntent, 0);
			notification.contentIntent = contentIntent;
			
			nManager.notify(id, notification);

		} catch (Exception e) {
		}

	}
	
	/**
	 * A count of 0 removes the search entry instead of posting it.
	 */
	public static void addSearchContactNotification(int contacts) 
	{
		if (contacts==0)
		{
			Notifier.removeSearchContactNotification();
		}
		else
		{
			addSearchContactNotificationProper(contacts);
		}		
	}
	
	public static void addSearchContactNotificationProper(int contacts) {
		try {
			int id=NotifierIdHandler.getSearchContactNotifierId();
			NotificationManager nManager = (NotificationManager) MyActivity.currentActivity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			String msg1=ZenvodorApp.insertNumber(R.string.SEARCHING_CONTACTS,  R.string.SEARCHING_ONE_CONTACT, R.string.SEARCHING_CONTACTS, '$', contacts);
			msg1=ZenvodorApp.addAppName(msg1);

			Notification notification = makeNotification(R.drawable.contact, R.drawable.contactsmall, msg1);
			RemoteViews contentView = new RemoteViews(
					MyActivity.currentActivity.getPackageName(),
					ZenvodorApp.CNOTIFICATION);

			contentView.setTextViewText(R.id.textView1, msg1);

			notification.contentView = contentView;
			Intent notificationIntent = new Intent(MyActivity.currentActivity,
					ZenvodorActivity.class);
			notificationIntent.putExtra(NOTIFIER, SEARCH_CONTACT);
			notificationIntent.putExtra(NOTIFIER_ID, id);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(
					MyActivity.currentActivity, id, notificationIntent, 0);
			notification.contentIntent = contentIntent;
			nManager.notify(id, notification);

		} catch (Exception e) {
		}

	}
	
	/**
	 * On API 11 and above, the builder uses only resSmall and ignores resNormal. Below that, the
	 * older constructor takes resNormal. Both set the ticker to msg and stamp the current time.
	 */
	private static Notification makeNotification(int resNormal,int resSmall, String msg)
	{
		Notification notification;
		if (Build.VERSION.SDK_INT>=11)
		{
			notification=(new Notification.Builder(ZenvodorApp.getContext())
			.setTicker(msg)
			.setSmallIcon(resSmall)
			.setWhen(System.currentTimeMillis())
			.getNotification());
		}
		else
		{
			notification= new Notification(resNormal,msg,System.currentTimeMillis());
		}
		return notification;
	}

}
