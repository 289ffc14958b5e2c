/*
 * Drives the lineman app from its main screen to one AP's detail, against a controller stub
 * started before and stopped after each test. It then fills that AP's GPS field twice through the
 * update-location dialog. The first pass picks the current-location choice and feeds a location
 * through Robolectric's shadow LocationManager. The second opens the place picker, types a
 * position into it and hands its result back to the main activity. Each pass ends by polling the
 * GPS field until its text matches the expected pair or the wait runs out.
 */
package com.cydebex.lineman.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.R;
import com.cydebex.scg.model.APModel;
import com.cydebex.stubs.controller.ControllerStub;
import com.cydebex.testing.Sessions;
import com.cydebex.testing.Waits;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** The AP detail's GPS field is filled from the current location or from the place picker. */
@RunWith(RobolectricTestRunner.class)
public class APDetailFragmentGpsTest {
	/**
	 * Created in start and stopped in stop, so each test gets its own instance.
	 */
	private ControllerStub stub;

	@Before
	public void start() throws IOException {
		stub = ControllerStub.start();
		// Both location permissions are granted to the application before any screen opens, so the
		// current-location path can register for updates without a permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@After
	public void stop() {
		stub.stop();
	}

	@Test
	public void gpsFromCurrentLocationAndFromThePlacePicker() {
		LinemanActivity main = Sessions.toMainScreen(stub);
		// Waits up to 30 s for the AP list to exist and hold exactly three entries, since the
		// search below relies on them being loaded.
		Waits.until(() -> main.findViewById(R.id.aplist) != null
				&& ((ListView) main.findViewById(R.id.aplist)).getCount() == 3, 30000);
		ListView aps = main.findViewById(R.id.aplist);
		// Finds the row by device name rather than by position and clicks the first match. The
		// adapter's view for that row is passed so the list's item-click listener runs as for a
		// tap.
		for (int i = 0; i < aps.getCount(); i++) {
			if ("Hall AP".equals(((APModel) aps.getItemAtPosition(i)).getDeviceName())) {
				aps.performItemClick(aps.getAdapter().getView(i, null, aps), i, i);
				break;
			}
		}
		// Waits up to 10 s for the detail screen, recognised by its update-location control.
		Waits.until(() -> main.findViewById(R.id.update_location) != null, 10000);
		EditText gps = main.findViewById(R.id.apDetail_GPS);

		// Current location: the next fix of the provider its criteria pick, cut to four decimals past six.
		main.findViewById(R.id.update_location).performClick();
		// The latest dialog is the location choice opened by the click above.
		ShadowDialog.getLatestDialog().findViewById(R.id.currentlocationuse).performClick();
		// The location is stamped with the current wall-clock and elapsed-realtime times.
		// simulateLocation delivers it to listeners on the shadow LocationManager.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(12.97159871);
		fix.setLongitude(77.594562);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Worked numbers: latitude 12.97159871 must show as 12.9715, not the rounded 12.9716,
		// while longitude 77.594562 keeps all its digits.
		Waits.until(() -> "12.9715,77.594562".contentEquals(gps.getText()), 5000);

		// Place picker: the position typed into it comes back as the place's LatLng.
		main.findViewById(R.id.update_location).performClick();
		// The dialog is kept because its location-name entry launches the picker for a result.
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.location_name).performClick();
		// Takes the intent main started for a result; the same intent is passed back in
		// receiveResult below.
		IntentForResult toPicker = shadowOf(main).getNextStartedActivityForResult();
		// The picker is built from that intent and taken through its lifecycle.
		AutocompleteActivity picker = Robolectric.buildActivity(AutocompleteActivity.class, toPicker.intent).setup()
				.get();
		// The picker's form is read by position: child 0 of its root is the text field and child 1
		// the button that submits it.
		ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((TextView) form.getChildAt(0)).setText("37.389221, -122.031987");
		form.getChildAt(1).performClick();
		// Submitting must finish the picker with RESULT_OK before its result intent is forwarded.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Delivers the picker's result intent to main as the answer to the request that started
		// the picker.
		shadowOf(main).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// The typed "37.389221, -122.031987" comes back without the space after the comma.
		Waits.until(() -> "37.389221,-122.031987".contentEquals(gps.getText()), 5000);
	}
}
