/*
 * Holds a user account record (id, names, owner type, dates, flags, login and a common property
 * record), either decoded from a buffer or built as a placeholder.
 */
package com.Zenvodor;

public class Zenvodor
{
	public byte[] zenvodor_uuid;
	
	public CommonEntityPropertyRecord cep;
	
	public String first_name;
	public String last_name;
	public long zenvodor_owner_type;
	public JulianDateTime birth_date;
	public String prefix;
	public JulianDateTime date_created;
	public long is_barred;
	public long is_authenticated;
	public JulianDateTime last_user_activity;
	public String zenvodor_login;
	
	private Zenvodor()
	{
		
	}
	/**
	 * Placeholder with a name and an id; the three dates share one zero JulianDateTime instance,
	 * and zenvodor_login stays null.
	 */
	public static Zenvodor dummy(String fname, byte[] uuid)
	{
		Zenvodor p = new Zenvodor();
		
		p.first_name = fname;
		p.zenvodor_uuid = uuid;
		p.last_name = "";
		p.prefix = "";
		p.birth_date = JulianDateTime.zeroDateTime();
		p.last_user_activity = p.birth_date;
		p.date_created = p.birth_date;
		p.cep = CommonEntityPropertyRecord.dummy();
		
		return p;
	}
	/**
	 * Reads the fields in wire order, then strips dbprefix from the login when the login starts
	 * with it, so prefix db_ turns db_user1 into user1. A null prefix, or a login without the
	 * prefix, leaves the login unchanged.
	 */
	public static Zenvodor fromByteBuffer(MyByteBuffer byteb, String dbprefix)
	{
		Zenvodor p = new Zenvodor();
		
		p.zenvodor_uuid = byteb.readArray();
		
		p.first_name = byteb.readString();
		p.last_name = byteb.readString();
		p.zenvodor_owner_type = byteb.readLong();
		p.birth_date = JulianDateTime.fromByteBuffer(byteb);
		p.prefix = byteb.readString();
		p.date_created = JulianDateTime.fromByteBuffer(byteb);
		p.is_barred = byteb.readLong();
		p.is_authenticated = byteb.readLong();
		p.last_user_activity = JulianDateTime.fromByteBuffer(byteb);
		p.zenvodor_login = byteb.readString();
		
		p.cep = CommonEntityPropertyRecord.fromByteBuffer(byteb);

		// strip the db prefix from the login
		if (dbprefix != null)
		{
		    if (p.zenvodor_login.startsWith(dbprefix))
		    {
		        p.zenvodor_login = p.zenvodor_login.substring(dbprefix.length());
		    }
		}
		
		return p;
	}
}
