/*
 * Runs real speed tests from MeterActivity against a responder at 127.0.0.1. Before each test,
 * openMeter puts the device on Wi-Fi, builds the meter, sets the destination and clears stored
 * results. The choose helper sets protocol, directions and duration. Each test presses start and
 * polls until results are stored or the button reads Start again. It then checks the stored rows
 * through the query helper and the result views added to the recent-results layout. Two further
 * tests check that cancelling, and a readings file that cannot be read, each end the run with
 * nothing stored.
 */
package com.cydebex.speedflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydebex.speedflex.async.QueryParam;
import com.cydebex.speedflex.helpers.TestResult;
import com.cydebex.speedflex.utils.Constants;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Speed tests from the meter screen against the engine's responder on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MeterActivityTest {
	/**
	 * Rebuilt in openMeter before each test, along with start, the button that both starts and
	 * cancels a run.
	 */
	private MeterActivity meter;
	private Button start;

	@Before
	public void openMeter() {
		SpeedFlexTesting.onWifi();
		meter = Robolectric.buildActivity(MeterActivity.class).setup().get();
		start = (Button) meter.findViewById(R.id.startButton);
		((EditText) meter.findViewById(R.id.destination_ip_field)).setText("127.0.0.1");
		// Clears results left by an earlier test, so the counts below start from zero.
		SpeedFlexTesting.deleteAllResults(meter);
	}

	/**
	 * Each checkbox is clicked only when its state differs from the wanted one, since a click
	 * toggles it. Duration maps to bar progress as seconds minus 10, so 2 s sets progress −8.
	 */
	private void choose(int protocol, boolean up, boolean down, int seconds) {
		meter.findViewById(protocol).performClick();
		CheckBox upBox = (CheckBox) meter.findViewById(R.id.uplink_checkbox);
		CheckBox downBox = (CheckBox) meter.findViewById(R.id.downlink_checkbox);
		if (upBox.isChecked() != up) upBox.performClick();
		if (downBox.isChecked() != down) downBox.performClick();
		((SeekBar) meter.findViewById(R.id.test_duration_seekbar)).setProgress(seconds - 10);
	}

	private ArrayList<TestResult> stored() {
		return SpeedFlexTesting.query(meter, QueryParam.MethodName.ALL_ENTRIES);
	}

	/**
	 * Parses with the default locale's NumberFormat, which reads the leading number and ignores
	 * any text after it.
	 */
	private static float mbps(String text) throws Exception {
		return NumberFormat.getInstance().parse(text).floatValue();
	}

	@Test
	public void udpInBothDirectionsIsMeasuredStoredAndShown() throws Exception {
		choose(R.id.udp, true, true, 2);
		start.performClick();
		// While a run is on, the start button reads Cancel.
		assertEquals("Cancel", start.getText().toString());
		// the uplink pass is stored: the downlink pass runs and the run is still on
		SpeedFlexTesting.until(() -> stored().size() == 1, 10000);
		assertEquals("Cancel", start.getText().toString());

		LinearLayout recent = (LinearLayout) meter.findViewById(R.id.hosting_view);
		// Waits up to 15 s for two result views and for the label to return to Start, which marks
		// the end of the run.
		SpeedFlexTesting.until(() -> recent.getChildCount() == 2 && start.getText().toString().equals("Start"), 15000);
		ArrayList<TestResult> rows = stored();
		assertEquals(2, rows.size());
		// The uplink row comes before the downlink row.
		assertEquals("uplink", rows.get(0).getLink());
		assertEquals("downlink", rows.get(1).getLink());
		for (int i = 0; i < 2; i++) {
			TestResult row = rows.get(i);
			assertEquals("udp", row.getProtocol());
			assertTrue(mbps(row.getReadingsSignalStrength()) > 1);
			assertTrue(mbps(row.getSpeed_pktloss()) >= 0);
			// newest first
			TextView speed = (TextView) recent.getChildAt(1 - i).findViewById(R.id.speed_textview);
			// The shown speed is the stored reading with "Mbps" appended.
			assertEquals(row.getReadingsSignalStrength() + "Mbps", speed.getText().toString());
		}
		assertEquals("DOWN", ((TextView) recent.getChildAt(0).findViewById(R.id.link_textview)).getText().toString());
	}

	@Test
	public void tcpUplinkIsMeasuredAndStored() throws Exception {
		choose(R.id.tcp, true, false, 1);
		start.performClick();
		LinearLayout recent = (LinearLayout) meter.findViewById(R.id.hosting_view);
		SpeedFlexTesting.until(() -> recent.getChildCount() == 1, 10000);
		TestResult row = stored().get(0);
		assertEquals("uplink", row.getLink());
		assertEquals("tcp", row.getProtocol());
		assertTrue(mbps(row.getReadingsSignalStrength()) > 1);
		assertEquals("UP", ((TextView) recent.getChildAt(0).findViewById(R.id.link_textview)).getText().toString());
	}

	@Test
	public void cancelStopsTheRunAndItsSecondDirection() throws Exception {
		choose(R.id.tcp, true, true, 3);
		start.performClick();
		// cancelled within the uplink pass
		Thread.sleep(1500);
		// Drains the main looper so UI work posted by the running test is done before the second
		// click.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Clicking again while running cancels and shows a dialog, which must be gone once the
		// label returns to Start.
		start.performClick();
		Dialog cancelling = ShadowDialog.getLatestDialog();
		long cancelled = System.currentTimeMillis();
		SpeedFlexTesting.until(() -> start.getText().toString().equals("Start"), 1500);
		assertFalse(cancelling.isShowing());
		// a run that went on (or a downlink pass after it) would be stored within 4 s
		Thread.sleep(Math.max(0, 4500 - (System.currentTimeMillis() - cancelled)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, stored().size());
	}

	/** A folder where the readings file goes: the engine writes no readings, and the run still ends, storing nothing. */
	@Test
	public void aRunWhoseReadingsCannotBeReadStillEnds() throws Exception {
		// A directory is put where the readings file is expected, so reading it fails.
		File readings = new File(Constants.READINGS_FILE_PATH);
		readings.delete();
		readings.mkdirs();
		choose(R.id.tcp, true, false, 1);
		start.performClick();
		SpeedFlexTesting.until(() -> start.getText().toString().equals("Start"), 10000);
		assertEquals(0, stored().size());
		// Removes that directory so the readings path is free for later tests.
		readings.delete();
	}
}
