// Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps), which needs the Google Play services
// app. It draws no tiles: its surface (the map fragment's view) holds one ImageView per marker, content
// description = the marker's title, and the open info window (tag "info_window"). Tapping a marker view runs the
// marker-click listener and, unless that consumes it, centres the camera and opens the info window; tapping the
// info window runs the info-window-click listener. The camera position is kept; "my location" is the newest
// last-known fix of Android's LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final FrameLayout surface;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerDragListener markerDragListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;
	private View infoWindow;

	GoogleMap(Context context) {
		surface = new FrameLayout(context);
	}

	View getSurface() {
		return surface;
	}

	public Marker addMarker(MarkerOptions options) {
		ImageView view = new ImageView(surface.getContext());
		final Marker[] marker = new Marker[1];
		marker[0] = new Marker(options, view, () -> showInfoWindow(marker[0]));
		view.setOnClickListener(v -> {
			if (markerClickListener == null || !markerClickListener.onMarkerClick(marker[0])) {
				animateCamera(CameraUpdateFactory.newLatLng(marker[0].getPosition()));
				marker[0].showInfoWindow();
			}
		});
		surface.addView(view);
		return marker[0];
	}

	private void showInfoWindow(Marker marker) {
		if (infoWindow != null)
			surface.removeView(infoWindow);
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
			if (contents == null) {
				TextView text = new TextView(surface.getContext());
				text.setText(marker.getSnippet() == null ? marker.getTitle()
						: marker.getTitle() + "\n" + marker.getSnippet());
				contents = text;
			}
			FrameLayout frame = new FrameLayout(surface.getContext());
			frame.setBackgroundColor(0xFFFFFFFF);
			frame.addView(contents);
			window = frame;
		}
		if (window.getParent() != null)
			((ViewGroup) window.getParent()).removeView(window);
		window.setTag("info_window");
		window.setOnClickListener(v -> {
			if (infoWindowClickListener != null)
				infoWindowClickListener.onInfoWindowClick(marker);
		});
		infoWindow = window;
		surface.addView(window);
	}

	public void clear() {
		surface.removeAllViews();
		infoWindow = null;
	}

	/**
	 * Jumps to the target at once instead of animating, capping the zoom at getMaxZoomLevel; the
	 * camera-change listener gets the new position on a later main-looper turn.
	 */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = new CameraPosition(update.target,
				update.zoom == null ? cameraPosition.zoom : Math.min(update.zoom, getMaxZoomLevel()));
		final CameraPosition moved = cameraPosition;
		handler.post(() -> {
			if (cameraChangeListener != null)
				cameraChangeListener.onCameraChange(moved);
		});
	}

	/**
	 * Fixed at 21 in this stub; the library's maximum depends on the map type and camera position.
	 */
	public float getMaxZoomLevel() {
		return 21f;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * No permission check here, unlike the library, which throws SecurityException without a
	 * location permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** The newest last-known fix of the location providers while the my-location layer is on, else null. */
	public Location getMyLocation() {
		if (!myLocationEnabled)
			return null;
		LocationManager manager = (LocationManager) surface.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime()))
					best = fix;
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/**
	 * Only stored: marker views here never start a drag, so this listener is never called.
	 */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}
}
