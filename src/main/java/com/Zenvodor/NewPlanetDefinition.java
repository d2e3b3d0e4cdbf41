/*
 * Holds hoster and product choices, device identity and attributes, login fields, personal,
 * contact and address details, a payment method and three optional byte blobs, and encodes them
 * into a MyByteBuffer in one fixed field order. Callers fill the public fields and may call
 * setIMEIAndMac to attach device attributes. They can then use size() to learn the encoded length
 * before toByteBuffer writes the data. size() follows toByteBuffer field by field, so the two must
 * be changed together whenever a field is added, removed or retyped.
 */
package com.Zenvodor;

public class NewPlanetDefinition
{

    public String selectedHosterId = "";
    public String selectedProductId = "";  // which product
    public String selectedProductItemCode = "";  // which product item.
    
    public long   deviceTypeId     = -1;
    public String deviceName       = "";
    /**
     * Package-private, and within this class only setIMEIAndMac assigns it. While it is null,
     * toByteBuffer writes a count of 0 and size() adds nothing for it.
     */
    Property []   deviceAttributes = null;
    
    public String desiredLogin = ""; 
    public String desiredPassword = ""; 
    public int    acceptedAgreement = -1; 
    
    public String prefix = ""; 
    public String firstName = ""; 
    public String lastName = ""; 
    /**
     * Values for gender, which toByteBuffer writes as a single byte and size() counts as 1.
     */
    public  static final byte GENDER_FEMALE = 0;
    public  static final byte GENDER_MALE = 1;

    public short gender   = GENDER_FEMALE;
    /**
     * birthDate and paymentMethod start from non-null defaults because size() and toByteBuffer
     * call methods on them with no null check.
     */
    public JulianDateTime birthDate = JulianDateTime.invalidBirthday();
    public byte[] userImage = null; 
    public byte[] userImageType = null; 
    public double longitude   = 0;
    public double latitude    = 0;
    public String address1 = "";
    public String address2 = "";
    public String address3 = "";
    public String town = "";
    public String county = "";
    public String postcode = "";
    public int isDefaultBilling = -1;
    public int isDefaultShipping = -1;
    public String jobTitle = "";
    public String organization = "";
    public String department = "";
    public long countryId = -1;
    public long languageId = -1;
    public String countryName = "";
    public long addressType = -1; 
    public String addressTypeName = "";
    public InitialPaymentMethod paymentMethod = InitialPaymentMethod.defaultPayment();
    public String emailAddress1 = ""; 
    public String emailAddress2 = ""; 
    public String mobileNumber = "";
    public String faxNumber = "";
    public String homeNumber = "";

    public String betaAccessToken = "";
    public byte[] userTlsData1 = null;
    public byte[] userTlsData2 = null;
    public byte[] userTlsData3 = null;
    
    /**
     * Replaces any previous device attributes with exactly two properties, IMEI first and MAC
     * second. A null argument becomes an empty string before the Property factory is called.
     */
    public void setIMEIAndMac( String imei, String mac )
    {
        deviceAttributes = new Property[2];

        if ( imei == null )
        {
            imei = "";
        }
        if ( mac == null )
        {
            mac = "";
        }

        deviceAttributes[0] = Property.getIMEI( imei );
        deviceAttributes[1] = Property.getMAC ( mac );
    }

    /**
     * Sums the encoded length without writing anything. Each String counts 4 plus two bytes per
     * char, each field written with writeLong counts 4, doubles count 8, shorts 2 and the gender
     * byte 1, and nested objects report their own size. For example, deviceName "Pad" contributes
     * 4 + 3*2 = 10. A String field left null makes this throw NullPointerException.
     */
    public long size( )
    {
        long sze;
        
        sze = 4 +
        4 + selectedHosterId.length()*2 + 
        4 + selectedProductId.length()*2 +
        4 + selectedProductItemCode.length()*2 +
        4 +
        4 + deviceName.length()*2;
                           
        if ( deviceAttributes != null )
        {
            for ( int i = 0; i < deviceAttributes.length; i++ )
            {
                sze += deviceAttributes[i].size();
            }
        }
        
        sze += 
        4 + desiredLogin.length()*2 +
        4 + desiredPassword.length()*2 +    
        2 +         
        4 + prefix.length()*2 + 
        4 + firstName.length()*2 +
        4 + lastName.length()*2 +
        
           1 +  
  
           JulianDateTime.encodedTimeDateSize     + 
           size(userImage )       +
           size( userImageType )  + 

           8 + // longitude + 
           8 + // latitude + 
           4 + address1.length()*2 +
           4 + address2.length()*2 +
           4 + address3.length()*2 +
           4 + town.length()*2 +
           4 + county.length()*2 +
           4 + postcode.length()*2 +
           2 + // isDefaultBilling + 
           2 + // isDefaultShipping + 
           4 + jobTitle.length()*2 +
           4 + organization.length()*2 +
           4 + department.length()*2 +
           4 + // countryId + 
           4 + //languageId + 
           4 + countryName.length()*2 +
           4 + //addressType + 
           4 + addressTypeName.length()*2 +
           paymentMethod.size() +
           4 + emailAddress1.length()*2 +
           4 + emailAddress2.length()*2 +
           4 + mobileNumber.length()*2 +
           4 + faxNumber.length()*2 +           
           4 + homeNumber.length()*2 +

           4 + betaAccessToken.length()*2 +
           size( userTlsData1 )+
           size( userTlsData2 )+
           size( userTlsData3 );
           
           return sze;
    }

