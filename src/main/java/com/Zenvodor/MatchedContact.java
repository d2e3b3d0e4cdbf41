/*
 * A contact matched by the other side, read from a MyByteBuffer and shown through the
 * TwoStringProvider title and subtitle methods or through toString.
 */
package com.Zenvodor;

public class MatchedContact implements TwoStringProvider {
	public short originalContactType;
	public short ORIGINAL_CONTACT_TYPE_AB_CONTACT = 0;
	public short ORIGINAL_CONTACT_TYPE_DEVICE_LIST = 1;
	public byte[] userUuid;
	public String matchedEmail;
	public String matchedPhoneNumber;
	public String matchedName;

	private MatchedContact() {

	}

	/**
	 * Prefers a non-empty name, then the email even if it is empty, then the phone number, then
	 * the UUID in hex, and otherwise returns an empty string.
	 */
	public String toString()
	{
		if (matchedName != null && matchedName.length() !=0) {
			return matchedName;
		}
		if (matchedEmail != null) {
			return matchedEmail;
		}
		if (matchedPhoneNumber != null) {
			return matchedPhoneNumber;
		}
		if (userUuid != null) {
			return UtilsHex.toHexString(userUuid);
		}
		return "";
	}
	public static MatchedContact fromByteBuffer(MyByteBuffer byteb) {
		MatchedContact match = new MatchedContact();

		// Reads in wire order, which differs from field order: type byte, email, phone, name, then
		// the UUID last.
		match.originalContactType = byteb.readByte();
		match.matchedEmail = byteb.readString();
		match.matchedPhoneNumber = byteb.readString();
		match.matchedName = byteb.readString();
		match.userUuid = byteb.readArray();

		return match;
	}

	   @Override
	    public String titleString() {
	        return matchedName;
	    }

	    @Override
	    public String subString() {
	        // Unlike toString, this skips empty values as well as null ones.
	        if (matchedEmail!= null && matchedEmail.length()!=0) {
	            return matchedEmail;
	        }
	        if (matchedPhoneNumber!= null && matchedPhoneNumber.length()!=0) {
	            return matchedPhoneNumber;
	        }
	        return "";    }

	    @Override
	    public String subString2() {
	        return "";    }

}
