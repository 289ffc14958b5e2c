// Part of the play-services-maps stand-in (no counterpart in the library): what SupportMapFragment and
// MapFragment share: one GoogleMap per fragment view, and getMapAsync callbacks posted once the view exists.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class MapSurfaceHolder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<OnMapReadyCallback> waiting = new ArrayList<>();
	private GoogleMap map;

	View createView(Context context) {
		map = new GoogleMap(context);
		for (OnMapReadyCallback callback : waiting)
			post(callback);
		waiting.clear();
		return map.getSurface();
	}

	void destroyView() {
		map = null;
	}

	void getMapAsync(OnMapReadyCallback callback) {
		if (map == null)
			waiting.add(callback);
		else
			post(callback);
	}

	private void post(OnMapReadyCallback callback) {
		final GoogleMap ready = map;
		handler.post(() -> {
			if (map == ready)
				callback.onMapReady(ready);
		});
	}
}
