/*
 * Receives the filtered Wi-Fi scan list from WiFiConfigurationReceiver on each scan-results
 * broadcast.
 */
package com.cydebex.lineman.ssh;

import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiConfigurationNotifier {

	public void onWifiScanListUpdate(List<ScanResult> scanResultList);
}
