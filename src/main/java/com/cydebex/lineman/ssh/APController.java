/*
 * Joins a Wi-Fi access point by SSID and later returns the device to the network it used before.
 * setStaticConfig supplies the SSID and two secrets, and setAPConnectionNotification supplies the
 * listener. connectAP then saves the current Wi-Fi or mobile state, tries the password, registers
 * a supplicant-state receiver, and schedules one retry at 5 seconds and a give-up at 30 seconds.
 * The callbacks in action record the access point's network id and scan list, and on connection
 * they cancel both timers and report success; the give-up path calls restoreLastState and reports
 * failure.
 */
package com.cydebex.lineman.ssh;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.alretix.wifi.connecter.Wifi;
import com.cydebex.lineman.utils.LinemanUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.log4j.Logger;

public class APController {

	private static final String TAG = APController.class.getCanonicalName();
	private final Logger log = Logger.getLogger(APController.class);
	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;
	/**
	 * Receives supplicant state broadcasts for the target SSID and reports back through action; a
	 * new one is created on each connectAP call.
	 */
	private WiFiConfigurationReceiver<WifiStateNotifier> mWIFIStateChangedReceiver;
	private APConnectionNotifier apConnectionNotifyHandler;
	private Context mContext;
	private String ssid;
	private String password;
	private String serialNumber;
	private String staticIP;
	private String gateway;
	/**
	 * Network id of the Wi-Fi network active before connectAP, or -1 when none was saved;
	 * restoreLastState reconnects to it.
	 */
	private int savedNetworkId = -1;
	/**
	 * Id of the access point's configuration as reported by the receiver; -1 means there is
	 * nothing to remove on restore.
	 */
	private int apNetworkId = -1;
	/**
	 * Set only by the connected callback and cleared by connectAP, so at most one success is
	 * reported per attempt.
	 */
	private boolean isAPConnected;
	private boolean isMobileData = false;
	private List<ScanResult> scanResults;
	private Handler connectionFaliureHanlder;
	private Handler connectionRetryHanlder;
	/**
	 * Chooses which secret the retry tries next; configureAndAccessWifi flips it on every call
	 * that finds the SSID, so the serial number and the configured password alternate, starting
	 * with the serial number.
	 */
	boolean useSerialNumberAsPassword= true;
	/**
	 * Posted once, 5000 ms into each connectAP attempt, and never reposted, so each attempt gets a
	 * single retry.
	 */
	Runnable retryConnection =	new Runnable() {
		public void run() {
			Log.e("DEBUG", "Retry connection with new password");
			configureAndAccessWifi();
		}
	};
	
	/**
	 * Fires 30000 ms into an attempt unless a connection cancels it; it drops any pending retry,
	 * then restores the earlier network and reports failure, but only when a listener is set.
	 */
	Runnable stopConnection = new Runnable() {
		public void run() {
			Log.e("DEBUG", "connection stop");
			if(connectionRetryHanlder != null) {
				connectionRetryHanlder.removeCallbacks(retryConnection);
			}
			
			if(apConnectionNotifyHandler != null) {
				restoreLastState();
				apConnectionNotifyHandler.onAPConnectionUpdate(false);	
			}	
			
		}
	};
	private WifiStateNotifier action = new WifiStateNotifier() {
		@Override
		public void onWifiStateChange(boolean status) {
			Log.e(TAG, "Wifi state change notification status: " + status);
			if (status) {
				Log.e("DEBUG", "Connect to AP with ssid : " + ssid);
				// Only the first connected notification counts; later ones are ignored until
				// connectAP clears the flag. Both timers are cancelled so the give-up path cannot
				// undo the new connection.
				if (apConnectionNotifyHandler != null && !isAPConnected) {
					isAPConnected = true;
					connectionFaliureHanlder.removeCallbacks(stopConnection);
					connectionRetryHanlder.removeCallbacks(retryConnection);
					apConnectionNotifyHandler.onAPConnectionUpdate(true);
				}
			}
		}
		@Override
		public void onReceiveAPNetworkId(int networkId) {
			apNetworkId = networkId;
			Log.e(TAG, "apNetworkId == " + apNetworkId);
		}
		@Override
		public void onWifiScanListUpdate(List<ScanResult> scanResult) {	
			// Replaces the list that connectAP and the retry search for the SSID.
			scanResults = scanResult;
			Log.e("DEBUG", "Scan list updated");
		
		}
	};

