// Stand-in for com.google.android.gms.location.LocationServices (play-services-location).
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
	private LocationServices() {
	}

	/**
	 * Takes only an Activity here; the library also offers an overload taking a Context.
	 */
	public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
		return new FusedLocationProviderClient(activity);
	}
}
