/*
 * Walks the lineman map screens with a controller stub started and stopped around each test and
 * location permissions granted up front. Each test waits until three APs are in SQLite, opens the
 * map from the drawer and counts pins as children of the map view. The all-AP map shows two pins.
 * Tapping a pin and then its name reaches an AP's detail, which opens a map of that AP alone with
 * one pin. The tests then check the directions intent built from a simulated location, the scale
 * after the camera fits the pins, and that the one-AP map survives the activity being recreated.
 */
package com.cydebex.lineman.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.R;
import com.cydebex.scg.datasource.APListDataSource;
import com.cydebex.stubs.controller.ControllerStub;
import com.cydebex.testing.Drawer;
import com.cydebex.testing.Sessions;
import com.cydebex.testing.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;

/** The map of all APs from SQLite leads to an AP's detail, whose map locates it with directions. */
@RunWith(RobolectricTestRunner.class)
public class MapFragementTest {
	private ControllerStub stub;

	@Before
	public void start() throws IOException {
		stub = ControllerStub.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@After
	public void stop() {
		stub.stop();
	}

	@Test
	public void mapOfAllApsOpensTheDetailAndLocatesThatApWithDirections() {
		LinemanActivity main = Sessions.toMainScreen(stub);
		// The map reads from SQLite, so the wait is on the data source holding three APs, not on
		// any list view.
		Waits.until(() -> new APListDataSource(main).getApList().size() == 3, 30000);
		Drawer.open(main, "Map");
		// The Store Room AP has no position (0,0) and gets no pin.
		ViewGroup map = waitForPins(main, 2);
		// Tapping a pin fills the summary views with that AP's name and MAC.
		pin(map, "Lobby AP").performClick();
		assertEquals("Lobby AP", ((TextView) main.findViewById(R.id.apname)).getText().toString());
		assertEquals("2C:C5:D3:0A:11:01", ((TextView) main.findViewById(R.id.apMacAddress)).getText().toString());

		main.findViewById(R.id.apNameLayout).performClick();
		Waits.until(() -> main.findViewById(R.id.apDetail_GPS_explore) != null, 10000);
		// The explore button on the detail opens a map of this AP only, hence one pin.
		main.findViewById(R.id.apDetail_GPS_explore).performClick();
		pin(waitForPins(main, 1), "Lobby AP");

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.38000);
		here.setLongitude(-122.03000);
		here.setTime(System.currentTimeMillis());
		// The current location must be known before directions is tapped, so it is simulated
		// first.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		main.findViewById(R.id.direction).performClick();
		Intent directions = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The start point is the simulated location written without trailing zeros: 37.38000
		// becomes 37.38.
		assertEquals("http://maps.google.com/maps?saddr=37.38,-122.03&daddr=37.38922,-122.03198",
				directions.getDataString());
	}

	@Test
	public void mapOfAllApsZoomsInOnTheirPins() {
		LinemanActivity main = Sessions.toMainScreen(stub);
		Waits.until(() -> new APListDataSource(main).getApList().size() == 3, 30000);
		Drawer.open(main, "Map");
		// The regex accepts "Scale 50:100" through "Scale 99:100": a first digit of 5 to 9, then
		// one more digit.
		waitForPins(main, 2);
		// the two pins lie about 50 m apart: a fitted camera is zoomed far in, not left on the whole world
		Waits.until(() -> ((TextView) main.findViewById(R.id.scaleId)).getText().toString().matches("Scale [5-9]\\d:100"), 10000);
	}

	@Test
	public void theMapOfOneApOutlivesARotation() {
		ActivityController<LinemanActivity> screen = Sessions.mainScreen(stub);
		LinemanActivity main = screen.get();
		Waits.until(() -> new APListDataSource(main).getApList().size() == 3, 30000);
		Drawer.open(main, "Map");
		pin(waitForPins(main, 2), "Lobby AP").performClick();
		main.findViewById(R.id.apNameLayout).performClick();
		Waits.until(() -> main.findViewById(R.id.apDetail_GPS_explore) != null, 10000);
		main.findViewById(R.id.apDetail_GPS_explore).performClick();
		waitForPins(main, 1);
		// recreate() tears down and rebuilds the activity as a rotation would, and the new
		// instance must show the single Lobby AP pin again.
		pin(waitForPins(screen.recreate().get(), 1), "Lobby AP");
	}

	/**
	 * Polls for up to 10 s until the map view exists with exactly count children, each child taken
	 * as one pin, then returns the map view.
	 */
	private static ViewGroup waitForPins(LinemanActivity main, int count) {
		Waits.until(() -> main.findViewById(R.id.map) != null
				&& ((ViewGroup) main.findViewById(R.id.map)).getChildCount() == count, 10000);
		return main.findViewById(R.id.map);
	}

	/**
	 * findViewsWithText matches content descriptions as case-insensitive substrings. Requiring
	 * exactly one hit therefore also catches a second pin whose description contains the title.
	 */
	private static View pin(ViewGroup map, String title) {
		ArrayList<View> pins = new ArrayList<>();
		map.findViewsWithText(pins, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertTrue("no pin " + title, pins.size() == 1);
		return pins.get(0);
	}
}
