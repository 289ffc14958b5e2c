/*
 * Flattens a log listing into one HashMap per entry, reading the entries from the "list" array
 * nested under the top-level "data" object. Each map gets every key named in parse, whatever the
 * entry holds: a value present in the entry is copied as text under the same name, and an absent
 * or null one is stored as "". A JSONException anywhere is logged and makes the whole call return
 * null, dropping entries already parsed. Other runtime exceptions are not caught and reach the
 * caller.
 */
package com.cydebex.scg.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse the AP Log from json object.
 */
public class APLogParser implements JSONParser<ArrayList<HashMap<String, String>>> {
	/**
	 * Tag for the debug message written when parsing fails.
	 */
	private static final String TAG = "APLogParser";

	/**
	 * Parse the AP Log from json object.
	 * 
	 * @param json Json object
	 * 
	 * @return AP Log parsed from json object.
	 */
	@Override
	public ArrayList<HashMap<String, String>> parse(JSONObject json) {
		// Filled in array order; it is returned only if every entry parses.
		ArrayList<HashMap<String, String>> logHashMapList = new ArrayList<HashMap<String, String>>();
		try {
			// Both steps throw JSONException if the key is missing or has the wrong type: a
			// missing "data" object, or a "list" that is not an array, ends in the null return.
			JSONArray jsonobject = json.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < jsonobject.length(); i++) {
				// Throws JSONException if an element is not a JSON object, which abandons the
				// whole list.
				JSONObject obj = jsonobject.getJSONObject(i);
				// A fresh map per entry, so no values carry over from one log entry to the next.
				HashMap<String, String> m_li = new HashMap<String, String>();
				// The same pattern repeats for every key: isNull is true for an absent key or JSON
				// null and gives "", otherwise Android's getString returns the value as text, so a
				// number such as 42 is stored as "42".
				m_li.put("dpIP", obj.isNull("dpIP") ? "" : obj.getString("dpIP"));
				m_li.put("apMac", obj.isNull("apMac") ? "" : obj.getString("apMac"));
				m_li.put("wsgIP", obj.isNull("wsgIP") ? "" : obj.getString("wsgIP"));
				m_li.put("configID", obj.isNull("configID") ? "" : obj.getString("configID"));
				// Timestamps are kept as strings exactly as getString renders them; no date
				// parsing happens here.
				m_li.put("timestamp", obj.isNull("timestamp") ? "" : obj.getString("timestamp"));
				m_li.put("deviceMac", obj.isNull("deviceMac") ? "" : obj.getString("deviceMac"));
				m_li.put("fwVersion", obj.isNull("fwVersion") ? "" : obj.getString("fwVersion"));
				m_li.put("clientMac", obj.isNull("clientMac") ? "" : obj.getString("clientMac"));
				m_li.put("ssid", obj.isNull("ssid") ? "" : obj.getString("ssid"));
				m_li.put("fromDpMac", obj.isNull("fromDpMac") ? "" : obj.getString("fromDpMac"));
				m_li.put("radio", obj.isNull("radio") ? "" : obj.getString("radio"));
				m_li.put("fromChannel", obj.isNull("fromChannel") ? "" : obj.getString("fromChannel"));
				m_li.put("toChannel", obj.isNull("toChannel") ? "" : obj.getString("toChannel"));
				m_li.put("reason", obj.isNull("reason") ? "" : obj.getString("reason"));
				m_li.put("dpMac", obj.isNull("dpMac") ? "" : obj.getString("dpMac"));
				// Each key is put once, so no later line overwrites an earlier one in the map.
				m_li.put("primaryGRE", obj.isNull("primaryGRE") ? "" : obj.getString("primaryGRE"));
				m_li.put("secondaryGRE", obj.isNull("secondaryGRE") ? "" : obj.getString("secondaryGRE"));
				m_li.put("softgreGW", obj.isNull("softgreGW") ? "" : obj.getString("softgreGW"));
				m_li.put("softgreGWAddress", obj.isNull("softgreGWAddress") ? "" : obj.getString("softgreGWAddress"));
				// If this value is a JSON array or object rather than a string, Android's
				// getString stores its JSON text, which callers would need to parse again.
				m_li.put("softGREGatewayList", obj.isNull("softGREGatewayList") ? "" : obj.getString("softGREGatewayList"));
				m_li.put("gatewayIP", obj.isNull("gatewayIP") ? "" : obj.getString("gatewayIP"));
				m_li.put("dhcpIP", obj.isNull("dhcpIP") ? "" : obj.getString("dhcpIP"));
				// preDhcpIP and curDhcpIP are separate entries; neither is derived from dhcpIP.
				m_li.put("preDhcpIP", obj.isNull("preDhcpIP") ? "" : obj.getString("preDhcpIP"));
				m_li.put("curDhcpIP", obj.isNull("curDhcpIP") ? "" : obj.getString("curDhcpIP"));
				m_li.put("greType", obj.isNull("greType") ? "" : obj.getString("greType"));
				m_li.put("clusterName", obj.isNull("clusterName") ? "" : obj.getString("clusterName"));
				m_li.put("nodeMac", obj.isNull("nodeMac") ? "" : obj.getString("nodeMac"));
				m_li.put("nodeName", obj.isNull("nodeName") ? "" : obj.getString("nodeName"));
				m_li.put("networkInterface", obj.isNull("networkInterface") ? "" : obj.getString("networkInterface"));
				m_li.put("errorCode", obj.isNull("errorCode") ? "" : obj.getString("errorCode"));
				m_li.put("status", obj.isNull("status") ? "" : obj.getString("status"));
				// Signal values are copied as text too; callers wanting numbers must convert them
				// and handle "" for a missing value.
				m_li.put("receivedSignalStrength", obj.isNull("receivedSignalStrength") ? "" : obj.getString("receivedSignalStrength"));
				m_li.put("ctrlBladeMac", obj.isNull("ctrlBladeMac") ? "" : obj.getString("ctrlBladeMac"));
				m_li.put("dstSCGClusterIPSCG", obj.isNull("dstSCGClusterIPSCG") ? "" : obj.getString("dstSCGClusterIPSCG"));
				m_li.put("aaaSrvrIp", obj.isNull("aaaSrvrIp") ? "" : obj.getString("aaaSrvrIp"));
				m_li.put("ueIpAddr", obj.isNull("ueIpAddr") ? "" : obj.getString("ueIpAddr"));
				m_li.put("accSrvrIp", obj.isNull("accSrvrIp") ? "" : obj.getString("accSrvrIp"));
				// insertionTime and timestamp are separate keys; each is filled only from its own
				// JSON field.
				m_li.put("insertionTime", obj.isNull("insertionTime") ? "" : obj.getString("insertionTime"));
				m_li.put("cpName", obj.isNull("cpName") ? "" : obj.getString("cpName"));
				m_li.put("oldCpName", obj.isNull("oldCpName") ? "" : obj.getString("oldCpName"));
				m_li.put("configModel", obj.isNull("configModel") ? "" : obj.getString("configModel"));
				m_li.put("opType", obj.isNull("opType") ? "" : obj.getString("opType"));
				m_li.put("apGps", obj.isNull("apGps") ? "" : obj.getString("apGps"));
				m_li.put("apLocation", obj.isNull("apLocation") ? "" : obj.getString("apLocation"));
				m_li.put("apDescription", obj.isNull("apDescription") ? "" : obj.getString("apDescription"));
				m_li.put("sessionDuration", obj.isNull("sessionDuration") ? "" : obj.getString("sessionDuration"));
				m_li.put("throughput", obj.isNull("throughput") ? "" : obj.getString("throughput"));
				// txBytes and rxBytes are copied unchanged under their JSON names, with no
				// swapping or renaming.
				m_li.put("txBytes", obj.isNull("txBytes") ? "" : obj.getString("txBytes"));
				m_li.put("rxBytes", obj.isNull("rxBytes") ? "" : obj.getString("rxBytes"));
				m_li.put("avgRSSI", obj.isNull("avgRSSI") ? "" : obj.getString("avgRSSI"));
				m_li.put("encryption", obj.isNull("encryption") ? "" : obj.getString("encryption"));
				m_li.put("associationTime", obj.isNull("associationTime") ? "" : obj.getString("associationTime"));
				m_li.put("bssid", obj.isNull("bssid") ? "" : obj.getString("bssid"));
				m_li.put("osType", obj.isNull("osType") ? "" : obj.getString("osType"));
				m_li.put("hostname", obj.isNull("hostname") ? "" : obj.getString("hostname"));
				m_li.put("mvnoId", obj.isNull("mvnoId") ? "" : obj.getString("mvnoId"));
				m_li.put("zoneId", obj.isNull("zoneId") ? "" : obj.getString("zoneId"));
				m_li.put("hlrInstance", obj.isNull("hlrInstance") ? "" : obj.getString("hlrInstance"));
				m_li.put("srcIP", obj.isNull("srcIP") ? "" : obj.getString("srcIP"));
				m_li.put("srcPort", obj.isNull("srcPort") ? "" : obj.getString("srcPort"));
				m_li.put("destIP", obj.isNull("destIP") ? "" : obj.getString("destIP"));
				m_li.put("destPort", obj.isNull("destPort") ? "" : obj.getString("destPort"));
				m_li.put("authType", obj.isNull("authType") ? "" : obj.getString("authType"));
				m_li.put("pointCode", obj.isNull("pointCode") ? "" : obj.getString("pointCode"));
				m_li.put("congLevel", obj.isNull("congLevel") ? "" : obj.getString("congLevel"));
				m_li.put("routingContext", obj.isNull("routingContext") ? "" : obj.getString("routingContext"));
				m_li.put("operation", obj.isNull("operation") ? "" : obj.getString("operation"));
				m_li.put("userId", obj.isNull("userId") ? "" : obj.getString("userId"));
				m_li.put("rmtRadSrvrIp", obj.isNull("rmtRadSrvrIp") ? "" : obj.getString("rmtRadSrvrIp"));
				m_li.put("nasIp", obj.isNull("nasIp") ? "" : obj.getString("nasIp"));
				m_li.put("apIpAddress", obj.isNull("apIpAddress") ? "" : obj.getString("apIpAddress"));
				// Map keys are case-sensitive and are copied exactly as spelled, so aaaSrvrType
				// here and aaaserverType further down are separate entries filled from separate
				// JSON fields.
				m_li.put("aaaSrvrType", obj.isNull("aaaSrvrType") ? "" : obj.getString("aaaSrvrType"));
				m_li.put("threshold", obj.isNull("threshold") ? "" : obj.getString("threshold"));
				m_li.put("lmaIp", obj.isNull("lmaIp") ? "" : obj.getString("lmaIp"));
				m_li.put("turnOffTime", obj.isNull("turnOffTime") ? "" : obj.getString("turnOffTime"));
				m_li.put("turnOnTime", obj.isNull("turnOnTime") ? "" : obj.getString("turnOnTime"));
				m_li.put("apType", obj.isNull("apType") ? "" : obj.getString("apType"));
				// The clb keys are copied one to one like the rest; nothing here compares the
				// limit with the current load.
				m_li.put("clbLoadLimit", obj.isNull("clbLoadLimit") ? "" : obj.getString("clbLoadLimit"));
				m_li.put("curLoad", obj.isNull("curLoad") ? "" : obj.getString("curLoad"));
				m_li.put("minClbPartnerBssid", obj.isNull("minClbPartnerBssid") ? "" : obj.getString("minClbPartnerBssid"));
				m_li.put("minClbPartnerLoad", obj.isNull("minClbPartnerLoad") ? "" : obj.getString("minClbPartnerLoad"));
				m_li.put("numClbPartners", obj.isNull("numClbPartners") ? "" : obj.getString("numClbPartners"));
				m_li.put("lowClbPartners", obj.isNull("lowClbPartners") ? "" : obj.getString("lowClbPartners"));
				m_li.put("licenseType", obj.isNull("licenseType") ? "" : obj.getString("licenseType"));
				m_li.put("file", obj.isNull("file") ? "" : obj.getString("file"));
				m_li.put("dstProcess", obj.isNull("dstProcess") ? "" : obj.getString("dstProcess"));
				m_li.put("pgwIp", obj.isNull("pgwIp") ? "" : obj.getString("pgwIp"));
				// The name keys that follow are each copied from their own JSON field; a name
				// absent from the entry stays "" and is not filled from another name key.
				m_li.put("apName", obj.isNull("apName") ? "" : obj.getString("apName"));
				m_li.put("fromApName", obj.isNull("fromApName") ? "" : obj.getString("fromApName"));
				m_li.put("emapName", obj.isNull("emapName") ? "" : obj.getString("emapName"));
				m_li.put("mapName", obj.isNull("mapName") ? "" : obj.getString("mapName"));
				m_li.put("rapName", obj.isNull("rapName") ? "" : obj.getString("rapName"));
				m_li.put("rootName", obj.isNull("rootName") ? "" : obj.getString("rootName"));
				m_li.put("xapName", obj.isNull("xapName") ? "" : obj.getString("xapName"));
				m_li.put("secondMapName", obj.isNull("secondMapName") ? "" : obj.getString("secondMapName"));
				m_li.put("clientName", obj.isNull("clientName") ? "" : obj.getString("clientName"));
				m_li.put("meshUplinkName", obj.isNull("meshUplinkName") ? "" : obj.getString("meshUplinkName"));
				m_li.put("dpName", obj.isNull("dpName") ? "" : obj.getString("dpName"));
				m_li.put("zoneName", obj.isNull("zoneName") ? "" : obj.getString("zoneName"));
				m_li.put("targetZoneName", obj.isNull("targetZoneName") ? "" : obj.getString("targetZoneName"));
				m_li.put("deviceName", obj.isNull("deviceName") ? "" : obj.getString("deviceName"));
				m_li.put("model", obj.isNull("model") ? "" : obj.getString("model"));
				m_li.put("zoneUUID", obj.isNull("zoneUUID") ? "" : obj.getString("zoneUUID"));
				// A JSON field literally named "key" is stored under the map key "key", like any
				// other field.
				m_li.put("key", obj.isNull("key") ? "" : obj.getString("key"));
				m_li.put("ssn", obj.isNull("ssn") ? "" : obj.getString("ssn"));
				m_li.put("mor", obj.isNull("mor") ? "" : obj.getString("mor"));
				m_li.put("tor", obj.isNull("tor") ? "" : obj.getString("tor"));
				m_li.put("aaaserverType", obj.isNull("aaaserverType") ? "" : obj.getString("aaaserverType"));
				m_li.put("scgmgmtIp", obj.isNull("scgmgmtIp") ? "" : obj.getString("scgmgmtIp"));
				// eventType, severity, eventCode and category are stored as text like every other
				// field; no filtering on them happens here.
				m_li.put("eventType", obj.isNull("eventType") ? "" : obj.getString("eventType"));
				m_li.put("severity", obj.isNull("severity") ? "" : obj.getString("severity"));
				m_li.put("eventCode", obj.isNull("eventCode") ? "" : obj.getString("eventCode"));
				m_li.put("category", obj.isNull("category") ? "" : obj.getString("category"));

				// Added only after all keys are filled, so each map in the list is complete.
				logHashMapList.add(m_li);
			}
			return logHashMapList;
		} catch (JSONException e) {
			// Only JSONException is handled here; a null json argument raises
			// NullPointerException, which is not caught.
			Log.d(TAG, e.toString());
			return null;
		}
	}

}