	public APController(Context context) {
		mContext = context;
		connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager  = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if(wifiManager != null) {
			// Seeds the list with the last scan so connectAP can search it before a fresh scan
			// arrives.
			scanResults = wifiManager.getScanResults();
		}
	}

	/**
	 * Call before connectAP: ssid selects the scan result, and password and serialNumber are the
	 * two secrets tried.
	 */
	public void setStaticConfig(String ssid, String staticIP, String gateway,
			String password, String serialNumber) {
		this.ssid = ssid;
		this.staticIP = staticIP;
		this.gateway = gateway;
		this.password = password;
		this.serialNumber = serialNumber; 
		Log.e("DEBUG", "Password: " + (password != null ? "***" : null));
	}

	public void connectAP() {
		if (connectivityManager == null) {
			Log.e("DEBUG", "ConnectivityManager is null");
			return;
		}
		// Records what to restore later: with Wi-Fi up, its network id is saved; with only mobile
		// data up, the restore turns mobile data back on; with neither, isMobileData keeps its
		// previous value.
		if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnected()) {
			isMobileData = false;
			saveWifiState();
			Log.e("DEBUG", "wifi is enabled");
		} else if (connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE).isConnected()) {
			Log.e("DEBUG", "Mobile Data is enabled");
			isMobileData = true;
		}
		
		isAPConnected = false;
		ScanResult scanResult =null;
		// Linear search by exact SSID; if several entries match, the last one is kept.
		for(ScanResult result : scanResults) {
			if(result.SSID.equals(ssid)) {
				scanResult = result;
			}	
		}
		// The first attempt uses the configured password; without a matching scan result it is
		// skipped, and only the retry, after the list refreshes, can connect.
		if(mContext != null && wifiManager != null && scanResult != null && password !=null) {
			
			//connect with password
			boolean status = Wifi.connectToNewNetwork(mContext, wifiManager, scanResult, password ,20);
			Log.e("DEBUG", "First attempt with Password: " + status);
		} else {
			Log.e("DEBUG", " Scan result not available");
		}
		mWIFIStateChangedReceiver = new WiFiConfigurationReceiver<>(
				LinemanUtils.WiFiAssignment.WIFI_STATE, ssid);
		mWIFIStateChangedReceiver.setWifiSateNotification(action);
		registerWifiReceiver();
		
		// Wi-Fi is switched on if needed, and then a fresh scan is requested.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		Log.e("DEBUG", "Start Scan Wifi");
		wifiManager.startScan();

		// New handlers are created for each attempt; Handler() binds to the calling thread's
		// looper, so connectAP must run on a thread that has one.
		connectionFaliureHanlder = new Handler();
		connectionFaliureHanlder.postDelayed(stopConnection, 30000);
		connectionRetryHanlder= new Handler();
		connectionRetryHanlder.postDelayed(retryConnection, 5000);
		
	}

	private void registerWifiReceiver() {
		Log.e("DEBUG", "registerReceiver");
		if (mWIFIStateChangedReceiver != null && mContext != null) {
			IntentFilter intentFilter = new IntentFilter();
			 intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
			mContext.registerReceiver(mWIFIStateChangedReceiver, intentFilter);
		}
	}

	private void unregisterWifiReceiver() {
		Log.e("DEBUG", "unregisterReceiver");
		// Unregistering a receiver that is not registered throws, so failures are swallowed; this
		// lets restoreLastState run more than once.
		try {		
			if (mWIFIStateChangedReceiver != null && mContext != null)
				mContext.unregisterReceiver(mWIFIStateChangedReceiver);
		} catch (Exception e) {
			// receiver may not be registered
		}
	
	}

	private void saveWifiState() {
		if (wifiManager != null && wifiManager.isWifiEnabled()) {
			// getNetworkId gives -1 when no network is connected, which leaves nothing to restore.
			savedNetworkId = wifiManager.getConnectionInfo().getNetworkId();
			Log.e("DEBUG", "Old Network id is : " + savedNetworkId);
		}
	}

	/**
	 * Stops listening, forgets the access point's network and reconnects, then returns to mobile
	 * data or to the saved Wi-Fi network; mobile data takes precedence over the saved id.
	 */
	public void restoreLastState() {
		unregisterWifiReceiver();
		Log.e("DEBUG", "restoreLastState");
		Log.e("DEBUG","apNetworkId = "+apNetworkId +"savedNetworkId"+ savedNetworkId);
		if (wifiManager != null && apNetworkId != -1) {
			Log.e("DEBUG", "Disconnect to AP with network id " + apNetworkId);
			wifiManager.removeNetwork(apNetworkId);
			wifiManager.saveConfiguration();
			wifiManager.disconnect();
			wifiManager.reconnect();
		}
		if (wifiManager != null) {
			if (isMobileData) {
				Log.e("DEBUG", "Connect to Mobile Data");
				setMobileDataEnabled(true);
				wifiManager.setWifiEnabled(false);
				
			} else if (savedNetworkId != -1) {
				Log.e("DEBUG", "Connect to old network with network id "
						+ savedNetworkId);
				wifiManager.disconnect();
				wifiManager.enableNetwork(savedNetworkId, true);
				wifiManager.reconnect();
			}
		}
	}

	private void setMobileDataEnabled(boolean enabled) {
		final ConnectivityManager conman = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class conmanClass;
		try {
			// Reaches the hidden service behind ConnectivityManager through its mService field and
			// calls its setMobileDataEnabled(boolean); if either is absent or access is refused,
			// the exception is printed and the method returns.
			conmanClass = Class.forName(conman.getClass().getName());
			final Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField
					.get(conman);
			final Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

	}

	private void configureAndAccessWifi() {
	
		// A connection may land between the first attempt and the retry, and then there is nothing
		// to do.
		if(isAPConnected) {
			return;
		}
		ScanResult scanResult =null;
		for(ScanResult result : scanResults) {
			if(result.SSID.equals(ssid)) {
				scanResult = result;
			}	
		}
		if(scanResult == null) {
			Log.e("DEBUG", " Scan result not available");
			return;
		}
		// Both branches rebuild the configuration from the scan result's security type and
		// reconnect; they differ only in which secret they use.
		if(useSerialNumberAsPassword) {
			useSerialNumberAsPassword = false;
		
			WifiConfiguration wifiConfiguration = null;
			wifiConfiguration = Wifi.getWifiConfiguration(wifiManager, scanResult,
					Wifi.ConfigSec
							.getScanResultSecurity(scanResult));
			boolean status =Wifi.changePasswordAndConnect(mContext, wifiManager,
					wifiConfiguration, serialNumber, 20);
					Log.e("DEBUG","Password: serial number, Status: " + status);					
		} else {
			// reset the flag
			useSerialNumberAsPassword = true;
			WifiConfiguration wifiConfiguration = null;
			wifiConfiguration = Wifi.getWifiConfiguration(wifiManager, scanResult,
					Wifi.ConfigSec
							.getScanResultSecurity(scanResult));
			boolean status = Wifi.changePasswordAndConnect(mContext, wifiManager,
					wifiConfiguration, password, 20);
			Log.e("DEBUG","Password: configured, Status: " + status);				
		}
	}
	/**
	 * Set this before a connection or timeout can happen, since both skip reporting when it is
	 * null.
	 */
	public void setAPConnectionNotification(
			APConnectionNotifier apConnectionNotifyHandler) {
		this.apConnectionNotifyHandler = apConnectionNotifyHandler;
	}

}
