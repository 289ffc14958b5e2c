// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps): a camera move, a new target and
// optionally a new zoom (null keeps the current zoom).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
