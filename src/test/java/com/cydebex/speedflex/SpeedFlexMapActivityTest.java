/*
 * Checks that a saved result's location opens SpeedFlexMapActivity with that result's pin, and
 * that the pin's info window leads back to the same result. The test inserts two results, finds
 * the Lobby row's id by name and opens its detail with that id. It taps the latitude and builds
 * the map from the intent that starts. It finds the pin by content description under the
 * MapFragment's view, then opens the info window and checks the intent that starts.
 */
package com.cydebex.speedflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydebex.speedflex.async.QueryParam;
import com.cydebex.speedflex.database.TestResultDataSource;
import com.cydebex.speedflex.helpers.TestResult;
import com.cydebex.testing.Waits;
import com.google.android.gms.maps.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A saved result's location opens the map with that result's pin, whose info window leads back. */
@RunWith(RobolectricTestRunner.class)
public class SpeedFlexMapActivityTest {

	@Test
	public void locationOfOneResultShowsItsPinAndTheInfoWindowOpensIt() {
		Context app = RuntimeEnvironment.getApplication();
		TestResultDataSource db = TestResultDataSource.getDataSource(app);
		db.open();
		// The data source is opened and emptied first, so only the two rows inserted here exist.
		SpeedFlexTesting.deleteAllResults(app);
		// The opened result is not the first row.
		db.createEntry(result("Roof test", 37.10, -122.10, "one"));
		db.createEntry(result("Lobby test", 37.30, -122.30, "two"));
		// Stays −1 unless a row named "Lobby test" is found; the loop keeps the id of the last
		// such row.
		int lobbyId = -1;
		for (TestResult saved : SpeedFlexTesting.query(app, QueryParam.MethodName.ALL_ENTRIES))
			if (saved.getName().equals("Lobby test"))
				lobbyId = saved.get_id();

		ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class,
				new Intent().putExtra("id", lobbyId)).setup().get();
		TextView title = detail.findViewById(R.id.edittexttitle);
		Waits.until(() -> "Lobby test".contentEquals(title.getText()), 5000);
		// Tapping the latitude starts the map for this result.
		detail.findViewById(R.id.lattxt).performClick();
		Intent toMap = shadowOf(detail).getNextStartedActivity();
		assertEquals(SpeedFlexMapActivity.class.getName(), toMap.getComponent().getClassName());

		SpeedFlexMapActivity map = Robolectric.buildActivity(SpeedFlexMapActivity.class, toMap).setup().get();
		// The map fragment is looked up in the activity's FragmentManager by its container id.
		MapFragment fragment = (MapFragment) map.getFragmentManager().findFragmentById(R.id.mapview);
		ViewGroup surface = (ViewGroup) fragment.getView();
		// Pins appear as children of the fragment's view, so the wait is for at least one.
		Waits.until(() -> surface.getChildCount() > 0, 5000);
		ArrayList<View> pins = new ArrayList<>();
		surface.findViewsWithText(pins, "Lobby test", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// Only the opened result's pin is drawn, not the Roof test row's.
		assertEquals(1, pins.size());

		pins.get(0).performClick();
		// After the pin is tapped, the info window is found by its "info_window" tag.
		View window = surface.findViewWithTag("info_window");
		assertNotNull(window);
		assertEquals("Lobby test", ((TextView) window.findViewById(R.id.balloon_item_title)).getText().toString());
		window.performClick();
		Intent back = shadowOf(map).getNextStartedActivity();
		assertEquals(ProjectDetailActivity.class.getName(), back.getComponent().getClassName());
		// The id carried back must be the one the detail was opened with.
		assertEquals(lobbyId, back.getIntExtra("id", -1));
	}

	/**
	 * Builds a result with every field set. Only name, position and pin colour vary between
	 * callers, and the file path is left empty.
	 */
	private static TestResult result(String name, double lat, double lon, String pin) {
		TestResult r = new TestResult();
		r.setName(name);
		r.setLatitude(lat);
		r.setLongitude(lon);
		r.setImagecolour(pin);
		r.setSrc_ip("192.168.1.20");
		r.setDest_ip("192.168.1.1");
		r.setDate("12092026");
		r.setTime("10.15.00");
		r.setProtocol("tcp");
		r.setLink("downlink");
		r.setFunction("zap");
		r.setFrequency("5180");
		r.setWifichannel("36");
		r.setSdkspeed("433.0");
		r.setFilepath("");
		r.setReadingsRSSI("-50");
		r.setReadingsSignalStrength("120");
		r.setSpeed_pktloss("0");
		return r;
	}
}
