// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location), whose fused
// provider needs the Google Play services app: getCurrentLocation hands on to Android's LocationManager
// (GPS for high accuracy, else the network provider, whichever is enabled) and completes a real Task with the
// fix, or with null when none comes within the timeout.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {
	private final Context context;

	FusedLocationProviderClient(Context context) {
		this.context = context;
	}

	public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		TaskCompletionSource<Location> result = cancellationToken == null
				? new TaskCompletionSource<>() : new TaskCompletionSource<>(cancellationToken);
		String provider = pickProvider(manager, priority);
		if (provider == null) {
			result.trySetResult(null);
			return result.getTask();
		}
		CancellationSignal signal = new CancellationSignal();
		if (cancellationToken != null)
			cancellationToken.onCanceledRequested(signal::cancel);
		manager.getCurrentLocation(provider, signal, new Handler(Looper.getMainLooper())::post,
				result::trySetResult);
		return result.getTask();
	}

	private static String pickProvider(LocationManager manager, int priority) {
		String[] order = priority == Priority.PRIORITY_HIGH_ACCURACY
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		for (String provider : order)
			if (manager.isProviderEnabled(provider))
				return provider;
		return null;
	}
}
