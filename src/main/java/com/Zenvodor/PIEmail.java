/*
 * Holds one email address with its type, validation flag, default flag, status, creation date and
 * ordering. It is built from a MyByteBuffer, by blank, or from a type and an address.
 */
package com.Zenvodor;

public class PIEmail extends PIBase {
	public static final long
		EMAIL_TYPE_PERSONAL = 0,
		EMAIL_TYPE_CORPORTATE = 1,
		EMAIL_TYPE_WEB = 2,
		EMAIL_TYPE_PLANET = 3;

	public long emailId;
	public String emailAddress;
	/**
	 * The int field and the isDefault() method share a name. The method returns true for any
	 * nonzero value.
	 */
	public int isDefault;
	public CommonEntityPropertyRecord emailCep;
	public int isValidated;
	public long emailType;
	public String emailTypeName;
	public CommonEntityPropertyRecord emailTypeCep;

	public short status;
	JulianDateTime created;
	long ordering;

	private PIEmail(){}

	@Override
	public void setDefault(boolean yes) {
		isDefault = (yes? 1: 0);
	}

	@Override
	public boolean isDefault() {
		return isDefault != 0;
	}

	public PIEmail(long typ, String email_add)
	{
		emailType = typ;
		emailAddress = email_add;
	}
	
	/**
	 * Reads strictly in this order. The two flags arrive as shorts and status as one byte.
	 */
	public static PIEmail fromByteBuffer(MyByteBuffer byteb)
	{
		PIEmail email = new PIEmail();
		email.emailId = byteb.readLong();
		email.emailAddress = byteb.readString();
		email.isDefault = byteb.readShort();
		email.emailCep = CommonEntityPropertyRecord.fromByteBuffer(byteb);
		email.isValidated = byteb.readShort();
		email.emailType = byteb.readLong();
		email.emailTypeName = byteb.readString();
		email.emailTypeCep = CommonEntityPropertyRecord.fromByteBuffer(byteb);
		email.status = byteb.readByte();
		email.created = JulianDateTime.fromByteBuffer(byteb);
		email.ordering = byteb.readLong();
		return email;
	}
	
	public static PIEmail blank()
	{
		// Both property records stay null, so any use of emailCep or emailTypeCep on a blank email
		// needs a null check.
		PIEmail email = new PIEmail();
		email.emailId = 0;
		email.emailAddress = "";
		email.isDefault = 0;
		email.emailCep = null;
		email.isValidated = 0;
		email.emailType = EMAIL_TYPE_PERSONAL;
		email.emailTypeName = "HOME";
		email.emailTypeCep = null;
		email.status = 0;
		email.created = JulianDateTime.now();
		email.ordering = 0;

		return email;
	}
}
