// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, null);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}

	/** The bounds' centre, zoomed so that their larger span fills the world's width (the padding is not kept). */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		LatLng southwest = bounds.southwest, northeast = bounds.northeast;
		double span = Math.max(northeast.latitude - southwest.latitude, northeast.longitude - southwest.longitude);
		return new CameraUpdate(new LatLng((southwest.latitude + northeast.latitude) / 2,
				(southwest.longitude + northeast.longitude) / 2),
				span > 0 ? (float) (Math.log(360 / span) / Math.log(2)) : null);
	}
}
