/*
 * Holds one device association for a contact: a service id and three byte arrays. getDeviceId
 * returns the first array, and getVersion reads the version from the second. The version is stored
 * as the bytes of the long's decimal text, written by the private constructor and setVersion and
 * read back by getVersion through Utils.fromByteArray. The encoder and decoder use the same field
 * order, and size() counts the same fields.
 */
package com.Zenvodor;

/**
 * Device information for a contact
 */
public class ABDeviceAssociation {
	/**
	 * The entry the contact classes read for device id and version. defaultAssociation puts its
	 * only entry at index 0.
	 */
	public static int ANDROID_CONTACT_INDEX = 0;
	private long serviceId;
	private byte[] param1;
	private byte[] param2;
	private byte[] param3;

	/**
	 * private constructor for other methods
	 */
	private ABDeviceAssociation() {

	}

	/**
	 * serviceId becomes 0 and param3 null; a version of 42 is stored as the bytes of the text
	 * "42".
	 */
	private ABDeviceAssociation(byte[] param, long version) {
		this.param1 = param;
		this.param2 = Long.toString(version).getBytes();
		this.param3 = null;
		this.serviceId = 0;
	}

	public static ABDeviceAssociation fromByteBuffer(MyByteBuffer byteb) {
		ABDeviceAssociation a = new ABDeviceAssociation();
		a.serviceId = byteb.readLong();
		a.param1 = byteb.readArray();
		a.param2 = byteb.readArray();
		a.param3 = byteb.readArray();
		return a;
	}

	public static ABDeviceAssociation[] defaultAssociation(byte[] param, long version) {
		ABDeviceAssociation[] da = new ABDeviceAssociation[1];
		if (da != null) {
			da[0] = new ABDeviceAssociation(param, version);
			if (da[0] == null) { // unlikely
				da = null;
			}
		}
		return da;
	}

	/**
	 * Get the version or 0 if not set
	 *
	 * @return the version
	 */
	public long getVersion() {
		long v = 0;
		if (this.param2 != null) {
			v = Utils.fromByteArray(this.param2);
		}
		return v;
	}

	/**
	 * Set the version
	 *
	 * @param version
	 */
	public void setVersion(long version) {
		this.param2 = Long.toString(version).getBytes();
	}

	/**
	 * @return the deviceId
	 */
	public byte[] getDeviceId() {
		return this.param1;
	}

	public long size() {
		long dlen = 0;
		dlen += 4; // serviceId
		dlen += Utils.size(this.param1);
		dlen += Utils.size(this.param2);
		dlen += Utils.size(this.param3);
		return dlen;
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeLong(this.serviceId);
		byteb.writeByteArrayWithLength(this.param1);
		byteb.writeByteArrayWithLength(this.param2);
		byteb.writeByteArrayWithLength(this.param3);
	}
}
