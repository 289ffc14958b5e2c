/*
 * Parses a page of access point inventory where "list" and "totalCount" sit at the top level of
 * the response. Each device yields an APModel with its MAC, name, position, location, config state
 * and an Alarm holding its critical, major, minor and warning counts. Every model is tagged with
 * the page's start index and batch size.
 */
package com.cydebex.scg.parser;

import android.util.Log;

import com.cydebex.scg.model.APModel;
import com.cydebex.scg.model.Alarm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryParser_30 implements JSONParser<ArrayList<APModel>> {
	private static final String TAG = "InventoryParser";
	private long totalAPsCount;

	private int startIndex;
	private int batchSize;

	public InventoryParser_30() {
		this.startIndex = 0;
		this.batchSize = 0;
	}

	public InventoryParser_30(int startIndex, int batchSize) {
		this.startIndex = startIndex;
		this.batchSize = batchSize;
	}

	@Override
	public ArrayList<APModel> parse(JSONObject response) {
		ArrayList<APModel> entryList = new ArrayList<APModel>();

		try {
			// This is read on every parse, and isNull is true for an absent key, so a response
			// without a count resets the total to 0.
			totalAPsCount = response.isNull("totalCount") ? 0 : response.getLong("totalCount");

			JSONArray apArray = response.getJSONArray("list");
			for (int i = 0; i < apArray.length(); i++) {
				JSONObject device = apArray.getJSONObject(i);
				APModel apModel = new APModel();

				apModel.setApMac(device.isNull("mac") ? "" : device.getString("mac"));
				apModel.setDeviceName(device.isNull("name") ? "" : device.getString("name"));

				String latitude = device.isNull("latitude") ? "0" : device.getString("latitude");
				String longitude = device.isNull("longitude") ? "0" : device.getString("longitude");
				// Absent coordinates default to "0", so a device with neither yields "0,0", and
				// one with only a latitude of 12.5 yields "12.5,0".
				apModel.setDeviceGps(latitude + "," + longitude);
				apModel.setLocation(device.isNull("location") ? "Factory" : device
						.getString("location"));
				apModel.setConfigStatus(device.isNull("configState") ? "" : device
						.getString("configState"));

				Alarm alarm = new Alarm();
				alarm.setCriticalCount(device.isNull("criticalCount") ? 0 : device
						.getInt("criticalCount"));
				alarm.setMajorCount(device.isNull("majorCount") ? 0 : device.getInt("majorCount"));
				alarm.setMinorCount(device.isNull("minorCount") ? 0 : device.getInt("minorCount"));
				alarm.setWarningCount(device.isNull("warningCount") ? 0 : device
						.getInt("warningCount"));
				apModel.setAlarm(alarm);
				apModel.setBatchTag(startIndex + "-" + batchSize);
				entryList.add(apModel);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, e.toString());
			// Any error drops the entries already built and returns null.
			return null;
		}
		return entryList;
	}

	public long getTotalAPsAvailable() {
		return totalAPsCount;
	}

}
