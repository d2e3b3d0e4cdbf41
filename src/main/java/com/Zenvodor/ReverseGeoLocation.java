/*
 * Decodes a reverse geocoding result: latitude and longitude as doubles, then address, town,
 * region and country strings, read in exactly that order.
 */
package com.Zenvodor;

public class ReverseGeoLocation {

	public double latitude;
	public double longitude;
	public String address;
	public String town;
	public String region;
	public String country;
	
	
	private ReverseGeoLocation() {
	}



public static ReverseGeoLocation fromByteBuffer(MyByteBuffer byteb) {
	

	ReverseGeoLocation r = new ReverseGeoLocation();
	
	r.latitude = byteb.readDouble();
	r.longitude = byteb.readDouble();
	r.address = byteb.readString();
	r.town = byteb.readString();
	r.region = byteb.readString();
	r.country = byteb.readString();
	
	return r;
	

}



}
