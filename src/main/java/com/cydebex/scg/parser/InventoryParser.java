/*
 * Parses one page of the access point inventory from a response whose "data" object holds a "list"
 * of devices and an optional "totalCount". Each device becomes an APModel filled from its own
 * fields and from its nested "specificationConfiguration" object, and is tagged with the page's
 * start index and batch size. The total count is kept on the instance so getTotalAPsAvailable can
 * be called after parse.
 */
package com.cydebex.scg.parser;

import android.util.Log;

import com.cydebex.scg.model.APModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryParser implements JSONParser<ArrayList<APModel>> {
	private static final String TAG = "InventoryParser";
	/**
	 * Keeps its value between parse calls on the same instance. It changes only when a response
	 * has a "totalCount" key, and a JSON null there sets it to 0.
	 */
	private long totalAPsCount;

	private int startIndex;
	private int batchSize;

	/**
	 * With no paging values the batch tag becomes "0-0".
	 */
	public InventoryParser() {
		this.startIndex = 0;
		this.batchSize = 0;
	}

	public InventoryParser(int startIndex, int batchSize) {
		this.startIndex = startIndex;
		this.batchSize = batchSize;
	}

	@Override
	public ArrayList<APModel> parse(JSONObject response) {
		ArrayList<APModel> entryList = new ArrayList<APModel>();

		try {
			JSONObject data = response.getJSONObject("data");
			if (data.has("totalCount"))
				totalAPsCount = data.isNull("totalCount") ? 0 : data.getLong("totalCount");

			JSONArray apArray = data.getJSONArray("list");
			for (int i = 0; i < apArray.length(); i++) {
				JSONObject apJSON = apArray.getJSONObject(i);
				// specificationConfiguration is read with getJSONObject, so a device lacking it
				// throws and the whole page is lost, not just that device.
				JSONObject specConfigJSON = apJSON.getJSONObject("specificationConfiguration");
				APModel apModel = new APModel();
				apModel.setApMac(apJSON.isNull("apMac") ? "" : apJSON.getString("apMac"));
				apModel.setClientCount(apJSON.isNull("clientCount") ? 0 : apJSON.getInt("clientCount"));
				apModel.setCpMac(apJSON.isNull("cpMac") ? "" : apJSON.getString("cpMac"));
				apModel.setDeviceName(apJSON.isNull("deviceName") ? "" : apJSON
						.getString("deviceName"));
				apModel.setLastSeenTime(apJSON.isNull("lastSeenTime") ? 0 : apJSON
						.getInt("lastSeenTime"));
				// A missing or null location is reported as "Factory" instead of an empty string.
				apModel.setLocation(apJSON.isNull("location") ? "Factory" : apJSON
						.getString("location"));
				apModel.setModel(apJSON.isNull("model") ? "" : apJSON.getString("model"));
				apModel.setRegistrationTime(apJSON.isNull("registrationTime") ? "" : apJSON
						.getString("registrationTime"));
				apModel.setSerial(apJSON.isNull("serial") ? "" : apJSON.getString("serial"));
				apModel.setConfigStatus(apJSON.isNull("configStatus") ? "" : apJSON
						.getString("configStatus"));
				apModel.setZoneName(apJSON.isNull("zoneName") ? "" : apJSON.getString("zoneName"));
				apModel.setFwVersion(apJSON.isNull("fwVersion") ? "" : apJSON
						.getString("fwVersion"));
				apModel.setIp(apJSON.isNull("ip") ? "" : apJSON.getString("ip"));
				apModel.setExtIp(apJSON.isNull("extIp") ? "" : apJSON.getString("extIp"));
				apModel.setDescription(apJSON.isNull("description") ? "" : apJSON
						.getString("description"));
				apModel.setMobilityZoneUUID(apJSON.isNull("mobilityZoneUUID") ? "" : apJSON
						.getString("mobilityZoneUUID"));
				apModel.setDeviceGps(apJSON.isNull("gpsInfo") ? "" : apJSON.getString("gpsInfo"));
				apModel.setWifi0WlanService(specConfigJSON.isNull("wifi0WlanService") ? "" : specConfigJSON.getString("wifi0WlanService"));
				apModel.setWifi1WlanService(specConfigJSON.isNull("wifi1WlanService") ? "" : specConfigJSON.getString("wifi1WlanService"));
				apModel.setDeviceIPSetting(specConfigJSON.isNull("deviceIpSetting") ? "" : specConfigJSON.getString("deviceIpSetting"));
				apModel.setCountryCode(specConfigJSON.isNull("countryCode") ? "" : specConfigJSON.getString("countryCode"));
				apModel.setMeshupLinkEntry(specConfigJSON.isNull("meshUplinkEntry") ? "" : specConfigJSON.getString("meshUplinkEntry"));
				apModel.setDeviceDescription(specConfigJSON.isNull("deviceDescription") ? "" : specConfigJSON.getString("deviceDescription"));
				apModel.setApLogin(specConfigJSON.isNull("apLogin") ? "" : specConfigJSON.getString("apLogin"));
				apModel.setApPass(specConfigJSON.isNull("apPass") ? "" : specConfigJSON.getString("apPass"));
				// The tag joins the constructor's values, so startIndex 100 with batchSize 50
				// gives "100-50", and all entries from one page share the tag.
				apModel.setBatchTag(startIndex + "-" + batchSize);
				entryList.add(apModel);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, e.toString());
			// Any parse error discards the entries already built and returns null, so callers must
			// check for null before using the list.
			return null;
		}
		return entryList;
	}

	public long getTotalAPsAvailable() {
		return totalAPsCount;
	}

}