    /**
     * Counts a byte array as 4 plus its length and a null array as 4 alone, so a 3-byte image
     * counts 7 and a missing one counts 4.
     */
    long size(byte [] data) 
    {
        return ((data==null)?4:(4 + data.length));
    }

    /**
     * The write order here is the layout that a reader must follow exactly, and every term in
     * size() has to stay aligned with it.
     */
    public void toByteBuffer( MyByteBuffer byteb )
    {
        byteb.writeString(selectedHosterId);
        byteb.writeString(selectedProductId);
        byteb.writeString(selectedProductItemCode);

        byteb.writeLong( deviceTypeId );
        byteb.writeString(deviceName);
        
        // Writes a count followed by each attribute, or a bare count of 0 when none were set, so
        // the count always comes first.
        if ( deviceAttributes != null )
        {
            byteb.writeLong(deviceAttributes.length);
            for ( int i = 0; i < deviceAttributes.length; i++ )
            {
                deviceAttributes[i].toByteBuffer(byteb);
            }
        }
        else
        {
            byteb.writeLong(0);
        }

        byteb.writeString(desiredLogin);
        byteb.writeString(desiredPassword);
        // acceptedAgreement is an int but is written through writeShort and counted as 2 in
        // size().
        byteb.writeShort(acceptedAgreement);
        byteb.writeString(prefix);
        byteb.writeString(firstName);
        byteb.writeString(lastName);
        
        byteb.writeByte(gender);

        // birthDate and, further down, paymentMethod encode themselves into the same buffer at
        // this exact point in the sequence.
        birthDate.toByteBuffer(byteb);

        byteb.writeByteArrayWithLength( userImage );
        byteb.writeByteArrayWithLength( userImageType );

        byteb.writeDouble( longitude );
        byteb.writeDouble( latitude );
        byteb.writeString(address1);
        byteb.writeString(address2);
        byteb.writeString(address3);
        byteb.writeString(town);
        byteb.writeString(county);
        byteb.writeString(postcode);
        // Both default flags are ints, start at -1, and are written as shorts, matching the 2
        // counted for each in size().
        byteb.writeShort( isDefaultBilling );
        byteb.writeShort( isDefaultShipping );
        
        byteb.writeString(jobTitle);
        byteb.writeString(organization);
        byteb.writeString(department);
        byteb.writeLong( countryId ); 
        byteb.writeLong( languageId ); 
        byteb.writeString(countryName);
        byteb.writeLong(addressType ); 
        byteb.writeString(addressTypeName);
        
        paymentMethod.toByteBuffer(byteb);
        
        byteb.writeString(emailAddress1);
        byteb.writeString(emailAddress2);
        byteb.writeString(mobileNumber);
        byteb.writeString(faxNumber);
        byteb.writeString(homeNumber);

        byteb.writeString(betaAccessToken );
        byteb.writeByteArrayWithLength( userTlsData1 );
        byteb.writeByteArrayWithLength( userTlsData2 );
        byteb.writeByteArrayWithLength( userTlsData3 );        
    }
    
	/**
	 * Builds a multi-line summary of selected fields, each after a short bracketed tag. This is
	 * not the encoded form.
	 */
	public String toString( )
	{
        String output = "";
        output += "[T]"+prefix+" [N] "+firstName+" [L] "+lastName+" [U] "+desiredLogin+"\n";
        output += " [P] "+desiredPassword+" [B] "+birthDate+" [E] "+emailAddress1+"\n";
        output += " [G] "+gender+" [AT] "+betaAccessToken+" [D] "+deviceName+"."+deviceTypeId+"\n";

        output += " [H] "+selectedHosterId+" [P/I] "+selectedProductId+"."+selectedProductItemCode+"\n";
        output += "--[PY] "+paymentMethod+" [PH]"+mobileNumber+
                    "[CY] "+countryId+" [LNG] "+languageId;
        
        return output;
	}
}
