/*
 * Drives an AP bootstrap from the Hall AP's detail screen against an ApStub reached through two
 * system properties. Each test logs in on ControllerStub, places the phone on an "office" network,
 * and lists the AP's network in the scan results. It then confirms the badge dialogs and joins the
 * AP's network once RemoteAccessController reports a bootstrap in progress. Afterwards it checks
 * the AP's settings, reboots and password, the static bootstrapSuccess flag, the toast, and that
 * Wi-Fi returns to "office". apNetworkJoined depends on the wifi field that openHallApDetail sets,
 * so the two must run in that order.
 */
package com.cydebex.lineman.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cydebex.lineman.BroadCastReceiverDialogActivity;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.R;
import com.cydebex.scg.model.APModel;
import com.cydebex.stubs.ap.ApStub;
import com.cydebex.stubs.controller.ControllerStub;
import com.cydebex.testing.Sessions;
import com.cydebex.testing.Waits;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Bootstrap an AP from its detail screen's status badge. The AP's SSH CLI is ApStub, on this
 * machine through the lineman.ap.host/port settings; Wi-Fi is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
public class BootstrapTest {

	/**
	 * MAC used to pick the Hall AP's row from the inventory and to read its description on the
	 * stub.
	 */
	private static final String HALL_MAC = "2C:C5:D3:0A:11:02";
	/**
	 * SSID of the AP's own network: it appears in the scan results, is offered first by the
	 * chooser, and is the network apNetworkJoined connects to.
	 */
	private static final String HALL_SSID = "Configure.Me-0A1102";

	private ControllerStub controller;
	private ApStub ap;
	/**
	 * Set in openHallApDetail and used afterwards to join networks and check which SSID is
	 * current.
	 */
	private WifiManager wifi;

	@Before
	public void setUp() throws Exception {
		controller = ControllerStub.start();
	}

	@After
	public void tearDown() throws Exception {
		// The AP stub exists only in tests that called startAp, hence the null check.
		controller.stop();
		if (ap != null) {
			ap.stop();
		}
		// Clearing the properties keeps a later test from reaching this test's stopped AP stub.
		System.clearProperty("lineman.ap.host");
		System.clearProperty("lineman.ap.port");
	}

	private void startAp(ApStub stub) throws Exception {
		ap = stub.start();
		// The app reads lineman.ap.host and lineman.ap.port to find the AP's SSH CLI, so they are
		// set only after the stub has started and knows its port.
		System.setProperty("lineman.ap.host", ap.host());
		System.setProperty("lineman.ap.port", String.valueOf(ap.port()));
	}

