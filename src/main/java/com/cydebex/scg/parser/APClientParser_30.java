/*
 * Turns a JSON object whose top-level "list" array holds one entry per client connected to an AP
 * into a list of APClient objects, one per array element, in array order. Each field is read with
 * an isNull guard, so a missing or null key becomes an empty string instead of an error. Any
 * exception during parsing discards the partial list, is logged and makes the method return null.
 */
package com.cydebex.scg.parser;

import android.util.Log;

import com.cydebex.scg.model.APClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse the clients connected to an AP from JSONObject.
 * 
 */
public class APClientParser_30 implements JSONParser<ArrayList<APClient>> {
	/**
	 * Log tag used only by the catch block in parse.
	 */
	private static final String TAG = "APClientParser_30";

	/**
	 * Parse the clients connected to an AP from JSONObject.
	 * 
	 * @param json JSONObject need to be parsed.
	 * 
	 * @return The ArrayList<APClient> type object which parsed from JSONObject.
	 */
	@Override
	public ArrayList<APClient> parse(JSONObject json) {
		ArrayList<APClient> apclientList = new ArrayList<APClient>();
		try {
			// The array is read straight from the top level; a missing "list" key, or one that is
			// not an array, throws and leads to the null return.
			JSONArray apjsonArray = json.getJSONArray("list");
			for (int i = 0; i < apjsonArray.length(); i++) {

				JSONObject obj = apjsonArray.getJSONObject(i);
				APClient apClient = new APClient();

				// isNull is true both for an absent key and for JSON null, so either case stores
				// "" here; on Android's org.json, getString turns a non-string value such as a
				// number into its text.
				apClient.setDeviceIp(obj.isNull("ipAddress") ? "" : obj.getString("ipAddress"));
				apClient.setDeviceMac(obj.isNull("clientMac") ? "" : obj.getString("clientMac"));
				apClient.setApIp(obj.isNull("apIP") ? "" : obj.getString("apIP"));
				apClient.setApMac(obj.isNull("apMac") ? "" : obj.getString("apMac"));
				apClient.setOsType(obj.isNull("osType") ? "" : obj.getString("osType"));
				apClient.setSsid(obj.isNull("ssid") ? "" : obj.getString("ssid"));
				apClient.setRssi(obj.isNull("rssi") ? "" : obj.getString("rssi"));
				// Traffic counted from the client is stored as received and traffic to the client
				// as transmitted, for both bytes and packets.
				apClient.setBytesReceived(obj.isNull("fromClientBytes") ? "" : obj.getString("fromClientBytes"));
				apClient.setBytesTransmitted(obj.isNull("toClientBytes") ? "" : obj.getString("toClientBytes"));
				apClient.setPacketsReceived(obj.isNull("fromClientPkts") ? "" : obj.getString("fromClientPkts"));
				apClient.setPacketsTransmitted(obj.isNull("toClientPkts") ? "" : obj.getString("toClientPkts"));

				apclientList.add(apClient);
			}
			return apclientList;
		} catch (Exception e) {
			// Only the exception text is logged; callers see null and must check for it before
			// using the result.
			Log.d(TAG, e.toString());
			return null;
		}
	}

}
