/*
 * Bridges the device contacts provider and the app's own address-book objects. Readers query
 * ContactsContract rows for one contact id and turn them into AB* objects, translating platform
 * type codes into PP type codes through the static tables. Writers go the other way, inserting,
 * updating, reconciling or deleting data rows. A device contact is tied to an app contact by a
 * private data row whose DATA1 holds the app id and DATA2 a version. A separate peer-id to
 * Android-id map lives in a small file that is loaded at construction and rewritten on each
 * change. Larger writes such as addContact, updateContact and the delete-all methods run between
 * blockObserver and unBlockObserver.
 */
package gr.RaldeBex;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Identity;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import com.Zenvodor.ABAddress;
import com.Zenvodor.ABContact;
import com.Zenvodor.ABEmail;
import com.Zenvodor.ABNote;
import com.Zenvodor.ABOnlineService;
import com.Zenvodor.ABOrganisation;
import com.Zenvodor.ABPhoneNumber;
import com.Zenvodor.ComparableObject;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.StoredABContact;
import com.Zenvodor.StoredABOrganisation;
import com.Zenvodor.Utils;

import java.io.InputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AndroidContacts {

	/**
	 * Name of the file that holds the peer-id to Android-id map; internalize reads it and
	 * externalize rewrites it whole.
	 */
	public static String linkFileName = "clink.db";
	private static final boolean VERBOSE = true;
	/**
	 * Cached resolver, filled on the first call to getContactContentResolver from the application
	 * instance. Most provider calls here go through it; the WITH_EMAIL branch of getContactList
	 * and getAll ask the current activity's resolver instead.
	 */
	static ContentResolver contentResolver = null;
	/**
	 * Index i pairs with androidImTypes[i]. Lookups compare names ignoring case, so "skype" and
	 * "Skype" both map to 1.
	 */
	public static final String[] serviceNames = { "AIM", "Skype", "Yahoo", "MSN", "QQ", "Google_Talk", "ICQ", "Jabber", "Netmeeting" };
	// Android IM protocol for each entry of serviceNames
	static int[] androidImTypes = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	/**
	 * Set by registerObserver. While it is null, blockObserver and unBlockObserver do nothing, so
	 * writes made before registration are not guarded.
	 */
	static ContactUpdateThread.ContactContentObserver contentObserver = null;
	static ContactUpdateThread updateThread = null;
	// { android type, PP type }
	static int[][] addressTypes = { { StructuredPostal.TYPE_HOME, 0 }, { StructuredPostal.TYPE_WORK, 1 }, { StructuredPostal.TYPE_CUSTOM, 3 }, { StructuredPostal.TYPE_CUSTOM, 2 } };
	// { PP type, label resource }
	static int[][] addressTypesRes = { { 0, R.string.HOME }, { 1, R.string.OFFICE }, { 2, R.string.POSTBOX }, { 3, R.string.SECOND_HOME } };
	// { android type, PP type }
	static int[][] emailTypes = { { Email.TYPE_HOME, 0 }, { Email.TYPE_WORK, 1 }, { Email.TYPE_MOBILE, 2 }, { Email.TYPE_CUSTOM, 3 } };
	// { android type, PP type }
	static int[][] phoneTypes = { { 1, 1 }, { 2, 0 }, { 3, 2 }, { 4, 3 }, { 5, 5 }, { 7, 4 }, { 6, 6 }, { 8, 7 }, { 9, 8 }, { 10, 9 }, { 11, 10 }, { 12, 11 }, { 13, 12 }, { 14, 13 }, { 15, 14 }, { 16, 15 }, { 17, 16 }, { 18, 6 }, { 19, 18 }, { 20, 19 } };
	/**
	 * Format version written after the marker; internalize ignores a file whose version differs
	 * and starts with an empty map.
	 */
	private static final long CURRENT_VERSION = 1;
	/**
	 * Marker written first in the link file; a file that starts with any other long is ignored on
	 * load.
	 */
	private static final long MAGIC = 1162169940L;
	/**
	 * Maps a peer id string to an Android contact id string. It is a raw Hashtable, so keys and
	 * values are cast back to String wherever they are read.
	 */
	Hashtable linkList = new Hashtable();

	/**
	 * Loads any saved links at once. A new instance starts with the file's pairs, or with an empty
	 * map when the file is absent or its header does not match.
	 */
	public AndroidContacts() {
		internalize();
	}

	/**
	 * Clears only the in-memory map. The file keeps its old pairs until the next externalize,
	 * which close, addEntry and removeEntry trigger.
	 */
	public void reset() {
		linkList = new Hashtable();
	}

	/**
	 * Returns the platform IM protocol for a service name by its position in serviceNames, or -1
	 * when the name is not listed. The put and update methods for online services treat -1 as a
	 * cue to store the custom protocol together with the name text.
	 */
	static public int getAndroidLine(String serviceName) {
		for (int i = 0; i < serviceNames.length; i++) {
			if (serviceNames[i].equalsIgnoreCase(serviceName))
				return androidImTypes[i];
		}
		return -1;

	}

	/**
	 * Inverse of getAndroidLine. It returns the service name at the position of androidType, or
	 * null for any value outside androidImTypes, such as a custom protocol; callers then fall back
	 * to the row's CUSTOM_PROTOCOL text.
	 */
	static public String getPPOnlineType(int androidType) {
		Logger.LogMessage(1, "Got android type " + androidType);
		for (int i = 0; i < androidImTypes.length; i++) {
			if (androidImTypes[i] == androidType) {
				Logger.LogMessage(1, "Giving pp type " + androidImTypes[i]);
				return serviceNames[i];
			}
		}
		return null;
	}

	/**
	 * Scans phoneTypes in order and returns the PP type of the first row whose platform type
	 * matches, with 4 for unmapped codes. Platform types 6 and 18 both give PP 6, so after a read
	 * the two can no longer be told apart.
	 */
	static public int getPPPhoneType(int androidType) {
		for (int i = 0; i < phoneTypes.length; i++) {
			if (phoneTypes[i][0] == androidType) {
				return phoneTypes[i][1];
			}

		}
		return 4;
	}

	/**
	 * Reverse scan that returns the platform type of the first row with that PP type, or 0 when
	 * none matches. PP 6 therefore yields 6 rather than 18. PP 17, which is absent from the table,
	 * yields 0, and putPhoneNumber answers that with a custom label.
	 */
	static public int getAndroidPhoneType(int pptype) {
		for (int i = 0; i < phoneTypes.length; i++) {
			if (phoneTypes[i][1] == pptype) {
				return phoneTypes[i][0];
			}
		}
		return 0;
	}

	/**
	 * Returns the platform email type for a PP type from emailTypes, or 0 when the PP type is
	 * outside 0 to 3. putEmail and updateEmail add the fixed label resource whenever the result is
	 * 0.
	 */
	static public int getAndroidEmailType(int pptype) {
		for (int i = 0; i < emailTypes.length; i++) {
			if (emailTypes[i][1] == pptype) {
				return emailTypes[i][0];
			}
		}
		return 0;
	}

	/**
	 * Returns the PP email type for a platform type, with 3 for any code that is not in
	 * emailTypes, so unknown kinds read back as the table's custom entry.
	 */
	static public int getPPEmailType(int antype) {
		for (int i = 0; i < emailTypes.length; i++) {
			if (emailTypes[i][0] == antype) {
				return emailTypes[i][1];
			}
		}
		return 3;
	}

	/**
	 * Looks up the label resource for a PP address type and returns its localised text; a type not
	 * in addressTypesRes gets the UNKNOWN string. This text is what the address writers store as
	 * the custom label, and getPPAddressType(String) reads it back.
	 */
	static public String getPPAddressString(int ppAddress) {
		int res = R.string.UNKNOWN;
		for (int i = 0; i < addressTypesRes.length; i++) {
			if (addressTypesRes[i][0] == ppAddress) {
				res = addressTypesRes[i][1];
				break;
			}
		}
		return ZenvodorApp.getResourceString(res);
	}

	/**
	 * Maps a custom address label back to a PP type by comparing it, ignoring case, with each
	 * localised label in addressTypesRes; an unmatched label gives 0. This closes the round trip
	 * begun by getPPAddressString, so a label equal to the POSTBOX text reads back as 2.
	 */
	static public int getPPAddressType(String custom) {
		for (int i = 0; i < addressTypesRes.length; i++) {
			String resourceString = ZenvodorApp.getResourceString(addressTypesRes[i][1]);
			if (custom.equalsIgnoreCase(resourceString))
				return addressTypesRes[i][0];
		}
		return 0;
	}

	/**
	 * Maps a platform address type to a PP type by the first match in addressTypes, so TYPE_CUSTOM
	 * always gives 3 here. getAddressArray avoids this for custom rows by reading the label
	 * instead. Unlisted codes also give 3.
	 */
	static public int getPPAddressType(int androidType) {
		for (int i = 0; i < addressTypes.length; i++) {
			if (addressTypes[i][0] == androidType)
				return addressTypes[i][1];
		}
		return 3;
	}

	/**
	 * Returns the platform type for a PP address type. PP 2 and 3 both become TYPE_CUSTOM, and the
	 * writers then store the label text to keep them apart. Types outside 0 to 3 give 0.
	 */
	static public int getAndroidAddressType(int ppType) {
		for (int i = 0; i < addressTypes.length; i++) {
			if (addressTypes[i][1] == ppType)
				return addressTypes[i][0];
		}
		return 0;
	}

	/**
	 * Writes the current map to the link file. Call it before dropping an instance, since reset
	 * alone does not persist anything.
	 */
	public void close() {
		externalize();
	}

	/**
	 * Rewrites the whole file: the marker, the version, then one key string and one value string
	 * per entry in Hashtable order, then a trailing -1. Does nothing when MyFile.create gives
	 * null, so a failed create leaves the old file in place.
	 */
	private void externalize() {
		MyFile file = MyFile.create(linkFileName);

		if (file == null)
			return;

		file.writeLong(MAGIC);
		file.writeLong(CURRENT_VERSION);
		Enumeration keys = linkList.keys();

		while (keys.hasMoreElements()) {
			String peerid = (String) keys.nextElement();
			String android = (String) linkList.get(peerid);
			file.write(peerid);
			file.write(android);
		}

		file.writeLong(-1);
		file.close();
	}

	/**
	 * Reads the header and stops without loading anything when the marker or version differs.
	 * Otherwise it reads key and value strings in pairs until a key read returns null, and drops a
	 * key whose value is null.
	 */
	private void internalize() {
		String anid, phid;

		MyFile file = MyFile.openRelative(linkFileName);

		if (file == null)
			return;

		if (file.readLong() != MAGIC) {
			Logger.LogMessage(1, "Magic value wrong in Link file");
			file.close();
			return;
		}

		long version = file.readLong();

		if (version != CURRENT_VERSION) {
			Logger.LogMessage(1, "Version wrong in Link file");
			file.close();
			return;
		}

		// The loop has no count; it ends only on the first null key read.
		for (;;) {
			anid = file.readString();

			if (anid == null)
				break;

			phid = file.readString();

			if (phid != null)
				linkList.put(anid, phid);
		}

		file.close();
	}

	/**
	 * Direct lookup by peer id; returns null when the peer has no link.
	 */
	public String findAndroidLink(String peerid) {
		return (String) linkList.get(peerid);
	}

	/**
	 * Reverse lookup by a linear scan of every entry, comparing Android ids ignoring case. Returns
	 * the first matching peer id in Hashtable order, or null; the cost grows with the size of the
	 * map.
	 */
	public String findZenvodorLink(String android) {
		Enumeration e = linkList.keys();
		while (e.hasMoreElements()) {
			String peerid = (String) e.nextElement();
			String android2 = (String) linkList.get(peerid);

			if (android2.equalsIgnoreCase(android))
				return peerid;
		}
		return null;
	}

	/**
	 * Replaces any existing link for the peer and saves the full file at once, so every added link
	 * costs one complete rewrite.
	 */
	public void addEntry(String peerid, String android) {
		linkList.put(peerid, android);
		externalize();
	}

	/**
	 * Removing an absent peer still rewrites the file.
	 */
	public void removeEntry(String peerid) {
		linkList.remove(peerid);
		externalize();
	}

	/**
	 * Lazily fetches the application's resolver and caches it in the static field for all later
	 * calls.
	 */
	static public ContentResolver getContactContentResolver() {
		if (contentResolver == null)
			contentResolver = ZenvodorApp.getInstance().getContentResolver();

		return contentResolver;
	}

	/**
	 * Lists every contact from the Contacts table, ordered by display name, and builds one element
	 * per row according to type. WITH_EMAIL gives EmailContact only for contacts that have at
	 * least one email; PP_LINKS gives AndroidPPABContact with the link id; ACCOUNTS gives
	 * AndroidAccountContact; ALL_CONTACT_LIST gives ContactListObject; JUST_ID gives the bare id
	 * string; anything else gives AndroidContact. Returns an empty Vector when the query yields no
	 * cursor, and null after showing the error when anything throws.
	 */
	static public Vector getContactList(int type) {
		try {
			Vector v = new Vector();

			String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME };
			ContentResolver resolver = getContactContentResolver();
			Cursor cursor = resolver.query(Contacts.CONTENT_URI, projection, null, null, Contacts.DISPLAY_NAME);

			if (cursor == null)
				return v;

			Logger.LogMessage(1, "Cursor is " + cursor.getCount() + " long for " + type);
			int contactCol = cursor.getColumnIndex(projection[0]);
			int nameCol = cursor.getColumnIndexOrThrow(projection[1]);

			while (cursor.moveToNext()) {
				String contactId = cursor.getString(contactCol);
				// Every branch except JUST_ID and the plain name branches issues its own extra
				// queries per contact, so WITH_EMAIL, PP_LINKS and ACCOUNTS cost one or more
				// provider round trips per row.
				switch (type) {
				case AndroidContacts.WITH_EMAIL:
					String name = cursor.getString(nameCol);
					String[] projection2 = { Email.DATA };
					String selection = Email.CONTACT_ID + " = ?";
					String[] selectArgs = { contactId };
					// This query runs on the current activity's resolver rather than the cached
					// one.
					Cursor emails = MyActivity.currentActivity.getContentResolver().query(Email.CONTENT_URI, projection2, selection, selectArgs, null);

					if (emails.getCount() > 0) {
						Vector e = new Vector();
						while (emails.moveToNext()) {
							String emailAddress = emails.getString(emails.getColumnIndex(Email.DATA));
							e.addElement(emailAddress);
						}

						v.addElement(new EmailContact(name, e));
					}
					emails.close();
					break;
				case AndroidContacts.PP_LINKS:

					// getOurs gives -1 for an unlinked contact, and the element is added anyway.
					// The list therefore has one entry per contact, holding null where no raw
					// contact row is found.
					long pplink = getOurs(contactId);
					AndroidPPABContact test = getRawContactId(contactId, pplink);
					v.addElement(test);
					break;
				case AndroidContacts.ACCOUNTS:
					String[] acinfo = getAccountInfo(contactId);
					// acinfo holds the account type then the account name, matching the
					// constructor's type-then-name order.
					v.addElement(new AndroidAccountContact(contactId, acinfo[0], acinfo[1]));
					break;
				case AndroidContacts.ALL_CONTACT_LIST:
					name = cursor.getString(nameCol);
					v.addElement(new ContactListObject(name, contactId));
					break;
				case AndroidContacts.JUST_ID:
					v.addElement(contactId);
					break;
				default:
					name = cursor.getString(nameCol);
					v.addElement(new AndroidContact(name, contactId));
					break;
				}
			}
			cursor.close();
			return v;
		} catch (Exception e) {
			Logger.LogMessage(1, "Get contact list " + type + " threw exception" + e);
			ErrorHandler.showError(e);
		} catch (Error e) {
			Logger.LogMessage(1, "Get contact list " + type + " threw error" + e);
			ErrorHandler.showError(e);
		}
		return null;
	}

	/**
	 * Finds contact ids for a phone number through the PhoneLookup filter URI, which applies the
	 * platform's number matching rather than exact text comparison. Ids are deduplicated ignoring
	 * case, so a contact with two matching numbers is listed once.
	 */
	static public Vector getContactForPhone2(String number) {
		Vector v = new Vector();
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		String[] projection = { PhoneLookup._ID };

		ContentResolver contentResolver = AndroidContacts.getContactContentResolver();
		Cursor phones = contentResolver.query(uri, projection, null, null, null);
		int c = phones.getCount();
		if (phones.getCount() > 0) {
			while (phones.moveToNext()) {
				String contact = phones.getString(phones.getColumnIndex(projection[0]));
				if (contact != null) {
					boolean got = false;
					for (int i = 0; i < v.size(); i++) {
						if (contact.equalsIgnoreCase((String) v.elementAt(i))) {
							got = true;
							break;
						}
					}
					if (!got) {
						v.addElement(contact);
					}
				}
			}
		}
		Logger.LogMessage(1, "Number has " + v.size() + " contacts");
		phones.close();
		return v;
	}

	/**
	 * Finds contact ids whose stored NUMBER equals the given text exactly, so spacing or
	 * formatting differences make rows miss. A contact that holds the same number twice appears
	 * twice.
	 */
	static public Vector getContactForPhone(String number) {
		Vector v = new Vector();
		String[] projection = { Phone.CONTACT_ID };
		String[] arg = { number };
		Cursor phones = AndroidContacts.getContactContentResolver().query(Phone.CONTENT_URI, projection, Phone.NUMBER + " = ?", arg, null);
		int c = phones.getCount();
		Logger.LogMessage(1, "Number has " + c + " contacts");

		if (phones.getCount() > 0) {
			while (phones.moveToNext()) {
				String pno = phones.getString(phones.getColumnIndex(projection[0]));
				v.addElement(pno);
			}
		}
		phones.close();
		return v;
	}

	/**
	 * Returns the contact id of every email row whose DATA equals the argument, one entry per
	 * matching row.
	 */
	static public Vector getContactForEmail(String email) {
		Vector v = new Vector();
		String[] projection = { Email.CONTACT_ID };
		String[] args = { email };
		Cursor phones = AndroidContacts.getContactContentResolver().query(Email.CONTENT_URI, projection, Email.DATA + " = ? ", args, null);
		int c = phones.getCount();
		Logger.LogMessage(1, "Email has " + c + " contacts");
		if (phones.getCount() > 0) {
			while (phones.moveToNext()) {
				String pno = phones.getString(phones.getColumnIndex(projection[0]));
				v.addElement(pno);
			}
		}
		phones.close();
		return v;
	}

	/**
	 * Returns the raw number strings of all phone rows for the contact, unconverted and in
	 * provider order.
	 */
	static public Vector getPhoneNumbers(String contactId) {
		Vector v = new Vector();
		String[] projection = { Phone.NUMBER };
		String[] args = { contactId };
		Cursor phones = AndroidContacts.getContactContentResolver().query(Phone.CONTENT_URI, projection, Phone.CONTACT_ID + " = ?", args, null);
		int c = phones.getCount();
		Logger.LogMessage(1, "Contact has " + c + " phone numbers");
		if (phones.getCount() > 0) {
			while (phones.moveToNext()) {
				String pno = phones.getString(phones.getColumnIndex(projection[0]));
				v.addElement(pno);
			}
		}
		phones.close();
		return v;
	}

	/**
	 * Returns the display name of the contact, or null when no Contacts row has that id.
	 */
	static public String getLinkName(String contactId) {
		String name = null;
		String[] projection = { Contacts.DISPLAY_NAME };
		String[] args = { contactId };
		Cursor contact = AndroidContacts.getContactContentResolver().query(Contacts.CONTENT_URI, projection, Contacts._ID + " = ?", args, null);
		if (contact.getCount() > 0) {
			contact.moveToFirst();
			name = contact.getString(contact.getColumnIndexOrThrow(projection[0]));
		}
		contact.close();
		return name;
	}

	/**
	 * Reads phone rows together with their row _ID, so reconcilePhoneNumbers can update or delete
	 * exact rows later; types are already converted to PP types. The array length equals the
	 * cursor count, and the i < count test keeps writes within range.
	 */
	static public IntABPhoneNumber[] getIntPhoneNumberArray(String contactId) {
		String[] projection = { Phone.NUMBER, Phone._ID, Phone.TYPE };
		String[] args = { contactId };
		Cursor phones = AndroidContacts.getContactContentResolver().query(Phone.CONTENT_URI, projection, Phone.CONTACT_ID + " = ?", args, null);
		int count = phones.getCount();
		IntABPhoneNumber array[] = new IntABPhoneNumber[count];
		if (array != null && count > 0) {
			int i = 0;
			while (phones.moveToNext() && i < count) {
				String pno = getString(phones, Phone.NUMBER);
				long id = getLong(phones, Phone._ID);
				int type = AndroidContacts.getPPPhoneType(getInt(phones, Phone.TYPE));
				array[i++] = new IntABPhoneNumber(id, pno, type);
			}
		}
		phones.close();
		return array;
	}

	/**
	 * Builds plain ABPhoneNumber objects with PP types for export. Unlike the Int variant it keeps
	 * no row ids, and the contact id is placed straight into the selection text.
	 */
	static public ABPhoneNumber[] getPhoneNumberArray(String contactId) {
		String[] projection = { Phone.NUMBER, Phone.TYPE };
		Cursor phones = AndroidContacts.getContactContentResolver().query(Phone.CONTENT_URI, projection, Phone.CONTACT_ID + " = " + contactId, null, null);
		int count = phones.getCount();
		ABPhoneNumber array[] = new ABPhoneNumber[count];
		if (array != null && count > 0) {
			int i = 0;
			while (phones.moveToNext() && i < count) {
				String pno = getString(phones, Phone.NUMBER);
				int type = AndroidContacts.getPPPhoneType(getInt(phones, Phone.TYPE));
				array[i++] = new ABPhoneNumber(pno, type);
			}
		}
		phones.close();
		return array;
	}

	/**
	 * Reads postal rows with their _ID for reconcileAddresses, with address3 always empty. Labels
	 * are not read, so any TYPE_CUSTOM row reads as PP 3 here.
	 */
	static public IntABAddress[] getIntAddressArray(String contactId) {
		String[] projection = { StructuredPostal.STREET, StructuredPostal.NEIGHBORHOOD, StructuredPostal.CITY, StructuredPostal.REGION, StructuredPostal.POSTCODE, StructuredPostal.COUNTRY, StructuredPostal.TYPE, StructuredPostal._ID };
		Cursor address = AndroidContacts.getContactContentResolver().query(StructuredPostal.CONTENT_URI, projection, StructuredPostal.CONTACT_ID + " = " + contactId, null, null);
		int count = address.getCount();

		IntABAddress array[] = new IntABAddress[count];
		if (array != null && count > 0) {
			int i = 0;
			while (address.moveToNext() && i < count) {
				String a1 = getString(address, StructuredPostal.STREET);
				String a2 = getString(address, StructuredPostal.NEIGHBORHOOD);
				String town = getString(address, StructuredPostal.CITY);
				String region = getString(address, StructuredPostal.REGION);
				String postcode = getString(address, StructuredPostal.POSTCODE);
				String country = getString(address, StructuredPostal.COUNTRY);
				long id = getLong(address, StructuredPostal._ID);
				int type = AndroidContacts.getPPAddressType(getInt(address, StructuredPostal.TYPE));
				array[i++] = new IntABAddress(id, (short) type, a1, a2, "", town, region, country, postcode);
			}
		}
		address.close();
		return array;
	}

	/**
	 * Builds exported addresses. Custom rows take their PP type from the stored label through
	 * getPPAddressType(String), and other rows from the type table. A PP 2 address written with
	 * its label therefore reads back as 2 rather than 3.
	 */
	static public ABAddress[] getAddressArray(String contactId) {
		String[] projection = { StructuredPostal.STREET, StructuredPostal.NEIGHBORHOOD, StructuredPostal.CITY, StructuredPostal.REGION, StructuredPostal.POSTCODE, StructuredPostal.COUNTRY, StructuredPostal.TYPE, StructuredPostal.LABEL };
		Cursor address = AndroidContacts.getContactContentResolver().query(StructuredPostal.CONTENT_URI, projection, StructuredPostal.CONTACT_ID + " = " + contactId, null, null);
		int count = address.getCount();

		ABAddress array[] = new ABAddress[count];
		if (array != null && count > 0) {
			int i = 0;
			while (address.moveToNext() && i < count) {
				String a1 = getString(address, StructuredPostal.STREET);
				String a2 = getString(address, StructuredPostal.NEIGHBORHOOD);
				String town = getString(address, StructuredPostal.CITY);
				String region = getString(address, StructuredPostal.REGION);
				String postcode = getString(address, StructuredPostal.POSTCODE);
				String country = getString(address, StructuredPostal.COUNTRY);
				int type;
				int atype = getInt(address, StructuredPostal.TYPE);
				// Custom rows carry their meaning in LABEL, so the type code alone cannot tell PP
				// 2 from PP 3.
				if (atype == StructuredPostal.TYPE_CUSTOM) {
					String label = getString(address, StructuredPostal.LABEL);
					type = AndroidContacts.getPPAddressType(label);
				} else
					type = AndroidContacts.getPPAddressType(atype);
				array[i++] = new ABAddress((short) type, a1, a2, "", town, region, country, postcode);
			}
		}
		address.close();
		return array;
	}

	/**
	 * Returns emails with PP types. The row _ID is copied into ordering, so the order value
	 * follows the provider ids rather than the position in the array.
	 */
	static public ABEmail[] getEmailArray(String contactId) {
		String[] projection = { Email.DATA, Email._ID, Email.TYPE };
		Cursor email = AndroidContacts.getContactContentResolver().query(Email.CONTENT_URI, projection, Email.CONTACT_ID + " = " + contactId, null, null);
		int count = email.getCount();

		ABEmail array[] = new ABEmail[count];

		if (array != null && count > 0) {
			int i = 0;
			while (email.moveToNext() && i < count) {
				String em = getString(email, Email.DATA);
				long id = getLong(email, Email._ID);
				int type = AndroidContacts.getPPEmailType(getInt(email, Email.TYPE));
				ABEmail e = new ABEmail(em, type);
				e.ordering = id;
				array[i++] = e;
			}
		}
		email.close();
		return array;
	}

	/**
	 * Email rows with their _ID and PP type for reconcileEmail; the id later selects the exact row
	 * to update or delete.
	 */
	static public IntABEmail[] getIntEmailArray(String contactId) {
		String[] proj = { Email.DATA, Email._ID, Email.TYPE };
		Cursor email = AndroidContacts.getContactContentResolver().query(Email.CONTENT_URI, proj, Email.CONTACT_ID + " = " + contactId, null, null);
		int count = email.getCount();

		IntABEmail[] array = new IntABEmail[count];
		if (array != null && count > 0) {
			int i = 0;
			while (email.moveToNext() && i < count) {
				String em = getString(email, Email.DATA);
				long id = getLong(email, Email._ID);
				int type = AndroidContacts.getPPEmailType(getInt(email, Email.TYPE));
				IntABEmail e = new IntABEmail(id, em, type);
				array[i++] = e;
			}
		}
		email.close();
		return array;
	}

	/**
	 * Reads note rows and skips empty NOTE text in the query itself. In array[i++] = new ABNote(n,
	 * i) the index is taken before the increment and the argument after it, so the first note sits
	 * at index 0 with 1 as its second argument.
	 */
	static public ABNote[] getNoteArray(String contactId) {
		String[] projection = { Note.NOTE };
		String where = Note.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?" + " AND " + Note.NOTE + " <> ''";
		String[] whereParameters = new String[] { contactId, Note.CONTENT_ITEM_TYPE };

		Cursor note = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, whereParameters, null);
		int count = note.getCount();

		Logger.LogMessage(1, "Note is " + count + " entries");
		ABNote array[] = new ABNote[count];
		if (array != null && count > 0) {
			int i = 0;
			while (note.moveToNext() && i < count) {
				String n = getString(note, Note.NOTE);
				Logger.LogMessage(1, "Note " + i + " is [" + n + "]");
				array[i++] = new ABNote(n, i);
			}
		}
		note.close();
		return array;
	}

	/**
	 * Reads a string column by name and turns SQL null into an empty string, so callers can use
	 * equalsIgnoreCase on results without null checks.
	 */
	static public String getString(Cursor c, String cname) {
		String str = c.getString(c.getColumnIndex(cname));
		if (str == null)
			str = "";
		return str;
	}

	/**
	 * Reads a blob by column name; unlike getString, a null value is passed through as null.
	 */
	static public byte[] getBlob(Cursor c, String cname) {
		byte[] ret = c.getBlob(c.getColumnIndex(cname));
		return ret;
	}

	static public int getInt(Cursor c, String cname) {
		int i = c.getInt(c.getColumnIndex(cname));
		return i;
	}

	static public long getLong(Cursor c, String cname) {
		long i = c.getLong(c.getColumnIndex(cname));
		return i;
	}

	/**
	 * Fills title, first, last and middle names from the first StructuredName row and clears
	 * nickName. When the contact has no such row the object is left unchanged.
	 */
	static public void getName(String contactId, ABContact a) {
		String[] projection = { StructuredName.PREFIX, StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.MIDDLE_NAME };
		String where = StructuredName.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contactId, StructuredName.CONTENT_ITEM_TYPE };
		Cursor person = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, whereParameters, null);
		int count = person.getCount();
		if (count > 0) {
			person.moveToFirst();
			a.title = getString(person, StructuredName.PREFIX);
			a.firstName = getString(person, StructuredName.GIVEN_NAME);
			a.lastName = getString(person, StructuredName.FAMILY_NAME);
			a.middleInitials = getString(person, StructuredName.MIDDLE_NAME);
			a.nickName = "";
		}
		person.close();
	}

	/**
	 * Same query and field mapping as getName.
	 */
	static public void getName2(String contactId, ABContact a) {
		String[] projection = { StructuredName.PREFIX, StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.MIDDLE_NAME };
		String where = StructuredName.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contactId, StructuredName.CONTENT_ITEM_TYPE };
		Cursor person = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, whereParameters, null);
		int count = person.getCount();
		if (count > 0) {
			person.moveToFirst();
			a.title = getString(person, StructuredName.PREFIX);
			a.firstName = getString(person, StructuredName.GIVEN_NAME);
			a.lastName = getString(person, StructuredName.FAMILY_NAME);
			a.middleInitials = getString(person, StructuredName.MIDDLE_NAME);
			a.nickName = "";
		}
		person.close();
	}

	/**
	 * Builds organisations from the contact's rows and gives each an id from its type and
	 * position, computed before i is incremented. A work row at position 0 gets "Work0" and an
	 * other row at position 1 gets "Other1".
	 */
	static public ABOrganisation[] getOrganisationArray(String contactId) {
		String[] proj = { Organization.TITLE, Organization.COMPANY, Organization.TYPE };
		String where = Organization.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contactId, Organization.CONTENT_ITEM_TYPE };
		Cursor org = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, proj, where, whereParameters, null);
		int count = org.getCount();

		ABOrganisation array[] = new ABOrganisation[count];
		if (array != null && count > 0) {
			int i = 0;
			while (org.moveToNext() && i < count) {
				String t = getString(org, Organization.TITLE);
				String n = getString(org, Organization.COMPANY);
				int type = getInt(org, Organization.TYPE);
				String orgId;
				if (type == Organization.TYPE_WORK)
					orgId = "Work" + i;
				else
					orgId = "Other" + i;
				array[i++] = new ABOrganisation(t, n, orgId);
			}
		}
		org.close();
		return array;
	}

	/**
	 * Queries all columns so that _ID is available for reconcileOrganisations; the type column is
	 * not read.
	 */
	static public IntABOrganisation[] getIntOrganisationArray(String contactId) {
		String where = Organization.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contactId, Organization.CONTENT_ITEM_TYPE };
		Cursor org = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, whereParameters, null);
		int count = org.getCount();
		IntABOrganisation array[] = new IntABOrganisation[count];
		if (array != null && count > 0) {
			int i = 0;
			while (org.moveToNext() && i < count) {
				String t = getString(org, Organization.TITLE);
				String n = getString(org, Organization.COMPANY);
				long id = getLong(org, Organization._ID);
				array[i++] = new IntABOrganisation(id, t, n);
			}
		}
		org.close();
		return array;
	}

	/**
	 * Reads IM rows with all columns. The stored protocol string is parsed, giving -1 on failure,
	 * and mapped by getPPOnlineType; any protocol outside 0 to 8, custom ones included, falls back
	 * to the CUSTOM_PROTOCOL text as the service name.
	 */
	static public IntABOnlineService[] getIntOnlineServiceArray(String contactId) {

		String where = Im.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contactId, Im.CONTENT_ITEM_TYPE };
		Cursor im = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, whereParameters, null);
		int count = im.getCount();
		IntABOnlineService array[] = new IntABOnlineService[count];
		if (array != null && count > 0) {
			int i = 0;
			while (im.moveToNext() && i < count) {
				// The protocol column holds text, so it goes through parseInt, which logs and
				// returns -1 rather than throwing.
				int antype = parseInt(getString(im, Im.PROTOCOL));
				String service = AndroidContacts.getPPOnlineType(antype);
				if (service == null)
					service = getString(im, Im.CUSTOM_PROTOCOL);
				String user = getString(im, Im.DATA);
				long id = getLong(im, Im._ID);
				array[i++] = new IntABOnlineService(id, service, user);
			}
		}
		im.close();
		return array;
	}

	/**
	 * Exported variant without row ids. Every entry gets 1L as its first argument and a 1-based
	 * position as its last, since i is incremented before the constructor arguments are evaluated:
	 * the first row gets 1.
	 */
	static public ABOnlineService[] getOnlineServiceArray(String contactId) {
		String[] proj = { Im.PROTOCOL, Im.DATA, Im.CUSTOM_PROTOCOL };
		String where = Im.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contactId, Im.CONTENT_ITEM_TYPE };
		Cursor im = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, proj, where, whereParameters, null);
		int count = im.getCount();

		ABOnlineService array[] = new ABOnlineService[count];
		if (array != null && count > 0) {
			int i = 0;
			while (im.moveToNext() && i < count) {
				int antype = parseInt(getString(im, Im.PROTOCOL));
				String serviceName = AndroidContacts.getPPOnlineType(antype);
				if (serviceName == null)
					serviceName = getString(im, Im.CUSTOM_PROTOCOL);
				String user = getString(im, Im.DATA);
				array[i++] = new ABOnlineService(1L, serviceName, user, i);
			}
		}
		im.close();
		return array;
	}

	/**
	 * Returns the PHOTO blob of the first photo row, or null when there is none; the blob itself
	 * may also be null.
	 */
	static public byte[] getPhoto(String contactId) {
		String[] proj = { Photo.PHOTO };
		byte[] data = null;

		String where = Photo.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contactId, Photo.CONTENT_ITEM_TYPE };
		Cursor photo = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, proj, where, whereParameters, null);
		int count = photo.getCount();

		if (count > 0) {
			photo.moveToFirst();
			data = getBlob(photo, Photo.PHOTO);
		}
		photo.close();
		return data;
	}

	/**
	 * Reads event rows and keeps only the birthday and anniversary types. Each parsed date
	 * overwrites the matching field, so with two birthday rows the later row wins. A date that
	 * cannot be parsed leaves the field as it was.
	 */
	static public void getDates(String contactId, ABContact ab) {
		String[] proj = { Event.TYPE, Event.START_DATE };
		String where = Event.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contactId, Event.CONTENT_ITEM_TYPE };
		Cursor event = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, proj, where, whereParameters, null);
		int count = event.getCount();
		if (count > 0) {
			int index = 0;
			while (event.moveToNext() && index < count) {
				int t = getInt(event, Event.TYPE);
				if (t == Event.TYPE_ANNIVERSARY || t == Event.TYPE_BIRTHDAY) {
					String date = getString(event, Event.START_DATE);
					// parseDate tries the yyyy-mm-dd form first, which is the form the date
					// writers here store.
					Date dt = parseDate(date);
					if (dt != null) {
						JulianDateTime ourDate = JulianDateTime.setBirthday(dt);
						Logger.LogMessage(1, date + "-->" + dt.toGMTString() + "-->" + ourDate.toString());
						if (t == Event.TYPE_ANNIVERSARY)
							ab.anniversaryDate = ourDate;
						else
							ab.birthday = ourDate;
					}
				}
			}
		}
		event.close();
	}

	/**
	 * Returns the first nickname, or an empty string when none exists, so callers never receive
	 * null.
	 */
	public static String getNickName(String contactId) {
		String[] proj = { Nickname.NAME };
		String where = Nickname.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contactId, Nickname.CONTENT_ITEM_TYPE };
		Cursor nname = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, proj, where, whereParameters, null);
		String data = "";

		int count = nname.getCount();
		if (count > 0) {
			nname.moveToFirst();
			data = getString(nname, Nickname.NAME);
		}
		nname.close();
		return data;
	}

	/**
	 * Inserts an event row on the contact's first raw contact, with the date text stored as given
	 * and not reformatted. A contact without a raw contact yields a null raw id.
	 */
	public static void addDate(String contactid, String date, int type) {
		ContentValues values = new ContentValues();
		String rawid = getRawContactId(contactid);
		values.put(Identity.RAW_CONTACT_ID, rawid);
		values.put(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
		values.put(Event.START_DATE, date);
		values.put(Event.TYPE, type);

		AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

	}

	/**
	 * Writes the version into DATA2 of every link row of the contact. No row is created when the
	 * contact has none, so the update then changes nothing.
	 */
	static public void updateOurVersion(String contactId, long ourContactId, int version) {
		String where = Identity.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParams = new String[] { contactId, AB_CONTACT_MIMETYPE };
		ContentValues values = new ContentValues();
		values.put(AB_PPVERSION_COLUMN, version);
		AndroidContacts.getContactContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, whereParams);
	}

	/**
	 * Links the device contact, stores the resulting raw version in the ABContact, then asks the
	 * engine to merge it with the stored contact and returns the engine's result.
	 */
	static public long addPrivatePlanetLinkAndMerge(ABContact a, StoredABContact sa) {
		int version = AndroidContacts.addPrivatePlanetLink(a.getDeviceId(), sa.ABContactId);
		a.setVersion(version);
		return ZenvodorApp.getEngine().sendMergeWithContact(sa.ABContactId, a);
	}

	/**
	 * Tags the contact's first raw contact with a link row that holds ourContactId. Aggregation is
	 * turned off first so the platform does not join this contact with others. The version is read
	 * after both writes so it includes them. The observer is blocked for the whole sequence.
	 */
	static public int addPrivatePlanetLink(String contactid, long ourContactId) {
		String rawid = getRawContactId(contactid);
		AndroidContacts.blockObserver();

		// Turn off automatic aggregation for this contact
		AndroidContacts.disableAggregateMode(contactid);

		addPrivatePlanetLinkFromRaw(rawid, ourContactId);

		int version = AndroidContacts.getVersion(contactid);
		Logger.LogMessage(1, "Linking android contact " + contactid + " to PPContact " + ourContactId + " version is " + version);

		AndroidContacts.unBlockObserver();
		return version;
	}

	/**
	 * Inserts the link row: custom mimetype, raw contact id and the app id in DATA1. The DATA2
	 * version is left unset here and written later by updateOurVersion.
	 */
	static public void addPrivatePlanetLinkFromRaw(String rawid, long ourContactId) {
		ContentValues values = new ContentValues();
		values.put(Identity.RAW_CONTACT_ID, rawid);
		values.put(ContactsContract.Data.MIMETYPE, AB_CONTACT_MIMETYPE);
		values.put(AB_PPID_COLUMN, ourContactId);

		AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Removes every link row of the contact and logs how many were removed; the contact's own data
	 * stays.
	 */
	static public void deletePPLink(String contactId) {
		int res = 0;

		String where = Identity.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParams = new String[] { contactId, AB_CONTACT_MIMETYPE };
		res = AndroidContacts.getContactContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, whereParams);
		Logger.LogMessage(1, "Delete our link " + res);
	}

	/**
	 * Returns DATA1 of the first link row as the app contact id, or -1 when the contact is
	 * unlinked or the query gives no cursor.
	 */
	static public long getOurs(String contactId) {
		long data = -1;
		String[] proj = { AB_PPID_COLUMN };
		String where = Identity.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contactId, AB_CONTACT_MIMETYPE };
		Cursor nname = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, proj, where, whereParameters, null);
		if (nname != null) {
			int count = nname.getCount();
			if (count > 0) {
				nname.moveToFirst();
				data = getLong(nname, AB_PPID_COLUMN);
			}
			nname.close();

		}
		return data;
	}

	/**
	 * Returns the version in DATA2 of the first link row, or -1 when there is no link row or no
	 * cursor.
	 */
	static public int getOurVersion(String contactId) {
		String[] proj = { AB_PPVERSION_COLUMN };
		int data = -1;
		String where = Identity.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contactId, AB_CONTACT_MIMETYPE };
		Cursor nname = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, proj, where, whereParameters, null);
		if (nname != null) {
			int count = nname.getCount();
			if (count > 0) {
				nname.moveToFirst();
				data = getInt(nname, AB_PPVERSION_COLUMN);
			}
			nname.close();

		}
		return data;
	}

	/**
	 * Finds the device contact that carries a link row for ppid. It returns an id only when
	 * exactly one row matches, so a duplicated link gives null just as a missing link does.
	 */
	static public String getAndroidFromPP(long ppid) {
		String[] proj = { Identity.CONTACT_ID };
		String where = AB_PPID_COLUMN + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { Long.toString(ppid), AB_CONTACT_MIMETYPE };
		Cursor nname = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, proj, where, whereParameters, null);
		String data = null;

		int count = nname.getCount();
		// The count == 1 test already implies count > 0.
		if (count > 0 && count == 1) {
			nname.moveToFirst();
			data = getString(nname, Identity.CONTACT_ID);
		}
		nname.close();
		return data;

	}

	/**
	 * Builds a full ABContact from the device contact. The id string's bytes become the device id
	 * and the first raw contact's VERSION the version; each field then comes from its own query.
	 * newContactImageProvided starts as defImage and becomes 1, with a png suffix, when a
	 * non-empty photo exists. Returns null whenever ABContact.newContact does.
	 */
	static public ABContact getABContact(String contactId, short check, short defImage) {
		byte[] contactByte = contactId.getBytes();
		int version = getVersion(contactId);
		ABContact ab = ABContact.newContact(check, contactByte, version);
		if (ab != null) {
			getName(contactId, ab);
			// getName clears nickName, so the nickname has to be set after it.
			ab.nickName = getNickName(contactId);
			getDates(contactId, ab);
			ab.address = AndroidContacts.getAddressArray(contactId);
			ab.phoneNumber = AndroidContacts.getPhoneNumberArray(contactId);
			ab.email = AndroidContacts.getEmailArray(contactId);
			ab.onlineService = AndroidContacts.getOnlineServiceArray(contactId);
			ab.note = AndroidContacts.getNoteArray(contactId);
			ab.organisation = AndroidContacts.getOrganisationArray(contactId);
			byte[] photo = AndroidContacts.getPhoto(contactId);
			ab.newContactImageProvided = defImage;
			if (photo != null && photo.length != 0) {
				ab.newContactImageProvided = 1;
				ab.contactImageTypeSuffix = "png";
				ab.contactImageData = photo;
			}
		}
		return ab;
	}

	/**
	 * Inserts a StructuredName row for a raw contact. This overload takes a stored contact, and
	 * the next takes a plain one; both write the same fields.
	 */
	static public void putName(String rawId, StoredABContact a) {
		ContentValues values = new ContentValues();

		values.put(StructuredName.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.PREFIX, a.title);
		values.put(StructuredName.GIVEN_NAME, a.firstName);
		values.put(StructuredName.FAMILY_NAME, a.lastName);
		values.put(StructuredName.MIDDLE_NAME, a.middleInitials);

		AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	static public void putName(String rawId, ABContact a) {
		ContentValues values = new ContentValues();

		values.put(StructuredName.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.PREFIX, a.title);
		values.put(StructuredName.GIVEN_NAME, a.firstName);
		values.put(StructuredName.FAMILY_NAME, a.lastName);
		values.put(StructuredName.MIDDLE_NAME, a.middleInitials);

		AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Inserts a photo row holding data as given.
	 */
	static public void putPhoto(String rawid, byte[] data) {
		ContentValues values = new ContentValues();

		values.put(Photo.RAW_CONTACT_ID, rawid);
		values.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		values.put(Photo.PHOTO, data);

		AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Inserts a nickname row even when nname is null or empty.
	 */
	public static void putNickName(String rawid, String nname) {
		ContentValues values = new ContentValues();

		values.put(Nickname.RAW_CONTACT_ID, rawid);
		values.put(ContactsContract.Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
		values.put(Nickname.NAME, nname);

		AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Inserts an event row only for a valid date. java.sql.Date.toString gives yyyy-mm-dd, the
	 * form parseDate reads back first.
	 */
	public static void putDate(String rawid, JulianDateTime ourdt, int type) {
		if (!ourdt.isInvalidBirthday()) {
			Date date = new Date(ourdt.getDateAsMs());
			ContentValues values = new ContentValues();
			values.put(Event.RAW_CONTACT_ID, rawid);
			values.put(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
			values.put(Event.START_DATE, date.toString());
			values.put(Event.TYPE, type);
			AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
	}

	/**
	 * Organisation rows are written as TYPE_OTHER by every writer here, so getOrganisationArray
	 * later names them "Other" plus their position.
	 */
	static public void putOrganisation(String rawid, StoredABOrganisation org) {
		ContentValues values = new ContentValues();
		values.put(Organization.RAW_CONTACT_ID, rawid);
		values.put(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
		values.put(Organization.TITLE, org.jobTitle);
		values.put(Organization.COMPANY, org.orgName);
		values.put(Organization.TYPE, Organization.TYPE_OTHER);

		AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	static public void putOrganisation(String rawid, ABOrganisation org) {
		ContentValues values = new ContentValues();
		values.put(Organization.RAW_CONTACT_ID, rawid);
		values.put(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
		values.put(Organization.TITLE, org.jobTitle);
		values.put(Organization.COMPANY, org.orgName);
		values.put(Organization.TYPE, Organization.TYPE_OTHER);

		AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Stores the user name in DATA and the protocol as a string. A service that is not in
	 * serviceNames is written as the custom protocol with its name in CUSTOM_PROTOCOL, which
	 * getIntOnlineServiceArray reads back as the service name.
	 */
	static public void putOnlineService(String rawid, ABOnlineService service) {
		ContentValues values = new ContentValues();
		values.put(Im.RAW_CONTACT_ID, rawid);
		values.put(ContactsContract.Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
		values.put(Im.DATA, service.userName());

		int proto = getAndroidLine(service.serviceType());
		if (proto != -1) {
			values.put(Im.PROTOCOL, Long.toString(proto));
		} else {
			values.put(Im.PROTOCOL, Long.toString(Im.PROTOCOL_CUSTOM));
			values.put(Im.CUSTOM_PROTOCOL, "" + service.serviceType());
		}
		AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Inserts a phone row with the platform type from getAndroidPhoneType. A null raw id or number
	 * is only logged, and the insert still goes ahead.
	 */
	static public void putPhoneNumber(String rawid, ABPhoneNumber phone) {
		ContentValues values = new ContentValues();
		values.put(Phone.RAW_CONTACT_ID, rawid);
		values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);

		if (rawid == null)
			Logger.LogMessage(1, "contact id is null");

		if (phone.number == null)
			Logger.LogMessage(1, "Phone is null");

		values.put(Phone.NUMBER, phone.number);
		int type = AndroidContacts.getAndroidPhoneType((int) phone.type);
		values.put(Phone.TYPE, type);

		// A PP type with no mapping gives 0, so a label made of the resource text, a space and the
		// PP type is added; PP 17 is stored with a label ending in " 17".
		if (type == 0) {
			String label = ZenvodorApp.getResourceString(R.string.PRIVATE_PLANET) + " " + Long.toString(phone.type);
			if (label == null) {
				Logger.LogMessage(1, "Phone label was null");
				label = "pp";
			}
			values.put(Phone.LABEL, label);
		}

		AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Writes the address fields and the mapped type.
	 */
	static public void putAddress(String rawid, ABAddress add) {
		ContentValues values = new ContentValues();
		values.put(StructuredPostal.RAW_CONTACT_ID, rawid);
		values.put(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);

		values.put(StructuredPostal.STREET, add.address1);
		values.put(StructuredPostal.NEIGHBORHOOD, add.address2);
		values.put(StructuredPostal.CITY, add.town);
		values.put(StructuredPostal.REGION, add.region);
		values.put(StructuredPostal.POSTCODE, add.postcode);
		values.put(StructuredPostal.COUNTRY, add.country);

		int type = AndroidContacts.getAndroidAddressType(add.addressType);
		values.put(StructuredPostal.TYPE, type);
		// PP 2 and 3 both map to TYPE_CUSTOM, so the stored label text is what keeps them apart
		// when getAddressArray reads them back.
		if (type == StructuredPostal.TYPE_CUSTOM)
			values.put(StructuredPostal.LABEL, AndroidContacts.getPPAddressString(add.addressType));

		AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Inserts an email row; a PP type with no mapping gives 0 and takes the fixed label resource.
	 */
	static public void putEmail(String rawid, ABEmail email) {
		ContentValues values = new ContentValues();
		values.put(Email.RAW_CONTACT_ID, rawid);
		values.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		values.put(Email.DATA, email.emailAddress);
		int type = AndroidContacts.getAndroidEmailType((int) email.emailType);
		values.put(Email.TYPE, type);
		if (type == 0)
			values.put(Email.LABEL, ZenvodorApp.getResourceString(R.string.PRIVATE_PLANET));
		AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Inserts one note row with the text as given.
	 */
	static public void putNote(String rawid, ABNote note) {
		ContentValues values = new ContentValues();
		values.put(Note.RAW_CONTACT_ID, rawid);
		values.put(ContactsContract.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
		values.put(Note.NOTE, note.noteText);
		AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Creates a raw contact with no account and with aggregation disabled, then inserts each kind
	 * of data row against its id, the link row among them, so the new contact is linked to
	 * contact.ABContactId from the start. The image is handed to the engine for download rather
	 * than written here. Returns the aggregate contact id, or -1 when any step throws; the
	 * observer is unblocked in either case.
	 */
	static public long addContact(StoredABContact contact) {
		String rawId;
		long contactId = -1;

		AndroidContacts.blockObserver();
		try {
			ContentValues values = new ContentValues();
			values.put(RawContacts.ACCOUNT_TYPE, (String) null);
			values.put(RawContacts.ACCOUNT_NAME, (String) null);
			// Disabling aggregation at creation keeps the platform from merging the new raw
			// contact into another contact.
			values.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);
			ContentResolver resolver = getContactContentResolver();
			Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, values);
			// parseId reads the row id at the end of the returned URI; every later insert uses it.
			long rawContactId = ContentUris.parseId(rawContactUri);

			rawId = Long.toString(rawContactId);

			AndroidContacts.putName(rawId, contact);
			AndroidContacts.putDate(rawId, contact.birthday, Event.TYPE_BIRTHDAY);
			AndroidContacts.putDate(rawId, contact.anniversaryDate, Event.TYPE_ANNIVERSARY);
			AndroidContacts.putNickName(rawId, contact.nickName);
			// Writes DATA1 only, so getOurVersion reads no stored version for a contact created
			// here until updateOurVersion runs.
			addPrivatePlanetLinkFromRaw(rawId, contact.ABContactId);

			int i;
			for (i = 0; i < contact.address.length; i++)
				AndroidContacts.putAddress(rawId, contact.address[i]);

			for (i = 0; i < contact.phoneNumber.length; i++)
				AndroidContacts.putPhoneNumber(rawId, contact.phoneNumber[i]);

			for (i = 0; i < contact.email.length; i++)
				AndroidContacts.putEmail(rawId, contact.email[i]);

			for (i = 0; i < contact.onlineService.length; i++)
				AndroidContacts.putOnlineService(rawId, contact.onlineService[i]);

			for (i = 0; i < contact.note.length; i++)
				AndroidContacts.putNote(rawId, contact.note[i]);

			for (i = 0; i < contact.organisation.length; i++)
				AndroidContacts.putOrganisation(rawId, contact.organisation[i]);

			byte[] icon = contact.getImageInfo();
			// The aggregate contact id is looked up after all inserts. A null result makes
			// Long.parseLong throw, which the catch turns into a -1 return.
			String contactid = getContactIdFromRaw(rawId);
			if (icon != null)
				ZenvodorApp.getEngine().downloadABIcon(icon, contactid, true);

			Logger.LogMessage(1, "Raw was " + rawId + " contact is " + contactid);
			contactId = Long.parseLong(contactid);

		} catch (Exception e) {
			Logger.LogMessage(4, "Add contact threw error " + e.toString());
			ErrorHandler.showError(e);
		}
		AndroidContacts.unBlockObserver();
		return contactId;
	}

	/**
	 * Same flow as the stored overload, but with no link row, and the image bytes are written
	 * directly as a photo row.
	 */
	static public long addContact(ABContact contact) {
		String rawId;
		long contactId = -1;

		AndroidContacts.blockObserver();
		try {
			ContentValues values = new ContentValues();
			values.put(RawContacts.ACCOUNT_TYPE, (String) null);
			values.put(RawContacts.ACCOUNT_NAME, (String) null);
			values.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);
			ContentResolver resolver = getContactContentResolver();

			Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, values);
			long rawContactId = ContentUris.parseId(rawContactUri);

			rawId = Long.toString(rawContactId);

			AndroidContacts.putName(rawId, contact);
			AndroidContacts.putDate(rawId, contact.birthday, Event.TYPE_BIRTHDAY);
			AndroidContacts.putDate(rawId, contact.anniversaryDate, Event.TYPE_ANNIVERSARY);
			AndroidContacts.putNickName(rawId, contact.nickName);

			int i;
			for (i = 0; i < contact.address.length; i++)
				AndroidContacts.putAddress(rawId, contact.address[i]);

			for (i = 0; i < contact.phoneNumber.length; i++)
				AndroidContacts.putPhoneNumber(rawId, contact.phoneNumber[i]);

			for (i = 0; i < contact.email.length; i++)
				AndroidContacts.putEmail(rawId, contact.email[i]);

			for (i = 0; i < contact.onlineService.length; i++)
				AndroidContacts.putOnlineService(rawId, contact.onlineService[i]);

			for (i = 0; i < contact.note.length; i++)
				AndroidContacts.putNote(rawId, contact.note[i]);

			for (i = 0; i < contact.organisation.length; i++)
				AndroidContacts.putOrganisation(rawId, contact.organisation[i]);

			byte[] icon = contact.getImageInfo();
			String contactid = getContactIdFromRaw(rawId);

			// The photo row is inserted on the raw contact directly, unlike the stored overload,
			// which passes the image to the engine.
			if (icon != null)
				AndroidContacts.putPhoto(rawId, icon);

			Logger.LogMessage(1, "Raw was " + rawId + " contact is " + contactid);
			contactId = Long.parseLong(contactid);

		} catch (Exception e) {
			Logger.LogMessage(4, "Add contact threw error " + e.toString());
			ErrorHandler.showError(e);
		}
		AndroidContacts.unBlockObserver();
		return contactId;
	}

	/**
	 * Deletes every nickname row of the contact.
	 */
	public static void deleteNickName(String contactId) {
		String where = Nickname.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParams = new String[] { contactId, Nickname.CONTENT_ITEM_TYPE };
		AndroidContacts.getContactContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, whereParams);
	}

	/**
	 * Updates one email row selected by contact, mimetype and row id. The PP type is mapped back
	 * to the platform, and a 0 result gets the fixed label. Logs the number of changed rows, which
	 * is 0 when the row id no longer belongs to the contact.
	 */
	static public void updateEmail(String contactId, IntABEmail ae) {
		String where = Email.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + Email._ID + " = ?";
		String[] whereParams = new String[] { contactId, Email.CONTENT_ITEM_TYPE, Long.toString(ae.ANEmailId) };

		ContentValues values = new ContentValues();
		int type = AndroidContacts.getAndroidEmailType(ae.emailType);
		values.put(Email.DATA, ae.emailAddress);
		values.put(Email.TYPE, type);
		if (type == 0)
			values.put(Email.LABEL, ZenvodorApp.getResourceString(R.string.PRIVATE_PLANET));

		int res = AndroidContacts.getContactContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, whereParams);
		Logger.LogMessage(1, "Updated email " + res);
	}

	/**
	 * Updates the number and type of one phone row by its id. Unlike putPhoneNumber, no label is
	 * set when the type maps to 0.
	 */
	static public void updatePhone(String contactId, IntABPhoneNumber ap) {
		String where = Phone.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + Phone._ID + " = ?";
		String[] whereParams = new String[] { contactId, Phone.CONTENT_ITEM_TYPE, Long.toString(ap.ANPhoneNumberId) };

		ContentValues values = new ContentValues();
		int type = AndroidContacts.getAndroidPhoneType(ap.type);
		values.put(Phone.NUMBER, ap.number);
		values.put(Phone.TYPE, type);

		int res = AndroidContacts.getContactContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, whereParams);
		Logger.LogMessage(1, "Updated phone " + res);
	}

	/**
	 * Updates the title and company of one organisation row; its type is left unchanged.
	 */
	static public void updateOrganisation(String contactId, IntABOrganisation ao) {
		String where = Organization.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + Organization._ID + " = ?";
		String[] whereParams = new String[] { contactId, Organization.CONTENT_ITEM_TYPE, Long.toString(ao.ANOrganisationId) };

		ContentValues values = new ContentValues();
		values.put(Organization.TITLE, ao.jobTitle);
		values.put(Organization.COMPANY, ao.orgName);

		int res = AndroidContacts.getContactContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, whereParams);
		Logger.LogMessage(1, "Updated Organisation " + res);
	}

	/**
	 * Rewrites the user name and protocol of one IM row, using the custom protocol with the
	 * service name when the name is not in serviceNames.
	 */
	static public void updateOnlineService(String contactId, IntABOnlineService ao) {
		String where = Im.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + Im._ID + " = ?";
		String[] whereParams = new String[] { contactId, Im.CONTENT_ITEM_TYPE, Long.toString(ao.ANOnlineServiceId) };

		ContentValues values = new ContentValues();
		int proto = getAndroidLine(ao.serviceName);
		values.put(Im.DATA, ao.userName);

		if (proto != -1) {
			values.put(Im.PROTOCOL, Long.toString(proto));
		} else {
			values.put(Im.PROTOCOL, Long.toString(Im.PROTOCOL_CUSTOM));
			values.put(Im.CUSTOM_PROTOCOL, ao.serviceName);
		}

		int res = AndroidContacts.getContactContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, whereParams);
		Logger.LogMessage(1, "Updated online " + res);
	}

	/**
	 * Rewrites all address fields and the type of one postal row; the label is set only when the
	 * type is custom.
	 */
	static public void updateAddress(String contactId, IntABAddress ab) {
		String where = StructuredPostal.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + StructuredPostal._ID + " = ?";
		String[] whereParams = new String[] { contactId, StructuredPostal.CONTENT_ITEM_TYPE, Long.toString(ab.ANAddressId) };

		ContentValues values = new ContentValues();
		int type = AndroidContacts.getAndroidAddressType(ab.addressType);

		if (type == StructuredPostal.TYPE_CUSTOM)
			values.put(StructuredPostal.LABEL, AndroidContacts.getPPAddressString(ab.addressType));

		values.put(StructuredPostal.STREET, ab.address1);
		values.put(StructuredPostal.NEIGHBORHOOD, ab.address2);
		values.put(StructuredPostal.CITY, ab.town);
		values.put(StructuredPostal.REGION, ab.region);
		values.put(StructuredPostal.POSTCODE, ab.postcode);
		values.put(StructuredPostal.COUNTRY, ab.country);
		values.put(StructuredPostal.TYPE, type);

		int res = AndroidContacts.getContactContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, whereParams);
		Logger.LogMessage(1, "Updated address " + res);
	}

	/**
	 * Deletes one IM row by id. The contact and mimetype terms mean an id that belongs to another
	 * contact matches nothing.
	 */
	static public void deleteOnlineService(String contactId, IntABOnlineService ao) {
		String where = Im.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + Im._ID + " = ?";
		String[] whereParams = new String[] { contactId, Im.CONTENT_ITEM_TYPE, Long.toString(ao.ANOnlineServiceId) };

		int res = AndroidContacts.getContactContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, whereParams);
		Logger.LogMessage(1, "Delete online " + res);
	}

	/**
	 * Deletes one email row by id within the contact.
	 */
	static public void deleteEmail(String contactId, IntABEmail ae) {
		String where = Email.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + Email._ID + " = ?";
		String[] whereParams = new String[] { contactId, Email.CONTENT_ITEM_TYPE, Long.toString(ae.ANEmailId) };

		int res = AndroidContacts.getContactContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, whereParams);
		Logger.LogMessage(1, "Delete email " + res);
	}

	/**
	 * Deletes one phone row by id within the contact.
	 */
	static public void deletePhone(String contactId, IntABPhoneNumber ap) {
		String where = Phone.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + Phone._ID + " = ?";
		String[] whereParams = new String[] { contactId, Phone.CONTENT_ITEM_TYPE, Long.toString(ap.ANPhoneNumberId) };

		int res = AndroidContacts.getContactContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, whereParams);
		Logger.LogMessage(1, "Delete phone " + res);
	}

	/**
	 * Deletes one postal row by id within the contact.
	 */
	static public void deleteAddress(String contactId, IntABAddress aa) {
		String where = StructuredPostal.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + StructuredPostal._ID + " = ?";
		String[] whereParams = new String[] { contactId, StructuredPostal.CONTENT_ITEM_TYPE, Long.toString(aa.ANAddressId) };

		int res = AndroidContacts.getContactContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, whereParams);
		Logger.LogMessage(1, "Delete address " + res);
	}

	/**
	 * Deletes one organisation row by id within the contact.
	 */
	static public void deleteOrganisation(String contactId, IntABOrganisation aa) {
		String where = Organization.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + Organization._ID + " = ?";
		String[] whereParams = new String[] { contactId, Organization.CONTENT_ITEM_TYPE, Long.toString(aa.ANOrganisationId) };

		int res = AndroidContacts.getContactContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, whereParams);
		Logger.LogMessage(1, "Delete address " + res);
	}

	/**
	 * Makes the contact's email rows match ppList while reusing existing rows. ABEmailId on stored
	 * entries and ANEmailId on device rows are set to -1 to mark items already paired, so ppList
	 * is changed in place. Pass one pairs equal addresses and fixes types, pass two pairs equal
	 * types and overwrites the address, and pass three pairs any leftovers. Unpaired stored
	 * entries are then inserted and unpaired device rows deleted. A null ppList deletes every
	 * email row.
	 */
	static public void reconcileEmail(String contactId, ABEmail ppList[]) {
		IntABEmail phoneList[] = AndroidContacts.getIntEmailArray(contactId);

		if (ppList != null) {
			// Marks every stored entry as unpaired; any existing id values are overwritten.
			for (int i = 0; i < ppList.length; i++)
				ppList[i].ABEmailId = 0;

			// Example: stored {a@x home, b@y work} against device {a@x work, c@z work}. In this
			// pass a@x pairs with the first device row, and that row's type is changed to home.
			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABEmailId == 0) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANEmailId == -1)
							continue;
						if (ppList[i].emailAddress.equalsIgnoreCase(phoneList[j].emailAddress)) {
							// Both sides hold PP types, since getIntEmailArray converts the device
							// type on read.
							if (ppList[i].emailType != phoneList[j].emailType) {
								phoneList[j].emailType = (int) ppList[i].emailType;
								updateEmail(contactId, phoneList[j]);
							}
							ppList[i].ABEmailId = -1;
							phoneList[j].ANEmailId = -1;
							break;
						}
					}
				}
			}

			// In the example, b@y work now pairs with the remaining work row, whose address
			// becomes b@y; nothing is left to insert or delete.
			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABEmailId == 0) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANEmailId == -1)
							continue;
						if (ppList[i].emailType == phoneList[j].emailType) {
							phoneList[j].emailAddress = ppList[i].emailAddress;
							updateEmail(contactId, phoneList[j]);
							ppList[i].ABEmailId = -1;
							phoneList[j].ANEmailId = -1;
							break;
						}
					}
				}
			}
			// Any stored entry that is still unpaired takes over the first free device row
			// whatever its address and type, so rows are updated rather than deleted and added
			// again.
			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABEmailId == 0) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANEmailId == -1)
							continue;
						phoneList[j].emailAddress = ppList[i].emailAddress;
						phoneList[j].emailType = (int) ppList[i].emailType;
						updateEmail(contactId, phoneList[j]);
						ppList[i].ABEmailId = -1;
						phoneList[j].ANEmailId = -1;
						break;
					}
				}
			}

			// Inserts need a raw contact id; new rows go to the first raw contact of the contact.
			String rawId = getRawContactId(contactId);

			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABEmailId == 0)
					AndroidContacts.putEmail(rawId, ppList[i]);
			}
		}
		// Runs even for a null ppList; every device row not paired above is deleted.
		for (int j = 0; j < phoneList.length; j++) {
			if (phoneList[j].ANEmailId == -1)
				continue;
			AndroidContacts.deleteEmail(contactId, phoneList[j]);
		}
	}

	/**
	 * Applies the same four-pass pairing as reconcileEmail to phone numbers. Numbers are compared
	 * as text ignoring case, so "07 123" and "07123" count as different numbers.
	 */
	static public void reconcilePhoneNumbers(String contactId, ABPhoneNumber ppList[]) {
		IntABPhoneNumber phoneList[] = AndroidContacts.getIntPhoneNumberArray(contactId);

		Logger.LogMessage(1, "Adding " + (ppList != null ? ppList.length : 0) + " phones, previosuly " + phoneList.length);

		if (ppList != null) {
			for (int i = 0; i < ppList.length; i++)
				ppList[i].ABPhoneNumberId = 0;

			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABPhoneNumberId == 0) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANPhoneNumberId == -1)
							continue;
						// Both types are PP types, since getIntPhoneNumberArray converts the
						// device type on read.
						if (ppList[i].number.equalsIgnoreCase(phoneList[j].number)) {
							if (ppList[i].type != phoneList[j].type) {
								phoneList[j].type = (int) ppList[i].type;
								updatePhone(contactId, phoneList[j]);
							}
							ppList[i].ABPhoneNumberId = -1;
							phoneList[j].ANPhoneNumberId = -1;
							break;
						}
					}
				}
			}

			// Second pass: a stored number with no exact match takes the first free row of the
			// same PP type, and that row's number is overwritten.
			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABPhoneNumberId == 0) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANPhoneNumberId == -1)
							continue;
						if (ppList[i].type == phoneList[j].type) {
							phoneList[j].number = ppList[i].number;
							updatePhone(contactId, phoneList[j]);
							ppList[i].ABPhoneNumberId = -1;
							phoneList[j].ANPhoneNumberId = -1;
							break;
						}
					}
				}
			}
			// Leftover stored numbers take over free rows regardless of type.
			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABPhoneNumberId == 0) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANPhoneNumberId == -1)
							continue;
						phoneList[j].type = (int) ppList[i].type;
						phoneList[j].number = ppList[i].number;
						updatePhone(contactId, phoneList[j]);
						ppList[i].ABPhoneNumberId = -1;
						phoneList[j].ANPhoneNumberId = -1;
						break;
					}
				}
			}

			String rawId = getRawContactId(contactId);

			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABPhoneNumberId == 0)
					AndroidContacts.putPhoneNumber(rawId, ppList[i]);
			}
		}
		// Device numbers left unpaired are deleted; all of them when ppList is null.
		for (int j = 0; j < phoneList.length; j++) {
			if (phoneList[j].ANPhoneNumberId == -1)
				continue;
			AndroidContacts.deletePhone(contactId, phoneList[j]);
		}
	}

	/**
	 * Compares every address text field except address3, ignoring case; the type is not compared.
	 * The fields of a1 must be non-null, while the device side comes through getString and is
	 * never null.
	 */
	static public boolean addressMatch(ABAddress a1, IntABAddress a2) {
		return a1.address1.equalsIgnoreCase(a2.address1) && a1.address2.equalsIgnoreCase(a2.address2) && a1.town.equalsIgnoreCase(a2.town) && a1.region.equalsIgnoreCase(a2.region) && a1.postcode.equalsIgnoreCase(a2.postcode) && a1.country.equalsIgnoreCase(a2.country);
	}

	/**
	 * Copies the text fields onto the device row object without touching its id or type; the
	 * caller then calls updateAddress to write them.
	 */
	static public void copyAddress(ABAddress a1, IntABAddress a2) {
		a2.address1 = a1.address1;
		a2.address2 = a1.address2;
		a2.town = a1.town;
		a2.region = a1.region;
		a2.postcode = a1.postcode;
		a2.country = a1.country;
	}

	/**
	 * Pairs stored addresses with postal rows in four passes like reconcileEmail: a full field
	 * match with a type fix, a type match with the fields copied, any free row, and finally insert
	 * and delete.
	 */
	static public void reconcileAddresses(String contactId, ABAddress ppList[]) {
		IntABAddress phoneList[] = AndroidContacts.getIntAddressArray(contactId);

		if (ppList != null) {
			for (int i = 0; i < ppList.length; i++)
				ppList[i].ABAddressId = 0;

			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABAddressId == 0) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANAddressId == -1)
							continue;
						if (AndroidContacts.addressMatch(ppList[i], phoneList[j])) {
							// Device types come from getIntAddressArray, where every custom row
							// reads as PP 3.
							if (ppList[i].addressType != phoneList[j].addressType) {
								phoneList[j].addressType = ppList[i].addressType;
								updateAddress(contactId, phoneList[j]);
							}
							ppList[i].ABAddressId = -1;
							phoneList[j].ANAddressId = -1;
							break;
						}
					}
				}
			}

			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABAddressId == 0) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANAddressId == -1)
							continue;
						if (ppList[i].addressType == phoneList[j].addressType) {
							AndroidContacts.copyAddress(ppList[i], phoneList[j]);
							updateAddress(contactId, phoneList[j]);
							ppList[i].ABAddressId = -1;
							phoneList[j].ANAddressId = -1;
							break;
						}
					}
				}
			}

			// Any remaining stored address takes over the first free row, receiving both its type
			// and its fields.
			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABAddressId == 0) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANAddressId == -1)
							continue;
						phoneList[j].addressType = ppList[i].addressType;
						AndroidContacts.copyAddress(ppList[i], phoneList[j]);
						updateAddress(contactId, phoneList[j]);
						ppList[i].ABAddressId = -1;
						phoneList[j].ANAddressId = -1;
						break;
					}
				}
			}

			String rawId = getRawContactId(contactId);

			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABAddressId == 0)
					AndroidContacts.putAddress(rawId, ppList[i]);
			}
		}
		for (int j = 0; j < phoneList.length; j++) {
			if (phoneList[j].ANAddressId == -1)
				continue;
			AndroidContacts.deleteAddress(contactId, phoneList[j]);
		}
	}

	/**
	 * Pairs stored IM entries with device rows by service name ignoring case, and updates the user
	 * name when it differs. Free rows are then rewritten, the rest inserted, and unpaired rows
	 * deleted. Pairing marks are null or "-1" on the stored side and -1 on the device side.
	 */
	static public void reconcileOnlineServices(String contactId, ABOnlineService ppList[]) {
		IntABOnlineService phoneList[] = AndroidContacts.getIntOnlineServiceArray(contactId);

		if (ppList != null) {
			for (int i = 0; i < ppList.length; i++)
				ppList[i].ABOnlineServiceId = null;

			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABOnlineServiceId == null) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANOnlineServiceId == -1)
							continue;
						if (ppList[i].serviceType().equalsIgnoreCase(phoneList[j].serviceName)) {
							if (!ppList[i].userName().equalsIgnoreCase(phoneList[j].userName)) {
								phoneList[j].userName = ppList[i].userName();
								updateOnlineService(contactId, phoneList[j]);
							}
							ppList[i].ABOnlineServiceId = "-1";
							phoneList[j].ANOnlineServiceId = -1;
							break;
						}
					}
				}
			}

			// This pass uses the same service-name test as the first and overwrites the user name
			// unconditionally.
			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABOnlineServiceId == null) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANOnlineServiceId == -1)
							continue;
						if (ppList[i].serviceType().equalsIgnoreCase(phoneList[j].serviceName)) {
							phoneList[j].userName = ppList[i].userName();
							updateOnlineService(contactId, phoneList[j]);
							ppList[i].ABOnlineServiceId = "-1";
							phoneList[j].ANOnlineServiceId = -1;
							break;
						}
					}
				}
			}
			// Leftover stored entries take over the first free row, replacing both the service
			// name and the user name.
			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABOnlineServiceId == null) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANOnlineServiceId == -1)
							continue;
						phoneList[j].serviceName = ppList[i].serviceType();
						phoneList[j].userName = ppList[i].userName();
						updateOnlineService(contactId, phoneList[j]);
						ppList[i].ABOnlineServiceId = "-1";
						phoneList[j].ANOnlineServiceId = -1;
						break;
					}
				}
			}

			String rawId = getRawContactId(contactId);

			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABOnlineServiceId == null)
					putOnlineService(rawId, ppList[i]);
			}
		}
		for (int j = 0; j < phoneList.length; j++) {
			if (phoneList[j].ANOnlineServiceId == -1)
				continue;
			deleteOnlineService(contactId, phoneList[j]);
		}
	}

	/**
	 * Organisations use two pairing passes: an exact title and company match ignoring case, then
	 * any free row. The stored entries' title and company must be non-null for the comparison.
	 */
	static public void reconcileOrganisations(String contactId, StoredABOrganisation ppList[]) {
		IntABOrganisation phoneList[] = AndroidContacts.getIntOrganisationArray(contactId);

		if (ppList != null) {
			for (int i = 0; i < ppList.length; i++)
				ppList[i].ABOrganisationId = null;

			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABOrganisationId == null) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANOrganisationId == -1)
							continue;
						if (ppList[i].jobTitle.equalsIgnoreCase(phoneList[j].jobTitle) && ppList[i].orgName.equalsIgnoreCase(phoneList[j].orgName)) {
							ppList[i].ABOrganisationId = "-1";
							phoneList[j].ANOrganisationId = -1;
							break;
						}
					}
				}
			}

			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABOrganisationId == null) {
					for (int j = 0; j < phoneList.length; j++) {
						if (phoneList[j].ANOrganisationId == -1)
							continue;
						phoneList[j].jobTitle = ppList[i].jobTitle;
						phoneList[j].orgName = ppList[i].orgName;
						updateOrganisation(contactId, phoneList[j]);
						ppList[i].ABOrganisationId = "-1";
						phoneList[j].ANOrganisationId = -1;
						break;
					}
				}
			}

			String rawId = getRawContactId(contactId);
			for (int i = 0; i < ppList.length; i++) {
				if (ppList[i].ABOrganisationId == null)
					AndroidContacts.putOrganisation(rawId, ppList[i]);
			}
		}
		for (int j = 0; j < phoneList.length; j++) {
			if (phoneList[j].ANOrganisationId == -1)
				continue;
			deleteOrganisation(contactId, phoneList[j]);
		}
	}

	/**
	 * Test helper: reads the contact, then reconciles its emails against all but the first.
	 * Barring duplicate addresses, the first email row is deleted; with a single email the list is
	 * empty and that row is deleted. getABContact must not return null here.
	 */
	static public void testReconcile(String contactid) {
		ABContact a = AndroidContacts.getABContact(contactid, (short) 0, (short) 0);

		if (a.email.length > 0) {
			ABEmail list[] = new ABEmail[a.email.length - 1];

			for (int i = 0; i < a.email.length - 1; i++)
				list[i] = a.email[i + 1];

			AndroidContacts.reconcileEmail(contactid, list);
		}

	}

	/**
	 * Deletes every event row of the given platform type for the contact.
	 */
	static public void deleteDate(String contactId, int type) {
		String where = Event.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + Event.TYPE + " = ?";
		String[] whereParams = new String[] { contactId, Event.CONTENT_ITEM_TYPE, Integer.toString(type) };
		int res = AndroidContacts.getContactContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, whereParams);
		Logger.LogMessage(1, "Delete date " + res);
	}

	/**
	 * Sets one dated event. It finds the first row of the type, then updates it by row id when the
	 * date is valid or deletes it when invalid; with no row, a valid date is inserted on the first
	 * raw contact. Dates are written as yyyy-mm-dd.
	 */
	static public void updateDate(String contactId, JulianDateTime ourdt, int type) {
		Date date = new Date(ourdt.getDateAsMs());
		ContentValues values = new ContentValues();
		String where = Event.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + Event.TYPE + " = ?";
		String[] whereParams = new String[] { contactId, Event.CONTENT_ITEM_TYPE, Integer.toString(type) };
		Cursor event = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, whereParams, null);
		// With several rows of the same type, only the first one read is changed.
		if (event != null && event.getCount() > 0) {
			event.moveToFirst();
			long id = getLong(event, Event._ID);
			where = Event.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + Event._ID + " = ?";
			whereParams = new String[] { contactId, Event.CONTENT_ITEM_TYPE, Long.toString(id) };
			if (!ourdt.isInvalidBirthday()) {
				values.put(Event.START_DATE, date.toString());
				int res = AndroidContacts.getContactContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, whereParams);
				Logger.LogMessage(1, "Updated Date " + res);
			} else {
				int res = AndroidContacts.getContactContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, whereParams);
				Logger.LogMessage(1, "Deleted Date " + res);
			}
		} else {
			if (!ourdt.isInvalidBirthday()) {
				String rawid = getRawContactId(contactId);
				values.put(Event.RAW_CONTACT_ID, rawid);
				values.put(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
				values.put(Event.START_DATE, date.toString());
				values.put(Event.TYPE, type);
				AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				Logger.LogMessage(1, "Inserted Date ");
			}
		}
		event.close();
	}

	/**
	 * Reports the link to the engine: the contact id string's bytes act as the device id, and the
	 * current raw version goes with it.
	 */
	static public void addAndroidContactLinkToPlanet(long ppId, String id) {
		byte[] dev = id.getBytes();
		int version = AndroidContacts.getVersion(id);
		ABContact a = ABContact.addDeviceAssociation(ppId, dev, version);
		ZenvodorApp.getEngine().sendUpdateContactDetails(a);
	}

	/**
	 * Same ids and version as addAndroidContactLinkToPlanet, but added to an existing ABContact
	 * instead of sent.
	 */
	static public void addAndroidContactLinkToPlanet2(ABContact a, long ppid, String id) {
		byte[] dev = id.getBytes();
		int version = AndroidContacts.getVersion(id);
		a.addIDsAndVersion(ppid, dev, version);
	}

	/**
	 * Sends the full contact to the engine. Passing defImage 1 makes newContactImageProvided 1
	 * even when there is no photo, and status 10 is set before sending.
	 */
	static public void sendUpdatedAndroidContactToPlanet(long ppId, String androidId) {
		byte[] dev = androidId.getBytes();
		int version = AndroidContacts.getVersion(androidId);

		// Force an image even if the original contact dosent have one
		ABContact a = AndroidContacts.getABContact(androidId, (short) 0, (short) 1);
		a.addIDsAndVersion(ppId, dev, version);
		a.setStatus((short) 10);
		ZenvodorApp.getEngine().sendUpdateContactDetails(a);
	}

	/**
	 * Sends only the ids and the current raw version, without any field data.
	 */
	static public void sendUpdatedVersionCountToPlanet(long ppId, String androidId) {
		byte[] dev = androidId.getBytes();
		int version = AndroidContacts.getVersion(androidId);
		ABContact a = ABContact.updateVersionContact(ppId, dev, version);
		ZenvodorApp.getEngine().sendUpdateContactDetails(a);
	}

	/**
	 * Adds the contact, which also writes its link row, then reports the new id to the engine.
	 */
	static public long addContactAndLink(StoredABContact ab) {

		long id2 = AndroidContacts.addContact(ab);
		AndroidContacts.addAndroidContactLinkToPlanet(ab.ABContactId, Long.toString(id2));
		return id2;
	}

	/**
	 * Returns VERSION of the first raw contact of the contact, or -1 when it has none.
	 */
	static public int getVersion(String contactId) {
		String[] proj = { RawContacts.VERSION };
		int data = -1;
		String where = Identity.CONTACT_ID + " = ?";
		String[] whereParameters = new String[] { contactId };
		Cursor nname = AndroidContacts.getContactContentResolver().query(RawContacts.CONTENT_URI, proj, where, whereParameters, null);
		if (nname == null)
			Logger.LogMessage(1, "Could not find [" + contactId + "]");
		int count = nname.getCount();
		if (count > 0) {
			nname.moveToFirst();
			data = getInt(nname, RawContacts.VERSION);
		}
		nname.close();
		return data;
	}

	/**
	 * Returns { account type, account name } from the first raw contact. Both entries stay null
	 * when there is none, and a missing value becomes an empty string through getString.
	 */
	static public String[] getAccountInfo(String contactId) {
		String[] data = new String[2];
		String[] proj = { RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE };

		String where = Identity.CONTACT_ID + " = ?";
		String[] whereParameters = new String[] { contactId };
		Cursor nname = AndroidContacts.getContactContentResolver().query(RawContacts.CONTENT_URI, proj, where, whereParameters, null);
		if (nname == null)
			Logger.LogMessage(1, "Could not find [" + contactId + "]");
		int count = nname.getCount();
		if (count > 0) {
			nname.moveToFirst();
			data[0] = getString(nname, RawContacts.ACCOUNT_TYPE);
			data[1] = getString(nname, RawContacts.ACCOUNT_NAME);
		}
		nname.close();
		return data;
	}

	/**
	 * Returns the custom ringtone of the first raw contact: empty when unset and null when there
	 * is no raw contact.
	 */
	static public String getRingtone(String contactId) {
		String[] proj = { RawContacts.CUSTOM_RINGTONE };
		String data = null;
		String where = Identity.CONTACT_ID + " = ?";
		String[] whereParameters = new String[] { contactId };
		Cursor nname = AndroidContacts.getContactContentResolver().query(RawContacts.CONTENT_URI, proj, where, whereParameters, null);
		int count = nname.getCount();
		if (count > 0) {
			nname.moveToFirst();
			data = getString(nname, RawContacts.CUSTOM_RINGTONE);
		}
		nname.close();
		return data;
	}

	/**
	 * Returns the _ID of the first raw contact of an aggregate contact, or null with a log line.
	 * Writers use it, so when a contact has several raw contacts, new rows all go to the first one
	 * returned.
	 */
	static public String getRawContactId(String contactId) {
		String data = null;
		String where = Identity.CONTACT_ID + " = ?";
		String[] whereParameters = new String[] { contactId };
		String[] projection = { ContactsContract.RawContacts._ID };

		Cursor nname = AndroidContacts.getContactContentResolver().query(RawContacts.CONTENT_URI, projection, where, whereParameters, null);
		int count = nname.getCount();
		if (count > 0) {
			nname.moveToFirst();
			data = getString(nname, ContactsContract.RawContacts._ID);
		} else
			Logger.LogMessage(1, "RAW ContactID for " + contactId + " can't be read");

		nname.close();
		return data;
	}

	/**
	 * Returns the aggregation mode of the first raw contact, or -1 when there is none.
	 */
	static public int getAggregationMode(String contactId) {
		int data = -1;
		String where = Identity.CONTACT_ID + " = ?";
		String[] whereParameters = new String[] { contactId };
		String[] projection = { ContactsContract.RawContacts.AGGREGATION_MODE };

		Cursor nname = AndroidContacts.getContactContentResolver().query(RawContacts.CONTENT_URI, projection, where, whereParameters, null);
		int count = nname.getCount();
		if (count > 0) {
			nname.moveToFirst();
			data = getInt(nname, ContactsContract.RawContacts.AGGREGATION_MODE);
		}

		nname.close();
		return data;
	}

	/**
	 * Maps a raw contact id to its aggregate contact id; null when the raw row is not found.
	 */
	static public String getContactIdFromRaw(String rawId) {
		String data = null;
		String where = ContactsContract.RawContacts._ID + " = ?";
		String[] whereParameters = new String[] { rawId };
		String[] projection = { Identity.CONTACT_ID };

		Cursor nname = AndroidContacts.getContactContentResolver().query(RawContacts.CONTENT_URI, projection, where, whereParameters, null);
		int count = nname.getCount();
		if (count > 0) {
			nname.moveToFirst();
			data = getString(nname, Identity.CONTACT_ID);
		}

		nname.close();
		return data;
	}

	/**
	 * Deletes the raw contacts of every contact in the PP_LINKS list, linked or not, and reports
	 * progress as the done count out of the total. The list is fetched before the observer is
	 * blocked.
	 */
	static public void removeAllContacts(ProgressUpdater u) {
		Vector contacts = AndroidContacts.getContactList(AndroidContacts.PP_LINKS);
		AndroidContacts.blockObserver();
		for (int i = 0; i < contacts.size(); i++) {
			AndroidPPABContact c = (AndroidPPABContact) contacts.elementAt(i);
			Logger.LogMessage(1, "Removing contact " + c.androidContact);
			AndroidContacts.deleteContactInt(c.androidContact);
			if (u != null)
				u.setProgress(i + 1, contacts.size());
		}
		AndroidContacts.unBlockObserver();
	}

	/**
	 * Updates the first StructuredName row of the contact by its row id, or inserts one on the
	 * first raw contact when none exists. Null arguments are stored as SQL null.
	 */
	static public void updateName(String contactId, String title, String firstName, String middleInitials, String lastName) {
		ContentValues values = new ContentValues();
		String[] projection = { StructuredName._ID };
		String where = StructuredName.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParams = new String[] { contactId, StructuredName.CONTENT_ITEM_TYPE };
		Cursor cname = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, whereParams, null);

		if (cname != null && cname.getCount() > 0) {
			cname.moveToFirst();
			long id = getLong(cname, StructuredName._ID);
			cname.close();
			where = StructuredName.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + StructuredName._ID + " = ?";
			String[] whereParams1 = new String[] { contactId, StructuredName.CONTENT_ITEM_TYPE, Long.toString(id) };

			values.put(StructuredName.PREFIX, title);
			values.put(StructuredName.GIVEN_NAME, firstName);
			values.put(StructuredName.FAMILY_NAME, lastName);
			values.put(StructuredName.MIDDLE_NAME, middleInitials);

			int res = AndroidContacts.getContactContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, whereParams1);
			Logger.LogMessage(1, "Updated Name " + res);
		} else {
			cname.close();
			String rawid = getRawContactId(contactId);
			values.put(StructuredName.RAW_CONTACT_ID, rawid);
			values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.PREFIX, title);
			values.put(StructuredName.GIVEN_NAME, firstName);
			values.put(StructuredName.FAMILY_NAME, lastName);
			values.put(StructuredName.MIDDLE_NAME, middleInitials);
			AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			Logger.LogMessage(1, "Inserted Name ");
		}
	}

	/**
	 * Updates, deletes or inserts the first nickname. A non-empty name updates the existing row or
	 * inserts a new one; a null or empty name deletes the existing row and inserts nothing.
	 */
	static public void updateNickName(String contactId, String nickName) {
		ContentValues values = new ContentValues();
		String[] projection = { Nickname._ID };
		String where = Nickname.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParams = new String[] { contactId, Nickname.CONTENT_ITEM_TYPE };
		Cursor cname = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, whereParams, null);

		if (cname != null && cname.getCount() > 0) {
			cname.moveToFirst();
			long id = getLong(cname, Nickname._ID);
			cname.close();
			where = Nickname.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + Nickname._ID + " = ?";
			String[] whereParams1 = new String[] { contactId, Nickname.CONTENT_ITEM_TYPE, Long.toString(id) };

			if (nickName != null && nickName.length() > 0) {
				values.put(Nickname.NAME, nickName);
				int res = AndroidContacts.getContactContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, whereParams1);
				Logger.LogMessage(1, "Updated NickName " + res);
			} else {
				int res = AndroidContacts.getContactContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, whereParams1);
				Logger.LogMessage(1, "Deleted nick name " + res);
			}
		} else {
			cname.close();
			if (nickName != null && nickName.length() > 0) {
				String rawid = getRawContactId(contactId);
				values.put(Nickname.RAW_CONTACT_ID, rawid);
				values.put(ContactsContract.Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
				values.put(Nickname.NAME, nickName);
				AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				Logger.LogMessage(1, "Inserted NickName ");
			}
		}
	}

	/**
	 * Writes the photo, with the observer blocked inside updatePhoto, then sends the new version
	 * for the linked app contact. An unlinked contact is sent with id -1.
	 */
	static public void updatePhotoAndSendVersion(String contactId, byte[] data) {
		AndroidContacts.updatePhoto(contactId, data, false);
		long ppid = AndroidContacts.getOurs(contactId);
		sendUpdatedVersionCountToPlanet(ppid, contactId);
	}

	// When blocked is true the caller has already blocked the content observer
	static public void updatePhoto(String contactId, byte[] data, boolean blocked) {
		// Pass blocked as true only when the caller has already blocked, so the block and unblock
		// calls here stay paired with the caller's.
		if (!blocked)
			AndroidContacts.blockObserver();
		ContentValues values = new ContentValues();
		String where = Photo.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParams = new String[] { contactId, Photo.CONTENT_ITEM_TYPE };
		String[] projection = { Photo._ID };

		Cursor cname = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, whereParams, null);

		// Same update, delete or insert pattern as updateNickName for the first photo row; null or
		// empty data removes the photo.
		if (cname != null && cname.getCount() > 0) {
			cname.moveToFirst();
			long id = getLong(cname, Photo._ID);
			cname.close();

			where = Photo.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + Photo._ID + " = ?";
			String[] whereParams1 = new String[] { contactId, Photo.CONTENT_ITEM_TYPE, Long.toString(id) };

			if (data != null && data.length > 0) {
				values.put(Photo.PHOTO, data);
				int res = AndroidContacts.getContactContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, whereParams1);
				Logger.LogMessage(1, "Updated photo " + res);
			} else {
				int res = AndroidContacts.getContactContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, whereParams1);
				Logger.LogMessage(1, "Deleted photo " + res);
			}
		} else {
			cname.close();
			if (data != null && data.length > 0) {
				String rawid = getRawContactId(contactId);
				values.put(Nickname.RAW_CONTACT_ID, rawid);
				values.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
				values.put(Photo.PHOTO, data);
				AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				Logger.LogMessage(1, "Inserted photo ");
			}
		}
		if (!blocked)
			AndroidContacts.unBlockObserver();
	}

	/**
	 * Same update, delete or insert pattern for the first note row. The parameter named Note hides
	 * the imported Note class inside this method, which is why the full class name is used
	 * throughout.
	 */
	static public void updateNote(String contactId, String Note) {
		ContentValues values = new ContentValues();
		String[] projection = { ContactsContract.CommonDataKinds.Note._ID };
		String where = ContactsContract.CommonDataKinds.Note.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParams = new String[] { contactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE };
		Cursor cname = AndroidContacts.getContactContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, whereParams, null);

		if (cname != null && cname.getCount() > 0) {
			cname.moveToFirst();
			long id = getLong(cname, ContactsContract.CommonDataKinds.Note._ID);
			cname.close();
			where = ContactsContract.CommonDataKinds.Note.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Note._ID + " = ?";
			String[] whereParams1 = new String[] { contactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, Long.toString(id) };

			if (Note != null && Note.length() > 0) {
				values.put(ContactsContract.CommonDataKinds.Note.NOTE, Note);
				int res = AndroidContacts.getContactContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, whereParams1);
				Logger.LogMessage(1, "Updated note " + res);
			} else {
				int res = AndroidContacts.getContactContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, whereParams1);
				Logger.LogMessage(1, "Deleted note " + res);
			}
		} else {
			cname.close();
			if (Note != null && Note.length() > 0) {
				String rawid = getRawContactId(contactId);
				values.put(Nickname.RAW_CONTACT_ID, rawid);
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Note.NOTE, Note);
				AndroidContacts.getContactContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				Logger.LogMessage(1, "Inserted photo ");
			}
		}
	}

	/**
	 * Pushes a stored contact onto an existing device contact. Names, nickname and dates are
	 * updated in place, list fields are reconciled, the first note is written, and the image is
	 * passed to the engine for download. count records the last finished step for the error log,
	 * so count 5 means addresses were reconciled and phones failed. Returns false when a step
	 * throws; the observer is unblocked either way.
	 */
	static public boolean updateContact(String anid, StoredABContact contact) {
		int count = 0;
		boolean ret = true;

		AndroidContacts.blockObserver();
		try {
			String raw = getRawContactId(anid);
			Logger.LogMessage(1, "Raw is " + raw);
			updateName(anid, contact.title, contact.firstName, contact.middleInitials, contact.lastName);
			count = 1;
			updateNickName(anid, contact.nickName);
			count = 2;
			updateDate(anid, contact.birthday, Event.TYPE_BIRTHDAY);
			count = 3;
			updateDate(anid, contact.anniversaryDate, Event.TYPE_ANNIVERSARY);
			count = 4;
			reconcileAddresses(anid, contact.address);
			count = 5;
			reconcilePhoneNumbers(anid, contact.phoneNumber);
			count = 6;
			reconcileEmail(anid, contact.email);
			count = 7;
			reconcileOnlineServices(anid, contact.onlineService);
			count = 8;
			reconcileOrganisations(anid, contact.organisation);
			count = 9;
			// Only the first stored note is written, and an empty note list leaves the device note
			// unchanged.
			if (contact.note != null && contact.note.length > 0) {
				updateNote(anid, contact.note[0].noteText);
				count = 10;
			}

			byte[] icon = contact.getImageInfo();
			count = 11;
			if (icon != null) {
				count = 12;
				Logger.LogMessage(1, "Image is present");
				ZenvodorApp.getEngine().downloadABIcon(icon, anid, true);
			} else
				Logger.LogMessage(1, "No Image in contact");

		} catch (Exception e) {
			Logger.LogMessage(4, "Update contact: Error " + e.toString() + "count is" + count);
			ret = false;
			ErrorHandler.showError(e);
			// Logs the list lengths to help tell which input broke the step shown by count.
			AndroidContacts.dumpInfo(contact);
		}
		AndroidContacts.unBlockObserver();
		return ret;
	}

	/**
	 * Wraps deleteContactInt with observer blocking; use deleteContactInt directly in code that
	 * has already blocked.
	 */
	static public void deleteContact(String anid) {
		AndroidContacts.blockObserver();
		deleteContactInt(anid);
		AndroidContacts.unBlockObserver();
	}

	/**
	 * Deletes all raw contacts that belong to the aggregate contact id.
	 */
	static public void deleteContactInt(String anid) {
		String where = Identity.CONTACT_ID + " = ?";
		String[] whereParams = new String[] { anid };
		AndroidContacts.getContactContentResolver().delete(RawContacts.CONTENT_URI, where, whereParams);
	}

	/**
	 * Starts the update thread and registers its observer on the Contacts URI, descendants
	 * included. contentObserver has to be set here before blockObserver has any effect.
	 */
	static public void registerObserver() {
		updateThread = new ContactUpdateThread();
		updateThread.doStart();
		contentObserver = updateThread.getContactObserver();
		AndroidContacts.getContactContentResolver().registerContentObserver(Contacts.CONTENT_URI, true, contentObserver);
	}

	/**
	 * Unregisters the observer and stops the thread; the static fields keep their values
	 * afterwards.
	 */
	static public void unregisterObserver() {
		if (contentObserver != null)
			AndroidContacts.getContactContentResolver().unregisterContentObserver(contentObserver);
		if (updateThread != null)
			updateThread.doStop();
	}

	/**
	 * Unregisters the observer when its block() call returns true; with no observer set nothing
	 * happens.
	 */
	private static void blockObserver() {
		if (contentObserver != null && contentObserver.block())
			AndroidContacts.getContactContentResolver().unregisterContentObserver(contentObserver);
	}

	/**
	 * Re-registers the observer when unBlock() returns false. Each caller here pairs it with
	 * blockObserver, including after caught exceptions.
	 */
	private static void unBlockObserver() {
		if (contentObserver != null && !contentObserver.unBlock())
			AndroidContacts.getContactContentResolver().registerContentObserver(Contacts.CONTENT_URI, true, contentObserver);
	}

	static public String saveRingTone(String ringtone) {
		String output = null;
		if (ringtone != null && ringtone.length() > 0)
			if (ringtone.startsWith("content://")) {
				Uri uri = Uri.parse(ringtone);
				if (uri != null) {
					try {
						InputStream in = AndroidContacts.getContactContentResolver().openInputStream(uri);
						if (in != null) {
							try {
								// The whole stream is read into memory before it is saved.
								byte[] data = Utils.readStream(in);
								int size = data.length;
								// A zero-length stream saves nothing and leaves output null.
								if (size > 0) {

									if (data != null) {
										Logger.LogMessage(1, "Saving file " + size + " bytes");
										String fname = "ringtone.mp3";
										Utils.saveFile(fname, data);
										output = MyFile.fullZenvodorName(fname);
									}
								}
							} catch (Exception e) {
								Logger.LogMessage(1, "exception1: " + e.toString());
							}
							in.close();
						} else
							Logger.LogMessage(1, "Failed to open input stream ");
					} catch (Exception e) {
						Logger.LogMessage(1, "exception2: " + e.toString());
					}
				}
			} else
				output = ringtone;

		Logger.LogMessage(1, "Filename is " + output);
		return output;
	}

	/**
	 * Sends a device association with the ringtone attached: the remote bytes and the local name,
	 * the link id from getOurs, and ids and version as in addAndroidContactLinkToPlanet.
	 */
	static public void sendUpdatedRingtonePlanet(String androidId, String localName, byte[] remote) {
		byte[] dev = androidId.getBytes();

		long ppId = AndroidContacts.getOurs(androidId);
		int version = AndroidContacts.getVersion(androidId);
		ABContact a = ABContact.addDeviceAssociation(ppId, dev, version);
		a.addRingtone(remote, localName);
		ZenvodorApp.getEngine().sendUpdateContactDetails(a);
	}

	/**
	 * Logs the length of a list; null lists are skipped.
	 */
	private static void dumpList(String header, Object list[]) {
		if (list != null)
			Logger.LogMessage(1, header + " is " + list.length + " long");
	}

	/**
	 * Logs the contact and, only when its status is 0, the lengths of its lists; updateContact
	 * calls it after a failure.
	 */
	public static void dumpInfo(StoredABContact ab) {
		Logger.LogMessage(1, "\n" + ab.toString());
		if (ab.status == 0) {
			ABEmail email[] = ab.email;
			dumpList("Email", email);
			ABAddress add[] = ab.address;
			dumpList("Address", add);
			ABNote note[] = ab.note;
			dumpList("Note", note);
			ABPhoneNumber phone[] = ab.phoneNumber;
			dumpList("Phone", phone);
			StoredABOrganisation org[] = ab.organisation;
			dumpList("Org", org);
		}
	}

	/**
	 * Turns off aggregation for all raw contacts of the contact without touching the observer;
	 * disableAggregateModeBlock adds the blocking.
	 */
	static public void disableAggregateMode(String contactId) {
		updateAggregateMode(contactId, RawContacts.AGGREGATION_MODE_DISABLED);
	}

	static public void disableAggregateModeBlock(String contactId) {
		AndroidContacts.blockObserver();
		updateAggregateMode(contactId, RawContacts.AGGREGATION_MODE_DISABLED);
		AndroidContacts.unBlockObserver();
	}

	/**
	 * Sets the mode on every raw contact of the contact and logs the number of rows changed.
	 */
	static public void updateAggregateMode(String contactId, int mode) {
		ContentValues values = new ContentValues();
		String where = Identity.CONTACT_ID + " = ?";
		String[] whereParams = new String[] { contactId };
		values.put(ContactsContract.RawContacts.AGGREGATION_MODE, mode);
		int res = AndroidContacts.getContactContentResolver().update(RawContacts.CONTENT_URI, values, where, whereParams);
		Logger.LogMessage(1, "Updated Aggregate mode " + res);
	}

	/**
	 * Writes the local link row first, then reports the association to the engine.
	 */
	public static void linkAndroidToPlanet(String androidId, long planetId) {
		AndroidContacts.addPrivatePlanetLink(androidId, planetId);
		AndroidContacts.addAndroidContactLinkToPlanet(planetId, androidId);
	}

	/**
	 * Turns off the platform's global automatic sync and returns the previous state, so the caller
	 * can restore it later with enableSync.
	 */
	public static boolean disableSync() {
		boolean old = ContentResolver.getMasterSyncAutomatically();
		ContentResolver.setMasterSyncAutomatically(false);
		Logger.LogMessage(1, "Google sync disabled");
		return old;
	}

	/**
	 * Sets global automatic sync to the given state and returns true.
	 */
	public static boolean enableSync(boolean state) {
		ContentResolver cr = AndroidContacts.getContactContentResolver();
		ContentResolver.setMasterSyncAutomatically(state);
		Logger.LogMessage(1, "Google sync enabled");
		return true;
	}

	/**
	 * Logs the link id, contact and version of each entry in the PP_LINKS list.
	 */
	static public void DumpLinks() {
		Vector contacts = AndroidContacts.getContactList(AndroidContacts.PP_LINKS);
		for (int i = 0; i < contacts.size(); i++) {
			AndroidPPABContact c = (AndroidPPABContact) contacts.elementAt(i);
			Logger.LogMessage(1, "PP link is " + c.PPABId + " for " + c.androidContact + " version is " + c.androidVersion);
		}
	}

	/**
	 * Deletes every contact on the device through its lookup URI and stops at the first failure;
	 * no progress is reported.
	 */
	public static void deleteAllContacts() {
		AndroidContacts.blockObserver();
		ContentResolver cr = AndroidContacts.getContactContentResolver();
		Cursor cur = cr.query(Contacts.CONTENT_URI, null, null, null, null);
		boolean exit = false;
		// exit is set only by a caught exception, which ends the loop with the remaining contacts
		// left in place.
		while (cur.moveToNext() && !exit) {
			try {
				String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
				Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey);

				cr.delete(uri, null, null);
			} catch (Exception e) {
				Logger.LogMessage(1, "Delete contact threw" + e.toString());
				exit = true;
			}
		}
		cur.close();
		AndroidContacts.unBlockObserver();
	}

	/**
	 * Same deletion as above, reporting progress as i + 1 out of the starting count; a null cursor
	 * skips deletion entirely.
	 */
	public static void deleteAllContacts(ProgressUpdater u) {
		AndroidContacts.blockObserver();
		ContentResolver cr = AndroidContacts.getContactContentResolver();
		Cursor cur = cr.query(Contacts.CONTENT_URI, null, null, null, null);
		boolean exit = false;

		if (cur != null) {
			int count = cur.getCount();
			for (int i = 0; cur.moveToNext() && !exit; i++)
				try {
					String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
					Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey);

					cr.delete(uri, null, null);
					if (u != null)
						u.setProgress(i + 1, count);
				} catch (Exception e) {
					Logger.LogMessage(1, "Delete contact threw" + e.toString());
					exit = true;
				}
			cur.close();
		}
		AndroidContacts.unBlockObserver();
	}

	/**
	 * Returns TIMES_CONTACTED for the contact, or -1 when no row matches.
	 */
	public static int getTimesContacted(String contactId) {
		int times = -1;
		String[] projection = { Contacts.TIMES_CONTACTED };
		Cursor contact = AndroidContacts.getContactContentResolver().query(Contacts.CONTENT_URI, projection, Contacts._ID + " = " + contactId, null, null);
		if (contact.getCount() > 0) {
			contact.moveToFirst();
			times = contact.getInt(contact.getColumnIndexOrThrow(projection[0]));
		}
		contact.close();
		return times;
	}

	/**
	 * Lists all contacts and attaches the first phone, or else the first email, as each entry's
	 * extra, at one or two queries per contact.
	 */
	static public Vector getAllWithEmailAndPhone() {
		Vector v = AndroidContacts.getContactList(AndroidContacts.ALL_CONTACT_LIST);

		Logger.LogMessage(1, "Got contact list " + v.size());

		for (int i = 0; i < v.size(); i++) {
			// i & 0x3F is 0 only for multiples of 64, so the log shows i = 0, 64, 128 and so on.
			if ((i & 0x3F) == 0)
				Logger.LogMessage(1, "i=" + i);
			ContactListObject c = (ContactListObject) v.elementAt(i);
			String phone = AndroidContacts.getOne(c.contactId, Phone.CONTENT_URI, Phone.DATA, Phone.CONTACT_ID);
			if (phone != null) {
				c.setExtra(phone);
			} else {
				String email = AndroidContacts.getOne(c.contactId, Email.CONTENT_URI, Email.DATA, Email.CONTACT_ID);
				if (email != null) {
					c.setExtra(email);
				}
			}
		}
		return v;
	}

	static public Vector<String> getAllEmail(String contactid) {
		return AndroidContacts.getAll(contactid, Email.CONTENT_URI, Email.DATA, Email.CONTACT_ID);
	}

	/**
	 * Collects one column from every row whose contactField equals contactId, through the current
	 * activity's resolver. A column missing from the cursor gives an empty list.
	 */
	static public Vector<String> getAll(String contactId, Uri uri, String data, String contactField) {
		String[] projection2 = { data };
		Cursor emails = MyActivity.currentActivity.getContentResolver().query(uri, projection2, contactField + " = " + contactId, null, null);

		Vector<String> e = new Vector<String>();

		if (emails.getCount() > 0) {
			if (emails.getColumnIndex(data) != -1) {
				while (emails.moveToNext()) {
					String emailAddress = emails.getString(emails.getColumnIndex(data));
					e.addElement(emailAddress);
				}
			}
		}

		emails.close();
		return e;
	}

	/**
	 * Returns the column value of the first matching row, or null when there is no row, no such
	 * column or no cursor.
	 */
	static public String getOne(String contactId, Uri uri, String data, String contactField) {
		String[] projection2 = { data };
		String emailaddress = null;
		String args[] = { contactId };
		Cursor emails = AndroidContacts.getContactContentResolver().query(uri, projection2, contactField + " = ?", args, null);
		if (emails != null) {
			if (emails.getCount() > 0) {
				if (emails.moveToNext()) {
					int index = emails.getColumnIndex(data);
					if (index != -1) {
						emailaddress = emails.getString(index);
					}
				}
			}
			emails.close();
		}
		return emailaddress;
	}

	/**
	 * Deletes the link rows of every contact. Progress starts at 0, so the last report is count -
	 * 1 out of count.
	 */
	static public void removeAllPPLinks(ProgressUpdater u) {
		AndroidContacts.blockObserver();
		String[] projection = { ContactsContract.Contacts._ID };
		Cursor cursor = AndroidContacts.getContactContentResolver().query(Contacts.CONTENT_URI, projection, null, null, null);
		if (cursor != null) {
			int i = 0;
			int count = cursor.getCount();
			while (cursor.moveToNext()) {
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				deletePPLink(contactId);
				if (u != null)
					u.setProgress(i++, count);
			}
			cursor.close();
		}
		AndroidContacts.unBlockObserver();
	}

	/**
	 * Older variant that works from the PP_LINKS list and deletes only where a link id is present;
	 * its progress also starts at 0.
	 */
	static public void removeAllPPLinksOld(ProgressUpdater u) {
		Vector contacts = AndroidContacts.getContactList(AndroidContacts.PP_LINKS);
		AndroidContacts.blockObserver();

		for (int i = 0; i < contacts.size(); i++) {
			AndroidPPABContact c = (AndroidPPABContact) contacts.elementAt(i);
			if (c.PPABId != -1)
				AndroidContacts.deletePPLink(c.androidContact);
			if (u != null)
				u.setProgress(i, contacts.size());
		}
		AndroidContacts.unBlockObserver();
	}

	// Adds a contact with a single batch of provider operations
	static public long addContactQuick(ABContact contact) {
		// Operation 0 inserts the raw contact, and each data insert names that index through
		// withValueBackReference, so the provider fills in the new raw id when the batch is
		// applied. Unlike addContact, no aggregation mode is set and no link row is written.
		long contactId = -1;

		AndroidContacts.blockObserver();
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			// Index of the raw insert in ops; 0 here, since the list is still empty.
			int rawContactInsertIndex = ops.size();

			ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());

			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.PREFIX, contact.title).withValue(StructuredName.GIVEN_NAME, contact.firstName).withValue(StructuredName.FAMILY_NAME, contact.lastName).withValue(StructuredName.MIDDLE_NAME, contact.middleInitials).build());

			AndroidContacts.putDate(ops, rawContactInsertIndex, contact.birthday, Event.TYPE_BIRTHDAY);
			AndroidContacts.putDate(ops, rawContactInsertIndex, contact.anniversaryDate, Event.TYPE_ANNIVERSARY);
			AndroidContacts.putNickName(ops, rawContactInsertIndex, contact.nickName);

			int i;
			for (i = 0; i < contact.address.length; i++)
				AndroidContacts.putAddress(ops, rawContactInsertIndex, contact.address[i]);

			for (i = 0; i < contact.phoneNumber.length; i++)
				AndroidContacts.putPhoneNumber(ops, rawContactInsertIndex, contact.phoneNumber[i]);

			for (i = 0; i < contact.email.length; i++)
				AndroidContacts.putEmail(ops, rawContactInsertIndex, contact.email[i]);

			for (i = 0; i < contact.onlineService.length; i++)
				AndroidContacts.putOnlineService(ops, rawContactInsertIndex, contact.onlineService[i]);

			for (i = 0; i < contact.note.length; i++)
				AndroidContacts.putNote(ops, rawContactInsertIndex, contact.note[i]);

			for (i = 0; i < contact.organisation.length; i++)
				AndroidContacts.putOrganisation(ops, rawContactInsertIndex, contact.organisation[i]);

			byte[] icon = contact.getImageInfo();

			if (icon != null)
				AndroidContacts.putPhoto(ops, rawContactInsertIndex, icon);

			ContentResolver cr = AndroidContacts.getContactContentResolver();
			// applyBatch runs the operations in list order, so the raw insert comes before every
			// back reference to it; the returned results are not read.
			cr.applyBatch(ContactsContract.AUTHORITY, ops);

		} catch (Exception e) {
		}
		AndroidContacts.unBlockObserver();
		return contactId;
	}

	/**
	 * Batch form of putDate: adds an operation only for a valid date, with the raw id taken from
	 * the back reference.
	 */
	static public void putDate(ArrayList<ContentProviderOperation> ops, int rawContactInsertIndex, JulianDateTime ourdt, int type) {
		if (!ourdt.isInvalidBirthday()) {
			Date date = new Date(ourdt.getDateAsMs());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(Event.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE).withValue(Event.START_DATE, date.toString()).withValue(Event.TYPE, type).build());
		}
	}

	/**
	 * Adds a nickname insert even for a null or empty name.
	 */
	static public void putNickName(ArrayList<ContentProviderOperation> ops, int rawContactInsertIndex, String nname) {
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(Nickname.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE).withValue(Nickname.NAME, nname).build());
	}

	/**
	 * Batch organisation insert, TYPE_OTHER like the direct writers.
	 */
	static public void putOrganisation(ArrayList<ContentProviderOperation> ops, int rawContactInsertIndex, StoredABOrganisation org) {
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(Organization.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE).withValue(Organization.TITLE, org.jobTitle).withValue(Organization.COMPANY, org.orgName).withValue(Organization.TYPE, Organization.TYPE_OTHER).build());
	}

	/**
	 * Same insert for a plain organisation.
	 */
	static public void putOrganisation(ArrayList<ContentProviderOperation> ops, int rawContactInsertIndex, ABOrganisation org) {
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(Organization.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE).withValue(Organization.TITLE, org.jobTitle).withValue(Organization.COMPANY, org.orgName).withValue(Organization.TYPE, Organization.TYPE_OTHER).build());
	}

	/**
	 * Batch form of putOnlineService, with the same custom-protocol fallback for names not in
	 * serviceNames.
	 */
	static public void putOnlineService(ArrayList<ContentProviderOperation> ops, int rawContactInsertIndex, ABOnlineService service) {
		ContentProviderOperation.Builder newins = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(Im.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, Im.CONTENT_ITEM_TYPE).withValue(Im.DATA, service.userName());
		int proto = getAndroidLine(service.serviceType());
		if (proto != -1) {
			newins.withValue(Im.PROTOCOL, Long.toString(proto));
		} else {
			newins.withValue(Im.PROTOCOL, Long.toString(Im.PROTOCOL_CUSTOM));
			newins.withValue(Im.CUSTOM_PROTOCOL, "" + service.serviceType());
		}
		ops.add(newins.build());
	}

	/**
	 * Batch form of putPhoneNumber, with the same label rule for a type that maps to 0.
	 */
	static public void putPhoneNumber(ArrayList<ContentProviderOperation> ops, int rawContactInsertIndex, ABPhoneNumber phone) {
		ContentProviderOperation.Builder newins = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, phone.number);

		int type = AndroidContacts.getAndroidPhoneType((int) phone.type);
		newins.withValue(Phone.TYPE, type);

		if (type == 0) {
			String label = ZenvodorApp.getResourceString(R.string.PRIVATE_PLANET) + " " + Long.toString(phone.type);
			newins.withValue(Phone.LABEL, label);
		}

		ops.add(newins.build());
	}

	/**
	 * Batch form of putAddress, with the same label rule for custom types.
	 */
	static public void putAddress(ArrayList<ContentProviderOperation> ops, int rawContactInsertIndex, ABAddress add) {
		ContentProviderOperation.Builder newins = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(StructuredPostal.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.STREET, add.address1).withValue(StructuredPostal.NEIGHBORHOOD, add.address2).withValue(StructuredPostal.CITY, add.town).withValue(StructuredPostal.REGION, add.region).withValue(StructuredPostal.POSTCODE, add.postcode).withValue(StructuredPostal.COUNTRY, add.country);

		int type = AndroidContacts.getAndroidAddressType(add.addressType);
		newins.withValue(StructuredPostal.TYPE, type);
		if (type == StructuredPostal.TYPE_CUSTOM)
			newins.withValue(StructuredPostal.LABEL, AndroidContacts.getPPAddressString(add.addressType));

		ops.add(newins.build());
	}

	/**
	 * Batch form of putEmail; type 0 gets the fixed label resource.
	 */
	static public void putEmail(ArrayList<ContentProviderOperation> ops, int rawContactInsertIndex, ABEmail email) {
		ContentProviderOperation.Builder newins = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, email.emailAddress);
		int type = AndroidContacts.getAndroidEmailType((int) email.emailType);
		newins.withValue(Email.TYPE, type);
		if (type == 0)
			newins.withValue(Email.LABEL, ZenvodorApp.getResourceString(R.string.PRIVATE_PLANET));
		ops.add(newins.build());
	}

	/**
	 * Batch note insert with the text as given.
	 */
	static public void putNote(ArrayList<ContentProviderOperation> ops, int rawContactInsertIndex, ABNote note) {
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(Note.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, note.noteText).build());
	}

	/**
	 * Batch photo insert with the bytes as given.
	 */
	static public void putPhoto(ArrayList<ContentProviderOperation> ops, int rawContactInsertIndex, byte[] data) {
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, data).build());
	}

	/**
	 * Overload that builds an AndroidPPABContact from the first raw contact, with its _ID as key
	 * and its VERSION as the version, alongside the given link id. Returns null when the contact
	 * has no raw contact.
	 */
	static public AndroidPPABContact getRawContactId(String contactId, long pplink) {
		AndroidPPABContact data = null;
		String where = Identity.CONTACT_ID + " = ?";
		String[] whereParameters = new String[] { contactId };
		String[] projection = { ContactsContract.RawContacts._ID, RawContacts.VERSION };

		Cursor nname = AndroidContacts.getContactContentResolver().query(RawContacts.CONTENT_URI, projection, where, whereParameters, null);
		int count = nname.getCount();
		if (count > 0) {
			nname.moveToFirst();
			String id = getString(nname, ContactsContract.RawContacts._ID);
			int version = getInt(nname, RawContacts.VERSION);
			data = new AndroidPPABContact(contactId, pplink, version, id);
		} else
			Logger.LogMessage(1, "RAW ContactID for " + contactId + " can't be read");

		nname.close();
		return data;
	}

	/**
	 * Lists one AndroidPPABContact per raw contact that is not deleted and has a contact id,
	 * sorted by contact id. A contact with several raw contacts appears once per raw contact, each
	 * entry carrying the same link id from getOurs. Returns null when anything throws.
	 */
	static public Vector getContactPPList() {
		try {
			Vector v = new Vector();
			String[] projection = { RawContacts.CONTACT_ID, RawContacts._ID, RawContacts.VERSION };
			// deleted = 0 skips raw contacts that are flagged as deleted but not yet removed.
			String filter = "contact_id NOT LIKE '' AND deleted = 0 ";
			Cursor cursor = AndroidContacts.getContactContentResolver().query(RawContacts.CONTENT_URI, projection, filter, null, RawContacts.CONTACT_ID);

			if (cursor == null)
				return v;

			Logger.LogMessage(1, "Cursor is " + cursor.getCount());
			int contactCol = cursor.getColumnIndex(RawContacts.CONTACT_ID);
			int rawCol = cursor.getColumnIndex(RawContacts._ID);
			int versionCol = cursor.getColumnIndex(RawContacts.VERSION);

			while (cursor.moveToNext()) {
				String contactId = cursor.getString(contactCol);
				int version = cursor.getInt(versionCol);
				String key = cursor.getString(rawCol);
				long pplink = getOurs(contactId);
				AndroidPPABContact test = new AndroidPPABContact(contactId, pplink, version, key);
				v.addElement(test);
			}
			cursor.close();
			return v;
		} catch (Exception e) {
			Logger.LogMessage(1, "Get contact list threw exception" + e);
			ErrorHandler.showError(e);
		} catch (Error e) {
			Logger.LogMessage(1, "Get contact list  threw error" + e);
			ErrorHandler.showError(e);
		}
		return null;
	}

	/**
	 * Logs account, source, display name and aggregation mode of each raw contact of the contact,
	 * for diagnosis.
	 */
	static public void showInfo(String contactId) {
		String where = Identity.CONTACT_ID + " = ?";
		String[] whereParameters = new String[] { contactId };
		String[] projection = { RawContacts.ACCOUNT_NAME, "display_name", RawContacts.ACCOUNT_TYPE, RawContacts.AGGREGATION_MODE, RawContacts.SOURCE_ID };

		Cursor nname = AndroidContacts.getContactContentResolver().query(RawContacts.CONTENT_URI, projection, where, whereParameters, null);
		int count = nname.getCount();
		if (count > 0) {
			while (nname.moveToNext()) {
				String account = getString(nname, RawContacts.ACCOUNT_NAME);
				String source = getString(nname, RawContacts.SOURCE_ID);
				String name = getString(nname, "display_name");
				int agg = getInt(nname, RawContacts.AGGREGATION_MODE);
				Logger.LogMessage(1, contactId + " Account=" + account + " source=" + source + " name=" + name + " agg=" + agg);
			}
		} else
			Logger.LogMessage(1, "RAW ContactID for " + contactId + " can't be read");

		nname.close();
	}

	/**
	 * Contact name with its email addresses; toString gives the name so a list can show it.
	 */
	public static class EmailContact {
		String name;
		Vector emailAddresses; // will be a vector of email addesses

		EmailContact(String n, Vector e) {
			name = n;
			emailAddresses = e;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Account details of a contact, filled from getAccountInfo.
	 */
	public static class AndroidAccountContact {
		String androidContact;
		String accountType;
		String accountName;

		AndroidAccountContact(String a, String t, String n) {
			androidContact = a;
			accountType = t;
			accountName = n;
		}
	}

	/**
	 * Link summary for a device contact: contact id, app link id or -1, raw version, and raw id as
	 * key.
	 */
	public static class AndroidPPABContact implements ComparableObject {
		String androidContact;
		long PPABId;
		int androidVersion;
		String key;

		AndroidPPABContact(String a, long p, int v, String k) {
			androidContact = a;
			PPABId = p;
			androidVersion = v;
			key = k;
		}

		/**
		 * Orders by contact id as text, so "10" sorts before "9".
		 */
		@Override
		public int compare(Object o) {
			AndroidPPABContact f = (AndroidPPABContact) o;
			return androidContact.compareTo(f.androidContact);
		}

	}

	/**
	 * Contact name and id; toString returns the name for display.
	 */
	public static class AndroidContact {
		String name;
		String id; // will be contactId

		AndroidContact(String n, String i) {
			name = n;
			id = i;
		}

		@Override
		public String toString() {
			return name;
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * Device organisation row with its _ID; reconcileOrganisations sets the id to -1 to mark the
	 * row as paired.
	 */
	public static class IntABOrganisation {
		public long ANOrganisationId;
		public String jobTitle;
		public String orgName;

		public IntABOrganisation(long id, String title, String org) {
			ANOrganisationId = id;
			jobTitle = title;
			orgName = org;
		}
	}

	/**
	 * Email row with its _ID and PP type; -1 in the id marks a paired row during reconcileEmail.
	 */
	public static class IntABEmail {
		public long ANEmailId;
		public String emailAddress;
		public int emailType;

		public IntABEmail(long id, String e, int t) {
			ANEmailId = id;
			emailAddress = e;
			emailType = t;
		}
	}

	/**
	 * Phone row with its _ID and PP type; -1 in the id marks a paired row during
	 * reconcilePhoneNumbers.
	 */
	public static class IntABPhoneNumber {
		public long ANPhoneNumberId;
		public String number;
		public int type;

		public IntABPhoneNumber(long id, String n, int t) {
			ANPhoneNumberId = id;
			number = n;
			type = t;
		}
	}

	/**
	 * IM row with its _ID; -1 in the id marks a paired row during reconcileOnlineServices.
	 */
	public static class IntABOnlineService {
		public String serviceName;
		public String userName;
		public long ANOnlineServiceId;

		public IntABOnlineService(long id, String sname, String uname) {
			serviceName = sname;
			userName = uname;
			ANOnlineServiceId = id;
		}
	}

	/**
	 * Postal row with its _ID and PP type; address3 is kept, but the readers set it empty.
	 */
	public static class IntABAddress {
		public long ANAddressId;
		public int addressType;
		public String address1;
		public String address2;
		public String address3;
		public String town;
		public String region;
		public String country;
		public String postcode;

		public IntABAddress(long id, short tp, String a1, String a2, String a3, String atown, String aregion, String acountry, String apostcode) {
			ANAddressId = id;
			addressType = tp;
			address1 = a1;
			address2 = a2;
			address3 = a3;
			town = atown;
			region = aregion;
			country = acountry;
			postcode = apostcode;
		}
	}

	/**
	 * Parses a date string as yyyy-mm-dd through Date.valueOf, falling back to the deprecated
	 * general Date.parse. Returns null with a log line when both fail.
	 */
	private static Date parseDate(String date) {
		Date dt = null;

		try {
			dt = Date.valueOf(date);
		} catch (Exception e) {
			try {
				// not in yyyy-[m]m-[d]d form, so try the general date parser
				long v = Date.parse(date);
				dt = new Date(v);
			} catch (Exception e2) {
				Logger.LogMessage(1, "******* " + date + " threw " + e2 + " ******");
			}
		}
		return dt;
	}

	/**
	 * Parses an integer and returns -1 with a log line on failure, null input included; every call
	 * logs its result.
	 */
	private static int parseInt(String str) {
		int i = -1;

		try {
			i = Integer.parseInt(str);
		} catch (Exception e) {
			Logger.LogMessage(1, "parseInt threw " + e.toString());
		}
		Logger.LogMessage(1, "Returning " + i + " for [" + str + "]");
		return i;
	}

	/**
	 * Selectors for getContactList; each picks the element type built per contact row.
	 */
	public static final int ALL = 0;
	public static final int WITH_EMAIL = 1;
	public static final int PP_LINKS = 2;
	public static final int ACCOUNTS = 3;
	public static final int ALL_CONTACT_LIST = 4; // has additional extra
	public static final int JUST_ID = 5;
	/**
	 * Custom mimetype of the link row that ties a device contact to an app contact.
	 */
	private static final String AB_CONTACT_MIMETYPE = "com.zenvodor/ABLink";
	/**
	 * Generic data column that holds the linked app contact id.
	 */
	private static final String AB_PPID_COLUMN = Identity.DATA1;
	/**
	 * Generic data column that holds the synced version.
	 */
	private static final String AB_PPVERSION_COLUMN = Identity.DATA2;

	public static final int DATE_TYPE_ANNIVERSARY = 1;
	public static final int DATE_TYPE_BIRTHDAY = 3;
}
