/*
 * Holds name/value byte pairs that make up action messages. The factories build arrays whose first
 * entry is the "action" pair, followed by parameters or empty slots that addContact fills. Each
 * pair is written as a length-prefixed name and then a length-prefixed value, and an array is
 * written with its count first. size mirrors this layout. The getters compare names byte by byte
 * and return the value only when the name matches.
 */
package com.Zenvodor;

import java.util.Vector;

public class NameValue {

    public static final String PROPERTY16 = "_string16";
	public byte[] name;
	public byte[] value;

	private NameValue() {
	}

	private NameValue(byte[] n, byte[] v) {
		name = n;
		value = v;
	}

	private NameValue(String n, String v) {
		name = n.getBytes();
		value = v.getBytes();
	}

	/**
	 * Both strings are turned into bytes with the platform default charset before the byte
	 * comparison.
	 */
	public boolean isAction(String action) {
		if (Utils.compareArray(name, ACTION_NAME.getBytes())) {
			return Utils.compareArray(value, action.getBytes());
		} else {
			return false;
		}
	}

	public String getAction() {
		if (Utils.compareArray(name, ACTION_NAME.getBytes())) {
			return new String(value);
		}
		return null;
	}

	public String getContactName() {
		if (Utils.compareArray(name, CONTACT_NAME.getBytes())) {
			return new String(value);
		}
		return null;
	}

	public String getContactID() {
		if (Utils.compareArray(name, CONTACT_ID.getBytes())) {
			return new String(value);
		}
		return null;
	}

	public static String ACTION_NAME = "action";
	public static String UPLOAD_DEFAULT_PICTURE_ACTION = "uploadPhoto";
	/**
	 * Both upload constants hold the same string, so isAction cannot tell a picture upload from a
	 * video upload.
	 */
	public static String UPLOAD_DEFAULT_VIDEO_ACTION = "uploadPhoto"; // Perhaps this name should be changed.
	
	public static String GET_CONTACT_LIST_ACTION = "getContactList";
	public static String INVITE_CONTACT_ACTION = "inviteContact";
	public static String INVITE_ALL_ACTION = "inviteAll";
	
	public static String SOURCE_NAME = "source";
	public static String SOURCE1_NAME = SOURCE_NAME + "1";

	public static String CONTACT_ID = "contactId";
	public static String CONTACT_NAME = "contactName";
	public static String INVITE_MESSAGE = "message";
	
	/**
	 * Gives two entries: the upload action, then "source1" holding the hex form of imageName.
	 */
	public static NameValue[] defaultPictureUpload(byte[] imageName, String Caption) {
		NameValue[] nv = new NameValue[2];
		
		MediaFolderInfo.getExtensionType(Caption);
		if (nv != null) {
			nv[0] = new NameValue(ACTION_NAME, UPLOAD_DEFAULT_PICTURE_ACTION);
			String ids = UtilsHex.toHexString(imageName);
			nv[1] = new NameValue(SOURCE1_NAME, ids);
		}

		return nv;
	}

	/**
	 * The extra length is read and dropped only for 16-bit names; is16BitString is always false,
	 * so only name and value are read.
	 */
	public static NameValue fromByteBuffer(MyByteBuffer byteb) {
		NameValue n = new NameValue();

		n.name = byteb.readArray();
		
		if (is16BitString(n.name)) {
			byteb.readLong();
		}

		n.value = byteb.readArray();
		return n;
	}

	public long size() {
		// The 8 counts the two length prefixes, taken as 4 bytes each: name "action" with value
		// "inviteAll" gives 8 + 6 + 9 = 23.
		long l = 8 + name.length + value.length;
		if (is16BitString(name)) {
			l += 4;
		}
		return l;
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeByteArrayWithLength(name);
		if (is16BitString(name)) {
			int length = 4 + value.length; // if 2 byte encode, 2 bytes per name value + 2 bytes for null char.
			byteb.writeLong(length);
		}
		byteb.writeByteArrayWithLength(value);
	}

	public static boolean is16BitString(byte[] name) {
		return false;
	}

