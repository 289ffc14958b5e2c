// Stand-in for com.google.android.libraries.places.widget.Autocomplete (legacy Places SDK API): builds the intent
// of the stand-in picker (AutocompleteActivity) and reads its result.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the picker intent with the requested field names and reads the Place or Status extras
 * back; unlike the library, the mode argument is ignored.
 */
public final class Autocomplete {
	static final String EXTRA_PLACE = "places/place";
	static final String EXTRA_STATUS = "places/status";
	static final String EXTRA_FIELDS = "places/fields";

	private Autocomplete() {
	}

	public static Place getPlaceFromIntent(Intent intent) {
		return intent.getParcelableExtra(EXTRA_PLACE);
	}

	public static Status getStatusFromIntent(Intent intent) {
		return intent.getParcelableExtra(EXTRA_STATUS);
	}

	public static class IntentBuilder {
		private final List<Place.Field> fields;

		public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
			this.fields = fields;
		}

		public Intent build(Context context) {
			if (!Places.isInitialized())
				throw new IllegalStateException("Places must be initialized first.");
			ArrayList<String> names = new ArrayList<>();
			for (Place.Field field : fields)
				names.add(field.name());
			return new Intent(context, AutocompleteActivity.class).putStringArrayListExtra(EXTRA_FIELDS, names);
		}
	}
}
