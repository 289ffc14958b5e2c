// Stand-in for com.google.android.libraries.places.widget.AutocompleteActivity (legacy Places SDK API). No place
// search here: the user types the position as "latitude, longitude" and presses Select; the result carries a
// Place with that position (RESULT_OK), or a Status naming the fault (RESULT_ERROR); back cancels.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public class AutocompleteActivity extends Activity {
	public static final int RESULT_ERROR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText query = new EditText(this);
		query.setHint("latitude, longitude");
		Button select = new Button(this);
		select.setText("Select");
		select.setOnClickListener(v -> pick(query.getText().toString()));
		layout.addView(query);
		layout.addView(select);
		setContentView(layout);
	}

	private void pick(String text) {
		String[] parts = text.split(",");
		try {
			if (parts.length != 2)
				throw new NumberFormatException(text);
			double latitude = Double.parseDouble(parts[0].trim());
			double longitude = Double.parseDouble(parts[1].trim());
			if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180)
				throw new NumberFormatException(text);
			// Only the fields the caller asked for are filled in.
			List<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
			Place place = new Place(fields.contains(Place.Field.LAT_LNG.name()) ? new LatLng(latitude, longitude) : null);
			setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
		} catch (NumberFormatException e) {
			setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS,
					new Status(CommonStatusCodes.ERROR, "Not a position: " + text)));
		}
		finish();
	}
}
