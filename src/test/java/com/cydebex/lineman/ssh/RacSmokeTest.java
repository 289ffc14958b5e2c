package com.cydebex.lineman.ssh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.stubs.ap.ApStub;
import com.cydebex.testing.Waits;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class RacSmokeTest {
	@Test
	public void smoke() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		ApStub ap = new ApStub("5.2.1.0.100").lte("present, active", "not present", "356938035643809", "enabled").start();
		System.setProperty("lineman.ap.host", ap.host());
		System.setProperty("lineman.ap.port", "" + ap.port());
		try {
			Application app = RuntimeEnvironment.getApplication();
			LinemanApplication.getInstance().setControllerIP("10.0.0.5");
			LinemanApplication.getInstance().setControlNatIp("");
			LinemanApplication.getInstance().setScgVersion("5.2.2.0.317");
			WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
			WifiConfiguration office = new WifiConfiguration();
			office.SSID = "\"office\"";
			int officeId = wm.addNetwork(office);
			wm.enableNetwork(officeId, true);
			wm.reconnect();
			ScanResult sr = new ScanResult();
			sr.SSID = "Configure.Me-DDEEFF";
			sr.BSSID = "aa:bb:cc:dd:ee:ff";
			sr.capabilities = "[WPA2-PSK-CCMP][ESS]";
			shadowOf(wm).setScanResults(Arrays.asList(sr));
			System.out.println("conn " + wm.getConnectionInfo().getSSID());
			LinemanUtils.contextUtil = app;
			com.cydebex.lineman.utils.LinemanSharedPreference.initializeInstance(app.getSharedPreferences("linemanpref", 0));
			RemoteAccessController rac = RemoteAccessController.getInstance(app);
			rac.setMacAddress("AA:BB:CC:DD:EE:FF");
			rac.setSerialNumber("123456789012");
			rac.setBootstrapApName("Lobby");
			rac.setMeshSSID("mesh-1");
			rac.setPassPhrase("pp-secret");
			rac.connectToAP();
			System.out.println("conn after " + wm.getConnectionInfo().getSSID());
			android.net.wifi.WifiInfo wi = wm.getConnectionInfo();
			shadowOf(wi).setSupplicantState(SupplicantState.COMPLETED);
			shadowOf(wm).setConnectionInfo(wi);
			System.out.println("state " + wm.getConnectionInfo().getSupplicantState());
			app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
			Waits.until(() -> ap.reboots() > 0 && !rac.getBootstrappProgressStatus(), 30000);
			System.out.println("settings " + ap.setting("scg ip") + " " + ap.setting("meshprov ssid") + " " + ap.setting("meshprov passphrase"));
			assertTrue(RemoteAccessController.bootstrapSuccess);
			Waits.until(() -> true, 100);
			System.out.println("conn end " + wm.getConnectionInfo().getSSID());
		} finally {
			ap.stop();
			System.clearProperty("lineman.ap.host");
			System.clearProperty("lineman.ap.port");
		}
	}
}
