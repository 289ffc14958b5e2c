// Stand-in for com.google.android.gms.maps.UiSettings (play-services-maps): the map's control switches, kept.
package com.google.android.gms.maps;

/**
 * Values are stored, but nothing here reads them, unlike the Maps SDK, where they change the map's
 * controls.
 */
public final class UiSettings {
	private boolean myLocationButtonEnabled = true;
	private boolean allGesturesEnabled = true;
	private boolean zoomControlsEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
