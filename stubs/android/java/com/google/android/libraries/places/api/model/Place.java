// Stand-in for com.google.android.libraries.places.api.model.Place (legacy Places SDK API): a picked place,
// parcelled into the picker's result intent.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * Holds only a position; the SDK Place also carries an address, a name and other fields, and Field
 * has far more values.
 */
public final class Place implements Parcelable {
	public enum Field {
		ADDRESS, ADDRESS_COMPONENTS, LAT_LNG
	}

	private final LatLng latLng;

	public Place(LatLng latLng) {
		this.latLng = latLng;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(latLng == null ? 0 : 1);
		if (latLng != null) {
			out.writeDouble(latLng.latitude);
			out.writeDouble(latLng.longitude);
		}
	}

	public static final Creator<Place> CREATOR = new Creator<Place>() {
		@Override
		public Place createFromParcel(Parcel in) {
			LatLng latLng = in.readInt() == 0 ? null : new LatLng(in.readDouble(), in.readDouble());
			return new Place(latLng);
		}

		@Override
		public Place[] newArray(int size) {
			return new Place[size];
		}
	};
}
