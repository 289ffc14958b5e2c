package com.cydebex.speedflex.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.cydebex.application.RuckusApplication;

/**
 * Keeps the app's current location (RuckusApplication.setLocation) while started, from Android's
 * LocationManager (GPS and network providers). Also usable directly through GPSTracker(Context)
 * to read the latest known location.
 */
public class GPSTracker extends Service implements LocationListener {

	private static final long MIN_TIME_MS = 10000;
	private static final float MIN_DISTANCE_M = 10;
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private Context context;

	public GPSTracker() {
	}

	public GPSTracker(Context context) {
		this.context = context;
	}

	private Context context() {
		return context != null ? context : this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String provider : PROVIDERS) {
			try {
				if (manager.isProviderEnabled(provider)) {
					manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider: that source is skipped
			}
		}
		Location last = getLocation();
		if (last != null) {
			onLocationChanged(last);
		}
	}

	@Override
	public void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** The app's location if the service has one, else the newest last-known fix of the providers, else null. */
	public Location getLocation() {
		Context appContext = context().getApplicationContext();
		if (appContext instanceof RuckusApplication && ((RuckusApplication) appContext).getLocation() != null) {
			return ((RuckusApplication) appContext).getLocation();
		}
		LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : PROVIDERS) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider
			}
		}
		return best;
	}

	@Override
	public void onLocationChanged(Location location) {
		Context appContext = context().getApplicationContext();
		if (appContext instanceof RuckusApplication) {
			((RuckusApplication) appContext).setLocation(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
