/*
 * Serializes postal addresses: each PIAddress is copied into a CompleteAddress, which writes its
 * fields to a MyByteBuffer in a fixed order and reports the byte count of that write through
 * size(). The static toByteArray and size(Vector) apply this to a whole list after a 4-byte count.
 */
package com.Zenvodor;

import java.util.Vector;

public class CompleteAddress
{
	/**
	 * Copies the address fields but always clears the image: imageProvided is 0 and both image
	 * fields are null, so an address written this way carries no image.
	 */
	CompleteAddress(PIAddress a)
	{
		addressId = a.addressId;
		address1 = a.address1;
		address2 = a.address2;
		address3 = a.address3;
		town = a.town;
		county = a.county;
		postcode = a.postcode;
		isDefaultBilling = a.isDefaultBilling;
		isDefaultShipping = a.isDefaultShipping;
		jobTitle = a.jobTitle;
		organization = a.organization;
		department = a.department;
		countryId = a.countryId;
		addressType = a.addressType;
		addressTypeName = a.addressTypeName;
		ordering = a.ordering;
		imageProvided = 0;
		imageTypeSuffix = null;
		imageData = null;
	}

	public long addressId;
	public String address1, address2, address3, town, county, postcode;
	public int isDefaultBilling;
	public int isDefaultShipping;
	public String jobTitle, organization, department;
	public long countryId;
	public long addressType;
	public String addressTypeName;
	long ordering;
	public byte imageProvided;
	public String imageTypeSuffix;
	public byte[]imageData;

	/**
	 * Counts 4 for the length plus two bytes per character, and just 4 for null; "AB" counts 8.
	 */
	public long size(String str)
	{
		if (str == null)
		{
			return (4);                      // zero size string
		}
		else
		{
			return (4+str.length()*2);       // string length plus size
		}

	}

	public long size(byte[] array)
	{
		if (array == null)
		{
			return (4);
		}
		else
		{
			return (array.length + 4);
		}

	}

	/**
	 * Mirrors toByteBuffer field by field, counting each of the two int flags as 2 because they
	 * are written as shorts, and each long as 4. With every string and array null, as the image
	 * fields always are after construction, the total is 69.
	 */
	public long size()
	{
		long size = 0;
		size += 4;                                   // address ID
		size += size(address1);
		size += size(address2);
		size += size(address3);
		size += size(town);
		size += size(county);
		size += size(postcode);
		size += 2;                                  // short    isDefaultBilling;
		size += 2;                                  // short    isDefaultShipping;
		size += size(jobTitle);
		size += size(organization);
		size += size(department);
		size += 4;                                   // long countryId;
		size += 4;                                   // long addressType;
		size += size(addressTypeName);
		size += 1;                                  // byte imageProvided;
		size += size(imageTypeSuffix);
		size += size(imageData);
		size += 4;                                 // ordering
		return (size);
	}


	public void toByteBuffer(MyByteBuffer bytes)
	{
		bytes.writeLong(addressId);
		bytes.writeString(address1);
		bytes.writeString(address2);
		bytes.writeString(address3);
		bytes.writeString(town);
		bytes.writeString(county);
		bytes.writeString(postcode);
		bytes.writeShort(isDefaultBilling);
		bytes.writeShort(isDefaultShipping)   ;
		bytes.writeString(jobTitle) ;
		bytes.writeString(organization) ;
		bytes.writeString(department) ;
		bytes.writeLong(countryId);
		bytes.writeLong(addressType) ;
		bytes.writeString(addressTypeName) ;
		bytes.writeByte(imageProvided);
		bytes.writeString(imageTypeSuffix);
		bytes.writeByteArrayWithLength(imageData);
		bytes.writeLong(ordering)  ;
	}

	public static void toByteArray(MyByteBuffer bytes, Vector<PIAddress> v)
	{
		bytes.writeLong(v.size());

		for (int i = 0; i < v.size(); i++)
		{
			CompleteAddress a = new CompleteAddress(v.elementAt(i));
			a.toByteBuffer(bytes);
		}

	}

	/**
	 * Builds a throwaway CompleteAddress for each entry to reuse its size(); an empty vector gives
	 * 4.
	 */
	public static long size(Vector<PIAddress> v)
	{
		long size = 4;  // length of vector

		for (int i = 0; i < v.size(); i++)
		{
			CompleteAddress a = new CompleteAddress(v.elementAt(i));
			size += a.size();
		}
		return (size);

	}


}
