// Stand-in for com.google.android.gms.ads.AdRequest (Google Play Services ads): an ad request with
// no targeting.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
