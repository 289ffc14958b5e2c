/*
 * Tests the Wi-Fi connect screen under Robolectric with a shadowed WifiManager. The first test
 * feeds one scan with two networks and presses both buttons. It checks that the first press saves
 * and joins the island network with one key, and that the second press changes that same saved
 * entry's key and re-enables it rather than adding a new one. The second test checks that both
 * buttons do nothing before any scan result has arrived.
 */
package com.alretix.wifi.connecter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;

/** The Wi-Fi connect screen joins island-2D9560 through Wifi, then changes its key. */
@RunWith(RobolectricTestRunner.class)
public class MyWifiConnectActivityTest {

	@Test
	public void joinsTheIslandNetworkThenReconnectsItWithTheOtherPassword() {
		MyWifiConnectActivity activity = Robolectric.buildActivity(MyWifiConnectActivity.class).setup().get();
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		ShadowWifiManager shadowWifi = shadowOf(wifi);
		// Only the second result has the island SSID and a WPA2-PSK capability; the open "office"
		// network must be left alone.
		shadowWifi.setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("office", "00:11:22:33:44:55", "[ESS]", -50, 2412),
				ShadowScanResult.newInstance("island-2D9560", "2c:c5:d3:2d:95:60", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));
		// one scan: its results broadcast reaches the screen (which starts the next scan itself)
		wifi.startScan();
		// Exactly two queued main-thread tasks are run rather than idling the looper, so the
		// screen's own follow-up scans are not all drained here.
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(Looper.getMainLooper()).runOneTask();

		activity.findViewById(R.id.wrongPassword).performClick();
		List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
		assertEquals(1, saved.size());
		WifiConfiguration island = saved.get(0);
		// WifiConfiguration keeps ASCII SSIDs and keys wrapped in double quotes, so the expected
		// values include them.
		assertEquals("\"island-2D9560\"", island.SSID);
		assertEquals("\"safsdfsdfdfsdf\"", island.preSharedKey);
		assertEquals("\"island-2D9560\"", wifi.getConnectionInfo().getSSID());

		activity.findViewById(R.id.rightPassword).performClick();
		saved = wifi.getConfiguredNetworks();
		assertEquals("the saved network is changed, not added again", 1, saved.size());
		// An unchanged networkId proves the existing configuration was updated in place.
		assertEquals(island.networkId, saved.get(0).networkId);
		assertEquals("\"WIFI_PASSWORD_PLACEHOLDER\"", saved.get(0).preSharedKey);
		// The shadow records the last network enabled as a Pair; .first holds its Integer id,
		// hence the cast.
		assertEquals(island.networkId, (int) shadowWifi.getLastEnabledNetwork().first);
		assertEquals(island.networkId, wifi.getConnectionInfo().getNetworkId());
	}

	@Test
	public void buttonsPressedBeforeAnyScanResultDoNothing() {
		MyWifiConnectActivity activity = Robolectric.buildActivity(MyWifiConnectActivity.class).setup().get();
		activity.findViewById(R.id.wrongPassword).performClick();
		activity.findViewById(R.id.rightPassword).performClick();
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// No configuration is saved, because the screen has not yet seen the network to join.
		assertEquals(0, wifi.getConfiguredNetworks().size());
	}
}
