/*
 * Holds a stored payment method with card fields, telco fields and billing address fields. The
 * public constructor builds a card entry from strings. fromByteBuffer and toByteBuffer read and
 * write every serialized field in one shared order, size estimates the encoded length, and compare
 * orders methods by the ordering field.
 */
package com.Zenvodor;

public class PaymentMethod implements ComparableObject
{
    public static final int PAYMENT_TYPE_CREDIT_CARD = 0;
    public static final int PAYMENT_TYPE_TELCO = 3;
    
    public static final short IS_DEFAULT =1;
    public static final short NOT_DEFAULT =0;    
    public static final short NEW_PAYMENT_METHOD_ACTION_CLEAR_OUTSTANDING_BALANCE = 1;
    public static final short NEW_PAYMENT_METHOD_ACTION_PREAUTHORISE_OUTSTANDING_BALANCE = 2;
    public static final short NEW_PAYMENT_METHOD_ACTION_PRE_AUTHORISE_MINIMUM = 0;
    
    /**
     * Stays 0 for entries built by the card constructor; only fromByteBuffer sets it.
     */
    public long paymentMethodId;
    public int paymentType;
    
    /**
     * Sort key used by compare.
     */
    public long ordering;
    
	public String cardTypeName;   			// a non-validated text name of the card
	public byte[] serviceCode;
	 
    public String cardholderName; 			// name of card payee
    
    public byte[] encPrimaryAccountNumber; 	// encoded credit card number
    
    public byte[] last4Digits;    			// last 4 digits of card
    
    public String startDate;                // from the card
    public String expiryDate;
    
    public byte[] encCvvcid;
    public byte[] encPin;
    public byte[] encFullStripeData;
    
    public String serviceName;              // telco name 
    public String serviceUsername;          // telco username                    
    public byte[] encServicePassword;       // telco password
    
    public byte[] data1;                    // generic data
    public byte[] data2;
    public byte[] data3;
        	            
