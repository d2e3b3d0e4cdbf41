/*
 * Hands out notification ids from fixed, separate ranges and keeps them across runs in the file
 * named by idFileName. A contact (keyed by uuid) or a device (keyed by number) gets a stable id
 * from its own counter the first time it is seen. Other notifications draw from a cycling normal
 * counter, and FTP sessions are mapped arithmetically. The constructor loads the table and falls
 * back to fresh counters when the file is missing or its header does not match. Allocations reach
 * the file only through close.
 */
package gr.RaldeBex;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.UtilsHex;

import java.util.Enumeration;
import java.util.Hashtable;

public class NotifierIdHandler {
	
	/**
	 * Maps tag strings to Integer ids: the counter keys NORMAL, PNUM and DNUM, plus "P"+hex uuid
	 * and "D"+device number for assigned ids.
	 */
	Hashtable ids = new Hashtable();
	private static final String NORMAL_TAG = "NORMAL";
	private static final String CONTACT_TAG = "P";
	private static final String DEVICE_TAG = "D";
	private static final String CONTACT_COUNT_TAG = "PNUM";
	private static final String DEVICE_COUNT_TAG = "DNUM";
	private static final long MAGIC = 1162169940L;
	private static final long CURRENT_VERSION = 1;
	
	/**
	 * The ranges are contacts 0–9999, devices 10000–19999, fixed ids 99997–99999, normal
	 * 100000–199999 and FTP 200000–299999.
	 */
	private static final int FIRST_NORMAL_ID = 100000;
	private static final int LAST_NORMAL_ID = FIRST_NORMAL_ID+100000;
	
	private static final int FIRST_CONTACT_ID = 0000;  
	private static final int LAST_CONTACT_ID = FIRST_CONTACT_ID+9999;
	
	private static final int FIRST_DEVICE_ID = 10000;	
	private static final int LAST_DEVICE_ID = FIRST_DEVICE_ID+9999;

	private static final int FIRST_FTP_ID = 200000;
	private static final int LAST_FTP_ID = FIRST_FTP_ID+100000;

	private static final int MAIN_NOTIFIER_ID = 99999;
	private static final int LANROVER_NOTIFIER_ID = 99998;
	private static final int SEARCH_CONTACT_NOTIFIER_ID = 99997;
	
	public static String idFileName = "id.db";
	
	public NotifierIdHandler() {
		internalize();
	}

	/**
	 * Discards every assigned id and reseeds the three counters at the start of their ranges.
	 */
	public void reset() {
		ids = new Hashtable();
		initList();
	}

	public void close() {
		externalize();
	}

	private void initList() {
		addEntry(NORMAL_TAG, FIRST_NORMAL_ID);
		addEntry(CONTACT_COUNT_TAG, FIRST_CONTACT_ID);
		addEntry(DEVICE_COUNT_TAG, FIRST_DEVICE_ID);
	}

	/**
	 * Returns the stored id for a known uuid. Otherwise it assigns the current PNUM value and
	 * advances the counter, so the first new contact gets 0 and the next 1.
	 */
	public int getZenvodorID(byte[] uuid)
	{
		int val;
		String PeerID=CONTACT_TAG+UtilsHex.toHexString(uuid);
		if (exists(PeerID))
		{
			val=findNotifierID(PeerID);
		}
		else
		{
			val=findNotifierID(CONTACT_COUNT_TAG);
			addEntry(PeerID, val);
			addEntry(CONTACT_COUNT_TAG, val+1);
		}
		return val;		
	}
	
	public int getDeviceID(long deviceId)
	{
		int val;
		String DevID=DEVICE_TAG+Long.toString(deviceId);
		if (exists(DevID))
		{
			val=findNotifierID(DevID);
			Logger.LogMessage(1, "Found id "+val+" for "+DevID);
		}
		else
		{
			val=findNotifierID(DEVICE_COUNT_TAG);
			addEntry(DevID, val);
			addEntry(DEVICE_COUNT_TAG, val+1);
			Logger.LogMessage(1, "Created id "+val+" for "+DevID);
		}
		return val;		
	}
	
	/**
	 * Returns the current value and stores the next one. The counter wraps on reaching
	 * FIRST_FTP_ID: after 199999 is handed out, the next call returns 100000.
	 */
	public int getNormalID()
	{
		int val=findNotifierID(NORMAL_TAG);
		int newval=val+1;
		if (newval==FIRST_FTP_ID) newval=FIRST_NORMAL_ID;
		addEntry(NORMAL_TAG, newval);
		Logger.LogMessage(1, "Returned id "+val+" for normal");
		return val;
	}
	
	
	/**
	 * Layout: MAGIC and CURRENT_VERSION as longs, then each key followed by its id as a long, then
	 * -1.
	 */
	private void externalize() {
		MyFile file = MyFile.create(idFileName);
		if (file != null) {
			file.writeLong(MAGIC);
			file.writeLong(CURRENT_VERSION);
			Enumeration en = ids.keys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				Integer val = (Integer) ids.get(key);
				file.write(key);
				file.writeLong(val);
			}
			file.writeLong(-1);
			file.close();
		}
	}

	private void internalize() {
		MyFile file = MyFile.openRelative(idFileName);
		if (file != null) {
			if (file.readLong() != MAGIC) {
				Logger.LogMessage(1, "Magic value wrong in id file");
				initList();
			} else {
				if (file.readLong() != CURRENT_VERSION) {
					Logger.LogMessage(1,"Version wrong in id file");
					initList();
				} else {
					String key;
					do {
						key = file.readString();
						if (key != null) {
							int id = (int) file.readLong();
							ids.put(key, new Integer(id));
						}
					} while (key != null);
					file.close();
				}
			}
		} else {
			initList();
		}
	}

	/**
	 * Unboxing makes a missing key throw NullPointerException. Callers test exists first or use a
	 * counter key seeded by initList.
	 */
	public int findNotifierID(String key) {
		Integer v=(Integer) ids.get(key);
		return v;
	}
	
	public boolean exists(String key) {
		return ids.containsKey(key);
	}
	
	public void addEntry(String key, int id) {
		ids.put(key, new Integer(id));
		
	}
	
	/**
	 * Reduces the session id modulo 100000 into the FTP range, so session 123456 maps to 223456.
	 */
	public int getFTPID(int sessionId)
	{
		int id=(sessionId % 100000)+FIRST_FTP_ID;
		return id;
	}
	
	public static int getMainNotifierId()
	{
		return MAIN_NOTIFIER_ID;
	}
	
	public static int getLANRoverNotifierId()
	{
		return LANROVER_NOTIFIER_ID;
	}
	
	public static int getSearchContactNotifierId()
	{
		return SEARCH_CONTACT_NOTIFIER_ID;
	}
	
	
	
}