	/** Logs in, joins the office Wi-Fi, sees the AP's network and opens the Hall AP's detail. */
	private LinemanActivity openHallApDetail() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The location permission and the enabled GPS provider are set up before login.
		LinemanActivity main = Sessions.toMainScreen(controller);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration office = new WifiConfiguration();
		office.SSID = "\"office\"";
		// Adding and enabling "office" makes it the current connection; SSIDs carry quotes, which
		// is why later checks compare against "\"office\"".
		wifi.enableNetwork(wifi.addNetwork(office), true);
		wifi.reconnect();
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
				ShadowScanResult.newInstance(HALL_SSID, "2c:c5:d3:0a:11:09", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));

		// Waits for more than two inventory rows before searching them, so the Hall AP's row is
		// present.
		Waits.until(() -> main.findViewById(R.id.aplist) != null && ((ListView) main.findViewById(R.id.aplist)).getCount() > 2, 20000);
		ListView list = main.findViewById(R.id.aplist);
		for (int i = 0; i < list.getCount(); i++) {
			if (HALL_MAC.equals(((APModel) list.getItemAtPosition(i)).getApMac())) {
				// Clicks the row whose MAC is HALL_MAC rather than relying on list position.
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
			}
		}
		// The status badge appearing marks the Hall AP's detail as shown.
		Waits.until(() -> main.findViewById(R.id.apDetails_statusimage) != null, 20000);
		return main;
	}

	/** Status badge -> confirm -> "I am connected" in the two Wi-Fi dialogs -> AP reachable. */
	private void startBootstrapFromBadge(LinemanActivity main) {
		main.findViewById(R.id.apDetails_statusimage).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Each click opens the next dialog, so getLatestDialog after a click returns the dialog
		// that click raised.
		confirm.findViewById(R.id.btn_two).performClick();
		// The network dialog is recognised by its textviewConfigMeName view, which may appear
		// after a delay.
		Waits.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textviewConfigMeName) != null, 20000);
		Dialog networks = ShadowDialog.getLatestDialog();
		networks.findViewById(R.id.textviewYesIAmConnected).performClick();
		Dialog address = ShadowDialog.getLatestDialog();
		address.findViewById(R.id.textviewYesIAmConnected).performClick();
	}

	/** Once the app waits for it, the phone joins the AP's network (as the user does in the Wi-Fi settings). */
	private void apNetworkJoined(RemoteAccessController rac) {
		// Joining only after the app reports a bootstrap in progress matches the order in which
		// the app expects the connection.
		Waits.until(rac::getBootstrappProgressStatus, 20000);
		WifiConfiguration apNetwork = new WifiConfiguration();
		apNetwork.SSID = "\"" + HALL_SSID + "\"";
		wifi.enableNetwork(wifi.addNetwork(apNetwork), true);
		wifi.reconnect();
		WifiInfo info = wifi.getConnectionInfo();
		// The shadow's connection info must show a COMPLETED supplicant state and be set back on
		// the shadow before the broadcast tells the app that the state changed.
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
	}

	private String hallDescription() {
		synchronized (controller.state()) {
			// String.valueOf turns a null description into "null", so the contains and endsWith
			// checks never throw.
			return String.valueOf(controller.state().ap(HALL_MAC).description);
		}
	}

	@Test
	public void bootstrapPointsTheApAtTheControllerThenUploadsItsImei() throws Exception {
		// An LTE-equipped AP whose third lte argument is the IMEI that later appears in the
		// description.
		startAp(new ApStub("5.2.1.0.100").lte("present, active", "not present", "356938035643809", "enabled"));
		LinemanActivity main = openHallApDetail();
		startBootstrapFromBadge(main);
		RemoteAccessController rac = RemoteAccessController.getInstance(main);
		apNetworkJoined(rac);

		// Exactly one reboot with the bootstrap no longer in progress marks the end of a
		// successful run.
		Waits.until(() -> ap.reboots() == 1 && !rac.getBootstrappProgressStatus(), 30000);
		assertTrue(RemoteAccessController.bootstrapSuccess);
		// The AP must now point at the controller's host and carry the zone's mesh SSID and
		// passphrase.
		assertEquals(controller.host(), ap.setting("scg ip"));
		assertEquals("Mesh-DefaultZone", ap.setting("meshprov ssid"));
		assertEquals("mesh-pass-7781", ap.setting("meshprov passphrase"));
		Waits.until(() -> "\"office\"".equals(wifi.getConnectionInfo().getSSID()), 5000);
		assertEquals("Bootstrap of AP Hall AP completed successfully", ShadowToast.getTextOfLatestToast());

		// the LTE AP's IMEI goes into its description on the controller (Retry when the SZ check finds no DNS)
		Intent imeiUpload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		BroadCastReceiverDialogActivity upload = Robolectric.buildActivity(BroadCastReceiverDialogActivity.class, imeiUpload).setup().get();
		Button retry = upload.findViewById(R.id.btn_yes);
		// Either the upload finishes by itself or the button turns to Retry; Retry is clicked only
		// in the second case.
		Waits.until(() -> "Retry".contentEquals(retry.getText()) || hallDescription().contains("IMEI"), 20000);
		if ("Retry".contentEquals(retry.getText())) {
			retry.performClick();
		}
		// The description must end with " IMEI:" followed by the LTE IMEI.
		Waits.until(() -> hallDescription().endsWith(" IMEI:356938035643809"), 20000);
	}

	@Test
	public void anApThatRefusesTheLoginEndsWithTheFailureMessageAndTheOfficeWifiBack() throws Exception {
		// A changed password makes the AP refuse the app's login.
		startAp(new ApStub("5.2.1.0.100").password("changed-on-site"));
		LinemanActivity main = openHallApDetail();
		startBootstrapFromBadge(main);
		RemoteAccessController rac = RemoteAccessController.getInstance(main);
		apNetworkJoined(rac);

		Waits.until(() -> !rac.getBootstrappProgressStatus(), 30000);
		assertFalse(RemoteAccessController.bootstrapSuccess);
		// A refused login leaves the AP without a controller address.
		assertNull(ap.setting("scg ip"));
		Waits.until(() -> "\"office\"".equals(wifi.getConnectionInfo().getSSID()), 5000);
		assertEquals("Bootstrap of AP Hall AP failed. Check the AP connection and try again.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBootstrapThatFailsAfterTheNetworkChooserGoesBackToTheOfficeWifi() throws Exception {
		startAp(new ApStub("5.2.1.0.100").password("changed-on-site"));
		LinemanActivity main = openHallApDetail();
		startBootstrapFromBadge(main);
		RemoteAccessController rac = RemoteAccessController.getInstance(main);

		// the AP's network is not joined within 30 s: the app offers the nearby AP networks
		Waits.until(rac::getBootstrappProgressStatus, 20000);
		// Advancing the looper clock by 30 s passes the join timeout without joining, which makes
		// the app show its network chooser.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser's first item must be the Hall AP's network.
		assertEquals(HALL_SSID, ((ScanResult) chooser.getListView().getItemAtPosition(0)).SSID);
		shadowOf(chooser).clickOnItem(0);
		apNetworkJoined(rac);

		Waits.until(() -> !rac.getBootstrappProgressStatus(), 30000);
		assertFalse(RemoteAccessController.bootstrapSuccess);
		Waits.until(() -> "\"office\"".equals(wifi.getConnectionInfo().getSSID()), 5000);
	}

	@Test
	public void aFactoryFreshApGetsTheNewAdminPasswordTheUserTypes() throws Exception {
		// A 10.x AP that demands a new admin password on first login.
		startAp(new ApStub("10.0.0.0.100").requireNewPassword());
		LinemanActivity main = openHallApDetail();
		startBootstrapFromBadge(main);
		RemoteAccessController rac = RemoteAccessController.getInstance(main);
		apNetworkJoined(rac);

		// the AP asks for a new password: the session ends, Wi-Fi goes back and the app asks the user
		Waits.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.resetPassword) != null, 30000);
		// The new password is typed twice, once in each field, and the two must match.
		Dialog prompt = ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.resetPassword)).setText("Install#2024");
		((EditText) prompt.findViewById(R.id.confirmPassword)).setText("Install#2024");
		prompt.findViewById(R.id.submitButton).performClick();
		// Wi-Fi has gone back to "office", so the AP's network is joined again for the second
		// session.
		apNetworkJoined(rac);

		Waits.until(() -> ap.reboots() == 1 && !rac.getBootstrappProgressStatus(), 30000);
		assertTrue(RemoteAccessController.bootstrapSuccess);
		// The AP keeps the password the user typed.
		assertEquals("Install#2024", ap.currentPassword());
		// a 10.x image takes the controller as director and as wsgclient server
		assertEquals(controller.host(), ap.setting("director ip"));
		assertEquals(controller.host(), ap.setting("rpmkey wsgclient/wsgServerList"));
	}
}
