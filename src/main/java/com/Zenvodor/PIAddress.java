/*
 * Holds one postal address with its country and address-type details and three property records.
 * It is built from a MyByteBuffer, as an empty default via blank, or from a few fields through the
 * public constructor. The constructor leaves every other field at Java defaults, so its other
 * strings, dates and records start out null.
 */
package com.Zenvodor;

public class PIAddress extends PIBase {
	public static final long
		ADDRESS_TYPE_HOME = 0,
		ADDRESS_TYPE_OFFICE = 1,
		ADDRESS_TYPE_POSTBOX = 2,
		ADDRESS_TYPE_SECOND_HOME = 3;

	public long addressId;
	public String address1;
	public String address2;
	public String address3;
	public String town;
	public String county;
	public String postcode;
	public int isDefaultShipping;
	public int isDefaultBilling;
	public String jobTitle;
	public String organization;
	public String department;
	public CommonEntityPropertyRecord addressCep;

	public long countryId;
	public String countryCode;
	public String countryName;
	public byte[] countryDialPrefix;
	public CommonEntityPropertyRecord countryCep;

	public long addressType;
	public String addressTypeName;
	public CommonEntityPropertyRecord addressTypeCep;

	public short status;
	JulianDateTime created;
	JulianDateTime lastUpdated;
	long ordering;

	private PIAddress(){}

	/**
	 * One call sets both the billing and the shipping default, but isDefault reads only billing.
	 * So an address read with shipping 1 and billing 0 reports false.
	 */
	@Override
	public void setDefault(boolean yes) {
		isDefaultBilling = (yes? 1: 0);
		isDefaultShipping = (yes? 1: 0);
	}

	@Override
	public boolean isDefault() {
		return isDefaultBilling != 0;
	}

	/**
	 * Sets only the type, first line, town, county and postcode. The id and both default flags
	 * stay 0.
	 */
	public PIAddress(long atyp, String add1, String tow, String cnty, String pcode)
	{
		addressType = atyp;
		address1 = add1;
		town = tow;
		county = cnty;
		postcode = pcode;
	}
	
	public static PIAddress fromByteBuffer(MyByteBuffer byteb)
	{
		PIAddress address = new PIAddress();
		address.addressId = byteb.readLong();
		address.address1 = byteb.readString();
		address.address2 = byteb.readString();
		address.address3 = byteb.readString();
		address.town = byteb.readString();
		address.county = byteb.readString();
		address.postcode = byteb.readString();
		// Both default flags arrive as shorts and status as one byte. Each read advances the
		// buffer, so reordering these lines shifts every later field.
		address.isDefaultBilling = byteb.readShort();
		address.isDefaultShipping = byteb.readShort();
		address.jobTitle = byteb.readString();
		address.organization = byteb.readString();
		address.department = byteb.readString();
		address.addressCep = CommonEntityPropertyRecord.fromByteBuffer(byteb);
		address.countryId = byteb.readLong();
		address.countryCode = byteb.readString();
		address.countryName = byteb.readString();
		address.countryDialPrefix = byteb.readArray();
		address.countryCep = CommonEntityPropertyRecord.fromByteBuffer(byteb);
		address.addressType = byteb.readLong();
		address.addressTypeName = byteb.readString();
		address.addressTypeCep = CommonEntityPropertyRecord.fromByteBuffer(byteb);
		address.status = byteb.readByte();
		address.created = JulianDateTime.fromByteBuffer(byteb);
		address.lastUpdated = JulianDateTime.fromByteBuffer(byteb);
		address.ordering = byteb.readLong();
		return address;
	}

	/**
	 * Gives empty strings, zero ids, a HOME type and current timestamps. All three property
	 * records and countryDialPrefix stay null, so callers must check those before use.
	 */
	public static PIAddress blank()
	{
		PIAddress address = new PIAddress();
		address.addressId = 0;
		address.address1 = "";
		address.address2 = "";
		address.address3 = "";
		address.town = "";
		address.county = "";
		address.postcode = "";
		address.isDefaultBilling = 0;
		address.isDefaultShipping = 0;
		address.jobTitle = "";
		address.organization = "";
		address.department = "";
		address.addressCep = null;
		address.countryId = 0;
		address.countryCode = "";
		address.countryName = "";
		address.countryDialPrefix = null;
		address.countryCep = null;
		address.addressType = ADDRESS_TYPE_HOME;
		address.addressTypeName = "HOME";
		address.addressTypeCep = null;
		address.status = 0;
		address.created = JulianDateTime.now();
		address.lastUpdated = JulianDateTime.now();
		address.ordering = 0;

		return address;
	}
}
