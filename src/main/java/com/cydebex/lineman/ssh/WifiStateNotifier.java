/*
 * Adds connection-state and network-id callbacks to scan updates; WiFiConfigurationReceiver calls
 * them in WIFI_STATE mode.
 */
package com.cydebex.lineman.ssh;

public interface WifiStateNotifier extends WifiConfigurationNotifier {

	public void onWifiStateChange(boolean connected);
	public void onReceiveAPNetworkId(int apNetworkId);
}
