/*
 * Keeps the latest Wi-Fi scan results and lets two buttons try to join the network whose SSID
 * matches "island-2D9560". A broadcast receiver, registered in onResume and unregistered in
 * onPause, replaces mScanResults on each scan-results broadcast and then starts another scan, so
 * scanning repeats while the activity is in front. Both click handlers read those results and hand
 * the matching entry to the Wifi helper.
 */
package com.alretix.wifi.connecter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.List;

public class MyWifiConnectActivity extends Activity {
    private WifiManager mWifiManager;
    Button wrongPassword;
    Button rightPassword;
    
	private List<ScanResult> mScanResults;

    
    /**
     * Restarting the scan inside the handler keeps results refreshing until onPause unregisters
     * the receiver.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                mScanResults = mWifiManager.getScanResults();

                for(ScanResult result : mScanResults){
                }

                mWifiManager.startScan();
            }
        }
    };


    /**
     * Null or blank input returns an empty string.
     */
    static public String getSSID(String mac) {

        if(mac == null || mac.trim().equalsIgnoreCase("")){
            return "";
        }

        // Clamping to 0 lets strings shorter than eight characters be used whole; for
        // "00:11:22:2D:95:60" (17 characters) start is 9, giving "2D:95:60" and then
        // "island-2D9560".
        int start = Math.max(0, mac.length() - 8);
        String tmpOne = "island-" + mac.substring(start).replace(":","");

        return tmpOne; // "island-" plus the last MAC digits without colons
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_content);

        mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        wrongPassword = (Button) findViewById(R.id.wrongPassword);
        rightPassword = (Button) findViewById(R.id.rightPassword);
        
        wrongPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
            	
            	// mScanResults is set only by the receiver, so the click does nothing until a
            	// scan-results broadcast has arrived.
            	if(mScanResults == null){
            		return;
            	}
            	for(ScanResult result : mScanResults){
            		// The match ignores case, and every matching scan entry triggers its own
            		// connection attempt.
            		if(result.SSID.equalsIgnoreCase("island-2D9560")){
            			boolean success = Wifi.connectToNewNetwork(getApplicationContext(), mWifiManager, result,"safsdfsdfdfsdf", 20);
            			Log.e("","wrongPassword: "+ success);
            		}
            	}
			}
        	
        });
        rightPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
            	
            	if(mScanResults == null){
            		return;
            	}
            	for(ScanResult result : mScanResults){
            		if(result.SSID.equalsIgnoreCase("island-2D9560")){
            			// The configuration is built from the scan entry with its detected
            			// security type before the password change and connect call.
            			WifiConfiguration config = Wifi.getWifiConfiguration(mWifiManager, result, Wifi.ConfigSec.getScanResultSecurity(result));
            			boolean success = Wifi.changePasswordAndConnect(getApplicationContext(), mWifiManager, config, "WIFI_PASSWORD_PLACEHOLDER", 10);
            			Log.e("","rightPassword: " + success);
            		}
            	}
			}
        	
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(mReceiver, intentFilter);
        // The scan starts after registration so its first results broadcast reaches the receiver.
        mWifiManager.startScan();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(mReceiver);
    }


}
