// Stand-in for com.google.android.maps.GeoPoint (Google Maps API v1): a point in microdegrees.
package com.google.android.maps;

public class GeoPoint {

	private final int lat;
	private final int lng;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		lat = latitudeE6;
		lng = longitudeE6;
	}

	public int getLatitudeE6() {
		return lat;
	}

	public int getLongitudeE6() {
		return lng;
	}
}
