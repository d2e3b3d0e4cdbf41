// Stand-in for com.google.android.maps.MapController (Google Maps API v1): moves and zooms its
// MapView.
package com.google.android.maps;

public class MapController {

	private final MapView map;

	MapController(MapView m) {
		map = m;
	}

	public void setCenter(GeoPoint p) {
		map.setCenter(p);
	}

	/** Moves to the point at once (no animation). */
	public void animateTo(GeoPoint p) {
		map.setCenter(p);
	}

	public int setZoom(int level) {
		return map.setZoom(level);
	}
}
