/*
 * Decodes a contact id and its device associations from a MyByteBuffer: a long id, then a long
 * count, then that many ABDeviceAssociation records. getDeviceId and getStoredVersion read the
 * association at ANDROID_CONTACT_INDEX and return null or -1 when the list is empty.
 */
package com.Zenvodor;

/**
 * Android Contact association information for a contact
 */
 public class ABContactsDeviceAssociation {
	public long ABContactId;
	public ABDeviceAssociation[] devices;

	private ABContactsDeviceAssociation() {
	}

	public static ABContactsDeviceAssociation fromByteBuffer(MyByteBuffer byteb) {
		ABContactsDeviceAssociation a = new ABContactsDeviceAssociation();
		a.ABContactId = byteb.readLong();
		long len = byteb.readLong();
		a.devices = new ABDeviceAssociation[(int ) len];
		for (int i = 0; i < (int) len; i++) {
			a.devices[i] = ABDeviceAssociation.fromByteBuffer(byteb);
		}
		return a;
	}

	@Override
	public String toString() {
		// The device id is appended only when the list exists. An empty list prints "Device:
		// null", because getDeviceId returns null for it.
		String out = "PPID: " + this.ABContactId;
		if (this.devices != null) {
			out += " Device: " + getDeviceId();
		}
		return out;
	}

	/**
	 * @return Device ID this was last sent to or null
	 */
	public String getDeviceId() {
		String out = null;
		if (this.devices != null && this.devices.length > 0) {
			byte[] data = this.devices[ABDeviceAssociation.ANDROID_CONTACT_INDEX].getDeviceId();
			out = Utils.unEncodeString(data);
		}
		return out;
	}

	public long getStoredVersion() {
		long out = -1;
		if (this.devices != null && this.devices.length > 0) {
			out = this.devices[ABDeviceAssociation.ANDROID_CONTACT_INDEX].getVersion();
		}
		return out;
	}
}
