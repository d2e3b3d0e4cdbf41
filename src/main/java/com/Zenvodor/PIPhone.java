/*
 * Holds one phone number with its status, type, ordering and two timestamps. The default marker is
 * stored in ordering rather than in a separate flag.
 */
package com.Zenvodor;

public class PIPhone extends PIBase {

	public static final short
		PHONE_NUMBER_STATUS_OK = 0,
		PHONE_NUMBER_STATUS_DELETED = 1;

	public static final long
		PHONE_NUMBER_TYPE_HOME = 0,
		PHONE_NUMBER_TYPE_OFFICE = 1,
		PHONE_NUMBER_TYPE_MOBILE_OFFICE = 2,
		PHONE_NUMBER_TYPE_MOBILE_PERSONAL = 3,

		DEF_ORDER = 1,
		NOT_DEF_ORDER = 2;

	public long phoneNumberId;
	public short status;
	public String number;
	public long type;
	public long ordering;
	JulianDateTime created;
	JulianDateTime lastUpdated;

	private PIPhone(){}
	@Override
	public void setDefault(boolean yes) {
		// Overwrites ordering with DEF_ORDER or NOT_DEF_ORDER, so any earlier sort position is
		// lost.
		if(yes)
			ordering = PIPhone.DEF_ORDER;
		else
			ordering = PIPhone.NOT_DEF_ORDER;
	}

	@Override
	public boolean isDefault() {
		// Only an ordering of 1 counts as default. blank sets 0, so a blank phone is not default,
		// yet its ordering is not NOT_DEF_ORDER either.
		return ordering == PIPhone.DEF_ORDER;
	}

	public PIPhone(long typ, String num)
	{
		type = typ;
		number = num;
	}
	
	public static PIPhone fromByteBuffer(MyByteBuffer byteb)
	{
		// status is read as one byte. The reads must keep this order to line up with the buffer.
		PIPhone phone = new PIPhone();
		phone.phoneNumberId = byteb.readLong();
		phone.status = byteb.readByte();
		phone.number = byteb.readString();
		phone.type = byteb.readLong();
		phone.ordering = byteb.readLong();
		phone.created = JulianDateTime.fromByteBuffer(byteb);
		phone.lastUpdated = JulianDateTime.fromByteBuffer(byteb);
		return phone;
	}

	public static PIPhone blank()
	{
		PIPhone phone = new PIPhone();
		phone.phoneNumberId = 0;
		phone.status = PHONE_NUMBER_STATUS_OK;
		phone.number = "";
		phone.type = PHONE_NUMBER_TYPE_HOME;
		phone.ordering = 0;
		phone.created = JulianDateTime.now();
		phone.lastUpdated = JulianDateTime.now();

		return phone;
	}
}