	/**
	 * A null array writes nothing, not even a count.
	 */
	public static void toByteBuffer(NameValue nv[], MyByteBuffer bytes) {
		if (nv != null) {
			bytes.writeLong(nv.length);
			for (int i = 0; i < nv.length; i++) {
				nv[i].toByteBuffer(bytes);
			}
		}
	}

	/**
	 * Starts at 4 for the count prefix. getContactList() gives 4 + (8 + 6 + 14) = 32.
	 */
	public static long size(NameValue nv[]) {
		long content = 4;

		if (nv != null) {
			for (int i = 0; i < nv.length; i++) {
				content += nv[i].size();
			}
		}

		return content;
	}

	public String toString() {
		String s = null;

		try {
			s = "n:" + new String(name) + " v:" + new String(value);
		} catch (Exception e) {
			s = "n:" + UtilsHex.toHexString(name) + " v:"
					+ UtilsHex.toHexString(value);
		}
		return s;
	}

	public static NameValue[] getContactList() {
		NameValue[] nv = new NameValue[1];

		if (nv != null) {
			nv[0] = new NameValue(ACTION_NAME, GET_CONTACT_LIST_ACTION);
		}

		return nv;
	}

	public static NameValue[] inviteAll() {
		NameValue[] nv = new NameValue[1];

		if (nv != null) {
			nv[0] = new NameValue(ACTION_NAME, INVITE_ALL_ACTION);
		}

		return nv;
	}

	/**
	 * Slots 2 to count+1 are left null for addContact to fill; count 3 gives an array of length 5.
	 */
	public static NameValue[] inviteContacts(int count, String message) {
		NameValue[] nv = new NameValue[2 + count];

		if (nv != null) {
			nv[0] = new NameValue(ACTION_NAME, INVITE_CONTACT_ACTION);
			nv[1] = new NameValue(INVITE_MESSAGE, message);
		}

		return nv;
	}

	/**
	 * contactIndex goes into slot contactIndex+1 under the name "contactId" + contactIndex, so
	 * indexes 1..count fill slots 2..count+1. An index past the end is ignored, and false is
	 * returned in every case.
	 */
	public static boolean addContact(NameValue[] nv, int contactIndex, String contactID) {
		int index = contactIndex + 1;
		if (index < nv.length) {
			String id = CONTACT_ID + contactIndex;
			nv[index] = new NameValue(id, contactID);
		}
		return false;
	}

	public static class Contact {
		String name;
		String id;

		Contact(String name, String id) {
			this.name = name;
			this.id = id;
		}

		/**
		 * Only the name is returned, so lists of contacts show their names.
		 */
		public String toString() {
			return name;
		}
	}

	/*
	 * this function will get the list of contacts sent from the server after a "getContactList"
	 * message is sent
	 */
	public static Vector<Contact> parseContactList(NameValue[] nv) {
		Vector<Contact> list = new Vector<Contact>();

		for (int i = 0; i < nv.length; i++) {
			if (nv[i].isAction(GET_CONTACT_LIST_ACTION)) {
				for (int j = i; j < nv.length; j++) {
				}
			}
		}
		return list;
	}

	/**
	 * Returns the value of the first "action" entry, or null when there is none.
	 */
	public static String getAction(NameValue[] nv) {
		for (int i = 0; i < nv.length; i++) {
			String s = nv[i].getAction();
			
			if (s != null) {
				return s;
			}
		}
		return null;
	}

	private static boolean isSame(String s, String action) {
		// A null action string never matches.
		if (s != null) {
			return s.equals(action);
		}
		return false;
	}

	public static boolean actionIsContactList(String msgaction) {
		return isSame(msgaction, GET_CONTACT_LIST_ACTION);
	}

	public static boolean actionIsInviteContact(String msgaction) {
		return isSame(msgaction, INVITE_CONTACT_ACTION);
	}

	public static boolean actionIsInviteAll(String msgaction) {
        return isSame(msgaction, INVITE_ALL_ACTION);
	}
}
