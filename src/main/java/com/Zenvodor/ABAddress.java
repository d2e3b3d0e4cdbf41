/*
 * Holds one postal address of a contact and moves it to and from a MyByteBuffer in a fixed field
 * order. The public constructor stamps a new address with STATUS_OBJECT_NEW and the current time
 * for both timestamps. fromByteBuffer goes through the private no-argument constructor and fills
 * every field from the buffer, including the id. fromByteBuffer and toByteBuffer must keep the
 * same order, because no field names are written. size() estimates the encoded length from the
 * same fields.
 */
package com.Zenvodor;

/**
Physical address for a person
*/
public class ABAddress implements ABCompare {
	/**
	 * Values for addressType, which is written and read as a single byte.
	 */
	public static final short ADDRESS_TYPE_HOME = 0x00;
	public static final short ADDRESS_TYPE_OFFICE = 0x01;
	public static final short ADDRESS_TYPE_POSTBOX = 0x02;
	public static final short ADDRESS_TYPE_SECOND_HOME = 0x03;
	public long ABAddressId;
	public short status;
	public JulianDateTime created;
	public JulianDateTime lastUpdated;
	public String address1;
	public String address2;
	public String address3;
	public short addressType;
	public String town;
	public String region;
	public String country;
	public String postcode;

	/**
	 * Adds a fixed count for each scalar field, and 4 plus twice the character count for each
	 * string field; for example, a 10-character town adds 4 + 20 = 24. Every string field must be
	 * non-null, or length() throws.
	 */
	public long size() {
		long dlen = 0;
		dlen += 4; // ABAddressId
		dlen += 1; // status
		dlen += JulianDateTime.encodedTimeDateSize;
		dlen += JulianDateTime.encodedTimeDateSize;
		dlen += 4 + 2 * this.address1.length(); // Length
		dlen += 4 + 2 * this.address2.length(); // Length
		dlen += 4 + 2 * this.address3.length(); // Length
		dlen += 1; // addressType
		dlen += 4 + 2 * this.town.length(); // Length
		dlen += 4 + 2 * this.region.length(); // Length
		dlen += 4 + 2 * this.country.length(); // Length
		dlen += 4 + 2 * this.postcode.length(); // Length
		return dlen;
	}

	private ABAddress() {
	}

	/**
	Constructor
	@param tp
	@param a1				Street address
	@param a2
	@param a3
	@param atown			Town
	@param aregion			Region
	@param acountry			Country
	@param apostcode
	*/
	public ABAddress(short tp, String a1, String a2, String a3, String atown, String aregion, String acountry, String apostcode) {
		// A new address gets no id here, so ABAddressId stays 0 until it is set elsewhere.
		this.status = AddressBookRPC.STATUS_OBJECT_NEW;
		this.created = JulianDateTime.now();
		this.lastUpdated = JulianDateTime.now();
		this.addressType = tp;
		this.address1 = a1;
		this.address2 = a2;
		this.address3 = a3;
		this.town = atown;
		this.region = aregion;
		this.country = acountry;
		this.postcode = apostcode;
	}

	public static ABAddress fromByteBuffer(MyByteBuffer byteb) {
		ABAddress a = new ABAddress();
		a.ABAddressId = byteb.readLong();
		a.status = byteb.readByte();
		a.created = JulianDateTime.fromByteBuffer(byteb);
		a.lastUpdated = JulianDateTime.fromByteBuffer(byteb);
		a.address1 = byteb.readString();
		a.address2 = byteb.readString();
		a.address3 = byteb.readString();
		a.addressType = byteb.readByte();
		a.town = byteb.readString();
		a.region = byteb.readString();
		a.country = byteb.readString();
		a.postcode = byteb.readString();
		return a;
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeLong(this.ABAddressId);
		byteb.writeByte(this.status);
		this.created.toByteBuffer(byteb);
		this.lastUpdated.toByteBuffer(byteb);
		byteb.writeString(this.address1);
		byteb.writeString(this.address2);
		byteb.writeString(this.address3);
		byteb.writeByte(this.addressType);
		byteb.writeString(this.town);
		byteb.writeString(this.region);
		byteb.writeString(this.country);
		byteb.writeString(this.postcode);
	}

	@Override
	public String toString() {
		return "Address (" + this.addressType + ") " + this.address1 + " " + this.address2 + " " + this.address3 + " "
				+ this.town + " " + this.region + " " + this.postcode + " " + this.country;
	}

	/**
	 * Two empty strings are equal, and otherwise case is ignored. A null s1 throws. A null s2
	 * throws when s1 is empty and otherwise gives false.
	 */
	boolean compare(String s1, String s2) {
		if (s1.length() == 0 && s2.length() == 0)
			return true;
		return (s1.equalsIgnoreCase(s2));
	}

	/**
	 * Only the seven text fields are compared, each through compare. Id, status, dates and
	 * addressType are ignored, so a home and an office address with the same text are equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ABAddress) {
			ABAddress a = (ABAddress) obj;
			if (compare(this.address1, a.address1) && compare(this.address2, a.address2)
					&& compare(this.address3, a.address3)
					&& compare(this.town, a.town) && compare(this.region, a.region) && compare(this.country, a.country)
					&& compare(this.postcode, a.postcode)) {
				return true;
			}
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