    public String billingAddress1;
    public String billingAddress2;
    public String billingAddress3;
    public String town;
    public String region;
    public String country;
    public String postcodeZip;
    private PaymentMethod()
    {

    }
    /**
     * Builds a credit card entry. The cvv and number are stored as the bytes of the given strings
     * in the platform default charset, and paymentMethodId and ordering stay 0. cvv and number
     * must not be null.
     */
    public PaymentMethod(String cname, String cardType, String cvv, String number, String start, String expires)
    {
        paymentType = PAYMENT_TYPE_CREDIT_CARD;
        cardholderName = cname;
        cardTypeName = cardType;
        encCvvcid = cvv.getBytes();
        encPrimaryAccountNumber = number.getBytes();
        String dnum = "";
        // Keeps the last four characters, so 4111111111111111 gives 1111; a number shorter than
        // four leaves it empty.
        if (number.length() >= 4)
            dnum = number.substring(number.length() - 4);
        last4Digits = dnum.getBytes();
        startDate = start;
        expiryDate = expires;
    }
    /**
     * Reads in exactly the order toByteBuffer writes. Unlike the field declarations, expiryDate
     * comes before startDate and serviceCode sits between cardholderName and expiryDate.
     */
    public static PaymentMethod fromByteBuffer(MyByteBuffer bytes)
    {
        PaymentMethod p = new PaymentMethod();
        p.paymentMethodId = bytes.readLong();
        p.paymentType = bytes.readShort();
        p.ordering = bytes.readLong();
        p.cardTypeName = bytes.readString();
        p.encPrimaryAccountNumber = bytes.readArray();
        p.cardholderName = bytes.readString();
        p.serviceCode = bytes.readArray();
        p.expiryDate = bytes.readString();
        p.startDate = bytes.readString();
        p.encFullStripeData = bytes.readArray();
        p.last4Digits = bytes.readArray();
        p.encCvvcid = bytes.readArray();
        p.encPin = bytes.readArray();
        p.serviceName = bytes.readString();
        p.serviceUsername = bytes.readString();
        p.encServicePassword = bytes.readArray();
        p.data1 = bytes.readArray();
        p.data2 = bytes.readArray();
        p.data3 = bytes.readArray();           
        p.billingAddress1 = bytes.readString();
        p.billingAddress2 = bytes.readString();
        p.billingAddress3 = bytes.readString();
        p.town = bytes.readString();
        p.region = bytes.readString();
        p.country = bytes.readString();
        p.postcodeZip = bytes.readString();
        
        return p;
    }
    /**
     * A 4-byte length prefix plus two bytes per char, so VISA gives 4+8 = 12; null counts only the
     * prefix.
     */
    long size(String s)
    {
        long sz = 4;   // 4 bytes to store length
        if (s != null)
            sz+=(s.length() *2); // 2 bytes per char
        return sz;
    }
    /**
     * A 4-byte length prefix plus the byte count; null counts 4.
     */
    long size(byte[] s)
    {
        long sz = 4;   // 4 bytes to store length
        if (s != null)
            sz+=s.length;
        return sz;
    }    
    public long size()
    {
        // 10 fixed bytes for type, ordering and id, plus each of the 23 string and array fields
        // with its prefix; a method with every such field null gives 10 + 23*4 = 102.
        long sz =   2 +  // payment type
                    4 +  // ordering
                    4 +  // payment id
                    size(cardTypeName) + 
                    size(encPrimaryAccountNumber) + 
                    size(cardholderName) + 
                    size(serviceCode) + 
                    size(expiryDate) + 
                    size(startDate) +
                    size(encFullStripeData) + 
                    size(last4Digits) + 
                    size(encCvvcid) + 
                    size(encPin) + 
                    size(serviceName) + 
                    size(serviceUsername) + 
                    size(encServicePassword) + 
                    size(data1) +
                    size(data2) +
                    size(data3) +
                    size(billingAddress1) +
                    size(billingAddress2) +
                    size(billingAddress3) +
                    size(town) +
                    size(region) +
                    size(country) +
                    size(postcodeZip);
        
        return sz;
    }
    /**
     * Writes the fields in the order fromByteBuffer reads them; a change to either side needs the
     * same change in the other and in size.
     */
    public void toByteBuffer(MyByteBuffer bytes)
    {
        bytes.writeLong(paymentMethodId);
        bytes.writeShort(paymentType);
        bytes.writeLong(ordering);
        bytes.writeString(cardTypeName);
        bytes.writeByteArrayWithLength(encPrimaryAccountNumber);
        bytes.writeString(cardholderName);
        bytes.writeByteArrayWithLength(serviceCode);
        bytes.writeString(expiryDate);
        bytes.writeString(startDate);
        bytes.writeByteArrayWithLength(encFullStripeData);
        bytes.writeByteArrayWithLength(last4Digits);
        bytes.writeByteArrayWithLength(encCvvcid);
        bytes.writeByteArrayWithLength(encPin);
        bytes.writeString(serviceName);
        bytes.writeString(serviceUsername);
        bytes.writeByteArrayWithLength(encServicePassword);
        bytes.writeByteArrayWithLength(data1);
        bytes.writeByteArrayWithLength(data2);
        bytes.writeByteArrayWithLength(data3);
        bytes.writeString(billingAddress1);
        bytes.writeString(billingAddress2);
        bytes.writeString(billingAddress3);
        bytes.writeString(town);
        bytes.writeString(region);
        bytes.writeString(country);
        bytes.writeString(postcodeZip);
    }
    public String toString()
    {
        // Debug label holding only the id, type, card type and cardholder name.
        return paymentMethodId+":"+paymentType+" "+cardTypeName + " " + cardholderName;
    }
    /**
     * Orders by the ordering field and returns -1, 0 or 1 by comparing rather than subtracting. o
     * must be a PaymentMethod or the cast throws.
     */
    public int compare(Object o)
    {
        PaymentMethod p = (PaymentMethod)o;
        return (ordering < p.ordering)?-1:(ordering > p.ordering)?1:0;
    }   
}
