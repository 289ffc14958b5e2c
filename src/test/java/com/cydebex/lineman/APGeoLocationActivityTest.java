/*
 * Runs the 6 GHz geolocation screens under Robolectric against a ControllerStub that is started
 * before each test and stopped after it. openGeolocation logs in, opens the tool from the drawer,
 * closes its notice and waits for the AP list. Each test then drives the screens by clicks and
 * checks the stub's recorded state or requests. Controller calls complete asynchronously, so every
 * outcome is awaited with Waits.until and a timeout instead of being asserted at once. Child
 * activities are built by hand from captured intents, and their results are delivered back with
 * receiveResult.
 */
package com.cydebex.lineman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydebex.stubs.controller.ControllerState;
import com.cydebex.stubs.controller.ControllerStub;
import com.cydebex.testing.Drawer;
import com.cydebex.testing.Sessions;
import com.cydebex.testing.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.IOException;

/** 6 GHz geolocation lists, setting an AP's location, dismissing its reboot warning, zone height. */
@RunWith(RobolectricTestRunner.class)
public class APGeoLocationActivityTest {
	/**
	 * The MAC the stub's state is keyed by for the row labelled "Hall AP"; the second test expects
	 * it back in the result intent.
	 */
	private static final String HALL = "2C:C5:D3:0A:11:02";
	private ControllerStub stub;

	@Before
	public void start() throws IOException {
		// A fresh stub per test, so APs and zones changed by one test never leak into another.
		stub = ControllerStub.start();
	}

	@After
	public void stop() {
		stub.stop();
	}

