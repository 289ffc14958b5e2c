/*
 * Handles Wi-Fi broadcasts: each one reads the current connection info, and the assignment chosen
 * at construction decides what is reported. WIFI_CONFIGURATION only forwards the filtered scan
 * list. WIFI_STATE also forwards that list, then compares the connected SSID with the target ssid
 * and reports whether it is connected. Listeners arrive through setWifiSateNotification, so no
 * callback fires until it has been called with a listener of the matching interface.
 */
package com.cydebex.lineman.ssh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.cydebex.lineman.utils.LinemanUtils;

import java.util.List;

import org.apache.log4j.Logger;

public class WiFiConfigurationReceiver<T> extends BroadcastReceiver {

	private final Logger log = Logger.getLogger(WiFiConfigurationReceiver.class);
	private WifiStateNotifier wifiStateNotifyHandler;
	private WifiConfigurationNotifier wifiConfigurationNotifier;
	private LinemanUtils.WiFiAssignment assignment;
	private String ssid;
	
	private static final String TAG = WiFiConfigurationReceiver.class.getName();
	
	public WiFiConfigurationReceiver (LinemanUtils.WiFiAssignment assignment){
		this.assignment = assignment;
	}
	
	/**
	 * The ssid is compared with the connected name after its quotes are stripped, so it must be
	 * given without quotes.
	 */
	public WiFiConfigurationReceiver (LinemanUtils.WiFiAssignment assignment, String ssid){
		this(assignment);
		this.ssid = ssid;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		SupplicantState supState = wifiInfo.getSupplicantState();
		Log.i(TAG, ""+supState);		
		String action = intent.getAction();
		if(assignment == LinemanUtils.WiFiAssignment.WIFI_CONFIGURATION){
			updateWifiScanList(action, wifiMgr.getScanResults());
			return;
		}
		
		if(assignment == LinemanUtils.WiFiAssignment.WIFI_STATE){
			updateWifiScanList(action, wifiMgr.getScanResults());
			String ssidChanged = wifiInfo.getSSID().toString();
			// Android wraps a UTF-8 SSID in double quotes, so a name reported as "Lab" with quotes
			// becomes Lab; only one quote is removed at each end.
			ssidChanged = ssidChanged.replaceAll("^\"|\"$", ""); // removing the quotes from the ssid
			Log.i(TAG,"wifi ssid is:"+ssidChanged);
			
			if(ssidChanged == null || ssidChanged.equals("<unknown ssid>"))
				return;
			
			if(ssid != null){
				// Both callbacks fire only for SupplicantState.COMPLETED on the target SSID, the
				// network id first and then true.
				if ((supState.equals(SupplicantState.COMPLETED))
						&& (ssidChanged.equals(ssid))) {
					
					if (wifiStateNotifyHandler != null){
						wifiStateNotifyHandler.onReceiveAPNetworkId(wifiInfo.getNetworkId());
						wifiStateNotifyHandler.onWifiStateChange(true);
						Log.i(TAG, "Connected to AP with SSID : " + ssid);
					}
				} else if (!ssidChanged.equals(ssid)
						|| !(supState.equals(SupplicantState.ASSOCIATED)
							|| supState.equals(SupplicantState.ASSOCIATING)
							|| supState.equals(SupplicantState.AUTHENTICATING)
							|| supState.equals(SupplicantState.FOUR_WAY_HANDSHAKE)
							|| supState.equals(SupplicantState.GROUP_HANDSHAKE))) {
					
					// Reached when the SSID differs, or when it matches but the state is none of
					// the five handshake states. For example, the target SSID in
					// FOUR_WAY_HANDSHAKE reports nothing, while the target SSID in DISCONNECTED
					// reports false.
					Log.i(TAG, "Trying connect to AP with SSID : " + ssid);
					if (wifiStateNotifyHandler != null){
						wifiStateNotifyHandler.onWifiStateChange(false);
					}
				}
			}
						
		}
  }
	
	/**
	 * Routes by runtime type and tests WifiStateNotifier first. Because that interface extends
	 * WifiConfigurationNotifier, such a listener fills only the state slot and gets no scan lists
	 * in WIFI_CONFIGURATION mode. Objects of neither type are ignored.
	 */
	@SuppressWarnings("unchecked")
	public void setWifiSateNotification(T wfInstance){
		
		if (wfInstance instanceof WifiStateNotifier){
			wifiStateNotifyHandler = (WifiStateNotifier) wfInstance;
		}
		else if (wfInstance instanceof WifiConfigurationNotifier){
			wifiConfigurationNotifier = (WifiConfigurationNotifier) wfInstance; 
		}
		
	}
	
	/**
	 * Only SCAN_RESULTS_AVAILABLE_ACTION delivers the filtered list, so other broadcasts reach
	 * listeners only through the state branch.
	 */
	private void updateWifiScanList(String action, List<ScanResult> scanResults){
		
		List<ScanResult> results = LinemanUtils.getFilteredResults(scanResults);
		
		if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			
			switch (assignment) {
				case WIFI_CONFIGURATION:
					if (wifiConfigurationNotifier != null){
						wifiConfigurationNotifier.onWifiScanListUpdate(results);
					}
					break;
				case WIFI_STATE:
					if (wifiStateNotifyHandler != null){
						wifiStateNotifyHandler.onWifiScanListUpdate(results);
					}
					break;
				}
			
		}
		
	}

}
