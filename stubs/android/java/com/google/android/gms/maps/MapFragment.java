// Stand-in for com.google.android.gms.maps.MapFragment (play-services-maps): a framework android.app.Fragment
// whose view is the stand-in GoogleMap's surface; getMapAsync calls back on the main thread once that view exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
	private final MapSurfaceHolder holder = new MapSurfaceHolder();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return holder.createView(inflater.getContext());
	}

	@Override
	public void onDestroyView() {
		holder.destroyView();
		super.onDestroyView();
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		holder.getMapAsync(callback);
	}
}
