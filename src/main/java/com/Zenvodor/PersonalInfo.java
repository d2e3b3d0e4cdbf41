/*
 * Decodes a client's personal record from a MyByteBuffer in one fixed order: first and last name,
 * owner type, birth date, prefix, then four counted lists of aliases, emails, addresses and phone
 * entries. The constructor is private, so fromByteBuffer is the only way to get an instance. The
 * two status code groups are separate sets whose values overlap, so a code means something only
 * together with the reply it came in.
 */
package com.Zenvodor;

/**
 * Communicates client's personal information to planet server
 * 
 *
 */
public class PersonalInfo {
	public String firstName;
	public String lastName;
	public int ownerType;
	
	public PIAlias[] aliases;
	public PIEmail[] emails;
	public PIAddress[] addresses;
	public PIPhone[] phone;
	public String prefix;
	public JulianDateTime birthdate;
	
	public static final short STATUS_OK = 0;
	public static final short STATUS_ERROR = 1;
	public static final short STATUS_ERROR_IMAGE_TYPE_NOT_ACCEPTABLE = 2;
	public static final short STATUS_ERROR_NAME_NOT_ACCEPTABLE = 3;
	public static final short STATUS_ERROR_NOT_ALLOWED_TO_DELETE_DEFAULT = 4;
	public static final short STATUS_ERROR_CANNOT_DELETE_DEFAULT_IDENTITY = 5;
	
	
	
	public static final short MAIN_INFO_STATUS_OK = 0;
	public static final short MAIN_INFO_STATUS_NOT_ALLOWED = 1;
	public static final short MAIN_INFO_STATUS_ERROR = 2;
	
	private PersonalInfo(){
		return;
	}
	
	/**
	 * Creates a {@link PersonalInfo} class from byte buffer
	 * 
	 * @param byteb
	 * @return A new {@link PersonalInfo} class
	 */
	public static PersonalInfo fromByteBuffer(MyByteBuffer byteb){
		PersonalInfo p = new PersonalInfo();
		int i;
		
		p.firstName = byteb.readString();
		p.lastName = byteb.readString();
		// The owner type arrives as a short and is widened to int.
		p.ownerType = byteb.readShort();
		p.birthdate = JulianDateTime.fromByteBuffer(byteb);
		
		p.prefix = byteb.readString();
		
		// Each list is preceded by its element count, read as a long and cast to int; a count of 0
		// leaves an empty array rather than null.
		long len = byteb.readLong();
		p.aliases = new PIAlias[(int)len];
		for(i = 0; i < (int)len; i++)
			p.aliases[i] = PIAlias.fromByteBuffer(byteb);
		
		len = byteb.readLong();
		p.emails = new PIEmail[(int)len];
		for(i = 0; i < (int)len; i++)
			p.emails[i] = PIEmail.fromByteBuffer(byteb);
		
		len = byteb.readLong();
		p.addresses = new PIAddress[(int)len];

		for(i = 0; i < (int)len; i++)
			p.addresses[i] = PIAddress.fromByteBuffer(byteb);
		
		len = byteb.readLong();
		p.phone = new PIPhone[(int)len];
		
		for(i = 0; i < (int)len; i++)
			p.phone[i] = PIPhone.fromByteBuffer(byteb);
		
		return p; 
	}
	
	/**
	 * Joins prefix, first and last name with single spaces, e.g. "Dr" + "Ann" + "Lee" gives "Dr
	 * Ann Lee".
	 */
	public String toString(){
		return  prefix + " " + firstName + " " + lastName;
	}
}
