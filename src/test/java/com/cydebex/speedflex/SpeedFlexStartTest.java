/*
 * Checks SpeedFlex's first-launch dialogs and its settings screen, with the device on Wi-Fi before
 * each test. The first two tests build LandingActivity and read the latest AlertDialog after each
 * step. The privacy consent appears until it is answered, and the location prompt follows when
 * both location providers are off. The last test saves settings from SettingsActivity into the
 * default shared preferences. It then checks that a new SettingsActivity and a new MeterActivity
 * both read those settings back.
 */
package com.cydebex.speedflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** SpeedFlex's first launch and its test settings. */
@RunWith(RobolectricTestRunner.class)
public class SpeedFlexStartTest {
	/**
	 * The application context, taken in setUp and used for strings, preferences and system
	 * services.
	 */
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SpeedFlexTesting.onWifi();
	}

	/**
	 * Presses the button, then drains the main looper so whatever the click posts, such as the
	 * next dialog, has run.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the text from the dialog's standard message view.
	 */
	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void firstLaunchAsksPrivacyConsentThenForLocationSettings() {
		LocationManager locations = app.getSystemService(LocationManager.class);
		// Both providers are turned off so that location is unavailable and the prompt is shown.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.privace_alert_message), message(privacy));
		click(privacy, DialogInterface.BUTTON_POSITIVE);
		SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.SWATSharedPrefs), Context.MODE_PRIVATE);
		// Accepting consent stores true under the analytics flag in the app's named preferences.
		assertTrue(prefs.getBoolean(app.getString(R.string.kAnalyticsFlag), false));

		AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.gps_alert_message), message(location));
		click(location, DialogInterface.BUTTON_POSITIVE);
		// Accepting the location prompt opens the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(landing).getNextStartedActivity().getAction());

		// later launches skip the consent and only ask for location again
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(LandingActivity.class).setup();
		assertEquals(app.getString(R.string.gps_alert_message), message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void consentIsAskedAgainWhenTheFirstLaunchEndsUnanswered() {
		// The first launch is destroyed with the consent dialog unanswered. No answer is stored,
		// so the next launch asks again.
		Robolectric.buildActivity(LandingActivity.class).setup().destroy();
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(LandingActivity.class).setup();
		assertEquals(app.getString(R.string.privace_alert_message), message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void settingsAreSavedAndTheMeterStartsFromThem() {
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		// Clicking the logo opens the settings screen.
		landing.findViewById(R.id.ruckuslogo).performClick();
		Intent open = shadowOf(landing).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		// Worked: progress −5 on the duration bar is saved as scan_time "5".
		settings.findViewById(R.id.uplink).performClick();
		settings.findViewById(R.id.udp).performClick();
		((SeekBar) settings.findViewById(R.id.seekbar)).setProgress(-5);
		((EditText) settings.findViewById(R.id.src_ip)).setText("127.0.0.1");
		// Going back to the meter saves the choices and finishes the settings screen.
		settings.findViewById(R.id.backToMeter).performClick();
		assertTrue(settings.isFinishing());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertTrue(prefs.getBoolean("info", false));
		assertEquals("127.0.0.1", prefs.getString("server", ""));
		assertEquals("uplink", prefs.getString("link", ""));
		assertEquals("udp", prefs.getString("protocol", ""));
		assertEquals("5", prefs.getString("scan_time", ""));
		// Function is not touched in this test yet is saved as "zap", and host is filled in as
		// well.
		assertEquals("zap", prefs.getString("function", ""));
		assertFalse(prefs.getString("host", "").isEmpty());

		// A new settings screen reads the saved values back into its fields.
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("127.0.0.1", ((EditText) again.findViewById(R.id.src_ip)).getText().toString());
		assertEquals("5", ((TextView) again.findViewById(R.id.seconds_textview)).getText().toString());

		// The meter starts from the saved settings: server as the destination, link as the
		// checkboxes, protocol as the radio button, and scan_time as the shown duration with a
		// trailing space.
		MeterActivity meter = Robolectric.buildActivity(MeterActivity.class).setup().get();
		assertEquals("127.0.0.1", ((EditText) meter.findViewById(R.id.destination_ip_field)).getText().toString());
		assertTrue(((CheckBox) meter.findViewById(R.id.uplink_checkbox)).isChecked());
		assertFalse(((CheckBox) meter.findViewById(R.id.downlink_checkbox)).isChecked());
		assertTrue(((RadioButton) meter.findViewById(R.id.udp)).isChecked());
		assertEquals("5 ", ((TextView) meter.findViewById(R.id.seek_value)).getText().toString());
	}
}
