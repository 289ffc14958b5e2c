/*
 * The constructor reads the position once, and the getters return only that snapshot. Nothing
 * registers for updates, so a new fix needs a new instance. canGetLocation only says whether
 * either provider is switched on, so it can be true while no permission is granted or no fix is
 * known and both coordinates read 0.
 */
package com.cydebex.lineman.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Reads the device's current position from Android's LocationManager: the last fix of the GPS
 * provider, else of the network provider.
 */
public class GPSTracker {

	private final Context mContext;
	private final LocationManager locationManager;
	private Location location;
	private boolean canGetLocation;

	public GPSTracker(Context context) {
		mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		getLocation();
	}

	private void getLocation() {
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Set before the permission check, so it reflects the provider switches even when the
		// method returns early.
		canGetLocation = gpsEnabled || networkEnabled;
		// Either fine or coarse permission is enough; with neither, location stays null.
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}
		if (gpsEnabled) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		// The network fix is consulted only when GPS is off or had no last fix.
		if (location == null && networkEnabled) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	/** 0 while no fix is known. */
	public double getLatitude() {
		return location != null ? location.getLatitude() : 0;
	}

	/** 0 while no fix is known. */
	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	/** Asks the user to turn location on in the system settings. */
	public void showSettingsAlert() {
		// Needs a context that can host a dialog, such as an Activity.
		new AlertDialog.Builder(mContext)
				.setTitle("GPS settings")
				.setMessage("Location is not enabled. Do you want to go to the settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
}
