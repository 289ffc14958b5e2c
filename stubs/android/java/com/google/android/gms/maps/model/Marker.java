// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps): a pin on the stand-in map, drawn
// as an ImageView (content description = title) that the map lays on its surface; tapping it is a marker tap.
package com.google.android.gms.maps.model;

import android.widget.ImageView;

public final class Marker {
	private final LatLng position;
	private final String title;
	private final String snippet;
	private final ImageView view;
	private final Runnable infoWindowShower;

	/** Made by the stand-in GoogleMap.addMarker, which owns the view and shows the info window. */
	public Marker(MarkerOptions options, ImageView view, Runnable infoWindowShower) {
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.view = view;
		this.infoWindowShower = infoWindowShower;
		view.setContentDescription(title);
		setIcon(options.icon);
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		if (icon != null)
			view.setImageResource(icon.resourceId);
	}

	public void showInfoWindow() {
		infoWindowShower.run();
	}
}
