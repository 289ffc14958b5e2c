package com.cydebex.scg.parser;

import com.cydebex.scg.model.APClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse the clients connected to an AP from JSON object.
 */
public class APClientParser implements JSONParser<ArrayList<APClient>> {

	/**
	 * Parse the clients connected to an AP from JSON object.
	 * 
	 * @param json json object
	 * 
	 * @return The ArrayList<APClient> type object which parsed from JSON object.
	 * 
	 */
	@Override
	public ArrayList<APClient> parse(JSONObject json) {
		ArrayList<APClient> apclientList = new ArrayList<APClient>();
		try {
			// The list is nested under "data". If "data" or "list" is missing, an exception is
			// thrown and the method returns null rather than an empty list.
			JSONArray apjsonArray = json.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < apjsonArray.length(); i++) {

				JSONObject obj = apjsonArray.getJSONObject(i);
				APClient apClient = new APClient();

				// isNull is true for both absent and JSON-null keys, so every setter gets ""
				// instead of null. Numeric fields such as rssi are read as their text form.
				apClient.setDeviceIp(obj.isNull("ipAddress") ? "" : obj.getString("ipAddress"));
				apClient.setDeviceMac(obj.isNull("clientMac") ? "" : obj.getString("clientMac"));
				apClient.setApIp(obj.isNull("apIP") ? "" : obj.getString("apIP"));
				apClient.setApMac(obj.isNull("apMac") ? "" : obj.getString("apMac"));
				apClient.setOsType(obj.isNull("osType") ? "" : obj.getString("osType"));
				apClient.setSsid(obj.isNull("ssid") ? "" : obj.getString("ssid"));
				apClient.setRssi(obj.isNull("rssi") ? "" : obj.getString("rssi"));
				apClient.setBytesReceived(obj.isNull("rxBytes") ? "" : obj.getString("rxBytes"));
				apClient.setBytesTransmitted(obj.isNull("txBytes") ? "" : obj.getString("txBytes"));
				apClient.setPacketsReceived(obj.isNull("rxFrames") ? "" : obj.getString("rxFrames"));
				apClient.setPacketsTransmitted(obj.isNull("txFrames") ? "" : obj.getString("txFrames"));

				apclientList.add(apClient);
			}
			return apclientList;
		} catch (Exception e) {
			// A single malformed entry discards every client parsed so far, so callers must handle
			// null.
			return null;
		}
	}

}
