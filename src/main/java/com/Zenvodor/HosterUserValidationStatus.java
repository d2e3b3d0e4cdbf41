/*
 * Holds a hoster user validation result. fromByteBuffer reads the status as a long, then the
 * unique ID and product bytes and two strings. The public constructor builds an object from just
 * two strings.
 */
package com.Zenvodor;

public class HosterUserValidationStatus {

	public static final long HOSTER_USER_VALIDATION_OK = 0;
	public static final long HOSTER_USER_VALIDATION_ERROR = 1;
	public static final long HOSTER_USER_VALIDATION_USER_NOT_ENTITLED = 2;
	public static final long HOSTER_USER_VALIDATION_NOT_HOSTER_USER = 3;
	public static final long HOSTER_USER_VALIDATION_ALREADY_CLAIMED = 4;

	HosterUserValidationStatus() {
	}

	public HosterUserValidationStatus(String unique, String code) {
		// String.getBytes() uses the platform default charset; status, data1 and data2 keep their
		// default values here.
		products = code.getBytes();
		uniqueId = unique.getBytes();
	}

	public static HosterUserValidationStatus fromByteBuffer(MyByteBuffer bytes) {
		HosterUserValidationStatus h = new HosterUserValidationStatus();
		h.status = bytes.readLong();
		h.uniqueId = bytes.readArray();
		h.products = bytes.readArray();
		h.data1 = bytes.readString();
		h.data2 = bytes.readString();
		return h;
	}

	public long status;
	public byte[] uniqueId;
	public byte[] products;
	public String data1;
	public String data2;
}
