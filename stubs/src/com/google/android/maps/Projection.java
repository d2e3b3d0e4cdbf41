// Stand-in for com.google.android.maps.Projection (Google Maps API v1): converts between points
// and the map view's pixels at its current centre and zoom.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);

	float metersToEquatorPixels(float meters);
}
