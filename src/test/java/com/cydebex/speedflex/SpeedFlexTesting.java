package com.cydebex.speedflex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device state the SpeedFlex screens read: joined to a Wi-Fi network. */
final class SpeedFlexTesting {
	private SpeedFlexTesting() {
	}

	static void onWifi() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		WifiManager wm = app.getSystemService(WifiManager.class);
		shadowOf(wm).setDhcpInfo(new DhcpInfo());
		shadowOf(wm).setScanResults(new ArrayList<>());
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Lab");
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(wm).setConnectionInfo(info);
	}
}
