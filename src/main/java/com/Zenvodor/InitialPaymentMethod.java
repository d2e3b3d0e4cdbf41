/*
 * Holds a payment method's card, service-account, extra-data and billing fields, and converts it
 * to and from a MyByteBuffer. fromByteBuffer and toByteBuffer walk the fields in the same order,
 * and size() sums a byte count over that same order. Adding or reordering a field therefore means
 * changing all three together. defaultPayment builds an instance with empty strings and null
 * arrays.
 */
package com.Zenvodor;

public class InitialPaymentMethod{

	/**
	 * The payment_type of 0 that defaultPayment assigns equals SERVICE_TYPE_GENERIC_CARD.
	 */
	public static final int SERVICE_TYPE_GENERIC_CARD = 0;
	public static final int SERVICE_TYPE_PAYPAL = 1;
	public static final int SERVICE_TYPE_BANK_ACCOUNT = 2;
	public static final int SERVICE_TYPE_OPERATOR_PAYMENT_GATEWAY = 3;
	public static final int SERVICE_TYPE_NOT_AVAILABLE = 100;
	
	public int payment_type;
	public String card_type_name;
	public String primary_account_number;
	public String last_4_digits;
	public String cardholder_name;
	public String expiration_date;
	public String start_date;
	public String cvvcid;
	public String pin;
	public String svc_name;
	public String svc_username;
	public String svc_password;
	public byte[] data1;
	public byte[] data2;
	public byte[] data3;

	public String billing_address1;
	public String billing_address2;
	public String billing_address3;
	public String town;
	public String region;
	public String country;
	public String postcode_zip;
	
	private InitialPaymentMethod(){
		
	}
	
	/**
	 * Strings are set to empty rather than left null because size() calls length() on each one and
	 * would throw a NullPointerException on null; the three arrays may stay null, since
	 * size(byte[]) counts null as 4 bytes.
	 */
	public static InitialPaymentMethod defaultPayment(){
		InitialPaymentMethod i = new InitialPaymentMethod();
		
		i.payment_type =0;
		i.card_type_name = "";
		i.primary_account_number = "";
		i.last_4_digits = "";
		i.cardholder_name = "";
		i.expiration_date = "";
		i.start_date = "";
		i.cvvcid = "";
		i.pin = "";
		i.svc_name = "";
		i.svc_username = "";
		i.svc_password = "";
		i.data1 = null;
		i.data2 = null;
		i.data3 = null;
		i.billing_address1 = "";
		i.billing_address2 = "";
		i.billing_address3 = "";
		i.town = "";
		i.region = "";
		i.country = "";
		i.postcode_zip = "";

		return i;
	}
	
	
	public static InitialPaymentMethod fromByteBuffer(MyByteBuffer  byteb) {
		InitialPaymentMethod i = new InitialPaymentMethod();
		
		i.payment_type = byteb.readShort();
		i.card_type_name = byteb.readString();
		i.primary_account_number = byteb.readString();
		i.last_4_digits = byteb.readString();
		i.cardholder_name = byteb.readString();
		i.expiration_date = byteb.readString();
		i.start_date = byteb.readString();
		i.cvvcid = byteb.readString();
		i.pin = byteb.readString();
		i.svc_name = byteb.readString();
		i.svc_username = byteb.readString();
		i.svc_password = byteb.readString();
		i.data1 = byteb.readArray();
		i.data2 = byteb.readArray();
		i.data3 = byteb.readArray();
		i.billing_address1 = byteb.readString();
		i.billing_address2 = byteb.readString();
		i.billing_address3 = byteb.readString();
		i.town = byteb.readString();
		i.region = byteb.readString();
		i.country = byteb.readString();
		i.postcode_zip = byteb.readString();
		
		return i;
	}
	
	/**
	 * A byte array costs a 4-byte length prefix plus its bytes, and null still costs the prefix;
	 * for example, a 10-byte array counts 14.
	 */
	long size(byte[] data){
		if (data == null){
			return 4;
		}
		else {
			return data.length + 4;
		}
	}
	
	/**
	 * Starts at 6 and adds 4 plus two per character for each of the 18 strings, so a 4-character
	 * card type name adds 12; with defaultPayment's empty strings and null arrays the total is 6 +
	 * 18×4 + 3×4 = 90.
	 */
	public long size(){
		long sze = 6;
		
		sze += 4 + this.card_type_name.length() * 2;
		sze += 4 + this.primary_account_number.length() * 2;
		sze += 4 + this.last_4_digits.length() * 2;
		sze += 4 + this.cardholder_name.length() * 2;
		sze += 4 + this.expiration_date.length() * 2;
		sze += 4 + this.start_date.length() * 2;
		sze += 4 + this.cvvcid.length() * 2;
		sze += 4 + this.pin.length() * 2;
		sze += 4 + this.svc_name.length() * 2;
		sze += 4 + this.svc_username.length() * 2;
		sze += 4 + this.svc_password.length() * 2;
		
		// The arrays sit between the service fields and the billing fields, matching their
		// position in toByteBuffer.
		sze += this.size(data1);
		sze += this.size(data2);
		sze += this.size(data3);
		
		sze += 4 + this.billing_address1.length() * 2;
		sze += 4 + this.billing_address2.length() * 2;
		sze += 4 + this.billing_address3.length() * 2;
		sze += 4 + this.town.length() * 2;
		sze += 4 + this.region.length() * 2;
		sze += 4 + this.country.length() * 2;
		sze += 4 + this.postcode_zip.length() * 2;		
		return sze;
	}
	
	
	public void toByteBuffer(MyByteBuffer  byteb) {
		byteb.writeShort(this.payment_type);
		byteb.writeString(this.card_type_name);
		byteb.writeString(this.primary_account_number);
		byteb.writeString(this.last_4_digits);
		byteb.writeString(this.cardholder_name);
		byteb.writeString(this.expiration_date);
		byteb.writeString(this.start_date);
		byteb.writeString(this.cvvcid);
		byteb.writeString(this.pin);
		byteb.writeString(this.svc_name);
		byteb.writeString(this.svc_username);
		byteb.writeString(this.svc_password);
		
		byteb.writeByteArrayWithLength(data1);
		byteb.writeByteArrayWithLength(data2);
		byteb.writeByteArrayWithLength(data3);
		
		byteb.writeString(this.billing_address1);
		byteb.writeString(this.billing_address2);
		byteb.writeString(this.billing_address3);
		byteb.writeString(this.town);
		byteb.writeString(this.region);
		byteb.writeString(this.country);
		byteb.writeString(this.postcode_zip);		
	}
	
	/**
	 * Null becomes an empty string; otherwise the bytes are decoded with the platform default
	 * charset.
	 */
	String byteArrrayToString(byte[] data){
		if (data == null){
			return "";
		}
		
		else  {
			return new String(data);
		}
		
		
	}
	
	/**
	 * Builds a tagged one-line summary of a subset of fields; data2 and the billing fields are not
	 * included.
	 */
	public String toString() {
		String output = "";
		
		output += " {T} " + this.payment_type + " {N} "  ; 
		output += " {SN} "  + this.svc_name;
		output += " {PAN}" + this.primary_account_number+ "{D1}" + this.byteArrrayToString(data1);
		output += "{D3} " + this.byteArrrayToString(data3);
		output += this.card_type_name + " {SU} " + this.svc_username + " {SP} " + this.svc_password + " {CN} " + this.last_4_digits;
		
		
		return output;
	}
	
	
				
}
