// Stand-in for com.google.android.maps.MapActivity (Google Maps API v1): the activity that hosts a
// MapView; a plain Activity here, as the stand-in MapView needs no map service.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
