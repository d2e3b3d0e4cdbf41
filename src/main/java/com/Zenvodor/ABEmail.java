/*
 * Represents one email address of a contact, with id, status, creation time, type and ordering,
 * and encodes it to and decodes it from a MyByteBuffer. The public constructor marks a new entry
 * STATUS_OBJECT_NEW with ordering 0 and the current time. fromByteBuffer reads the address with
 * readStringWithABTag, and toByteBuffer writes it with writeString. equals compares only the
 * address text, ignoring case, so entries of different types are equal when their addresses match.
 */
package com.Zenvodor;

/**
 * Email information for a person
 */

 public class ABEmail implements ABCompare {
	public static final int EMAIL_TYPE_PERSONAL = 0x00;
	public static final int EMAIL_TYPE_CORPORTATE = 0x01;
	public static final int EMAIL_TYPE_WEB = 0x02;
	public static final int EMAIL_TYPE_PLANET = 0x03;
	public long ABEmailId;
	public short status;
	public JulianDateTime created;
	public long emailType;
	public String emailAddress;
	public long ordering;

	private ABEmail() {
	}

	/**
	 * Constructor
	 *
	 * @param e email address
	 * @param t One of ABEmail.EMAIL_TYPE_PERSONAL, ABEmail.EMAIL_TYPE_CORPORTATE, ABEmail.EMAIL_TYPE_WEB
	 */
	public ABEmail(String e, int t) {
		this.status = AddressBookRPC.STATUS_OBJECT_NEW;
		this.emailAddress = e;
		this.emailType = t;
		this.created = JulianDateTime.now();
		this.ordering = 0;
	}

	public static ABEmail fromByteBuffer(MyByteBuffer byteb) {
		ABEmail e = new ABEmail();
		e.ABEmailId = byteb.readLong();
		e.status = byteb.readByte();
		e.created = JulianDateTime.fromByteBuffer(byteb);
		e.emailType = byteb.readLong();
		e.emailAddress = byteb.readStringWithABTag();
		e.ordering = byteb.readLong();
		return e;
	}

	public long size() {
		long dlen = 0;
		dlen += 4 + 1; // ABEmailId and status
		dlen += JulianDateTime.encodedTimeDateSize;
		dlen += 4; // emailType
		dlen += 4 + 2 * this.emailAddress.length(); // Length
		dlen += 4; // ordering
		return dlen;
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeLong(this.ABEmailId);
		byteb.writeByte(this.status);
		this.created.toByteBuffer(byteb);
		byteb.writeLong(this.emailType);
		byteb.writeString(this.emailAddress);
		byteb.writeLong(this.ordering);
	}

	@Override
	public String toString() {
		return "Email (" + this.emailType + "/" + this.ordering + ") " + this.emailAddress;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ABEmail) {
			ABEmail e = (ABEmail) obj;
			if (this.emailAddress.length() >= 0 && e.emailAddress.length() >= 0)
				return this.emailAddress.equalsIgnoreCase(e.emailAddress);
		}
		return false;
	}

	public void setStatus(short stat) {
		this.status = stat;
	}

	public short getStat() {
		return this.status;
	}
}
