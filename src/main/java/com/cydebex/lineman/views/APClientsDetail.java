/*
 * Shows the details of one wireless client: MAC, IP, OS type, AP IP and MAC, SSID, RSSI, and
 * packet and byte counters. onCreateView looks up the text views, and onResume then calls
 * loadData, which fills them from the APClient given to the constructor. The views must therefore
 * be created before loadData runs. With the no-argument constructor apClient is null and the views
 * keep their layout text.
 */
package com.cydebex.lineman.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydebex.lineman.BaseFragment;
import com.cydebex.lineman.R;
import com.cydebex.scg.model.APClient;

import org.apache.log4j.Logger;

public class APClientsDetail extends BaseFragment {
	private final Logger log = Logger.getLogger(APClientsDetail.class);
	private static final String TAG = APClientsDetail.class.getName();
	private APClient apClient;
	private TextView deviceMac, deviceIp, deviceOsType, apIp, apMac, ssid, rssi, packetsReceived, packetsTransmitted, bytesReceived, bytesTransmitted;

	public APClientsDetail(APClient apClient) {
		// Kept through a rotation, which would recreate it without the values given here.
		setRetainInstance(true);
		this.apClient = apClient;
	}

	public APClientsDetail() {

	}

	@Override
	public void loadData() {
		log.debug(TAG + ",loadData,Start");
		// With no client the views are left as inflated.
		if (apClient != null) {
			deviceMac.setText(apClient.getDeviceMac());
			deviceIp.setText(apClient.getDeviceIp());
			deviceOsType.setText(apClient.getOsType());
			apIp.setText(apClient.getApIp());
			apMac.setText(apClient.getApMac());
			ssid.setText(apClient.getSsid());
			rssi.setText(apClient.getRssi());
			packetsReceived.setText(apClient.getPacketsReceived());
			packetsTransmitted.setText(apClient.getPacketsTransmitted());
			bytesReceived.setText(apClient.getBytesReceived());
			bytesTransmitted.setText(apClient.getBytesTransmitted());
		}
		log.debug(TAG + ",loadData,End");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflator) {
		super.onCreateOptionsMenu(menu, menuInflator);
		// Clears the menu and adds no items of its own, so this screen shows no actions from other
		// fragments.
		menu.clear();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.debug(TAG + ",onCreateView,Start");
		View view = inflater.inflate(R.layout.apclientdetail, container, false);
		deviceMac = (TextView) view.findViewById(R.id.deviceMac);
		deviceIp = (TextView) view.findViewById(R.id.deviceIP);
		deviceOsType = (TextView) view.findViewById(R.id.deviceOSType);
		apIp = (TextView) view.findViewById(R.id.apIp);
		apMac = (TextView) view.findViewById(R.id.apMacId);
		ssid = (TextView) view.findViewById(R.id.ssid);
		rssi = (TextView) view.findViewById(R.id.rssi);
		packetsReceived = (TextView) view.findViewById(R.id.packetsReceived);
		packetsTransmitted = (TextView) view.findViewById(R.id.packetsTransmitted);
		bytesReceived = (TextView) view.findViewById(R.id.bytesReceived);
		bytesTransmitted = (TextView) view.findViewById(R.id.bytesTransmitted);
		log.debug(TAG + ",onCreateView,End");
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onResume() {
		log.debug(TAG + ",onResume,Start");
		super.onResume();
		// Filling the views here refreshes them each time the fragment returns to the foreground,
		// always after onCreateView has assigned them.
		loadData();
		log.debug(TAG + ",onResume,End");
	}
}
