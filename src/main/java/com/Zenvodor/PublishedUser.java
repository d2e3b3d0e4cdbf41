/*
 * Decodes a published user's profile from a byte buffer in a fixed field order and offers three
 * display strings. toString prefers the description and falls back to the public alias.
 * secondString decodes the e-mail bytes, and thirdString returns the alias.
 */
package com.Zenvodor;

public class PublishedUser {

	public byte [] pn_user_uuid;
	public String pn_user_public_alias;
	public String pn_user_description;
	public byte [] pn_icon_small;
	public byte [] pn_icon_medium;
	public byte [] pn_icon_large;
	public String pn_user_keywords;
	public long pn_user_language;
	public long pn_country_id;
	public String pn_location_string;
	public byte[] pn_user_email;
	public JulianDateTime pn_birthdate;
	public byte [] pn_phonenumber;

	private PublishedUser() {}



	public static PublishedUser fromByteBuffer(MyByteBuffer byteb) {
		PublishedUser p= new PublishedUser();
		p.pn_user_uuid = byteb.readArray();
		p.pn_user_public_alias = byteb.readString();
		p.pn_user_description = byteb.readString();
		p.pn_icon_small = byteb.readArray();;
		p.pn_icon_medium= byteb.readArray();;
		p.pn_icon_large= byteb.readArray();;
		p.pn_user_keywords =byteb.readString();
		p.pn_user_language= byteb.readLong();
		p.pn_country_id= byteb.readLong();
		p.pn_location_string =byteb.readString();
		p.pn_user_email= byteb.readArray();
		p.pn_birthdate =JulianDateTime.fromByteBuffer(byteb);
		p.pn_phonenumber=byteb.readArray();
		return p;

	}
	
	public String toString() {
		
		// An empty description counts as missing, just like null, so the alias is shown instead.
		if (pn_user_description == null || pn_user_description.length() == 0)
			return pn_user_public_alias;
		else
			return pn_user_description;
	}
	
	public String secondString() {
		
		// Decodes with the platform default charset; pn_user_email must be non-null.
		return new String(pn_user_email);
	}

	public String thirdString() {
		
		return pn_user_public_alias;
	}
	
}