	@Test
	public void setHallLocationFromGpsThenDismissItsRebootWarning() {
		// With fine-location permission, the set screen can use the simulated GPS fix. The
		// neighbour test omits this and gets the neighbour-calculation label instead.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		APGeoLocationActivity geo = openGeolocation();
		assertTabs(geo, "No Geo-Location (1)", "Geo-Location set (1)");

		rowOf(geo, "Hall AP").findViewById(R.id.set).performClick();
		// Robolectric records, but does not start, the activity launched for a result, so the test
		// builds it from the captured intent below.
		IntentForResult toSet = shadowOf(geo).getNextStartedActivityForResult();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.38955);
		fix.setLongitude(-122.03144);
		fix.setAccuracy(4.5f);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The fix is injected before the set screen exists, so it is already the latest location
		// when that screen reads it.
		shadowOf((LocationManager) geo.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		SetGeoLocationToApActivity set = Robolectric.buildActivity(SetGeoLocationToApActivity.class, toSet.intent)
				.setup().get();

		set.findViewById(R.id.locate_this_ap).performClick();
		set.findViewById(R.id.blink_ap_led).performClick();
		// The blink call is recognised by its URL ending in the AP's MAC plus the blinkLed path.
		Waits.until(() -> stub.state().requests.stream().anyMatch(r -> r.endsWith(HALL + "/operational/blinkLed")), 10000);
		set.findViewById(R.id.located_this_ap).performClick();
		// The latitude field fills in from the simulated fix once the AP is marked as located.
		Waits.until(() -> "37.38955".contentEquals(((TextView) set.findViewById(R.id.latitude)).getText()), 5000);
		set.findViewById(R.id.get_gps_coordinates).performClick();
		set.findViewById(R.id.gps_cordinates_have_set).performClick();
		set.findViewById(R.id.complete_the_ap_location_data_gps).performClick();
		((EditText) set.findViewById(R.id.floor_number)).setText("2");
		set.findViewById(R.id.ap_location_have_set).performClick();
		set.findViewById(R.id.apply_location).performClick();
		// The screen finishes only after the controller accepts the location, so the stub's values
		// can be checked next.
		Waits.until(set::isFinishing, 10000);
		ControllerState.Ap hall = stub.state().ap(HALL);
		assertEquals(37.38955, hall.geoLatitude, 1e-9);
		assertEquals(-122.03144, hall.geoLongitude, 1e-9);
		assertEquals(4.5, hall.lateralUncertainty, 1e-6);
		assertEquals(Integer.valueOf(2), hall.floor);

		// Lobby moves behind Hall in the controller's list, so Hall is not on the last row.
		synchronized (stub.state()) { stub.state().aps.put("2C:C5:D3:0A:11:01", stub.state().aps.remove("2C:C5:D3:0A:11:01")); }
		// Hands the set screen's result back to the list screen, which then reloads from the
		// controller.
		shadowOf(geo).receiveResult(toSet.intent, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		Waits.until(() -> "Geo-Location set (2)".contentEquals(((TextView) geo.findViewById(R.id.geolocation_set)).getText()), 10000);
		assertTabs(geo, "No Geo-Location (0)", "Geo-Location set (2)");

		// The set tab warns that Hall needs a reboot; selecting it turns Zone Height into Reset.
		geo.findViewById(R.id.geolocation_set).performClick();
		// The set tab raises an alert about the reboot before any row can be picked.
		dismissAlert(geo.getString(R.string.rebbot_msg));
		rowOf(geo, "Hall AP").findViewById(R.id.row_parent).performLongClick();
		TextView zoneHeight = geo.findViewById(R.id.zone_height);
		assertEquals(geo.getString(R.string.reset), zoneHeight.getText().toString());
		zoneHeight.performClick();
		// Reset must both clear the stub's reboot flag and hide the row's warning icon, which
		// happens after a round trip.
		Waits.until(() -> !stub.state().ap(HALL).reboot
				&& rowOf(geo, "Hall AP").findViewById(R.id.reboot_warning).getVisibility() != View.VISIBLE, 10000);
	}

	@Test
	public void withoutLocationTheApIsCalculatedFromItsNeighbours() {
		// No location permission is granted here, so the set screen offers a position calculated
		// from neighbouring APs.
		APGeoLocationActivity geo = openGeolocation();
		rowOf(geo, "Hall AP").findViewById(R.id.set).performClick();
		IntentForResult toSet = shadowOf(geo).getNextStartedActivityForResult();
		SetGeoLocationToApActivity set = Robolectric.buildActivity(SetGeoLocationToApActivity.class, toSet.intent)
				.setup().get();
		// Lets pending main-thread work finish so the label has its final text before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TextView label = set.findViewById(R.id.gps_cordinates_have_set);
		assertEquals(set.getString(R.string.calculate_afc_location_from_neighbour_aps), label.getText().toString());

		set.findViewById(R.id.located_this_ap).performClick();
		label.performClick();
		Waits.until(set::isFinishing, 10000);
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		assertEquals(HALL, shadowOf(set).getResultIntent().getStringExtra("mac"));
	}

	@Test
	public void zoneHeightShowsAndSavesTheZoneFloors() {
		APGeoLocationActivity geo = openGeolocation();
		geo.findViewById(R.id.zone_height).performClick();
		Intent toHeight = shadowOf(geo).getNextStartedActivity();
		ZoneHeightActivity height = Robolectric.buildActivity(ZoneHeightActivity.class, toHeight).setup().get();
		EditText min = height.findViewById(R.id.min_floor);
		EditText max = height.findViewById(R.id.max_floor);
		// Both floor fields load asynchronously; the test waits on max and then reads min,
		// assuming both were filled together.
		Waits.until(() -> "3".contentEquals(max.getText()), 10000);
		assertEquals("1", min.getText().toString());

		// A negative minimum floor is accepted and saved as given.
		min.setText("-1");
		max.setText("5");
		height.findViewById(R.id.save_zone_height).performClick();
		Waits.until(height::isFinishing, 10000);
		ControllerState.Zone zone = stub.state().zone(ControllerState.DEFAULT_ZONE_ID);
		assertEquals(-1, zone.minFloor);
		assertEquals(5, zone.maxFloor);
	}

	/** Logs in on a US network (the 6 GHz tool is hidden elsewhere), opens it and closes its location notice. */
	private APGeoLocationActivity openGeolocation() {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setNetworkCountryIso("us");
		LinemanActivity main = Sessions.toMainScreen(stub);
		Drawer.open(main, "6 GHz Geolocation");
		APGeoLocationActivity geo = Robolectric.buildActivity(APGeoLocationActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		dismissAlert(geo.getString(R.string.location_msg));
		// A non-empty list shows the AP load has finished; rowOf would otherwise find no rows.
		Waits.until(() -> ((ListView) geo.findViewById(R.id.listview_ap_geolocation)).getCount() > 0, 10000);
		return geo;
	}

	private static void dismissAlert(String message) {
		// Checks the newest dialog's message and confirms that its OK button closes it.
		Dialog alert = ShadowDialog.getLatestDialog();
		assertNotNull(alert);
		assertEquals(message, ((TextView) alert.findViewById(R.id.msg)).getText().toString());
		alert.findViewById(R.id.btn_ok).performClick();
		assertFalse(alert.isShowing());
	}

	private static void assertTabs(APGeoLocationActivity geo, String withoutLocation, String withLocation) {
		assertEquals(withoutLocation, ((TextView) geo.findViewById(R.id.no_geolocation_set)).getText().toString());
		assertEquals(withLocation, ((TextView) geo.findViewById(R.id.geolocation_set)).getText().toString());
	}

	private static View rowOf(APGeoLocationActivity geo, String apName) {
		// Idles first so queued list updates are laid out. Only rows currently attached as
		// children are searched, and an AssertionError is thrown if the name is not among them.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = geo.findViewById(R.id.listview_ap_geolocation);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (apName.contentEquals(((TextView) row.findViewById(R.id.apName)).getText())) {
				return row;
			}
		}
		throw new AssertionError("no row " + apName);
	}
}
