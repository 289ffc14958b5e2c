/*
 * Saves a Wi-Fi configuration for a scanned network, or changes the key of a saved one, and then
 * enables that network and reconnects. connectToNewNetwork and changePasswordAndConnect both work
 * out the security label with ConfigSec. When the network is open, they first trim the saved open
 * networks. They then write the configuration through WifiManager, persist it with
 * saveConfiguration and finish in connectToConfiguredNetwork. ConfigSec maps scan capabilities and
 * saved key-management flags to one of four labels, and fills in the key fields to match the
 * label.
 */
package com.alretix.wifi.connecter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a Wi-Fi network seen in a scan: saves a configuration for it (open, WEP or WPA key) and
 * connects to it. At most numOpenNetworksKept open networks stay saved; older ones are removed.
 */
public class Wifi {

	public static boolean connectToNewNetwork(Context context, WifiManager wifiManager,
			ScanResult scanResult, String password, int numOpenNetworksKept) {
		String security = ConfigSec.getScanResultSecurity(scanResult);
		if (ConfigSec.OPEN.equals(security)) {
			checkForExcessOpenNetworkAndSave(wifiManager, numOpenNetworksKept);
		}
		WifiConfiguration config = new WifiConfiguration();
		// A configuration holds its SSID in double quotes, so the scanned name is wrapped;
		// getWifiConfiguration compares against the same quoted form.
		config.SSID = quoted(scanResult.SSID);
		config.BSSID = scanResult.BSSID;
		ConfigSec.setupSecurity(config, security, password);
		int id = wifiManager.addNetwork(config);
		// addNetwork returns -1 when it rejects the configuration; nothing is saved or enabled in
		// that case.
		if (id == -1) {
			return false;
		}
		config.networkId = id;
		wifiManager.saveConfiguration();
		return connectToConfiguredNetwork(wifiManager, config);
	}

	/** The saved configuration for this scan result with the given security, or null. */
	public static WifiConfiguration getWifiConfiguration(WifiManager wifiManager,
			ScanResult scanResult, String security) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null || scanResult == null) {
			return null;
		}
		String ssid = quoted(scanResult.SSID);
		for (WifiConfiguration config : configs) {
			// A null security matches any saved security label, and the first configuration with
			// the same quoted SSID is returned.
			if (ssid.equals(config.SSID)
					&& (security == null || security.equals(ConfigSec.getWifiConfigurationSecurity(config)))) {
				return config;
			}
		}
		return null;
	}

	public static boolean changePasswordAndConnect(Context context, WifiManager wifiManager,
			WifiConfiguration config, String newPassword, int numOpenNetworksKept) {
		if (config == null) {
			return false;
		}
		String security = ConfigSec.getWifiConfigurationSecurity(config);
		if (ConfigSec.OPEN.equals(security)) {
			// this network is already saved and counted, so no room is needed for a new one
			checkForExcessOpenNetworkAndSave(wifiManager, numOpenNetworksKept + 1);
		}
		ConfigSec.setupSecurity(config, security, newPassword);
		// As with addNetwork, -1 means the update was rejected, so nothing is saved or connected.
		if (wifiManager.updateNetwork(config) == -1) {
			return false;
		}
		wifiManager.saveConfiguration();
		return connectToConfiguredNetwork(wifiManager, config);
	}

	private static boolean connectToConfiguredNetwork(WifiManager wifiManager, WifiConfiguration config) {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		// Passing true disables the other saved networks, so the device joins this one; the result
		// of reconnect becomes the caller's result.
		if (!wifiManager.enableNetwork(config.networkId, true)) {
			return false;
		}
		return wifiManager.reconnect();
	}

	private static void checkForExcessOpenNetworkAndSave(WifiManager wifiManager, int numOpenNetworksKept) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null) {
			return;
		}
		List<WifiConfiguration> open = new ArrayList<WifiConfiguration>();
		for (WifiConfiguration config : configs) {
			if (ConfigSec.OPEN.equals(ConfigSec.getWifiConfigurationSecurity(config))) {
				open.add(config);
			}
		}
		// the new one will be one more; keep the highest priorities
		boolean removed = false;
		// Each pass drops the open network with the lowest priority, and the first one found on
		// ties. For example, with a limit of 10 and 10 saved open networks, one is removed,
		// leaving 9 plus the new one. A limit of 0 or less removes every open network, and the
		// isEmpty check then ends the loop.
		while (open.size() >= numOpenNetworksKept && !open.isEmpty()) {
			WifiConfiguration oldest = open.get(0);
			for (WifiConfiguration config : open) {
				if (config.priority < oldest.priority) {
					oldest = config;
				}
			}
			open.remove(oldest);
			// saveConfiguration runs only when at least one removal succeeded.
			removed |= wifiManager.removeNetwork(oldest.networkId);
		}
		if (removed) {
			wifiManager.saveConfiguration();
		}
	}

	private static String quoted(String s) {
		return "\"" + s + "\"";
	}

	public static class ConfigSec {

		public static final String OPEN = "Open";
		public static final String WEP = "WEP";
		public static final String PSK = "PSK";
		public static final String EAP = "EAP";

		public static String getScanResultSecurity(ScanResult scanResult) {
			String cap = scanResult.capabilities != null ? scanResult.capabilities : "";
			// Order matters: a capabilities string that contains both PSK and EAP counts as PSK,
			// and missing capabilities count as open.
			if (cap.contains(WEP)) {
				return WEP;
			} else if (cap.contains(PSK)) {
				return PSK;
			} else if (cap.contains(EAP)) {
				return EAP;
			}
			return OPEN;
		}

		static String getWifiConfigurationSecurity(WifiConfiguration config) {
			if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
				return PSK;
			}
			if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
					|| config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
				return EAP;
			}
			// With no WPA key management set, a key in slot 0 marks the network as WEP.
			return config.wepKeys[0] != null ? WEP : OPEN;
		}

		static void setupSecurity(WifiConfiguration config, String security, String password) {
			// Clearing first stops flags from an earlier security type from surviving a change.
			config.allowedKeyManagement.clear();
			if (PSK.equals(security)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				if (password != null && password.length() > 0) {
					// A 64-hex-digit key is stored as it is; any other passphrase is quoted, so
					// secret becomes "secret". A null or empty password keeps the existing key.
					config.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password : quoted(password);
				}
			} else if (WEP.equals(security)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				if (password != null && password.length() > 0) {
					// Keys of 10, 26 or 58 hex digits are stored as they are; other keys are
					// quoted, and slot 0 is always the transmit key.
					config.wepKeys[0] = password.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}")
							? password : quoted(password);
				}
				config.wepTxKeyIndex = 0;
			} else if (EAP.equals(security)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
				config.enterpriseConfig.setPassword(password);
			} else {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
		}
	}
}
